/*
 * Collects a merchant's verification data, six text fields and four photos, and submits them in
 * one request. Each image view opens the image picker with its own request code. onActivityResult
 * stores the returned file and previews it in the matching view, and those four file fields are
 * what the submit check reads. Submitting validates everything and hands the data to MRegisterLog
 * with this activity as the callback. onComplete moves on to the review-status screen when the
 * server reports the expected success message.
 */
package com.alsavo.ecityshop.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.view.RoundedImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.io.File;
import java.util.Map;

/**
 * 商家认证
 */
public class AuthenticateActivity extends BaseAty {
	@ViewInject(R.id.im_shop_logo)
	RoundedImageView im_shop_logo;// 商家logo
	@ViewInject(R.id.id_pos_pic)
	private ImageView id_pos_pic;// 正面
	@ViewInject(R.id.id_bac_pic)
	private ImageView id_bac_pic; // 反面
	@ViewInject(R.id.id_had_pic)
	private ImageView id_had_pic;// 手持
	@ViewInject(R.id.btn_determine)
	Button btn_determine;
	@ViewInject(R.id.et_shop_name)
	private EditText et_shop_name; // 商家名称
	@ViewInject(R.id.et_really_name)
	private EditText et_really_name; // 真实姓名
	@ViewInject(R.id.et_email)
	private EditText et_email; // 邮箱
	@ViewInject(R.id.et_phone)
	private EditText et_phone; // 电话
	@ViewInject(R.id.et_address)
	private EditText et_address;  // 地址
	@ViewInject(R.id.et_idcard_num)
	private EditText et_idcard_num; // 身份证号
	
	
	@ViewInject(R.id.top_layout)
	RelativeLayout top_layout;
	@ViewInject(R.id.tv_cen)
	TextView tv_cen;
	@ViewInject(R.id.im_back)
	ImageView im_back;
	private ImageLoader imageLoader;
	private InputMethodManager imm;
	private MRegisterLog m_RegisterLog;

	/**
	 * Set only in onActivityResult; each stays null until its picker returns a file, and a null
	 * file blocks submission.
	 */
	private File file_tx, file_sfz1, file_sfz2, file_sfz3;
	String merchant_id;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.shop_authentication;
	}

	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setText("商家认证");
		tv_cen.setTextColor(Color.WHITE);
		et_shop_name.setFocusable(true);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard as the screen opens, using the hide-not-always flag.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		imageLoader = new ImageLoader(this, R.drawable.food);
		m_RegisterLog = new MRegisterLog();
		// Read once at startup from stored login data, falling back to the given default when
		// nothing is stored.
		merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
	}

	String[] perms = { Manifest.permission.CAMERA };
	int permsRequestCode = 200;
	
	@SuppressLint("NewApi")
	@OnClick({ R.id.im_shop_logo, R.id.id_pos_pic, R.id.id_bac_pic, R.id.id_had_pic, R.id.btn_determine })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_shop_logo:
			// Each picker launch uses a distinct request code, and onActivityResult switches on
			// the same codes to decide which file field and preview to update, so the two must
			// stay in step.
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		case R.id.id_pos_pic:
			startActivityForResult(PopupSelectImage.class, null, 0x1);
			break;
		case R.id.id_bac_pic:
			startActivityForResult(PopupSelectImage.class, null, 0x2);
			break;
		case R.id.id_had_pic:
			startActivityForResult(PopupSelectImage.class, null, 0x3);
			break;
		case R.id.btn_determine:
			{
    			// Input is trimmed, so a field holding only spaces counts as empty.
    			String shop_name = et_shop_name.getText().toString().trim();
    			String really_name = et_really_name.getText().toString().trim();
    			String phone = et_phone.getText().toString().trim();
    			String email = et_email.getText().toString().trim();
    			String address = et_address.getText().toString().trim();
    			String idcard_num = et_idcard_num.getText().toString().trim();
    			
    			// Checks run in a fixed order and stop at the first failure with a single tip: the
    			// six text fields first, then the logo, front, back and handheld photos. For
    			// example, an empty email with no photos reports only the email.
    			if(shop_name.equals("")) {
    				showTips(R.drawable.error, "请输入商家名称");
    				return;
    			}
    			
    			if(really_name.equals("")) {
    				showTips(R.drawable.error, "请输入真实姓名");
    				return;
    			}
    			
    			if(phone.equals("")) {
    				showTips(R.drawable.error, "请输入联系电话");
    				return;
    			}
    			
    			if(email.equals("")) {
    				showTips(R.drawable.error, "请输入邮箱");
    				return;
    			}
    			
    			if(address.equals("")) {
    				showTips(R.drawable.error, "请输入地址");
    				return;
    			}
    			
    			if(idcard_num.equals("")) {
    				showTips(R.drawable.error, "请输入身份证号码");
    				return;
    			}
    			
    			if(file_tx==null) {
    				showTips(R.drawable.error, "请上传头像");
    				return;
    			}
    			
    			if(file_sfz1==null) {
    				showTips(R.drawable.error, "请上传正面身份证照");
    				return;
    			}
    			
    			if(file_sfz2==null) {
    				showTips(R.drawable.error, "请上传反面传身份证照");
    				return;
    			}
			
    			if(file_sfz3==null) {
    				showTips(R.drawable.error, "请手持身份证照");
    				return;
    			}
    			
    			// Files are passed in the order logo, then front, back and handheld ID photos; the
    			// response arrives in onComplete.
    			m_RegisterLog.authenticate(merchant_id, file_tx, shop_name, really_name, phone, "1", email, address, idcard_num, file_sfz1, file_sfz2, file_sfz3, this);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves the previous file and preview unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0x1:
				if (data != null) {
					// The picker returns its result as a serialized File under the "file" extra.
					file_sfz1 = (File) data.getSerializableExtra("file");
					imageLoader.disPlay(id_pos_pic, file_sfz1.getAbsolutePath());
				}
				break;
			case 0x2:
				if (data != null) {
					file_sfz2 = (File) data.getSerializableExtra("file");
					imageLoader.disPlay(id_bac_pic, file_sfz2.getAbsolutePath());
				}
				break;
			case 0x3:
				if (data != null) {
					file_sfz3 = (File) data.getSerializableExtra("file");
					imageLoader.disPlay(id_had_pic, file_sfz3.getAbsolutePath());
				}
				break;
			case 2083:
				if (data != null) {
					file_tx = (File) data.getSerializableExtra("file");
					imageLoader.disPlay(im_shop_logo, file_tx.getAbsolutePath());
				}
				break;
			}

		}

	}
	@Override
	@SuppressWarnings("static-access")
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// The response is parsed into a flat string map and read through its flag and message
		// keys.
		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
		if (map.get("flag").equals("success")) {
			// Navigation requires both a success flag and this exact message text; any other
			// successful reply does nothing here.
			if (map.get("message").toString().contains("提交审核资料成功，等待后台审核")) {
				showToast(map.get("message").toString());
				Bundle bundle = new Bundle();
				// The next screen receives the status value through this bundle, and this screen
				// is finished so that back does not return to the form.
				bundle.putString("status", "4");
				startActivity(RegShangjiarenzhengzhongAty.class, bundle);// 完成信息
				finish();
			}
		}
	}


    @Override
    protected void requestData() {

    }
}
