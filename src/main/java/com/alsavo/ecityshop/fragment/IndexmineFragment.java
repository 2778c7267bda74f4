/*
 * Shows the merchant's profile page. On each resume it requests "memberCenter" for the stored
 * merchant id and fills the shop name, logo, star rating, address, monthly and daily income and
 * the unread-message icon from the reply. A status of 3, 4 or 5 also opens an authentication
 * screen, with 4 and 5 passed on as a "status" extra. initialized creates the request and image
 * helpers that onResume and onComplete use.
 */
package com.alsavo.ecityshop.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;
import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseFgt;
import com.alsavo.ecityshop.ui.main.AuthenticateActivity;
import com.alsavo.ecityshop.ui.main.RegShangjiarenzhengzhongAty;
import com.alsavo.ecityshop.ui.mine.AccountActivity;
import com.alsavo.ecityshop.ui.mine.NewsActivity;
import com.alsavo.ecityshop.ui.mine.SettingActivity;
import com.alsavo.ecityshop.ui.mine.ShopStoresActivity;
import com.alsavo.ecityshop.ui.mine.TimeActivity;
import com.alsavo.ecityshop.utils.ActivityUtils;

import java.util.Map;

/**
 * 个人主页
 */
public class IndexmineFragment extends BaseFgt {

    @ViewInject(R.id.index_mine_news)
    private ImageView index_mine_news;//消息
    @ViewInject(R.id.tv_mine_time)
    private TextView tv_mine_time;// 营业时间
    @ViewInject(R.id.tv_mine_set)
    private TextView tv_mine_set;// 设置
    @ViewInject(R.id.tv_mine_stores)
    private TextView tv_mine_stores;// 门店管理
    @ViewInject(R.id.tv_mine_account)
    private TextView tv_mine_account;// 收益账户
    @ViewInject(R.id.tv_mine_shop_name)
    private TextView tv_mine_shop_name;//商户名称
    @ViewInject(R.id.im_mine_shop_logo)
    private RoundedImageView im_mine_shop_logo;//商户logo
    @ViewInject(R.id.ra_xing)
    private RatingBar ra_xing;//商户星级
    @ViewInject(R.id.tv_mine_address)
    private TextView tv_mine_address;//商户门店地址
    @ViewInject(R.id.tv_mine_month)
    private TextView tv_mine_month;//月益账户
    @ViewInject(R.id.tv_mine_day)
    private TextView tv_mine_day;//日益账户
    @ViewInject(R.id.tv_yuemomey)
    private TextView tv_yuemomey;//月益账户收益
    @ViewInject(R.id.tv_rimoney)
    private TextView tv_rimoney;//日益账户收益

    private MMerchant mmerchant;
    private ImageLoader loader;

    /**
     * Each listener opens its own screen through ActivityUtils.StartIntent.
     */
    private void initliListener() {
        index_mine_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.StartIntent(getActivity(), NewsActivity.class);
            }
        });
        tv_mine_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.StartIntent(getActivity(), TimeActivity.class);
            }
        });
        tv_mine_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.StartIntent(getActivity(), SettingActivity.class);
            }
        });
        tv_mine_stores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.StartIntent(getActivity(), ShopStoresActivity.class);
            }
        });
        tv_mine_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.StartIntent(getActivity(), AccountActivity.class);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        showProgressDialog();
        // This can be null when no merchant id is saved, and it is passed to the request
        // unchanged.
        String merchant_id = Config.getMerchant_ID(getActivity());
        mmerchant.requestHttp("memberCenter", merchant_id, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.index_mine;
    }

    @Override
    protected void initialized() {
        mmerchant = new MMerchant();
        loader = new ImageLoader(getActivity());
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        // Only memberCenter replies are handled here; any other reply reaches only the base class.
        if (requestUrl.contains("memberCenter")) {
            Map<String, String> buyer = JSONUtils.parseKeyAndValueToMap(jsonStr);
            // The reply holds a "flag" and a nested "data" object, which is parsed again into a
            // flat map. Putting "success" first keeps a missing flag from throwing.
            if ("success".equals(buyer.get("flag"))) {
                buyer = JSONUtils.parseKeyAndValueToMap(buyer.get("data"));
                String status = buyer.get("status");

                // Integer.parseInt throws if status is missing or not a number. Any status other
                // than 3, 4 or 5 opens nothing, and in every case the page is still filled below.
                switch (Integer.parseInt(status)) {
                    case 3:
                        startActivity(AuthenticateActivity.class, null);
                        break;
                    case 4:
                        Bundle bundle4 = new Bundle();
                        bundle4.putString("status", "4");
                        startActivity(RegShangjiarenzhengzhongAty.class, bundle4);
                        break;
                    case 5:
                        Bundle bundle5 = new Bundle();
                        bundle5.putString("status", "5");
                        startActivity(RegShangjiarenzhengzhongAty.class, bundle5);
                        break;
                }

                tv_mine_shop_name.setText(buyer.get("shop_name"));
                String head_pic = buyer.get("head_pic");
                loader.disPlay(im_mine_shop_logo, head_pic);
                // The score is parsed as a whole number on a bar with a maximum of 5 and a step of
                // 1, so "4" fills four of five steps.
                ra_xing.setProgress(Integer.parseInt(buyer.get("score")));
                tv_mine_address.setText(buyer.get("shop_address"));
                tv_yuemomey.setText("￥" + buyer.get("month_num"));
                tv_rimoney.setText("￥" + buyer.get("day_num"));
                String not_read_num = buyer.get("not_read_num");
                // Only an exact "0" shows msg1; any other value, null included, shows msg2.
                if ("0".equals(not_read_num)) {
                    index_mine_news.setImageResource(R.drawable.msg1);
                } else {
                    index_mine_news.setImageResource(R.drawable.msg2);
                }
            }
        }
    }

    @Override
    protected void requestData() {
        // A maximum of 5 and a step size of 1 keep the rating to whole scores from 0 to 5.
        ra_xing.setMax(5);
        ra_xing.setStepSize(1);
        initliListener();
    }
}
