package com.android.voice;

import static org.junit.Assert.fail;

import android.content.ComponentName;

import androidx.core.content.FileProvider;

import com.android.voice.socket.WebSocketService;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * What the recording tests share: the stand-in knowing the account Steps.launch signs in with, the
 * recording service, and a microphone that speaks.
 */
public class RecordTesting {
    public static final String PHONE = "13800000000";

    public static StandInServer server(File dir) throws Exception {
        forgetFileProviderFolders();
        StandInServer server = Steps.server(dir);
        System.setProperty("voice.asr.url", server.realtime.url());
        MyApp.setUrlType("0");
        JsonObject account = new JsonObject();
        account.addProperty("accountId", "1");
        account.addProperty("userName", PHONE);
        server.store.accounts.put(PHONE, account);
        return server;
    }

    /** Lets the app record; the account is the one Steps.launch signs in with. */
    public static void allowRecording() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    /** The recording service, created as binding it would, and bound to whoever binds it. */
    public static WebSocketService service() {
        WebSocketService service = Robolectric.buildService(WebSocketService.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), WebSocketService.class), service.onBind(null));
        return service;
    }

    private static short voice(long sample) {
        return (short) (sample < 28800 && sample % 19200 < 9600 ? 8000 * Math.sin(sample * 0.2) : 0);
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
                    buffer[offset + 2 * i] = (byte) voice(sample);
                    buffer[offset + 2 * i + 1] = (byte) (voice(sample) >> 8);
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

    /** Writes what the microphone hears in its first 2 s as a 16 kHz WAV file. */
    public static String wav(File file) throws IOException {
        ByteBuffer wav = ByteBuffer.allocate(44 + 64000).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 64000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(64000);
        for (int i = 0; i < 32000; i++) {
            wav.putShort(voice(i));
        }
        Files.write(file.toPath(), wav.array());
        return file.getPath();
    }

    /** Runs the main looper until condition holds; fails after 20 s (a whole recording's requests). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** FileProvider keeps an authority's folders for good, but every test has a data folder of its own. */
    public static void forgetFileProviderFolders() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static long count(StandInServer server, String line) {
        synchronized (server.log) {
            return server.log.stream().filter(line::equals).count();
        }
    }
}
