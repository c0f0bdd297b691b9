package com.example.mylibrary.utils.expandable;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * A text that shows its first lines until tapped; a tap toggles it and tells the listener.
 */
public class ExpandableTextView extends TextView {
    private static final int COLLAPSED_LINES = 3;
    private boolean expanded;
    private boolean scroll;
    private String cmd;
    private OnToggleListener toggleListener;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            setExpanded(!expanded);
            // Expanding a long text may scroll its list; the owner reads and clears this flag.
            scroll = expanded || scroll;
            if (cmd != null) {
                MobclickAgent.onEvent(getContext(), cmd, expanded ? "expand" : "collapse");
            }
            if (toggleListener != null) {
                toggleListener.onToggle(expanded);
            }
        });
    }

    /** The analytics event id that a toggle is logged under. */
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setText(CharSequence text, boolean expanded) {
        setText(text);
        setExpanded(expanded);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }

    public void setToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public boolean getScroll() {
        return scroll;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public interface OnToggleListener {
        void onToggle(boolean expanded);
    }
}
