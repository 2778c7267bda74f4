/*
 * Shows a merchant's goods categories in a swipe-menu list and routes a row tap to that category's
 * goods screen, a swipe edit to an edit screen and a confirmed swipe delete to a delete request.
 * The merchant id is read from preferences once in initialized and passed with every category-list
 * request. MRelease calls take this fragment as their callback, and onComplete and onError tell
 * the replies apart by request URL. Each list reply or failure replaces list and builds a fresh
 * ListAdapter from it, and the swipe actions read rows back from list by position, so list must
 * always be the list the current adapter shows.
 */
package com.alsavo.ecityshop.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.config.Config;
import com.toocms.frame.view.AddImageGridView;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.ListAdapter;
import com.alsavo.ecityshop.http.IPConfig;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseFgt;
import com.alsavo.ecityshop.ui.release.ReleaseAddtypeActivity;
import com.alsavo.ecityshop.ui.release.ReleaseEdittypeActivity;
import com.alsavo.ecityshop.ui.release.ReleaseShopActivity;
import com.alsavo.ecityshop.ui.release.VerticalSwipeRefreshLayout;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布
 * Lists the merchant's goods categories with swipe edit and delete actions. The list is reloaded
 * on every resume, on pull-to-refresh and after a delete.
 */

public class IndexreleaseFragment extends BaseFgt {

    @ViewInject(R.id.im_index_release_add)
    private ImageView im_index_release_add;
    @ViewInject(R.id.list_release)
    private SwipeMenuListView mListView;

    /**
     * Rows of the category-list reply, each a map read by the keys g_t_id, g_t_name and
     * sort_order; the swipe menu indexes it by row position.
     */
    private List<Map<String, String>> list;
    private List<ApplicationInfo> mAppList;
    private MRelease mRelease;
    /**
     * Set by the row-click listener from the clicked row's views; only gtid is sent on to the
     * goods screen.
     */
    String gtid, gtname, sort_order;
    ListAdapter listAdapter;

    /**
     * Falls back to an empty string when no merchant_id is stored, and that empty value is still
     * sent with the requests.
     */
    private String merchant_id;

    protected boolean bannerHandlerAction;

    private GestureDetector gestureDetector;

    AddImageGridView ll;

    /**
     * Injected by the xUtils ViewInject annotation like the two views above, so it is only usable
     * once the view has been created.
     */
    @ViewInject(R.id.swlayout)
    VerticalSwipeRefreshLayout swipeRefreshLayout;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens the add-category screen with request code 2; when the user comes back, onResume
        // runs again and reloads the list.
        im_index_release_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ReleaseAddtypeActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到该分类的商品界面
                Intent ins = new Intent(getActivity(), ReleaseShopActivity.class);
                // The category id is read from a TextView in the row layout rather than from list,
                // so that view must hold the row's g_t_id.
                TextView typeNameView = (TextView) view.findViewById(R.id.tv_type_text);
                TextView gtidView = (TextView) view.findViewById(R.id.gtid);
                gtname = typeNameView.getText().toString().trim();
                gtid = gtidView.getText().toString().trim();
                ins.putExtra("gtid", gtid);
                startActivity(ins);

            }
        });
        // Pull-to-refresh sends the same request as onResume; the spinner is stopped in onError or
        // on a successful list reply.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRelease.merchant(merchant_id, IndexreleaseFragment.this);

            }

        });
        // Installs the swipe menu and its click handling on the list.
        SwipMenu();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.index_release;
    }

    @Override
    protected void initialized() {
        // Creates the request helper and an empty list so onError and the swipe handlers never see
        // a null list.
        merchant_id = SharedPloginUtils.getValue(getActivity(), "merchant_id", "");
        listAdapter = new ListAdapter();
        mRelease = new MRelease();
        list = new ArrayList<Map<String, String>>();
    }

    @Override
    protected void requestData() {
    }

    private void delete(ApplicationInfo item) {
        // 通过system的packagemanager卸载程序
        try {
            Intent intent = new Intent(Intent.ACTION_DELETE);
            intent.setData(Uri.fromParts("package", item.packageName, null));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog();
        // Runs on every return to the fragment, including after the add and edit screens close, so
        // their changes show without an explicit result check.
        mRelease.merchant(merchant_id, this);
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        // Any failed request clears the list and attaches an empty adapter, so no stale rows stay
        // on screen.
        removeProgressContent();
        removeProgressDialog();
        swipeRefreshLayout.setRefreshing(false);
        list.clear();
        listAdapter = new ListAdapter(getActivity(), list);
        mListView.setAdapter(listAdapter);
        Toast.makeText(getActivity(), error.get("message"), Toast.LENGTH_SHORT).show();
        // A failed delete has just emptied the list, so it is requested again to refill the rows.
        if (requestUrl.equals(IPConfig.DELETEGOODSTYPE)) {
            mRelease.merchant(merchant_id, this);
        }
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // For a success reply, a data list replaces the rows, a data value that is not a list
        // empties them, and a missing data key leaves the current adapter in place.
        if (requestUrl.equals(IPConfig.GOODSTYPELIST)) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                swipeRefreshLayout.setRefreshing(false);
                if (map.get("data") != null) {
                    if (Config.IsList(map, "data")) {
                        list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                        listAdapter = new ListAdapter(getActivity(), list);
                        // 绑定数据
                    } else {
                        list.clear();
                        listAdapter = new ListAdapter(getActivity(), list);
                    }
                }
                // Reattaches the adapter even when data was missing, which keeps the previous rows
                // showing.
                mListView.setAdapter(listAdapter);
            }
        } else if (requestUrl.equals(IPConfig.DELETEGOODSTYPE)) {
            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                Toast.makeText(getActivity(), map.get("message"), Toast.LENGTH_SHORT).show();
                mRelease.merchant(merchant_id, this);
            }
        }
    }

    /**
     * 侧滑菜单及其点击事件
     * Every row gets two swipe actions. Index 0 is edit and index 1 is delete, which follows the
     * order addMenuItem is called in create.
     */
    private void SwipMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // 第一个
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
                // Both items are 60 dp wide, converted to pixels for the current screen density by
                // dp2px.
                openItem.setBackground(R.color.colorPrimaryDark);
                openItem.setWidth(dp2px(60));
                // "编辑"
                openItem.setTitle("编辑");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                openItem.setIcon(R.drawable.edit);
                // 将第一个添加到 menu
                menu.addMenuItem(openItem);

                // 第二个
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(R.color.dimgrey);
                deleteItem.setWidth(dp2px(60));
                deleteItem.setIcon(R.drawable.del);
                // 删除
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(18);
                // 将第二个添加到 menu
                menu.addMenuItem(deleteItem);
            }
        };
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override//点击事件
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index is the item's place in the menu, so 0 is the first item added in create
                // and 1 the second.
                switch (index) {

                    case 0://编辑
                        Intent in = new Intent(getActivity(), ReleaseEdittypeActivity.class);
                        // Passes the row's id, name and sort order so the edit screen opens filled
                        // in; request code 5, and the reload comes from onResume.
                        in.putExtra("gtid", list.get(position).get("g_t_id"));
                        in.putExtra("gtname", list.get(position).get("g_t_name"));
                        in.putExtra("sort_order", list.get(position).get("sort_order"));
                        startActivityForResult(in, 5);
                        break;
                    case 1://删除
                        // Deleting needs confirmation; Cancel only closes the dialog.
                        new AlertDialog(getActivity()).builder()
                                .setTitle("删除商品分类")
                                .setMsg("确认删除商品分类？")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Sends the delete for the row's g_t_id; the reply comes
                                        // back to onComplete or onError under
                                        // IPConfig.DELETEGOODSTYPE.
                                        mRelease.delete(list.get(position).get("g_t_id"), IndexreleaseFragment.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

        mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {

            }

            @Override
            public void onMenuClose(int position) {

            }
        });
    }

    /**
     * Converts density-independent pixels to whole pixels using the display metrics, dropping any
     * fraction: 60 dp on a density of 1.5 gives 90 px, and on 1.33 gives 79.8, which becomes 79.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * No menu item is handled here; every selection goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

}
