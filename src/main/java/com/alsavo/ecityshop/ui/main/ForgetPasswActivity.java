/*
 * Resets a forgotten password through phone verification in two steps. The send button validates
 * the phone, requests a code and starts a 60-second cooldown. The submit button validates the new
 * password and the code, then asks MRegisterLog to reset the password. Both requests report back
 * to onComplete, which toasts success messages and opens the login screen once the reset message
 * arrives.
 */
package com.alsavo.ecityshop.ui.main;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPasswActivity extends BaseAty {
	@ViewInject(R.id.top_layout)
	private RelativeLayout top_layout;
	@ViewInject(R.id.tv_cen)
	private TextView tv_cen;
	@ViewInject(R.id.im_back)
	private ImageView im_back;
	@ViewInject(R.id.et_phone)
	private EditText et_findpwd_account;// 手机账号
	@ViewInject(R.id.et_code)
	EditText et_findpwd_yanzheng; // 验证码
	@ViewInject(R.id.et_pwd)
	EditText et_findpwd_pwd;//重置密码
	@ViewInject(R.id.et_pwd2)
	EditText et_findpwd_pwds;//再次输入密码
	@ViewInject(R.id.forget_send)
	TextView btn_findpwd_sengyanz;// 发送验证码
	@ViewInject(R.id.register)
	TextView btn_findpwd_commit;// 提交
	private String m_rsg_acount;
	private MRegisterLog m_RegisterLog;
	/**
	 * Passed as the purpose of the code request in regusterCode.
	 */
	private String retrieve = "retrieve";

	@Override
	protected int getLayoutResId() {
		return R.layout.main_findpwd;
	}

	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setText("找回密码");
		tv_cen.setTextColor(Color.WHITE);
		m_RegisterLog = new MRegisterLog();

	}

	/**
	 * Counts 60 seconds in 1-second ticks; with 42000 ms left the button reads "42s". The button
	 * stays disabled while ticking and gets its original label back, enabled, on finish.
	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		public void onTick(long millisUntilFinished) {
			btn_findpwd_sengyanz.setText("" + millisUntilFinished / 1000 + "s");
			btn_findpwd_sengyanz.setEnabled(false); // 设置不能点击
		}

		public void onFinish() {
			btn_findpwd_sengyanz.setEnabled(true);// 重新获得点击
			btn_findpwd_sengyanz.setText("发送\n验证码");
		}
	};

	@OnClick({ R.id.forget_send, R.id.register })
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.forget_send:
			m_rsg_acount = et_findpwd_account.getText().toString().trim();
			if (m_rsg_acount.equals("") || m_rsg_acount == null) {
				showToast("请填写手机号");
				return;
			}
			// A phone number must be exactly 11 characters; only the length is checked.
			if (m_rsg_acount.length() != 11) {
				showToast("请填写正确的手机号");
				return;
			}
			m_RegisterLog.regusterCode(m_rsg_acount, retrieve, this);
			// The cooldown starts right after the request is issued, without waiting for the
			// reply.
			timer.start();
			break;
		case R.id.register:
			String password = et_findpwd_pwd.getText().toString().trim();
			String password2 = et_findpwd_pwds.getText().toString().trim();
			// The account is the value captured at the last send press, not the field's current
			// text, so submitting without sending a code first is rejected here.
			if (m_rsg_acount == null || m_rsg_acount.equals("")) {
				showToast("请填写手机号");
				return;
			}
			if (m_rsg_acount.length() != 11) {
				showToast("请填写正确的手机号");
				return;
			}
			// Checks stop at the first failure: an empty password, then fewer than 6 characters,
			// then a mismatch, then an empty code.
			if (password.equals("")) {
				showTips(R.drawable.error, "请输入密码");
				return;
			}
			if (password.length() < 6) {
				showTips(R.drawable.error, "请输入至少6位密码");
				return;
			}
			if (!password2.equals(password)) {
				showTips(R.drawable.error, "两次输入的密码不一致");
				return;
			}
			String code = et_findpwd_yanzheng.getText().toString().trim();
			if (code.equals("")) {
				showTips(R.drawable.error, "请输入验证码");
				return;
			} else {
				m_RegisterLog.resetPassword(m_rsg_acount, password, code, this);
				// The dialog opens only for the reset request, not for code sending.
				showProgressDialog();
			}
			break;
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (map.get("flag").equals("success")) {
			showToast(map.get("message").toString());
		}
		// Navigation depends only on this message text; the progress dialog is already removed by
		// super.onComplete, or by onError for a refusal.
		if (map.get("message").contains("找回密码成功")) {
			removeProgressDialog();
			startActivity(LoginActivity.class, null);
			finish();
		}
	}

	@Override
	protected void requestData() {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the button after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}
}
