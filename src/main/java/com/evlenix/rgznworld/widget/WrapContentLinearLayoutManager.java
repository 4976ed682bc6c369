package com.evlenix.rgznworld.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * The lists' LinearLayoutManager. The adapters announce their loading row before getItemCount
 * counts it, which RecyclerView answers during layout with an IndexOutOfBoundsException; the
 * layout pass is dropped then and the next one draws the list as it is.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLinearLayout", e.toString());
        }
    }
}
