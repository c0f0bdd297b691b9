package com.android.voice;

import static org.junit.Assert.fail;

import android.Manifest;

import com.android.voice.bean.LoginBean;
import com.android.voice.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/** What the recording tests share: the stand-in, a signed-in user and a microphone that speaks. */
public class RecordTesting {

    /** Starts the stand-in in dir and points the app's settings at it. */
    public static StandInServer server(File dir) throws Exception {
        StandInServer server = new StandInServer(0, dir).start();
        System.setProperty("voice.server.url", server.url());
        System.setProperty("voice.asr.url", server.realtime.url());
        MyApp.setUrlType("0");
        return server;
    }

    /** Signs a stand-in account in and lets the app record. */
    public static void signIn(StandInServer server) {
        JsonObject account = new JsonObject();
        account.addProperty("accountId", "42");
        account.addProperty("userName", "13800000000");
        server.store.accounts.put("13800000000", account);
        PrefsHelper.setLoginInfo(new Gson().fromJson(account, LoginBean.class));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The microphone hears two 0.6 s tones 0.6 s apart, then silence, at 16 kHz and four times
     * real time.
     */
    public static void speak() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size / 2; i++, sample++) {
                    short s = (short) (sample < 28800 && sample % 19200 < 9600 ? 8000 * Math.sin(sample * 0.2) : 0);
                    buffer[offset + 2 * i] = (byte) s;
                    buffer[offset + 2 * i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(size / 128);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Runs the main looper until condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    public static long count(StandInServer server, String line) {
        synchronized (server.log) {
            return server.log.stream().filter(line::equals).count();
        }
    }
}
