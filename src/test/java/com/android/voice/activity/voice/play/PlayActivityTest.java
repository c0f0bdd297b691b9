package com.android.voice.activity.voice.play;

import static com.android.voice.activity.voice.play.PlayFixture.click;
import static com.android.voice.activity.voice.play.PlayFixture.data;
import static com.android.voice.activity.voice.play.PlayFixture.row;
import static com.android.voice.activity.voice.play.PlayFixture.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.bean.play.ImageBean;
import com.android.voice.bean.play.RoleBean;
import com.android.voice.bean.play.TextBean;
import com.android.voice.utils.flow.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class PlayActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PlayFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PlayFixture(tmp.newFolder());
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    @Test
    public void openingShowsSpeakersTextPhotoSummaryPlaceAndKeywords() {
        PlayActivity activity = fixture.open();
        RecyclerView list = activity.findViewById(R.id.ai_recycler);
        assertEquals("周会", ((TextView) activity.findViewById(R.id.et_ai_title)).getText().toString());
        assertEquals("北京-海淀", text(list, 0, R.id.tv_location));
        assertEquals(2, ((TagFlowLayout) row(list, 1).findViewById(R.id.flowLayout)).getChildCount());
        assertEquals("今天讨论预算。", text(list, 2, R.id.tv_remark));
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
        TextView sentence = row(list, 7).findViewById(R.id.tv_content);
        ((Spanned) sentence.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(sentence);
        ShadowLooper.idleMainLooper();
        assertEquals("00:00:06", ((TextView) activity.findViewById(R.id.tv_end_time)).getText().toString());
        assertEquals("00:00:03", ((TextView) activity.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals(R.mipmap.iv_start_record, shadowOf(((ImageView) activity.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());
        sentence = row(list, 7).findViewById(R.id.tv_content);
        assertEquals(1, ((Spanned) sentence.getText()).getSpans(0, 6, BackgroundColorSpan.class).length);
        click(activity.findViewById(R.id.iv_record));
        assertEquals(R.mipmap.iv_stop_record, shadowOf(((ImageView) activity.findViewById(R.id.iv_record)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editSplitMergeUndoAndRedo() {
        PlayActivity activity = fixture.open();
        click(activity.findViewById(R.id.iv_ai_edit));
        RecyclerView edit = activity.findViewById(R.id.ai_edit_recycler);
        ((EditText) row(edit, 2).findViewById(R.id.et_content)).getText().insert(2, "们");
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，今天讨论预算。", ((TextBean) data(edit).get(2)).getContent().toString());
        ((EditText) row(edit, 2).findViewById(R.id.et_content)).getText().insert(5, "\n");
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，", ((TextBean) data(edit).get(2)).getContent().toString());
        assertEquals("说话人1", ((RoleBean) data(edit).get(3)).getName());
        assertEquals("今天讨论预算。", ((TextBean) data(edit).get(4)).getContent().toString());
        EditText second = row(edit, 4).findViewById(R.id.et_content);
        second.setSelection(0);
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        ShadowLooper.idleMainLooper();
        assertEquals("大家们好，今天讨论预算。", ((TextBean) data(edit).get(2)).getContent().toString());
        assertTrue(data(edit).get(3) instanceof ImageBean);
        for (int i = 0; i < 3; i++) {
            click(activity.findViewById(R.id.iv_last_repeal));
        }
        assertEquals("大家好，今天讨论预算。", text(edit, 2, R.id.et_content));
        assertEquals(8, data(edit).size());
        click(activity.findViewById(R.id.iv_next_repeal));
        click(activity.findViewById(R.id.iv_next_repeal));
        assertEquals("大家们好，", text(edit, 2, R.id.et_content));
        assertEquals("今天讨论预算。", text(edit, 4, R.id.et_content));
        click(activity.findViewById(R.id.iv_next_repeal));
        assertEquals("大家们好，今天讨论预算。", text(edit, 2, R.id.et_content));
    }
}
