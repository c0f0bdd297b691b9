/*
 * Renders the launcher screen headlessly against a local StandInServer and saves it as a PNG. The
 * server starts first and its address goes into voice.server.url. The activity built afterwards is
 * drawn, and any dialog it left showing is painted over a dimmed copy of the screen.
 */
package com.android.voice;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.android.voice.activity.main.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.StandInServer;

/**
 * The host's part, run by `mvn -q test -Dtest=Host`: starts the stand-in backend, launches the
 * launcher activity under Robolectric and saves a picture of what it shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp-xhdpi")
public class Host {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(Integer.getInteger("voice.server.port", 8080),
                new File(System.getProperty("voice.server.data", "target/stand-in"))).start();
        // RxService reads this property only once, when its class is first loaded, so the property
        // must be set before the activity touches any API.
        System.setProperty("voice.server.url", server.url());
        System.setProperty("voice.update.url", server.url() + "account/api/user/getsoftversion");
        Activity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Runs the tasks queued on the main looper during startup, so the picture includes their
        // effects.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        screen.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x66, 0, 0, 0);
            // Centres the dialog's window on the picture: a 300-pixel dialog on the 720-pixel
            // xhdpi screen is drawn from x = 210.
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }
}
