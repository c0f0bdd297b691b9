/*
 * Robolectric tests of importing an audio file from the launcher. setUp starts a StandInServer,
 * makes the RxJava io scheduler run work immediately, writes a two-tone WAV padded with 2 MB of
 * zeros, and launches the signed-in launcher. One test lists device audio through a media provider
 * that the test registers and checks the picker's result. One follows a picked file through the
 * block upload, the import list and the transcript page. One checks that an unreadable file raises
 * a toast and leaves no draft, while search still finds an existing server record.
 */
package com.android.voice.activity.main;

import static com.android.voice.Steps.await;
import static com.android.voice.Steps.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.RecordTesting;
import com.android.voice.Steps;
import com.android.voice.activity.export.ExportActivity;
import com.android.voice.activity.voice.search.SearchActivity;
import com.android.voice.activity.voice.play.PlayActivity;
import com.android.voice.bean.AudioDataPageWithUserBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.event.AudioUpdateProgressBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.fragment.main.ai.ImportFileFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stubs.server.StandInServer;

/** Importing an audio file from the launcher: the picker, the upload in blocks, the transcript. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private NewMainActivity main;
    /** Two tones in 2 s of WAV, then 2 MB more that the WAV's data chunk leaves out: three blocks. */
    private File wav;

    @Before
    public void setUp() throws Exception {
        server = Steps.server(tmp.newFolder());
        // Requests in the order they are made: the list's reload before the upload's first block
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        wav = new File(RecordTesting.wav(tmp.newFile("会议.wav")));
        // 2 << 20 is 2,097,152 bytes; added to the 64,044-byte WAV, the file is 2,161,196 bytes
        // long.
        Files.write(wav.toPath(), new byte[2 << 20], StandardOpenOption.APPEND);
        main = Steps.launch(true, RecordTesting.PHONE);
    }

    @After
    public void tearDown() {
        Steps.closeAll();
        server.stop();
        // Restores the real io scheduler so later test classes do not run their requests
        // synchronously.
        RxJavaHooks.reset();
    }

    private static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    private ExportActivity picker() {
        main.findViewById(R.id.iv_daoru).performClick();
        return Steps.next(main, ExportActivity.class);
    }

    @Test
    public void theDeviceMusicIsListedAndThePickedFileReturned() throws Exception {
        // Answers the picker's media query with one row that points at the WAV; MatrixCursor takes
        // its column names from the picker's projection, so the row's values must follow that
        // order.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{1, "会议", "", "", 2000, wav.getPath(), "会议.wav"});
                return cursor;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        ExportActivity picker = picker();
        RecyclerView list = list(picker.findViewById(R.id.viewpager));
        await(() -> rows(list).size() == 1);
        // Lays the list out by hand so the first row gets a view holder to inspect.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("会议.wav", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The size is 2,161,196 bytes divided by 1,048,576, shown to two decimals.
        assertEquals("2.06MB", ((TextView) row.findViewById(R.id.tv_size)).getText().toString());
        row.performClick();
        // Tapping a row returns RESULT_OK with the file's path and length as extras.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(wav.getPath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
        assertEquals(wav.length(), shadowOf(picker).getResultIntent().getLongExtra("length", 0));
    }

    @Test
    public void withoutWeChatOrQQTheirButtonsSaySo() {
        // Under Robolectric neither app these buttons need is installed, so each tap only shows a
        // toast.
        ExportActivity picker = picker();
        picker.findViewById(R.id.ll_wx).performClick();
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.ll_qq).performClick();
        assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());
    }

    /** Notes what the main screen shows for each block uploaded. */
    public static class Progress {
        /**
         * One text is captured per progress event, with " hidden" appended when the progress view
         * was not visible at that moment.
         */
        final List<String> shown = new ArrayList<>();
        TextView view;

        @Subscribe
        public void on(AudioUpdateProgressBean event) {
            shown.add(view.getText() + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
        }
    }

    @Test
    public void thePickedFileGoesUpInBlocksIsListedWhileProcessedThenOpensWithItsSegments() throws Exception {
        Progress progress = new Progress();
        progress.view = main.findViewById(R.id.tv_progress);
        EventBus.getDefault().register(progress);
        main.findViewById(R.id.iv_daoru).performClick();
        // Instead of opening the picker, the test answers the picker request with the WAV's path
        // and length, as a row tap would.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("path", wav.getPath()).putExtra("length", wav.length()));
        RecyclerView imports = list(main.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof ImportFileFragment).findFirst().get().getView());
        // Runs main-looper tasks one at a time, at most 100, until the import row appears, so the
        // row can be seen as a draft before processing replaces it.
        for (int task = 0; task < 100 && rows(imports).isEmpty(); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("会议.wav", ((NewDraftLitePalBean) rows(imports).get(0)).getTitle());
        // Waits until the draft has been replaced by a server record whose state is "1".
        await(() -> rows(imports).get(0) instanceof AudioDataPageWithUserBean.RecordsDTO
                && "1".equals(((AudioDataPageWithUserBean.RecordsDTO) rows(imports).get(0)).getState()));
        EventBus.getDefault().unregister(progress);
        // Three blocks give 33%, 66% and 100%, and by the last event the progress view is already
        // hidden.
        assertEquals(Arrays.asList("33%", "66%", "100% hidden"), progress.shown);
        imports.measure(0, 0);
        imports.layout(0, 0, 1000, 1000);
        imports.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        // Tapping the row's ll view opens the transcript page for the record.
        RecyclerView transcript = Steps.next(main, PlayActivity.class).findViewById(R.id.ai_recycler);
        await(() -> rows(transcript).size() == 2);
        // The transcript's second row joins both segments of the two tones; its first row is not
        // checked here.
        assertEquals("第1段 0.0-0.6秒 说话人1第2段 1.2-1.8秒 说话人1", ((TextBean) rows(transcript).get(1)).getContent().toString());
    }

    @Test
    public void anUnreadableFileStaysAnImportThatTheDraftsAndTheSearchPassBy() throws Exception {
        // A finished server record titled 周会, which the search at the end must find.
        server.store.records.put("1", JsonParser.parseString("{id:'1',sort:'1',createTime:'1',fileId:'f1',userId:'1',"
                + "classify:'2',title:'周会',state:'1',type:'1',trans:'2',model:'[]',content:'{}'}").getAsJsonObject());
        main.findViewById(R.id.iv_daoru).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // A path in the temporary folder that was never created, with a claimed length of one
        // byte.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("path", new File(tmp.getRoot(), "gone.wav").getPath()).putExtra("length", 1L));
        assertEquals("文件读取失败", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ll_draft).performClick();
        // The failed import leaves no draft behind.
        assertEquals("暂无草稿", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.iv_search).performClick();
        SearchActivity search = Steps.next(main, SearchActivity.class);
        Steps.type(search, R.id.et_search, "周会");
        // Half a second passes both in real time and on the main looper's clock before the result
        // is awaited, so work scheduled after a typing pause can run.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        await(() -> list(search.getWindow().getDecorView()).getAdapter().getItemCount() == 1);
    }
}
