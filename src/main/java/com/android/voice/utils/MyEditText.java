package com.android.voice.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports cursor moves to a listener.
 */
public class MyEditText extends AppCompatEditText {

    private onSelectionChanged mListener;
    private int mPosition;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** position is the list row the field belongs to. */
    public void setOnSelectionChanged(int position, onSelectionChanged listener) {
        mPosition = position;
        mListener = listener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The framework calls this from the constructor, before any listener is set.
        if (mListener != null) {
            mListener.onSelection(selStart, selEnd);
        }
    }

    public interface onSelectionChanged {
        void onSelection(int selStart, int selEnd);
    }
}
