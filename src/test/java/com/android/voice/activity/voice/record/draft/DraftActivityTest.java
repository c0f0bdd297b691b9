package com.android.voice.activity.voice.record.draft;

import static com.android.voice.RecordTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.RecordTesting;
import com.android.voice.Steps;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.activity.voice.record.finish.RecordFinishActivity;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.fragment.main.ai.AIVoiceFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DraftActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private NewDraftLitePalBean draft;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server and storage in a fresh temporary folder.
        server = RecordTesting.server(tmp.newFolder());
        draft = new NewDraftLitePalBean();
        draft.setTitle("周会");
        // The draft's audio is a real WAV file that RecordTesting.wav writes into the temporary
        // folder; the draft stores its path.
        draft.setPath(RecordTesting.wav(tmp.newFile("meeting.wav")));
        draft.setPhotoJson("{\"recordStart\":\"2024-05-01 10:00\",\"recordTime\":\"00:00:02\",\"images\":[{\"image\":\""
                + server.url() + "files/p.jpg\",\"time\":\"1000\"}]}");
        // One transcript segment, whose text is what the content view must show.
        draft.setRealJson("[{\"text\":\"大家好。\",\"bg\":0,\"ed\":600,\"role\":\"1\"}]");
        // This trans value must reach the server's stored record unchanged, as the continue test
        // checks.
        draft.setTrans("2");
        draft.setUserId("1");
        // The draft has to be stored before open(), because the draft entry on the main screen
        // opens a stored draft.
        draft.save();
    }

    @After
    public void tearDown() {
        Steps.closeAll();
        server.stop();
    }

    /**
     * Kept from open() so a test can return to the main screen after the draft screen has started
     * others.
     */
    private NewMainActivity main;

    /** The launcher's draft entry opens the newest draft. */
    private DraftActivity open() {
        main = Steps.launch(true, RecordTesting.PHONE);
        main.findViewById(R.id.ll_draft).performClick();
        return Steps.next(main, DraftActivity.class);
    }

    @Test
    public void showsTheDraftAndEnlargesAPhoto() {
        DraftActivity activity = open();
        // The title view is expected to show the stored title followed by three spaces.
        assertEquals("周会   ", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("大家好。", ((TextView) activity.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView photos = activity.findViewById(R.id.recycler);
        assertEquals("00:00:01", ((TextView) photos.getChildAt(0).findViewById(R.id.tv_time)).getText().toString());
        // Clicking the photo row shows an enlarged picture in a dialog, and clicking the picture
        // dismisses that dialog.
        photos.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.iv_photo).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void continuingFinishesTheDraftIntoARecord() throws Exception {
        DraftActivity activity = open();
        activity.findViewById(R.id.tv_continue).performClick();
        // Continuing ends the draft screen at once. It also deletes the draft row and stores a
        // RecordIntentBean with the same title, all before the finish screen runs.
        assertTrue(activity.isFinishing());
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
        assertEquals("周会", LitePal.findAll(RecordIntentBean.class).get(0).getTitle());
        RecordFinishActivity finish = Steps.next(activity, RecordFinishActivity.class);
        // The finish screen finishes on its own after the upload and then starts the player.
        await(finish::isFinishing);
        Intent play = shadowOf(finish).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The one record on the server carries the draft's trans value.
        assertEquals("2", server.store.records.values().iterator().next().get("trans").getAsString());
    }

    @Test
    public void aFailedSaveKeepsTheDraft() {
        // Querying first makes LitePal open litepal.db and create its tables; CREATE TRIGGER on a
        // table that does not exist yet would fail.
        LitePal.findAll(RecordIntentBean.class);
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        // The trigger aborts every insert into RecordIntentBean, so continuing cannot store the
        // record.
        db.execSQL("CREATE TRIGGER full BEFORE INSERT ON RecordIntentBean BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        db.close();
        DraftActivity activity = open();
        activity.findViewById(R.id.tv_continue).performClick();
        // The failed save shows a toast, leaves the screen open and keeps the one draft row.
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, LitePal.findAll(NewDraftLitePalBean.class).size());
    }

    @Test
    public void aServerErrorShowsItsMessageAndKeepsTheDraft() throws Exception {
        // Saving again updates the stored draft, so the opened draft has a file id the server does
        // not know.
        draft.setFileId("gone.wav");
        draft.save();
        DraftActivity activity = open();
        activity.findViewById(R.id.tv_continue).performClick();
        Steps.next(activity, RecordFinishActivity.class);
        // The server's error text reaches the user as a toast, and the stored draft keeps its file
        // id.
        await(() -> "no audio with file id gone.wav".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("gone.wav", LitePal.findAll(NewDraftLitePalBean.class).get(0).getFileId());
        // Back on the main screen, the recordings list shows the draft that the finish screen kept
        Steps.back(main);
        // The recordings list lives in the AIVoiceFragment tab of the main screen.
        RecyclerView recordings = Steps.list(main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof AIVoiceFragment).findFirst().get().getView());
        // The list must hold exactly one row, the kept draft, with its time set.
        await(() -> recordings.getAdapter().getItemCount() == 1
                && ((NewDraftLitePalBean) ((BaseQuickAdapter<?, ?>) recordings.getAdapter()).getItem(0)).getTime() != null);
    }
}
