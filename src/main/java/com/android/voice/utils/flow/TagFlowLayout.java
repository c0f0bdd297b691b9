/*
 * Rebuilds its children from the adapter. setAdapter makes fill the adapter's data-change callback
 * and runs it once. fill drops every child and adds one view per item, each with a click handler
 * that looks up the listener at tap time.
 */
package com.android.voice.utils.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout whose tags come from a TagAdapter; a tap on a tag is reported with its index.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        // Must be set before fill runs, because fill reads mAdapter.
        mAdapter = adapter;
        adapter.setOnDataChanged(this::fill);
        fill();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    @SuppressWarnings("unchecked")
    private void fill() {
        // Clearing first keeps one child per item; without it each data change would append a
        // second set.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A final copy, so each lambda keeps its own item's index rather than the loop
            // variable.
            final int position = i;
            View tag = mAdapter.getView(this, i, mAdapter.getItem(i));
            tag.setOnClickListener(v -> {
                // A listener set after setAdapter still gets taps; with none set, a tap does
                // nothing.
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(v, position, this);
                }
            });
            addView(tag);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position, FlowLayout parent);
    }
}
