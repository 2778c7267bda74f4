/*
 * Runs the login screen and a version check that opens it. initialized fills the fields from
 * stored credentials and reads the installed versionName. requestData then sends an upgrade
 * request. onComplete routes each reply by a substring of its request URL. If the upgrade reply's
 * code differs from the version, the update dialog can download an APK on a worker thread, which
 * installApk opens only when its package name and signatures match this app. A successful login
 * stores merchant_id and passes the returned status to isStatus, which picks the next screen.
 */
package com.alsavo.ecityshop.ui.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.DownLoadManager;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.utils.ActivityUtils;
import com.alsavo.ecityshop.utils.JSONUtils;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

public class LoginActivity extends BaseAty {
	private Button tv_commit;
	private TextView tv_forget_pwd, tv_register;
	private String m_acount, m_pwd;
	private EditText et_acount, et_pwd;
	private Map<String, String> result;
	private MRegisterLog m_registerLog;
	private CheckBox cb_remember_pwd;
	/**
	 * versionName of the installed package, set in initialized. It stays null if the lookup
	 * throws, and then the equals check in onComplete is false, so the update dialog is shown.
	 */
	String Version;
    /**
     * Holds the parsed "data" object of whichever reply arrived last; the upgrade and login
     * replies both overwrite it.
     */
    private Map<String,String> data = null;
    private String status;
    
	@Override
	protected int getLayoutResId() {
		return R.layout.main_login;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initialized() {
		JPushInterface.init(getApplicationContext());
		et_acount = (EditText) findViewById(R.id.et_acount);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		tv_commit = (Button) findViewById(R.id.tv_commit);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
		cb_remember_pwd = (CheckBox) findViewById(R.id.cb_remember_pwd);
		
		// These keys are written by isStatus and by the checkbox handler; a non-empty user alone
		// decides whether the checkbox starts checked.
		String username = SharedPloginUtils.getValue(LoginActivity.this,"user", ""); // 第二个参数为了默认值
		String password = SharedPloginUtils.getValue(LoginActivity.this,"password", ""); // 第二个参数为了默认值
		if (!username.equals("")) {
			et_acount.setText(username);
			et_pwd.setText(password);
			cb_remember_pwd.setChecked(true);
		} else {
			et_acount.setText("");
			et_pwd.setText("");
			cb_remember_pwd.setChecked(false);
		}
		
		try {
			Version = getVersionName(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		m_registerLog = new MRegisterLog();
	}
 
	@Override
	protected void requestData() {
		// The reply comes back through onComplete with a URL containing "upgrade".
		m_registerLog.upgrade("2", this);
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		// The two URL tests are separate ifs, not else-if, so a URL containing both words would
		// run both branches.
		if (requestUrl.contains("upgrade")) {
			data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
			// The server code and the local versionName are compared as plain strings, so any
			// difference shows the dialog; for example "1.2" against "1.2.0" counts as different.
			if (!data.get("code").equals(Version)) {
				showUpdataDialog(data.get("uri"));
			} else if (Config.isLogin()) {
				startActivity(HomepagerActivity.class, null);
				finish();
			}
		}
		if (requestUrl.contains("login")) {
			// Only a success flag is handled here; the progress dialog opened by the commit click
			// is dismissed on this path or in onError.
			if (map.get("flag").equals("success")) {
				removeProgressDialog();
				showToast(map.get("message").toString());
				data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				// merchant_id is stored before isStatus runs, so it is saved whatever status comes
				// back.
				SharedPloginUtils.putValue(this, "merchant_id", data.get("merchant_id"));// 保存商家id
                status = data.get("status");				
            	isStatus(status);
			}
		}

	}
	
	
	/**
	 *判断商家审核 
	 */
	public void isStatus(String status){
    	// Saves the current trimmed fields after a successful login, so the values from the last
    	// successful login are the ones shown next time.
    	if (cb_remember_pwd.isChecked()) { // 被选中
    		
    		SharedPloginUtils.putValue(LoginActivity.this,"user", et_acount.getText().toString().trim());
    		SharedPloginUtils.putValue(LoginActivity.this,"password", et_pwd.getText().toString().trim());
		}
    	// Setting the login flag here is what later lets the upgrade reply in onComplete go
    	// straight to the home screen.
    	if(status.equals("0")||status.equals("1")){
    		startActivity(HomepagerActivity.class, null);
			Config.setLoginState(true);
			finish();
    	}
    	// These branches leave the login screen open underneath; "4" and "5" pass the status as an
    	// extra, which RegShangjiarenzhengzhongAty reads to choose its view. Any value not tested
    	// here starts nothing.
    	if(status.equals("3")){
    		ActivityUtils.StartIntent(this, AuthenticateActivity.class);
		}else if(status.equals("4")){
			Intent intent = new Intent(this, RegShangjiarenzhengzhongAty.class);
			intent.putExtra("status", status);
			startActivity(intent);
		}else if(status.equals("5")){
			Intent intent = new Intent(this, RegShangjiarenzhengzhongAty.class);
			intent.putExtra("status", status);
			startActivity(intent);   
		}
	}

	@Override
	public void onError(String requestUrl, Map<String, String> error) {
		// Both progress indicators are cleared for any failed request, but a toast is shown only
		// for login.
		removeProgressContent();
		removeProgressDialog();
		if (requestUrl.contains("login")) {
			showToast(error.get("message"));
		}
	}

	@OnClick({ R.id.tv_forget_pwd, R.id.tv_register, R.id.tv_commit,R.id.cb_remember_pwd})
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.tv_register:
			ActivityUtils.StartIntent(this, RegisterActivity.class);
			break;
		// Writes at once on each toggle. Unchecking blanks both keys, so initialized shows empty
		// fields and an unchecked box next time.
		case R.id.cb_remember_pwd:	
			if (cb_remember_pwd.isChecked()) { // 被选中
				
				SharedPloginUtils.putValue(LoginActivity.this,"user", et_acount.getText().toString().trim());
				SharedPloginUtils.putValue(LoginActivity.this,"password", et_pwd.getText().toString().trim());
			} else {
				SharedPloginUtils.putValue(LoginActivity.this,"user", "");
				SharedPloginUtils.putValue(LoginActivity.this,"password", "");
			}
			break;
		case R.id.tv_commit:
			m_acount = et_acount.getText().toString().trim();
			m_pwd = et_pwd.getText().toString().trim();
			// The account needs at least 11 characters and the password at least 6, both after
			// trimming; longer input passes, for example a 12-digit account. Each break leaves the
			// switch without sending a request.
			if (m_acount.equals("") || m_acount.length() < 11) {
				showToast("请正确的手机号");
				break;
			}
			if (m_pwd.equals("") || m_pwd.length() < 6) {
				showToast("请正确的密码");
				break;
			}
			// Shown before the request and dismissed by onComplete on success or by onError.
			showProgressDialog();
			m_registerLog.login(m_acount, m_pwd, this);
			break;
		case R.id.tv_forget_pwd:
			ActivityUtils.StartIntent(this, ForgetPasswActivity.class);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush resume and pause calls are paired with the activity lifecycle.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	// 版本更新提醒
	protected void showUpdataDialog(final String url) {
		// The dialog cannot be cancelled, so the user must pick a button. Cancel moves on only
		// when logged in; otherwise it stays on this screen.
		AlertDialog dialog = new AlertDialog(this).builder();
		dialog.setTitle("版本升级").setMsg("有新的版本，是否需要升级？")
				.setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						downLoadApk(url);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Config.isLogin()) {
							startActivity(HomepagerActivity.class, null);
							finish();
						}
					}
				}).show();
	}

	// 获取版本号
	public static String getVersionName(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		// Flags 0 requests only basic package info; a missing package throws NameNotFoundException
		// to the caller.
		PackageInfo packInfo = packageManager.getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * 下载安装包 apk
	 */
	protected void downLoadApk(final String url) {
		final ProgressDialog pd; // 进度条对话框
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		// 将创建的下载进度条设置为不响应返回键
		pd.setCancelable(false);
		// 触摸屏幕不能取消dialog
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		// The download runs off the UI thread and gets pd, presumably so it can report progress.
		// installApk runs on this worker thread before the dialog is dismissed, and the dialog is
		// dismissed on both success and exception.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(url, pd);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		}.start();
	}

	protected void installApk(File file) {
		// Returns silently when the check fails, so no installer opens; the caller still dismisses
		// the progress dialog.
		if (!hasSameSignature(file)) {
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 校验安装包与当前应用的包名及签名一致
	private boolean hasSameSignature(File file) {
		if (file == null) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			// Reads the package name and signatures from the downloaded file; the result is null
			// if the file cannot be parsed as a package.
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] own = installed.signatures;
			// Arrays.equals needs equal lengths and equal signatures in the same order. The
			// non-empty test stops two empty arrays from matching.
			return own != null && own.length > 0
					&& Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
