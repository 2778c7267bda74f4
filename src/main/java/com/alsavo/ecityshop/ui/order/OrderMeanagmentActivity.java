/*
 * Shows one merchant order's details and lets the merchant act on it. requestData reads order_id
 * from the launching intent and asks MRegisterLog for the order info. Every reply comes back
 * through onComplete, which parses the JSON and, for the order-info reply, fills the header
 * fields, rebuilds one row per item and calls payType and isStatus. isStatus maps the numeric
 * status to labels and to up to two buttons, whose confirm dialogs send accept, refuse, deliver,
 * return, sign or cancel-decision requests. A successful action reply triggers another order-info
 * request, so the screen is redrawn from fresh server data, and the parsed order is kept in the
 * shared data field for the button handlers.
 */
package com.alsavo.ecityshop.ui.order;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.image.ImageLoader;
import com.toocms.frame.view.AlertDialog;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Binds its views from the order_meagment layout by id through the ViewInject annotations; the
 * fields below are only usable once that injection has run.
 */
public class OrderMeanagmentActivity extends BaseAty {

    /**
     * Created in requestData and used both for the first order-info load and for every reload
     * after an action succeeds.
     */
    private MRegisterLog m_RegisterLog;

    @ViewInject(R.id.tv_cen)
    private TextView tv_cen;
    @ViewInject(R.id.im_back)
    private ImageView im_back;
    @ViewInject(R.id.order_sn)
    TextView order_sn;
    @ViewInject(R.id.consignee)
    TextView consignee;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.mobile)
    TextView mobile;
    /**
     * Bound to the shop_number view; it shows the count of goods entries, not a sum of quantities.
     */
    @ViewInject(R.id.shop_number)
    TextView order_number;
    @ViewInject(R.id.shop_consignee)
    TextView shop_consignee;
    @ViewInject(R.id.shop_status)
    TextView shop_status;
    @ViewInject(R.id.shop_address)
    TextView shop_address;
    @ViewInject(R.id.pay_type)
    TextView pay_type;
    @ViewInject(R.id.remark)
    TextView remark;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.create_time)
    TextView create_time;
    @ViewInject(R.id.price)
    TextView price;
    //物流布局
    @ViewInject(R.id.peisonglayout)
    LinearLayout delivery_layout;
    //物流公司
    @ViewInject(R.id.delivery_name)
    TextView delivery_name;
    //配送公司电话
    @ViewInject(R.id.delivery_mobile)
    TextView delivery_mobile;
    //分割线
    @ViewInject(R.id.gView)
    View gView;
    @ViewInject(R.id.top_layout)
    private RelativeLayout top_layout;
    @ViewInject(R.id.order_layout)
    LinearLayout order_layout;
    @ViewInject(R.id.btn_right)
    TextView btn_right;
    @ViewInject(R.id.btn_left)
    TextView btn_left;
    /**
     * Taken from the intent extra and used only for the reload requests; the action buttons send
     * data.get("order_id") from the loaded order instead.
     */
    private String order_id;
    /**
     * Top-level fields of whichever reply arrived last, overwritten on every onComplete call.
     */
    private Map<String, String> map;
    private List<Map<String, String>> goods_list;
    /**
     * The "data" object of the latest successful order-info reply; the dialog handlers read it
     * when clicked, so they always act on the most recently loaded order.
     */
    private Map<String, String> data;
    ImageLoader imLoader;
    /**
     * Reassigned for each goods row while the list is built; after the loop they refer to the last
     * row's views.
     */
    TextView goods_number;
    ImageView im_item;
    TextView item_tv_date;
    TextView item_tv_name;
    TextView item_tv_price;

    /**
     * Created in initialized; every confirm dialog in isStatus sends its request through this
     * instance, while reloads go through m_RegisterLog.
     */
    private MRegisterLog m_registerLog;

    @Override
    protected int getLayoutResId() {
        return R.layout.order_meagment;
    }

    @Override
    protected void initialized() {
        m_registerLog = new MRegisterLog();
        // Loads each row's goods_logo URL into that row's image view.
        imLoader = new ImageLoader(this);

    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // Base handling runs before this class dispatches on the URL.
        super.onComplete(requestUrl, jsonStr);
        // The flag checks below call equals on map.get("flag"), so a reply without a flag key
        // throws NullPointerException.
        map = JSONUtils.parseKeyAndValueToMap(jsonStr);

        //获取商家订单详细信息
        if (requestUrl.contains("orderInfo")) {
            if (map.get("flag").equals("success")) {
                data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                // goods_list arrives as a nested JSON string inside data and is parsed a second
                // time into one map per item.
                goods_list = JSONUtils.parseKeyAndValueToMapList(data.get("goods_list"));

                order_sn.setText(data.get("order_sn"));

                consignee.setText(data.get("consignee"));
                shop_consignee.setText(data.get("consignee"));
                // Example: a goods_list with 3 entries shows "共3件商品", whatever each entry's number
                // field says.
                order_number.setText("共" + goods_list.size() + "件商品");
                price.setText(data.get("order_price"));
                mobile.setText(data.get("mobile"));

                // Plain concatenation with no separators; a key missing from data puts the text
                // "null" into the address.
                address.setText(data.get("area") + data.get("street_name") + data.get("address"));

                remark.setText(data.get("remark"));
                // Hidden before isStatus runs. Only the branches that show an action button turn
                // it back on, so the divider appears only when there are buttons.
                gView.setVisibility(View.GONE);
                shop_address.setVisibility(View.GONE);

                // Both helpers parse their arguments with Integer.valueOf, so a missing or
                // non-numeric value throws NumberFormatException and stops the rest of the render.
                payType(data.get("pay_type"));
                isStatus(data.get("status"), data.get("is_need_delivery"), data.get("delivery_status"));

                System.out.println("" + goods_list.size());

                if ((!order_layout.equals(""))) {
                    // Cleared first so that a reload after an action replaces the item rows
                    // instead of appending a second copy.
                    order_layout.removeAllViews();
                }

                for (int i = 0; i < goods_list.size(); i++) {
                    // Inflated with no parent; the row is attached by the addView call at the end
                    // of the iteration.
                    LinearLayout layout = (LinearLayout) LayoutInflater.from(OrderMeanagmentActivity.this).inflate(R.layout.item_order_item, null);
                    im_item = (ImageView) layout.findViewById(R.id.im_item);
                    item_tv_name = (TextView) layout.findViewById(R.id.item_tv_name);
                    item_tv_date = (TextView) layout.findViewById(R.id.item_tv_date);
                    item_tv_price = (TextView) layout.findViewById(R.id.item_tv_price);
                    goods_number = (TextView) layout.findViewById(R.id.goods_number);
                    imLoader.disPlay(im_item, goods_list.get(i).get("goods_logo"));
                    item_tv_name.setText(goods_list.get(i).get("goods_name"));
                    // The date comes from the order's create_time, not from the item, so every row
                    // shows the same time. It is recomputed on each pass.
                    String strDate = TimeStamp2Date(data.get("create_time"), "yyyy-MM-dd HH:mm");
                    item_tv_date.setText("下单时间:" + strDate);

                    // The header time is written only inside the loop, so an order whose
                    // goods_list is empty leaves create_time showing its previous text.
                    create_time.setText(strDate);

                    item_tv_price.setText(goods_list.get(i).get("goods_price"));
                    // number is the quantity of that single item, shown as received.
                    goods_number.setText(goods_list.get(i).get("number"));

                    order_layout.addView(layout);

                }


            } else {
                // Any flag other than success on the order-info reply shows the server message;
                // toString is called on it, so the message key must be present.
                showToast(map.get("message").toString());
            }
        }
        //接单
        if (requestUrl.contains("acceptOrder")) {
            // On success the message is shown and the order is fetched again, which redraws labels
            // and buttons for the new status. A flag that is neither success nor error does
            // nothing.
            if (map.get("flag").equals("success")) {

                showToast(map.get("message").toString());
                // Reloads through m_RegisterLog, which exists only after requestData has run.
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
        //配送
        if (requestUrl.contains("deliveryOrder")) {
            // Same pattern as accepting: on success, toast and reload so the delivery state and
            // buttons refresh.
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
        //同意取消
        if (requestUrl.contains("agreeCancelOrder")) {
            // After the merchant agrees to the cancel request, the reload shows whatever status
            // the server now reports.
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
        //拒绝取消
        if (requestUrl.contains("refuseCancelOrder")) {
            // After refusing a cancel request, the reload replaces the agree/refuse buttons with
            // those for the new status.
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
        //退货
        if (requestUrl.contains("returnGoods")) {
            // On success the reload moves the order out of the waiting-for-receipt buttons.
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
        //签收
        if (requestUrl.contains("confirmOrder")) {
            // Signing for the order on success reloads the details the same way.
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
        //拒绝接单
        if (requestUrl.contains("refuseAcceptOrder")) {
            // Refusing to accept on success reloads the order so the accept/refuse pair is redrawn
            // for its new status.
            if (map.get("flag").equals("success")) {
                showToast(map.get("message").toString());
                m_RegisterLog.orderInfo(order_id, this);

            } else if (map.get("flag").equals("error")) {
                showToast(map.get("message").toString());
            }
        }
    }

    @Override
    protected void requestData() {
        // With no order_id extra this is null and is passed as-is to the request.
        order_id = getIntent().getStringExtra("order_id");

        m_RegisterLog = new MRegisterLog();
        // The request is issued before the progress dialog and title setup.
        m_RegisterLog.orderInfo(order_id, this);
        showProgressDialog();

        //标题内容
        tv_cen.setVisibility(View.VISIBLE);
        im_back.setVisibility(View.VISIBLE);
        im_back.setImageResource(R.drawable.back);
        // Sets the title bar color to the orange RGB value (255, 114, 0).
        top_layout.setBackgroundColor(Color.rgb(255, 114, 0));
        tv_cen.setText("订单详情");
        tv_cen.setTextColor(Color.WHITE);

    }

    /**
     * 商家订单状态
     */
    private void isStatus(String order_status, String is_need_delivery, String delivery_status) {
        // Statuses 1 to 8 have cases; any other number matches none, so labels, buttons and
        // listeners keep what an earlier render set. Views are never reset here, so a branch that
        // doesn't touch a button leaves its previous visibility. Example: "6" with delivery_status
        // "2" shows agree/refuse and the courier block.
        switch (Integer.valueOf(order_status)) {
            case 1:
                //等待接单
                btn_right.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setText("接单");
                btn_left.setText("拒绝");
                status.setText("待接单");
                shop_status.setText("待接单");
                gView.setVisibility(View.VISIBLE);
                // setOnClickListener replaces the previous handler, so after a reload each button
                // runs only the action for the current status.
                btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                .setMsg("确定拒绝接单吗？")
                                .setPositiveButton("拒绝", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The order id is read from data at click time, not at
                                        // render time.
                                        m_registerLog.refuseAcceptOrder(data.get("order_id"), OrderMeanagmentActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });

                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                .setMsg("确定接单吗？")
                                .setPositiveButton("接单", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A successful accept comes back through the acceptOrder
                                        // branch of onComplete, which reloads the order.
                                        m_registerLog.acceptOrder(data.get("order_id"), OrderMeanagmentActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });


                break;
            case 2:
                //等待配送,等待抢单
                if (Integer.valueOf(is_need_delivery) == 1) {
                    // delivery_status 0 waits for a courier; any other value shows the courier
                    // details and offers delivery.
                    if (Integer.valueOf(delivery_status) == 0) {
                        status.setText("待抢单");
                        shop_status.setText("待抢单");
                        btn_right.setVisibility(View.GONE);
                        btn_left.setVisibility(View.GONE);
                    }
                    //配送状态
                    if (Integer.valueOf(delivery_status) != 0) {
                        // This block is made visible here and in later cases but never hidden in
                        // this class, so once shown it stays visible on later renders of the same
                        // screen.
                        delivery_layout.setVisibility(View.VISIBLE);
                        delivery_name.setText(data.get("delivery_name"));
                        delivery_mobile.setText(data.get("delivery_mobile"));
                    }
                    //待配送
                    if (Integer.valueOf(delivery_status) != 0) {
                        // With a courier assigned (delivery_status nonzero), the merchant gets
                        // only the right-hand deliver button; the left one is hidden.
                        btn_right.setVisibility(View.VISIBLE);
                        btn_left.setVisibility(View.GONE);
                        btn_right.setText("配送");
                        status.setText("待配送");
                        shop_status.setText("待配送");
                        gView.setVisibility(View.VISIBLE);

                        btn_right.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                        .setMsg("确定配送吗？")
                                        .setPositiveButton("配送", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // A successful reply arrives in the deliveryOrder
                                                // branch of onComplete and triggers a reload.
                                                m_registerLog.deliveryOrder(data.get("order_id"), OrderMeanagmentActivity.this);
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
                // With merchant delivery, the deliver button is offered whatever delivery_status
                // says. An is_need_delivery other than 1 or 2 sets nothing in case 2.
                if (Integer.valueOf(is_need_delivery) == 2) {
                    btn_right.setVisibility(View.VISIBLE);
                    btn_left.setVisibility(View.GONE);
                    btn_right.setText("配送");
                    status.setText("待配送");
                    shop_status.setText("待配送");
                    gView.setVisibility(View.VISIBLE);

                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                    .setMsg("确定配送吗？")
                                    .setPositiveButton("配送", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            m_registerLog.deliveryOrder(data.get("order_id"), OrderMeanagmentActivity.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                }
                break;
            case 3:
                //等待收货,配送中
                if (Integer.valueOf(is_need_delivery) == 1) {
                    btn_right.setVisibility(View.GONE);
                    btn_left.setVisibility(View.GONE);
                    status.setText("待收货");
                    shop_status.setText("待收货");
                    //配送状态
                    if (Integer.valueOf(delivery_status) != 0) {
                        delivery_layout.setVisibility(View.VISIBLE);
                        delivery_name.setText(data.get("delivery_name"));
                        delivery_mobile.setText(data.get("delivery_mobile"));
                    }

                }
                //可退货，签收
                if (Integer.valueOf(is_need_delivery) == 2) {
                    // The right button sends a return and the left one confirms receipt; both use
                    // the same confirm-dialog pattern.
                    btn_right.setVisibility(View.VISIBLE);
                    btn_left.setVisibility(View.VISIBLE);
                    btn_right.setText("退货");
                    btn_left.setText("签收");
                    status.setText("待收货");
                    shop_status.setText("待收货");
                    gView.setVisibility(View.VISIBLE);

                    btn_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                    .setMsg("确定退货吗？")
                                    .setPositiveButton("退货", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            m_registerLog.returnGoods(data.get("order_id"), OrderMeanagmentActivity.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });

                    btn_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                    .setMsg("确定签收吗？")
                                    .setPositiveButton("签收", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            m_registerLog.confirmOrder(data.get("order_id"), OrderMeanagmentActivity.this);
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        }
                    });
                }
                break;
            case 4:
                //待评价,不变
                status.setText("待评价");
                shop_status.setText("待评价");
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.GONE);
                //配送状态
                if (Integer.valueOf(delivery_status) != 0) {
                    delivery_layout.setVisibility(View.VISIBLE);
                    delivery_name.setText(data.get("delivery_name"));
                    delivery_mobile.setText(data.get("delivery_mobile"));
                }
                break;
            case 5:
                //完成,被评价之后
                status.setText("已完成");
                shop_status.setText("已完成");
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.GONE);
                //配送状态
                if (Integer.valueOf(delivery_status) != 0) {
                    delivery_layout.setVisibility(View.VISIBLE);
                    delivery_name.setText(data.get("delivery_name"));
                    delivery_mobile.setText(data.get("delivery_mobile"));
                }

                break;
            case 6:
                //申请取消，同意，拒绝
                btn_right.setVisibility(View.VISIBLE);
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setText("拒绝");
                btn_left.setText("同意");
                status.setText("申请取消");
                shop_status.setText("申请取消");
                gView.setVisibility(View.VISIBLE);

                btn_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                .setMsg("确定拒绝吗？")
                                .setPositiveButton("拒绝", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        m_registerLog.refuseCancelOrder(data.get("order_id"), OrderMeanagmentActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });

                btn_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog(OrderMeanagmentActivity.this).builder().setTitle("提示")
                                .setMsg("确定同意吗？")
                                .setPositiveButton("同意", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A successful reply is handled by the agreeCancelOrder
                                        // branch of onComplete, which reloads the order.
                                        m_registerLog.agreeCancelOrder(data.get("order_id"), OrderMeanagmentActivity.this);
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }
                });
                // As in the other cases, courier details are shown only when delivery_status is
                // nonzero.
                if (Integer.valueOf(delivery_status) != 0) {
                    delivery_layout.setVisibility(View.VISIBLE);
                    delivery_name.setText(data.get("delivery_name"));
                    delivery_mobile.setText(data.get("delivery_mobile"));
                }
                break;
            case 7:
                //已取消
                status.setText("已取消");
                shop_status.setText("已取消");
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.GONE);
                //配送状态
                if (Integer.valueOf(delivery_status) != 0) {
                    delivery_layout.setVisibility(View.VISIBLE);
                    delivery_name.setText(data.get("delivery_name"));
                    delivery_mobile.setText(data.get("delivery_mobile"));
                }

                break;
            case 8:
                //已退货,不变
                status.setText("已退货");
                shop_status.setText("已退货");
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.GONE);
                //配送状态
                if (Integer.valueOf(delivery_status) != 0) {
                    delivery_layout.setVisibility(View.VISIBLE);
                    delivery_name.setText(data.get("delivery_name"));
                    delivery_mobile.setText(data.get("delivery_mobile"));
                }

                break;


        }
    }

    /**
     * 付款方式
     */
    void payType(String type) {
        // Example: "2" shows 支付宝支付. "3" and any unlisted number, such as "9", both show 余额支付, and
        // a non-numeric or missing value throws NumberFormatException.
        switch (Integer.valueOf(type)) {
            case 1:
                pay_type.setText("微信支付");
                break;
            case 2:
                pay_type.setText("支付宝支付");
                break;
            case 3:
                pay_type.setText("余额支付");
                break;



            default:
                pay_type.setText("余额支付");
                break;
        }
    }

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param timestampString 精确到秒的字符串
     * @param formats         日期格式
     * @return 格式化后的日期
     */
    public   String TimeStamp2Date(String timestampString, String formats) {

        // The input is in seconds and Date takes milliseconds, hence the multiplication. Example:
        // "60" becomes 60000 ms. A non-numeric string throws NumberFormatException.
        Long timestamp = Long.parseLong(timestampString) * 1000;

        // SimpleDateFormat uses the device's default time zone and locale, so "60" with
        // "yyyy-MM-dd HH:mm" gives "1970-01-01 00:01" only on a UTC device. An invalid pattern
        // throws IllegalArgumentException.
        return new SimpleDateFormat(formats).format(new Date(timestamp));

    }
}
