/*
 * Shows a full-screen popup where the user picks a delivery time and sends either typed goods text
 * or a recorded voice file to the shop server. The caller first picks the mode with
 * setGoodsTextShow or setGoodsVoiceShow. These set the sendText flag and, for voice, the file that
 * both playback and upload read. The send button turns the chosen time label into epoch seconds
 * with getTime and posts it on a new thread. A reply with code 200 makes the hosting activity,
 * which must implement closeSendTimeView, close the popup.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.net.HttpClientUtil;
import com.example.yoshop.util.date.GoodsSendTimeDate;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSendTimePopupWindow extends PopupWindow {
	public View view;
	public ImageView closeBtn;
	private RelativeLayout play_audio_btn;
	public TextView goods_text;
	public TextView sendTimeTv;
	public TextView sendTime_btn;
	public TextView play_audio_tv;
	
	/**
	 * Recorded audio set by setGoodsVoiceShow; the play button and the voice upload both read it,
	 * so it has to be set before either is used.
	 */
	private File tempFile;
	
	/**
	 * Only used in send to log whether a file exists here; playback and upload read tempFile
	 * instead.
	 */
	private final String path=Environment.getExternalStorageDirectory() + "/voice/goodvoice.wav";
	
	/**
	 * One player is reused for every tap, which is why the click handler resets it before loading
	 * the file again.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	private Activity activity;
	private LinearLayout timePickerLv;
	
	/**
	 * Picks the request form in send: true posts goods_text as form fields, false uploads tempFile
	 * as a WAV file. Starts as text.
	 */
	private boolean sendText = true;
	
	/**
	 * Must be implemented by the activity given to the constructor, because send casts that
	 * activity to this type after a successful reply.
	 */
	public interface closeSendTimeView{
		public void closeSendTimePop();
	}
	
	public SelectSendTimePopupWindow(Activity activity){
		this.activity = activity;
		view = LayoutInflater.from(activity).inflate(R.layout.goods_choose_send_time, null);
		closeBtn = (ImageView) view.findViewById(R.id.closeBtn);
		play_audio_btn = (RelativeLayout) view.findViewById(R.id.play_audio_btn);
		goods_text = (TextView) view.findViewById(R.id.goods_text);
		sendTimeTv = (TextView) view.findViewById(R.id.sendTimeTv);
		sendTime_btn = (TextView) view.findViewById(R.id.sendTime_btn);
		play_audio_tv = (TextView) view.findViewById(R.id.play_audio_tv);
		timePickerLv = (LinearLayout) view.findViewById(R.id.sendTimeDatePicker);

		// Fills the date picker container and ties it to sendTimeTv, whose text later feeds
		// getTime.
		GoodsSendTimeDate sendTimeDate = GoodsSendTimeDate.getInstance(activity);
		sendTimeDate.show(false, timePickerLv,sendTimeTv);
		
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);   
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setTouchable(true);
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		
		play_audio_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// 重置播放器，使其可以重复播放
					mPlayer.reset();
					mPlayer.setDataSource(tempFile.getAbsolutePath());
					mPlayer.prepare();
					mPlayer.start();
					play_audio_tv.setText("正在播放......");
				} catch (IllegalArgumentException | SecurityException
						| IllegalStateException | IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		// Puts the play label back once playback ends, undoing the text set when playing started.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				play_audio_tv.setText("点击播放");
			}
		});
		sendTime_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();	
			}
		});
	}
	
	/**
	 * Does nothing but show a toast when no time label is set or no network is found; otherwise
	 * the request runs on a new thread so the UI thread is not blocked.
	 */
	private void send() {
		File file =new File(path);
		LogUtils.e("path boolean" + file.exists());
		if(TextUtils.equals(sendTimeTv.getText().toString(), "")){
			Toast.makeText(activity, "还未选择时间", Toast.LENGTH_SHORT).show();
		}
		else{
			if (isNet(activity)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url=Contacts.HOST + "/mobile/index.php?act=goods&op=test_voice";
						long time = getTime(sendTimeTv.getText().toString());
						Log.e("time11", "time"+time);
						
						String result;
						if(sendText){
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("session_id",BaseApplication.member_id));
							params.add(new BasicNameValuePair("delivery_time", Long.toString(time)));
							params.add(new BasicNameValuePair("buy_text",goods_text.getText().toString()));
							AppClient appClient=new AppClient();
							
							result = appClient.post(url,params);
						}
						else{
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("session_id",BaseApplication.member_id);
							params.put("delivery_time",Long.toString(time));
                            List<String> pathList  = new ArrayList<String>();
                            pathList.add(tempFile.getPath());
                            Log.e("path","path "+ pathList.get(0).toString());
							HttpClientUtil utils = new HttpClientUtil();
                             // Uploads the one recorded file with the session and time fields; no
                             // goods text is sent in this branch.
                             result = utils.sendPostWav(
									url, params, pathList);
							
						}
						LogUtils.e("send time"+Long.toString(time));
						try {
							JSONObject obj = new JSONObject(result);
							// Only code 200 closes the popup; other codes leave it open, and a
							// reply that is not JSON is only printed. The listener is called on
							// this worker thread.
							if(obj.getInt("code") == 200){
								closeSendTimeView listener = (closeSendTimeView)activity;
								listener.closeSendTimePop();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				Toast.makeText(activity, "没有网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    /**
     * Text mode: shows the text, hides the play button and makes send post the text.
     */
    public void setGoodsTextShow(String text){
    	goods_text.setVisibility(View.VISIBLE);
    	play_audio_btn.setVisibility(View.GONE);
    	goods_text.setText(text);
    	sendText = true;
    }
    
    /**
     * Voice mode: the file given here is the one that playback and upload use.
     */
    public void setGoodsVoiceShow(File file){
    	goods_text.setVisibility(View.GONE);
    	play_audio_btn.setVisibility(View.VISIBLE);
        sendText = false;
        tempFile = file;
    }
    
    /**
     * Returns false when the activity is null or there is no active network; otherwise returns
     * whether the active network is reported as available.
     */
    protected static boolean isNet(Activity activity) {
		if (activity != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
    
    /**
     * Turns a label whose first two characters are 今天 or 明天, followed by a clock time, into epoch
     * seconds. For 今天14:30, day is 今天 and hour is 14:30. The first 11 characters of the formatted
     * current time (date plus space) are joined with hour to give yyyy-MM-dd 14:30, which is
     * parsed in the device time zone. Labels with any other prefix are parsed as given, and a
     * failed parse gives 0.
     */
    private int getTime(String time){
    	LogUtils.e("time 11 "+time);
    	SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	String day = time.substring(0,2);
    	LogUtils.e("time"+" day "+day);
    	String hour = time.substring(2,time.length());
    	LogUtils.e("time"+" hour "+hour);
    	Date now=new Date();
    	String nowString = df.format(now);
    	LogUtils.e("time"+" nowString "+nowString);
    	if(TextUtils.equals(day, "今天")){
    		time = nowString.substring(0,11) + hour;
    		Log.e("time", "time" + " 1 " + " " + time);
    	}
    	else if(TextUtils.equals(day, "明天")){
    		// Adds 86,400,000 ms (24 hours) to now to get tomorrow's date part.
    		long nextday = now.getTime() + 86400000;
    		Date tomorrow = new Date(nextday);
    		String tomorrowString = df.format(tomorrow);
    		LogUtils.e("time"+" tomorrowString "+ tomorrowString);
    		time = tomorrowString.substring(0, 11) + hour;
    		Log.e("time11", "time" +" 2 "+ time);
    	}
    	long datelong = 0;
    	try{
    	 Date date = df.parse(time);
    	 datelong = date.getTime();
    	}
    	catch(ParseException e){
    		e.printStackTrace();
    	}
    	// Milliseconds divided by 1000 give seconds, which are then narrowed to int for the
    	// request.
    	return (int)(datelong/1000);
    }
}
