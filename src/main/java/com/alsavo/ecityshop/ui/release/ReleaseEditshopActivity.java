/*
 * Loads an existing product into an edit form, lets the user replace the main image and add or
 * remove carousel images, then submits the changes. initialized reads the goods and category ids
 * from the launching intent and requests the product info. onComplete fills the form when that
 * reply arrives, and closes the screen after a successful modify reply. The carousel draws on two
 * lists shared with the inner adapter: goodsPicture holds server images as maps, and goods_picture
 * holds newly picked local files. Both image pickers use request code 2083, so insex records which
 * slot the next picked image fills.
 */
package com.alsavo.ecityshop.ui.release;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zero.android.common.view.HorizontalListView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;
import com.alsavo.ecityshop.config.Config;
import com.toocms.frame.ui.PopupSelectImage;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.IPConfig;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类说明 编辑商品
 */
public class ReleaseEditshopActivity extends BaseAty{
	@ViewInject(R.id.activity_personal_information_tv_title)
	private TextView activity_personal_information_tv_title;
	@ViewInject(R.id.shop_release_back)
	private ImageView shop_release_back;
	@ViewInject(R.id.im_addshop_zhutu)
	private ImageView im_addshop_zhutu;
	@ViewInject(R.id.tv_addshop_name)
	private EditText tv_addshop_name;
	@ViewInject(R.id.tv_addshop_danjia)
	private EditText tv_addshop_danjia;
	@ViewInject(R.id.tv_addshop_paixu)
	private EditText tv_addshop_paixu;
	@ViewInject(R.id.tv_addshop_xinqing)
	private EditText tv_addshop_xinqing;
	@ViewInject(R.id.tv_addInventory_num)
	private EditText tv_addInventory_num;
	@ViewInject(R.id.tv_addshop_xiangou)
	private CheckBox tv_addshop_xiangou;
	@ViewInject(R.id.tv_addshop_num)
	private EditText tv_addshop_num;	
	@ViewInject(R.id.btn_addshop)
	private Button btn_addshop;
	@ViewInject(R.id.addImage)
	private HorizontalListView addImage;
	
	private FgtUseAdapter adapter ;
	Bitmap bm ;
	private ImageLoader imageLoader;
	private MRelease mRelease;
	private String merchant_id;//商家ID
	private File file_tx;//主图
	/**
	 * Sent as "1" when the purchase-limit checkbox is checked and "0" otherwise; it is set again
	 * from the checkbox on every submit.
	 */
	private String is_deals="0";
	/**
	 * 1 means the next picked image replaces the main image, and 2 means it is appended to the
	 * carousel; it is set before each picker launch and read in onActivityResult.
	 */
	private int insex = 1 ;
	private List<File> goods_picture;//新添加的商品图片
	private List<Map<String,String>> goodsPicture;
	private Map<String,String> map;
	private Map<String,String> mspData;
	private String goods_id;//商品ID
	private BitmapUtils mBitmapUtils;
	private String gtid;//商品分类id
	
	@Override
	protected int getLayoutResId() {
		return R.layout.release_shopadd;
	}
	@Override
	protected void initialized() {
		// The limit-count field is editable only while the checkbox is checked; this applies that
		// rule at startup, before the server reply sets the checkbox.
		if(tv_addshop_xiangou.isChecked()){
			tv_addshop_num.setEnabled(true);
		}else{
			tv_addshop_num.setEnabled(false);
		}
		activity_personal_information_tv_title.setText("编辑商品");
		adapter = new FgtUseAdapter();
		merchant_id = SharedPloginUtils.getValue(this, "merchant_id", "");
		mRelease = new MRelease();
		goods_picture = new ArrayList<>();
		goodsPicture = new ArrayList<>();
		imageLoader = new ImageLoader(this, R.drawable.food);
		Intent intent = getIntent();
		mBitmapUtils = new BitmapUtils(this);
		// goods_id is used by both the info request and the later modify request; gt_id is sent
		// back unchanged as the category.
		goods_id = intent.getStringExtra("goods_id");
		gtid = intent.getStringExtra("gt_id");
		// The reply is handled in onComplete, which also attaches the carousel adapter.
		mRelease.goodsInfo(goods_id, this);
	}
	
	@Override
	@OnClick({R.id.shop_release_back,R.id.im_addshop_zhutu,R.id.tv_addshop_xiangou,R.id.btn_addshop})
	public void onClick(View v) {
		String goods_name;
		String goods_price;
		String sort_order;
		String goods_detail;
		String limit_num;
		String stock;
		switch (v.getId()) {
		case R.id.shop_release_back://返回
			finish();
			break;
		case R.id.im_addshop_zhutu://添加主图
			insex = 1;
			// The picked file comes back through onActivityResult with code 2083.
			startActivityForResult(PopupSelectImage.class, null, 2083);
			break;
		case R.id.tv_addshop_xiangou://商品限购
			if(tv_addshop_xiangou.isChecked()){
				is_deals = "1";
				tv_addshop_num.setEnabled(true);
			}else{
				is_deals = "0";
				// Clearing the count when the box is unchecked means an empty limit_num is
				// submitted.
				tv_addshop_num.setText("");
				tv_addshop_num.setEnabled(false);
			}
			break;
		case R.id.btn_addshop://提交修改
			 goods_name = tv_addshop_name.getText().toString().trim();
			 goods_price = tv_addshop_danjia.getText().toString().trim();
			 sort_order= tv_addshop_paixu.getText().toString().trim();
			 goods_detail = tv_addshop_xinqing.getText().toString().trim();
			 limit_num = tv_addshop_num.getText().toString().trim();
			 stock = tv_addInventory_num.getText().toString().trim();
			
			// The checkbox is read again at submit time, so is_deals matches what the user sees.
			if (tv_addshop_xiangou.isChecked()) {
				is_deals = "1";// 选中了限购多少件 商品会被限制
				tv_addshop_num.setEnabled(true);
			} else {
				is_deals = "0";// 没选中限购 商品不会被限制
				tv_addshop_num.setText("");
				tv_addshop_num.setEnabled(false);

			}
			
			// Joins the ids of the server images that are still kept. Concatenating onto null adds
			// a leading "null", so ids 5 and 7 give "null5,7," before trimming to "5,7". The value
			// stays null when no server images remain.
			old_pic_id = null;
			if(goodsPicture.size() > 0){
				for(int i = 0 ; i < goodsPicture.size() ;i++){
					old_pic_id = old_pic_id + goodsPicture.get(i).get("old_pic_id") +",";
				}
				// 去掉开头的"null"和结尾的逗号
				old_pic_id = old_pic_id.substring(4, old_pic_id.length()-1);
			}
			// At least one carousel image, old or new, is required; the text fields are sent
			// without checks.
			if(goods_picture.size() == 0 && goodsPicture.size() == 0){
				Toast.makeText(this, "轮播图不能为空", Toast.LENGTH_SHORT).show();
			}else{
				showProgressDialog();
				// file_tx is still null unless a new main image was picked on this screen.
				mRelease.modifyGoods(goods_id, gtid, goods_name, goods_price, file_tx, goods_picture, goods_detail, is_deals, limit_num, sort_order,old_pic_id,stock, this);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		// Both progress indicators are removed for every reply, whatever its URL.
		removeProgressContent();
		removeProgressDialog();
		if(requestUrl.equals(IPConfig.GOODSINFO)){//商品详情
			 map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			 // The form is filled only when flag is success and Config.IsList accepts the data
			 // entry.
			 if ("success".equals(map.get("flag"))&&Config.IsList(map, "data")) {
				mspData = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				tv_addshop_name.setText(mspData.get("goods_name"));
				tv_addshop_danjia.setText(mspData.get("goods_price"));
				tv_addshop_paixu.setText(mspData.get("sort_order"));
				tv_addshop_xinqing.setText(mspData.get("goods_detail"));
				tv_addshop_num.setText(mspData.get("limit_num"));
				tv_addInventory_num.setText(mspData.get("stock"));
				mBitmapUtils.display(im_addshop_zhutu, mspData.get("goods_logo"));
				// This replaces the empty list made in initialized; the adapter reads the field on
				// each call, so it sees the new list.
				goodsPicture = JSONUtils.parseKeyAndValueToMapList(mspData.get("goods_picture"));
				// The adapter is attached only after the server list is loaded, so its first count
				// already includes the server pictures.
				addImage.setAdapter(adapter);
				if(mspData.get("is_deals").equals("1")){
					tv_addshop_xiangou.setChecked(true);
					tv_addshop_num.setEnabled(true);
				}else{
					tv_addshop_xiangou.setChecked(false);
					tv_addshop_num.setText("");
					tv_addshop_num.setEnabled(false);
				}
			}
		}else if(requestUrl.equals(IPConfig.MODIFYGOODS)){//编辑商品
			// This local map shadows the map field, so the product-info data stays intact.
			Map<String,String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag"))){
				Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(this, map.get("message"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	protected void requestData() {
		
	}
	
	//加载轮播图
	private class FgtUseAdapter extends BaseAdapter {
		/**
		 * Loads the local picked files; server images use mBitmapUtils below.
		 */
		private ImageLoader imageLoader;
		private BitmapUtils mBitmapUtils = new BitmapUtils(ReleaseEditshopActivity.this);
		private ViewHolder vh;

		public FgtUseAdapter() {
			BitmapDisplayConfig config = new BitmapDisplayConfig();
			// ARGB_4444 uses two bytes per pixel, half of ARGB_8888, for the local thumbnails.
			config.setBitmapConfig(Bitmap.Config.ARGB_4444);
			imageLoader = new ImageLoader(ReleaseEditshopActivity.this, config);
		}

		@Override
		public int getCount() {
			// Server images come first, then new local files, then one add tile. For example, 2
			// server images and 1 local file give 4 positions, with position 3 as the add tile.
			return goods_picture.size() + goodsPicture.size() + 1;
			
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ReleaseEditshopActivity.this).inflate(R.layout.release_add_item_add, parent,
						false);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();

			}

			// The last position shows the add icon and hides the remove button.
			if (this.isLastPosition(position)) {
				vh.iv_add.setImageResource(R.drawable.re_add);
				vh.iv_remove.setVisibility(View.GONE);
			} else {
				// Positions below goodsPicture.size() are server images loaded by URL; the rest
				// index goods_picture, offset by the number of server images.
				if(position < goodsPicture.size()){
					mBitmapUtils.display(vh.iv_add, goodsPicture.get(position).get("goods_picture"));
				}else{
					imageLoader.disPlay(vh.iv_add, goods_picture.get(position - goodsPicture.size()).getAbsolutePath(), null);
					}
				vh.iv_remove.setVisibility(View.VISIBLE);
			}
			// Every tile, not only the add tile, opens the picker, and the result is appended to
			// the carousel.
			vh.iv_add.setOnClickListener(new View.OnClickListener() {//添加轮播图
				@Override
				public void onClick(View v) {
					 insex = 2 ;
					 Intent intent = new Intent(ReleaseEditshopActivity.this, PopupSelectImage.class);
					 startActivityForResult(intent, 2083);
				}
			});
			vh.iv_remove.setOnClickListener(new View.OnClickListener() {//删除轮播图
				@Override
				public void onClick(View v) {
					// The position captured at bind time decides which list loses the entry;
					// notifyDataSetChanged then rebinds the tiles with fresh positions.
					if(position < goodsPicture.size()){
						goodsPicture.remove(position);
						adapter.notifyDataSetChanged();
						addImage.invalidate();
					}else{
						 System.out.println("删除的照片是:" +position);
						goods_picture.remove(position- goodsPicture.size());
						adapter.notifyDataSetChanged();
						addImage.invalidate();
					}
				}
			});

			return convertView;
		}

		public boolean isLastPosition(int position) {
			return position == getCount() - 1;
		}


		/**
		 * Redraws the list from the activity's two picture lists.
		 */
		public void display(List<File> list) {
			notifyDataSetChanged();
		}

		class ViewHolder {

			@ViewInject(R.id.iv_add)
			private ImageView iv_add;
			@ViewInject(R.id.iv_remove)
			private ImageView iv_remove;

		}
	}
	
	private Map<String ,String> getItem(int i){
		return goodsPicture.get(i);
	}
	/**
	 * Rebuilt on each submit and passed to modifyGoods as the kept server image ids.
	 */
	String old_pic_id = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the main image and the carousel unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2083:

				if (data != null) {
					if (1 == insex) {
						file_tx = (File) data.getSerializableExtra("file");
						imageLoader.disPlay(im_addshop_zhutu, file_tx.getAbsolutePath());
					} else if (2 == insex) {
						// The new file goes after the earlier local files, so it shows just before
						// the add tile.
						goods_picture.add((File) data.getSerializableExtra("file"));
						adapter.display(goods_picture);
					}

				}

				break;

			default:
				break;
			}
		}
	}
}
