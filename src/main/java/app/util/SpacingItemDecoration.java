/*
 * Adds the same fixed padding around every list item, whatever its position.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Margen horizontal y vertical alrededor de cada elemento de una lista.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public SpacingItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With horizontal 8 and vertical 4, each item gets 8 on its left and right and 4 on its
        // top and bottom. Two adjacent items therefore sit 8 apart, because their 4s add up.
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
