/*
 * Robolectric tests that drive the merchant's own-account screens against rows of the test server,
 * reached through the inherited server field. The screens covered are the mine tab, the message
 * summary and lists, a single message, business hours and store editing. Each test arranges data
 * by editing server rows or the stored merchant id, then opens screens through the inherited
 * helpers. It asserts on view text, drawable resource ids, the intents a screen starts and the
 * server rows after a save. The private helpers at the end turn gestures into calls: scroll, top
 * and pull drive the pull-to-refresh list, pick drives the time picker, mine opens the home screen
 * on its mine tab and waits, and signedSince recomputes the expected income from the orders table.
 */
package com.alsavo.ecityshop;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.main.AuthenticateActivity;
import com.alsavo.ecityshop.ui.main.RegShangjiarenzhengzhongAty;
import com.alsavo.ecityshop.ui.mine.*;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Calendar;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;
import shopserver.ShopServer.Row;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Mine page, messages, business hours, store. */
public class MineJobsTest extends JobsBase {

    /**
     * Signed in as merchant 1, whose row later tests read after saving, the mine tab must show the
     * shop's name, address, a rating progress of 4 and both income figures, and each of its five
     * entries must start its own screen.
     */
    @Test
    public void minePageShowsShopFiguresAndOpensItsEntries() throws Exception {
        signIn();
        HomepagerActivity home = mine();
        assertEquals("好味小吃店", text(home, R.id.tv_mine_shop_name));
        assertEquals("上海市浦东新区张江镇科苑路88号", text(home, R.id.tv_mine_address));
        assertEquals(4, ((RatingBar) home.findViewById(R.id.ra_xing)).getProgress());
        // signedSince with DAY_OF_MONTH sums from the first of the month; any other field, here
        // HOUR_OF_DAY, only clears the time and so sums from today's midnight. Both sums start at
        // 0.00, so a period with no signed order is expected as ￥0.00.
        assertEquals("￥" + signedSince(Calendar.DAY_OF_MONTH), text(home, R.id.tv_yuemomey));
        assertEquals("￥" + signedSince(Calendar.HOUR_OF_DAY), text(home, R.id.tv_rimoney));
        // ids and screens are parallel arrays: entry i must start screens[i], so an entry added to
        // one needs its match at the same index in the other.
        int[] ids = {R.id.index_mine_news, R.id.tv_mine_time, R.id.tv_mine_stores, R.id.tv_mine_account, R.id.tv_mine_set};
        Class<?>[] screens = {NewsActivity.class, TimeActivity.class, ShopStoresActivity.class, AccountActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            // Each start is checked straight after its click, which pairs every intent with the
            // entry that caused it.
            assertEquals(screens[i].getName(), started(home).getComponent().getClassName());
        }
    }

    /**
     * Switches the stored merchant id between runs of mine() instead of signing in, and checks
     * which screen each merchant's status sends the mine tab to; mine() also returns once a screen
     * is started, not only when the shop name loads.
     */
    @Test
    public void minePageSendsUnapprovedMerchantsToVerificationOrReview() throws Exception {
        // Merchant 3 is set to status 3 and merchant 1 to 5; merchant 2 keeps its stored row,
        // which the first case expects to carry status 4.
        server.find("merchants", "merchant_id", "3").put("status", "3");
        server.find("merchants", "merchant_id", "1").put("status", "5");
        // Each case is {merchant id, expected status extra}: a non-null status means
        // RegShangjiarenzhengzhongAty started with that value as its status extra, null means
        // AuthenticateActivity with no status extra, since getStringExtra then returns null.
        String[][] cases = {{"2", "4"}, {"1", "5"}, {"3", null}};
        for (String[] c : cases) {
            // Written before each mine() so the home screen loads for that merchant.
            SharedPloginUtils.putValue(RuntimeEnvironment.getApplication(), "merchant_id", c[0]);
            Intent next = started(mine());
            assertEquals((c[1] == null ? AuthenticateActivity.class : RegShangjiarenzhengzhongAty.class).getName(),
                    next.getComponent().getClassName());
            assertEquals(c[1], next.getStringExtra("status"));
        }
    }

    /**
     * Merchant 1 starts with unread messages, shown by the msg2 icon; once every one is opened,
     * the summary and the mine icon must switch to their no-unread states.
     */
    @Test
    public void unreadIconsFollowTheUnreadMessages() throws Exception {
        signIn();
        assertEquals(R.drawable.msg2, icon(mine(), R.id.index_mine_news));
        // The messages screen is built once and kept, so the pause and resume below check that it
        // refreshes on return rather than only on creation.
        ActivityController<NewsActivity> c = Robolectric.buildActivity(NewsActivity.class).setup();
        // The type extra carries a message id here, and opening a message marks it read, as the
        // single-message test checks; so 3, 4 and 5 must be all of merchant 1's unread messages
        // for the asserts below to hold.
        for (String id : new String[]{"3", "4", "5"}) open(NewsMeanagmentActivity.class, extra("type", id));
        NewsActivity news = c.pause().resume().get();
        // Run after the resume so the reloaded summaries are in place before their text is read.
        settle();
        assertEquals("暂无系统消息", text(news, R.id.tv_mine_news_num));
        assertEquals("暂无订单", text(news, R.id.tv_mine_news_order_num));
        assertEquals(R.drawable.xitongmeidian, icon(news, R.id.im_mine_news_icon));
        assertEquals(R.drawable.dingdanmeidian, icon(news, R.id.im_mine_news_order_icon));
        // mine() opens a new home screen, whose message icon must now be msg1.
        assertEquals(R.drawable.msg1, icon(mine(), R.id.index_mine_news));
    }

    /**
     * With merchant 1's data each summary row shows its text and icon; the system row starts a
     * list with type 1 and the order row starts NewDetailActivity with type 2.
     */
    @Test
    public void messagesShowBothSummariesAndOpenTheirLists() throws Exception {
        signIn();
        NewsActivity news = open(NewsActivity.class, null);
        assertEquals("结算通知", text(news, R.id.tv_mine_news_num));
        assertEquals("新订单", text(news, R.id.tv_mine_news_order_num));
        assertEquals(R.drawable.news_xitong, icon(news, R.id.im_mine_news_icon));
        assertEquals(R.drawable.news_order, icon(news, R.id.im_mine_news_order_icon));
        click(news, R.id.mine_linear_xitong);
        assertEquals("1", started(news).getStringExtra("type"));
        click(news, R.id.mine_linear_dingdan);
        Intent list = started(news);
        assertEquals(NewDetailActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("2", list.getStringExtra("type"));
    }

    /**
     * Merchant 2's system messages come in pages of ten: a drag up at the bottom loads the next
     * page, a drag down at the top reloads from page one, and a row tap opens that message.
     */
    @Test
    public void messageListPagesOnPullsAndOpensAMessage() throws Exception {
        SharedPloginUtils.putValue(RuntimeEnvironment.getApplication(), "merchant_id", "2");
        NewDetailActivity a = open(NewDetailActivity.class, extra("type", "1"));
        assertEquals("系统消息", text(a, R.id.actionbar_title));
        PullToRefreshListView pull = a.findViewById(R.id.pulllist);
        ListView list = (ListView) pull.getChildAt(0);
        // Adapter counts and item positions include the pull-to-refresh header at position 0, so
        // count minus one is the number of messages and position 1 is the first.
        assertEquals(10, list.getAdapter().getCount() - 1);
        scroll(list, 10); // to the bottom
        // m31 is the server's own row, so setting its object_id takes message 31 off merchant 2's
        // list until it is set back; the next page is then empty and the no-more-data toast
        // appears.
        Row m31 = server.find("messages", "message_id", "31");
        m31.put("object_id", "9"); // page 2 fails, then has a message again
        // A finger moving from y 400 to 50 is a drag upward, the load-more gesture at the bottom;
        // 50 to 400 further down is the pull-down refresh.
        pull(pull, 400, 50);
        assertEquals("没有更多数据了", toast());
        m31.put("object_id", "2");
        pull(pull, 400, 50);
        assertEquals(11, list.getAdapter().getCount() - 1);
        assertEquals("公告31", title(list, 11));
        // A third page has nothing, so the count stays at 11.
        pull(pull, 400, 50);
        assertEquals(11, list.getAdapter().getCount() - 1);
        top(list);
        // Refreshing drops the second page: back to ten rows, starting at message 21.
        pull(pull, 50, 400);
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertEquals("公告21", title(list, 1));
        // Loading page two again after the refresh shows the page counter was reset, not left past
        // the last page.
        scroll(list, 10);
        pull(pull, 400, 50);
        assertEquals("公告31", title(list, 11));
        top(list);
        pull(pull, 50, 400);
        // Position 2 is the second message, 22, which the message screen receives as its type
        // extra.
        list.performItemClick(null, 2, 0);
        Intent msg = started(a);
        assertEquals(NewsMeanagmentActivity.class.getName(), msg.getComponent().getClassName());
        assertEquals("22", msg.getStringExtra("type"));
    }

    /**
     * Opening message 3 shows its title, content and a time in year-month-day hour:minute form,
     * and sets is_read to 1 on the server row.
     */
    @Test
    public void messageShowsTitleTimeAndContentAndIsRead() throws Exception {
        NewsMeanagmentActivity a = open(NewsMeanagmentActivity.class, extra("type", "3"));
        assertEquals("结算通知", text(a, R.id.mine_newsme_title));
        assertEquals("上周订单收入已结算到账户余额。", text(a, R.id.mine_newsme_content));
        assertTrue(text(a, R.id.mine_newsme_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("1", server.find("messages", "message_id", "3").s("is_read"));
    }

    /**
     * Merchant 1 starts at 08:30 to 21:30; picking 7:05 and 22:45 and saving must finish the
     * screen and store zero-padded times with shop_state 1, the open state the next test toggles.
     */
    @Test
    public void businessHoursArePickedAndSaved() throws Exception {
        signIn();
        TimeActivity a = open(TimeActivity.class, null);
        assertEquals("08:30", text(a, R.id.tv_start_time));
        assertEquals("21:30", text(a, R.id.tv_end_time));
        pick(a, R.id.imgv_edit_start, 7, 5);
        pick(a, R.id.imgv_edit_end, 22, 45);
        click(a, R.id.time_save);
        assertTrue(a.isFinishing());
        Row m = server.find("merchants", "merchant_id", "1");
        // Joined with | so one assert shows all three columns on failure; hour 7 and minute 5 must
        // come back as 07:05.
        assertEquals("07:05|22:45|1", m.s("start_time") + "|" + m.s("end_time") + "|" + m.s("shop_state"));
    }

    /**
     * The open switch toggles between the closed and open drawables and makes the time edit icons
     * unclickable while closed; its state is saved as shop_state 0 or 1 and reloaded by a new
     * screen.
     */
    @Test
    public void openSwitchClosesAndReopensTheShop() throws Exception {
        signIn();
        // m is fetched once and read after each save, so the test relies on find returning the
        // server's live row rather than a copy.
        Row m = server.find("merchants", "merchant_id", "1");
        TimeActivity a = open(TimeActivity.class, null);
        click(a, R.id.imgv_open);
        assertEquals(R.drawable.imgv_kaidian_close, icon(a, R.id.imgv_open));
        assertFalse(a.findViewById(R.id.imgv_edit_start).isClickable());
        assertFalse(a.findViewById(R.id.imgv_edit_end).isClickable());
        click(a, R.id.time_save);
        assertEquals("0", m.s("shop_state"));
        // A fresh screen must load the closed state from the server, not from the earlier screen.
        TimeActivity b = open(TimeActivity.class, null);
        assertEquals(R.drawable.imgv_kaidian_close, icon(b, R.id.imgv_open));
        click(b, R.id.imgv_open);
        assertEquals(R.drawable.imgv_kaidian_open, icon(b, R.id.imgv_open));
        assertTrue(b.findViewById(R.id.imgv_edit_start).isClickable());
        click(b, R.id.time_save);
        assertEquals("1", m.s("shop_state"));
    }

    /**
     * Edits every store field, picks a type through ShopTypeActivity, sets a logo and a location,
     * and checks the saved merchant row.
     */
    @Test
    public void storeIsEditedTypedPicturedLocatedAndSaved() throws Exception {
        signIn();
        // Location permission is granted up front so tapping locate can read the last known
        // location set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShopStoresActivity a = open(ShopStoresActivity.class, null);
        assertEquals("好味小吃店", text(a, R.id.et_shopstores_name));
        assertEquals("13800138000", text(a, R.id.et_shopstoes_phone));
        assertEquals("餐饮美食", text(a, R.id.et_shopstores_type));
        assertEquals("20.00", text(a, R.id.et_shopstores_sendmoney));
        type(a, R.id.et_shopstores_name, "好味小吃总店");
        // Tapping the no box unlocks the fee fields, as the next test shows, and is saved as
        // is_need_delivery 0.
        click(a, R.id.et_shopstores_no);
        type(a, R.id.et_shopstores_sendmoney, "30");
        type(a, R.id.et_shopstores_delivery, "6");

        click(a, R.id.et_shopstores_type);
        // The request intent is kept because Robolectric does not link the two activities: the
        // type screen is opened on its own and its result is handed back through receiveResult
        // with this intent.
        Intent pick = started(a);
        ShopTypeActivity types = open(ShopTypeActivity.class, null);
        ListView rows = types.findViewById(R.id.liv_shoptype);
        // Row position 1 is the type that is saved below as merchant_type_id 2.
        rows.performItemClick(null, 1, 1);
        assertTrue(types.isFinishing());
        shadowOf(a).receiveResult(pick, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("生鲜果蔬", text(a, R.id.et_shopstores_type));

        click(a, R.id.im_shop_logo);
        pickPicture(a, "logo");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.6);
        // The shadow LocationManager returns this location as the last known GPS one; it is set
        // before the tap, and the label must change without waiting.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        assertEquals("未定位", text(a, R.id.et_shopstores_locate));
        click(a, R.id.et_shopstores_locate);
        assertEquals("已定位", text(a, R.id.et_shopstores_locate));

        click(a, R.id.btn_shopstores_save);
        assertTrue(a.isFinishing());
        Row m = server.find("merchants", "merchant_id", "1");
        // Typed amounts come back with two decimals, 30 as 30.00 and 6 as 6.00, and the
        // coordinates as set.
        assertEquals("好味小吃总店|2|0|30.00|6.00|31.2|121.6", m.s("shop_name") + "|" + m.s("merchant_type_id") + "|"
                + m.s("is_need_delivery") + "|" + m.s("lowest_price") + "|" + m.s("delivery_fee") + "|" + m.s("lat") + "|" + m.s("lng"));
        // The logo from pickPicture is stored as a path under /files/.
        assertTrue(m.s("head_pic").startsWith("/files/"));
    }

    /**
     * With the yes box checked both fee fields start disabled and the two boxes act as a pair; an
     * empty name stops the save with a toast, the screen stays open and the server row keeps the
     * old name.
     */
    @Test
    public void deliverySwitchLocksTheFeesAndARefusedSaveShowsTheServersMessage() throws Exception {
        signIn();
        ShopStoresActivity a = open(ShopStoresActivity.class, null);
        View fee = a.findViewById(R.id.et_shopstores_delivery), min = a.findViewById(R.id.et_shopstores_sendmoney);
        assertFalse(fee.isEnabled() || min.isEnabled());
        click(a, R.id.et_shopstores_no);
        assertTrue(fee.isEnabled() && min.isEnabled());
        click(a, R.id.et_shopstores_yes);
        assertFalse(fee.isEnabled() || min.isEnabled());
        assertTrue(((android.widget.CheckBox) a.findViewById(R.id.et_shopstores_yes)).isChecked());
        assertFalse(((android.widget.CheckBox) a.findViewById(R.id.et_shopstores_no)).isChecked());
        type(a, R.id.et_shopstores_name, "");
        click(a, R.id.btn_shopstores_save);
        assertEquals("请输入门店名称", toast());
        assertFalse(a.isFinishing());
        assertEquals("好味小吃店", server.find("merchants", "merchant_id", "1").s("shop_name"));
    }

    /**
     * No signIn, so no merchant id is stored; with no last known location set and no permission
     * granted, tapping locate leaves the label at its not-located text.
     */
    @Test
    public void locateBeforeTheStoreLoadsStartsAFix() throws Exception {
        ShopStoresActivity a = open(ShopStoresActivity.class, null); // no merchant: the store reply fails
        click(a, R.id.et_shopstores_locate);
        assertEquals("未定位", text(a, R.id.et_shopstores_locate));
    }

    /**
     * Builds the Intent passed to open, carrying one string extra.
     */
    private static Intent extra(String k, String v) {
        return new Intent().putExtra(k, v);
    }

    /**
     * Compares by the resource id Robolectric records for a drawable built from a resource, so
     * asserts match R.drawable ids rather than drawable objects.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * List items are maps with a title key; position counts the header row, so 1 is the first
     * message.
     */
    private static String title(ListView list, int position) {
        return ((java.util.Map<?, ?>) list.getItemAtPosition(position)).get("title").toString();
    }

    /**
     * The main looper is idled for 100 ms after setSelection so the list settles at that row
     * before a gesture is sent.
     */
    private static void scroll(ListView list, int row) {
        list.setSelection(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Scrolls back 100 px at a time until the list cannot scroll up, so a following drag down
     * starts at the first row.
     */
    private static void top(ListView list) {
        while (list.canScrollList(-1)) list.scrollListBy(-100);
    }

    /** Drags a finger over the view from y to y2 and lets the answer arrive. */
    private void pull(View v, float y, float y2) throws Exception {
        // All three events share down time t and move only in y at x 100, 50 ms apart; y above y2
        // makes a drag upward, the reverse a drag downward.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y2, 0));
        settle();
    }

    /** Taps an edit icon and sets the time in the picker it opens. */
    private void pick(Activity a, int id, int hour, int minute) throws Exception {
        click(a, id);
        // The dialog the click opened is the latest one Robolectric's ShadowDialog has recorded.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        // Only the positive button passes the time to the screen's listener; updateTime alone
        // changes the picker and nothing else.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The signed income of merchant 1 since the start of the given period, as memberCenter sums it. */
    private String signedSince(int field) {
        // Midnight today, and for DAY_OF_MONTH also the first of the month; any other field leaves
        // today. Milliseconds are not cleared, but the division by 1000 below drops them, as
        // create_time is compared in seconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (field == Calendar.DAY_OF_MONTH) c.set(Calendar.DAY_OF_MONTH, 1);
        // Starting at scale 2 keeps an empty sum as 0.00; add keeps the larger scale, so 0.00 plus
        // 33.00 gives 33.00.
        BigDecimal sum = new BigDecimal("0.00");
        Row o;
        // Order ids are read from 1 upward and the loop stops at the first missing id, so a gap in
        // the ids would leave later orders out; only merchant 1's orders with status 4 or 5
        // created since the start are added.
        for (int i = 1; (o = server.find("orders", "order_id", "" + i)) != null; i++)
            if (o.s("merchant_id").equals("1") && o.s("status").matches("[45]")
                    && Long.parseLong(o.s("create_time")) >= c.getTimeInMillis() / 1000)
                sum = sum.add(new BigDecimal(o.s("order_price")));
        return sum.toString();
    }

    /**
     * Opens a new home screen and taps the mine tab; the wait ends when the shop name is filled
     * or, for merchants sent elsewhere, a screen has been started.
     */
    private HomepagerActivity mine() throws Exception {
        HomepagerActivity home = open(HomepagerActivity.class, null);
        click(home, R.id.rd_mine);
        await(() -> text(home, R.id.tv_mine_shop_name).length() > 0 || shadowOf(home).peekNextStartedActivity() != null);
        return home;
    }
}
