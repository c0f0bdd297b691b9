package com.android.voice.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager, one per page title, with a bar under the current tab that
 * follows the pages as they are swiped.
 */
public class SlidingIconTabLayout extends LinearLayout {
    private final Paint mPaint = new Paint();
    private float mIndicator;

    public SlidingIconTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(0xFF597DE0);
    }

    /** One tab for each page; tapping a tab shows its page. */
    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF597DE0, 0xFF999999}));
            int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        redrawIndicator(viewPager.getCurrentItem(), 0);
    }

    /** Puts the bar positionOffset of the way from tab position to the next one. */
    public void redrawIndicator(int position, float positionOffset) {
        mIndicator = position + positionOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == Math.round(mIndicator));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float width = getWidth() / (float) getChildCount();
        float left = (mIndicator + 1 / 3f) * width;
        canvas.drawRect(left, getHeight() - 3 * getResources().getDisplayMetrics().density, left + width / 3, getHeight(), mPaint);
    }
}
