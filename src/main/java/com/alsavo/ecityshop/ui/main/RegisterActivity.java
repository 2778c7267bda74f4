/*
 * Handles phone-number registration. The send-code button checks for an 11-character number, asks
 * MRegisterLog for a code and starts a 60-second countdown that disables the button. Commit checks
 * the agreement box and the fields in a fixed order before calling register. initialized must run
 * first, because it binds the views and creates m_RegisterLog, which every click uses. onComplete
 * toasts successful replies and returns to login when the message reports a completed
 * registration.
 */
package com.alsavo.ecityshop.ui.main;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.ActivityUtils;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.Map;

public class RegisterActivity extends BaseAty {
	private Button tv_rsg_commit;
	private EditText et_rsg_acount, et_rsg_pwd, et_rsg_pwds, et_rsg_code;

	private TextView tv_login, btn_sendyanzheng, tv_main_re_xieyi;

	private String m_rsg_acount, m_rsg_pwd, m_rsg_pwds, m_rsg_code;

	private MRegisterLog m_RegisterLog;

	private CheckBox cb_re_zhuce;

	private String code;

	/**
	 * One countdown timer, created on the first send and reused for later sends; onDestroy cancels
	 * it.
	 */
	private send_code sc;
	
	private Map<String, String> result;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initview() {
		tv_main_re_xieyi = (TextView) findViewById(R.id.tv_main_re_xieyi);
		et_rsg_acount = (EditText) findViewById(R.id.et_rsg_acount);
		et_rsg_code = (EditText) findViewById(R.id.et_rsg_phone);
		et_rsg_pwd = (EditText) findViewById(R.id.et_rsg_pwd);
		et_rsg_pwds = (EditText) findViewById(R.id.et_rsg_pwds);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_rsg_commit = (Button) findViewById(R.id.tv_rsg_commit);
		btn_sendyanzheng = (TextView) findViewById(R.id.btn_sendyanzheng);
		cb_re_zhuce = (CheckBox) findViewById(R.id.cb_re_zhuce);
	}

	@OnClick({ R.id.tv_login, R.id.btn_sendyanzheng, R.id.tv_main_re_xieyi,
			R.id.tv_rsg_commit })
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_login:
			ActivityUtils.StartIntent(this, LoginActivity.class);
			break;
		case R.id.btn_sendyanzheng:
			m_rsg_acount = et_rsg_acount.getText().toString().trim();
			if (m_rsg_acount.equals("") || m_rsg_acount == null) {
				showToast("请填写手机号");
				break;
			}
			// Requires exactly 11 characters, stricter than login's minimum of 11: a 10- or
			// 12-character number is rejected here.
			if (m_rsg_acount.length() != 11) {
				showToast("请填写正确的手机号");
				break;
			}
			// The reply comes back through onComplete, which has no URL check and handles it
			// together with the registration reply.
			m_RegisterLog.regusterCode(m_rsg_acount, "activate", this);

			if (sc == null) {
				sc = new send_code(60000, 1000);
			}
			sc.start();

			break;
		case R.id.tv_main_re_xieyi:
			startActivity(RegisterAgreementActivity.class, null);
			break;
		case R.id.tv_rsg_commit:
			m_rsg_acount = et_rsg_acount.getText().toString().trim();
			m_rsg_code = et_rsg_code.getText().toString().trim();
			m_rsg_pwd = et_rsg_pwd.getText().toString().trim();
			m_rsg_pwds = et_rsg_pwds.getText().toString().trim();
			// The agreement box is checked first, then the empty fields, then the length of the
			// confirmation copy, then the match. Because the copies must be equal, both end up at
			// least 6 characters; for example "12345" typed twice fails on length.
			if (!cb_re_zhuce.isChecked()) {
				showTips(R.drawable.error, "您尚未同意注册协议");
				break;
			}
			if (m_rsg_acount.equals("")) {
				showTips(R.drawable.error, "请输入手机号");
				break;
			}
			if (m_rsg_code.equals("")) {
				showTips(R.drawable.error, "请输入验证码");
				break;
			}
			if (m_rsg_pwd.equals("")) {
				showTips(R.drawable.error, "请输入密码");
				break;
			}
			if (m_rsg_pwds.length() < 6) {
				showTips(R.drawable.error, "请输入至少6位密码");
				break;
			}
			if (!m_rsg_pwds.equals(m_rsg_pwd)) {
				showTips(R.drawable.error, "两次输入的密码不一致");
				break;
			}
			// This dialog is dismissed only in onComplete, when the message contains the
			// registration-success text.
			showProgressDialog();
			m_RegisterLog.register(m_rsg_acount, m_rsg_pwd, m_rsg_code, this);

			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_register;
	}

	@Override
	protected void initialized() {
		initview();
		m_RegisterLog = new MRegisterLog();

	}

	@Override
	protected void requestData() {

	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// Every reply passes through here, whether from a code request or from registration,
			// because the URL is not checked.
			if (map.get("flag").equals("success")) {
				showToast(map.get("message").toString());
			}
			
			// Moving to login depends on the message text, not on the flag.
			if(map.get("message").contains("注册成功")){
				removeProgressDialog();
				ActivityUtils.StartIntent(this, LoginActivity.class);
				finish();
			}

	}

	class send_code extends CountDownTimer {

		public send_code(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: with 59,400 ms left the label reads 59 seconds.
			btn_sendyanzheng.setText("等待\n" + millisUntilFinished / 1000 + "秒");
			btn_sendyanzheng.setEnabled(false);
		}

		@Override
		public void onFinish() {
			btn_sendyanzheng.setText("发送\n验证码");
			btn_sendyanzheng.setEnabled(true);

		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is destroyed.
		if (sc != null) {
			sc.cancel();
		}
		super.onDestroy();
	}
}
