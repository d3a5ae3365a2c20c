package com.syvinix.civitas.detallepuntosinteres;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager que no permite deslizar entre vistas cuando hay más de dos pestañas.
 *
 */
public class CustomViewPager extends ViewPager {

	/**
	 * With more than 2 tabs, touch and key events are refused, so pages change only by tab
	 * clicks. With 2 or fewer the ViewPager behaves as usual. Defaults to 0.
	 */
	public int tabsCount;


	public CustomViewPager(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (tabsCount > 2)
	        return false;
	    return super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (tabsCount > 2)
	        return false;
	    return super.onTouchEvent(event);
	}
	
	@Override
	public boolean executeKeyEvent(KeyEvent e) {
	    if (tabsCount > 2)
	        return false;
	    return super.executeKeyEvent(e);
	}


	public void setTabsCount(int tabsCount) {
		this.tabsCount = tabsCount;
	}
}
