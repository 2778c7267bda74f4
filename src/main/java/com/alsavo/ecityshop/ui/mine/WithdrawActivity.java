/*
 * Withdraws money to a bank card, guarded by an SMS code. Tapping the card area opens a bottom
 * popup that requests the merchant's card list and fills it through an adapter. Choosing a card
 * stores its id and phone and shows the card's icon, number and bank name. Commit checks for a
 * card and an amount, then opens a dialog where the user requests a code, which starts a 60-second
 * countdown, and submits it. When the server accepts the code, onComplete sends the withdrawal;
 * when that succeeds, it opens the success screen and finishes. The flow state lives in shared
 * fields: card_id, card_phone, data_map, popupWindow and dialog.
 */
package com.alsavo.ecityshop.ui.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.liu.frame.tipstoast.TipsToast;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.adapter.ChooseCardAdapter;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.http.MRegisterLog;
import com.alsavo.ecityshop.http.MyAsynaTask;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Map;

public class WithdrawActivity extends BaseAty implements PopupWindow.OnDismissListener {

    /**
     * Available balance passed in the starting intent; it is only shown as the amount field's
     * hint.
     */
    private String ketirmb;
    @ViewInject(R.id.tv_mine_withdraw_back)
    private ImageView tv_mine_withdraw_back;
    @ViewInject(R.id.btn_tixian_commit)
    private Button btn_tixian_commit;
    @ViewInject(R.id.ed_tixianmoney)
    private EditText ed_tixianmoney;
    @ViewInject(R.id.tv_tixiancard)
    private TextView tv_tixiancard;
    @ViewInject(R.id.select_before)
    private LinearLayout select_before;
    @ViewInject(R.id.select_back)
    private RelativeLayout select_back;
    @ViewInject(R.id.widthdraw_img_back)
    private ImageView widthdraw_img_back;
    @ViewInject(R.id.widthdraw_tv_blankweihao)
    private TextView widthdraw_tv_blankweihao;
    @ViewInject(R.id.widthdraw_tv_banktitle)
    private TextView widthdraw_tv_banktitle;
    /**
     * Recreated on each popup opening over the current data_map; the bank-list reply later swaps
     * in the parsed list through setNotify.
     */
    private ChooseCardAdapter chooseCardAdapter;
    protected InputMethodManager mInputMethodManager;
    /**
     * A new popup is built on every opening, and the field is set to null once a card has been
     * picked.
     */
    private PopupWindow popupWindow;
    @ViewInject(R.id.tv_tixianadd)
    private TextView tv_tixianadd;
    @ViewInject(R.id.liv_tixian)
    private ListView liv_tixian;
    private TextView min_indexmine_popup_addbank;
    private ListView min_indexmine_popup_listview;
    private MMerchant mmerchant;
    /**
     * Card rows keyed by bank_icon, card_number, bank_name and mobile; the field is replaced by
     * each bank-list reply.
     */
    private ArrayList<Map<String, String>> data_map;
    private String tixianmoney;
    private String name;
    private String weihao;
    private String bankid;
    private String code;
    private String phone;
    /**
     * Id of the chosen card; commit is refused while it is null or empty, and the withdrawal
     * request sends it.
     */
    private String card_id;
    @ViewInject(R.id.dialog_tv_phone)
    private TextView dialog_tv_phone;
    @ViewInject(R.id.dialog_edyanz)
    private EditText dialog_edyanz;
    @ViewInject(R.id.dilog_btnyanz)
    private Button dilog_btnyanz;
    private AlertDialog dialog;
    private PopupWindow popup_yanzheng;
    private Drawable d;
    /**
     * Mobile number of the chosen card; it is shown in the verification dialog and used both to
     * send and to check the code.
     */
    private String card_phone;

    private void initliListener() {
        select_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
        btn_tixian_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tixianmoney = ed_tixianmoney.getText().toString().trim();
                // Checks run in order, card first and then amount; the only amount check is for
                // empty text, so any non-empty input goes on to verification.
                if (card_id == null || card_id.equals("")) {
                    TipsToast.makeText_2(WithdrawActivity.this, "请选择提现的银行卡", Toast.LENGTH_SHORT).show();
                } else if (tixianmoney.length() == 0) {
                    TipsToast.makeText_2(WithdrawActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialogInit();
                }
            }
        });
        tv_mine_withdraw_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );
        ed_tixianmoney.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the amount field closes the card chooser if it is open.
                        if (popupWindow != null) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                }
        );
        tv_tixiancard.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InputMethodManager imm = (InputMethodManager) WithdrawActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the soft keyboard of the focused view before the popup slides up
                        // from the bottom.
                        imm.hideSoftInputFromWindow(WithdrawActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        getPopupWindow();
                        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }
                }
        );
    }

    /**
     * Runs 60000 ms in 1000 ms ticks, showing whole seconds left on the send button (for example
     * 59999 ms shows "59") and keeping it disabled until onFinish restores the label. The button
     * field is only set in alertDialogInit, and the timer is only started from that button.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            withdrawaty_yanzhengshenfen_sendyzm.setText(millisUntilFinished / 1000 + "");
            withdrawaty_yanzhengshenfen_sendyzm.setEnabled(false);
        }

        @Override
        public void onFinish() {
            withdrawaty_yanzhengshenfen_sendyzm.setEnabled(true);
            withdrawaty_yanzhengshenfen_sendyzm.setText("发送验证码");
        }
    };

    /**
     * Sends the bank-list request before building the adapter; the reply comes back through
     * onComplete and fills the adapter later. The popup is created focusable and full width, and
     * the window behind it is dimmed to 0.7 until onDismiss restores it.
     */
    public void initPopupWindow() {
        showProgressDialog();
        mmerchant.memberBankList(Config.getMerchant_ID(this), this);

        // 获取自定义布局文件的视图
        View popupWindow_view = getLayoutInflater().inflate(R.layout.choose_card, null, false);
        tv_tixianadd = (TextView) popupWindow_view.findViewById(R.id.tv_tixianadd);
        liv_tixian = (ListView) popupWindow_view.findViewById(R.id.liv_tixian);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        /** 设置透明背景 */
        ColorDrawable dw = new ColorDrawable(0xffffff);


        popupWindow.setBackgroundDrawable(dw);
        // 设置背景变暗
        backgroundAlpha(0.7f);
        // 更新popupWindow的状态
        popupWindow.update();
        // 设置popupWindow的消失监听
        popupWindow.setOnDismissListener(this);

        // Adding a card opens AddbankActivity and closes the chooser.
        tv_tixianadd.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.StartIntent(WithdrawActivity.this, AddbankActivity.class);
                        popupWindow.dismiss();
                    }
                }
        );
        chooseCardAdapter = new ChooseCardAdapter(data_map, WithdrawActivity.this);
        liv_tixian.setAdapter(chooseCardAdapter);
        liv_tixian.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The card id comes from the tag the adapter put on the row's name view,
                        // while the display values come from data_map at the same position, so
                        // both must describe the same row.
                        ChooseCardAdapter.Holder holder = (ChooseCardAdapter.Holder) view.getTag();

                        card_id = (String) holder.tv_ch_name.getTag();
                        select_before.setVisibility(View.GONE);
                        select_back.setVisibility(View.VISIBLE);
                        // Hands the row's bank_icon value and the card image view to MyAsynaTask.
                        new MyAsynaTask(widthdraw_img_back).execute(data_map.get(position).get("bank_icon"));
                        widthdraw_tv_blankweihao.setText(data_map.get(position).get("card_number"));
                        widthdraw_tv_banktitle.setText(data_map.get(position).get("bank_name"));
                        card_phone = data_map.get(position).get("mobile");
                        popupWindow.dismiss();
                        // Dismissing fires onDismiss, which brings the window back to full
                        // opacity; the field is then cleared, and the next opening builds a fresh
                        // popup.
                        popupWindow = null;


                    }
                }
        );
    }

    private void getPopupWindow() {

        initPopupWindow();
    }

    /**
     * Changes the alpha of the whole activity window: 0.7 dims it behind the popup and 1 restores
     * it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    protected TextView tv_card_phone;
    private TextView withdrawaty_yanzhengshenfen_sendyzm;
    private Button withdrawaty_yanzhengshenfen_yanzheng;
    private EditText withdrawaty_yanzhengshenfen_yanzhengma;


    /**
     * Each commit inflates a new verification layout and rebinds the dialog fields to it, so the
     * timer and listeners work on the dialog shown most recently.
     */
    private void alertDialogInit() {
        if (dialog != null) {
            dialog = null;
        }

        // 获取自定义布局文件的视图
        View popup_view = View.inflate(this, R.layout.mine_withdrawaty_yanzhengshenfen, null);
        tv_card_phone = (TextView) popup_view.findViewById(R.id.withdrawaty_yanzhengshenfen_phone);
        withdrawaty_yanzhengshenfen_sendyzm = (TextView) popup_view.findViewById(R.id.withdrawaty_yanzhengshenfen_sendyzm);
        withdrawaty_yanzhengshenfen_yanzhengma = (EditText) popup_view.findViewById(R.id.withdrawaty_yanzhengshenfen_yanzhengma);
        withdrawaty_yanzhengshenfen_yanzheng = (Button) popup_view.findViewById(R.id.withdrawaty_yanzhengshenfen_yanzheng);

        tv_card_phone.setText(card_phone);


        AlertDialog.Builder dialog_builder = new AlertDialog.Builder(this);
        dialog = dialog_builder.setView(popup_view).create();
        dialog.show();
        alertListener();

    }

    private void alertListener() {
        /** 发送验证码 */
        withdrawaty_yanzhengshenfen_sendyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Asks for a code of type "withdraw" to the card's phone and starts the countdown
                // at once, without waiting for the reply.
                mregisterlog.sendVerify(card_phone, "withdraw", WithdrawActivity.this);
                timer.start();
            }
        });
        withdrawaty_yanzhengshenfen_yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Only checks the entered code; onComplete sends the withdrawal itself after a
                // successful check.
                mmerchant.withCheckVerify(card_phone, withdrawaty_yanzhengshenfen_yanzhengma.getText().toString().trim(), WithdrawActivity.this);
            }
        });
    }

    private MRegisterLog mregisterlog;


    @Override
    protected int getLayoutResId() {
        return R.layout.mine_withdraw;
    }

    @Override
    protected void initialized() {
        // Creates the helpers and the empty card list before wiring listeners, since those
        // handlers use them.
        mregisterlog = new MRegisterLog();
        ketirmb = getIntent().getStringExtra("ketirmb");
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mmerchant = new MMerchant();
        data_map = new ArrayList<>();
        initliListener();

    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map;
        // Replies are told apart by a substring of the request URL, checked in this order.
        if (requestUrl.contains("memberBankList")) {
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                data_map = JSONUtils.parseKeyAndValueToMapList(map.get("data"));

                // setNotify passes the new list to the adapter; the item handler reads the same
                // data_map field, so positions line up with the rows shown.
                chooseCardAdapter.setNotify(data_map);
            }

        } else if (requestUrl.contains("withdraw")) {
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                // On a successful withdrawal, closes the code dialog, opens the success screen and
                // finishes this one.
                dialog.dismiss();
                ActivityUtils.StartIntent(this, FetchRmbSuccessActivity.class);
                finish();
            }
        } else if (requestUrl.contains("sendVerify")) {
            // The send-code reply is parsed, but nothing more is done with it.
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);

        } else if (requestUrl.contains("withCheckVerify")) {
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                showProgressDialog();
                // The amount is read again from the field at this point, so an edit made while the
                // dialog was open is the amount sent.
                mmerchant.withdraw(Config.getMerchant_ID(this), ed_tixianmoney.getText().toString().trim(), card_id, this);

            }
        }

    }

    @Override
    protected void requestData() {
        // Shows the available balance passed in through the intent as the amount field's hint.
        ed_tixianmoney.setHint("可提现金额：" + ketirmb);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick updates the dialog button after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        // Brings the window back to full opacity whenever the card chooser closes, however it was
        // dismissed.
        backgroundAlpha(1f);
    }
}
