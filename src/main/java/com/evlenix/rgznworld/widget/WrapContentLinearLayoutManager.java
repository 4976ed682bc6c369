/*
 * Wraps LinearLayoutManager's layout pass to catch one exception type.
 */
package com.evlenix.rgznworld.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * The lists' LinearLayoutManager. A layout pass that RecyclerView answers with an
 * IndexOutOfBoundsException (its adapter and its notices disagree) is dropped, and the next one
 * draws the list as it is.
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
            // Only toString is logged, so the stack trace is not recorded.
            Log.e("WrapContentLinearLayout", e.toString());
        }
    }
}
