/*
 * Changes the merchant's bound phone. The send-code button requests a "bind" verification code for
 * the typed number through MRegisterLog and starts a 60-second countdown. The save button submits
 * phone and code through MMerchant.modifyAccount. On a "success" flag in that reply, the server's
 * message is shown in a toast and the screen closes.
 */
package com.alsavo.ecityshop.ui.mine;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.liu.frame.tipstoast.TipsToast;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.Map;

public class BindphoneActivity extends BaseAty {


	@ViewInject(R.id.btn_bind)
	private Button btn_bind;

	@ViewInject(R.id.et_bind_account)
	private EditText et_bind_account;

	@ViewInject(R.id.btn_bind_save)
	private Button btn_bind_save;
	
	@ViewInject(R.id.et_bind_yanzheng)
	private EditText et_bind_yanzheng;


	private MRegisterLog mregisterlog;
	private MMerchant mmerchant;
	private String code;
	private String phone;
	//定义倒计时
	CountDownTimer timer = new CountDownTimer(60000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			
			btn_bind.setText(millisUntilFinished/1000+"");
			btn_bind.setEnabled(false);
			
		}
		
		@Override
		public void onFinish() {
			btn_bind.setEnabled(true);
			btn_bind.setText("发送验证码");
		}
	};

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_bindphone;
	}

	@Override
	protected void initialized() {	
		mregisterlog = new MRegisterLog();
		mmerchant = new MMerchant();
		initliListener();
	}

	@Override 
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		if (url.contains("modifyAccount")) {
			Map<String, String> map = JSONUtils
					.parseKeyAndValueToMap(json);
			if ("success".equals(map.get("flag"))) {
				TipsToast.makeText_2(this,
						map.get("message"), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	private void initliListener() {
		btn_bind_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				code = et_bind_yanzheng.getText().toString().trim();
				phone = et_bind_account.getText().toString().trim();
				showProgressDialog();
				mmerchant.modifyAccount(
						Config.getMerchant_ID(BindphoneActivity.this), phone,
						code, BindphoneActivity.this);
			}
		});

		// 发送验证码
		btn_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_bind_account.getText().toString().trim();
				mregisterlog.sendVerify(phone, "bind", BindphoneActivity.this);
				// Starts as soon as the request is sent, without waiting for the reply.
				timer.start();
			}
		});
	}

	@Override
	protected void requestData() {
		
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super.onDestroy stops ticks from touching the button after the
		// activity is gone.
		timer.cancel();
		super.onDestroy();
	}
}
