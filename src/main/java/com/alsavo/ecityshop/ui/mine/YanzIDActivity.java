/*
 * Runs a screen where a merchant confirms the current phone number with an SMS code before going
 * on to bind a new one. The number comes from the launching Intent's "phone" extra and is shown in
 * the account field. The send button requests a "bind" code and starts a 60-second countdown. The
 * save button submits the number, merchant ID and code, and a "success" reply closes this screen
 * and opens BindphoneActivity.
 */
package com.alsavo.ecityshop.ui.mine;

import java.util.Map;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.tool.Toolkit;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;

/**手机验证输入手机号*/
public class YanzIDActivity extends BaseAty {

	@ViewInject(R.id.tv_mineyanzid_back)
	private ImageView tv_mineyanzid_back;
	@ViewInject(R.id.et_yanzid_account)
	private EditText et_yanzid_account;
	@ViewInject(R.id.btn_yanzid_sengyanz)
	private Button btn_yanzid_sengyanz;
	@ViewInject(R.id.et_yanzid_yanzheng)
	private EditText et_yanzid_yanzheng;
	@ViewInject(R.id.btn_yanzid_save)
	private Button btn_yanzid_save;
	
	private MMerchant mmerchant;
	private MRegisterLog mregisterlog;
	
	private String phone;
	private String code;

	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		// Both requests report here after the base call, but only the verifyBindingPhone reply is
		// acted on; the sendVerify reply takes no branch.
		if (url.contains("verifyBindingPhone")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
			// Any other or missing flag leaves the user on this screen.
			if ("success".equals(map.get("flag"))) {
				// Finishing before starting the next screen means back from BindphoneActivity does
				// not return here.
				finish();
				Intent intent = new Intent(YanzIDActivity.this,BindphoneActivity.class);
				startActivity(intent);
			}
		}
	}


	@Override
	protected int getLayoutResId() {
		return R.layout.mine_yanzid;
	}

	@Override
	protected void initialized() {
		mmerchant = new MMerchant();
		mregisterlog = new MRegisterLog();
	}

	@Override
	protected void requestData() {
		phone = getIntent().getStringExtra("phone");
		et_yanzid_account.setText(phone);
		initliListener();
	}
	private void initliListener() {
		tv_mineyanzid_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_yanzid_save.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				code = et_yanzid_yanzheng.getText().toString().trim();
				showProgressDialog();
				String account = et_yanzid_account.getText().toString().trim();
				mmerchant.verifyBindingPhone(account, Config.getMerchant_ID(YanzIDActivity.this),code, YanzIDActivity.this);
			}
		});
		btn_yanzid_sengyanz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String account = et_yanzid_account.getText().toString().trim();
				// A code is requested only when Toolkit.isMobile accepts the number; otherwise
				// nothing happens and the countdown does not start.
				if (Toolkit.isMobile(account)) {
					showProgressDialog();
					mregisterlog.sendVerify(account, "bind", YanzIDActivity.this);
					// The countdown starts as soon as the request is sent, not when its reply
					// arrives.
					timer.start();
				}
			
			}
		});
	}
	/**
	 * Runs for 60 seconds in one-second ticks.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division truncates, so 59,400 ms left shows "59".
			btn_yanzid_sengyanz.setText(millisUntilFinished / 1000 + "");
			btn_yanzid_sengyanz.setEnabled(false);

		}

		@Override
		public void onFinish() {
			btn_yanzid_sengyanz.setEnabled(true);
			btn_yanzid_sengyanz.setText("发送验证码");
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching the button after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
}
