package com.android.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.bean.LoginBean;
import com.android.voice.utils.PrefsHelper;
import com.google.gson.Gson;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** What the tests do as a user: start the stand-in, launch the app, follow screens, wait for replies. */
public class Steps {
    private static final List<ActivityController<?>> started = new ArrayList<>();

    public static StandInServer server(File dir) throws IOException {
        StandInServer server = new StandInServer(0, dir).start();
        System.setProperty("voice.server.url", server.url());
        System.setProperty("voice.update.url", server.url() + "account/api/user/getsoftversion");
        return server;
    }

    /** A start of the app; before it the user may have agreed and, with a phone, logged in. */
    public static NewMainActivity launch(boolean agreed, String phone) {
        if (agreed) {
            RuntimeEnvironment.getApplication().getSharedPreferences("voice", Context.MODE_PRIVATE).edit().putBoolean("first_agree", true).commit();
        }
        if (phone != null) {
            PrefsHelper.setLoginInfo(new Gson().fromJson("{\"userName\":\"" + phone + "\",\"accountId\":\"1\",\"token\":\"t\"}", LoginBean.class));
        }
        return start(Robolectric.buildActivity(NewMainActivity.class));
    }

    private static <T extends Activity> T start(ActivityController<T> controller) {
        started.add(controller.setup());
        return controller.get();
    }

    /** Closes the screens launch() and next() opened; the main screen's lists stop polling. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    /** The user comes back to a screen that others covered. */
    public static void back(Activity activity) {
        for (ActivityController<?> controller : started) {
            if (controller.get() == activity) {
                controller.pause().resume();
            }
        }
    }

    /** Opens the screen that `from` started last, checking that it is the expected one. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(Robolectric.buildActivity(expected, intent));
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list of a screen or sheet (its VeilRecyclerFrameView "recycler"). */
    public static RecyclerView list(View root) {
        return ((VeilRecyclerFrameView) root.findViewById(R.id.recycler)).getRecyclerView();
    }

    /** A row of the list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The code the stand-in wrote to its log for the phone, once it has. */
    public static String code(StandInServer server, String phone) throws InterruptedException {
        String prefix = "verify code for " + phone + ": ";
        String[] found = new String[1];
        await(() -> {
            synchronized (server.log) {
                server.log.stream().filter(l -> l.startsWith(prefix)).forEach(l -> found[0] = l.substring(prefix.length()));
            }
            return found[0] != null;
        });
        return found[0];
    }
}
