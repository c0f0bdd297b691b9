package com.android.voice.activity.main;

import static com.android.voice.Steps.await;
import static com.android.voice.Steps.launch;
import static com.android.voice.Steps.list;
import static com.android.voice.Steps.row;
import static com.android.voice.Steps.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.bean.NewDraftLitePalBean;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.fragment.main.ai.AIVoiceFragment;
import com.android.voice.fragment.main.ai.ImportFileFragment;
import com.android.voice.fragment.main.transfer.TransferFragment;
import com.android.voice.utils.Constants;
import com.example.mylibrary.net.RxService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/** The main screen's three lists and its batch-edit sheet, for user 1 signed in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Gives each test's server its own new folder, so files written in one test never reach the
     * next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test body, since each test reads or writes server.store before or
        // after launching.
        server = Steps.server(tmp.newFolder());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test never meets the previous test's server
        // still running.
        Steps.closeAll();
        server.stop();
    }

    /** A stored record of a user: classify "1" imported, "2" recorded, "3" interpretation. */
    private JsonObject record(String userId, String classify, String title, long sort, String state) {
        JsonObject record = new JsonObject();
        // The sort value is used as id, sort and createTime. For example, sort 1_700_000_000_000L
        // gives id "1700000000000", fileId "f1700000000000" and infosId "i1700000000000".
        String id = String.valueOf(sort);
        record.addProperty("id", id);
        record.addProperty("userId", userId);
        record.addProperty("classify", classify);
        record.addProperty("title", title);
        record.addProperty("sort", id);
        record.addProperty("createTime", id);
        record.addProperty("state", state);
        record.addProperty("type", "1");
        // trans always equals classify here, so a record's list and its trans value never
        // disagree.
        record.addProperty("trans", classify);
        record.addProperty("fileId", "f" + id);
        record.addProperty("infosId", "i" + id);
        record.addProperty("info", "{\"recordStart\":\"2024-05-06 10:00\",\"recordTime\":\"00:01:00\"}");
        record.addProperty("content", "{\"recordStart\":\"2024-05-06 10:00\",\"recordTime\":\"00:01:00\",\"images\":[]}");
        record.addProperty("model", "[]");
        // Records are keyed by id, so a second call with the same sort replaces the first. The
        // returned object is the one put into the store, so tests can read a title the app changed
        // or set a new state.
        server.store.records.put(id, record);
        return record;
    }

    /** A draft of user 1 kept on the device; trans "1" is an imported file. */
    private static NewDraftLitePalBean draft(String title, String trans, long sort) {
        // Built from JSON through Gson, with sort also used as time and inside fileId. For
        // example, sort 1_700_000_001_000L gives fileId "d1700000001000". userId is fixed at "1"
        // to match the signed-in user.
        NewDraftLitePalBean draft = new Gson().fromJson("{\"title\":\"" + title + "\",\"trans\":\"" + trans + "\",\"userId\":\"1\",\"sort\":\""
                + sort + "\",\"time\":\"" + sort + "\",\"fileId\":\"d" + sort + "\",\"path\":\"/x.wav\"}", NewDraftLitePalBean.class);
        // save() writes the draft to LitePal before launch, so the app reads it from the device
        // database. The bean keeps its id for later find and update calls.
        draft.save();
        return draft;
    }

    /**
     * Returns the first attached fragment of the given class. If none is attached, it fails with
     * an AssertionError that names the class.
     */
    private static <T extends Fragment> T tab(NewMainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** The main screen once the tab's list has its rows (or shows that it has none). */
    private static RecyclerView loaded(NewMainActivity main, Class<? extends Fragment> type, int rows) throws InterruptedException {
        RecyclerView list = list(tab(main, type).getView());
        // Waits for the adapter count to equal rows exactly, so callers pass the full expected
        // count, drafts included.
        await(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Runs what follows against an address where no server answers, until its error shows. */
    private static void failing(Runnable action) throws InterruptedException {
        // Counts toasts beforehand, so the wait below ends on a new toast and not on one left by
        // an earlier step.
        int toasts = ShadowToast.shownToastCount();
        // The base URL is switched before the action runs, so the request the action starts goes
        // to the dead address.
        RxService.setBaseUrl("http://127.0.0.1:9/");
        action.run();
        await(() -> {
            // Idles the main looper on each poll so the failure callback can post its toast.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ShadowToast.shownToastCount() > toasts;
        });
        MyApp.setUrlType("0");
    }

    private static Dialog rename(View row, String title) {
        // Opens the row's rename dialog, types the title and confirms. The dialog is returned so
        // the caller can check whether it stayed open, as it does for an empty name.
        row.findViewById(R.id.btn_edit_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText(title);
        dialog.findViewById(R.id.tv_sure).performClick();
        return dialog;
    }

    @Test
    public void eachTabListsItsOwnRecordsNewestFirstOrShowsThatItHasNone() throws Exception {
        // User 1 has a classify "2" record and a draft. User 2's record sits between them by sort
        // but must never show up.
        record("1", "2", "周会", 1_700_000_000_000L, "1");
        record("2", "2", "别人的录音", 1_700_000_000_500L, "1");
        draft("草稿", "2", 1_700_000_001_000L);
        record("1", "3", "口译一", 1_700_000_000_100L, "1");
        NewMainActivity main = launch(true, "13800000000");
        // Two rows, not three: user 2's record is left out of user 1's list.
        RecyclerView recordings = loaded(main, AIVoiceFragment.class, 2);
        // The draft's sort, 1_700_000_001_000, is the largest, so newest-first puts it above 周会.
        assertEquals("草稿", title(recordings, 0));
        assertEquals("周会", title(recordings, 1));
        assertEquals(View.VISIBLE, row(recordings, 1).findViewById(R.id.iv_state).getVisibility());
        // The classify "3" record shows only on the interpretation tab, as its single row.
        assertEquals("口译一", title(loaded(main, TransferFragment.class, 1), 0));
        // No classify "1" record exists, so the import tab shows its empty layout instead of rows.
        await(() -> tab(main, ImportFileFragment.class).getView().findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theListsAskTheAudioServiceEvenWhereSignInLeftTheUserServiceSet() throws Exception {
        record("1", "2", "周会", 1_700_000_000_000L, "1");
        // Points the user-service property at a dead address and selects URL type "1". The
        // recording list must still load, so it cannot depend on that service.
        System.setProperty("voice.user.url", "http://127.0.0.1:9/");
        try {
            MyApp.setUrlType("1");
            loaded(launch(true, "13800000000"), AIVoiceFragment.class, 1);
        } finally {
            // Cleared in finally, so later tests never inherit the dead address.
            System.clearProperty("voice.user.url");
        }
    }

    @Test
    public void pullingReloadsTheFirstPageAndLoadingMoreAppendsTheNext() throws Exception {
        // Fifty imports fill the first page: the list loads exactly 50, and load-more later adds
        // the rest.
        for (int i = 0; i < 50; i++) {
            record("1", "1", "导入" + i, 1_700_000_000_000L + i, "1");
        }
        NewMainActivity main = launch(true, "13800000000");
        RecyclerView imports = loaded(main, ImportFileFragment.class, 50);
        // Added after the first load, so only a refresh can bring it in. Its sort is the highest,
        // so it heads the list.
        record("1", "1", "新导入", 1_700_000_001_000L, "1");
        SmartRefreshLayout refresh = tab(main, ImportFileFragment.class).getView().findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return title(imports, 0).equals("新导入");
        });
        // After the refresh, page one runs from 新导入 down to 导入1, pushing 导入0 to page two. Loading
        // more therefore appends one row, for 51 in all.
        refresh.autoLoadMore();
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return imports.getAdapter().getItemCount() == 51;
        });
        assertEquals("导入0", title(imports, 50));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgainOnEachTab() throws Exception {
        for (int classify = 1; classify <= 3; classify++) {
            for (int i = 0; i <= 50; i++) {
                // Each classify gets 51 records, one more than a page, and classify * 1000 keeps
                // ids apart across tabs. For example, classify 2 and i 7 give 1_700_000_002_007.
                record("1", String.valueOf(classify), "第" + i, 1_700_000_000_000L + classify * 1000 + i, "1");
            }
        }
        NewMainActivity main = launch(true, "13800000000");
        for (Class<? extends Fragment> type : List.of(AIVoiceFragment.class, ImportFileFragment.class, TransferFragment.class)) {
            RecyclerView list = loaded(main, type, 50);
            SmartRefreshLayout refresh = tab(main, type).getView().findViewById(R.id.refreshLayout);
            // The first load-more fails. The next wait checks that the layout returns to
            // RefreshState.None, so it can load again.
            failing(refresh::autoLoadMore);
            await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return refresh.getState() == RefreshState.None;
            });
            // Retried against the working server. Reaching 51 shows the failed page was asked for
            // again rather than the page after it, which would hold nothing.
            refresh.autoLoadMore();
            await(() -> {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return list.getAdapter().getItemCount() == 51;
            });
        }
    }

    @Test
    public void aRecordStillInProgressIsReloadedEveryFiveSeconds() throws Exception {
        // Uses the current time as sort. State "0" marks a record still in progress, so its
        // iv_state stays hidden.
        JsonObject record = record("1", "2", "转写中", System.currentTimeMillis(), "0");
        NewMainActivity main = launch(true, "13800000000");
        RecyclerView recordings = loaded(main, AIVoiceFragment.class, 1);
        assertEquals(View.GONE, row(recordings, 0).findViewById(R.id.iv_state).getVisibility());
        // Only the stored JSON changes, and the test starts no reload. The icon can turn visible
        // only through the screen's own repeated reload.
        record.addProperty("state", "1");
        await(() -> row(recordings, 0).findViewById(R.id.iv_state).getVisibility() == View.VISIBLE);
    }

    @Test
    public void renamesAServerRecordAndADraftButNotToAnEmptyName() throws Exception {
        JsonObject record = record("1", "2", "周会", 1_700_000_000_000L, "1");
        NewDraftLitePalBean draft = draft("草稿", "2", 1_700_000_001_000L);
        NewMainActivity main = launch(true, "13800000000");
        RecyclerView recordings = loaded(main, AIVoiceFragment.class, 2);
        // An empty name leaves the dialog showing. It is dismissed by hand before the next rename.
        assertTrue(rename(row(recordings, 1), "").isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // The spaces around the name are trimmed before sending, so the server title becomes 周例会.
        rename(row(recordings, 1), " 周例会 ");
        await(() -> record.get("title").getAsString().equals("周例会"));
        rename(row(recordings, 0), "新草稿");
        // The draft, row 0, is renamed in LitePal at once, with no wait.
        assertEquals("新草稿", LitePal.find(NewDraftLitePalBean.class, draft.getId()).getTitle());
        assertEquals("新草稿", title(recordings, 0));
    }

    @Test
    public void deletesAServerRecordAndDraftsOnceConfirmed() throws Exception {
        record("1", "2", "周会", 1_700_000_000_000L, "1");
        record("1", "1", "已上传", 1_700_000_000_500L, "1");
        draft("草稿", "2", 1_700_000_001_000L);
        NewDraftLitePalBean linked = draft("已上传的草稿", "2", 1_700_000_002_000L);
        // The partial bean holds only listId and listType. update writes them onto the saved
        // draft, linking it to the classify "1" record with sort 1_700_000_000_500.
        new Gson().fromJson("{\"listId\":\"1700000000500\",\"listType\":\"1\"}", NewDraftLitePalBean.class).update(linked.getId());
        NewMainActivity main = launch(true, "13800000000");
        // Three rows, newest first: the linked draft (sort ..._002_000), the plain draft
        // (..._001_000), then 周会. The classify "1" record belongs to the import tab.
        RecyclerView recordings = loaded(main, AIVoiceFragment.class, 3);
        row(recordings, 2).findViewById(R.id.btn_edit_del).performClick();
        // Cancelling leaves the row in place, and the next click opens a new confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        row(recordings, 2).findViewById(R.id.btn_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Deleting 周会 goes through the server, so the test waits for the row to go.
        await(() -> recordings.getAdapter().getItemCount() == 2);
        assertFalse(server.store.records.containsKey("1700000000000"));
        row(recordings, 1).findViewById(R.id.btn_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // The plain draft is removed locally with no wait, leaving one row.
        assertEquals(1, recordings.getAdapter().getItemCount());
        assertEquals(1, LitePal.findAll(NewDraftLitePalBean.class).size());
        // A draft already on the server goes through the server's delete, by its list id.
        row(recordings, 0).findViewById(R.id.btn_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> recordings.getAdapter().getItemCount() == 0);
        // Deleting the linked draft also removes the classify "1" record it points to, so the
        // store ends empty.
        assertTrue(server.store.records.isEmpty());
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
    }

    @Test
    public void aFailedImportDeleteIsNotSentAgainWithTheNext() throws Exception {
        record("1", "1", "一", 1_700_000_000_001L, "1");
        record("1", "1", "二", 1_700_000_000_002L, "1");
        NewDraftLitePalBean linked = draft("二的草稿", "1", 1_700_000_001_000L);
        new Gson().fromJson("{\"listId\":\"1700000000002\",\"listType\":\"1\"}", NewDraftLitePalBean.class).update(linked.getId());
        // Three import rows, newest first: the draft linked to 二 (sort ..._001_000), then 二, then
        // 一.
        RecyclerView imports = loaded(launch(true, "13800000000"), ImportFileFragment.class, 3);
        // Deleting 一, in row 2, fails against the dead address.
        failing(() -> {
            row(imports, 2).findViewById(R.id.btn_edit_del).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        });
        // Row 0 is the linked draft, whose delete reaches the server by its listId. The check
        // below that 一's key survives shows the failed delete was not sent again with it.
        row(imports, 0).findViewById(R.id.btn_edit_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> imports.getAdapter().getItemCount() == 2);
        assertTrue(server.store.records.containsKey("1700000000001"));
        assertFalse(server.store.records.containsKey("1700000000002"));
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
    }

    @Test
    public void theInterpretationListRenamesOnTheServerAndDeletesLocally() throws Exception {
        JsonObject stored = record("1", "3", "口译一", 1_700_000_000_000L, "1");
        // A local interpretation saved in LitePal. It lists as row 0, above the server one.
        new Gson().fromJson("{\"title\":\"本地口译\",\"type\":\"2\",\"path\":\"/x.wav\"}", RecordIntentBean.class).save();
        NewMainActivity main = launch(true, "13800000000");
        RecyclerView interpretations = loaded(main, TransferFragment.class, 2);
        // The server interpretation in row 1 refuses an empty name, just as the recording list
        // does.
        assertTrue(rename(row(interpretations, 1), "").isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        rename(row(interpretations, 1), "口译改");
        await(() -> stored.get("title").getAsString().equals("口译改"));
        row(interpretations, 0).findViewById(R.id.btn_edit_del).performClick();
        // Deleting the local one removes it from LitePal with no server call, so the count drops
        // at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(1, interpretations.getAdapter().getItemCount());
        assertTrue(LitePal.findAll(RecordIntentBean.class).isEmpty());
    }

    @Test
    public void aTappedRowOpensItsPlayer() throws Exception {
        record("1", "2", "周会", 1_700_000_000_000L, "1");
        record("1", "3", "口译一", 1_700_000_000_001L, "1");
        NewMainActivity main = launch(true, "13800000000");
        // ll is the row's clickable body. Tapping it starts an activity instead of opening a
        // dialog.
        row(loaded(main, AIVoiceFragment.class, 1), 0).findViewById(R.id.ll).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.voice.activity.voice.play.PlayActivity", intent.getComponent().getClassName());
        // fileId is "f" plus the record's id, as set up in record().
        assertEquals("f1700000000000", intent.getStringExtra("fileId"));
        assertEquals("周会", intent.getStringExtra("title"));
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        row(loaded(main, TransferFragment.class, 1), 0).findViewById(R.id.ll).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.android.voice.activity.translate.TranslatePlayActivity", intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("historyBean", 0));
        // Constants.clickItem holds the tapped row's bean, whose title matches the tapped record.
        assertEquals("口译一", Constants.clickItem.getTitle());
    }

    @Test
    public void theEditSheetSelectsRenamesTheOneSelectedAndDeletesTheSelection() throws Exception {
        JsonObject first = record("1", "2", "一", 1_700_000_000_001L, "1");
        record("1", "2", "二", 1_700_000_000_002L, "1");
        draft("草稿", "2", 1_700_000_001_000L);
        NewMainActivity main = launch(true, "13800000000");
        // Rows, newest first: the draft, then 二, then 一.
        RecyclerView recordings = loaded(main, AIVoiceFragment.class, 3);
        main.findViewById(R.id.tv_edit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = list(sheet.getWindow().getDecorView());
        await(() -> rows.getAdapter().getItemCount() == 3);
        // Selects row 2, which is 一, the record whose title the sheet's rename changes.
        row(rows, 2).findViewById(R.id.ll).performClick();
        assertEquals("选择1个", ((TextView) sheet.findViewById(R.id.tv_select_num)).getText().toString());
        // With exactly one row selected, ll_exit opens a rename dialog for it.
        sheet.findViewById(R.id.ll_exit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("第一");
        rename.findViewById(R.id.tv_sure).performClick();
        await(() -> first.get("title").getAsString().equals("第一"));
        // Row 0 is added to the selection, making two. ll_exit then opens nothing, as the
        // unchanged dialog count shows.
        row(rows, 0).findViewById(R.id.ll).performClick();
        int shown = ShadowDialog.getShownDialogs().size();
        sheet.findViewById(R.id.ll_exit).performClick();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Deletes both selected rows: 一 on the server and the draft in LitePal.
        sheet.findViewById(R.id.ll_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        assertFalse(server.store.records.containsKey("1700000000001"));
        assertTrue(LitePal.findAll(NewDraftLitePalBean.class).isEmpty());
        // tv_exit closes the sheet. The main list then reloads down to the one row left, 二.
        sheet.findViewById(R.id.tv_exit).performClick();
        await(() -> recordings.getAdapter().getItemCount() == 1);
        assertEquals("二", title(recordings, 0));
    }

    @Test
    public void theEditSheetOverInterpretationsRenamesAndDeletesLocalAndServerOnes() throws Exception {
        JsonObject stored = record("1", "3", "口译一", 1_700_000_000_000L, "1");
        RecordIntentBean local = new Gson().fromJson("{\"title\":\"本地口译\",\"type\":\"2\",\"path\":\"/x.wav\"}", RecordIntentBean.class);
        local.save();
        NewMainActivity main = launch(true, "13800000000");
        ((ViewGroup) main.findViewById(R.id.tabLayout)).getChildAt(2).performClick();
        loaded(main, TransferFragment.class, 2);
        main.findViewById(R.id.tv_edit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rows = list(sheet.getWindow().getDecorView());
        await(() -> rows.getAdapter().getItemCount() == 2);
        // The local interpretation lists first, so row 1 is the server one that is renamed.
        assertEquals("本地口译", title(rows, 0));
        row(rows, 1).findViewById(R.id.ll).performClick();
        sheet.findViewById(R.id.ll_exit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("口译改");
        rename.findViewById(R.id.tv_sure).performClick();
        await(() -> stored.get("title").getAsString().equals("口译改"));
        // Selecting all covers both the local and the server interpretation.
        sheet.findViewById(R.id.ll_check_all).performClick();
        assertEquals("选择2个", ((TextView) sheet.findViewById(R.id.tv_select_num)).getText().toString());
        sheet.findViewById(R.id.ll_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.store.records.isEmpty());
        // The local one is gone from LitePal, and the assertion above shows the server one is gone
        // from the store.
        assertNull(LitePal.find(RecordIntentBean.class, local.getId()));
    }
}
