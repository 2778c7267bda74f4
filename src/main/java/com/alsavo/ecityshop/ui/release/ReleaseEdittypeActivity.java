/*
 * Edits a product category's name and sort order. initialized fills the two fields from the gtname
 * and sort_order intent extras, keeps the gtid extra, and wires the save and back buttons. Save
 * sends the merchant id, category id and trimmed field values through MRelease.compile. onComplete
 * closes the screen when the modify-category reply reports success.
 */
package com.alsavo.ecityshop.ui.release;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.ListAdapter;
import com.alsavo.ecityshop.http.IPConfig;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.Map;

/**
 * @类说明 编辑分类
 */
public class ReleaseEdittypeActivity extends BaseAty {
	@ViewInject(R.id.et_shoptypeedit)
	private EditText et_shoptypeedit;
	@ViewInject(R.id.et_typepaiedit)
	private EditText et_typepaiedit;
	@ViewInject(R.id.tv_saveedit)
	private TextView tv_saveedit;
	@ViewInject(R.id.im_releaseedit_back)
	private ImageView im_releaseaddedit_back;

	private String m_shoptype;
	private String m_typepai;
	private String merchant_id;
	private String gtid;
	private MRelease mRelease;
	ListAdapter adapter = new ListAdapter();

	@Override
	protected int getLayoutResId() {
		return R.layout.release_edit;
	}

	@Override
	protected void initialized() {
		// Read from stored login preferences, with "" when nothing is stored.
		merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
		Intent intent = getIntent();
		gtid = intent.getStringExtra("gtid");
		et_shoptypeedit.setText(intent.getStringExtra("gtname"));
		et_typepaiedit.setText(intent.getStringExtra("sort_order"));
		initliListener();
	}

	@Override
	protected void requestData() {
		// mRelease is assigned only here, and the save click handler calls it.
		mRelease = new MRelease();
	}

	private void initliListener() {
		tv_saveedit.setOnClickListener(new View.OnClickListener() {// 完成编辑保存

					@Override
					public void onClick(View v) {
						m_shoptype = et_shoptypeedit.getText().toString()
								.trim();
						m_typepai = et_typepaiedit.getText().toString().trim();
						// The dialog stays up until the base class or a screen change removes it.
						showProgressDialog();
						mRelease.compile(merchant_id, gtid,
								m_shoptype, m_typepai,
								ReleaseEdittypeActivity.this);
					}
				});
		im_releaseaddedit_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if(requestUrl.equals(IPConfig.MODIFYGOODSTYPE)){//编辑商品分类
			Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// On any other flag the screen stays open and no message is shown.
			if("success".equals(map.get("flag"))){
				Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}
}
