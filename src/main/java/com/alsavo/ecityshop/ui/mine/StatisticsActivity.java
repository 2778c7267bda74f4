/*
 * Shows turnover and order count for a date range. requestData sets both ends to today and asks
 * sumOfBusiness for them. The start and end labels open one shared date picker, and the `select`
 * field tells its callback which end to set. Every pick re-sends the request with both labels. The
 * toggle button switches between the month so far and today, and onComplete shows "price" with a
 * yuan sign and "num" as returned.
 */
package com.alsavo.ecityshop.ui.mine;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavo.ecityshop.utils.JSONUtils;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavo.ecityshop.R;
import com.alsavo.ecityshop.config.Config;
import com.alsavo.ecityshop.http.MMerchant;
import com.alsavo.ecityshop.ui.BaseAty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class StatisticsActivity extends BaseAty {

	private MMerchant mmerchant;
	@ViewInject(R.id.tv_yemoney)
	private TextView tv_yemoney;//营业额
	@ViewInject(R.id.tv_yenum)
	private TextView tv_yenum;//成交数
	@ViewInject(R.id.tv_starttime)
	private TextView tv_starttime;//开始时间
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;//结束时间
	@ViewInject(R.id.see_mother)
	private TextView see_mother;//查看今天
	@ViewInject(R.id.state_img)
	private ImageView state_img;
	
	private String m_starttime;
	private String m_endtime;
	private DatePickerDialog dialog;	//时间弹出框
	/**
	 * Set to 0 by the start label and 1 by the end label just before the shared dialog opens; the
	 * dialog callback reads it to choose the label.
	 */
	private int select;//区分起始时间
	/**
	 * 0 means the next toggle click shows the month so far; 1 means it goes back to today.
	 */
	private int select_ckby = 0;//查看本月的标记
	
	private SimpleDateFormat format;//日期格式
	protected StringBuffer buffered;//日期
	
	@ViewInject(R.id.im_mine_statistics_back)
	private ImageView im_mine_statistics_back;
	/**
	 * Today's date as formatted in requestData; the toggle reuses it instead of recomputing the
	 * date.
	 */
	private String str;//今天
	private String end_time;
	private String start_time;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_statistics;
	}

	@Override
	protected void initialized() {
		// yyyy-MM-dd pattern used by getFirst and getLast.
		format = new SimpleDateFormat("yyyy-MM-dd");
		mmerchant = new MMerchant();
		initPopup();
		setUp();
	}
	
	private void setUp(){
		//返回
		im_mine_statistics_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				finish();
			}
		});
		//起始日期
		tv_starttime.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				select = 0;
				dialog.show();
			}
		});
		//结束日期
		tv_endtime.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				select = 1;
				dialog.show();
			}
		});
		//查看本月
		see_mother.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				getJinTian();
				// Month branch: start becomes the 1st of the current month and end becomes today's
				// date, then the button label and icon switch to the "today" state.
				if (select_ckby == 0) {
					tv_starttime.setText(getFirst());
					tv_endtime.setText(getJinTian());
					select_ckby = 1;
					see_mother.setText("查看今天");
					state_img.setImageResource(R.drawable.benri);
				}else{
					see_mother.setText("查看本月");
					state_img.setImageResource(R.drawable.benyue);
					// Today branch: both ends go back to str, the date captured when the screen
					// loaded.
					tv_starttime.setText(str);
					tv_endtime.setText(str);
					select_ckby = 0;
				}

				// The range is read back from the labels so the request matches what is shown.
				m_starttime = tv_starttime.getText().toString().trim();
				m_endtime = tv_endtime.getText().toString().trim();

				showProgressDialog();
				mmerchant.sumOfBusiness(Config.getMerchant_ID(StatisticsActivity.this), m_starttime, m_endtime, StatisticsActivity.this);
			}
		});
	}
	
	@Override
	public void onComplete(String requestUrl, String jsonStr) {
		super.onComplete(requestUrl, jsonStr);
		if (requestUrl.contains("sumOfBusiness")) {//营业额
			
			Map<String, String> map = JSONUtils.parseKeyAndValueToMap(jsonStr);
			if ("success".equals(map.get("flag"))) {
				map = JSONUtils.parseKeyAndValueToMap(map.get("data"));
				
				tv_yemoney.setText("￥"+map.get("price"));
				tv_yenum.setText(map.get("num"));
			}
			
		}
		
	}
	
	
	/*初始化选择框*/
	private void initPopup(){
		Calendar calendar = Calendar.getInstance();
		// The dialog opens on today's date.
		dialog = new DatePickerDialog(StatisticsActivity.this,new DatePickerDialog.OnDateSetListener() {
			
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				
				// Each pick starts a fresh buffer, so earlier picks leave no text behind.
				buffered = new StringBuffer();
				switch (select) {
				case 0://起始时间
					//得到整个日期
					if(monthOfYear+1<=9){//如果月份小于或等于9 
						buffered.append(year+"-0"+(monthOfYear+1)+"-");
					}else{//如果大于9
						buffered.append(year+"-"+(monthOfYear+1)+"-");
					}
					// Single-digit days are padded, e.g. 5 becomes "05", which keeps the
					// yyyy-MM-dd shape.
					if(dayOfMonth<=9){//如果日小于或等于9
						buffered.append("0"+dayOfMonth);
					}else{
						buffered.append(dayOfMonth);
					}
					tv_starttime.setText(buffered.toString());
					break;
				case 1://结束时间
					//得到整个日期
					if(monthOfYear+1<=9){//如果月份小于或等于9 
						buffered.append(year+"-0"+(monthOfYear+1)+"-");
					}else{//如果大于9
						buffered.append(year+"-"+(monthOfYear+1)+"-");
					}
					if(dayOfMonth<=9){//如果日小于或等于9
						buffered.append("0"+dayOfMonth);
					}else{
						buffered.append(dayOfMonth);
					}
					tv_endtime.setText(buffered.toString());
					break;

				default:
					break;
				}
				// Both labels are read after the update, so the end that was not picked keeps its
				// last shown value in the request.
				m_starttime = tv_starttime.getText().toString().trim();
				m_endtime = tv_endtime.getText().toString().trim();
				getRequest(m_starttime, m_endtime);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
	
	public void getRequest(String m_starttime,String m_endtime){
		showProgressDialog();
		mmerchant.sumOfBusiness(Config.getMerchant_ID(this), m_starttime, m_endtime, this);
	}

	@Override
	protected void requestData() {
		Date date = new Date(); 
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		str = sdf.format(date);
		tv_starttime.setText(str);
		tv_endtime.setText(str);
		
		showProgressDialog();
		mmerchant.sumOfBusiness(Config.getMerchant_ID(this), tv_starttime.getText().toString(), tv_endtime.getText().toString(), this);
	}

	private String getLast(){
		// Sets the day to the current month's actual maximum, e.g. 30 in April, or 28 or 29 in
		// February depending on the year.
		Calendar ca = Calendar.getInstance();    //获取当前月最后一天
		ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));   
		return format.format(ca.getTime());
	}
	
	private String getFirst(){
        Calendar cale = Calendar.getInstance();    
        // Adding 0 months leaves the date unchanged; setting the day to 1 then gives the first day
        // of the current month.
        cale.add(Calendar.MONTH, 0);    
        cale.set(Calendar.DAY_OF_MONTH,1);
        return format.format(cale.getTime());
	}
	
	/** 设置为今天 */
	public String getJinTian() {
        // Calendar.MONTH is zero-based, hence the +1; the padding below matches the picker
        // callback's, so both produce yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        int _year = calendar.get(Calendar.YEAR);
        int _month = calendar.get(Calendar.MONTH);
        _month = _month + 1;
        int _day = calendar.get(Calendar.DAY_OF_MONTH);
        
        
        buffered = new StringBuffer();
        /*得到整个日期*/
		if(_month<=9){//如果月份小于或等于9 
			buffered.append(_year+"-0"+_month+"-");
		}else{//如果大于9
			buffered.append(_year+"-"+_month+"-");
		}
		if(_day<=9){//如果日小于或等于9
			buffered.append("0"+_day);
		}else{
			buffered.append(_day);
		}
		return buffered.toString();
	}
	
}
