/*
 * Lists goods on the search screen, with each row showing name, price, logo and a shelf toggle
 * driven by the row's status value. Edit opens the goods editing screen with the goods id and the
 * category id given at construction. The toggle asks MRelease to flip the status, and delete asks
 * MRelease to remove the goods after a confirm dialog. The goods_id field is shared by every row
 * and is set from the clicked row's map just before each use.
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
import com.alsavo.ecityshop.ui.release.SeekActivity;
import com.alsavo.ecityshop.utils.SharedPloginUtils;

import java.util.List;
import java.util.Map;

public class SeekListviewAdaptyer extends BaseAdapter {

    private Context context;
    private List<Map<String, String>> list;
    private BitmapUtils mBitmapUtils;
    private MRelease mRelease;
    private String merchant_id;
	private String gtid;
	/**
	 * Shared across all rows; each handler overwrites it with its own row's id before using it, so
	 * it holds only the last clicked goods.
	 */
	private String goods_id;
	public SeekListviewAdaptyer(SeekActivity seekActivity,List<Map<String, String>> list,String gtid) {
        this.context = seekActivity;
        this.list = list;
        this.gtid=gtid;
        mBitmapUtils = new BitmapUtils(seekActivity);
        // Read once at construction from saved login data, with an empty string if nothing is
        // stored.
        merchant_id=SharedPloginUtils.getValue(seekActivity,"merchant_id","");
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
    public View getView(int position,View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.release_shopitem, null);
            ViewUtils.inject(holder, convertView);//xutils注解必须写
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        final Map<String, String> item = getItem(position);
        holder.shop_name.setText(item.get("goods_name"));
        holder.shop_money.setText(item.get("goods_price")+"元/");
        mBitmapUtils.display(holder.shop_logo, item.get("goods_logo"));
        // Status "0" labels the button to put the goods on the shelf and shows edit and delete;
        // "1" labels it to take them off and hides both. Any other value sets neither, so a
        // recycled row keeps what it last showed.
        if (item.get("status").equals("0")) {
            holder.shop_shangjia.setText("上架");
            holder.shop_edit.setVisibility(View.VISIBLE);
            holder.shop_del.setVisibility(View.VISIBLE);
        } else if(item.get("status").equals("1")){
            holder.shop_shangjia.setText("下架");
            holder.shop_edit.setVisibility(View.GONE);
			holder.shop_del.setVisibility(View.GONE);
        }
		// Listeners are set again on every bind, so recycled rows act on the item now shown rather
		// than the one they were first built for.
		holder.shop_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_id=item.get("goods_id");
				Intent intent = new Intent(context,ReleaseEditshopActivity.class);
				intent.putExtra("goods_id",goods_id);
				intent.putExtra("gt_id",gtid);
				context.startActivity(intent);
			}
		});
		holder.shop_shangjia.setOnClickListener(new View.OnClickListener() {

			ReleaseShopActivity rsy=new ReleaseShopActivity();
			@Override
			public void onClick(View v) {
					goods_id=item.get("goods_id");
					// Sends the opposite status: a row with status "0" sends "1", and any other
					// value sends "0".
					if(item.get("status").equals("0")){
						mRelease.goodsFrame(goods_id,"1",context);
					}else{
						mRelease.goodsFrame(goods_id,"0",context);
					}
			}
		});

		holder.shop_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion runs only from the positive button; the negative button's handler does
				// nothing.
				final AlertDialog aDialog = new AlertDialog(context).builder().setTitle("删除商品").setMsg("确认删除商品？")
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goods_id=item.get("goods_id");
								mRelease.deleteGoods(goods_id,context);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
				aDialog.show();
			}
		});
        return convertView;
    }

    private class Holder {
        @ViewInject(R.id.shop_logo)
        ImageView shop_logo;
        @ViewInject(R.id.shop_name)
        TextView shop_name;
        @ViewInject(R.id.shop_money)
        TextView shop_money;
        @ViewInject(R.id.shop_shangjia)
        TextView shop_shangjia;
        @ViewInject(R.id.shop_edit)
        TextView shop_edit;
        @ViewInject(R.id.shop_del)
        TextView  shop_del;
    }

}
