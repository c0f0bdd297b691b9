package com.android.voice.activity.voice.record;

import static com.android.voice.RecordTesting.await;
import static com.android.voice.RecordTesting.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.RecordTesting;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.activity.voice.record.finish.RecordFinishActivity;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.Constants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.socket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private WebSocketService service;
    private ActivityController<RecordActivity> controller;
    private RecordActivity activity;

    @Before
    public void setUp() throws Exception {
        server = RecordTesting.server(tmp.newFolder());
        RecordTesting.signIn(server);
        RecordTesting.speak();
        service = RecordTesting.service();
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        activity = controller.get();
        await(() -> count(server, "realtime open") == 1);
        activity.findViewById(R.id.tv_start).performClick();
        await(() -> activity.findViewById(R.id.ll_starting).getVisibility() == View.VISIBLE);
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    private String text() {
        return ((TextView) activity.findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void liveSegmentsArriveWhileRecording() throws Exception {
        await(() -> text().contains("第2段"));
        assertTrue(text().startsWith("第1段 0.0-0.6秒 说话人1\n第2段 1.2-1.8秒"));
    }

    @Test
    public void photoIsUploaded() throws Exception {
        activity.findViewById(R.id.iv_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(MyApp.saveFile, uri.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        await(() -> server.store.dir.list((dir, name) -> name.endsWith(uri.getLastPathSegment())).length == 1);
    }

    @Test
    public void stoppingHandsTheRecordingToRecordFinishActivity() throws Exception {
        await(() -> text().contains("第2段"));
        activity.findViewById(R.id.tv_finish).performClick();
        await(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordFinishActivity.class.getName(), next.getComponent().getClassName());
        RecordIntentBean record = LitePal.findAll(RecordIntentBean.class).get(0);
        assertTrue(new File(record.getPath()).length() > 44);
        assertTrue(record.getRealJson().contains("第2段"));
        assertTrue(server.store.file(next.getStringExtra("fileId")).isFile());
    }

    @Test
    public void finishedRecordingOpensWithItsSpeakersTextAndSummary() throws Exception {
        await(() -> text().contains("第2段"));
        activity.findViewById(R.id.tv_finish).performClick();
        await(() -> activity.isFinishing());
        RecordFinishActivity finish = Robolectric.buildActivity(RecordFinishActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> finish.isFinishing());
        assertEquals("2", Constants.FINISH_TYPE);
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, shadowOf(finish).getNextStartedActivity()).setup().get();
        RecyclerView list = play.findViewById(R.id.ai_recycler);
        await(() -> list.getAdapter().getItemCount() > 0);
        StringBuilder shown = new StringBuilder();
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            shown.append(row instanceof RemarkBean ? ((RemarkBean) row).getRemark() + "|"
                    : row instanceof RoleBean ? ((RoleBean) row).getName() + "|"
                    : row instanceof TextBean ? ((TextBean) row).getContent() + "|" : "");
        }
        assertEquals("会议主题：第1段 0.0-0.6秒 说话人1\n\n会议纪要：\n第1段 0.0-0.6秒 说话人1\n第2段 1.2-1.8秒 说话人1|说话人1|"
                + "第1段 0.0-0.6秒 说话人1第2段 1.2-1.8秒 说话人1|", shown.toString());
    }
}
