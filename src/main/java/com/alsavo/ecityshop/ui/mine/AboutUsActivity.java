package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.Article;
import com.alsavo.ecityshop.ui.BaseAty;

import java.util.Map;

public class AboutUsActivity extends BaseAty{

	@ViewInject(R.id.tv_shrngming)
	private TextView tv_shrngming;
	@ViewInject(R.id.im_mine_accountmeanage_back)
	private ImageView im_mine_accountmeanage_back;
	@ViewInject(R.id.tv_gonsi)
	private TextView tv_gonsi;
	private Article article;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_aboutus;
	}
	private void initliListener() {
		im_mine_accountmeanage_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				finish();
	
			}
		});
	}
	@Override
	protected void initialized() {
		article = new Article();
		initliListener();
		
	}
	

	@Override
	public void onComplete(String url, String json) {
		super.onComplete(url, json);
		// getState is given the call name "mAboutUs"; a null result means the reply is not that
		// call's successful answer, so both labels keep their layout text.
		Map<String, String> status = article.getState(url, "mAboutUs", json);
		if (null != status) {
			Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(status.get("data"));	
			tv_shrngming.setText(maps.get("copyright"));
			tv_gonsi.setText(maps.get("company_name"));
		} 
	}


	@Override
	protected void requestData() {
		showProgressDialog();
		article.mAboutUs(this);
	}
}
