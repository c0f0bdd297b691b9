/*
 * A dialog with no title and a transparent window background. Its width is a fraction of the
 * screen width and its position follows a gravity; the setFullScreen methods then stretch it to
 * fill the screen in one or both directions.
 */
package com.example.mylibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog without a title or frame; the content view draws everything.
 */
public class RDialog extends Dialog {

    public RDialog(Context context) {
        this(context, 0.8f, Gravity.CENTER);
    }

    /** widthScale is the share of the screen width, gravity where the dialog sits. */
    public RDialog(Context context, float widthScale, int gravity) {
        super(context);
        Window window = getWindow();
        // requestFeature has to run before the dialog's content is set, which is why it is called
        // in the constructor.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // With the default 0.8 on a screen 1080 pixels wide, the dialog is 864 pixels wide.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale);
        lp.gravity = gravity;
        window.setAttributes(lp);
    }

    public void setFullScreen() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setFullScreenWidth() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, getWindow().getAttributes().height);
    }

    public void setFullScreenHeight() {
        getWindow().setLayout(getWindow().getAttributes().width, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
