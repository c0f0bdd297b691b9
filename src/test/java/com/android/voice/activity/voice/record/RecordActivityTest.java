/*
 * Robolectric tests of recording from the launcher. NewMainActivity's record entry opens
 * RecordActivity, which streams audio to a StandInServer, shows live segments and uploads photos;
 * finishing hands over to RecordFinishActivity and then to PlayActivity. setUp builds the server,
 * the RecordTesting.speak() audio, the WebSocketService and the launched main screen; tearDown
 * closes the activities before it shuts the service and then the server. Most tests begin with
 * startRecording() and then wait with await rather than asserting at once, because results arrive
 * asynchronously.
 */
package com.android.voice.activity.voice.record;

import static com.android.voice.RecordTesting.await;
import static com.android.voice.RecordTesting.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.RecordTesting;
import com.android.voice.Steps;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.activity.voice.record.finish.RecordFinishActivity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.socket.WebSocketService;
import com.android.voice.fragment.main.ai.AIVoiceFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.skydoves.androidveil.VeilRecyclerFrameView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.LockSupport;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private WebSocketService service;
    private NewMainActivity main;
    private RecordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = RecordTesting.server(tmp.newFolder());
        RecordTesting.speak();
        service = RecordTesting.service();
        main = Steps.launch(true, RecordTesting.PHONE);
    }

    @After
    public void tearDown() throws Exception {
        // Activities close first, so nothing is still using the service or the server when those
        // stop.
        Steps.closeAll();
        service.prepareShutdown();
        server.stop();
    }

    /** From the launcher's record entry, microphone allowed, to a started recording. */
    private void startRecording() throws Exception {
        // Granting first lets the record entry open RecordActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.ll_record_audio).performClick();
        ShadowLooper.idleMainLooper();
        activity = Steps.next(main, RecordActivity.class);
        // Start is tapped only after the server has seen exactly one realtime open.
        await(() -> count(server, "realtime open") == 1);
        activity.findViewById(R.id.tv_start).performClick();
        await(() -> activity.findViewById(R.id.ll_starting).getVisibility() == View.VISIBLE);
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void withoutTheMicrophoneTheMessageShows() {
        // No permission is granted here, so the click ends in a permission request that is then
        // denied.
        main.findViewById(R.id.ll_record_audio).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请允许录音权限，以便语音输入文字", ShadowToast.getTextOfLatestToast());
        // Nothing started after the permission request
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void liveSegmentsArriveWhileRecording() throws Exception {
        startRecording();
        assertTrue(service.mRecorderPath.endsWith(".wav"));
        // Waits for the recorder's file to grow and for live text to show a second segment before
        // checking the first two lines.
        await(() -> new File(service.mRecorderPath).length() > 16000);
        await(() -> text().contains("第2段"));
        assertTrue(text().startsWith("第1段 0.0-0.6秒 说话人1\n第2段 1.2-1.8秒"));
    }

    @Test
    public void photoIsUploaded() throws Exception {
        startRecording();
        // The camera intent carries an EXTRA_OUTPUT URI; the test writes three bytes to the
        // matching file in MyApp.saveFile and returns RESULT_OK.
        activity.findViewById(R.id.iv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(MyApp.saveFile, uri.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Exactly one stored file on the server must end with that file name.
        await(() -> server.store.dir.list((dir, name) -> name.endsWith(uri.getLastPathSegment())).length == 1);
    }

    @Test
    public void stoppingHandsTheRecordingToRecordFinishActivity() throws Exception {
        startRecording();
        await(() -> text().contains("第2段"));
        // Finishing closes RecordActivity, starts RecordFinishActivity and keeps a
        // RecordIntentBean in LitePal with the local path and the live JSON.
        activity.findViewById(R.id.tv_finish).performClick();
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordFinishActivity.class.getName(), next.getComponent().getClassName());
        RecordIntentBean record = LitePal.findAll(RecordIntentBean.class).get(0);
        // More than the 44 bytes that the fixture-style empty recording holds, so audio was
        // written.
        assertTrue(new File(record.getPath()).length() > 44);
        assertTrue(record.getRealJson().contains("第2段"));
        // The stored stream holds the recorder's last block too, sent after "end"
        File stored = server.store.file(next.getStringExtra("fileId"));
        await(() -> stored.length() == new File(record.getPath()).length());
    }

    @Test
    public void theSegmentStillOpenAtTheStopIsSaved() throws Exception {
        // After 0.5 s of silence, one phrase that goes on until the stop: the service sends it
        // only in its answer to "end"
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts 16-bit steps across all reads, so the waveform runs on from one buffer to the
            // next.
            long sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // Writes only the odd bytes: 0 for the first 8000 steps, then 40 and -40,
                // switching every 16 steps.
                for (int i = 1; i < size; i += 2, sample++) {
                    buffer[offset + i] = (byte) (sample < 8000 ? 0 : sample % 32 < 16 ? 40 : -40);
                }
                // Paces reads at 128 bytes per millisecond; a 3200-byte read sleeps 3200 ×
                // 1,000,000 / 128 ns = 25 ms.
                LockSupport.parkNanos(size * 1_000_000L / 128);
                return size;
            }
        });
        startRecording();
        await(() -> new File(service.mRecorderPath).length() > 32000);
        activity.findViewById(R.id.tv_finish).performClick();
        await(() -> activity.isFinishing());
        // The saved live JSON must hold a first segment starting at 0.5 s.
        assertTrue(LitePal.findAll(RecordIntentBean.class).get(0).getRealJson().contains("第1段 0.5-"));
    }

    /** A recording stopped, then finished and saved by RecordFinishActivity. */
    private RecordFinishActivity finishRecording() throws Exception {
        startRecording();
        await(() -> text().contains("第2段"));
        activity.findViewById(R.id.tv_finish).performClick();
        await(() -> activity.isFinishing());
        RecordFinishActivity finish = Steps.next(activity, RecordFinishActivity.class);
        // RecordFinishActivity saves and closes itself; the test waits for that before going on.
        await(() -> finish.isFinishing());
        return finish;
    }

    @Test
    public void finishedRecordingOpensWithItsSpeakersTextAndSummary() throws Exception {
        RecordFinishActivity finish = finishRecording();
        // Saving leaves no NewDraftLitePalBean draft behind.
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
        RecyclerView list = Steps.next(finish, PlayActivity.class).findViewById(R.id.ai_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        StringBuilder shown = new StringBuilder();
        // Joins the summary, role names and text contents with "|" and skips other rows, such as
        // photos.
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            shown.append(row instanceof RemarkBean ? ((RemarkBean) row).getRemark() + "|"
                    : row instanceof RoleBean ? ((RoleBean) row).getName() + "|"
                    : row instanceof TextBean ? ((TextBean) row).getContent() + "|" : "");
        }
        // One role row with both segments joined into one text, with nothing between them, and the
        // summary holding the first segment as topic and both segments as minutes.
        assertEquals("会议主题：第1段 0.0-0.6秒 说话人1\n\n会议纪要：\n第1段 0.0-0.6秒 说话人1\n第2段 1.2-1.8秒 说话人1|说话人1|"
                + "第1段 0.0-0.6秒 说话人1第2段 1.2-1.8秒 说话人1|", shown.toString());
    }

    @Test
    public void finishedRecordingIsListedWithTheRecordings() throws Exception {
        finishRecording();
        // Back on the main screen, the recordings tab is found among its fragments, and its list
        // is read through the VeilRecyclerFrameView.
        Steps.back(main);
        Fragment recordings = main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof AIVoiceFragment).findFirst().get();
        RecyclerView list = ((VeilRecyclerFrameView) recordings.getView().findViewById(R.id.recycler)).getRecyclerView();
        await(() -> list.getAdapter().getItemCount() == 1);
        Object row = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        // The new recording is the only row, with a title that begins with 录音 followed by a space.
        assertTrue(((AudioDataPageWithUserBean.RecordsDTO) row).getTitle().startsWith("录音 "));
    }
}
