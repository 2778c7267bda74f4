/*
 * Robolectric tests for the order tabs and the order detail screen, checked against the test
 * server's orders and merchants rows. Each list fragment is hosted alone in a bare
 * FragmentActivity by show. rows renders every data row through the list's adapter into consignee,
 * status and button texts, so one string compares a whole list. Actions tap a row or detail button
 * and confirm the dialog, then check the order's status code on the server and the reloaded list
 * or buttons. detail opens the detail screen for one order id, and buttons reads its status, two
 * buttons and courier name.
 */
package com.alsavo.ecityshop;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.order.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The order tabs, their lists and actions, and the order detail screen. */
public class OrderJobsTest extends JobsBase {

    /**
     * Host of the fragment most recently shown; each show replaces it, so started(host) sees only
     * intents from the latest fragment.
     */
    private FragmentActivity host;

    /**
     * Signs in on every call and builds a new host; commitNow adds the fragment synchronously, so
     * its view exists before settle runs.
     */
    private <F extends Fragment> F show(F f) throws Exception {
        signIn();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        settle();
        return f;
    }

    private static ListView list(View root) {
        // all_order is the pull-to-refresh wrapper and its first child the ListView, as pulllist
        // is in the mine tests.
        return (ListView) ((ViewGroup) root.findViewById(R.id.all_order)).getChildAt(0);
    }

    /** Data row i of the list as its adapter binds it. */
    private static View row(Fragment f, int i) {
        ListView l = list(f.getView());
        // Position i + 1 skips the header; a fresh view from the adapter, with no convertView,
        // reflects its current data even for rows off screen.
        return l.getAdapter().getView(i + 1, null, l);
    }

    private static String rowText(Fragment f, int i, int id) {
        View v = row(f, i).findViewById(id);
        // Only the view's own visibility is checked, and a view that is not visible reads as -.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "-";
    }

    /** "consignee:status left/right" of each row ("-" for a hidden button). */
    private static String rows(Fragment f) {
        List<String> r = new ArrayList<>();
        // Loops over the count minus the header row, so an empty list yields an empty string.
        for (int i = 0; i < list(f.getView()).getAdapter().getCount() - 1; i++)
            r.add(rowText(f, i, R.id.shop_consignee) + ":" + rowText(f, i, R.id.shop_status) + " "
                    + rowText(f, i, R.id.btn_left) + "/" + rowText(f, i, R.id.btn_right));
        return String.join(", ", r);
    }

    /** Taps a row button and confirms the dialog it opens. */
    private void confirm(View button) throws Exception {
        button.performClick();
        // The inherited confirm() runs after the click, once the dialog has been opened.
        confirm();
    }

    private String status(String orderId) {
        return server.find("orders", "order_id", orderId).s("status");
    }

    /** Pulls the list up from its bottom row. */
    private void pullUp(Fragment f) throws Exception {
        View ptr = f.getView().findViewById(R.id.all_order);
        ListView l = list(f.getView());
        // Selects the last row and idles 100 ms so the list sits at its bottom before the drag.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        // A drag from y 300 up to 100 at x 50; unlike pull in the mine tests, all three events
        // carry the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        settle();
    }

    /**
     * The seven status tabs' counts add up to 2+3+2+1+2+1+1 = 12, the all tab's count; tapping tab
     * 3 must turn the pager and show that tab's two orders.
     */
    @Test
    public void orderTabsShowTheirCountsAndATapTurnsToItsList() throws Exception {
        signIn();
        HomepagerActivity h = open(HomepagerActivity.class, null);
        // The title view's first child holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) h.findViewById(R.id.viewpager_title)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        assertEquals("[全部(12), 待接单(2), 待配送(3), 待收货(2), 待取消(1), 已签收(2), 已取消(1), 已退货(1)]", titles.toString());
        tabs.getChildAt(3).performClick();
        settle();
        ViewPager pager = h.findViewById(R.id.viewpager);
        assertEquals(3, pager.getCurrentItem());
        Fragment shown = null;
        // ViewPager keeps neighbouring pages alive, so the shown fragment is picked by position:
        // with no page margin, page i is laid out at i times the pager width.
        for (Fragment f : h.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
            if (f.getView() != null && f.getView().getLeft() == 3 * pager.getWidth()) shown = f;
        assertEquals("孙先生:待收货 签收/退货, 周女士:待收货 -/-", rows(shown));
    }

    @Test
    public void allOrdersShowEachStatusPageByPageAndATapOpensTheOrder() throws Exception {
        // The first page holds ten orders; pullUp loads the last two, making the 12 the all tab
        // counts.
        AllorderFragment f = show(new AllorderFragment());
        assertEquals("李先生:待接单 -/-, 吴先生:待评价 -/-, 王女士:待接单 -/-, 赵小姐:待抢单 -/-, 陈先生:待配送 -/-, "
                + "刘女士:待配送 -/-, 冯先生:申请取消 -/-, 孙先生:待收货 -/-, 周女士:待收货 -/-, 褚小姐:已取消 -/-", rows(f));
        pullUp(f);
        assertTrue(rows(f).endsWith("褚小姐:已取消 -/-, 卫先生:已退货 -/-, 郑女士:已完成 -/-"));
        // Position 3 is data row 2 after the header, the order with id 2.
        list(f.getView()).performItemClick(row(f, 2), 3, 0);
        assertEquals("2", started(host).getStringExtra("order_id"));
    }

    @Test
    public void acceptedOrderLeavesToAcceptAndShowsInToDeliver() throws Exception {
        WaitReceiveFragment f = show(new WaitReceiveFragment());
        assertEquals("李先生:待接单 拒绝/接单, 王女士:待接单 拒绝/接单", rows(f));
        // Accepting order 1 sets status 2 and drops it from the list; refusing order 2 then sets
        // status 7, and order 1 must appear first in the delivery tab with its deliver button.
        confirm(row(f, 0).findViewById(R.id.btn_right));
        assertEquals("接单成功", toast());
        assertEquals("2", status("1"));
        assertEquals("王女士:待接单 拒绝/接单", rows(f));
        confirm(row(f, 0).findViewById(R.id.btn_left));
        assertEquals("7", status("2"));
        assertEquals("", rows(f));
        assertTrue(rows(show(new DeliveryorderFragment())).startsWith("李先生:待配送 -/配送"));
    }

    @Test
    public void onlyTakenOrOwnDeliveriesOfferDeliver() throws Exception {
        DeliveryorderFragment f = show(new DeliveryorderFragment());
        // The first order, still 待抢单, offers no button; delivering order 5, the third row, sets
        // status 3 and removes it.
        assertEquals("赵小姐:待抢单 -/-, 陈先生:待配送 -/配送, 刘女士:待配送 -/配送", rows(f));
        confirm(row(f, 2).findViewById(R.id.btn_right));
        assertEquals("3", status("5"));
        assertEquals("赵小姐:待抢单 -/-, 陈先生:待配送 -/配送", rows(f));
        // With delivery_status 2, order 3 becomes an ordinary deliverable row on a fresh load.
        server.find("orders", "order_id", "3").put("delivery_status", "2");
        assertEquals("赵小姐:待配送 -/配送, 陈先生:待配送 -/配送", rows(show(new DeliveryorderFragment())));
    }

    @Test
    public void ownDeliveryIsSignedForAndPaysTheMerchant() throws Exception {
        ReceiptorderFragment f = show(new ReceiptorderFragment());
        assertEquals("孙先生:待收货 签收/退货, 周女士:待收货 -/-", rows(f));
        String balance = server.find("merchants", "merchant_id", "1").s("balance");
        // Signing order 6 sets status 4 and adds 38.00 to merchant 1's balance; BigDecimal equals
        // also compares scale, so the stored balance must keep the sum's scale, as in 100.00 +
        // 38.00 = 138.00.
        confirm(row(f, 0).findViewById(R.id.btn_left));
        assertEquals("4", status("6"));
        assertEquals(new BigDecimal(balance).add(new BigDecimal("38.00")),
                new BigDecimal(server.find("merchants", "merchant_id", "1").s("balance")));
        assertEquals("周女士:待收货 -/-", rows(f));
    }

    @Test
    public void refusedCancelRequestLeavesTheListEmpty() throws Exception {
        // Refusing the cancel request returns order 10 to status 2, and with no rows left the
        // list's empty view is shown.
        CancelorderFragment f = show(new CancelorderFragment());
        assertEquals("冯先生:待取消 拒绝取消/同意取消", rows(f));
        confirm(row(f, 0).findViewById(R.id.btn_left));
        assertEquals("2", status("10"));
        assertEquals("", rows(f));
        assertEquals(View.VISIBLE, list(f.getView()).getEmptyView().getVisibility());
    }

    @Test
    public void signedCancelledAndReturnedListsShowTheirOrders() throws Exception {
        // These tabs offer no actions: each must list exactly these orders with both buttons
        // hidden.
        assertEquals("吴先生:已签收 -/-, 郑女士:已签收 -/-", rows(show(new ReceivedFragment())));
        assertEquals("褚小姐:已取消 -/-", rows(show(new CanceledFragment())));
        assertEquals("卫先生:已退货 -/-", rows(show(new ReturnorderFragment())));
    }

    /**
     * Signs in on each call, so two detail screens in one test each run a fresh sign-in.
     */
    private OrderMeanagmentActivity detail(String id) throws Exception {
        signIn();
        return open(OrderMeanagmentActivity.class, new Intent().putExtra("order_id", id));
    }

    private static String buttons(OrderMeanagmentActivity a) {
        String r = "";
        // isShown also requires every parent to be visible, unlike rowText's own-visibility check;
        // views not shown read as -.
        for (int id : new int[]{R.id.status, R.id.btn_left, R.id.btn_right, R.id.delivery_name})
            r += (r.isEmpty() ? "" : " ") + (a.findViewById(id).isShown() ? text(a, id) : "-");
        return r;
    }

    /**
     * Order 1 is taken through accept, deliver and return on one screen; after each action the
     * status and buttons must reload, and the goods list must still hold one row rather than
     * growing on reload.
     */
    @Test
    public void detailShowsTheOrderAndItsButtonsFollowEachAction() throws Exception {
        OrderMeanagmentActivity a = detail("1");
        assertEquals("201805200001 李先生 13911110001 上海市浦东新区张江镇科苑路100弄5号301 少放辣 微信支付 33.00 共1件商品",
                String.join(" ", text(a, R.id.order_sn), text(a, R.id.consignee), text(a, R.id.mobile),
                        text(a, R.id.address), text(a, R.id.remark), text(a, R.id.pay_type), text(a, R.id.price),
                        text(a, R.id.shop_number)));
        ViewGroup goods = a.findViewById(R.id.order_layout);
        assertEquals(1, goods.getChildCount());
        assertEquals("招牌套餐", ((TextView) goods.getChildAt(0).findViewById(R.id.item_tv_name)).getText().toString());
        assertEquals("待接单 拒绝 接单 -", buttons(a));
        confirm(a.findViewById(R.id.btn_right));
        assertEquals("待配送 - 配送 -", buttons(a));
        confirm(a.findViewById(R.id.btn_right));
        assertEquals("待收货 签收 退货 -", buttons(a));
        confirm(a.findViewById(R.id.btn_right));
        assertEquals("已退货 - - -", buttons(a));
        assertEquals("8", status("1"));
        assertEquals(1, goods.getChildCount());
    }

    @Test
    public void detailTextsButtonsCourierAndPayTypePerStatus() throws Exception {
        // want[i] belongs to order i + 2: status, left and right buttons, courier name, then pay
        // type.
        String[] want = {"待接单 拒绝 接单 - 支付宝支付", "待抢单 - - - 余额支付", "待配送 - 配送 张师傅 微信支付",
                "待配送 - 配送 - 支付宝支付", "待收货 签收 退货 - 微信支付", "待收货 - - 李师傅 余额支付",
                "待评价 - - - 微信支付", "已完成 - - 张师傅 支付宝支付", "申请取消 同意 拒绝 - 微信支付",
                "已取消 - - - 余额支付", "已退货 - - - 微信支付"};
        for (int i = 0; i < want.length; i++) {
            OrderMeanagmentActivity a = detail("" + (i + 2));
            // The order label names the failing order in the assert message.
            assertEquals("order " + (i + 2), want[i], buttons(a) + " " + text(a, R.id.pay_type));
        }
        // Order 4 must show the same line after its delivery_status is set to 2.
        server.find("orders", "order_id", "4").put("delivery_status", "2");
        assertEquals("待配送 - 配送 张师傅", buttons(detail("4")));
    }

    @Test
    public void actionTheServerRefusesShowsItsMessageAndKeepsTheButtons() throws Exception {
        // The first screen is left on order 10's cancel request while a second screen agrees to
        // it, giving status 7; the first screen's refuse then fails, shows the toast and keeps its
        // old buttons.
        OrderMeanagmentActivity stale = detail("10");
        confirm(detail("10").findViewById(R.id.btn_left));
        assertEquals("7", status("10"));
        confirm(stale.findViewById(R.id.btn_right));
        assertEquals("当前订单状态不能进行此操作", toast());
        assertEquals("申请取消 同意 拒绝 -", buttons(stale));
    }
}
