/*
 * Robolectric tests of a live interpretation session, from the interpretation home through
 * recording to the player, with the server, permissions, speech input and WebSocketService
 * prepared by RecordTesting. setUp also gives every media source a 3000 ms duration and waits
 * until the server has seen exactly one realtime connection, so each test starts with the socket
 * open. record() starts a session and waits for two translated segments, stop() ends it and checks
 * the player intent, and the tests then look at the player, the record saved on the server, or the
 * LitePal copy kept when saving failed. tearDown prepares the service for shutdown, closes screens
 * and stops the server.
 */
package com.android.voice.activity.translate;

import static com.android.voice.RecordTesting.await;
import static com.android.voice.RecordTesting.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.RecordTesting;
import com.android.voice.Steps;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.bean.AudioDataPageWithUserTranslateBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.RecordBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.socket.WebSocketService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateRecordTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private WebSocketService service;

    @Before
    public void setUp() throws Exception {
        server = RecordTesting.server(tmp.newFolder());
        RecordTesting.allowRecording();
        RecordTesting.speak();
        service = RecordTesting.service();
        // MediaInfo(3000, 0) means a 3000 ms duration and no preparation delay, for whatever
        // source is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        await(() -> count(server, "realtime open") == 1);
    }

    @After
    public void tearDown() {
        service.prepareShutdown();
        Steps.closeAll();
        server.stop();
    }

    /**
     * Signs in with RecordTesting.PHONE and opens the interpretation home through the ll_transfer
     * entry.
     */
    private static TranslateAIVoiceActivity home() {
        NewMainActivity main = Steps.launch(true, RecordTesting.PHONE);
        main.findViewById(R.id.ll_transfer).performClick();
        return Steps.next(main, TranslateAIVoiceActivity.class);
    }

    /** A session started from the launcher with the button (ll_daoru Chinese, ll_record English), once it shows two segments. */
    @SuppressWarnings("unchecked")
    private static TranslateRecordActivity record(int button) throws Exception {
        TranslateAIVoiceActivity home = home();
        home.findViewById(button).performClick();
        // Running queued main-thread work lets the click start the record screen before next looks
        // for it.
        ShadowLooper.idleMainLooper();
        TranslateRecordActivity activity = Steps.next(home, TranslateRecordActivity.class);
        activity.findViewById(R.id.tv_start).performClick();
        // getData returns the adapter's own list, so the await below sees segments as they are
        // added.
        List<RecordBean.DataDTO> shown = ((BaseQuickAdapter<RecordBean.DataDTO, ?>) ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter()).getData();
        await(() -> shown.size() >= 2);
        // Each segment label carries its number, start and end in seconds and speaker; the second
        // runs from 1.2 to 1.8 s.
        assertEquals("第2段 1.2-1.8秒 说话人1", shown.get(1).getText());
        assertEquals("Segment 2, 1.2-1.8 s, speaker 1 (stand-in translation).", shown.get(1).getTranslate());
        return activity;
    }

    /**
     * Taps finish, waits until the record screen is finishing, and returns the player intent it
     * started; getIntExtra defaults to 0, so realList must really be set to 1.
     */
    private static Intent stop(TranslateRecordActivity activity) throws Exception {
        activity.findViewById(R.id.tv_finish).performClick();
        await(activity::isFinishing);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslatePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("realList", 0));
        return play;
    }

    @Test
    public void aChineseSessionWithAPhotoOpensInThePlayer() throws Exception {
        TranslateRecordActivity activity = record(R.id.ll_daoru);
        // The camera request names its output file through EXTRA_OUTPUT; no camera runs, so the
        // test writes a PNG from the app's resources into MyApp.saveFile under that name and
        // returns RESULT_OK with no data, leaving the activity to read the file it asked for.
        activity.findViewById(R.id.iv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Files.copy(new File("src/main/res/mipmap-xxhdpi/iv_cn.png").toPath(), new File(MyApp.saveFile, uri.getLastPathSegment()).toPath());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // setup runs create, start and resume on the intent stop() returned.
        TranslatePlayActivity play = Robolectric.buildActivity(TranslatePlayActivity.class, stop(activity)).setup().get();
        assertTrue(((TextView) play.findViewById(R.id.tv_old_title)).getText().toString().startsWith("同传 "));
        Spanned text = (Spanned) ((TextView) play.findViewById(R.id.tv_old_content)).getText();
        // The body is both segment texts run together, a newline, both translations, three
        // newlines and then the r0x_old marker that carries the photo.
        assertTrue(text.toString(), text.toString().startsWith("第1段 0.0-0.6秒 说话人1第2段 1.2-1.8秒 说话人1\n"
                + "Segment 1, 0.0-0.6 s, speaker 1 (stand-in translation).Segment 2, 1.2-1.8 s, speaker 1 (stand-in translation).\n\n\nr0x_old"));
        // The image is attached after the text is set, so the span count is polled; exactly one
        // ImageSpan stands for the one photo.
        await(() -> ((Spanned) ((TextView) play.findViewById(R.id.tv_old_content)).getText()).getSpans(0, text.length(), ImageSpan.class).length == 1);
        // The photo taken just before the stop is saved with its address
        await(() -> !server.store.records.isEmpty());
        // content is a JSON string inside the saved record; a photo still pointing at its local
        // file would not start with http.
        String content = server.store.records.values().iterator().next().get("content").getAsString();
        assertTrue(content, new Gson().fromJson(content, PhotoRectifyBean.class).getImages().get(0).getImage().startsWith("http"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEnglishSessionListsInTheInterpretationHome() throws Exception {
        // The English button gives type 2 in the player intent and in the saved record, with
        // classify 3.
        Intent play = stop(record(R.id.ll_record));
        assertEquals(2, play.getIntExtra("type", 0));
        await(() -> !server.store.records.isEmpty());
        JsonObject saved = server.store.records.values().iterator().next();
        assertEquals("3", saved.get("classify").getAsString());
        assertEquals("2", saved.get("type").getAsString());
        // fileId names the uploaded recording in the server store, which must not be empty.
        assertTrue(server.store.file(saved.get("fileId").getAsString()).length() > 0);
        // Once the server took the session no local copy remains in LitePal.
        assertTrue(LitePal.findAll(RecordIntentBean.class).isEmpty());
        TranslateAIVoiceActivity home = home();
        RecyclerView list = ((VeilRecyclerFrameView) home.findViewById(R.id.recycler)).getRecyclerView();
        await(() -> list.getAdapter().getItemCount() == 1);
        // A fresh home lists that one session under the title the player was given.
        assertEquals(play.getStringExtra("title"), ((BaseQuickAdapter<AudioDataPageWithUserTranslateBean.RecordsDTO, ?>) list.getAdapter()).getItem(0).getTitle());
    }

    @Test
    public void aSessionTheServerDidNotTakeStaysLocal() throws Exception {
        TranslateRecordActivity activity = record(R.id.ll_daoru);
        // Stopping the server after two segments makes the save at stop fail.
        server.stop();
        Intent play = stop(activity);
        // The failed save leaves a local record with the player's path, type 1 for the Chinese
        // button, and the segments' JSON including their translations.
        RecordIntentBean local = LitePal.findAll(RecordIntentBean.class).get(0);
        assertEquals(play.getStringExtra("path"), local.getPath());
        assertEquals("1", local.getType());
        assertTrue(local.getRealJson().contains("stand-in translation"));
    }

    @Test
    public void withoutTheMicrophoneTheHomeAsksForIt() throws Exception {
        // With RECORD_AUDIO denied, the English button shows a dialog asking for the microphone
        // and starts no screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        TranslateAIVoiceActivity home = home();
        home.findViewById(R.id.ll_record).performClick();
        assertEquals("请允许录音权限，以便语音输入文字", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
