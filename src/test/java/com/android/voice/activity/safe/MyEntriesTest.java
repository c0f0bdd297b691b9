/*
 * Robolectric UI tests for the account, about and feedback screens reached from the main screen,
 * each run against a StandInServer rooted in a fresh temporary folder. setUp starts that server
 * and launches the main screen for the phone number 13812345678. Each test taps a menu entry,
 * takes the started screen with next, and checks texts, dialogs, toasts, stored login info or
 * started intents. tearDown closes what Steps opened and then stops the server. Some steps wait on
 * purpose: await polls for results that arrive after a click, and the feedback tests let real or
 * looper time pass because of tap debouncing.
 */
package com.android.voice.activity.safe;

import static com.android.voice.Steps.await;
import static com.android.voice.Steps.launch;
import static com.android.voice.Steps.next;
import static com.android.voice.Steps.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.activity.loginoneclick.view.OneKeyLoginActivity;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.utils.PrefsHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.king.app.updater.service.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyEntriesTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards; it holds the server's
     * files and the gallery pictures handed to the feedback screen.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        // newFolder gives the server an empty directory of its own; server.store later writes
        // update and APK files into it.
        server = Steps.server(tmp.newFolder());
        main = launch(true, "13812345678");
    }

    @After
    public void tearDown() {
        Steps.closeAll();
        server.stop();
    }

    /**
     * Reads the text of a view inside a dialog or an activity. Any other holder fails the Activity
     * cast, a view that is not a TextView fails the second cast, and an id absent from the layout
     * gives a NullPointerException.
     */
    private static String text(Object holder, int id) {
        android.view.View view = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((android.app.Activity) holder).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    @Test
    public void accountShowsMaskedPhoneAndLogsOutToTheLogin() {
        main.findViewById(R.id.ll_acount).performClick();
        SafeActivity safe = next(main, SafeActivity.class);
        // The number from setUp, 13812345678, keeps its first three and last four digits and hides
        // the middle four: 138 + **** + 5678.
        assertEquals("138****5678", text(safe, R.id.tv_phone));
        safe.findViewById(R.id.rl2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确定注销", text(dialog, R.id.tv_content));
        // Cancelling the account-removal prompt must leave the login in place, which the next
        // assertion checks.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertTrue(PrefsHelper.getLoginInfo() != null);
        safe.findViewById(R.id.tv_logout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出", text(dialog, R.id.tv_content));
        // Confirming the logout prompt clears the stored login and finishes both screens; the last
        // next call then takes the one-key login screen started from safe.
        dialog.findViewById(R.id.tv_sure).performClick();
        assertNull(PrefsHelper.getLoginInfo());
        assertTrue(main.isFinishing() && safe.isFinishing());
        next(safe, OneKeyLoginActivity.class);
    }

    @Test
    public void aboutReportsTheNewestVersion() throws Exception {
        main.findViewById(R.id.ll_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.rl1).performClick();
        // With no update file in the server store the check finds nothing newer than 1.0; await
        // polls because the toast appears after the click returns, not during it.
        await(() -> "当前已是最新版本。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aboutOffersAndDownloadsTheUpdateTheServerHolds() throws Exception {
        // The update check reads update/app_voiceking_android.json from the store; its file field
        // names the APK the download fetches, and isForceUpdate 1 is why the cancel button below
        // must be GONE.
        byte[] apk = "new release".getBytes(StandardCharsets.UTF_8);
        Files.write(server.store.file("voice-2.apk").toPath(), apk);
        // Files.write does not create parent directories, so the update folder is made first.
        server.store.file("update").mkdirs();
        Files.write(server.store.file("update/app_voiceking_android.json").toPath(), ("{\"version\":\"2\",\"versionName\":\"1.1\","
                + "\"isForceUpdate\":1,\"updateDescription\":\"修复问题\",\"file\":\"voice-2.apk\"}").getBytes(StandardCharsets.UTF_8));
        main.findViewById(R.id.ll_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        about.findViewById(R.id.rl1).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // versionName 1.1 is shown with a v prefix.
        assertEquals("v1.1", text(dialog, R.id.tvVersionNew));
        assertEquals("修复问题", text(dialog, R.id.tvDialogContent));
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.btnDialogCancel).getVisibility());
        dialog.findViewById(R.id.btnDialogConfirm).performClick();
        assertEquals("后台更新中...", ShadowToast.getTextOfLatestToast());
        // Robolectric records started services without running them, so the download intent is
        // taken here and the service is built and started by hand with it; startCommand passes
        // flags 0 and start id 1.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // A one-element array lets the lambda store the intent it found, since a captured local
        // must be effectively final.
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file is the first entry of the apk external directory; matching its bytes
        // to those written above shows it came from the server.
        File[] downloaded = RuntimeEnvironment.getApplication().getExternalFilesDir("apk").listFiles();
        assertArrayEquals(apk, Files.readAllBytes(downloaded[0].toPath()));
    }

    @Test
    public void feedbackChecksTypeAndContactThenSubmits() throws Exception {
        main.findViewById(R.id.ll_question).performClick();
        QuestReportActivity quest = next(main, QuestReportActivity.class);
        // Posting with no problem type picked is refused with a toast before the contact is
        // checked.
        quest.findViewById(R.id.tv_post).performClick();
        assertEquals("请输入问题类型", ShadowToast.getTextOfLatestToast());
        quest.findViewById(R.id.checked2).performClick();
        // Each sleep keeps the next tap on tv_post outside the debounce window of the previous
        // one.
        sleep();
        // 12345 is neither a phone number nor an email address, so the post is refused again.
        type(quest, R.id.et_phone, "12345");
        quest.findViewById(R.id.tv_post).performClick();
        assertEquals("请输入正确手机号或邮箱", ShadowToast.getTextOfLatestToast());
        sleep();
        type(quest, R.id.et_phone, "user@mail.example");
        quest.findViewById(R.id.tv_post).performClick();
        // One second of looper time lets the submission's result reach the main thread and show
        // its toast.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    /** The submit button ignores taps within a second of the last one. */
    private static void sleep() throws InterruptedException {
        Thread.sleep(1000);
    }

    @Test
    public void feedbackTakesUpToFourPhotosFromTheGallery() throws Exception {
        main.findViewById(R.id.ll_question).performClick();
        QuestReportActivity quest = next(main, QuestReportActivity.class);
        RecyclerView grid = quest.findViewById(R.id.recycle);
        // Without the storage permissions the first tap on the add cell shows the permission
        // explainer; declining leaves the grid as it was.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", text(dialog, R.id.iv_title));
        dialog.findViewById(R.id.tv_no_agree).performClick();
        // Granting both the storage and the media-images permission lets the second tap go on to
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        // The picker ignores taps in its first 600 ms of uptime.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(quest).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Four file URIs: newRawUri holds 1.png and the loop adds 2.png to 4.png.
        ClipData photos = ClipData.newRawUri(null, Uri.fromFile(tmp.newFile("1.png")));
        for (int i = 2; i <= 4; i++) {
            photos.addItem(new ClipData.Item(Uri.fromFile(tmp.newFile(i + ".png"))));
        }
        Intent picked = new Intent();
        picked.setClipData(photos);
        shadowOf(quest).receiveResult(pick, Activity.RESULT_OK, picked);
        // Both counts are awaited: the adapter holds four items and the RecyclerView has laid out
        // four children, so getChildAt(3) below exists.
        await(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        grid.getChildAt(3).findViewById(R.id.iv_photo).performClick();
        assertEquals("最多选4张图片或视频", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
        assertEquals(4, grid.getAdapter().getItemCount());
    }

}
