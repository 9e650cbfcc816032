/*
 * Shows a bottom popup with day, hour and minute wheels for picking a time at least 25 minutes
 * ahead, and dims the activity behind it. show() builds the wheel lists from the current time,
 * sets the default selection and opens the popup. Change listeners, wired in the constructor,
 * rebuild the hour and minute lists so that only today leaves out slots before the earliest time.
 * The chosen values are held in static fields, which getTime joins into one string. The confirm
 * and cancel buttons report 0 or 1 to the listener given to show, restore the window and dismiss
 * the popup.
 */
package com.example.yoshop.util.date;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.example.yoshop.R;
import com.example.yoshop.adapter.ArrayWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 用于显示多个滚轮的日期时间
 */
public class ScheduleDate {
  private static final String TAG = "ScheduleDate";
  private static ScheduleDate scheduleDate = null;
  private View selectDateView = null;
  /**
   * Static, so the selection is shared by every instance and is kept until the next show or wheel
   * change.
   */
  private static String selectedHour = "";
  private static String selectedMinute = "";
  private static String selectedDay = "";
  private WheelView day, hour, minute;
  private Button sure = null;
  private Button cancel = null;
  private SimpleDateFormat sdf;
  private Activity activity = null;
  private PopupWindow popWindow = null;
  Calendar c = Calendar.getInstance();
  private MyClickListener listener;
  // 时间默认值
  private String date;
  /**
   * hours and minutes always refer to the lists on the hour and minute wheels at that moment; the
   * hour listener compares hours with todayHours by identity.
   */
  private List<String> hours;
  private List<String> minutes;
  private List<String> datas;
  // 今天最早可选的时、分
  private List<String> todayHours, todayMinutes;

  /**
   * initView must run first, because initListener attaches to the wheels and buttons it finds.
   */
  private ScheduleDate(Activity activity) {
    this.activity = activity;
    initView();
    initListener();
  }

  public static ScheduleDate getInstance(Activity activity) {
    scheduleDate = new ScheduleDate(activity);
    return scheduleDate;
  }

  /**
   * Must run before any wheel or button event, since the listeners use sdf, date, todayHours and
   * the listener set here.
   */
  public void show(boolean isAllDay, MyClickListener listener) {
    backGrey();
    this.listener = listener;
    String now;
    long nowday;
    Date d = new Date();
    sdf = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat longtime = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
    date = sdf.format(d);
    // 可选日期：今天、明天，再加上后天起的十三天
    datas = new ArrayList<String>();
    datas.add("今天");
    datas.add("明天");
    nowday = d.getTime();
    // The loop adds one more day before formatting, so the dated entries run from two to fourteen
    // days ahead, giving fifteen entries in all.
    long nextday = d.getTime() + 24 * 60 * 60 * 1000;
    for (int i = 0; i < 13; i++) {
      nextday += 24 * 60 * 60 * 1000;
      datas.add(sdf.format(new Date(nextday)));
    }
    day.setAdapter(new ArrayWheelAdapter(datas));
    // 当前系统时间
    now = longtime.format(d);
    // 计算当前时间
    int nowmin = Integer.parseInt(now.split("-")[4].substring(1));
    // Rounds up to the next multiple of five: a units digit of 7 adds 3 minutes (14:37 becomes
    // 14:40) and 2 adds 3 (:32 becomes :35); a units digit of 0 or 5 is left as it is.
    if (nowmin > 0 && nowmin < 5) {
      nowday += (5 - nowmin) * 60 * 1000;
    } else if (nowmin > 5 && nowmin <= 9) {
      nowday += (10 - nowmin) * 60 * 1000;
    }
    // Continuing the example, 14:40 becomes 15:05, the earliest slot, which readyHour and
    // readyMinute then split out.
    nowday += 25 * 60 * 1000;// 加25分钟准备时间
    String songhuotime = longtime.format(new Date(nowday));
    // 日期默认选中
    if (!songhuotime.split("-")[2].equals(date.split("-")[2])) {
      day.setCurrentItem(1);
      selectedDay = datas.get(1);
    } else {
      day.setCurrentItem(0);
      selectedDay = datas.get(0);
    }

    int readyHour = Integer.parseInt(songhuotime.split("-")[3]);
    int readyMinute = Integer.parseInt(songhuotime.split("-")[4]);
    // 时小时数
    hours = new ArrayList<String>();
    // Today's hours are not zero-padded (9, not 09), unlike the lists built for other days.
    for (int j = readyHour; j < 24; j++) {
      hours.add(j + "");
    }
    hour.setAdapter(new ArrayWheelAdapter(hours));
    todayHours = hours;
    // 分数
    minutes = new ArrayList<String>();
    // readyMinute is always a multiple of five, so the list stays on the five-minute grid, e.g. 05
    // gives 05, 10 … 55.
    for (int i = readyMinute; i < 60; i += 5) {
      if (i < 10) {
        minutes.add("0" + i);
      } else
        minutes.add(i + "");
    }
    minute.setAdapter(new ArrayWheelAdapter(minutes));
    todayMinutes = minutes;
    // 如果这一天不够了则换到后一天
    if(readyHour==23&&readyMinute>=31){
      day.setCurrentItem(1);
      selectedDay = datas.get(1);
    }
    // 默认选中时、分滚轮的第一项，即最早可选的时间
    selectedHour = hour.getTextItem(0);
    selectedMinute = minute.getTextItem(0);
    if ("今天".equals(selectedDay))
      selectedDay = date;
    else if ("明天".equals(selectedDay)) {
      selectedDay = sdf.format(new Date(System.currentTimeMillis() + 24l * 60l
          * 60l * 1000l));
    }
    // 创建弹出窗口
    popWindow = new PopupWindow(selectDateView, LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT, true);
    popWindow.setOutsideTouchable(false);
    popWindow.setBackgroundDrawable(new BitmapDrawable());
    if (popWindow != null && !popWindow.isShowing()) {
      // The focused view only supplies the window to attach to; Gravity.BOTTOM places the popup at
      // the bottom of the screen.
      popWindow.showAtLocation(activity.getCurrentFocus(), Gravity.BOTTOM, 0, 0);
    }
    // Restores full opacity however the popup is dismissed.
    popWindow.setOnDismissListener(new OnDismissListener() {

      @Override
      public void onDismiss() {
        backNormal();
      }
    });

  }

  private void initListener() {
    sure.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // 0 means confirmed; callers read the choice through getTime.
        listener.onClick(0);
        backNormal();
        popWindow.dismiss();
        scheduleDate = null;
      }
    });
    cancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // 1 means cancelled.
        listener.onClick(1);
        backNormal();
        popWindow.dismiss();
        scheduleDate = null;
      }
    });
    day.addChangingListener(new OnWheelChangedListener() {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 取得日期
        selectedDay = day.getTextItem(newValue);
        if ("今天".equals(selectedDay))
          selectedDay = date;
        else if ("明天".equals(selectedDay)) {
          selectedDay = sdf.format(new Date(System.currentTimeMillis()
              + 24l * 60l * 60l * 1000l));
        }
        // 如果非现在
        if (newValue != 0) {
          // 刷新时
          hours = new ArrayList<String>();
          int j;
          for (j = 0; j < 24; j++) {
            if (j < 10) {
              hours.add("0" + j);
            } else
              hours.add(j + "");
          }
          hour.setAdapter(new ArrayWheelAdapter(hours));

          // 刷新分
          minutes = new ArrayList<String>();
          for (int i = 0; i < 60; i += 5) {
            if (i < 10) {
              minutes.add("0" + i);
            } else
              minutes.add(i + "");
          }
          minute.setAdapter(new ArrayWheelAdapter(minutes));
        } else {
          // 回到今天：时、分从最早可选的时间起
          hours = todayHours;
          hour.setAdapter(new ArrayWheelAdapter(hours));
          // Today's minutes come back only while the first, earliest hour is current; otherwise
          // the list already shown stays.
          if (hour.getCurrentItem() == 0) {
            minutes = todayMinutes;
            minute.setAdapter(new ArrayWheelAdapter(minutes));
          }
        }
        // 时、分滚轮重建后取滚轮当前显示的项
        selectedHour = hour.getTextItem(hour.getCurrentItem());
        selectedMinute = minute.getTextItem(minute.getCurrentItem());
        Log.e(TAG, "y:" + selectedDay);
      }
    });

    hour.addChangingListener(new OnWheelChangedListener() {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 获取小时数目
        selectedHour = hour.getTextItem(newValue);
        // 不是现在
        if (newValue != 0) {
          // 刷新分钟
          minutes = new ArrayList<String>();
          for (int i = 0; i < 60; i += 5) {
            if (i < 10) {
              minutes.add("0" + i);
            } else
              minutes.add(i + "");
          }
          minute.setAdapter(new ArrayWheelAdapter(minutes));
          selectedMinute = minute.getTextItem(minute.getCurrentItem());
        } else if (hours == todayHours) {
          // 今天最早的那一时：分从最早可选的起
          minutes = todayMinutes;
          minute.setAdapter(new ArrayWheelAdapter(minutes));
          selectedMinute = minute.getTextItem(minute.getCurrentItem());
        }
        Log.e(TAG, "hou:" + selectedHour);
      }
    });

    minute.addChangingListener(new OnWheelChangedListener() {
      @Override
      public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // 分钟
        selectedMinute = minute.getTextItem(newValue);
        // 判断分钟数目
        Integer.parseInt(selectedMinute);
        Log.e(TAG, "m:" + selectedMinute);
      }
    });

  }

  private void initView() {
    selectDateView = LayoutInflater.from(activity).inflate(R.layout.menu_date,
        null);
    day = (WheelView) selectDateView.findViewById(R.id.day);
    hour = (WheelView) selectDateView.findViewById(R.id.hour);
    minute = (WheelView) selectDateView.findViewById(R.id.minute);
    sure = (Button) selectDateView.findViewById(R.id.sure);
    cancel = (Button) selectDateView.findViewById(R.id.cancel);
  }

  /**
   * Has an effect only after show has created the popup and only while it is not showing.
   */
  public void setLocation(View view) {
    if (popWindow != null && !popWindow.isShowing()) {
      popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
  }

  /**
   * Dims the whole activity window to 40% opacity; backNormal puts it back to fully opaque.
   */
  private void backGrey() {
    WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
    lp.alpha = 0.4f;
    this.activity.getWindow().setAttributes(lp);
  }

  private void backNormal() {
    WindowManager.LayoutParams lp = this.activity.getWindow().getAttributes();
    lp.alpha = 1f;
    this.activity.getWindow().setAttributes(lp);
  }

  /**
   * Gives day, space, hour, colon, minute, e.g. 9:05 for today's unpadded hours but 09:05 for
   * other days.
   */
  public String getTime() {
    String strCurrentTime = new StringBuilder().append(selectedDay).append(" ")
        .append(selectedHour).append(":").append(selectedMinute).toString();
    return strCurrentTime;
  }

  /**
   * Receives 0 from the confirm button and 1 from the cancel button.
   */
  public interface MyClickListener {
    void onClick(int event);
  }
}
