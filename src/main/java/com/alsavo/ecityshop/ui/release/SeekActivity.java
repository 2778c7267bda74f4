/*
 * Searches the merchant's goods by keyword, shows the matches and runs the search again whenever
 * they may have changed. The merchant id comes from saved login values and the gtid from the
 * starting intent. The last keyword is kept, so onStart and the deleteGoods and goodsFrame answers
 * can repeat the same seekList request. Answers are told apart by request URL in onComplete and
 * onError.
 */
package com.alsavo.ecityshop.ui.release;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.SeekListviewAdaptyer;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索商品
 */
public class SeekActivity extends BaseAty {

    /**
     * Null until the first search; onStart skips the request while no search has been made.
     */
    private String keyword;
    @ViewInject(R.id.et_seek)
    private EditText et_seek;

    @ViewInject(R.id.liv_shop)
    private ListView liv_shop;
    private MRelease mRelease;
    private String merchant_id = null;
    private List<Map<String, String>> goods;
    private SeekListviewAdaptyer shopAdapter;
    private Map<String, String> map;
    private Map<String, String> mapFrame;
    private Map<String, String> mapDelete;
    private String gtid;
    @Override
    protected void onStart() {
        super.onStart();
        // Repeats the last search on return from a screen opened from the results, so edits made
        // there show up.
        if (keyword != null){
            mRelease.seekList(merchant_id, keyword, this);
        }

    }

    @Override
    @OnClick({R.id.iw_seek, R.id.iv_seek2})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iw_seek:
                finish();
                break;
            case R.id.iv_seek2:

                // Trimmed, so surrounding spaces don't change the search; an empty box is still
                // sent as an empty keyword.
                keyword = et_seek.getText().toString().trim();
                mRelease.seekList(merchant_id,keyword, SeekActivity.this);

                break;

        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_seek;
    }

    @Override
    protected void initialized() {
        mRelease = new MRelease();
        merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
        goods = new ArrayList<>();
        gtid = getIntent().getStringExtra("gtid");
        // 弹出虚拟键盘
        Timer timer = new Timer();
        // The keyboard request is delayed 100 ms after setup and runs on the Timer's own thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_seek.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(et_seek, 0);
            }
        }, 100);
    }

    /**
     * Nothing is loaded at start; results appear only after a search.
     */
    @Override
    protected void requestData() {

    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/goodsList")) {//发布的商品
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            // The list is rebuilt only from goodsList responses with a success flag. When data is
            // not a list, the old items are cleared and the rebind shows nothing.
            if ("success".equals(map.get("flag"))) {
                if (Config.IsList(map, "data")) {
                    goods = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                    shopAdapter = new SeekListviewAdaptyer(this, goods, gtid);
                } else {
                    goods.clear();
                }
                // Before any list has arrived shopAdapter is still null, so this binds no adapter.
                liv_shop.setAdapter(shopAdapter);
            }
        } else if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/deleteGoods")) {//删除商品
            mapDelete = JSONUtils.parseKeyAndValueToMap(jsonStr);
            Toast.makeText(this,mapDelete.get("message"),Toast.LENGTH_SHORT).show();
            // Refreshes the same search after a delete so the removed goods drop out of the
            // results.
            showProgressDialog();
            mRelease.seekList(merchant_id, keyword,this);
        }else if (requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/goodsFrame")) {//上下架
            mapFrame = JSONUtils.parseKeyAndValueToMap(jsonStr);
            Toast.makeText(this,mapFrame.get("message"),Toast.LENGTH_SHORT).show();
            showProgressDialog();
            mRelease.seekList(merchant_id, keyword,this);
        }
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        super.onError(requestUrl, error);
        // A failed shelf change leaves the results in place; any other failure removes the adapter
        // so no old results stay visible.
        if (!requestUrl.equals("http://www.shop-api.example/index.php/Api/MGoods/goodsFrame")) {//上下架
            liv_shop.setAdapter(null);
        }

    }

}
