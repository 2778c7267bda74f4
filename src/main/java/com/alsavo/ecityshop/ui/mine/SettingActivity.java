/*
 * Settings screen whose rows open the about-us, contact and feedback screens, plus a logout row
 * guarded by a confirm dialog. Logging out clears the stored login state, opens LoginActivity,
 * closes HomepagerActivity through AppManager and finishes this screen. Nothing is loaded from the
 * server, so requestData has no work.
 */
package com.alsavo.ecityshop.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huang.my.dialog.CustomDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.tool.AppManager;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.ui.HomepagerActivity;
import com.alsavo.ecityshop.ui.main.LoginActivity;

public class SettingActivity extends BaseAty {
	@ViewInject(R.id.mine_seting_back)
	private ImageView mine_seting_back;
	@ViewInject(R.id.tv_mine_out_login)
	private TextView tv_mine_out_login;
	@ViewInject(R.id.tv_mine_call)
	private TextView tv_mine_call;
	@ViewInject(R.id.tv_mine_aboutus)
	private TextView tv_mine_aboutus;
	@ViewInject(R.id.tv_mine_opinion)
	private TextView tv_mine_opinion;
	private CustomDialog dialog;

	private void initliListener() {
		tv_mine_out_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog(SettingActivity.this)
						.builder()
						.setTitle("退出当前账号")
						.setPositiveButton("确认退出",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Order: clear the saved login state, show LoginActivity,
										// then close HomepagerActivity and this screen so neither
										// is left behind the login screen.
										Config.setLoginState(false);
										startActivity(LoginActivity.class, null);
										AppManager.getInstance().killActivity(
												HomepagerActivity.class);
										SettingActivity.this.finish();
									}
								})
						.setNegativeButton("取消", new View.OnClickListener() {

							// Cancel runs no code of its own.
							@Override
							public void onClick(View v) {

							}
						}).show();

			}

		});
		tv_mine_aboutus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						AboutUsActivity.class);
				startActivity(intent);

			}
		});
		tv_mine_call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						CallActivity.class);
				startActivity(intent);
			}
		});

		mine_seting_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		tv_mine_opinion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this,
						OpinionActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_setting;
	}

	@Override
	protected void initialized() {
		// Only listeners are needed; every row starts another screen or shows a dialog.
		initliListener();
	}


	@Override
	protected void requestData() {

	}
}
