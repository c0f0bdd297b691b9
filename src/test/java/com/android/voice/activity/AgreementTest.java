/*
 * Robolectric tests of the agreement screens. The agreement page opens a web page activity with
 * url and title extras, and the web page activity shows that title and loads that URL. The
 * launcher's first-run consent dialog carries two clickable links to the agreements. Each test
 * drives views directly with performClick and reads the intents that the shadow activity recorded.
 */
package com.android.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.activity.login.WebViewActivity;
import com.android.voice.activity.main.NewMainActivity;
import com.android.voice.activity.safe.XiYiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void agreementRowsOpenTheirPagesAndBackCloses() {
        XiYiActivity activity = Robolectric.setupActivity(XiYiActivity.class);
        activity.findViewById(R.id.xieyi1).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // intent the second row starts.
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("https://docs.example/agreement/user-agreement.html", user.getStringExtra("url"));
        assertEquals("用户协议", user.getStringExtra("title"));
        activity.findViewById(R.id.xieyi2).performClick();
        assertEquals("隐私政策", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewShowsTitleLoadsUrlAndCloses() {
        Intent intent = new Intent().putExtra("url", "https://docs.example/a.html").putExtra("title", "标题");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("标题", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The WebView shadow records the URL the activity asked it to load rather than fetching
        // it.
        assertEquals("https://docs.example/a.html", shadowOf((android.webkit.WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        activity.findViewById(R.id.tv_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The launcher's first-run consent (StartTest confirms and refuses it): its links. */
    @Test
    public void consentDialogLinksOpenTheAgreements() {
        // Launching without prior agreement leaves the consent dialog showing, and getLatestDialog
        // returns that dialog.
        NewMainActivity main = Steps.launch(false, null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.text_main);
        assertTrue(text.getText().toString().startsWith("欢迎使用"));
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // getSpans does not promise any order, so the links are sorted by where they start in the
        // text; links[0] is then the first link in reading order.
        java.util.Arrays.sort(links, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        assertEquals("《用户协议》", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        assertEquals("https://agreements.example/agreement/user-service.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(text);
        assertEquals("https://agreements.example/agreement/privacy.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        // Destroys the launched activity so the launcher's lists stop polling before the next
        // test.
        Steps.closeAll();
    }
}
