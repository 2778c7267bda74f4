/*
 * Lists the banks the server supports and returns the tapped one to the caller. requestData
 * attaches an adapter over an empty list, sends supportBankList through MMerchant, then sets the
 * item listener. The reply replaces list and hands it to the adapter. A tap puts the bank's
 * support_bank_id and the row's shown name into the result intent, under bankid and bankname.
 */
package com.alsavo.ecityshop.ui.mine;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.SelectbankAdapter;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 描述：选择所属银行
 */
 
public class SelectBankActivity extends BaseAty {
	@ViewInject(R.id.liv_selectbank)
	private ListView liv_selectbank;
	@ViewInject(R.id.mine_selectbank_back)
	private ImageView mine_selectbank_back;
	private MMerchant mmerchant;
	private SelectbankAdapter adapter;
	private ArrayList<Map<String, String>> list;
	
	private void initliListener() {
		mine_selectbank_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				SelectBankActivity.this.finish();
			}
		});
		liv_selectbank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				TextView bankname = (TextView) view.findViewById(R.id.im_selectbank_name);
				// The launching intent is reused as the result, so any extras it arrived with go
				// back as well.
				Intent intent = getIntent();
				String bankId = list.get(position).get("support_bank_id");
				intent.putExtra("bankid",bankId);
				// The name is taken from the row's text view, not from the list map.
				intent.putExtra("bankname",bankname.getText().toString());
				
				// The result code is 1, not RESULT_OK, so the caller has to test for 1.
				setResult(1,intent);
				SelectBankActivity.this.finish();

			}
		});
	}
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_selectbank;
	}

	@Override
	protected void initialized() {
		mmerchant = new MMerchant();
		list = new ArrayList<Map<String,String>>();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// 判断回调
		if (requestUrl.contains("supportBankList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				// adapter exists here because requestData builds it before sending this request.
				adapter.setNotify(list);
				// Logs each bank's id and name pair.
				for (int i = 0; i < list.size(); i++) {
					Log.e("main", list.get(i).get("support_bank_id")+"   "+list.get(i).get("bank_name"));
				}
			}
		}
	}

	@Override
	protected void requestData() {
		
		// The adapter is created before the request is sent, so onComplete can always hand it the
		// reply.
		adapter = new SelectbankAdapter(list, this);
		liv_selectbank.setAdapter(adapter);
		showProgressDialog();
		mmerchant.supportBankList(this);
		initliListener();
	}

}
