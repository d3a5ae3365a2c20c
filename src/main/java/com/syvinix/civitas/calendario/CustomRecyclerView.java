/*
 * Turns vertical swipes on the list into calendar expand and collapse calls. It records where a
 * press starts, compares that with where it ends, and switches the shared static
 * `CalendarFragment.suppressWeekLoad` flag before collapsing or expanding. Every event is still
 * passed to the normal RecyclerView handling, so scrolling is unchanged.
 */
package com.syvinix.civitas.calendario;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.CalendarFragment;

public class CustomRecyclerView extends RecyclerView {

    private float downY;
    private float upY;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // A `downY` of 0 means no press was recorded. Both values are reset after each
            // release. Example: a press at y=300 released at y=120 is an upward swipe, which
            // collapses the calendar only while the flag is true.
            if (downY != 0f) {
                upY = ev.getY();
                if (downY > upY && CalendarFragment.suppressWeekLoad) {
                    CalendarFragment.suppressWeekLoad = false;
                    CalendarFragment.collapseCalendar();
                } else if (downY < upY && !CalendarFragment.suppressWeekLoad) {
                    CalendarFragment.suppressWeekLoad = true;
                    CalendarFragment.expandCalendar();
                }
                downY = 0f;
                upY = 0f;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
