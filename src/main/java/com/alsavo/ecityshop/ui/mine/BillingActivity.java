/*
 * Lists the merchant's balance payments. requestData calls MMerchant.balancePayments with the
 * merchant ID. On a successful reply, onComplete parses the "data" array into a list of maps. It
 * hides the ListView when that list is null or empty, and otherwise shows it with a new
 * BuilllistviewAdapter.
 */
package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.BuilllistviewAdapter;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BillingActivity extends BaseAty{

	@ViewInject(R.id.liv_billing)
	private ListView liv_billing;
	private MMerchant mmerchant;
	private List list;
	@ViewInject(R.id.im_mine_billing_back)
	private ImageView im_mine_billing_back;
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_billing;
	}

	private void initliListener() {
		im_mine_billing_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				finish();
	
			}
		});
	}
	
	@Override
	protected void initialized() {
		list = new ArrayList();
		
		mmerchant = new MMerchant();
		
		initliListener();
	}

	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		if (list != null) {
			// Clears the previous rows for every reply, before the URL and flag checks.
			list.clear();
		}
		if(url.contains("balancePayments")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
			if("success".equals(map.get("flag"))){
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				// For example, a data value of "[]" yields an empty list, so the ListView is
				// hidden and no adapter is set.
				if(list==null||list.size()==0){
					liv_billing.setVisibility(View.GONE);
					return;
				}
				liv_billing.setVisibility(View.VISIBLE);
				BuilllistviewAdapter adapter = new BuilllistviewAdapter(list,this);
				liv_billing.setAdapter(adapter);
				
			}
		}
	}

	@Override
	protected void requestData() {
		showProgressDialog();
		mmerchant.balancePayments(Config.getMerchant_ID(BillingActivity.this), this);
	}

}
