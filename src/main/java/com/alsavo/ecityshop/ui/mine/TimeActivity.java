/*
 * Lets a merchant view and change the shop's business hours and its open or closed state.
 * requestData asks the server for the current hours, and onComplete fills in both time labels and
 * sets the open toggle from the returned status. The two edit icons open 24-hour time pickers that
 * write "HH:mm" text into the labels. The toggle flips the status and shop_state strings and greys
 * the time rows out. Save reads the labels as they stand, sends them with shop_state, and closes
 * the screen once the server reports success.
 */
package com.alsavo.ecityshop.ui.mine;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.toocms.frame.tool.DateTool;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;
import com.alsavo.ecityshop.utils.JSONUtils;

import java.util.Map;

public class TimeActivity extends BaseAty {
    /**
     * Mirrors the toggle image: "1" means open with editable times, "0" means closed. It starts as
     * "1", so the first tap on the toggle switches to closed.
     */
    private String status = "1";
    /**
     * Value sent as the shop state on save; it stays null until the server reply or a toggle tap
     * sets it, and the reply may set it to "2".
     */
    private String shop_state;
    private MMerchant mmerchant;
    /**
     * Rebuilt on every time pick; it only carries the formatted text from the picker callback to
     * the label.
     */
    private StringBuffer buffered;
    /**
     * 营业时间
     */
    private String end_time;
    private String start_time;

    @ViewInject(R.id.time_save)
    private TextView time_save;
    @ViewInject(R.id.tv_mine_time_back)
    private ImageView tv_mine_time_back;
    @ViewInject(R.id.imgv_open)
    private ImageView imgv_open;
    @ViewInject(R.id.tv_end_time)
    private TextView tv_end_time;
    @ViewInject(R.id.tv_start_time)
    private TextView tv_start_time;
    @ViewInject(R.id.imgv_edit_start)
    private ImageView imgv_edit_start;
    @ViewInject(R.id.imgv_edit_end)
    private ImageView imgv_edit_end;
    @ViewInject(R.id.alert_starttime)
    private TextView alert_starttime;
    @ViewInject(R.id.alert_endtime)
    private TextView alert_endtime;
    private String m_start_time;
    private String m_end_time;

    /**
     * Sets up every click handler; mmerchant is only used inside these callbacks, so it just has
     * to exist by the time a user taps save.
     */
    private void initliListener() {
        time_save.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The times are taken from the labels, so whatever the server returned or
                        // the last pick wrote is what gets sent, trimmed of surrounding spaces.
                        m_start_time = tv_start_time.getText().toString().trim();
                        m_end_time = tv_end_time.getText().toString().trim();

                        showProgressDialog();
                        mmerchant.changeBusinessHours(Config.getMerchant_ID(TimeActivity.this), m_start_time, m_end_time, shop_state, TimeActivity.this);
                    }
                }
        );

        tv_mine_time_back.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();

                    }
                }
        );

        imgv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inverts the state: from "1" it goes to closed with the grey
                // (220,220,220) look and disabled pickers, otherwise back to open with black
                // captions and orange (255,157,85) times.
                if (status.equals("1")) {
                    imgv_open.setImageResource(R.drawable.imgv_kaidian_close);
                    shop_state = "0";
                    status = "0";
                    // Making the edit icons unclickable blocks the time pickers while the shop is
                    // closed.
                    imgv_edit_start.setClickable(false);
                    imgv_edit_end.setClickable(false);
                    alert_starttime.setTextColor(Color.rgb(220, 220, 220));
                    alert_endtime.setTextColor(Color.rgb(220, 220, 220));
                    tv_start_time.setTextColor(Color.rgb(220, 220, 220));
                    tv_end_time.setTextColor(Color.rgb(220, 220, 220));
                } else {
                    imgv_open.setImageResource(R.drawable.imgv_kaidian_open);
                    status = "1";
                    shop_state = "1";
                    imgv_edit_start.setClickable(true);
                    imgv_edit_end.setClickable(true);
                    alert_starttime.setTextColor(Color.BLACK);
                    alert_endtime.setTextColor(Color.BLACK);
                    tv_start_time.setTextColor(Color.rgb(255, 157, 85));
                    tv_end_time.setTextColor(Color.rgb(255, 157, 85));
                }
            }
        });
        imgv_edit_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, and its initial hour and minute come from
                // DateTool strings through Integer.parseInt, which throws on non-numeric text. The
                // final true selects the 24-hour view.
                TimePickerDialog dialog = new TimePickerDialog(TimeActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                buffered = new StringBuffer();
                                // Pads single digits to two places, so hour 7 and minute 5 give
                                // "07:05", and 14 and 30 give "14:30".
                                if (hourOfDay <= 9) {
                                    buffered.append("0" + hourOfDay + ":");
                                } else {
                                    buffered.append(hourOfDay + ":");
                                }

                                if (minute <= 9) {
                                    buffered.append("0" + minute);
                                } else {
                                    buffered.append(minute);
                                }
                                tv_end_time.setText(buffered.toString());
                            }

                        },
                        Integer.parseInt(DateTool.getHour()),
                        Integer.parseInt(DateTool.getTime()),
                        true);
                dialog.show();
            }
        });
        imgv_edit_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same formatting as the end-time picker, but the result goes into the start
                // label.
                TimePickerDialog dialog = new TimePickerDialog(TimeActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                buffered = new StringBuffer();
                                if (hourOfDay <= 9) {
                                    buffered.append("0" + hourOfDay + ":");
                                } else {
                                    buffered.append(hourOfDay + ":");
                                }

                                if (minute <= 9) {
                                    buffered.append("0" + minute);
                                } else {
                                    buffered.append(minute);
                                }
                                tv_start_time.setText(buffered.toString());
                            }

                        },
                        Integer.parseInt(DateTool.getHour()),
                        Integer.parseInt(DateTool.getTime()),
                        true);
                dialog.show();
            }
        });

    }

    /**
     * Replies are dispatched by a substring of the request URL; String.contains is case-sensitive,
     * so "changeBusinessHours" does not contain "businessHours".
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        super.onComplete(requestUrl, jsonStr);
        Map<String, String> map;
        if (requestUrl.contains("businessHours")) {
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            // Only a reply whose flag is "success" updates the screen; any other reply leaves the
            // labels and toggle unchanged.
            if ("success".equals(map.get("flag"))) {
                map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                shop_state = map.get("status");
                // Integer.parseInt throws if status is missing or not numeric, and numbers other
                // than 0, 1 and 2 match no case, so the toggle keeps its look.
                switch(Integer.parseInt(shop_state)){
                    // Closed: sets both shop_state and status to "0", so the next toggle tap
                    // reopens the shop, and greys out and locks the time rows.
                    case 0 : imgv_open.setImageResource(R.drawable.imgv_kaidian_close);shop_state=status="0";
                        imgv_edit_start.setClickable(false);
                        imgv_edit_end.setClickable(false);
                        alert_starttime.setTextColor(Color.rgb(220, 220, 220));
                        alert_endtime.setTextColor(Color.rgb(220, 220, 220));
                        tv_start_time.setTextColor(Color.rgb(220, 220, 220));
                        tv_end_time.setTextColor(Color.rgb(220, 220, 220));
                        break;
                    // Open: restores the open image, clickable pickers and the black and orange
                    // colours.
                    case 1 :imgv_open.setImageResource(R.drawable.imgv_kaidian_open);shop_state="1";
                        imgv_edit_start.setClickable(true);
                        imgv_edit_end.setClickable(true);
                        alert_starttime.setTextColor(Color.BLACK);
                        alert_endtime.setTextColor(Color.BLACK);
                        tv_start_time.setTextColor(Color.rgb(255, 157, 85));
                        tv_end_time.setTextColor(Color.rgb(255, 157, 85));
                        break;
                    // State 2 only disables the save button; the toggle and pickers keep whatever
                    // state they had.
                    case 2 : time_save.setEnabled(false);break;
                }
                // The server's times are shown as received, without the "HH:mm" padding the
                // pickers apply.
                String start_tm = map.get("start_time");
                String end_tm = map.get("end_time");
                tv_start_time.setText(start_tm);
                tv_end_time.setText(end_tm);
            }
        } else if (requestUrl.contains("changeBusinessHours")) {
            map = JSONUtils.parseKeyAndValueToMap(jsonStr);
            if ("success".equals(map.get("flag"))) {
                // Closes the screen only on a successful save; a failed reply leaves the user on
                // the screen with their edits.
                finish();
             }
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.mine_time;
    }

    @Override
    protected void initialized() {
        initliListener();
        mmerchant = new MMerchant();
    }

    @Override
    protected void requestData() {
        // Shows progress, then requests the current hours for the stored merchant id; the reply
        // arrives in onComplete.
        showProgressDialog();
        mmerchant.requestHttp("businessHours", Config.getMerchant_ID(this), this);
    }


}
