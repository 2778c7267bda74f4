/*
 * Lists the merchant's saved bank cards, deletes a tapped card after a confirm dialog, and opens
 * the add-card screen. Each resume asks MMerchant for the card list, and onComplete routes replies
 * by request URL. A confirmed delete sends deleteMemberBank. Its success reply sends a fresh
 * memberBankList request, and that reply's data replaces list and rebuilds the adapter, so the
 * rows match the last successful reply.
 */
package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.huang.my.dialog.CustomDialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.BankitemAdapter;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Map;

public class MybankActivity extends BaseAty {
	@ViewInject(R.id.liv_mybank)
	private ListView liv_mybank;
	@ViewInject(R.id.im_mine_mybank_back)
	private ImageView im_mine_mybank_back ;
	@ViewInject(R.id.tv_addbank)
	private TextView tv_addbank;
	
	//dialog
	protected CustomDialog dialog;
	private Button commit;
	private Button cancel;
	
	private BankitemAdapter adapter;
	private ArrayList<Map<String, String>> list;
	private MMerchant mmerchant;
	
	private void initliListener() {
		liv_mybank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				alert_dialog(position);
			}
			/**
			 * 展示删除提示框
			 */
			private void alert_dialog(final int position) {
				// Each tap builds a new dialog and rebinds commit and cancel to its buttons. The
				// field keeps only the latest dialog, which onComplete dismisses after a
				// successful delete.
				dialog = new CustomDialog(MybankActivity.this);
				dialog.setTitle("提示");
				View dialog_view = View.inflate(MybankActivity.this, R.layout.mine_mybankaty_dialog, null);
				dialog.setContentView(dialog_view);
				commit = (Button) dialog_view.findViewById(R.id.dialog_commit);
				cancel = (Button) dialog_view.findViewById(R.id.dialog_cancel);
				commit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showProgressDialog();
						// The id comes from the row at the tapped position in the current list,
						// which backs the current adapter because both are replaced together. The
						// dialog stays open until the delete reply reports success.
						mmerchant.deleteMemberBank(list.get(position).get("m_bank_id"),MybankActivity.this);
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		tv_addbank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No result is read back; onResume reloads the list when this screen returns, so a
				// newly added card appears.
				ActivityUtils.StartIntent(MybankActivity.this, AddbankActivity.class);
			}
		});
		
		im_mine_mybank_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MybankActivity.this.finish();
			}
		});
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.mine_bank;
	}

	@Override
	protected void initialized() {
		// Listeners are set before list and mmerchant exist, which works because they read these
		// fields only when clicked.
		initliListener();
		list = new ArrayList<Map<String, String>>();
		mmerchant = new MMerchant();
		adapter = new BankitemAdapter(list, this);
		liv_mybank.setAdapter(adapter);
	}

	@Override
	protected void requestData() {
		
	}
	//请求回调
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("deleteMemberBank")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			// On success the list is fetched again rather than edited locally; any other flag
			// leaves the dialog open and the rows unchanged.
			if ("success".equals(map.get("flag"))) {
				mmerchant.memberBankList(Config.getMerchant_ID(this),this);
				dialog.dismiss();
			}
		}else if (requestUrl.contains("memberBankList")) {
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				list.clear();
				// The parsed rows replace the field and a new adapter is attached, so the cleared
				// old list is no longer shown.
				list = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
				adapter = new BankitemAdapter(list, this);
				liv_mybank.setAdapter(adapter);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first showing, so returning from AddbankActivity
		// refreshes the cards.
		showProgressDialog();
		mmerchant.memberBankList(Config.getMerchant_ID(this),this);
	}
}
