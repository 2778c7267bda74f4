/*
 * Form for adding a bank card. The bank-name field opens SelectBankActivity for a result, and
 * onActivityResult stores the chosen bank id and name. The save button sends merchant ID, holder
 * name, ID number, bank id and phone through MMerchant.addMemberBank. onComplete reacts only to
 * the addMemberBank reply: on a "success" flag it opens AddbankSuActivity and closes this form.
 */
package com.alsavo.ecityshop.ui.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.ActivityUtils;

import java.util.Map;

public class AddbankActivity extends BaseAty {

	@ViewInject(R.id.ed_bank_username)
	private EditText ed_bank_username;
	@ViewInject(R.id.ed_bank_userIDnum)
	private EditText ed_bank_userIDnum;
	@ViewInject(R.id.ed_bankname)
	private TextView ed_bankname;
	@ViewInject(R.id.ed_bank_userphone)
	private EditText ed_bank_userphone;
	@ViewInject(R.id.btn_addbank_save)
	private Button btn_addbank_save;
	@ViewInject(R.id.im_mine_addbankcad_back)
	private ImageView im_mine_addbankcad_back;
	private MMerchant mmerchant;
	private String m_username;
	private String m_userIDnum;
	private String bankname;
	/**
	 * Bank id returned by the selection screen; it is sent as the type argument of addMemberBank.
	 */
	private String m_usertype;
	private String m_userphone;

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_addbankcard;
	}

	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		if (url.contains("addMemberBank")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
			if ("success".equals(map.get("flag"))) {
				
				ActivityUtils.StartIntent(AddbankActivity.this, AddbankSuActivity.class);
				// finish removes the form from the back stack, so Back on the success screen
				// returns past it.
				finish();
				}
			}
		}
	
	private void initliListener() {
		im_mine_addbankcad_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				finish();
	
			}
		});
		// 选择银行类型

		ed_bankname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(AddbankActivity.this,
						SelectBankActivity.class);
				// Request code 8 is matched again in onActivityResult to recognise this selection.
				startActivityForResult(intent, 8);

			}
		});
		// 保存
		btn_addbank_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				m_username = ed_bank_username.getText().toString().trim();
				m_userIDnum = ed_bank_userIDnum.getText().toString().trim();
				m_userphone = ed_bank_userphone.getText().toString().trim();
				Config.getMerchant_ID(AddbankActivity.this);
				showProgressDialog();

				// Logs the bank id about to be sent; it stays null until a bank has been chosen.
				Log.e("main", "发送数据" + m_usertype);
				mmerchant.addMemberBank(
						Config.getMerchant_ID(AddbankActivity.this), m_username,
						m_userIDnum, m_usertype, m_userphone, AddbankActivity.this);

			}
		});
	}

	@Override
	protected void initialized() {

		initliListener();
		mmerchant = new MMerchant();

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 8) { // 选择卡类型
			// Only result code 1 counts as a selection; any other code keeps the earlier bank id
			// and label.
			if (resultCode == 1) {
				m_usertype = data.getStringExtra("bankid");
				bankname = data.getStringExtra("bankname");
				ed_bankname.setText(bankname);
				Log.e("main", "选择类型返回" + bankname+"   "+m_usertype);
			}
		}
	}
	@Override
	protected void requestData() {
		
	}


}
