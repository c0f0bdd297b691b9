package com.android.voice.activity.main;

import static com.android.voice.Steps.await;
import static com.android.voice.Steps.launch;
import static com.android.voice.Steps.next;
import static com.android.voice.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.voice.R;
import com.android.voice.Steps;
import com.android.voice.activity.dialog.FirstAgreeDialog;
import com.android.voice.activity.login.LoginPhoneActivity;
import com.android.voice.activity.loginoneclick.view.OneKeyLoginActivity;
import com.android.voice.utils.PrefsHelper;
import com.example.mylibrary.base.BaseResponse;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Steps.server(tmp.newFolder());
    }

    @After
    public void tearDown() {
        Steps.closeAll();
        server.stop();
    }

    private static String toast() {
        // Every refusal in these tests is read from the latest toast.
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginPhoneActivity phoneLogin() {
        // One-key login hands over to phone login, so each login test starts two screens in.
        return next(next(launch(true, null), OneKeyLoginActivity.class), LoginPhoneActivity.class);
    }

    @Test
    public void firstStartAsksConsentThenOpensLogin() {
        NewMainActivity main = launch(false, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstAgreeDialog && dialog.isShowing());
        // Confirming closes the dialog and finishes the main screen, which has started one-key
        // login.
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        next(main, OneKeyLoginActivity.class);
    }

    @Test
    public void refusingConsentClosesTheApp() {
        NewMainActivity main = launch(false, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A refusal is not remembered: the next launch asks for consent again.
        launch(false, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondStartWithSavedLoginShowsTheMainScreen() {
        NewMainActivity main = launch(true, "13812345678");
        // A start with a saved login shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.ll_private).performClick();
        assertEquals("com.android.voice.activity.safe.XiYiActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneKeyLoginFallsBackToPhoneLogin() {
        OneKeyLoginActivity oneKey = next(launch(true, null), OneKeyLoginActivity.class);
        // One-key login finishes itself once it starts phone login.
        assertTrue(oneKey.isFinishing());
        next(oneKey, LoginPhoneActivity.class);
    }

    @Test
    public void phoneLoginRefusesWhatTheCodeChecks() throws Exception {
        LoginPhoneActivity login = phoneLogin();
        login.findViewById(R.id.tv_code).performClick();
        assertEquals("手机号不能为空", toast());
        // A code reply without data leaves the screen as it is.
        login.getLoginCode(new Gson().fromJson("{status:200,msg:'success'}", BaseResponse.class));
        // The checks come in this order: agreement, empty phone, phone format, missing code, then
        // the server's answer.
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请同意服务条款", toast());
        login.findViewById(R.id.iv_agree_select).performClick();
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("手机号不能为空", toast());
        // Eleven digits, yet still refused as a phone number.
        type(login, R.id.et_phone, "12345678901");
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入正确手机号", toast());
        type(login, R.id.et_phone, "13812345678");
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请输入验证码", toast());
        // A code the server never issued. The server refuses it, and no login info is saved.
        type(login, R.id.et_code, "000000");
        login.findViewById(R.id.iv_login).performClick();
        await(() -> "输入登录信息不正确，请检查".equals(toast()));
        assertNull(PrefsHelper.getLoginInfo());
    }

    @Test
    public void codeFromTheServerLogsInToTheMainScreen() throws Exception {
        LoginPhoneActivity login = phoneLogin();
        type(login, R.id.et_phone, "13812345678");
        login.findViewById(R.id.tv_code).performClick();
        // Steps.code returns the code the server issued for this phone after tv_code was clicked.
        type(login, R.id.et_code, Steps.code(server, "13812345678"));
        assertFalse(login.findViewById(R.id.tv_code).isEnabled());
        login.findViewById(R.id.iv_agree_select).performClick();
        login.findViewById(R.id.iv_login).performClick();
        // Login completes asynchronously, so the test waits for the screen to finish before
        // reading the toast and the saved login.
        await(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("13812345678", PrefsHelper.getLoginInfo().getUserName());
        NewMainActivity main = next(login, NewMainActivity.class);
        assertFalse(main.isFinishing());
    }
}
