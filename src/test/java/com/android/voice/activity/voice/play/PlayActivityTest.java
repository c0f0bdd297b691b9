/*
 * Robolectric tests that drive PlayActivity against record 101, which PlayFixture places on a
 * local StandInServer. They check what the read-only list, the edit list and the tidied list show,
 * and what reaches the server. Each test gets a fresh fixture in setUp, opens the activity with
 * fixture.open(), then acts only through views and the static helpers click, row, text and data,
 * which flush the main looper so posted work has run before the asserts. Most positions asserted
 * below follow from the fixture's four segments: the two role-1 segments form one paragraph, the
 * photo at 2000 ms follows it, then come 李雷's sentence and the last role-1 sentence.
 */
package com.android.voice.activity.voice.play;

import static com.android.voice.activity.voice.play.PlayFixture.click;
import static com.android.voice.activity.voice.play.PlayFixture.data;
import static com.android.voice.activity.voice.play.PlayFixture.row;
import static com.android.voice.activity.voice.play.PlayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.MyApp;
import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.adapter.PlayAdapter;
import com.android.voice.adapter.PlayShareAdapter;
import com.android.voice.bean.KeyWordsBean;
import com.android.voice.bean.PhotoRectifyBean;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RemarkBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.flow.TagFlowLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The 2400dp-tall screen is there so that rows as far down as position 9 have bound view holders,
 * since row() relies on findViewHolderForAdapterPosition, which returns null for a position that
 * is not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PlayActivityTest {
    /**
     * Holds the server's store and the test images; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PlayFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own folder, so records changed by one test never reach the next.
        fixture = new PlayFixture(tmp.newFolder());
    }

    @After
    public void tearDown() {
        // Stops the server and resets the Rx hooks, so the immediate IO scheduler does not leak
        // into later tests.
        fixture.stop();
    }

    @Test
    public void openingShowsSpeakersTextPhotoSummaryPlaceAndKeywords() {
        PlayActivity activity = fixture.open();
        // Read-only layout: location (0), keyword tags (1), summary (2), 说话人1 with both of its
        // first segments joined (3, 4), the photo (5), 李雷 (6, 7), then 说话人1 again (8, 9), which
        // makes ten rows.
        RecyclerView list = activity.findViewById(R.id.ai_recycler);
        assertEquals("周会", ((TextView) activity.findViewById(R.id.et_ai_title)).getText().toString());
        assertEquals("北京-海淀", text(list, 0, R.id.tv_location));
        // One tag for each entry of the fixture's keywords array ["预算","同意"].
        assertEquals(2, ((TagFlowLayout) row(list, 1).findViewById(R.id.flowLayout)).getChildCount());
        // The fixture's remark is the topic, a blank line, then the text; only the text after the
        // blank line is shown.
        assertEquals("今天讨论预算。", text(list, 2, R.id.tv_remark));
        // Role 1 has no name in the fixture, so it is shown as 说话人1.
        assertEquals("说话人1", text(list, 3, R.id.tv_role));
        assertEquals("大家好，今天讨论预算。", text(list, 4, R.id.tv_content));
        assertTrue(data(list).get(5) instanceof ImageBean);
        assertEquals("李雷", text(list, 6, R.id.tv_role));
        assertEquals("嗯，我同意。", text(list, 7, R.id.tv_content));
        assertEquals(10, data(list).size());
    }

    @Test
    public void tappingASentenceSeeksPlaysAndHighlightsIt() {
        PlayActivity activity = fixture.open();
        RecyclerView list = activity.findViewById(R.id.ai_recycler);
        // Row 7 is 李雷's sentence, whose segment runs from 3000 to 4000 ms.
        TextView sentence = row(list, 7).findViewById(R.id.tv_content);
        ((Spanned) sentence.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(sentence);
        ShadowLooper.idleMainLooper();
        // The span seeks to the segment start, so the start reads 00:00:03. The end is the 6000 ms
        // duration that the fixture's media info gives every source.
        assertEquals("00:00:06", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(R.mipmap.iv_start_record, shadowOf(((ImageView) activity.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());
        // The row is read again after the looper ran, so the check sees whatever view holder is
        // bound now.
        sentence = row(list, 7).findViewById(R.id.tv_content);
        // One background span within the first six characters, which are the whole of 嗯，我同意。.
        assertEquals(1, ((Spanned) sentence.getText()).getSpans(0, 6, BackgroundColorSpan.class).length);
        // Clicking the record button flips its icon to the other mipmap.
        click(activity.findViewById(R.id.iv_record));
        assertEquals(R.mipmap.iv_stop_record, shadowOf(((ImageView) activity.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editSplitMergeUndoAndRedo() {
        PlayActivity activity = fixture.open();
        // Edit layout: summary (0), 说话人1 (1), its text (2), photo (3), 李雷 (4, 5), 说话人1 (6, 7),
        // eight rows with no location or keyword rows.
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        ((EditText) row(edit, 2).findViewById(R.id.et_content)).getText().insert(2, "们");
        // The looper is idled after every edit, so any work posted by the edit runs before the
        // bean is read.
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，今天讨论预算。", ((TextBean) data(edit).get(2)).getContent().toString());
        ((EditText) row(edit, 2).findViewById(R.id.et_content)).getText().insert(5, "\n");
        // A line break at index 5, right after 大家们好，, splits the paragraph. The head stays at 2, a
        // new 说话人1 role row takes 3 and the tail takes 4, which pushes the photo to 5.
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，", ((TextBean) data(edit).get(2)).getContent().toString());
        assertEquals("说话人1", ((RoleBean) data(edit).get(3)).getName());
        assertEquals("今天讨论预算。", ((TextBean) data(edit).get(4)).getContent().toString());
        // Delete with the cursor at the start of the tail joins it back onto the paragraph above
        // and removes the role row that the split added.
        EditText second = row(edit, 4).findViewById(R.id.et_content);
        second.setSelection(0);
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，今天讨论预算。", ((TextBean) data(edit).get(2)).getContent().toString());
        assertTrue(data(edit).get(3) instanceof ImageBean);
        // Three undos reverse the merge, the split and the typed 们, in that order, which brings
        // back the eight original rows.
        for (int i = 0; i < 3; i++) {
            click(activity.findViewById(R.id.iv_last_repeal));
        }
        assertEquals("大家好，今天讨论预算。", text(edit, 2, R.id.et_content));
        assertEquals(8, data(edit).size());
        // Redo replays in the same order: the first two give back 们 and the split, and the third
        // gives back the merge.
        click(activity.findViewById(R.id.iv_next_repeal));
        click(activity.findViewById(R.id.iv_next_repeal));
        assertEquals("大家们好，", text(edit, 2, R.id.et_content));
        assertEquals("今天讨论预算。", text(edit, 4, R.id.et_content));
        click(activity.findViewById(R.id.iv_next_repeal));
        assertEquals("大家们好，今天讨论预算。", text(edit, 2, R.id.et_content));
    }

    @Test
    public void enterAtTheEndAndDeletingASelectionKeepTheText() {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        EditText first = row(edit, 2).findViewById(R.id.et_content);
        // A line break appended at the very end splits nothing off, so the following insert still
        // edits the single text of row 2.
        first.getText().append("\n");
        ShadowLooper.idleMainLooper();
        ((EditText) row(edit, 2).findViewById(R.id.et_content)).getText().insert(2, "们");
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，今天讨论预算。", ((TextBean) data(edit).get(2)).getContent().toString());
        // Row 5 is 李雷's 嗯，我同意。; deleting the selected range 1 to 3 removes "，我" and leaves 嗯同意。,
        // which must reach the first entry of the bean's list.
        EditText sentence = row(edit, 5).findViewById(R.id.et_content);
        sentence.setSelection(1, 3);
        sentence.getText().delete(1, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("嗯同意。", ((TextBean) data(edit).get(5)).getList().get(0).getText());
    }

    @Test
    public void aSummaryWithOneLineBreakShowsWholeAndTakesTyping() {
        // A summary with one line break instead of the blank line: only the part after the break
        // is shown and edited.
        fixture.server.store.records.get("101").addProperty("remark", "会议主题：预算\n今天讨论预算。");
        PlayActivity activity = fixture.open();
        // Switching to the tidy-up tab and starting it builds the tidied list.
        click(activity.findViewById(R.id.tv_tab_regularity));
        click(activity.findViewById(R.id.tv_start_regularity));
        assertEquals("今天讨论预算。", text(activity.findViewById(R.id.ai_regularity_recycler), 0, R.id.tv_remark));
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        EditText remark = row(edit, 0).findViewById(R.id.et_remark);
        assertEquals("今天讨论预算。", remark.getText().toString());
        // No looper idle here, so the RemarkBean has to follow the text as it is typed.
        remark.getText().clear();
        remark.getText().append("新");
        assertEquals("新", ((RemarkBean) data(edit).get(0)).getRemark());
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aPhotoRowBoundAgainDropsItsEarlierLoad() throws Exception {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.tv_tab_regularity));
        click(activity.findViewById(R.id.tv_start_regularity));
        click(activity.findViewById(R.id.iv_ai_edit));
        // The same check runs on the edit list and on the tidied list.
        for (int id : new int[]{R.id.ai_edit_recycler, R.id.ai_regularity_recycler}) {
            RecyclerView list = activity.findViewById(id);
            RecyclerView.Adapter adapter = list.getAdapter();
            int photo = 0;
            // Finds the first photo row in this list.
            while (!(data(list).get(photo) instanceof ImageBean)) {
                photo++;
            }
            ImageBean bean = (ImageBean) data(list).get(photo);
            String missing = bean.getBean().getImage();
            // The file is named after the list id because TemporaryFolder.newFile fails when the
            // name already exists, and the loop runs twice.
            File png = tmp.newFile(id + ".png");
            ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
            // The row starts loading a picture, then shows the photo again without one; a second
            // row loads the same picture to show when that load has come.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 2), other = adapter.createViewHolder(list, 2);
            bean.getBean().setImage(png.getPath());
            adapter.bindViewHolder(row, photo);
            adapter.bindViewHolder(other, photo);
            bean.getBean().setImage(missing);
            adapter.bindViewHolder(row, photo);
            ImageView loaded = other.itemView.findViewById(R.id.iv_photo);
            // Polls up to 500 times with 10 ms sleeps, about five seconds, idling the looper each
            // time so the finished load can be delivered.
            for (int i = 0; i < 500 && loaded.getDrawable() == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(loaded.getDrawable());
            // The first holder's earlier load of the same picture must not land after it was
            // rebound without one.
            assertNull(((ImageView) row.itemView.findViewById(R.id.iv_photo)).getDrawable());
        }
    }

    @Test
    public void renamingASpeakerRenamesAllItsRowsOrJustOne() {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        // Row 1 is the first 说话人1 role row; tapping its ll opens the rename dialog.
        click(row(edit, 1).findViewById(R.id.ll));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("王老师");
        click(dialog.findViewById(R.id.tv_sure));
        // The new name reaches every role-1 row (1 and 6) and leaves 李雷's row at 4 unchanged.
        assertEquals("王老师", ((RoleBean) data(edit).get(1)).getName());
        assertEquals("李雷", ((RoleBean) data(edit).get(4)).getName());
        assertEquals("王老师", ((RoleBean) data(edit).get(6)).getName());
        // One undo reverts the rename, and the check reads it from row 6's view.
        click(activity.findViewById(R.id.iv_last_repeal));
        assertEquals("说话人1", text(edit, 6, R.id.tv_role));
    }

    @Test
    public void rotatingAndDeletingAPhotoCanBeUndone() throws Exception {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        // Row 3 is the photo in the edit list; tapping it opens the photo dialog.
        click(row(edit, 3).findViewById(R.id.iv_photo));
        android.app.Dialog photo = ShadowDialog.getLatestDialog();
        click(photo.findViewById(R.id.ll_right_rotate));
        click(photo.findViewById(R.id.tv_save));
        // One right turn and save store rotation "90", and the undo below restores "0".
        assertEquals("90", ((ImageBean) data(edit).get(3)).getBean().getRota());
        click(activity.findViewById(R.id.iv_last_repeal));
        assertEquals("0", ((ImageBean) data(edit).get(3)).getBean().getRota());
        Thread.sleep(2100);
        click(row(edit, 3).findViewById(R.id.iv_photo));
        // Delete, then confirm: the photo row goes away, leaving 7 rows with 李雷's role row moved
        // up to 3.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_del));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(7, data(edit).size());
        assertTrue(data(edit).get(3) instanceof RoleBean);
        click(activity.findViewById(R.id.iv_last_repeal));
        assertTrue(data(edit).get(3) instanceof ImageBean);
    }

    @Test
    public void savedEditsComeBackFromTheServer() {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        ((EditText) row(edit, 7).findViewById(R.id.et_content)).getText().insert(0, "好，");
        ShadowLooper.idleMainLooper();
        // Row 4 is 李雷's role row, renamed through the dialog.
        click(row(edit, 4).findViewById(R.id.ll));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("韩梅梅");
        click(dialog.findViewById(R.id.tv_sure));
        ((EditText) activity.findViewById(R.id.et_ai_title)).setText("预算周会");
        // After saving, the read-only list shows the saved content: the renamed role at 6, the
        // edited sentence at 9, and the new title in the server's record.
        click(activity.findViewById(R.id.iv_out_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.ai_recycler);
        assertEquals("韩梅梅", text(list, 6, R.id.tv_role));
        assertEquals("好，那就这样定了。", text(list, 9, R.id.tv_content));
        assertEquals("预算周会", fixture.server.store.records.get("101").get("title").getAsString());
    }

    @Test
    public void leavingWithEditsAsksAndSaves() {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        // Row 5 is 嗯，我同意。; deleting index 1 removes the comma.
        EditText sentence = row(edit, 5).findViewById(R.id.et_content);
        sentence.setSelection(2);
        sentence.getText().delete(1, 2);
        ShadowLooper.idleMainLooper();
        // With unsaved edits, return opens a dialog instead of finishing; confirming it saves to
        // the server and then finishes.
        click(activity.findViewById(R.id.iv_return));
        assertTrue(!activity.isFinishing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertTrue(activity.isFinishing());
        assertTrue(fixture.server.store.records.get("101").get("paragraphs").toString().contains("\"嗯我同意。\""));
    }

    @Test
    public void aiTidyUpShowsOneTidiedParagraphPerTurn() {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.tv_tab_regularity));
        click(activity.findViewById(R.id.tv_start_regularity));
        // The tidied list starts with the summary at 0, then each turn as a role row followed by
        // its text, which puts 李雷's turn at 4 and 5.
        RecyclerView old = activity.findViewById(R.id.ai_regularity_recycler);
        assertEquals("今天讨论预算。", text(old, 0, R.id.tv_remark));
        assertEquals("大家好，今天讨论预算。", text(old, 2, R.id.tv_content));
        assertEquals("李雷", text(old, 4, R.id.tv_role));
        // 我同意。 here, against 嗯，我同意。 in the transcript, shows that this list uses the tidied text.
        assertEquals("我同意。", text(old, 5, R.id.tv_content));
        assertEquals("那就这样定了。", text(old, 7, R.id.tv_content));
    }

    @Test
    public void sharingDrawsTheTranscriptAndHandsItToWechat() {
        PlayActivity activity = fixture.open();
        // Without the package com.tencent.mm installed, sharing only shows a toast.
        click(activity.findViewById(R.id.iv_share));
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        click(activity.findViewById(R.id.iv_share));
        // The share is an ACTION_SEND to that package. Its stream is a content URI whose last
        // segment is 周会.png percent-encoded, the title-named image written to MyApp.saveFile.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.android.voice.provider/files/voice/%E5%91%A8%E4%BC%9A.png", uri.toString());
        assertTrue(new File(MyApp.saveFile, "周会.png").length() > 0);
        // A null file gives the failure toast instead of an intent.
        PlayActivity.shareWechatFriend(activity, null);
        assertEquals("文件生成失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOfflineDraftOnlyPlaysItsRecording() throws Exception {
        File local = tmp.newFile("draft.wav");
        // An empty fileId with a local path opens a draft that has no server record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class).putExtra("fileId", "")
                .putExtra("title", "草稿").putExtra("path", local.getAbsolutePath()).putExtra("type", "1").putExtra("startType", "2");
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The end time again comes from the fixture's 6000 ms media info, which covers any source.
        assertEquals("00:00:06", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());
        // In a draft the edit button leaves the edit list hidden, and the server log holds no line
        // containing audioKing.
        click(activity.findViewById(R.id.iv_ai_edit));
        assertEquals(View.GONE, activity.findViewById(R.id.ai_edit_recycler).getVisibility());
        assertTrue(fixture.server.log.stream().noneMatch(line -> line.contains("audioKing")));
    }

    @Test
    public void rowsBoundAgainShowTheirOwnPhotoSummaryAndKeywords() throws Exception {
        PlayActivity activity = fixture.open();
        // A summary with a 会议纪要： line shows only what follows that line.
        RemarkBean remark = new RemarkBean();
        remark.setRemark("会议主题：预算\n会议纪要：\n今天讨论预算。");
        // Slots 2 and 3 are filled inside the loop, with new photo files for each adapter.
        List<MultiItemEntity> items = new ArrayList<>(Arrays.asList(remark, new KeyWordsBean(), null, null));
        PlayAdapter play = new PlayAdapter(items, activity, new LinearLayoutManager(activity));
        PlayShareAdapter share = new PlayShareAdapter(items, activity);
        // With width 100, a wide 40×10 photo gets height 100×10/40 = 25, and a tall 10×40 one
        // would get 400.
        play.setWidth(100);
        share.setWidth(100);
        FrameLayout parent = new FrameLayout(activity);
        for (BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> adapter : Arrays.asList(play, share)) {
            BaseViewHolder summary = adapter.createViewHolder(parent, PlayAdapter.TYPE_REMARK);
            adapter.bindViewHolder(summary, 0);
            assertEquals("今天讨论预算。", ((TextView) summary.getView(R.id.et_remark)).getText().toString());
            // A keywords row whose bean carries no data must bind without failing.
            adapter.bindViewHolder(adapter.createViewHolder(parent, PlayAdapter.TYPE_KEYWORDS), 1);
            items.set(2, image(10, 40));
            items.set(3, image(40, 10));
            BaseViewHolder row = adapter.createViewHolder(parent, PlayAdapter.TYPE_IMAGE);
            ImageView photo = row.getView(R.id.iv_photo);
            adapter.bindViewHolder(row, 3);
            Steps.await(() -> photo.getDrawable() != null);
            // The row shows the tall photo while it loads, then the wide one again (from memory).
            adapter.bindViewHolder(row, 2);
            adapter.bindViewHolder(row, 3);
            // Waits on a separate load of the tall file, then idles the looper, so a late result
            // of the row's earlier load would have arrived before the height is read.
            FutureTarget<Bitmap> tall = Glide.with(activity).asBitmap().load(((ImageBean) items.get(2)).getBean().getImage()).submit();
            Steps.await(tall::isDone);
            ShadowLooper.idleMainLooper();
            // 25 is the wide photo bound last, not the 400 of the tall one.
            assertEquals(25, photo.getLayoutParams().height);
        }
    }

    /**
     * Writes an all-black PNG of the given size to a new temporary file and wraps its path in an
     * ImageBean.
     */
    private ImageBean image(int width, int height) throws IOException {
        File file = tmp.newFile();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        ImageBean bean = new ImageBean();
        bean.setBean(new PhotoRectifyBean.ImageDTO());
        bean.getBean().setImage(file.getAbsolutePath());
        return bean;
    }

    @Test
    public void anUnknownRecordSaysSo() {
        // With no records stored, the server's error text appears as a toast and the list stays
        // empty.
        fixture.server.store.records.clear();
        PlayActivity activity = fixture.open();
        assertEquals("no such record: f1", ShadowToast.getTextOfLatestToast());
        assertEquals(0, data(activity.findViewById(R.id.ai_recycler)).size());
    }
}
