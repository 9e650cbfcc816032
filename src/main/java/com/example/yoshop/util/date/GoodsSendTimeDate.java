/*
 * Fills three wheel views with delivery choices for day, hour and minute, and mirrors the current
 * choice as "day hour:minute" in a TextView supplied by the caller. getInstance builds a new
 * picker on each call, and its constructor inflates the layout. show then attaches the listeners,
 * fills the lists through setAdapter and adds the view to a container. For today, choices start at
 * the current time rounded up to five minutes plus half an hour and run to hour 21. The listeners
 * rebuild the hour and minute lists on switches between today and other days. Chosen parts live in
 * static fields that getTime reads.
 */
package com.example.yoshop.util.date;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.R;
import com.example.yoshop.adapter.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoodsSendTimeDate {
	
	public interface MyClickListener {

		void onClick(int position);
	}

	private View selectDateView = null;
	private Activity activity = null;
	private PopupWindow popWindow = null;
	
	
	private MyClickListener listener;
	private WheelView day;
	private WheelView hour;
	private WheelView minute;
	private List<String> datas;
	private List<String> hours;
	private List<String> minutes;
	private String date;
	private SimpleDateFormat sdf;
	private TextView sendTimeTv;
	
	/**
	 * getInstance overwrites this on every call, so it is not a singleton and holds the newest
	 * picker.
	 */
	private static GoodsSendTimeDate goodsSendTimeDate;
	private static final String TAG="GoodsSendTimeDate";
	/**
	 * These three are static, so all pickers share them and getTime returns what the most recent
	 * change wrote.
	 */
	private static String selectedHour = "";
	private static String selectedMinute = "";
	private static String selectedDay = "";
	
	
	public static GoodsSendTimeDate getInstance(Activity activity) {
		goodsSendTimeDate = new GoodsSendTimeDate(activity);
		return goodsSendTimeDate;
	}

	private GoodsSendTimeDate(Activity activity) {
		this.activity = activity;
		initView();
	}

	Calendar c = Calendar.getInstance();
	private int selectedHourIndex=0;
	private int selectedMinuteIndex=0;
	private int selectedDayIndex=0;

	/**
	 * Call this once per instance: selectDateView cannot be added again once it has a parent, and
	 * each call adds more listeners to every wheel. The TextView starts with the first item of
	 * each wheel, e.g. "今天 14:40".
	 */
	public void show(boolean isAllDay, LinearLayout timePickerLv,TextView sendTimeTv) {//isAllDay 暂时没用
		this.sendTimeTv=sendTimeTv;
		initListener();
		datas = new ArrayList<String>();
		hours=new ArrayList<String>();
		minutes = new ArrayList<String>();
		setAdapter();
		
		
		timePickerLv.addView(selectDateView);
		selectedDay =day.getTextItem(0);
		selectedHour=hour.getTextItem(0);
		selectedMinute=minute.getTextItem(0);
		sendTimeTv.setText(selectedDay+" "+selectedHour+":"+selectedMinute);
	}
	
	/**
	 * True while the hour and minute wheels hold today's restricted lists; the day listener reads
	 * it to decide whether a rebuild is needed.
	 */
	private boolean isToday=true;
	
	private void setAdapter() {
		datas.clear();
		hours.clear();
		minutes.clear();
		Date d=new Date();
		SimpleDateFormat sp=new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		SimpleDateFormat dataform=new SimpleDateFormat("yyyy-MM-dd");
		String now=sp.format(d);//得到现在的时间
		String nowMinute=now.split("-")[4];
		
		long nowlong=d.getTime();
		long songhuoDay=(nowlong+3*60*60*1000+30*60*1000);//当前时间加三个半小时后的时间
		String songhuoTime=dataform.format(new Date(songhuoDay));
		String songhuoDayOfMonth=songhuoTime.split("-")[2];
		String nowDayOfMonth=now.split("-")[2];
		// Only the day of month is compared. At 20:45, adding 3.5 hours gives 00:15 the next day,
		// so today is dropped and tomorrow gets the full range of hours 9 to 21.
		if (!songhuoDayOfMonth.equals(nowDayOfMonth)) {//不同的一天就是明天
			isToday=false;
			datas.add("明天");
			for(int i=9;i<22;i++){//筛选小时
				hours.add(i+"");
			}
			for(int i=0;i<60;i=i+5){//筛选分钟
				if (i < 10) {
					minutes.add("0" + i);
				} else {
					minutes.add(i + "");
				}
			}
		} else {//同一天的添加当天和明天
			datas.add("今天");
			datas.add("明天");
			// Rounds up using only the minute's units digit: at 14:07 the digit is 7, so the time
			// becomes 14:10; digits 0 and 5 are left as they are.
			int nowminInt=Integer.parseInt(nowMinute.substring(1));//分钟的个位数
			if (nowminInt>0&&nowminInt<5) {
				songhuoDay=nowlong+(5-nowminInt)*60*1000;
			} else if (nowminInt>5&&nowminInt<10) {
				songhuoDay=nowlong+(10-nowminInt)*60*1000;
			}else {
				songhuoDay=nowlong;//若果是0分没有误差,若果是5分不包括5分
			}
			songhuoDay=songhuoDay+30*60*1000;//在当前时间的基础上加上30分钟
			songhuoTime=sp.format(new Date(songhuoDay));//有误差时间后30分钟的时间
			// At 14:07 this yields hour 14 and minute 40, so hours 14 to 21 and minutes 40, 45, 50
			// and 55 are offered.
			int szong=Integer.parseInt(songhuoTime.split("-")[4]);//送货的时间的分钟数
			int shour=Integer.parseInt(songhuoTime.split("-")[3]);//送货的时间的小时数
			for(int i=shour;i<22;i++){//筛选小时
				hours.add(i+"");
			}
			if (hours.size()==1&&hours.get(0).equals("21")) {
				minutes.add("00");
			} else {
				for(int i=szong;i<60;i=i+5){//筛选分钟
					if (i < 10) {
						minutes.add("0" + i);
					} else {
						minutes.add(i + "");
					}
				}
			}
		}
		// nextday is advanced before the first add, so the 13 dated entries cover two to fourteen
		// days ahead.
		long nextday=nowlong+24*60*60*1000;//后一天的时间
		for(int i=0;i<13;i++){
			nextday=nextday+24*60*60*1000;
			String nextdayString=dataform.format(new Date(nextday));
			datas.add(nextdayString);
		}
		day.setAdapter(new ArrayWheelAdapter(datas));
		hour.setAdapter(new ArrayWheelAdapter(hours));
		minute.setAdapter(new ArrayWheelAdapter(minutes));
	}

	private void initListener() {
		// addChangingListener添加wheel 的滚动监听, 是在wheel滑动中间调用OnWheelChangedListener
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedDay =day.getTextItem(newValue);
				selectedDayIndex=newValue;
				// Switching back to today rebuilds all three wheels through setAdapter and resets
				// hour and minute to the first allowed slot.
				if ("今天".equals(selectedDay)&& (!isToday)) {//明天切换到今天
					isToday=true;
					setAdapter();
					hour.setCurrentItem(0);
					minute.setCurrentItem(0);
					selectedHour=hours.get(0);
					selectedMinute=minutes.get(0);
				}else if (isToday){
					isToday=false;
					hours.clear();
					minutes.clear();
					for(int i=9;i<22;i++){//筛选小时
						if (i<10) {
							hours.add("0"+i);
						} else {
							hours.add(i+"");
						}
					}
					hour.setAdapter(new ArrayWheelAdapter(hours));
					for(int i=0;i<60;i=i+5){//筛选分钟
						if (i<10) {
							minutes.add("0"+i);
						} else {
							minutes.add(i+"");
						}
					}
					minute.setAdapter(new ArrayWheelAdapter(minutes));
					selectedHour=hour.getTextItem(hour.getCurrentItem());//滚轮重建后取当前显示的项
					selectedMinute=minute.getTextItem(minute.getCurrentItem());
				}
				Log.e(TAG, "y:"+selectedDay);
				sendTimeTv.setText(selectedDay+" "+selectedHour+":"+selectedMinute);
			}
		});
		hour.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedHour=hour.getTextItem(newValue);
				selectedHourIndex=newValue;
				// Hour 21 allows only minute 00.
				if (hours.get(newValue).equals("21")) {
					minutes.clear();
					minutes.add("00");
					minute.setAdapter(new ArrayWheelAdapter(minutes));
					selectedMinute="00";
				} else {
					// Today's hour at index 0 is the earliest allowed hour, so its minutes are
					// narrowed; every other hour gets the full five-minute list.
					if (isToday&&newValue==0) {
						setMinAdapter();//今天的第一个小时按当前时间加30分钟筛选分钟
						if (minutes.size()>0) {
							selectedMinute=minute.getTextItem(minute.getCurrentItem());
						}
						
					} else {
						minutes.clear();
						for(int i=0;i<60;i=i+5){//筛选分钟
							if (i<10) {
								minutes.add("0"+i);
							} else {
								minutes.add(i+"");
							}
						}
						minute.setAdapter(new ArrayWheelAdapter(minutes));
						selectedMinute=minute.getTextItem(minute.getCurrentItem());
					}
				}
				sendTimeTv.setText(selectedDay+" "+selectedHour+":"+selectedMinute);
			}
		});
		minute.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectedMinute=minute.getTextItem(newValue);
				selectedMinuteIndex=newValue;
				int mInt=Integer.parseInt(selectedMinute);
				Log.e(TAG, "m:"+selectedMinute);
				sendTimeTv.setText(selectedDay+" "+selectedHour+":"+selectedMinute);
			}
		});
	}
	/**
	 * Rounds the current minute up to a multiple of five, adds 30 and wraps past 60: 14:47 rounds
	 * to 50, 80 wraps to 20, giving 20 to 55, which is the same start setAdapter derives for
	 * 15:20.
	 */
	public void setMinAdapter(){
		Date d=new Date();
		SimpleDateFormat sp=new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		String now=sp.format(d);//得到现在的时间
		String nowMinute=now.split("-")[4];
		int min=Integer.parseInt(nowMinute);//个位是0或5时就是当前分钟
		int nowminInt=Integer.parseInt(nowMinute.substring(1));//分钟的个位数
		if (nowminInt>0&&nowminInt<5) {
			min=Integer.parseInt(nowMinute.substring(0,1))*10+5;
		} else if (nowminInt>5&&nowminInt<10) {
			min=Integer.parseInt(nowMinute.substring(0,1))*10+10;
		}
		min=min+30;
		if (min>=60) {
			min=min-60;
		}
		minutes.clear();
		Log.e("      ", "step2");
		for(int i=min;i<60;i=i+5){//筛选分钟
			minutes.add(i+"");
		}
		minute.setAdapter(new ArrayWheelAdapter(minutes));
	}
	
	/**
	 * 初始化UI，加载布局文件
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		// Inflated without a parent and given MATCH_PARENT params, so that show can add it to the
		// caller's LinearLayout.
		selectDateView = LayoutInflater.from(activity).inflate(
				R.layout.goods_send_time_picker, null);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		selectDateView.setLayoutParams(params);
		day = (WheelView) selectDateView.findViewById(R.id.day);
		hour = (WheelView) selectDateView.findViewById(R.id.hour);
		minute = (WheelView) selectDateView.findViewById(R.id.minute);
		day.setVisibleItems(3);// 设置wheel 显示的item 个数
	}

	/**
	 * 切换popcWindow 显示的位置
	 * @param view
	 */
	public void setLocation(View view) {
		if (popWindow != null) {
			if (!popWindow.isShowing()) {
				popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	private void backNormal() {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 1f;
		activity.getWindow().setAttributes(lp);
	}
	
	/**
	 * Builds the same text as the TextView shows, from the static selections.
	 */
	public String getTime(){
		String strCurrentTime=selectedDay+" "+selectedHour+":"+selectedMinute;
		return strCurrentTime;
	}
}
