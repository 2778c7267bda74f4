/*
 * Lists the goods a merchant has published and lets the user open, add, search and pull to refresh
 * them. The merchant id from saved login values and the gtid from the starting intent go with
 * every goodsList request through MRelease. Answers come back through onComplete or onError and
 * are told apart by request URL. A goodsList answer replaces the rows and their adapter, while
 * deleteGoods and goodsFrame answers show the server message and then load the list again. The
 * list is also reloaded from onStart, so coming back from the add, detail or search screens shows
 * their changes.
 */
package com.alsavo.ecityshop.ui.release;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.ShopListviewAdaptyer;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发布的商品
 */
public class ReleaseShopActivity extends BaseAty {
    @ViewInject(R.id.im_release_back)
    private ImageView im_release_back;//返回发布
    @ViewInject(R.id.im_shopaddd)
    private ImageView im_shopaddd;//发布商品
    @ViewInject(R.id.liv_shop)
    public PullToRefreshListView liv_shop;
    @ViewInject(R.id.iv_seek)
    private ImageView iv_seek;//搜索商品
    private String merchant_id;//商户id
    /**
     * Goods type id from the starting intent; it is sent with each list request and handed to the
     * adapter and to every screen opened from here.
     */
    public String gtid;
    private MRelease mRelease;
    /**
     * 商品列表填值
     */
    private ShopListviewAdaptyer shopAdapter;
    /**
     * Rows of the last successful load; the adapter is built on this same object, so clearing it
     * empties the shown list.
     */
    private List<Map<String, String>> list;
    private Map<String, String> map;
    private Map<String, String> mapFrame;
    private Map<String, String> mapDelete;


    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the list each time this screen becomes visible again, for example after adding
        // goods or leaving the detail screen.
        mRelease.goodsList(merchant_id, gtid, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.release_shop;
    }

    @Override
    protected void initialized() {
        gtid = getIntent().getStringExtra("gtid");
        initliListener();
        // 获取商户id
        merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
        mRelease = new MRelease();
        showProgressDialog();
        mRelease.goodsList(merchant_id, gtid, this);
        // Empty until a goodsList answer brings data; onError and the non-list branch of
        // onComplete clear it.
        list = new ArrayList<>();
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        removeProgressContent();
        removeProgressDialog();

        // A failed shelf change only reports the message and keeps the shown rows; any other
        // failure ends the pull-to-refresh spinner and empties the list.
        if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/goodsFrame")) {//上下架
            Toast.makeText(this,error.get("message"),Toast.LENGTH_SHORT).show();

        }else {
            liv_shop.onRefreshComplete();
            list.clear();
            liv_shop.setAdapter(shopAdapter);
        }
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/goodsList")) {//发布的商品
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                liv_shop.onRefreshComplete();
                // Data may be absent or not an array, for example when the merchant has no goods;
                // then the old rows are cleared instead.
                if (Config.IsList(map, "data")) {// 判断是否集合
                    list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                    shopAdapter = new ShopListviewAdaptyer(this, list, gtid);
                    System.out.println("goodsPicture:" + list + "merchant_id:" + gtid);
                } else {
                    list.clear();
                }

            }
            // Rebinds even when the flag is not success; with no adapter built yet this sets null
            // and the list stays blank.
            liv_shop.setAdapter(shopAdapter);
        }else if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/deleteGoods")) {//删除商品
            mapDelete = JSONUtils.parseKeyAndValueToMap(jsonStr);
            Toast.makeText(this,mapDelete.get("message"),Toast.LENGTH_SHORT).show();
            // After a delete or shelf change the list is fetched again, so the rows follow the
            // server's state rather than a local edit.
            showProgressDialog();
            mRelease.goodsList(merchant_id,gtid, this);
        }else if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/goodsFrame")) {//上下架
            mapFrame = JSONUtils.parseKeyAndValueToMap(jsonStr);
            Toast.makeText(this,mapFrame.get("message"),Toast.LENGTH_SHORT).show();
            showProgressDialog();
            mRelease.goodsList(merchant_id,gtid, this);
        }
    }

    @Override
    protected void requestData() {
        mRelease.goodsList(merchant_id, gtid,this);
        liv_shop.setAdapter(shopAdapter);
        // Each pull reloads the list; onComplete ends the refresh animation on a success answer
        // and onError does so on failure.
        liv_shop.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mRelease.goodsList(merchant_id,gtid, ReleaseShopActivity.this);
            }
        });
    }

    private void initliListener() {
        // 发布商品
        im_shopaddd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReleaseShopActivity.this, ReleaseAddshopActivity.class);
                intent.putExtra("gtid",gtid);
                startActivity(intent);
            }
        });
        // 返回
        im_release_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 商品详情
        liv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReleaseShopActivity.this, ReleaseMeagmentActivity.class);
                // Item positions count the list's header row first, so position 1 is the first
                // entry of list; the goods id goes to the detail screen.
                intent.putExtra("shopid", list.get(position - 1).get("goods_id"));
                intent.putExtra("gtid", gtid);
                startActivity(intent);
            }
        });
        // 搜索
        iv_seek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReleaseShopActivity.this, SeekActivity.class);
                intent.putExtra("gtid",gtid);
                startActivity(intent);
            }
        });
    }
}
