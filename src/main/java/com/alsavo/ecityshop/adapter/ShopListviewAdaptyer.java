/*
 * Binds a list of goods, each a map of strings, to list rows and wires each row's edit,
 * list/delist and delete actions. getView reuses a row's Holder through the view tag. It fills the
 * name, the price and the logo, then shows the edit and delete buttons only while status is "0".
 * Clicks open the edit screen with goods_id and gt_id, or pass goods_id to MRelease to change the
 * status or, after a confirm dialog, to delete the good. The goods_id field holds the id from
 * whichever click ran last.
 */
package com.alsavo.ecityshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRelease;
import com.alsavo.ecityshop.ui.release.ReleaseEditshopActivity;
import com.alsavo.ecityshop.ui.release.ReleaseShopActivity;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.List;
import java.util.Map;

public class ShopListviewAdaptyer extends BaseAdapter {
	private Context context;
	private List<Map<String,String>>list;
	private BitmapUtils mBitmapUtils;
	private String goods_id;
	private String merchant_id;
	private MRelease mRelease;
	private String gtid;

	public ShopListviewAdaptyer(ReleaseShopActivity context, List<Map<String, String>> list, String gtid) {
		this.context = context;
		this.list = list;
		this.gtid=gtid;
		mBitmapUtils = new BitmapUtils(context);
		merchant_id = SharedPloginUtils.getValue(context, "merchant_id", "");
		mRelease = new MRelease();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		// A new row is inflated only when there is no recycled view to reuse. ViewUtils.inject
		// fills the Holder fields from their @ViewInject ids, and the tag keeps the holder so that
		// a reused row skips the lookup.
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(context, R.layout.release_shopitem, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		
		// The item is final so that the listeners below capture this row's own map rather than a
		// position that may later point elsewhere.
		final Map<String, String> item = getItem(position);
		holder.shop_name.setText(item.get("goods_name"));
		holder.shop_money.setText(item.get("goods_price")+"元/");
		mBitmapUtils.display(holder.shop_logo, item.get("goods_logo"));
		if (item.get("status").equals("0")) {
			holder.shop_shangjia.setText("上架");
			holder.shop_edit.setVisibility(View.VISIBLE);
			holder.shop_del.setVisibility(View.VISIBLE);
		}else 
			if (item.get("status").equals("1")) {
				holder.shop_shangjia.setText("下架");
				holder.shop_edit.setVisibility(View.GONE);
				holder.shop_del.setVisibility(View.GONE);
		}
		// Listeners are set again on every bind, so a recycled row always acts on the item it
		// currently shows.
		holder.shop_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goods_id = item.get("goods_id");
				Intent intent = new Intent(context, ReleaseEditshopActivity.class);
				intent.putExtra("goods_id", goods_id);
				intent.putExtra("gt_id", gtid);
				context.startActivity(intent);
			}
		});
		
		holder.shop_shangjia.setOnClickListener(new View.OnClickListener() {
			ReleaseShopActivity rsy=new ReleaseShopActivity();
			@Override
			public void onClick(View v) {
				goods_id = item.get("goods_id");
				// Toggles the status: a good at "0" is sent "1", and any other status is sent "0";
				// for example, status "1" is sent "0".
				if (item.get("status").equals("0")) {
					mRelease.goodsFrame(goods_id, "1",context);
				}else {
					mRelease.goodsFrame(goods_id, "0",context);
				}
			}
		});
		
		holder.shop_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MRelease.deleteGoods runs only from the positive button; the negative button's
				// handler is empty.
				new AlertDialog(context).builder().setTitle("删除商品")
				.setMsg("确认删除商品？").setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goods_id = item.get("goods_id");
								mRelease.deleteGoods(goods_id,context);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}
						}).show();
			}
		});
		return convertView;
	}

	/**
	 * Fields are filled by ViewUtils.inject from the ids of the release_shopitem layout, which is
	 * inflated in getView.
	 */
	private class Holder{
		@ViewInject(R.id.shop_logo) ImageView shop_logo;
		@ViewInject(R.id.shop_name) TextView shop_name;
		@ViewInject(R.id.shop_money) TextView shop_money;
		@ViewInject(R.id.shop_edit) TextView shop_edit;
		@ViewInject(R.id.shop_shangjia) TextView shop_shangjia;
		@ViewInject(R.id.shop_del) TextView shop_del;
	}

}
