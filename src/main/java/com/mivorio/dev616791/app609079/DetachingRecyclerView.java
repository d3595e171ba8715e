/*
 * A RecyclerView that releases its adapter whenever it is detached from its window, so a view that
 * is off screen no longer holds the adapter.
 */
package com.mivorio.dev616791.app609079;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {

    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true recycles the current item views rather than keeping them for a new adapter.
        swapAdapter(null, true);
    }
}
