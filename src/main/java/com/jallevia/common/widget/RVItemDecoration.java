/*
 * Reserves space below each item in getItemOffsets and paints the divider into that space in
 * onDraw, so both methods must agree on which item has no divider: the one at the adapter's last
 * position. The gap and the divider both use the drawable's intrinsic height.
 */
package com.jallevia.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider under each row of a vertical list except the last, inset by leftMargin and
 * rightMargin pixels from the list's sides.
 */
public class RVItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int leftMargin;
    private final int rightMargin;

    public RVItemDecoration(Drawable divider, int leftMargin, int rightMargin) {
        this.mDivider = divider;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION, such as one being removed, still gets the gap. With 5 items,
        // positions 0 to 3 get the gap and position 4 gets none.
        if (position == RecyclerView.NO_POSITION || position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal bounds are the same for every divider; only top and bottom change per
        // row.
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Only the last adapter position is skipped, matching the zero offset it gets in
            // getItemOffsets.
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin and is as tall as the gap
            // reserved in getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
