/*
 * Robolectric tests of the two-language dialogue screen. setUp starts a StandInServer that knows
 * the test account, grants the microphone, creates the recording service, and waits for its
 * realtime connection before opening the dialogue screen from the launcher. Each turn feeds the
 * scripted microphone audio, taps a language and waits for the transcribed row. The tests then
 * check which side each bubble sits on, the translations, and text-to-speech.
 */
package com.android.voice.activity.dialogue;

import static com.android.voice.RecordTesting.await;
import static com.android.voice.RecordTesting.count;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.voice.R;
import com.android.voice.RecordTesting;
import com.android.voice.Steps;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.socket.WebSocketService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DialogueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;
    private WebSocketService service;
    private DialogueActivity activity;

    @Before
    public void setUp() throws Exception {
        server = RecordTesting.server(tmp.newFolder());
        RecordTesting.allowRecording();
        service = RecordTesting.service();
        // Waits until the server log shows the service's realtime connection opened exactly once
        // before any screen is launched.
        await(() -> count(server, "realtime open") == 1);
        NewMainActivity main = Steps.launch(true, RecordTesting.PHONE);
        main.findViewById(R.id.ll_dialog).performClick();
        activity = Steps.next(main, DialogueActivity.class);
    }

    @After
    public void tearDown() {
        // The service is shut down first, then the screens, then the server they talk to.
        service.prepareShutdown();
        Steps.closeAll();
        server.stop();
    }

    /** A speaker taps the language, says two phrases and taps the speaking bar. */
    private void turn(int language) throws Exception {
        int before = rows();
        // Chinese speech is shown in the right bubble and English in the left; the bubble's first
        // text view holds the transcript.
        int said = language == R.id.tv_cn ? R.id.text_right1 : R.id.text_left1;
        RecordTesting.speak();
        activity.findViewById(language).performClick();
        // The microphone script has two tones, so a turn is complete once the new row's transcript
        // reaches its second segment.
        await(() -> rows() > before && text(before, said).contains("第2段"));
        activity.findViewById(R.id.ll_speaking).performClick();
        // Tapping the speaking bar ends the turn and hides the bar.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_speaking).getVisibility());
    }

    private int rows() {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Lays the list out 1000 pixels wide so bubble edges can be compared with the row's width;
        // a position with no bound holder falls back to the list itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? list : holder.itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aChineseAndAnEnglishTurnShowOnTheirSidesWithTranslations() throws Exception {
        turn(R.id.tv_cn);
        turn(R.id.tv_eg);
        assertEquals(2, rows());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_right).getVisibility());
        // The right bubble's right edge meets the row's right edge, so the Chinese turn sits on
        // the right.
        assertEquals(row(0).getWidth(), row(0).findViewById(R.id.ll_right).getRight());
        assertEquals("第1段 0.0-0.6秒 说话人1 第2段 1.2-1.8秒 说话人1", text(0, R.id.text_right1));
        assertEquals("Segment 1, 0.0-0.6 s, speaker 1 (stand-in translation). Segment 2, 1.2-1.8 s, speaker 1 (stand-in translation).",
                text(0, R.id.text_right2));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_left).getVisibility());
        assertEquals(0, row(1).findViewById(R.id.ll_left).getLeft());
        assertEquals(text(0, R.id.text_right2), text(1, R.id.text_left2));
    }

    @Test
    public void swappingSidesMovesTheBubbles() throws Exception {
        turn(R.id.tv_cn);
        activity.findViewById(R.id.iv_change).performClick();
        // After one swap the right bubble starts at the row's left edge; a second swap moves it
        // back to the right edge.
        assertEquals(0, row(0).findViewById(R.id.ll_right).getLeft());
        activity.findViewById(R.id.iv_change).performClick();
        assertEquals(row(0).getWidth(), row(0).findViewById(R.id.ll_right).getRight());
    }

    @Test
    public void theVoiceButtonSpeaksTheTranslation() throws Exception {
        turn(R.id.tv_eg);
        row(0).findViewById(R.id.iv_left_voice).performClick();
        // The voice icon speaks exactly the left translation text through TextToSpeech.
        assertEquals(text(0, R.id.text_left2), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
