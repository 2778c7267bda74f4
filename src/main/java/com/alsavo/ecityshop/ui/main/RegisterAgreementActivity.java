/*
 * Shows the registration agreement in a WebView. initialized styles the header, sets UTF-8 as the
 * WebView's default text encoding and sends the merRegAgr request directly, so requestData stays
 * empty. onComplete then either loads the HTML "content" of the reply's data object or toasts the
 * server's message.
 */
package com.alsavo.ecityshop.ui.main;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.ActivityUtils;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.Map;

public class RegisterAgreementActivity extends BaseAty {


	@ViewInject(R.id.web_zhuce)
	private WebView web_zhuce;
	
	@ViewInject(R.id.top_layout)
	RelativeLayout top_layout;
	@ViewInject(R.id.tv_cen)
	TextView tv_cen;
	@ViewInject(R.id.im_back)
	ImageView im_back;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.main_agreement;
	}

	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setText("注册协议");
		tv_cen.setTextColor(Color.WHITE);
		web_zhuce.getSettings().setDefaultTextEncodingName("UTF-8");
		new MRegisterLog().merRegAgr(this);
		
	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> result = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (result.get("flag").equals("success")) {
			String res = JSONUtils.parseKeyAndValueToMap(result.get("data")).get("content");
			// The charset in the MIME type keeps non-ASCII HTML readable; a null encoding means
			// the content is not treated as base64.
			web_zhuce.loadData(res, "text/html; charset=UTF-8", null);
		}
		else{
			String error = result.get("message");
			ActivityUtils.ToastUtils(this, error);
		}

	}

}
