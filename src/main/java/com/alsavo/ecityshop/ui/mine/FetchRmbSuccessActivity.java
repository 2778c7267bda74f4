/*
 * Static result page whose only behavior is the back image, which finishes the activity.
 * requestData is empty, so nothing is fetched.
 */
package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.ui.BaseAty;

public class FetchRmbSuccessActivity extends BaseAty {
	@ViewInject(R.id.im_mine_mybank_back)
	private ImageView im_mine_mybank_back;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_fetchrmbsuccessactivity;
	}

	@Override
	protected void initialized() {
		initListener();
	}

	private void initListener() {
		im_mine_mybank_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void requestData() {
		
	}

}
