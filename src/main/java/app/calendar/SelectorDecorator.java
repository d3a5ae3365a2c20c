/*
 * Gives every day of a MaterialCalendarView the same selector background. The background is
 * wrapped in a LayerDrawable whose left and right insets come from CalendarFragment's tile size.
 */
package app.calendar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.syvinix.civitasconstanti.R;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.CalendarDay;

public class SelectorDecorator implements DayViewDecorator {
   private final Drawable background;

   public SelectorDecorator(Activity activity, int inset) {
	   LayerDrawable dw = new LayerDrawable(new Drawable[] {
               activity.getResources().getDrawable(R.drawable.calendar_selector)
       });
	   // Left and right are inset by the given pixels, and top and bottom by -1 as given. With an
	   // inset of 27 on a tile 154 px wide, the drawable spans 100 px.
	   dw.setLayerInset(0, inset, -1, inset, -1);
	   this.background = dw;
   }

   @Override
   public boolean shouldDecorate(CalendarDay calendarDay) {
      // Every day matches, so the background applies to all tiles.
      return true;
   }

   @Override
   public void decorate(DayViewFacade dayViewFacade) {
      dayViewFacade.setBackgroundDrawable(this.background);
   }
}
