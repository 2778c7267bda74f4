/*
 * Loads the merchant's store profile into an editable form and saves it back. requestData sends a
 * "storeInformation" request and registers the click listeners, and onComplete fills the fields,
 * the delivery checkboxes and the coordinates from the response's "data" object. The type picker
 * (request 11) and the image picker (request 0x823) return through onActivityResult into
 * merchant_type_id, file_tx and photo_select. LocListener writes lat and lng when a fix arrives.
 * The save button reads every field at click time and sends modifyStoreInformation, and a
 * "success" reply closes the screen.
 */
package com.alsavo.ecityshop.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zero.android.common.view.RoundedImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.io.File;
import java.util.Map;

public class ShopStoresActivity extends BaseAty {

	@ViewInject(R.id.top_layout)
	private RelativeLayout top_layout;

	@ViewInject(R.id.tv_cen)
	private TextView tv_cen;// 标题
	@ViewInject(R.id.im_back)
	private ImageView im_back;// 返回

	@ViewInject(R.id.im_shop_logo)
	private RoundedImageView im_shop_logo;// 头像
	@ViewInject(R.id.et_shopstoes_phone)
	private TextView et_shopstoes_phone;// 手机号
	@ViewInject(R.id.et_shopstores_type)
	private TextView et_shopstores_type;// 商家类型

	@ViewInject(R.id.et_shopstores_name)
	private EditText et_shopstores_name;// 门店名称

	@ViewInject(R.id.et_shopstores_addresss)
	private EditText et_shopstores_addresss;// 门店地址

	@ViewInject(R.id.et_shopstores_kfphone)
	private EditText et_shopstores_kfphone;// 客服电话

	@ViewInject(R.id.et_shopstores_yes)
	private CheckBox et_shopstores_yes;//是

	@ViewInject(R.id.et_shopstores_no)
	private CheckBox et_shopstores_no;//否

	@ViewInject(R.id.et_shopstores_sendmoney)
	private EditText et_shopstores_sendmoney;// 起送金额

	@ViewInject(R.id.et_shopstores_delivery)
	private EditText et_shopstores_delivery;// 配送费
	@ViewInject(R.id.et_shopstores_locate)
	private TextView et_shopstores_locate;// 定位
	
	@ViewInject(R.id.btn_shopstores_save)
	private Button btn_shopstores_save;// 保存
	
	/**
	 * Coordinates are kept as strings; only the exact pair "0"/"0" counts as "not located" in the
	 * locate label checks.
	 */
	private String lat="0",lng="0";
	
	private LocationClient mLocationClient;
	
	private ImageLoader imageLoader;

	private MMerchant member;
	
	/**
	 * Delivery flag sent on save: "1" for the 是 box, "0" for the 否 box, or the server's
	 * is_need_delivery value.
	 */
	private String typeid="1";
	private String m_shopstoes_phone;
	private String m_shopstores_type;//商家类型
	/**
	 * Type id sent on save; the visible type text is only for display and comes from the server or
	 * from ShopTypeActivity.
	 */
	private String merchant_type_id;
	private String m_shopstores_name;
	private String m_shopstores_addresss;
	private String m_shopstores_sendmoney="0";
	private String m_shopstores_delivery="0";
	private String m_shopstores_kfphone;//客服电话
	private byte[] bit;//图片
	private Bitmap photo;

	/**
	 * Set to 1 only after an image comes back from the picker, so the save call can tell whether
	 * file_tx holds a new logo.
	 */
	private int photo_select = 0;// 是否上传头像的标记
	private File file_tx;// 头像
	protected String img_path;// 图片地址
	GeoCoder geocode = null;
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_stores;
	}

	/* 监听 控制键 */
	private void initliListener() {

		// The two checkboxes act as a radio pair: each click unchecks the other and re-checks
		// itself, so a second tap cannot leave both unchecked.
		et_shopstores_yes.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				et_shopstores_no.setChecked(false);
				et_shopstores_yes.setChecked(true);
				typeid="1";
				// With typeid "1" the minimum-order and fee fields are greyed and disabled, but
				// their text is still read and sent on save.
				getPSY(false);
			}
		});
		
		et_shopstores_no.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				et_shopstores_yes.setChecked(false);
				et_shopstores_no.setChecked(true);
				typeid="0";
				getPSY(true);
			}
		});
		
		//保存
		btn_shopstores_save.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Every value is read from the views at click time, so edits made after loading
				// are what gets sent.
				m_shopstores_name = et_shopstores_name.getText().toString().trim();
				m_shopstores_addresss = et_shopstores_addresss.getText().toString().trim();
				m_shopstores_kfphone = et_shopstores_kfphone.getText().toString().trim();
				m_shopstoes_phone = et_shopstoes_phone.getText().toString().trim();
				m_shopstores_delivery=et_shopstores_delivery.getText().toString().trim();
				m_shopstores_sendmoney=et_shopstores_sendmoney.getText().toString().trim();
				m_shopstores_type = et_shopstores_type.getText().toString().trim();
				
				// The reply is handled in onComplete, which finishes the screen only on a
				// "success" flag.
				showProgressDialog();
				String Merchant_ID = Config.getMerchant_ID(ShopStoresActivity.this);
				// lat and lng come from the server data or from the latest LocListener fix, else stay "0".
				member.modifyStoreInformation(Merchant_ID, file_tx, merchant_type_id, m_shopstores_name, m_shopstores_addresss, m_shopstores_kfphone, typeid, 
						m_shopstores_sendmoney, m_shopstores_delivery, lng, lat, ShopStoresActivity.this,photo_select);
			}
		});
		
		//商家类型
		et_shopstores_type.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent intent = new Intent(ShopStoresActivity.this,ShopTypeActivity.class);
				// Request code 11 is matched in onActivityResult, which reads the "id" and "name"
				// extras.
				startActivityForResult(intent, 11);

			}
		});
		//修改手机号
		et_shopstoes_phone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent in = new Intent(ShopStoresActivity.this,YanzIDActivity.class);
				in.putExtra("phone", et_shopstoes_phone.getText().toString().trim());
				startActivity(in);
			}
		});
		//定位
		et_shopstores_locate.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// If no coordinates are known yet, this starts a location request and shows 未定位
				// until LocListener gets a fix; otherwise it only shows 已定位.
				if(lat.equals("0")&&lng.equals("0")){
					getlocation();
					et_shopstores_locate.setText("未定位");
				}else{
					et_shopstores_locate.setText("已定位");
				}
			}
		});
		//修改头像
		im_shop_logo.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			public void onClick(View v) {
				
				// 0x823 is the request code that onActivityResult matches to pick up the chosen
				// image file.
				startActivityForResult(PopupSelectImage.class, null, 0x823);
				
			}
		});
	}
	/*是否选中psy*/
	private void getPSY(boolean enabled) {
		// true enables both fee fields in black text; false disables them in grey.
		et_shopstores_sendmoney.setEnabled(enabled);
		et_shopstores_delivery.setEnabled(enabled);
		if(!enabled){
			et_shopstores_sendmoney.setTextColor(Color.GRAY);
			et_shopstores_delivery.setTextColor(Color.GRAY);
		}else{
			et_shopstores_sendmoney.setTextColor(Color.BLACK);
			et_shopstores_delivery.setTextColor(Color.BLACK);
		}
	}
	// 获取位置
	public void getlocation() {
		// 初始化位置服务
		if (mLocationClient != null) mLocationClient.stop();
		// Any earlier client is stopped first, so repeated locate taps leave only one client
		// running; onDestroy stops the last one.
		mLocationClient = new LocationClient(getApplicationContext()); 
		mLocationClient.registerLocationListener(new LocListener()); 
		mLocationClient.start();
	}

	@Override
	protected void initialized() {
		tv_cen.setVisibility(View.VISIBLE);
		im_back.setVisibility(View.VISIBLE);
		im_back.setImageResource(R.drawable.back);
		top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
		tv_cen.setText("门店管理");
		tv_cen.setTextColor(Color.WHITE);
		
		imageLoader = new ImageLoader(this, R.drawable.food);
		
		/* 实例化 访问网络 变量 */
		member = new MMerchant();

	}

	@Override
	protected void requestData() {
		showProgressDialog();
		String Merchant_ID = Config.getMerchant_ID(this);
		// Uses the MMerchant created in initialized(), which must run first; the listeners are
		// registered right after the request is sent.
		member.requestHttp("storeInformation", Merchant_ID, this);
		
		initliListener();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		//------------Json---------------
		if(requestUrl.contains("storeInformation")){
			
			// Responses are told apart by a substring of the request URL; the profile reply nests
			// the fields in a JSON string under "data".
			Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if (map.get("flag").equals("success")) {
				map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				/*加载图片*/
				String photo_pic = map.get("head_pic");
				imageLoader.disPlay(im_shop_logo, photo_pic);
				
				et_shopstoes_phone.setText(map.get("account"));

				// The id is kept for the save call, while only the name is shown.
				merchant_type_id = map.get("merchant_type_id");
				et_shopstores_type.setText(map.get("merchant_type_name"));
				et_shopstores_name.setText(map.get("shop_name"));
				et_shopstores_addresss.setText(map.get("shop_address"));
				et_shopstores_kfphone.setText(map.get("service_telephone"));
				// typeid takes the server value as parsed, e.g. "1" gives "1"; a value other than
				// 0 or 1 keeps that number and leaves the checkboxes as they are.
				typeid=Integer.parseInt(map.get("is_need_delivery"))+"";
				
				
				switch (Integer.parseInt(map.get("is_need_delivery"))) {
				
				case 0:
					et_shopstores_no.setChecked(true);
					et_shopstores_yes.setChecked(false);
					typeid="0";
					getPSY(true);
					break;
					
				case 1:
					et_shopstores_no.setChecked(false);
					et_shopstores_yes.setChecked(true);
					typeid="1";
					getPSY(false);
					break;

				default:
					break;
				}
				
				// These copies hold the server values, but save overwrites them with whatever text
				// the fields hold.
				m_shopstores_sendmoney=map.get("lowest_price");
				m_shopstores_delivery=map.get("delivery_fee");
				
				et_shopstores_sendmoney.setText(map.get("lowest_price"));
				et_shopstores_delivery.setText(map.get("delivery_fee"));
				
				
				// Server coordinates replace the "0" defaults, and the label is chosen by the same
				// "0"/"0" test as the locate click.
				lat = map.get("lat");//纬度
				lng = map.get("lng");//经度
				
				if(lat.equals("0")&&lng.equals("0")){
					et_shopstores_locate.setText("未定位");
				}else{
					et_shopstores_locate.setText("已定位");
				}
			}	
		}else if(requestUrl.contains("modifyStoreInformation")){
			Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				finish();
			}
		}
		

	}
	
	/** requestCode = img */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers leave the previous type, logo and photo_select unchanged.
		if (Activity.RESULT_OK == resultCode){
			switch (requestCode) {
			case 11:
				merchant_type_id = data.getStringExtra("id");
				et_shopstores_type.setText(data.getStringExtra("name"));
				break;

			case 0x823:// 裁剪图片
			if (data != null) {
					
				// The picker hands back a File; the logo view shows it from its path, and
				// photo_select is set to 1 so save treats it as a new upload.
				file_tx = (File) data.getSerializableExtra("file");
					// 头像
				imageLoader.disPlay(im_shop_logo, file_tx.getAbsolutePath());
					photo_select = 1;
			}
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The client is stopped before the activity goes away so no further fixes reach this
		// screen's views.
		if (mLocationClient != null) mLocationClient.stop();
		super.onDestroy();
	}

	// 地图
	private class LocListener implements BDLocationListener {

		/**
		 * Each fix overwrites lat and lng by string concatenation of the doubles, and the next
		 * save sends these values.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 纬度
			lat = location.getLatitude() + "";
			// 经度
			lng = location.getLongitude() + "";
			et_shopstores_locate.setText("已定位");
		}

	}

}
