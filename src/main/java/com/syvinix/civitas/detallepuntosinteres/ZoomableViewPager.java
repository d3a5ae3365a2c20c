package com.syvinix.civitas.detallepuntosinteres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.syvinix.civitas.utils.ZoomableImageView;

/** ViewPager con capacidad de realizar zoom en los items hijos **/
public class ZoomableViewPager extends ViewPager {
    public ZoomableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // A ZoomableImageView child decides through canScrollHorizontally with dx negated; any other view uses the
        // ViewPager default.
        return (v instanceof ZoomableImageView) ? ((ZoomableImageView )v).canScrollHorizontally(-dx) : super.canScroll(v, checkV, dx, x, y);
    }
}
