/*
 * Insets every item equally on all sides, whatever its grid position.
 */
package com.daldenor.selfie.photoeditor.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps spacing pixels between the items of a grid: half of it on each side of every item.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With spacing 10, each side gets 5: 10 between neighbours and 5 at the grid's edges. An
        // odd 7 gives 3 a side and 6 between.
        outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
    }
}
