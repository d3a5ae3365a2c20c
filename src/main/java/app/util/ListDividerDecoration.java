/*
 * Draws the theme's list divider drawable below every visible row of a RecyclerView, spanning the
 * list's width inside its left and right padding.
 */
package app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoracion para las listas que se presentan con recycler views
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = {
            android.R.attr.listDivider
    };

    private Drawable divider;

    public ListDividerDecoration( final Context context ) {
        final TypedArray styledAttributes = context.obtainStyledAttributes( DIVIDER_ATTRS );
        // The attribute array has one entry, so index 0 is the listDivider drawable, and the
        // TypedArray is recycled once it has been read.
        this.divider = styledAttributes.getDrawable( 0 );
        styledAttributes.recycle();
    }

    @Override
    public void onDraw( final Canvas c, final RecyclerView parent, final RecyclerView.State state ) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ ){
            final View child = parent.getChildAt( i );
            final RecyclerView.LayoutParams params = ( RecyclerView.LayoutParams ) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height, so a child ending at 200 with margin 8 and a 2 px drawable gets a
            // divider from 208 to 210.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            this.divider.setBounds( left, top, right, bottom );
            this.divider.draw( c );
        }
    }
}
