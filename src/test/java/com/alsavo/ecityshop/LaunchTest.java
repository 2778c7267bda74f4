/*
 * Drives the merchant app's launch, sign-in, registration, password reset, verification, review,
 * push and home screens against the shop server that JobsBase starts fresh for each test. Each
 * test seeds or edits server records, opens a screen with open(), types into views and clicks
 * them, then checks toasts, dialogs, the next started intent and the server's records. Screens
 * started by another screen are not run on their own, so a test that follows a flow opens the next
 * screen itself. The helpers logIn, pick, next and shown wrap the repeated steps, and next() and
 * started() consume the queued intent they return.
 */
package com.alsavo.ecityshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.zero.android.common.util.PreferencesUtils;

import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.fragment.IndexmineFragment;
import com.alsavo.ecityshop.fragment.IndexorderFragment;
import com.alsavo.ecityshop.fragment.IndexreleaseFragment;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.main.AuthenticateActivity;
import com.alsavo.ecityshop.ui.main.ForgetPasswActivity;
import com.alsavo.ecityshop.ui.main.LoginActivity;
import com.alsavo.ecityshop.ui.main.RegShangjiarenzhengzhongAty;
import com.alsavo.ecityshop.ui.main.RegisterActivity;
import com.alsavo.ecityshop.ui.main.RegisterAgreementActivity;
import com.alsavo.ecityshop.utils.SharedPloginUtils;
import com.toocms.frame.tool.AppManager;
import com.toocms.frame.web.ApiListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch, upgrade, sign-in, registration, verification, review, push, home tabs. */
public class LaunchTest extends JobsBase {
    /**
     * Application used for the preference stores, for sending broadcasts and for reading
     * activities started outside any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A signed-in merchant with a stored account and password is sent straight home, and the login
     * fields still show the stored values.
     */
    @Test
    public void launchOfSignedInMerchantGoesHomeWithAccountFilledIn() throws Exception {
        signIn();
        SharedPloginUtils.putValue(app, "user", "13800138000");
        SharedPloginUtils.putValue(app, "password", "123456");
        LoginActivity login = open(LoginActivity.class, null);
        // The move home happens inside a looper pass, so the test waits until the login screen
        // finishes before reading the started intent.
        await(() -> login.isFinishing());
        assertEquals(HomepagerActivity.class, next(login));
        assertEquals("13800138000", text(login, R.id.et_acount));
        assertEquals("123456", text(login, R.id.et_pwd));
    }

    /**
     * A server version of "2.0" makes the login screen offer an upgrade, and confirming it shows a
     * progress dialog while the package downloads.
     */
    @Test
    public void upgradeDownloadsTheFileButInstallsNoUnsignedPackage() throws Exception {
        server.version = "2.0";
        LoginActivity login = open(LoginActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本升级", shadowOf(d).getTitle());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog closing marks the end of the download, so the file is read only after that.
        await(() -> !pd.isShowing());
        File f = new File(login.getExternalFilesDir(null), "update.apk");
        assertEquals("安装包占位文件", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        // The final progress equals the file's size in bytes. No activity is started afterwards,
        // so nothing is handed on to an installer and the login screen stays open.
        assertEquals(f.length(), pd.getProgress());
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    /**
     * The server is stopped after the offer appears and before it is confirmed, so the download
     * request cannot succeed. The test passes only if the progress dialog still closes within
     * await's five seconds.
     */
    @Test
    public void upgradeDownloadThatFailsClosesItsProgress() throws Exception {
        server.version = "2.0";
        open(LoginActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !pd.isShowing());
    }

    /**
     * No await is needed here, because open()'s settle already lets the version answer arrive and
     * the dialog appear.
     */
    @Test
    public void upgradeCancelledGoesOnAsLaunch() throws Exception {
        signIn();
        server.version = "2.0";
        LoginActivity login = open(LoginActivity.class, null);
        // Launch waits for the upgrade choice, so nothing has been started yet. Only the negative
        // button lets it go home.
        assertNull(started(login));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(HomepagerActivity.class, next(login));
        assertTrue(login.isFinishing());
    }

    /**
     * Ticking remember and submitting valid credentials stores merchant id "1" from the server's
     * answer, sets the login flag, saves the account and shows the success toast.
     */
    @Test
    public void logInStoresMerchantAndRemembersAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_acount, "13800138000");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.cb_remember_pwd);
        click(login, R.id.tv_commit);
        await(() -> login.isFinishing());
        assertEquals(HomepagerActivity.class, next(login));
        assertEquals("1", Config.getMerchant_ID(app));
        assertTrue(Config.isLogin());
        assertEquals("13800138000", SharedPloginUtils.getValue(app, "user", ""));
        assertEquals("登录成功", toast());
    }

    /**
     * Calls the login, register and reset requests directly, with no screen. The listener records
     * the URL on success and on error alike, so the count reaches 3 even if a request fails, and
     * then each URL must start with https.
     */
    @Test
    public void accountAndPasswordGoOverHttps() throws Exception {
        List<String> urls = new ArrayList<>();
        ApiListener l = new ApiListener() {
            public void onComplete(String url, String json) { urls.add(url); }
            public void onError(String url, Map<String, String> e) { urls.add(url); }
        };
        MRegisterLog m = new MRegisterLog();
        m.login("13800138000", "123456", l);
        m.register("13600136000", "123456", "000000", l);
        m.resetPassword("13800138000", "123456", "000000", l);
        await(() -> urls.size() == 3);
        for (String url : urls) assertTrue(url, url.startsWith("https://"));
    }

    /**
     * Edits the seeded merchants' status fields to walk the routing. Status "3" goes to
     * verification with no status extra, and status "4" or "5" goes to the review screen with that
     * status as an extra.
     */
    @Test
    public void logInRoutesByStatus() throws Exception {
        server.find("merchants", "merchant_id", "2").put("status", "3");
        assertEquals(AuthenticateActivity.class, logIn("13900139000", null));
        server.find("merchants", "merchant_id", "2").put("status", "4");
        assertEquals(RegShangjiarenzhengzhongAty.class, logIn("13900139000", "4"));
        assertEquals(RegShangjiarenzhengzhongAty.class, logIn("13700137000", "5"));
        // The last login before this line was the status-5 account, so its merchant id "3" is
        // stored while the login flag stays unset. Only status "0" below sets the flag.
        assertEquals("3", Config.getMerchant_ID(app));
        assertFalse(Config.isLogin());
        server.find("merchants", "merchant_id", "1").put("status", "0");
        assertEquals(HomepagerActivity.class, logIn("13800138000", null));
        assertTrue(Config.isLogin());
    }

    /**
     * Opens a fresh login screen for each call, submits the account with a fixed valid password,
     * and waits until an intent is queued. peekNextStartedActivity leaves the intent in place for
     * started() to consume. A null status means the intent must carry no status extra.
     */
    private Class<?> logIn(String account, String status) throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_acount, account);
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.tv_commit);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent i = started(login);
        assertEquals(status, i.getStringExtra("status"));
        return Class.forName(i.getComponent().getClassName());
    }

    /**
     * Unticking remember overwrites the stored account with "", not removing it, so the "x"
     * default is never returned.
     */
    @Test
    public void logInChecksPhoneThenPasswordAndRememberCanBeCleared() throws Exception {
        SharedPloginUtils.putValue(app, "user", "13800138000");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.cb_remember_pwd);
        assertEquals("", SharedPloginUtils.getValue(app, "user", "x"));
        // A ten-digit number fails the phone check, and a five-character password then fails the
        // password check. Neither check sends a request, so no progress dialog exists.
        type(login, R.id.et_acount, "1380013800");
        click(login, R.id.tv_commit);
        assertEquals("请正确的手机号", toast());
        type(login, R.id.et_acount, "13800138000");
        type(login, R.id.et_pwd, "12345");
        click(login, R.id.tv_commit);
        assertEquals("请正确的密码", toast());
        assertNull(ShadowDialog.getLatestDialog());
        // A wrong six-digit password does reach the server. The test waits for its refusal toast
        // and for the progress dialog to close, and then no screen is started and no merchant id
        // is stored.
        type(login, R.id.et_pwd, "654321");
        click(login, R.id.tv_commit);
        await(() -> "密码错误".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(started(login));
        assertNull(Config.getMerchant_ID(app));
    }

    /**
     * Requesting a code switches the send button to a waiting label. The code is read from the
     * server under the "activate" kind, and a completed registration returns to login and leaves
     * the new record at status "3".
     */
    @Test
    public void registerWithCodeBackToLogin() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, null);
        type(reg, R.id.et_rsg_acount, "13600136000");
        click(reg, R.id.btn_sendyanzheng);
        assertTrue(text(reg, R.id.btn_sendyanzheng).startsWith("等待\n"));
        type(reg, R.id.et_rsg_phone, server.code("13600136000", "activate"));
        type(reg, R.id.et_rsg_pwd, "abcdef");
        type(reg, R.id.et_rsg_pwds, "abcdef");
        click(reg, R.id.cb_re_zhuce);
        click(reg, R.id.tv_rsg_commit);
        await(() -> reg.isFinishing());
        assertEquals(LoginActivity.class, next(reg));
        assertEquals("3", server.find("merchants", "account", "13600136000").s("status"));
    }

    /**
     * First checks the phone rules on the send button. Then, for each submit, the expected toast
     * names the first unmet rule. After each toast the loop meets that rule: it ticks the
     * agreement for i=0, types the phone for i=1, and types "123456" for the code, password and
     * confirmation.
     */
    @Test
    public void registerChecksInOrderAndShowsServerRefusal() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, null);
        click(reg, R.id.btn_sendyanzheng);
        assertEquals("请填写手机号", toast());
        type(reg, R.id.et_rsg_acount, "1380013800");
        click(reg, R.id.btn_sendyanzheng);
        assertEquals("请填写正确的手机号", toast());
        // The phone is cleared so the submit checks below start with every field empty.
        type(reg, R.id.et_rsg_acount, "");
        int[] ids = {R.id.cb_re_zhuce, R.id.et_rsg_acount, R.id.et_rsg_phone, R.id.et_rsg_pwd, R.id.et_rsg_pwds};
        String[] tips = {"您尚未同意注册协议", "请输入手机号", "请输入验证码", "请输入密码", "请输入至少6位密码"};
        for (int i = 0; i < ids.length; i++) {
            click(reg, R.id.tv_rsg_commit);
            assertEquals(tips[i], toast());
            if (i == 0) click(reg, ids[i]);
            else type(reg, ids[i], i == 1 ? "13800138000" : "123456");
        }
        // A confirmation of "1234567" against "123456" gives the mismatch toast, still without any
        // request.
        type(reg, R.id.et_rsg_pwds, "1234567");
        click(reg, R.id.tv_rsg_commit);
        assertEquals("两次输入的密码不一致", toast());
        assertNull(ShadowDialog.getLatestDialog());
        // 13800138000 is already a seeded merchant, so the server refuses to send it a code.
        click(reg, R.id.btn_sendyanzheng);
        await(() -> "该手机号已注册".equals(toast()));
        // With a new number and matching passwords, the typed "123456" is not the server's code.
        // The refusal leaves the screen open and its progress dialog closed.
        type(reg, R.id.et_rsg_acount, "13500135000");
        type(reg, R.id.et_rsg_pwds, "123456");
        click(reg, R.id.tv_rsg_commit);
        await(() -> "验证码错误".equals(toast()));
        assertFalse(reg.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The agreement link starts the agreement screen, which is then opened here, and the test
     * waits for its WebView to receive the server's text through loadData.
     */
    @Test
    public void agreementShowsServersText() throws Exception {
        RegisterActivity reg = open(RegisterActivity.class, null);
        click(reg, R.id.tv_main_re_xieyi);
        assertEquals(RegisterAgreementActivity.class, next(reg));
        RegisterAgreementActivity a = open(RegisterAgreementActivity.class, null);
        WebView web = a.findViewById(R.id.web_zhuce);
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("商户入驻协议"));
    }

    /**
     * Sending a code disables the send button. The code is read under the "retrieve" kind, and the
     * reset both returns to login and changes the stored password.
     */
    @Test
    public void forgotPasswordResetsItBackToLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.tv_forget_pwd);
        assertEquals(ForgetPasswActivity.class, next(login));
        ForgetPasswActivity f = open(ForgetPasswActivity.class, null);
        type(f, R.id.et_phone, "13800138000");
        click(f, R.id.forget_send);
        assertFalse(f.findViewById(R.id.forget_send).isEnabled());
        type(f, R.id.et_pwd, "abcdef");
        type(f, R.id.et_pwd2, "abcdef");
        type(f, R.id.et_code, server.code("13800138000", "retrieve"));
        click(f, R.id.register);
        await(() -> f.isFinishing());
        assertEquals(LoginActivity.class, next(f));
        assertEquals("abcdef", server.find("merchants", "account", "13800138000").s("password"));
    }

    @Test
    public void forgotPasswordChecksInOrderAndShowsServerRefusal() throws Exception {
        ForgetPasswActivity f = open(ForgetPasswActivity.class, null);
        type(f, R.id.et_phone, "13800138000");
        // Even with a number typed, submitting before a code was requested fails the first check.
        click(f, R.id.register);
        assertEquals("请填写手机号", toast());
        type(f, R.id.et_phone, "13500135000");
        click(f, R.id.forget_send);
        await(() -> "该手机号未注册".equals(toast()));
        // Trace of the loop: the empty password is refused, then "12345" is too short, then
        // "123456" with an empty confirmation is a mismatch, then matching passwords still lack a
        // code, and then "000000" fills the code.
        int[] ids = {R.id.et_pwd, R.id.et_pwd, R.id.et_pwd2, R.id.et_code};
        String[] tips = {"请输入密码", "请输入至少6位密码", "两次输入的密码不一致", "请输入验证码"};
        String[] next = {"12345", "123456", "123456", "000000"};
        for (int i = 0; i < ids.length; i++) {
            click(f, R.id.register);
            assertEquals(tips[i], toast());
            type(f, ids[i], next[i]);
        }
        // Every local check passes now, so the request goes out, and the server refuses it again
        // because the number is unregistered.
        click(f, R.id.register);
        await(() -> "该手机号未注册".equals(toast()) && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(f.isFinishing());
    }

    /**
     * Merchant "3" fills all four pictures and six fields. Submitting moves the server record to
     * status "4" and opens the review screen with that status.
     */
    @Test
    public void verificationSubmitsFieldsAndPicturesToReview() throws Exception {
        SharedPloginUtils.putValue(app, "merchant_id", "3");
        AuthenticateActivity a = open(AuthenticateActivity.class, null);
        for (int id : new int[]{R.id.im_shop_logo, R.id.id_pos_pic, R.id.id_bac_pic, R.id.id_had_pic}) pick(a, id);
        for (int id : new int[]{R.id.et_shop_name, R.id.et_really_name, R.id.et_phone, R.id.et_email,
                R.id.et_address, R.id.et_idcard_num}) type(a, id, "a" + id);
        click(a, R.id.btn_determine);
        await(() -> a.isFinishing());
        assertEquals("4", shadowOf(a).peekNextStartedActivity().getStringExtra("status"));
        assertEquals(RegShangjiarenzhengzhongAty.class, next(a));
        assertEquals("提交审核资料成功，等待后台审核", toast());
        assertEquals("4", server.find("merchants", "merchant_id", "3").s("status"));
    }

    /**
     * Each submit's toast names the first missing item, text fields before pictures. Each text
     * field gets " x ", and the next toast moving on shows that this value passes.
     */
    @Test
    public void verificationChecksFieldsThenPicturesInOrder() throws Exception {
        SharedPloginUtils.putValue(app, "merchant_id", "3");
        AuthenticateActivity a = open(AuthenticateActivity.class, null);
        int[] ids = {R.id.et_shop_name, R.id.et_really_name, R.id.et_phone, R.id.et_email, R.id.et_address,
                R.id.et_idcard_num, R.id.im_shop_logo, R.id.id_pos_pic, R.id.id_bac_pic, R.id.id_had_pic};
        String[] tips = {"请输入商家名称", "请输入真实姓名", "请输入联系电话", "请输入邮箱", "请输入地址", "请输入身份证号码",
                "请上传头像", "请上传正面身份证照", "请上传反面传身份证照", "请手持身份证照"};
        for (int i = 0; i < ids.length; i++) {
            click(a, R.id.btn_determine);
            assertEquals(tips[i], toast());
            if (i < 6) type(a, ids[i], " x ");
            else pick(a, ids[i]);
        }
        // The loop fills the last picture but submits no more, so the seeded status "5" shows that
        // no failed submit reached the server.
        assertEquals("5", server.find("merchants", "merchant_id", "3").s("status"));
    }

    /**
     * Clicking the view starts the picture chooser for a result, and pickPicture answers it with a
     * file named after the view id, so each picture differs.
     */
    private void pick(Activity a, int id) throws Exception {
        click(a, id);
        pickPicture(a, "pick" + id);
    }

    /**
     * Status "4" shows the loading view. Status "5" hides it and shows a text whose colored span
     * covers the retry phrase in the app's orange. Tapping that text restarts verification and
     * closes the screen.
     */
    @Test
    public void reviewScreenShowsWaitingOrRefusalWithRetry() throws Exception {
        RegShangjiarenzhengzhongAty wait = open(RegShangjiarenzhengzhongAty.class, new Intent().putExtra("status", "4"));
        assertEquals(View.VISIBLE, wait.findViewById(R.id.loading).getVisibility());
        RegShangjiarenzhengzhongAty fail = open(RegShangjiarenzhengzhongAty.class, new Intent().putExtra("status", "5"));
        assertEquals(View.GONE, fail.findViewById(R.id.loading).getVisibility());
        Spanned s = (Spanned) ((TextView) fail.findViewById(R.id.fail)).getText();
        ForegroundColorSpan span = s.getSpans(0, s.length(), ForegroundColorSpan.class)[0];
        assertEquals("重新审核！", s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        assertEquals(app.getResources().getColor(R.color.orange), span.getForegroundColor());
        click(fail, R.id.fail);
        assertEquals(AuthenticateActivity.class, next(fail));
        assertTrue(fail.isFinishing());
    }

    /**
     * Opening home sets the JPush alias and its single tag to the merchant id. The loop drops any
     * intents home queued on start, so the next one comes from the notification.
     */
    @Test
    public void pushAliasIsMerchantAndOpenedNotificationGoesHomeOnlyWhenLoggedIn() throws Exception {
        signIn();
        HomepagerActivity home = open(HomepagerActivity.class, null);
        assertEquals("1", JPushInterface.getAlias());
        assertEquals(Collections.singleton("1"), JPushInterface.getTags());
        while (started(home) != null) ;
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        settle();
        // The notification receiver starts home from the application with only
        // FLAG_ACTIVITY_NEW_TASK set. After the login flag is cleared, the same broadcast starts
        // nothing.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(app).peekNextStartedActivity().getFlags());
        assertEquals(HomepagerActivity.class, next(home));
        PreferencesUtils.putBoolean(app, Config.PREF_KEY_LOGIN_STATE, false);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Empties the screen stack AppManager keeps, so the receiver finds no live screen. It still
     * starts home with the new-task flag when logged in, and nothing when not.
     */
    @Test
    public void openedNotificationWithNoScreenAliveGoesHomeOnlyWhenLoggedIn() throws Exception {
        AppManager screens = AppManager.getInstance();
        while (screens.getTopActivity() != null) screens.removeActivity(screens.getTopActivity());
        signIn();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        settle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomepagerActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        PreferencesUtils.putBoolean(app, Config.PREF_KEY_LOGIN_STATE, false);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Each radio tab replaces the fragment in fr_rep. Pressing back on home then starts a launcher
     * (HOME category) intent and does not finish the activity.
     */
    @Test
    public void homeTabsSwitchFragmentsAndBackGoesToHomeScreen() throws Exception {
        signIn();
        HomepagerActivity home = open(HomepagerActivity.class, null);
        assertTrue(shown(home) instanceof IndexorderFragment);
        click(home, R.id.rd_release);
        assertTrue(shown(home) instanceof IndexreleaseFragment);
        click(home, R.id.rd_mine);
        assertTrue(shown(home) instanceof IndexmineFragment);
        click(home, R.id.rd_order);
        assertTrue(shown(home) instanceof IndexorderFragment);
        while (started(home) != null) ;
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(started(home).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    /**
     * Consumes the next intent the activity started and loads its target class. A test fails with
     * an exception here if nothing was started.
     */
    private static Class<?> next(Activity a) throws Exception {
        return Class.forName(started(a).getComponent().getClassName());
    }

    /**
     * The fragment that the home tabs currently show in their container.
     */
    private static Object shown(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fr_rep);
    }
}
