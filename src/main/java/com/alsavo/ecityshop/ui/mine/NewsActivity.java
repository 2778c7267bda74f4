/*
 * Shows the message-center summary: one row for system messages and one for order messages, each
 * opening NewDetailActivity with its type. A messageIndex request goes out through Message from
 * requestData and again from every onResume. Its reply fills both rows. For each category a count
 * of "0" shows placeholder text and the empty-state icon; any other count shows the latest title
 * and the has-messages icon. The time is shown in both cases.
 */
package com.alsavo.ecityshop.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.Message;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.HashMap;
import java.util.Map;

public class NewsActivity extends BaseAty {
	@ViewInject(R.id.mine_linear_xitong)
	private LinearLayout mine_linear_xitong;
	@ViewInject(R.id.mine_news_back)
	private ImageView mine_news_back;
	@ViewInject(R.id.tv_mine_news_num)
	private TextView tv_mine_news_num;
	@ViewInject(R.id.tv_mine_news_time)
	private TextView tv_mine_news_time;
	@ViewInject(R.id.tv_mine_news_order_num)
	private TextView tv_mine_news_order_num;
	@ViewInject(R.id.tv_mine_news_order_time)
	private TextView tv_mine_news_order_time;
	@ViewInject(R.id.im_mine_news_icon)
	private ImageView im_mine_news_icon;
	@ViewInject(R.id.im_mine_news_order_icon)
	private ImageView im_mine_news_order_icon;
	@ViewInject(R.id.mine_linear_dingdan)
	private LinearLayout mine_linear_dingdan;
	/**
	 * The single "data" object of the messageIndex response.
	 */
	private Map<String, String> data;
	private Message message;

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_news;
	}

	@Override
	protected void initialized() {
		initdate();
		initliListener();
		message = new Message();
	}

	private void initdate() {
		// Empty until the first successful reply replaces it.
		data = new HashMap<String, String>();
	}

	// 订单、系统消息图标：前两个用于有消息，后两个用于无消息
	Integer[] imageinteger = new Integer[] { R.drawable.news_order, R.drawable.news_xitong, R.drawable.dingdanmeidian, R.drawable.xitongmeidian, };

	// 消息的监听
	private void initliListener() {
		mine_linear_dingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Type 2 makes NewDetailActivity list order messages and set its title to match.
				b.putString("type", "2");
				startActivity(NewDetailActivity.class, b);
			}
		});

		mine_linear_xitong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				// Type 1 selects system messages in NewDetailActivity.
				b.putString("type", "1");
				startActivity(NewDetailActivity.class, b);
			}
		});

		mine_news_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NewsActivity.this.finish();
			}
		});

	}

	@Override
	protected void requestData() {

		showProgressDialog();
		message.messageIndex(Config.getMerchant_ID(this), this);

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("messageIndex")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// A flag other than success leaves both rows as they were.
			if ("success".equals(map.get("flag"))) {
				data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// Example: system_mess "0" picks index 3, xitongmeidian. Any other value,
				// including a missing key, picks index 1.
				if ("0".equals(data.get("system_mess"))) {
					tv_mine_news_num.setText("暂无系统消息");
					tv_mine_news_time.setText(data.get("system_time"));
					im_mine_news_icon.setImageResource(imageinteger[3]);
				} else {
					tv_mine_news_num.setText(data.get("system_title"));
					tv_mine_news_time.setText(data.get("system_time"));
					im_mine_news_icon.setImageResource(imageinteger[1]);
				}

				// An order count of "0" picks index 2; anything else picks index 0.
				if ("0".equals(data.get("order_mess"))) {
					tv_mine_news_order_num.setText("暂无订单");
					tv_mine_news_order_time.setText(data.get("order_time"));
					im_mine_news_order_icon.setImageResource(imageinteger[2]);
				} else {
					tv_mine_news_order_num.setText(data.get("order_title"));
					tv_mine_news_order_time.setText(data.get("order_time"));
					im_mine_news_order_icon.setImageResource(imageinteger[0]);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the counts each time the screen is shown again, such as after reading messages
		// in the detail list.
		showProgressDialog();
		message.messageIndex(Config.getMerchant_ID(this), this);
	}
}
