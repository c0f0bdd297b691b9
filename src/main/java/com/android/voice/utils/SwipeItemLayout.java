package com.android.voice.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose first child fills the row and whose other children, the menu, wait to its
 * right; dragging the row to the left reveals them. OnSwipeItemTouchListener does the dragging.
 */
public class SwipeItemLayout extends ViewGroup {

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), content.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + width, getMeasuredHeight());
            left += width;
        }
    }

    /** How far the row can be dragged: the width of the menu. */
    int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        scrollTo(0, 0);
    }

    /**
     * Drags the swipe row under the finger horizontally and lets it settle open or closed; a touch
     * on any other row first closes the open one.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        private SwipeItemLayout mTouched;
        private SwipeItemLayout mOpen;
        private float mDownX;
        private float mDownY;
        private int mStartScroll;
        private boolean mDragging;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (mOpen != null && mOpen != mTouched) {
                        mOpen.scrollTo(0, 0);
                        mOpen = null;
                    }
                    mDownX = e.getX();
                    mDownY = e.getY();
                    mStartScroll = mTouched == null ? 0 : mTouched.getScrollX();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - mDownX;
                    if (mTouched != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY)) {
                        mDragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            return mDragging;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            int menu = mTouched.menuWidth();
            if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int x = (int) (mStartScroll - (e.getX() - mDownX));
                mTouched.scrollTo(Math.max(0, Math.min(menu, x)), 0);
            } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                boolean open = mTouched.getScrollX() > menu / 2;
                mTouched.scrollTo(open ? menu : 0, 0);
                mOpen = open ? mTouched : null;
                mDragging = false;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
