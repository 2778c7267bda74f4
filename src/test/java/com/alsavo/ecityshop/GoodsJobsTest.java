/*
 * Robolectric tests for the goods side: the category list on the home screen's release tab,
 * category add and edit, the goods of one category with shelving, deleting and editing, goods add
 * and edit with the picture strip, search and the goods detail. Server replies arrive
 * asynchronously, so checks wait with await on a condition. Rows are looked up again by their text
 * after a reload, since the list may rebuild its views. drag dispatches gestures as MotionEvent
 * sequences, so the refresh layout and the rows' swipe menus get the events a finger would
 * produce.
 */
package com.alsavo.ecityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.*;
import android.widget.*;

import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.release.*;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.List;

import shopserver.ShopServer.Row;

import static org.junit.Assert.*;

/** Goods categories, goods, search and detail. */
public class GoodsJobsTest extends JobsBase {

    @Test
    public void categoriesListRefreshSwipeMenuAndTap() throws Exception {
        signIn();
        HomepagerActivity home = open(HomepagerActivity.class, null);
        click(home, R.id.rd_release);
        ListView list = home.findViewById(R.id.list_release);
        // Four seeded categories, shown before the rename below.
        await(() -> list.getChildCount() == 4);
        // pull down: the list follows the server
        server.find("goods_types", "g_t_id", "1").put("g_t_name", "热销");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swlayout);
        // A vertical drag of 650 px, from y 50 to 700, pulls the layout down and leaves it
        // refreshing.
        drag(swipe, 100, 50, 100, 700);
        assertTrue(swipe.isRefreshing());
        // the spinner's animation ends (the host draws no frames): the refresh starts
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        // onAnimationEnd is protected in View, so it is reached by reflection.
        end.setAccessible(true);
        end.invoke(swipe.getChildAt(1));
        await(() -> find(list, "热销") != null && !swipe.isRefreshing());
        // a tap opens the category's goods
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Row 1 is the second category, id 2.
        assertEquals("2", started(home, ReleaseShopActivity.class).getStringExtra("gtid"));
        // a horizontal swipe opens the row's menu, not a refresh: 编辑
        View edit = menu(swipe, list, "小吃", "编辑");
        assertTrue(edit.isShown());
        assertFalse(swipe.isRefreshing());
        edit.performClick();
        Intent in = started(home, ReleaseEdittypeActivity.class);
        assertEquals("3", in.getStringExtra("gtid"));
        assertEquals("小吃", in.getStringExtra("gtname"));
        // The edit intent carries the category's id, name and sort order.
        assertEquals("3", in.getStringExtra("sort_order"));
        // 删除 after confirmation
        menu(swipe, list, "新品", "删除").performClick();
        confirm();
        await(() -> list.getChildCount() == 3);
        // Category 4, 新品, is gone from the server.
        assertNull(server.find("goods_types", "g_t_id", "4"));
        assertEquals("删除成功", toast());
        // a category with goods: the server refuses, the list stays
        menu(swipe, list, "小吃", "删除").performClick();
        confirm();
        await(() -> "请先删除该分类下的商品".equals(toast()) && list.getChildCount() == 3);
    }

    @Test
    public void addCategoryChecksNameThenSortThenSaves() throws Exception {
        signIn();
        ReleaseAddtypeActivity a = open(ReleaseAddtypeActivity.class, null);
        type(a, R.id.et_typepai, "5");
        click(a, R.id.tv_save);
        // The name is checked first, even with the sort filled in.
        assertEquals("分类名称不能为空", toast());
        type(a, R.id.et_shoptype, "套餐");
        // A single space counts as an empty sort.
        type(a, R.id.et_typepai, " ");
        click(a, R.id.tv_save);
        assertEquals("分类排序不能为空", toast());
        // Neither refusal reached the server.
        assertNull(server.find("goods_types", "g_t_name", "套餐"));
        // a server refusal shows its message and keeps the screen
        type(a, R.id.et_typepai, "x");
        click(a, R.id.tv_save);
        await(() -> "请输入正确的排序".equals(toast()));
        assertFalse(a.isFinishing());
        type(a, R.id.et_typepai, "5");
        click(a, R.id.tv_save);
        await(a::isFinishing);
        // The saved category keeps the typed sort as text.
        assertEquals("5", server.find("goods_types", "g_t_name", "套餐").s("sort_order"));
    }

    @Test
    public void editCategory() throws Exception {
        signIn();
        Intent in = new Intent().putExtra("gtid", "2").putExtra("gtname", "饮品").putExtra("sort_order", "2");
        ReleaseEdittypeActivity a = open(ReleaseEdittypeActivity.class, in);
        // The form is filled from the intent's extras.
        assertEquals("饮品", text(a, R.id.et_shoptypeedit));
        assertEquals("2", text(a, R.id.et_typepaiedit));
        type(a, R.id.et_shoptypeedit, "冷饮");
        click(a, R.id.tv_saveedit);
        await(a::isFinishing);
        // The save finishes the screen once the server holds the new name.
        assertEquals("冷饮", server.find("goods_types", "g_t_id", "2").s("g_t_name"));
    }

    @Test
    public void goodsOfCategoryShelveDeleteEditSearchAddDetail() throws Exception {
        signIn();
        ReleaseShopActivity a = open(ReleaseShopActivity.class, new Intent().putExtra("gtid", "2"));
        // liv_shop wraps the ListView as its first child.
        ListView list = (ListView) child(a, R.id.liv_shop);
        await(() -> find(list, "柠檬红茶") != null);
        // goods on sale offer 下架 only; off sale 上架, 编辑, 删除
        View on = row(list, "珍珠奶茶"), off = row(list, "柠檬红茶");
        // Goods 2, 珍珠奶茶, is on sale; goods 3, 柠檬红茶, is off sale.
        assertEquals("下架", tv(on, R.id.shop_shangjia));
        assertEquals(View.GONE, on.findViewById(R.id.shop_edit).getVisibility());
        assertEquals(View.GONE, on.findViewById(R.id.shop_del).getVisibility());
        assertEquals("上架", tv(off, R.id.shop_shangjia));
        tap(off, R.id.shop_edit);
        Intent edit = started(a, ReleaseEditshopActivity.class);
        // The edit intent carries the goods id and its category.
        assertEquals("3", edit.getStringExtra("goods_id"));
        assertEquals("2", edit.getStringExtra("gt_id"));
        tap(on, R.id.shop_shangjia);
        // The row is looked up again inside the wait because the reload rebinds the list; shelving
        // off stores status 0 and flips the label to 上架.
        await(() -> "0".equals(server.find("goods", "goods_id", "2").s("status"))
                && "上架".equals(tv(row(list, "珍珠奶茶"), R.id.shop_shangjia)));
        assertEquals("下架成功", toast());
        tap(row(list, "柠檬红茶"), R.id.shop_del);
        confirm();
        await(() -> find(list, "柠檬红茶") == null);
        // Goods 3 is deleted only after the confirmation.
        assertNull(server.find("goods", "goods_id", "3"));
        // a tap opens the detail
        list.performItemClick(row(list, "珍珠奶茶"), 1, 0);
        Intent detail = started(a, ReleaseMeagmentActivity.class);
        // The detail intent carries the goods id as shopid, with the category.
        assertEquals("2", detail.getStringExtra("shopid"));
        assertEquals("2", detail.getStringExtra("gtid"));
        // The search and add buttons both pass the category on.
        click(a, R.id.iv_seek);
        assertEquals("2", started(a, SeekActivity.class).getStringExtra("gtid"));
        click(a, R.id.im_shopaddd);
        assertEquals("2", started(a, ReleaseAddshopActivity.class).getStringExtra("gtid"));
    }

    @Test
    public void addGoodsWithPicturesAndLimit() throws Exception {
        signIn();
        ReleaseAddshopActivity a = open(ReleaseAddshopActivity.class, new Intent().putExtra("gtid", "4"));
        click(a, R.id.im_addshop_zhutu);
        pickPicture(a, "logo");
        ViewGroup strip = (ViewGroup) child(a, R.id.addImage);
        // The strip starts with only the add tile.
        tap(strip.getChildAt(0), R.id.iv_add);
        pickPicture(a, "p1");
        // One picture plus the add tile.
        assertEquals(2, strip.getChildCount());
        type(a, R.id.tv_addshop_name, "抹茶拿铁");
        type(a, R.id.tv_addshop_danjia, "18.5");
        type(a, R.id.tv_addshop_paixu, "1");
        type(a, R.id.tv_addshop_xinqing, "现磨");
        type(a, R.id.tv_addInventory_num, "20");
        click(a, R.id.tv_addshop_xiangou);
        // Ticking the limit box enables the quantity field.
        assertTrue(a.findViewById(R.id.tv_addshop_num).isEnabled());
        type(a, R.id.tv_addshop_num, "2");
        click(a, R.id.btn_addshop);
        await(a::isFinishing);
        Row g = server.find("goods", "goods_name", "抹茶拿铁");
        assertEquals("4", g.s("g_t_id"));
        // The ticked limit is stored as is_deals 1 with limit_num 2, the logo as an uploaded
        // /files/ path, and the one strip picture is kept.
        assertEquals("1", g.s("is_deals"));
        assertEquals("2", g.s("limit_num"));
        assertTrue(g.s("goods_logo").startsWith("/files/"));
        assertEquals(1, ((List<?>) g.get("goods_picture")).size());
    }

    @Test
    public void addGoodsChecksFieldsInOrderAndCapsPicturesAtNine() throws Exception {
        signIn();
        ReleaseAddshopActivity a = open(ReleaseAddshopActivity.class, new Intent().putExtra("gtid", "4"));
        // Fields in the order the screen checks them; 0 marks the logo, which is picked, not
        // typed, and says gives each refusal's label.
        int[] fields = {R.id.tv_addshop_name, R.id.tv_addshop_danjia, R.id.tv_addshop_paixu, R.id.tv_addshop_xinqing, 0,
                R.id.tv_addInventory_num};
        String[] says = {"商品名称", "商品单价", "商品排序", "商品详情", "商品主图", "库存数量"};
        for (int i = 0; i < fields.length; i++) {
            // Each save is refused for the first empty field, which is then filled, so the last
            // click is refused for the stock and nothing is saved.
            click(a, R.id.btn_addshop);
            assertEquals(says[i] + "不能为空", toast());
            if (fields[i] == 0) {
                click(a, R.id.im_addshop_zhutu);
                pickPicture(a, "logo");
            } else type(a, fields[i], "1");
        }
        assertNull(server.find("goods", "g_t_id", "4"));
        // the limit switch unticked clears and locks the quantity
        click(a, R.id.tv_addshop_xiangou);
        type(a, R.id.tv_addshop_num, "3");
        click(a, R.id.tv_addshop_xiangou);
        assertEquals("", text(a, R.id.tv_addshop_num));
        assertFalse(a.findViewById(R.id.tv_addshop_num).isEnabled());
        // the strip: pictures, then the add tile, up to 9 pictures
        ViewGroup strip = (ViewGroup) child(a, R.id.addImage);
        // Each pick goes through the last tile, which is the add tile while fewer than 9 pictures
        // are held.
        for (int i = 0; i < 9; i++) {
            strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.iv_add).performClick();
            pickPicture(a, "p" + i);
        }
        // At 9 pictures the add tile is gone: 9 children, all pictures, the last with a remove
        // button.
        assertEquals(9, strip.getChildCount());
        assertEquals(View.VISIBLE, strip.getChildAt(8).findViewById(R.id.iv_remove).getVisibility());
        tap(strip.getChildAt(0), R.id.iv_remove);
        // One removal leaves 8 pictures and brings back the add tile, so there are still 9
        // children and the last has no remove button.
        assertEquals(9, strip.getChildCount());
        assertEquals(View.GONE, strip.getChildAt(8).findViewById(R.id.iv_remove).getVisibility());
    }

    @Test
    public void addGoodsAtNinePicturesTakesNoTenth() throws Exception {
        signIn();
        ReleaseAddshopActivity a = open(ReleaseAddshopActivity.class, new Intent().putExtra("gtid", "4"));
        click(a, R.id.im_addshop_zhutu);
        pickPicture(a, "logo");
        for (int id : new int[] {R.id.tv_addshop_name, R.id.tv_addshop_danjia, R.id.tv_addshop_paixu,
                R.id.tv_addshop_xinqing, R.id.tv_addInventory_num}) type(a, id, "1");
        ViewGroup strip = (ViewGroup) child(a, R.id.addImage);
        for (int i = 0; i < 9; i++) {
            // With i pictures held, tile i is the add tile.
            tap(strip.getChildAt(i), R.id.iv_add);
            pickPicture(a, "p" + i);
        }
        // at the cap a picture tile still opens the picker, but the pick is not kept
        tap(strip.getChildAt(0), R.id.iv_add);
        pickPicture(a, "p9");
        assertEquals(9, strip.getChildCount());
        assertEquals(View.VISIBLE, strip.getChildAt(8).findViewById(R.id.iv_remove).getVisibility());
        click(a, R.id.btn_addshop);
        await(a::isFinishing);
        // All 9 pictures are saved and no tenth.
        assertEquals(9, ((List<?>) server.find("goods", "g_t_id", "4").get("goods_picture")).size());
    }

    @Test
    public void editGoodsKeepsRemovesAndAddsPictures() throws Exception {
        signIn();
        server.find("goods", "goods_id", "2").put("status", "0");
        ReleaseEditshopActivity a = open(ReleaseEditshopActivity.class,
                new Intent().putExtra("goods_id", "2").putExtra("gt_id", "2"));
        await(() -> "珍珠奶茶".equals(text(a, R.id.tv_addshop_name)));
        assertEquals("12.00", text(a, R.id.tv_addshop_danjia));
        ViewGroup strip = (ViewGroup) child(a, R.id.addImage);
        // Two stored pictures plus the add tile.
        assertEquals(3, strip.getChildCount());
        tap(strip.getChildAt(0), R.id.iv_remove);
        // After the removal the add tile is at index 1.
        tap(strip.getChildAt(1), R.id.iv_add);
        pickPicture(a, "new");
        assertEquals(3, strip.getChildCount());
        type(a, R.id.tv_addshop_danjia, "13");
        click(a, R.id.btn_addshop);
        await(a::isFinishing);
        assertEquals("修改成功", toast());
        Row g = server.find("goods", "goods_id", "2");
        assertEquals("13.00", g.s("goods_price"));
        List<?> pics = (List<?>) g.get("goods_picture");
        // One kept picture, sent by its old id 4, and one new upload; price 13 is stored as 13.00.
        assertEquals(2, pics.size());
        assertEquals("4", ((Row) pics.get(0)).s("old_pic_id"));
        assertTrue(((Row) pics.get(1)).s("goods_picture").startsWith("/files/"));
    }

    @Test
    public void editGoodsWithoutPicturesSendsNothing() throws Exception {
        signIn();
        ReleaseEditshopActivity a = open(ReleaseEditshopActivity.class,
                new Intent().putExtra("goods_id", "3").putExtra("gt_id", "2"));
        await(() -> "柠檬红茶".equals(text(a, R.id.tv_addshop_name)));
        // Goods 3 is seeded with the limit ticked.
        assertTrue(((CheckBox) a.findViewById(R.id.tv_addshop_xiangou)).isChecked());
        ViewGroup strip = (ViewGroup) child(a, R.id.addImage);
        tap(strip.getChildAt(0), R.id.iv_remove);
        type(a, R.id.tv_addshop_name, "红茶");
        click(a, R.id.btn_addshop);
        // With no picture left the save is refused, and the server keeps the old name.
        assertEquals("轮播图不能为空", toast());
        assertEquals("柠檬红茶", server.find("goods", "goods_id", "3").s("goods_name"));
    }

    @Test
    public void searchGoodsAndRerunAfterAction() throws Exception {
        signIn();
        SeekActivity a = open(SeekActivity.class, new Intent().putExtra("gtid", "2"));
        ListView list = a.findViewById(R.id.liv_shop);
        type(a, R.id.et_seek, "茶");
        click(a, R.id.iv_seek2);
        // 茶 matches two goods.
        await(() -> list.getChildCount() == 2);
        assertNotNull(find(list, "珍珠奶茶"));
        tap(row(list, "柠檬红茶"), R.id.shop_shangjia);
        await(() -> "下架".equals(tv(row(list, "柠檬红茶"), R.id.shop_shangjia)));
        assertEquals("上架成功", toast());
        // Shelving on stores status 1, and the row then offers 下架.
        assertEquals("1", server.find("goods", "goods_id", "3").s("status"));
        // the only result deleted: the rerun finds nothing and the list empties
        type(a, R.id.et_seek, "薯条");
        click(a, R.id.iv_seek2);
        await(() -> list.getChildCount() == 1);
        tap(row(list, "薯条"), R.id.shop_del);
        confirm();
        await(() -> list.getChildCount() == 0);
        assertNull(server.find("goods", "goods_id", "5"));
    }

    @Test
    public void goodsDetailShowsFieldsBannerAndGrid() throws Exception {
        signIn();
        ReleaseMeagmentActivity a = open(ReleaseMeagmentActivity.class,
                new Intent().putExtra("shopid", "1").putExtra("gtid", "1"));
        await(() -> "招牌套餐".equals(text(a, R.id.tv_shopmeag_name)));
        assertEquals("28.00", text(a, R.id.tv_shopmeag_money));
        assertEquals("132", text(a, R.id.tv_shopmeag_num));
        assertEquals("鸡排、薯条加一杯奶茶", text(a, R.id.tv_shopmeag_xiangqing));
        ViewGroup banner = a.findViewById(R.id.home_banner);
        // The banner's first child is its ViewPager, with two pages; the grid also holds two
        // items.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(2, ((AdapterView<?>) a.findViewById(R.id.gv_meanags)).getAdapter().getCount());
    }

    // ---- helpers

    private static Intent started(Activity a, Class<?> c) {
        // Asserts the last started intent targets class c and returns it.
        Intent i = started(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static View child(Activity a, int id) {
        // First child of the view with that id, for widgets that wrap the view the test needs.
        return ((ViewGroup) a.findViewById(id)).getChildAt(0);
    }

    private static void tap(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static String tv(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void drag(View v, float x0, float y0, float x1, float y1) throws Exception {
        // DOWN at the start, ten evenly spaced MOVE events 10 ms apart, then UP at 120 ms;
        // drag(swipe, 100, 50, 100, 700) moves y by 65 px a step.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
        settle();
    }

    /** Swipes the row showing name to the left and gives its menu button item. */
    private View menu(View swipe, ListView list, String name, String item) throws Exception {
        // Ten px below the row's top keeps the touch inside that row; the drag from x 300 to 20 is
        // 280 px across and 0 down, so it reads as horizontal.
        int y = row(list, name).getTop() + 10;
        drag(swipe, 300, y, 20, y);
        // The row is found again after the swipe, and the menu button is the view under it showing
        // item.
        return find(row(list, name), item);
    }

    /** The text view (under root) showing text, or null. */
    private static View find(View root, String text) {
        // contentEquals compares the shown CharSequence, styled or not, with text; the search is
        // depth-first and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static View row(ListView list, String text) {
        // Only attached child views are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++)
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        return null;
    }
}
