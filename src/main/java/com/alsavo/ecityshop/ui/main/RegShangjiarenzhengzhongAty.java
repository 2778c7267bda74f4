/*
 * Shows the result of a merchant review, chosen by the "status" extra that LoginActivity sets.
 * initialized sets up the header bar and makes the failure text open AuthenticateActivity.
 * requestData then shows either the waiting image and text for "4" or the failure image and
 * coloured message for "5". Views are bound through xUtils @ViewInject fields.
 */
package com.alsavo.ecityshop.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.StringFormatUtil;

public class RegShangjiarenzhengzhongAty extends BaseAty{

	@ViewInject(R.id.im_loading)
	ImageView im_loading;
	
	@ViewInject(R.id.loading)
	TextView loading;

	@ViewInject(R.id.top_layout)
	RelativeLayout top_layout;
	@ViewInject(R.id.tv_cen)
	TextView tv_cen;
	@ViewInject(R.id.im_back)
	ImageView im_back;

	@ViewInject(R.id.im_fail)
	ImageView im_fail;
	@ViewInject(R.id.fail)
	TextView tv_fail;
	
	
	Intent intent;
	@Override
	protected int getLayoutResId() {
		return R.layout.aty_regshengjiarengzhengzhong;
	}

	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		tv_cen.setText("商家认证");
		tv_cen.setTextColor(Color.WHITE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		
		tv_fail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish removes this screen, so back from AuthenticateActivity does not return
				// here.
				Intent intent = new Intent(RegShangjiarenzhengzhongAty.this, AuthenticateActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
	}

	@Override
	protected void requestData() {
		intent = getIntent();
		String status = intent.getStringExtra("status");
		// Only "4" and "5" change visibility; any other value leaves the views as the layout
		// inflates them.
		if(status.equals("4")){
			loading.setVisibility(View.VISIBLE);
			im_loading.setVisibility(View.VISIBLE);
		}else if(status.equals("5")){
			tv_fail.setVisibility(View.VISIBLE);
			im_fail.setVisibility(View.VISIBLE);
			String wholeStr = "你提交的认证\n因身份证照不清晰，审核失败\n请重新审核！";
			// StringFormatUtil is given the whole message, its closing phrase and the orange
			// colour resource; the result of fillColor and getResult becomes the failure text.
			StringFormatUtil spanStr = new StringFormatUtil(
					RegShangjiarenzhengzhongAty.this, wholeStr, "重新审核！",
					R.color.orange).fillColor();	
			tv_fail.setText(spanStr.getResult());
			
		}
		
	}

}
