/*
 * Shows a list of merchant types and returns the chosen one to the caller. initialized registers
 * the listeners and creates the MMerchant client and an empty list. requestData then asks for
 * merchantTypeList, and onComplete parses the reply's "data" array into maps and binds them with a
 * new ListViewAdapter. Tapping a row returns its "merchant_type_id" and "merchant_type_name" as
 * the "id" and "name" extras and closes the screen.
 */
package com.alsavo.ecityshop.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.ListViewAdapter;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.ArrayList;
import java.util.Map;

public class ShopTypeActivity extends BaseAty {
	
	@ViewInject(R.id.mine_shoptype_back)
	private ImageView mine_shoptype_back;//返回
	
	@ViewInject(R.id.liv_shoptype)
	private ListView liv_shoptype;

	private MMerchant mmerchant;
	//适配器
	private ListViewAdapter adapter;
	
	private ArrayList<Map<String, String>> list;
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_shoptype;
	}
	
	private void initliListener(){
		//返回
		mine_shoptype_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// No result is set here, so the caller gets Android's default RESULT_CANCELED and
				// keeps its current type.
				finish();
			}
		});
		
		liv_shoptype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The cast assumes the adapter's rows are the maps parsed in onComplete, each
				// holding the type id and name keys.
				Map<String, String> item = (Map<String, String>) liv_shoptype.getItemAtPosition(position);
				Intent in =new Intent();
				in.putExtra("id", item.get("merchant_type_id"));
				in.putExtra("name", item.get("merchant_type_name"));
				// RESULT_OK is the only result code the caller accepts.
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		});
	}

	@Override
	protected void initialized() {
		initliListener();
		mmerchant = new MMerchant();
		list = new ArrayList<Map<String, String>>();
		
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if(requestUrl.contains("merchantTypeList")){
			
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				// A new list and adapter replace the old ones on each successful reply; a failed
				// flag leaves the list as it was.
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				//实例化适配器
				adapter = new ListViewAdapter(list, this);
				liv_shoptype.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void requestData() {
		showProgressDialog();
		mmerchant.merchantTypeList(this);

		
	}
	
}
