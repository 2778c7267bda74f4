/*
 * Shows one message in full. The id arrives in the type extra from NewDetailActivity, requestData
 * asks Message.messageInfo for it, and a success reply fills the title, time and content. The top
 * bar is styled in code with an orange background, a white centered title and a back icon.
 */
package com.alsavo.ecityshop.ui.mine;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.Message;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.Map;

public class NewsMeanagmentActivity extends BaseAty {
	@ViewInject(R.id.mine_newsme_time)
	private TextView mine_newsme_time;
	@ViewInject(R.id.mine_newsme_title)
	private TextView mine_newsme_title;
	@ViewInject(R.id.mine_newsme_content)
	private TextView mine_newsme_content;
	@ViewInject(R.id.im_back)
	private ImageView im_back;
	@ViewInject(R.id.top_layout)
	private RelativeLayout top_layout;
	@ViewInject(R.id.tv_cen)
	private TextView tv_cen;
	// 上一个界面传过来的数据
	private String message_id;

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_newsmeanagment;
	}

	@Override
	protected void initialized() {
		message_id = this.getIntent().getStringExtra("type");
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setVisibility(View.VISIBLE);
		tv_cen.setTextColor(Color.WHITE);
		tv_cen.setText("消息");
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		// message must exist before requestData sends the detail request.
		message = new Message();

	}

	private Message message;

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// 判断回调
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if ("success".equals(map.get("flag"))) {
			// The detail fields sit inside the data object, so the outer map is replaced by its
			// parsed data.
			map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			mine_newsme_title.setText(map.get("title"));
			mine_newsme_time.setText(map.get("create_time"));
			mine_newsme_content.setText(map.get("content"));

		}
	}

	// 请求数据
	@Override
	protected void requestData() {
		showProgressDialog();
		Log.e("main", "数据" + message_id);
		message.messageInfo(message_id, this);
	}

}
