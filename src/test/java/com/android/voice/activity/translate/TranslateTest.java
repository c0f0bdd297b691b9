/*
 * Robolectric tests of stored interpretation sessions: the home list with paging and its empty
 * state, opening a session in TranslatePlayActivity, playback that highlights and seeks by
 * sentence, sharing as PDF, Word or audio, and the edit sheet's rename and delete. session() seeds
 * a record straight into the StandInServer's store together with the audio and photo files it
 * serves, and registers a 3000 ms duration for the audio URL with ShadowMediaPlayer. Tests reach
 * the player through home() and openFirst(); openFirst keeps the ActivityController in player so
 * tearDown can destroy the player before closing other screens and stopping the server. setUp
 * resets static state so one test's clicks and file roots do not reach the next.
 */
package com.android.voice.activity.translate;

import static com.android.voice.Steps.await;
import static com.android.voice.Steps.launch;
import static com.android.voice.Steps.list;
import static com.android.voice.Steps.next;
import static com.android.voice.Steps.row;
import static com.android.voice.Steps.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.bean.RecordIntentBean;
import com.android.voice.utils.ClickUtil;
import com.android.voice.utils.Constants;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private ActivityController<TranslatePlayActivity> player;

    @Before
    public void setUp() throws Exception {
        server = Steps.server(tmp.newFolder());
        MyApp.setUrlType("0");
        // Static state that would otherwise outlive a test: the last click and the file roots.
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // 0 puts the last click far in the past, so a test's first tap is not dropped as a repeat
        // of an earlier test's tap.
        last.set(null, 0L);
        // FileProvider keeps the roots it parsed per authority in this static map; emptying it
        // makes them be read again against this test's directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        // player stays null in tests that never open a session.
        if (player != null) {
            player.destroy();
        }
        Steps.closeAll();
        server.stop();
    }

    /** A stored interpretation session of user 1, with its audio and one photo served by the stand-in. */
    private void session(String id, String title) throws Exception {
        // The audio is plain text bytes; the audio-share test compares the shared file with them
        // exactly.
        Files.write(server.store.file(id + ".wav").toPath(), ("RIFF audio of " + id).getBytes(StandardCharsets.UTF_8));
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("userId", "1");
        record.addProperty("classify", "3");
        // sort equals the id; the listing test expects the highest id first among server sessions.
        record.addProperty("sort", id);
        record.addProperty("title", title);
        record.addProperty("type", "1");
        // The server serves files from its store under files/, the same form used for the photo
        // below.
        record.addProperty("filePath", server.url() + "files/" + id + ".wav");
        Files.copy(new File("src/main/res/mipmap-xxhdpi/iv_cn.png").toPath(), server.store.file(id + ".png").toPath());
        // Times are in milliseconds: the photo at 500 falls inside the first segment (bg 0, ed
        // 1000), and the player shows it right after that segment and before the second, which
        // runs from 1000 to 2500.
        record.addProperty("content", "{\"recordStart\":\"2024-05-06 10:00\",\"recordTime\":\"00:00:03\",\"images\":[{\"image\":\""
                + server.url() + "files/" + id + ".png\",\"time\":\"500\"}]}");
        record.addProperty("model", "[{\"text\":\"大家好。\",\"translate\":\"Hello everyone.\",\"bg\":0,\"ed\":1000},"
                + "{\"text\":\"今天开会。\",\"translate\":\"Meeting today.\",\"bg\":1000,\"ed\":2500}]");
        server.store.records.put(id, record);
        // The duration is registered under the same URL the player will load, so its progress bar
        // gets a maximum of 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record.get("filePath").getAsString()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** The interpretation home, opened from the main screen of a signed-in user. */
    private TranslateAIVoiceActivity home() throws Exception {
        NewMainActivity main = launch(true, "13800000000");
        main.findViewById(R.id.ll_transfer).performClick();
        TranslateAIVoiceActivity activity = next(main, TranslateAIVoiceActivity.class);
        // Loading has ended once either a row or the empty view shows.
        await(() -> list(activity.getWindow().getDecorView()).getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        return activity;
    }

    private TranslatePlayActivity openFirst() throws Exception {
        TranslateAIVoiceActivity home = home();
        // The tapped row's ll view starts the player; the intent is taken from the home screen's
        // started activities rather than run, so it can be checked and then built with a
        // controller.
        row(list(home.getWindow().getDecorView()), 0).findViewById(R.id.ll).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("historyBean", 0));
        // Keeping the controller lets tearDown or a test destroy this player; idling afterwards
        // lets work posted during setup run.
        player = Robolectric.buildActivity(TranslatePlayActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return player.get();
    }

    @Test
    public void listsLocalThenServerSessionsOrShowsTheEmptyState() throws Exception {
        // With an empty store the home shows its empty view and hides the edit button.
        TranslateAIVoiceActivity empty = home();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.tv_edit).getVisibility());

        // Eleven server sessions titled 会议1 to 会议11, plus one local record.
        for (int i = 1; i <= 11; i++) {
            session(String.valueOf(1000 + i), "会议" + i);
        }
        RecordIntentBean local = new RecordIntentBean();
        local.setTitle("本地会话");
        local.setType("2");
        local.save();
        TranslateAIVoiceActivity activity = home();
        RecyclerView list = list(activity.getWindow().getDecorView());
        // The first page shows 11 rows: the local record first and 10 server sessions starting at
        // the highest id, so 会议11 is row 1; loading more adds the last server session for 12.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("本地会话", title(list, 0));
        assertEquals("会议11", title(list, 1));
        ((SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_edit).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void aTappedSessionOpensWithItsTextAndTranslation() throws Exception {
        session("1001", "周会");
        TranslatePlayActivity play = openFirst();
        // After opening, the static Constants.clickItem holds the tapped record.
        assertEquals("1001", Constants.clickItem.getId());
        assertEquals("周会", ((TextView) play.findViewById(R.id.tv_old_title)).getText().toString());
        String text = ((EditText) play.findViewById(R.id.tv_old_content)).getText().toString();
        // Each segment shows its text and translation on two lines, separated by a blank line; the
        // r0x_old marker for the 500 ms photo sits after the first segment.
        assertTrue(text, text.startsWith("大家好。\nHello everyone.\n\nr0x_old\n\n今天开会。\nMeeting today."));
        await(() -> spanAt(play, "r0x_old", ImageSpan.class) != null);
    }

    /** The span of the given type that starts where the text first has s in tv_old_content. */
    private static <T> T spanAt(TranslatePlayActivity play, String s, Class<T> type) {
        Spanned text = ((EditText) play.findViewById(R.id.tv_old_content)).getText();
        // indexOf gives the first occurrence, or -1 when s is absent; no span starts at -1, so
        // null is returned then as well as when no span of the type starts there.
        for (T span : text.getSpans(0, text.length(), type)) {
            if (text.getSpanStart(span) == text.toString().indexOf(s)) {
                return span;
            }
        }
        return null;
    }

    /** Lets the 200 ms progress timer run and its updates reach the screen. */
    private static void tick() throws Exception {
        ShadowLooper.idleMainLooper();
        // The real 300 ms sleep covers more than one 200 ms timer period; the second idle runs the
        // updates it posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playsFollowsPlaybackAndSeeksToATappedSentence() throws Exception {
        session("1001", "周会");
        TranslatePlayActivity play = openFirst();
        ProgressBar progress = play.findViewById(R.id.progressbar);
        assertEquals(3000, progress.getMax());
        play.findViewById(R.id.iv_record).performClick();
        // 500 ms of looper time plays the first half second; the progress must be within 100 of
        // 500 and the first sentence (0 to 1000 ms) highlighted.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        tick();
        assertEquals(500, progress.getProgress(), 100);
        assertNotNull(spanAt(play, "大家好。", BackgroundColorSpan.class));

        // Clicking the second sentence's span seeks to its bg of 1000 ms, shown as 00:00:01, and
        // moves the highlight to it.
        spanAt(play, "今天开会。", ClickableSpan.class).onClick(play.findViewById(R.id.tv_old_content));
        tick();
        assertEquals(1000, progress.getProgress(), 100);
        assertEquals("00:00:01", ((TextView) play.findViewById(R.id.tv_start_time)).getText().toString());
        assertNotNull(spanAt(play, "今天开会。", BackgroundColorSpan.class));
        // The second tap pauses, so another 1000 ms of looper time leaves the progress at 1000.
        play.findViewById(R.id.iv_record).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        tick();
        assertEquals(1000, progress.getProgress(), 100);
    }

    /** Shares through the sheet option and returns the file handed to WeChat. */
    private static File share(TranslatePlayActivity play, int option) throws Exception {
        // addExternalDir gives the environment an external storage directory for the export.
        ShadowEnvironment.addExternalDir("sdcard");
        // The target package is installed so the share intent can be addressed to it.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(play.getPackageManager()).installPackage(wechat);
        play.findViewById(R.id.iv_share).performClick();
        // Two seconds of looper time let the sheet, and after the tap the export, finish their
        // posted work; the started activity is still polled for since the export may end later.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        await(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent sent = shadowOf(play).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        String name = ((android.net.Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        // Audio shares come from MyApp.saveFile and documents from the app path; the name is the
        // last segment of the shared URI.
        File dir = option == R.id.ll_voice ? MyApp.saveFile : new File(com.android.voice.utils.FileUtils.getAppPath(play));
        return new File(dir, name);
    }

    @Test
    public void sharesTheSessionAsAPdfWithItsText() throws Exception {
        session("1001", "周会");
        TranslatePlayActivity play = openFirst();
        // Waiting for the photo's ImageSpan first means the image is loaded before the export, so
        // page 0 has an image XObject.
        await(() -> spanAt(play, "r0x_old", ImageSpan.class) != null);
        File pdf = share(play, R.id.ll_pdf);
        assertEquals("周会.pdf", pdf.getName());
        try (PDDocument document = PDDocument.load(pdf)) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("周会") && text.contains("大家好。") && text.contains("Meeting today."));
            assertTrue(document.getPage(0).getResources().getXObjectNames().iterator().hasNext());
        }
    }

    /** The second photo has no address and never loads; the text after it still goes into the PDF. */
    @Test
    public void aPdfKeepsTheTextAfterAPhotoThatDidNotLoad() throws Exception {
        session("1001", "周会");
        JsonObject record = server.store.records.get("1001");
        // content has a single ]}, at its end, so this appends a second photo with an empty
        // address at 1500 ms; model has a single ], so a third segment from 2500 to 3000 ms is
        // appended.
        record.addProperty("content", record.get("content").getAsString().replace("]}",
                ",{\"image\":\"\",\"time\":\"1500\"}]}"));
        record.addProperty("model", record.get("model").getAsString().replace("]",
                ",{\"text\":\"散会。\",\"translate\":\"Bye.\",\"bg\":2500,\"ed\":3000}]"));
        TranslatePlayActivity play = openFirst();
        await(() -> spanAt(play, "r0x_old", ImageSpan.class) != null);
        try (PDDocument document = PDDocument.load(share(play, R.id.ll_pdf))) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("Meeting today.") && text.contains("散会。") && text.contains("Bye."));
        }
    }

    /** Opens a session with no segments and no content, then one of type 2 with an untimed segment. */
    @Test
    public void opensSessionsWithoutSegmentsOrWithAnUntimedOne() throws Exception {
        session("1001", "空会");
        // Without model and content the session has neither segments nor photos, yet the title
        // still shows.
        server.store.records.get("1001").remove("model");
        server.store.records.get("1001").remove("content");
        assertEquals("空会", ((TextView) openFirst().findViewById(R.id.tv_old_title)).getText().toString());
        // openFirst overwrites player, so the first one is destroyed here; tearDown only destroys
        // the last.
        player.destroy();
        session("1002", "Weekly");
        // Row 0 is now 1002, the higher id, whose single segment has bg but no ed.
        server.store.records.get("1002").addProperty("type", "2");
        server.store.records.get("1002").addProperty("model", "[{\"text\":\"Hello.\",\"translate\":\"你好\",\"bg\":0}]");
        String text = ((EditText) openFirst().findViewById(R.id.tv_old_content)).getText().toString();
        // The text and translation still show, and the photo marker from content remains.
        assertTrue(text, text.startsWith("Hello.\n你好") && text.contains("r0x_old"));
    }

    @Test
    public void sharesTheSessionAsAWordDocument() throws Exception {
        session("1001", "周会");
        TranslatePlayActivity play = openFirst();
        await(() -> spanAt(play, "r0x_old", ImageSpan.class) != null);
        File docx = share(play, R.id.ll_word);
        assertEquals("周会.docx", docx.getName());
        try (ZipFile zip = new ZipFile(docx)) {
            String body = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // Segments appear as whole text runs in document.xml, and the r0x_old marker must not
            // reach the document; image1.png is the embedded photo.
            assertTrue(body, body.contains(">大家好。<") && body.contains(">Meeting today.<") && !body.contains("x_old"));
            assertNotNull(zip.getEntry("word/media/image1.png"));
        }
    }

    @Test
    public void sharesTheAudioDownloadedFromTheServer() throws Exception {
        session("1001", "周会");
        File wav = share(openFirst(), R.id.ll_voice);
        assertEquals("周会.wav", wav.getName());
        // The shared file holds exactly the bytes session() wrote, so it was downloaded from the
        // server and named after the session title.
        assertEquals("RIFF audio of 1001", new String(Files.readAllBytes(wav.toPath()), StandardCharsets.UTF_8));
    }

    /** Opens the edit sheet of the home screen once it lists count sessions. */
    private static android.app.Dialog editSheet(TranslateAIVoiceActivity home, int count) throws Exception {
        home.findViewById(R.id.tv_edit).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet loads its own list, so its row count is polled.
        await(() -> list(sheet.getWindow().getDecorView()).getAdapter().getItemCount() == count);
        return sheet;
    }

    /** The sheet also lists a local record without a type whose content is not JSON. */
    @Test
    public void deletingWithNothingSelectedAsksForASelection() throws Exception {
        session("1001", "周会");
        RecordIntentBean local = new RecordIntentBean();
        local.setTitle("本地会话");
        local.setPhotoJson("录音中");
        local.save();
        // Two rows: the local record listed first, then 1001.
        android.app.Dialog sheet = editSheet(home(), 2);
        assertEquals("本地会话", title(list(sheet.getWindow().getDecorView()), 0));
        // Deleting with nothing checked only shows a toast; the server record is left alone.
        sheet.findViewById(R.id.ll_del).performClick();
        assertEquals("请选择删除选项", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.records.containsKey("1001"));
    }

    @Test
    public void theEditSheetRenamesOneAndDeletesTheSelection() throws Exception {
        session("1001", "周会");
        session("1002", "周报");
        RecordIntentBean local = new RecordIntentBean();
        local.setTitle("本地会话");
        local.setType("2");
        local.save();
        // Three rows: the local record, then 1002 and 1001, so row 1 is 1002, the record the
        // rename must change.
        android.app.Dialog sheet = editSheet(home(), 3);
        RecyclerView rows = list(sheet.getWindow().getDecorView());
        row(rows, 1).performClick();
        assertEquals("选择1个", ((TextView) sheet.findViewById(R.id.tv_select_num)).getText().toString());
        // With exactly one row selected, ll_exit opens a rename dialog for it.
        sheet.findViewById(R.id.ll_exit).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("新周报");
        rename.findViewById(R.id.tv_sure).performClick();
        await(() -> "新周报".equals(server.store.records.get("1002").get("title").getAsString()));

        // Check all selects all three rows; after confirming, server and local records are both
        // gone and the counter drops to 0.
        sheet.findViewById(R.id.ll_check_all).performClick();
        assertEquals("选择3个", ((TextView) sheet.findViewById(R.id.tv_select_num)).getText().toString());
        sheet.findViewById(R.id.ll_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(server.store.records.isEmpty());
        assertTrue(LitePal.findAll(RecordIntentBean.class).isEmpty());
        assertEquals("选择0个", ((TextView) sheet.findViewById(R.id.tv_select_num)).getText().toString());
    }
}
