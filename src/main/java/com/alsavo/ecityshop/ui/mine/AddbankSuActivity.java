/*
 * Confirmation page that AddbankActivity opens after a successful add. Its only behavior is the
 * back image, which finishes it; requestData is empty, so nothing is fetched.
 */
package com.alsavo.ecityshop.ui.mine;

import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.ui.BaseAty;

public class AddbankSuActivity extends BaseAty {

	@ViewInject(R.id.im_mine_addbankcadsuccess_back)
	private ImageView im_mine_addbankcadsuccess_back;

	@Override
	protected int getLayoutResId() {
		
		return R.layout.mine_addbanksuccess;
	}

	@Override
	protected void initialized() {
		im_mine_addbankcadsuccess_back.setOnClickListener(new View.OnClickListener() {
			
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
