/*
 * Bill details list. initialized binds a DatailsAdapter to an empty list, so the ListView has an
 * adapter before data arrives. requestData asks MMerchant.balancePayments for this merchant.
 * onComplete hands the parsed "data" list of a successful reply to the adapter through setNotify.
 */
package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.DatailsAdapter;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.ArrayList;
import java.util.Map;

public class DetailsActivity extends BaseAty{

	
	@ViewInject(R.id.liv_zhangmingxi)
	private ListView liv_zhangmingxi;
	@ViewInject(R.id.mine_mingxi_back)
	private ImageView mine_mingxi_back;
	private ArrayList<Map<String, String>> list;
	private MMerchant mmerchant;
	private DatailsAdapter adapter;
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_mingxi;
	}




	private void setUp() {
		mine_mingxi_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				finish();
	
			}
		});
		
	}

	@Override
	protected void initialized() {
	
		mmerchant = new MMerchant();
		// The null check keeps an existing list if initialized runs when one is already set.
		if (list==null) {
			list = new ArrayList<Map<String,String>>();
		}
		adapter = new DatailsAdapter(list,DetailsActivity.this);
		liv_zhangmingxi.setAdapter(adapter);
		setUp();
	}


	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		if(url.contains("balancePayments")){
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(json);
			if("success".equals(map.get("flag"))){
				// The field is replaced by a new list rather than filled in place, so the adapter
				// only sees it through setNotify.
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				adapter.setNotify(list);
			}
		}
	}

	@Override 
	protected void requestData() {
		showProgressDialog();
		mmerchant.balancePayments(Config.getMerchant_ID(DetailsActivity.this), this);
	}
	
	
	
}
