/*
 * Shows a read-only product detail: a picture banner, name, price, sales count, detail text and a
 * grid of the same pictures. initialized requests the product info for the shopid extra.
 * onComplete fills the text views, creates one ImageView per picture, and attaches the banner and
 * grid adapters. Both adapters read the shared goodsPicture list, and the banner adapter also
 * reads albums, whose entries must line up with it by index.
 */
package com.alsavo.ecityshop.ui.release;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.view.banner.BannerAdapter;
import cn.zero.android.common.view.banner.SliderBanner;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.config.Settings;
import com.toocms.frame.image.ImageLoader;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.IPConfig;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @类说明 商品详情
 */
public class ReleaseMeagmentActivity extends BaseAty{
	@ViewInject(R.id.shop_releasemeanag_back)
	private ImageView shop_releasemeanag_back;
	@ViewInject(R.id.gv_meanags)
	private GridView gv_meanags;
	@ViewInject(R.id.tv_shopmeag_money)
	private TextView tv_shopmeag_money;
	@ViewInject(R.id.tv_shopmeag_num)
	private TextView tv_shopmeag_num;
	@ViewInject(R.id.tv_shopmeag_xiangqing)
	private TextView tv_shopmeag_xiangqing;
	@ViewInject(R.id.tv_shopmeag_shopname)
	private TextView tv_shopmeag_shopname;
	@ViewInject(R.id.home_banner)
	private SliderBanner home_banner;
	@ViewInject(R.id.tv_shopmeag_name)
	private TextView tv_shopmeag_name;
	
	/**
	 * One ImageView per banner picture, index-aligned with goodsPicture.
	 */
	private ArrayList<ImageView> albums;//轮播图数据
	private MyViewAdapter adapter;//轮播图
	private ImageLoader imageLoader;
	private List<String> list_recommend;
	private MRelease mRelease;
	private String shopid;
	private Map<String,String> map;
	private Map<String ,String> mapData;
	private List<Map<String,String>> goodsPicture;
	private FgtUseAdapter FgtAdapter;
	private String gtid;//商品分类id
	
	@Override
	protected int getLayoutResId() {
		return R.layout.releaase_meanags;
	}
	@Override
	protected void initialized() {
		adapter = new MyViewAdapter();
		albums = new ArrayList<ImageView>();
		new ArrayList<>();
		imageLoader = new ImageLoader(this);
		list_recommend = new ArrayList<String>();
		list_recommend.add("1");
		list_recommend.add("1");
		list_recommend.add("1");
		list_recommend.add("1");
		new BitmapUtils(this);
		goodsPicture = new ArrayList<Map<String,String>>();
		mRelease  = new MRelease();
		Intent intent = getIntent();
		shopid = intent.getStringExtra("shopid");
		gtid = intent.getStringExtra("gtid");
		SharedPloginUtils.getValue(this, "merchant_id", "");
		// The request is sent as soon as the screen starts; the banner and grid stay empty until
		// onComplete runs.
		showProgressDialog();
		mRelease.goodsInfo(shopid, this);
		shop_releasemeanag_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		// Created here but attached to the grid only after the info reply, when goodsPicture holds
		// data.
		FgtAdapter = new FgtUseAdapter();
	}

	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if(requestUrl.equals(IPConfig.GOODSINFO)){
			map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if("success".equals(map.get("flag")))
			{
				mapData = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				tv_shopmeag_name.setText(mapData.get("goods_name"));
				tv_shopmeag_num.setText(mapData.get("sales"));
				tv_shopmeag_money.setText(mapData.get("goods_price"));
				tv_shopmeag_xiangqing.setText(mapData.get("goods_detail"));
				// This replaces the empty list from initialized; both adapters read this field
				// when they draw.
				goodsPicture = JSONUtils.parseKeyAndValueToMapList(mapData.get("goods_picture"));
				
				// The banner is full screen width and three fifths of it in height; a 1080 px
				// width gives 1080*3/5 = 648 px.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Settings.displayWidth, Settings.displayWidth*3/5);
				home_banner.setLayoutParams(params);
				// Adds one blank scaled view per picture; the image is loaded later by
				// MyViewAdapter.getView.
				for(int i = 0 ; i< goodsPicture.size() ; i++)
				{
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					albums.add(imageView);
				}
				home_banner.setAdapter(adapter);
				
				// One dot for each banner view, so it matches the picture count.
				home_banner.setDotNum(ListUtils.getSize(albums));
				home_banner.beginPlay();
				gv_meanags.setAdapter(FgtAdapter);
			}
		}
	}
	
	@Override
	protected void requestData() {
		
	}
	
	private class FgtUseAdapter extends BaseAdapter {
		private BitmapUtils mBitmapUtils = new BitmapUtils(ReleaseMeagmentActivity.this);
		private ViewHolder vh;

		public FgtUseAdapter() {
			
		}

		@Override
		public int getCount() {
			// One grid cell for each server picture.
			return goodsPicture.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ReleaseMeagmentActivity.this).inflate(R.layout.release_shoppadd_item, parent,
						false);
				vh = new ViewHolder();
				ViewUtils.inject(vh, convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Each cell loads the picture URL from the matching server entry.
			mBitmapUtils.display(vh.iv_shoppadd_item, goodsPicture.get(position).get("goods_picture"));
			return convertView;
		}

		class ViewHolder {

			@ViewInject(R.id.iv_shoppadd_item)
			private ImageView iv_shoppadd_item;
		}
	}
	
	/**
	 * 图片广告栏
	 */
	private class MyViewAdapter extends BannerAdapter {
		@Override
		public View getView(LayoutInflater layoutInflater, int position) {
			// The position indexes both albums and goodsPicture, so the two lists must stay the
			// same length.
			ImageView imageView = albums.get(position);
			imageLoader.disPlay(imageView,goodsPicture.get(position).get("goods_picture"));
			return imageView;
		}

		@Override
		public int getCount() {
			// The page count comes from albums, which onComplete fills with one view per picture.
			return ListUtils.getSize(albums);
		}
	}
}
