/*
 * Customer-service contact page. requestData asks Article for the service line. onComplete fills
 * hours, phone number, email, mailbox address, postcode and recipient from the reply's data
 * object. Tapping the number opens a confirmation dialog titled with the stored number; its
 * positive button dials through call(), and the negative button only closes the dialog.
 */
package com.alsavo.ecityshop.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.huang.my.dialog.CustomDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.Article;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.Map;

public class CallActivity extends BaseAty {

	@ViewInject(R.id.btn_mine_call)
	private TextView btn_mine_call;
	@ViewInject(R.id.top_layout)
	private RelativeLayout top_layout;
	@ViewInject(R.id.im_back)
	private ImageView im_back;
	@ViewInject(R.id.tv_cen)
	private TextView tv_cen;
	@ViewInject(R.id.tc_call_youbian)
	private TextView tc_call_youbian;
	@ViewInject(R.id.tv_mine_hours)
	private TextView tv_mine_hours;
	@ViewInject(R.id.tv_call_shouxin)
	private TextView tv_call_shouxin;
	@ViewInject(R.id.tv_call_xinxiang)
	private TextView tv_call_xinxiang;
	@ViewInject(R.id.tv_call_email)
	private TextView tv_call_email;
	private Article article;
	protected CustomDialog dialog ;
	/**
	 * Empty until the reply arrives, so a tap before then shows a dialog with an empty title.
	 */
	private String tel = "";
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_call;
	}

	private void initliListener() {

		btn_mine_call.setOnClickListener(new View.OnClickListener() { // 显示是否拨打

					@Override
					public void onClick(View v) {

						new AlertDialog(CallActivity.this)
								.builder()
								.setTitle(tel)
								.setPositiveButton("拨打",new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									
										call();
									}
								})
								.setNegativeButton("取消",new View.OnClickListener() {

									@Override
									public void onClick(View v) {
			
									}

								}).show();

					}
				});
	}	
	
	// 电话拨打
		private void call() {
			Intent intent = new Intent(Intent.ACTION_CALL);
			// Dials the text on the button, which onComplete sets to the same value as tel.
			// ACTION_CALL places the call directly rather than opening the dialer.
			Uri data = Uri.parse("tel:" + btn_mine_call.getText().toString().trim());
			intent.setData(data);
			startActivity(intent);
	
		}
		
		
	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setText("客服热线");
		tv_cen.setTextColor(Color.WHITE);
		article = new Article();
		initliListener();
		
	}

	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);

		// A null status means the reply is not a successful answer to mServiceLine, so the page
		// keeps its layout defaults.
		Map<String, String> status = article.getState(url, "mServiceLine", json);
		if (null != status) {
			Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(status.get("data"));
			tv_mine_hours.setText(maps.get("hours"));
			tel = maps.get("service_line");
			btn_mine_call.setText(tel);
			tv_call_email.setText("客服邮箱: "+ maps.get("service_email"));
			tv_call_xinxiang.setText("信箱地址: "+ maps.get("email_address"));
			tc_call_youbian.setText("邮编: "+maps.get("postcodes"));
			tv_call_shouxin.setText("收件人: "+maps.get("email_account"));
		} 
	}

	@Override
	protected void requestData() {
		showProgressDialog();
		article.mServiceLine(this);
		
	}

}
