/*
 * Reserves dividerSize pixels under every item and paints a rectangle of the item's width, in the
 * given colour, into that space. The size and colour are read from resources once, in the
 * constructor.
 */
package com.evlenix.rgznworld.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分隔线：每行下方一条给定高度与颜色的线
 */
public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    private final int dividerSize;
    private final Paint paint = new Paint();

    public GridItemDividerDecoration(Context context, int dividerSizeRes, int dividerColorRes) {
        dividerSize = context.getResources().getDimensionPixelSize(dividerSizeRes);
        paint.setColor(context.getResources().getColor(dividerColorRes));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Each rectangle runs from the child's bottom edge down by dividerSize, exactly
            // filling the offset set in getItemOffsets; onDraw paints beneath the items
            // themselves.
            canvas.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerSize, paint);
        }
    }
}
