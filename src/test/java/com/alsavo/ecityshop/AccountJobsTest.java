/*
 * Robolectric tests that drive the merchant's account screens with clicks and typed text, then
 * check screen text, toasts, started intents and the test server's rows. The seeded merchant 1 has
 * phone 13800138000 and balance 1280.50. next builds whatever activity the previous screen
 * started, so a flow moves from screen to screen as on a device. The withdraw tests share the
 * dialog field: withdrawWithCard stores the latest alert dialog, and sendCode and confirm(String)
 * then act on it, so they must come after it.
 */
package com.alsavo.ecityshop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.main.LoginActivity;
import com.alsavo.ecityshop.ui.mine.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import cn.zero.android.common.util.PreferencesUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Phone change, account, statistics, money records, bank cards, withdrawal, settings. */
public class AccountJobsTest extends JobsBase {

    /** Opens the screen that from started last. */
    private Activity next(Activity from) throws Exception {
        // started gives the intent the activity launched last; its component's class is loaded by
        // name and built with that same intent so the extras arrive. A screen that started nothing
        // makes this throw.
        Intent i = started(from);
        @SuppressWarnings("unchecked")
        Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(c, i).setup().get();
        settle();
        return a;
    }

    private static String row(ListView l, int i, int id) {
        // A fresh view from the adapter, with no recycled view, so row i is read even when the
        // list has not laid it out.
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
    }

    private static void clickRow(ListView l, int i) {
        // Fires the item-click listener with both position and id set to i.
        l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
    }

    private static long at(int y, int m, int d) {
        // Months count from 0, so at(2020, 0, 15) is 15 January 2020 at 12:00 local time, given in
        // seconds as the create_time fields hold it.
        return new GregorianCalendar(y, m, d, 12, 0).getTimeInMillis() / 1000;
    }

    @Test
    public void changePhoneVerifiesOldNumberThenBindsNewOne() throws Exception {
        signIn();
        Activity v = open(YanzIDActivity.class, new Intent().putExtra("phone", "13800138000"));
        click(v, R.id.btn_yanzid_sengyanz);
        // server.code gives the code issued for a number and purpose; bind serves both the old
        // number here and the new one below.
        type(v, R.id.et_yanzid_yanzheng, server.code("13800138000", "bind"));
        click(v, R.id.btn_yanzid_save);
        assertTrue(v.isFinishing());
        // Verifying the old number finishes the screen and starts the binding screen.
        Activity b = next(v);
        assertTrue(b instanceof BindphoneActivity);
        type(b, R.id.et_bind_account, "13600136000");
        click(b, R.id.btn_bind);
        type(b, R.id.et_bind_yanzheng, server.code("13600136000", "bind"));
        click(b, R.id.btn_bind_save);
        assertTrue(b.isFinishing());
        assertEquals("13600136000", server.find("merchants", "merchant_id", "1").s("account"));
    }

    @Test
    public void changePhoneRefusals() throws Exception {
        signIn();
        Activity v = open(YanzIDActivity.class, new Intent().putExtra("phone", "1380013"));
        click(v, R.id.btn_yanzid_sengyanz);
        // A seven-digit number gets no code issued.
        assertNull(server.code("1380013", "bind"));
        type(v, R.id.et_yanzid_account, "13800138000");
        click(v, R.id.btn_yanzid_sengyanz);
        type(v, R.id.et_yanzid_yanzheng, "0000000");
        // With the full number a code is sent, but a wrong one keeps the screen open and starts
        // nothing.
        click(v, R.id.btn_yanzid_save);
        assertFalse(v.isFinishing());
        assertEquals("验证码错误", toast());
        assertNull(started(v));
    }

    @Test
    public void accountShowsBalanceAndOpensItsScreens() throws Exception {
        signIn();
        Activity a = open(AccountActivity.class, null);
        assertEquals("￥1280.50", text(a, R.id.tv_tixian));
        assertEquals("￥1480.50", text(a, R.id.tv_leiji));
        int[] ids = {R.id.tv_yingtongji, R.id.tv_zhangdanmingxi, R.id.tv_bankcard, R.id.tv_withdraw};
        Class<?>[] screens = {StatisticsActivity.class, DetailsActivity.class, MybankActivity.class, WithdrawActivity.class};
        // ids and screens pair by index; the last pair, the withdraw screen, also receives the
        // shown balance, symbol included, as ketirmb.
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            Intent s = started(a);
            assertEquals(screens[i].getName(), s.getComponent().getClassName());
            if (i == 3) assertEquals("￥1280.50", s.getStringExtra("ketirmb"));
        }
    }

    @Test
    public void statisticsForTodayMonthAndPickedDates() throws Exception {
        signIn();
        Calendar now = Calendar.getInstance();
        // Order 8 moves to today and order 9 to 15 January 2020, so each date range below catches
        // a known set.
        server.find("orders", "order_id", "8").put("create_time", "" + at(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)));
        server.find("orders", "order_id", "9").put("create_time", "" + at(2020, 0, 15));
        Activity s = open(StatisticsActivity.class, null);
        assertEquals("￥56.00", text(s, R.id.tv_yemoney));
        assertEquals("1", text(s, R.id.tv_yenum));
        // see_mother switches to the month: the start becomes the first of the current month and
        // the button is relabelled.
        click(s, R.id.see_mother);
        assertEquals(String.format("%tY-%<tm-01", now), text(s, R.id.tv_starttime));
        assertEquals("查看今天", text(s, R.id.see_mother));
        click(s, R.id.tv_starttime);
        pick(2020, 0, 1);
        assertEquals("2020-01-01", text(s, R.id.tv_starttime));
        // From 2020-01-01 both orders count: 56.00 plus order 9's 32.00 gives 88.00 over 2 orders.
        assertEquals("￥88.00", text(s, R.id.tv_yemoney));
        assertEquals("2", text(s, R.id.tv_yenum));
        click(s, R.id.tv_endtime);
        pick(2020, 0, 31);
        // Ending at 2020-01-31 drops today's order, leaving order 9 alone.
        assertEquals("￥32.00", text(s, R.id.tv_yemoney));
        assertEquals("1", text(s, R.id.tv_yenum));
    }

    private void pick(int y, int m, int d) throws Exception {
        // The latest dialog has to be the date picker the clicked field opened; updateDate and the
        // positive button stand for a user's choice.
        DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
        p.updateDate(y, m, d);
        p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void moneyRecordsShowSignAndDate() throws Exception {
        signIn();
        // The 56.00 record is dated 16 January 2020 and the 200.00 record 15 January.
        server.find("money", "money", "56.00").put("create_time", "" + at(2020, 0, 16));
        server.find("money", "money", "200.00").put("create_time", "" + at(2020, 0, 15));
        Activity d = open(DetailsActivity.class, null);
        ListView l = (ListView) d.findViewById(R.id.liv_zhangmingxi);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++)
            rows.add(row(l, i, R.id.tv_datamoney) + " " + row(l, i, R.id.tv_datatime));
        // Each row reads as signed amount, a space and the date; on failure the message lists all
        // rows.
        assertTrue(rows.toString(), rows.contains("+56.00 2020-01-16"));
        assertTrue(rows.toString(), rows.contains("-200.00 2020-01-15"));
        Activity b = open(BillingActivity.class, null);
        // The billing screen lists as many records as the details screen.
        assertEquals(rows.size(), ((ListView) b.findViewById(R.id.liv_billing)).getCount());
    }

    @Test
    public void bankCardAddedThroughBankPickerThenDeleted() throws Exception {
        signIn();
        // Kept as a controller so the screen can be paused and resumed later, which makes it load
        // its cards again.
        ActivityController<MybankActivity> c = Robolectric.buildActivity(MybankActivity.class).setup();
        settle();
        MybankActivity m = c.get();
        ListView l = (ListView) m.findViewById(R.id.liv_mybank);
        assertEquals(1, l.getCount());
        click(m, R.id.tv_addbank);
        Activity add = next(m);
        click(add, R.id.ed_bankname);
        Intent pickIntent = started(add);
        // The picker is built from the intent the add screen started, so that intent can be handed
        // back with the result.
        Activity sel = Robolectric.buildActivity(SelectBankActivity.class, pickIntent).setup().get();
        settle();
        ListView banks = (ListView) sel.findViewById(R.id.liv_selectbank);
        assertEquals("招商银行", row(banks, 4, R.id.im_selectbank_name));
        clickRow(banks, 4);
        assertTrue(sel.isFinishing());
        // Robolectric does not deliver the result by itself; receiveResult passes the picker's
        // result code and intent to the add screen as onActivityResult would.
        shadowOf(add).receiveResult(pickIntent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
        assertEquals("招商银行", text(add, R.id.ed_bankname));
        type(add, R.id.ed_bank_username, "李四");
        type(add, R.id.ed_bank_userIDnum, "6225880112345678");
        type(add, R.id.ed_bank_userphone, "13800138000");
        click(add, R.id.btn_addbank_save);
        assertTrue(add.isFinishing());
        assertTrue(next(add) instanceof AddbankSuActivity);
        c.pause().resume();
        settle();
        // After the reload the new card is the second row.
        assertEquals(2, l.getCount());
        assertEquals("招商银行", row(l, 1, R.id.tv_bank_name));
        assertEquals("6225880112345678", row(l, 1, R.id.tv_bankweinum));
        // Tapping a card opens a dialog whose dialog_commit removes the card from the list and the
        // server.
        clickRow(l, 1);
        Dialog dlg = ShadowDialog.getLatestDialog();
        dlg.findViewById(R.id.dialog_commit).performClick();
        settle();
        assertFalse(dlg.isShowing());
        assertEquals(1, l.getCount());
        assertNull(server.find("member_banks", "card_number", "6225880112345678"));
    }

    /**
     * Latest alert dialog stored by withdrawWithCard; sendCode and confirm read it, so it is valid
     * only after that call in the same test.
     */
    private Dialog dialog;

    /** Opens the withdraw screen from the account screen, picks the seeded card and types amount. */
    private Activity withdrawWithCard(String amount) throws Exception {
        Activity a = open(AccountActivity.class, null);
        click(a, R.id.tv_withdraw);
        Activity w = next(a);
        shadowOf(w).setCurrentFocus(w.findViewById(R.id.ed_tixianmoney));
        click(w, R.id.tv_tixiancard);
        // The card picker is a PopupWindow found through the application's shadow; the seeded card
        // is its only row.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView cards = (ListView) p.getContentView().findViewById(R.id.liv_tixian);
        assertEquals(1, cards.getCount());
        clickRow(cards, 0);
        settle();
        assertEquals("中国工商银行", text(w, R.id.widthdraw_tv_banktitle));
        type(w, R.id.ed_tixianmoney, amount);
        click(w, R.id.btn_tixian_commit);
        // For an empty amount this is not the verification dialog, as withdrawRefusals checks.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        return w;
    }

    /** Types code (null: the one the server sent) in the withdraw dialog and confirms it. */
    private void confirm(String code) throws Exception {
        // null means the correct code, looked up under purpose withdraw for the merchant's phone.
        if (code == null) code = server.code("13800138000", "withdraw");
        ((TextView) dialog.findViewById(R.id.withdrawaty_yanzhengshenfen_yanzhengma)).setText(code);
        dialog.findViewById(R.id.withdrawaty_yanzhengshenfen_yanzheng).performClick();
        settle();
    }

    private void sendCode() throws Exception {
        assertEquals("13800138000", ((TextView) dialog.findViewById(R.id.withdrawaty_yanzhengshenfen_phone)).getText().toString());
        dialog.findViewById(R.id.withdrawaty_yanzhengshenfen_sendyzm).performClick();
        settle();
    }

    @Test
    public void withdrawWithTheRightCodeLowersTheBalance() throws Exception {
        signIn();
        // 80.50 taken from 1280.50 leaves 1200.00, checked on a newly opened account screen.
        Activity w = withdrawWithCard("80.50");
        sendCode();
        confirm(null);
        assertTrue(w.isFinishing());
        assertTrue(next(w) instanceof FetchRmbSuccessActivity);
        Activity a = open(AccountActivity.class, null);
        assertEquals("￥1200.00", text(a, R.id.tv_tixian));
    }

    @Test
    public void withdrawRefusals() throws Exception {
        signIn();
        Activity w = open(WithdrawActivity.class, null);
        // With no card picked the screen refuses before it reads any amount.
        click(w, R.id.btn_tixian_commit);
        assertEquals("请选择提现的银行卡", toast());
        withdrawWithCard("");
        assertEquals("请输入提现金额", toast());
        assertNull(dialog.findViewById(R.id.withdrawaty_yanzhengshenfen_yanzheng));
        w = withdrawWithCard("5000");
        sendCode();
        // A wrong code keeps the dialog open; the code is checked before the amount, so only the
        // right code brings the refusal for 5000, which exceeds 1280.50.
        confirm("0000000");
        assertTrue(dialog.isShowing());
        assertEquals("验证码错误", toast());
        confirm(null);
        assertEquals("提现金额不能大于可提现金额", toast());
        assertFalse(w.isFinishing());
        assertEquals("1280.50", server.find("merchants", "merchant_id", "1").s("balance"));
    }

    @Test
    public void settingsOpenAboutServiceLineAndFeedback() throws Exception {
        signIn();
        Activity s = open(SettingActivity.class, null);
        click(s, R.id.tv_mine_aboutus);
        Activity about = next(s);
        assertEquals("本地生活网络科技有限公司", text(about, R.id.tv_gonsi));
        click(s, R.id.tv_mine_call);
        Activity call = next(s);
        assertEquals("4008001234", text(call, R.id.btn_mine_call));
        // The call asks for confirmation, then starts an ACTION_CALL intent with a tel: URI.
        click(call, R.id.btn_mine_call);
        confirm();
        Intent dial = started(call);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
        click(s, R.id.tv_mine_opinion);
        Activity op = next(s);
        // Empty feedback is refused and the screen stays; with content and phone it is saved with
        // the phone as contact.
        click(op, R.id.btn_tijiao);
        assertEquals("请输入反馈内容", toast());
        assertFalse(op.isFinishing());
        type(op, R.id.edit_content, "希望增加夜间配送");
        type(op, R.id.ed_opphone, "13800138000");
        click(op, R.id.btn_tijiao);
        assertTrue(op.isFinishing());
        assertEquals("13800138000", server.find("feedback", "content", "希望增加夜间配送").s("contact"));
    }

    @Test
    public void logOutAfterConfirmationLandsOnLoginLoggedOut() throws Exception {
        signIn();
        // The home screen is opened first so the test can check that logging out finishes it along
        // with settings.
        Activity home = open(HomepagerActivity.class, null);
        Activity s = open(SettingActivity.class, null);
        click(s, R.id.tv_mine_out_login);
        confirm();
        assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
        assertTrue(home.isFinishing());
        assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), Config.PREF_KEY_LOGIN_STATE));
    }
}
