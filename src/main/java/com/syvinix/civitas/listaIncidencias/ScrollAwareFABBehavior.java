/*
 * Makes a FloatingActionButton in a CoordinatorLayout react to the vertical scrolling of a sibling
 * RecyclerView. Scroll events are accepted on every axis, and each consumed vertical distance is
 * compared with the button's visibility to decide which of two button calls to make.
 */
package com.syvinix.civitas.listaIncidencias;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// Para poder detectar cuando se esta haciendo scroll por la lista
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior
{
    /**
     * This two-argument constructor lets the behavior be created from a layout attribute; both
     * arguments are unused.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes)
    {
        // Returns true for every axis value, so horizontal scrolls are accepted too.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, final int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Only the consumed vertical distance counts, and zero does nothing. The visibility checks
        // mean repeated events in the same direction trigger no further calls.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            // User scrolled down and the FAB is currently visible -> hide the FAB; INVISIBLE, not
            // the GONE of hide(), since CoordinatorLayout sends no nested scroll to a GONE child
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            // User scrolled up and the FAB is currently not visible -> show the FAB
            child.show();
        }
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        // Any RecyclerView counts as a dependency; any other view does not.
        if(dependency instanceof RecyclerView)
            return true;
        else
            return false;
    }
}
