/*
 * Lets a merchant create a product category from a name and a sort order. It sends them, with the
 * merchant id from shared preferences, through MRelease.preserve and closes the screen once the
 * server reports success. The validation and request are wired up in onStart through
 * initliListener, and onComplete matches the reply by the ADDGOODSTYPE URL.
 */
package com.alsavo.ecityshop.ui.release;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.IPConfig;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.Map;

public class ReleaseAddtypeActivity extends BaseAty{
	
	MRelease mRelease;
	
	@ViewInject(R.id.tv_save)
	private TextView tv_save;//点击保存
	
	@ViewInject(R.id.et_typepai)
	private EditText et_typepai;//类型的排序
	
	@ViewInject(R.id.et_shoptype)
	private EditText et_shoptype;//分类的名称
	
	@ViewInject(R.id.im_releaseadd_back)
	private ImageView im_releaseadd_back;//返回的键
	
	private String merchant_id;//商家的id
	
	private String m_shoptype;
	
	private String m_typepai;
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the click listeners are set again each time the screen returns
		// to view, replacing the earlier ones.
		initliListener();
	}
	
	
	@Override
	protected int getLayoutResId() {
		return R.layout.release_add;
	}

	@Override
	protected void initialized() {
		merchant_id = SharedPloginUtils.getValue(this,"merchant_id","");
		mRelease = new MRelease();
	}

	@Override
	protected void requestData() {
	}
	
	private void initliListener(){
		//点击保存商家可以添加自己的商品分类
		tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_shoptype = et_shoptype.getText().toString().trim();
				m_typepai = et_typepai.getText().toString().trim();
				// The name is checked before the order, and only the first empty field is
				// reported.
				if(m_shoptype.equals("")){
					 Toast.makeText(ReleaseAddtypeActivity.this, "分类名称不能为空", Toast.LENGTH_SHORT).show();
				}else if(m_typepai.equals("")){
					 Toast.makeText(ReleaseAddtypeActivity.this, "分类排序不能为空", Toast.LENGTH_SHORT).show();
				}else{
					 showProgressDialog();
					 mRelease.preserve(merchant_id,m_shoptype,m_typepai,ReleaseAddtypeActivity.this);
					
				}
				
			}
		});
    //退出添加商家分类界面
		  im_releaseadd_back.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
	}
	
	@Override
    public void onComplete(String requestUrl, String jsonStr) {
    	super.onComplete(requestUrl, jsonStr);
    	// Replies for any other URL are ignored here. The server's message is shown on both
    	// success and failure, but the screen closes only on a "success" flag.
    	if(requestUrl.equals(IPConfig.ADDGOODSTYPE)){
    		Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
    		if("success".equals(map.get("flag"))){
    			 Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
    			 finish();
    		}else{
    			 Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
    		}
    	}
    }

}
