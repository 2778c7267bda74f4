/*
 * Merchant account screen. onResume fetches the merchant's financial information each time the
 * screen becomes visible, using the mmerchant that initialized creates. When the reply's flag is
 * "success", onComplete writes the balance and cumulative balance with a ￥ prefix. Click handlers
 * open the statistics, bill details, bank card and withdrawal screens; the withdrawal screen
 * receives the balance label's text.
 */
package com.alsavo.ecityshop.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.ActivityUtils;

import java.util.Map;

public class AccountActivity extends BaseAty {

	@ViewInject(R.id.tv_yingtongji)
	private TextView tv_yingtongji;
	@ViewInject(R.id.tv_zhangdanmingxi)
	private TextView tv_zhangdanmingxi;

	@ViewInject(R.id.tv_bankcard)
	private TextView tv_bankcard;
	@ViewInject(R.id.tv_tixian)
	private TextView tv_tixian;
	@ViewInject(R.id.top_layout)
	private RelativeLayout top_layout;
	@ViewInject(R.id.tv_leiji)
	private TextView tv_leiji;
	@ViewInject(R.id.tv_withdraw)
	private TextView tv_withdraw;
	@ViewInject(R.id.im_back)
	private ImageView im_back;
	@ViewInject(R.id.tv_cen)
	private TextView tv_cen;
	private MMerchant mmerchant;

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_accountmanage;
	}

	private void initliListener() {

		tv_yingtongji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				ActivityUtils.StartIntent(AccountActivity.this,
						StatisticsActivity.class);
			}
		});
		tv_zhangdanmingxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityUtils.StartIntent(AccountActivity.this,
						DetailsActivity.class);

			}
		});

		tv_bankcard.setOnClickListener(new View.OnClickListener() { // 我的银行卡

					@Override
					public void onClick(View v) {
						ActivityUtils.StartIntent(AccountActivity.this,
								MybankActivity.class);

					}
				});
		tv_withdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountActivity.this,
						WithdrawActivity.class);
				// Passes the label text as shown, so after loading it carries the ￥ prefix, e.g.
				// "￥120.00"; before the first reply it is whatever the layout holds.
				intent.putExtra("ketirmb", tv_tixian.getText().toString());
				startActivity(intent);

			}
		});

	}

	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setText("账户管理");
		tv_cen.setTextColor(Color.WHITE);

		initliListener();
		mmerchant = new MMerchant();
	}
	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		// Only replies whose URL contains "financialInformation" are handled; the "data" field is
		// itself a JSON object and is parsed a second time.
		if (url.contains("financialInformation")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
			if ("success".equals(map.get("flag"))) {
				map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				tv_tixian.setText("￥"+map.get("balance"));
				tv_leiji.setText("￥"+map.get("curve_balance"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showProgressDialog();
		mmerchant.financialInformation(Config.getMerchant_ID(this), this);
	}

	@Override
	protected void requestData() {
		
	}

}
