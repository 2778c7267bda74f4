/*
 * Lists a merchant's orders of type "3" in a pull-to-refresh list and lets the user confirm
 * delivery of one. The list is requested at setup, on each pull and on each resume, and onComplete
 * routes replies by URL: an orderList reply replaces the order list, and a deliveryOrder reply
 * triggers a reload. The adapter reads the fragment's fields directly. Each row first parses its
 * goods into the shared goods field, then sets the status and builds the goods sub-rows, so the
 * steps in getView must keep that order.
 */
package com.alsavo.ecityshop.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.view.pulltorefresh.PullToRefreshBase;
import cn.zero.android.common.view.pulltorefresh.PullToRefreshListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseFgt;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeliveryorderFragment extends BaseFgt {

    @ViewInject(R.id.all_order)
    private PullToRefreshListView all_order;
    /**
     * Sends the list and delivery requests; replies come back to this fragment's onComplete or
     * onError.
     */
    private MRegisterLog m_registerLog;
    private MyAdapter adapter;
    /**
     * One map per order. A successful list reply swaps in a new list, and the adapter reads this
     * field live.
     */
    private List<Map<String, String>> data;
    /**
     * Holds only the goods of the row currently being bound, overwritten on every getView call.
     */
    private List<Map<String, String>> goods;
    /**
     * Page number sent as a string; nothing here changes it, so every request asks for page 1.
     */
    private int p = 1;
    private ImageLoader imLoader;
    private Map<String, String> map;

    @Override
    protected int getLayoutResId() {
        return R.layout.order_all;
    }

    @Override
    protected void initialized() {
        m_registerLog = new MRegisterLog();
        data = new ArrayList<Map<String, String>>();
        goods = new ArrayList<Map<String, String>>();
        imLoader = new ImageLoader(getActivity());
        adapter = new MyAdapter();
    }

    @Override
    protected void requestData() {
        // Shown by the list whenever the adapter reports zero rows.
        all_order.setEmptyView(View.inflate(getActivity(), R.layout.mine_log, null));
        m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "3", p + "", this);
        all_order.setAdapter(adapter);
        all_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads the same page; onComplete clears data first, so the result replaces the
                // rows rather than appending.
                m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "3", p + "", DeliveryorderFragment.this);
            }
        });
    }

    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        all_order.onRefreshComplete();
        // Emptying both lists and re-setting the adapter redraws the list with zero rows, so the
        // empty view appears after a failed request.
        data.clear();
        goods.clear();
        all_order.setAdapter(adapter);
        removeProgressContent();
        removeProgressDialog();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the rows when the user comes back from another screen, such as
        // the order detail opened from a row.
        m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "3", p + "", this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        if (requestUrl.contains("orderList")) {
            // Cleared before the flag is checked, so an error reply also leaves the list empty.
            data.clear();
            goods.clear();

            if (map.get("flag").equals("success")) {
                all_order.onRefreshComplete();

                // Assigns a new list object; setAdapter on the next line forces the rows to redraw
                // from it.
                data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                all_order.setAdapter(adapter);
            } else if (map.get("flag").equals("error")) {
                showToast("暂无订单");
                all_order.onRefreshComplete();
                all_order.setAdapter(adapter);
            }
        }
        // Either outcome reloads the list so the row's status and button reflect the server; only
        // success shows the server's message.
        if (requestUrl.contains("deliveryOrder")) {
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "3", p + "", this);
            } else if (map.get("flag").equals("error")) {
                m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "3", p + "", this);
            }
        }
    }

    public class MyAdapter extends BaseAdapter {

        /**
         * Holder of the row being bound, set in getView and read by setStatus and addGoodsList, so
         * those two must only run after it is assigned.
         */
        MyViewHolder vh;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Map<String, String> getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_list, null);
                vh = new MyViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            // Must come before addGoodsList, which reads goods for this row.
            goods = JSONUtils.parseKeyAndValueToMapList(getItem(position).get("goods_list"));
            setStatus(data.get(position).get("is_need_delivery"), data.get(position).get("delivery_status"), position);
            addGoodsList(position);
            // Re-set on every bind; each call replaces the previous listener on the whole list.
            all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle b = new Bundle();
                    // The click position runs one ahead of the data index, so one is subtracted
                    // before reading order_id.
                    b.putString("order_id", data.get(position - 1).get("order_id"));
                    startActivity(OrderMeanagmentActivity.class, b);
                }
            });
            return convertView;
        }

        /*
         * 增加商品
         */
        void addGoodsList(int position) {

            // Recycled rows still hold the previous order's goods sub-rows, so the container is
            // emptied and rebuilt on each bind.
            LinearLayout layout = null;
            if (!vh.order_layout.equals("")) {
                vh.order_layout.removeAllViews();
            }
            // One inflated sub-row per goods entry. After the loop, vh's item fields point at the
            // last sub-row.
            for (int i = 0; i < goods.size(); i++) {
                layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_order_item, null);
                vh.im_item = (ImageView) layout.findViewById(R.id.im_item);
                vh.item_tv_name = (TextView) layout.findViewById(R.id.item_tv_name);
                vh.item_tv_date = (TextView) layout.findViewById(R.id.item_tv_date);
                vh.item_tv_price = (TextView) layout.findViewById(R.id.item_tv_price);
                vh.goods_number = (TextView) layout.findViewById(R.id.goods_number);

                imLoader.disPlay(vh.im_item, goods.get(i).get("goods_logo"));
                vh.item_tv_name.setText(goods.get(i).get("goods_name"));
                // Every sub-row of an order shows the same time, taken from the order's
                // create_time.
                String strDate = TimeStamp2Date(data.get(position).get("create_time"), "yyyy-MM-dd HH:mm");
                vh.item_tv_date.setText("下单时间:" + strDate);
                vh.item_tv_price.setText(goods.get(i).get("goods_price"));
                vh.goods_number.setText(goods.get(i).get("number"));
                vh.order_layout.addView(layout);
            }
            vh.consignee.setText(data.get(position).get("consignee"));
            // Area, street name and address are joined with no separator.
            vh.address.setText(data.get(position).get("area") + data.get(position).get("street_name") + data.get(position).get("address"));
            vh.price.setText("￥" + data.get(position).get("order_price") + "");
            // Counts goods entries, not their quantities: two entries with numbers 3 and 1 show
            // 共2件商品.
            vh.order_number.setText("共" + goods.size() + "件商品");
        }

        /*
         * 订单状态
         * is_need_delivery 为 1：delivery_status 为 0 显示待抢单，不为 0 显示待配送并可配送
         * is_need_delivery 为 2：显示待配送并可配送
         */
        void setStatus(String is_need_delivery, String delivery_status, int position) {
            // Both values go through Integer.valueOf, so a non-numeric value throws
            // NumberFormatException. Values other than 1 and 2 set nothing, leaving the recycled
            // row's status text and buttons as they were.
            if (Integer.valueOf(is_need_delivery) == 1) {
                if (Integer.valueOf(delivery_status) == 0) {
                    vh.status.setText("待抢单");
                    vh.btn_right.setVisibility(View.GONE);
                    vh.btn_left.setVisibility(View.GONE);
                }
                if (Integer.valueOf(delivery_status) != 0) {
                    vh.btn_right.setVisibility(View.VISIBLE);
                    vh.btn_left.setVisibility(View.GONE);
                    vh.btn_right.setText("配送");
                    vh.status.setText("待配送");
                    // The delivery request is sent only after the dialog's positive button; its
                    // reply is handled by the deliveryOrder branch of onComplete.
                    vh.btn_right.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("确定配送吗？").setPositiveButton("配送", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // position is the row's index at bind time. The order id is
                                    // read from data when the user confirms.
                                    m_registerLog.deliveryOrder(data.get(position).get("order_id"), DeliveryorderFragment.this);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                }

            }
            // Same view state and confirmation as the need-delivery case with a non-zero status.
            if (Integer.valueOf(is_need_delivery) == 2) {
                vh.btn_right.setVisibility(View.VISIBLE);
                vh.btn_left.setVisibility(View.GONE);
                vh.btn_right.setText("配送");
                vh.status.setText("待配送");
                vh.btn_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog(getActivity()).builder().setTitle("提示").setMsg("确定配送吗？").setPositiveButton("配送", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_registerLog.deliveryOrder(data.get(position).get("order_id"), DeliveryorderFragment.this);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
            }
        }
    }

    /**
     * The annotated fields are injected once per inflated row. The unannotated item fields are
     * filled by addGoodsList for each goods sub-row.
     */
    class MyViewHolder {
        @ViewInject(value = R.id.btn_left)
        TextView btn_left;
        @ViewInject(value = R.id.btn_right)
        TextView btn_right;
        @ViewInject(value = R.id.order_layout)
        LinearLayout order_layout;
        @ViewInject(value = R.id.shop_status)
        TextView status;
        @ViewInject(value = R.id.shop_consignee)
        TextView consignee;
        @ViewInject(value = R.id.shop_address)
        TextView address;
        @ViewInject(value = R.id.price)
        TextView price;
        @ViewInject(value = R.id.shop_number)
        TextView order_number;

        ImageView im_item;
        TextView goods_number;
        TextView item_tv_name;
        TextView item_tv_date;
        TextView item_tv_price;

    }

    // 将时间戳（秒）转化为时间
    public String TimeStamp2Date(String timestampString, String formats) {
        // Converts seconds to milliseconds: "1500" becomes 1500000 ms. The result is formatted in
        // the device's default time zone, and a non-numeric string throws NumberFormatException.
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }
}
