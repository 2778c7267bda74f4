/*
 * Shows the merchant's orders fetched with the fixed status argument "7" in a pull-to-refresh
 * list, and labels each row 已取消. The order list is requested when the fragment first requests
 * data, again on every resume and again on each pull. onComplete parses the reply's "data" into
 * the data field, which the adapter reads directly, and then sets the adapter again so the rows
 * are rebuilt. For each row, getView parses that order's goods_list into the shared goods field
 * and points the shared holder vh at the row, so both must be set before setStatus and
 * addGoodsList run.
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

public class CanceledFragment extends BaseFgt{
    @ViewInject(R.id.all_order)
    private PullToRefreshListView all_order;
    /**
     * Network helper; this fragment passes itself as the callback, so replies come back through
     * onComplete and onError.
     */
    private MRegisterLog m_registerLog;
    /**
     * Orders from the latest successful reply, one map per order; each reply replaces the list
     * rather than adding to it.
     */
    private List<Map<String, String>> data;
    /**
     * Goods of the row being bound; each getView call rewrites it, and addGoodsList reads it right
     * after.
     */
    private List<Map<String, String>> goods;
    private Map<String, String> map;
    MyAdapter adapter;
    /**
     * Page argument sent with every list request; it starts at 1 and no shown line changes it.
     */
    private int p=1;
    private ImageLoader imLoader;
    @Override
    protected int getLayoutResId() {
        return R.layout.order_all;
    }

    @Override
    protected void initialized() {
        // Creates the helpers and empty lists before any request is sent, so getCount returns 0
        // until a reply arrives.
        m_registerLog=new MRegisterLog();
        data = new ArrayList<Map<String, String>>();
        goods = new ArrayList<Map<String, String>>();
        imLoader=new ImageLoader(getActivity());
        adapter = new MyAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the list again on each resume, so the rows reload after returning from the
        // order detail screen.
        m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "7", p+"", this);
    }

    @Override
    protected void requestData() {
        // The empty view shows whenever data is empty, including before the first reply.
        all_order.setEmptyView(View.inflate(getActivity(), R.layout.mine_log, null));//设置无订单提示
        m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "7", p+"", this);
        all_order.setAdapter(adapter);
        all_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull requests the same page again, and its reply replaces the rows rather than
                // adding to them.
                m_registerLog.getOrderList(Config.getMerchant_ID(getActivity()), "7", p+"", CanceledFragment.this);
            }
        });
    }
    @Override
    public void onError(String requestUrl, Map<String, String> error) {
        // Only stops the refresh indicator and the progress views; rows from the last successful
        // reply stay on screen.
        all_order.onRefreshComplete();
        removeProgressContent();
        removeProgressDialog();
    }
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl,jsonStr);
        // The reply must carry a "flag" value, because the checks below call equals on it without
        // a null check.
        map = JSONUtils.parseKeyAndValueToMap(jsonStr);
        /****************************************************订单列表********************************/
        if (requestUrl.contains("orderList")) {
            all_order.onRefreshComplete();
            if (map.get("flag").equals("success")) {
                all_order.onRefreshComplete();
                // The adapter reads the data field, so reassigning it here is what changes the
                // rows; setting the adapter again makes the list rebuild them.
                data =JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                all_order.setAdapter(adapter);
            }else if (map.get("flag").equals("error")) {
                all_order.onRefreshComplete();
            }
        }
    }
    /**
     * Takes whole seconds as a decimal string and multiplies by 1000 because Date expects
     * milliseconds, so "90" becomes 90000 ms; a null or non-numeric string makes Long.parseLong
     * throw NumberFormatException.
     */
    public String TimeStamp2Date(String timestampString, String formats){
        Long timestamp = Long.parseLong(timestampString) * 1000;
        return new SimpleDateFormat(formats).format(new Date(timestamp));
    }
    public class MyAdapter extends BaseAdapter {
        /**
         * Holder of the row being bound; getView sets it before calling setStatus and
         * addGoodsList, which read it instead of taking it as an argument.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the list offers no recycled view; otherwise the
            // holder injected earlier is taken back from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_list, null);
                vh = new MyViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (MyViewHolder) convertView.getTag();
            }
            goods=JSONUtils.parseKeyAndValueToMapList(getItem(position).get("goods_list"));//遍历解析商品
            /***************************点击item项跳转到订单详情*********************************/
            setStatus();
            addGoodsList(position);
            // Sets one listener for the whole list, and each getView call swaps in an equivalent
            // one.
            all_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle b=new Bundle();
                    // The clicked position is reduced by one before indexing data, so data row 0
                    // is expected at list position 1.
                    b.putString("order_id", data.get(position-1).get("order_id"));
                    startActivity(OrderMeanagmentActivity.class, b);
                }
            });
            return convertView;
        }
        /***************************添加商品信息*****************************************************/
        void addGoodsList(int position){
            // A recycled row still holds the goods rows of another order, so they are removed
            // before this order's goods are added.
            if(!vh.order_layout.equals("")){
                vh.order_layout.removeAllViews();//移除之前添加的商品
            }
            for (int i = 0; i <goods.size(); i++) {
                // Each goods entry gets its own inflated row; the holder's item fields end up
                // pointing at the last row added.
                LinearLayout layout=(LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_order_item,null);
                vh.im_item = (ImageView) layout.findViewById(R.id.im_item);
                vh.item_tv_name = (TextView) layout.findViewById(R.id.item_tv_name);
                vh.item_tv_date = (TextView) layout.findViewById(R.id.item_tv_date);
                vh.item_tv_price = (TextView) layout.findViewById(R.id.item_tv_price);
                vh.goods_number = (TextView) layout.findViewById(R.id.goods_number);
                imLoader.disPlay(vh.im_item, goods.get(i).get("goods_logo"));
                vh.item_tv_name.setText(goods.get(i).get("goods_name"));
                // Every goods row shows the order's create_time, not a time of its own.
                String strDate =TimeStamp2Date(data.get(position).get("create_time"), "yyyy-MM-dd HH:mm");
                vh.item_tv_date.setText("下单时间:"+strDate);
                vh.item_tv_price.setText(goods.get(i).get("goods_price"));
                vh.goods_number.setText(goods.get(i).get("number"));
                vh.order_layout.addView(layout);
            }
            vh.consignee.setText(data.get(position).get("consignee"));
            vh.address.setText(data.get(position).get("area")+data.get(position).get("street_name")+data.get(position).get("address"));
            vh.price.setText("￥"+data.get(position).get("order_price"));
            // The count is the number of goods entries, so two entries give 共2件商品 whatever each
            // entry's number field says.
            vh.order_number.setText("共"+goods.size()+"件商品");
        }
        /***************************显示订单状态*********************************/
        void setStatus(){
            vh.status.setText("已取消");
        }
    }
    /**
     * The annotated order-level views are injected once per inflated row; the five item fields
     * without an annotation are filled in by addGoodsList.
     */
    class MyViewHolder {
        @ViewInject(R.id.shop_status)
        TextView status;
        @ViewInject(R.id.shop_consignee)
        TextView consignee;
        @ViewInject(R.id.shop_address)
        TextView address;
        @ViewInject(R.id.order_layout)
        LinearLayout order_layout;
        ImageView im_item;//商品图标
        TextView item_tv_name;//商品名字
        TextView item_tv_date;//下单时间
        TextView item_tv_price;//商品价格
        TextView goods_number;//商品数量
        @ViewInject(R.id.shop_number)
        TextView order_number;//商品数量
        @ViewInject(R.id.btn_left)
        TextView btn_left;
        @ViewInject(R.id.btn_right)
        TextView btn_right;
        @ViewInject(R.id.price)
        TextView price;
    }
}
