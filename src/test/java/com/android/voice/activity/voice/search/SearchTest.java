package com.android.voice.activity.voice.search;

import static com.android.voice.Steps.await;
import static com.android.voice.Steps.launch;
import static com.android.voice.Steps.list;
import static com.android.voice.Steps.row;
import static com.android.voice.Steps.title;
import static com.android.voice.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.bean.AudioUpdateUrlBean;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.utils.Constants;
import com.android.voice.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/** The search screen, opened from the main screen, for user 1 signed in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server and storage folder, stopped in tearDown after the screens
        // close.
        server = Steps.server(tmp.newFolder());
    }

    @After
    public void tearDown() {
        Steps.closeAll();
        server.stop();
    }

    /** A stored record of user 1: classify "2" recorded, "3" interpretation; state "0" in progress. */
    private JsonObject record(long sort, String classify, String title, String state) {
        // Every %<s reuses the previous argument, so sort fills the first six fields. For example,
        // 1_700_000_000_003 gives id, sort and createTime 1700000000003, fileId f1700000000003 and
        // infosId i1700000000003. classify, title and state then fill the last three %s. The
        // single quotes and bare keys are accepted because Gson's JsonParser reads leniently.
        JsonObject record = JsonParser.parseString(String.format("{id:'%s',sort:'%<s',createTime:'%<s',fileId:'f%<s',infosId:'i%<s',"
                + "userId:'1',classify:'%s',title:'%s',state:'%s',type:'1',trans:'2',model:'[]',content:'{}'}", sort, classify, title, state)).getAsJsonObject();
        // The record is keyed by its sort as a string, which is the key the rename-and-delete test
        // later looks up.
        server.store.records.put(String.valueOf(sort), record);
        // The object returned is the one put into the store, and the rename test reads the
        // server's change through it.
        return record;
    }

    /** A row kept on the device. */
    private static <T extends LitePalSupport> T local(String json, Class<T> type) {
        // Gson fills the bean from the same relaxed JSON, and save() then inserts it and gives it
        // the id that tests read back.
        T bean = new Gson().fromJson(json, type);
        bean.save();
        return bean;
    }

    private static SearchActivity open() {
        NewMainActivity main = launch(true, "13800000000");
        main.findViewById(R.id.iv_search).performClick();
        return Steps.next(main, SearchActivity.class);
    }

    /** Types the key, waits out the pause after typing, and then for the rows. */
    private static RecyclerView search(SearchActivity search, String key, int rows) throws InterruptedException {
        type(search, R.id.et_search, key);
        pause();
        return shown(search, rows);
    }

    /** The pause after an edit that starts the search (measured on the wall clock). */
    private static void pause() throws InterruptedException {
        // Both steps are needed: sleeping lets the wall-clock time pass, and idling the main
        // looper by 500 ms then runs the callbacks that were posted with a delay on Robolectric's
        // looper clock.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    private static RecyclerView shown(SearchActivity search, int rows) throws InterruptedException {
        // The list is looked up from the whole window, and waiting on its adapter count also
        // covers results that arrive from the server later.
        RecyclerView list = list(search.getWindow().getDecorView());
        await(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void typingFindsDraftsUploadsInterpretationsAndServerRecords() throws Exception {
        // Only user 1's rows count. This draft matches by title and the next one by location,
        // while the two drafts and the upload of user 2 must not appear.
        local("{title:'周会草稿',location:'',userId:'1',trans:'2'}", NewDraftLitePalBean.class);
        local("{title:'草稿',location:'周会路',userId:'1',trans:'2'}", NewDraftLitePalBean.class);
        local("{title:'别人的',location:'周会路',userId:'2',trans:'2'}", NewDraftLitePalBean.class);
        local("{title:'别人的周会',location:'',userId:'2',trans:'2'}", NewDraftLitePalBean.class);
        local("{title:'别人的周会上传',location:'',userId:'2'}", AudioUpdateUrlBean.class);
        local("{title:'周会上传',location:'',userId:'1'}", AudioUpdateUrlBean.class);
        // The local interpretation row has no user id and is still expected among the results.
        local("{title:'周会口译',type:'1',path:'/x.wav'}", RecordIntentBean.class);
        // Three server titles contain the keyword and one does not: 2 drafts + 1 upload + 1
        // interpretation + 3 server records = 7 rows.
        record(1_700_000_000_003L, "2", "周会", "1");
        record(1_700_000_000_002L, "3", "周会传译", "1");
        record(1_700_000_000_001L, "2", "周会转写中", "0");
        record(1_700_000_000_000L, "2", "无关", "1");
        SearchActivity search = open();
        RecyclerView list = search(search, "周会", 7);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            rows.add(list.getAdapter().getItemViewType(i) + title(list, i));
        }
        // Each entry is a row's view type followed by its title. Local drafts (0), the upload (2)
        // and the local interpretation (3) come first. Server records follow by falling sort: a
        // finished recording is 1, an interpretation 3 and a record still in progress 0.
        assertEquals(Arrays.asList("0草稿", "0周会草稿", "2周会上传", "3周会口译", "1周会", "3周会传译", "0周会转写中"), rows);
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_clean).getVisibility());
    }

    @Test
    public void theButtonRecordsTheKeywordOnceAndAnEmptyBoxAsksForOne() throws Exception {
        record(1_700_000_000_000L, "2", "周会", "1");
        SearchActivity search = open();
        // With the box empty, the button only shows a toast.
        search.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        type(search, R.id.et_search, "周会");
        search.findViewById(R.id.tv_search).performClick();
        // Clicking twice with the same keyword must still leave a single history tag.
        search.findViewById(R.id.tv_search).performClick();
        shown(search, 1);
        ViewGroup tags = search.findViewById(R.id.flowLayout);
        assertEquals(1, tags.getChildCount());
        assertEquals("周会", ((TextView) tags.getChildAt(0)).getText().toString());
        // The history is read only after the screens close, so the check covers the saved list and
        // not just the tags on screen.
        Steps.closeAll();
        assertEquals(Arrays.asList("周会"), PrefsHelper.getTagList());
    }

    @Test
    public void aHistoryTagSearchesAgainAndNoMatchShowsTheEmptyState() throws Exception {
        record(1_700_000_000_000L, "2", "周会", "1");
        // The tags are expected on screen in stored order. Child 1 is 年会, which matches nothing,
        // and child 0 is 周会, which matches the one record.
        PrefsHelper.setTagList(new ArrayList<>(Arrays.asList("周会", "年会")));
        SearchActivity search = open();
        ViewGroup tags = search.findViewById(R.id.flowLayout);
        tags.getChildAt(1).performClick();
        pause();
        await(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        tags.getChildAt(0).performClick();
        pause();
        // Switching to a keyword with a match hides the empty state again.
        await(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.GONE);
        assertEquals("周会", title(shown(search, 1), 0));
    }

    @Test
    public void clearingEmptiesTheBoxAndTheResults() throws Exception {
        record(1_700_000_000_000L, "2", "周会", "1");
        SearchActivity search = open();
        search(search, "周会", 1);
        search.findViewById(R.id.iv_clean).performClick();
        // Clearing empties the box at once. The list is then expected to hold no rows, and after
        // the pause the clear button is hidden.
        assertEquals("", ((EditText) search.findViewById(R.id.et_search)).getText().toString());
        shown(search, 0);
        pause();
        assertEquals(View.GONE, search.findViewById(R.id.iv_clean).getVisibility());
    }

    @Test
    public void renamesAndDeletesAServerRecordAndADraft() throws Exception {
        // One server record and one draft both match; as in the first test, the draft is row 0 and
        // the server record row 1.
        JsonObject record = record(1_700_000_000_000L, "2", "周会", "1");
        NewDraftLitePalBean draft = local("{title:'周会草稿',location:'',userId:'1',trans:'2'}", NewDraftLitePalBean.class);
        SearchActivity search = open();
        RecyclerView list = search(search, "周会", 2);
        for (int i = 0; i < 2; i++) {
            row(list, i).findViewById(R.id.btn_edit_name).performClick();
            Dialog rename = ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.et_name)).setText(" 周会改 ");
            rename.findViewById(R.id.tv_sure).performClick();
        }
        // The server rename is waited for on the stored object, while the draft row is checked
        // directly.
        await(() -> record.get("title").getAsString().equals("周会改"));
        assertEquals("周会改", LitePal.find(NewDraftLitePalBean.class, draft.getId()).getTitle());
        assertEquals("周会改", title(list, 0));
        row(list, 1).findViewById(R.id.btn_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The server deletion is waited for until one row remains, and the record's key must then
        // be gone from the store.
        shown(search, 1);
        assertFalse(server.store.records.containsKey("1700000000000"));
        // Deleting the draft takes the list to zero rows and removes the draft row with no
        // waiting.
        row(list, 0).findViewById(R.id.btn_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
        // The next search no longer finds the deleted draft.
        search(search, "周会改", 0);
        // The search after deletion finds nothing, so the empty state shows.
        await(() -> search.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aResultOpensItsPlayerAndTheSearchRunsAgainOnReturn() throws Exception {
        record(1_700_000_000_001L, "2", "周会", "1");
        record(1_700_000_000_000L, "3", "周会传译", "1");
        SearchActivity search = open();
        RecyclerView list = search(search, "周会", 2);
        // A finished recording opens PlayActivity with the record's fileId, which is f followed by
        // its sort.
        row(list, 0).findViewById(R.id.ll).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("com.android.voice.activity.voice.play.PlayActivity", intent.getComponent().getClassName());
        assertEquals("f1700000000001", intent.getStringExtra("fileId"));
        // An interpretation opens TranslatePlayActivity with historyBean 1, and the clicked item
        // is left in Constants.clickItem.
        row(list, 1).findViewById(R.id.ll).performClick();
        intent = shadowOf(search).getNextStartedActivity();
        assertEquals("com.android.voice.activity.translate.TranslatePlayActivity", intent.getComponent().getClassName());
        // The default of 0 makes a missing extra fail.
        assertEquals(1, intent.getIntExtra("historyBean", 0));
        assertEquals("周会传译", Constants.clickItem.getTitle());
        // A record with the highest sort is added while the player is open. Returning reruns the
        // search, so this record becomes row 0 of three.
        record(1_700_000_000_002L, "2", "周会二", "1");
        Steps.back(search);
        assertEquals("周会二", title(shown(search, 3), 0));
    }
}
