/*
 * Lets the user order by picking a delivery time on three linked wheels (day, hour, minute),
 * typing a task and/or recording a voice note, then sending it. findView builds the wheel lists
 * from the earliest allowed delivery time; onChanged rebuilds them as the wheels move, and keeps
 * y, h, m and time in step. The record button switches between recording and playback through the
 * playing flag. Send first fetches the address list on a worker thread; hhandler then calls
 * sendMeng only when a default address was found. sendMeng uploads the text and/or the WAV file,
 * and handler shows the success dialog.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.ArrayWheelAdapter;
import com.example.yoshop.custom.OnWheelChangedListener;
import com.example.yoshop.custom.WheelView;
import com.example.yoshop.entity.AddressBean;
import com.example.yoshop.net.ExtAudioRecorder;
import com.example.yoshop.net.HttpClientUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快办界面
 */
public class QuickBuyActivity extends BaseActivity implements OnWheelChangedListener {
	//悬浮图片
	ImageView sperkingImageView;
	private ImageView imageView_return;

	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	/**
	 * Starts empty and is set to "1" by getAddress when any returned address has is_default "1";
	 * hhandler checks it before sending.
	 */
	private String ISmorenaddress = "";
	private Button ok;
	/**
	 * h, m and y are the hour, minute and yyyy-MM-dd date parts that onChanged joins into time.
	 */
	private String h = "00";
	private List<String> datas;
	private List<String> hours;
	private List<String> minutes;
	// 今天最早可选的时、分
	private List<String> todayHours, todayMinutes;

	/**
	 * Passed as the file list to sendPostWav; each voice upload appends the current tempFile path.
	 */
	List<String> voicePaths = new ArrayList<String>();
	private TextView quickbuy_time;
	private MediaRecorder recorder;
	private ImageButton quickbuy_recoder_btn;
	private EditText phonecall;
	private File SDPathDir;
	private Button quickbuy_send;
	private EditText quickbuy_et_content;// 填写任务信息
	private String et_str = "";

	String sendPost = "";
	String y = "";

	String m = "00";
	private String time = "";

	private AddressBean addressBean;
	private List<AddressBean> addressBeanslist;
	private String result;

	private long nextday;
	private String date;
	SimpleDateFormat sdf;

	ImageView yindaoyeImageView;//快办引导页
	ImageView yindaoyewenzi;

	@Override
	protected int setContentView() {
		return R.layout.quickby_interface;
	}

	@Override
	protected void findView() {
		sperkingImageView=(ImageView) findViewById(R.id.speaking_short_im);
		// True until the guide text has been tapped once, which stores "false" under "isfirst".
		boolean mFirst = isFirstEnter(QuickBuyActivity.this, QuickBuyActivity.this.getClass().getName());
		yindaoyeImageView = (ImageView) findViewById(R.id.new_yindaoye);
		yindaoyewenzi = (ImageView) findViewById(R.id.qucly_wenzi);
		if (mFirst) {
			yindaoyewenzi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yindaoyeImageView.setVisibility(View.GONE);
					yindaoyewenzi.setVisibility(View.GONE);
					// 记录引导页已看过
					SharedPreferences settings = getSharedPreferences("firstQU", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("isfirst", "false");
					editor.commit();
				}
			});

		} else {
			yindaoyeImageView.setVisibility(View.GONE);
			yindaoyewenzi.setVisibility(View.GONE);
		}
		/*********点击空白处关闭键盘**********************/
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.guanbi_jianpan);
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = QuickBuyActivity.this.getCurrentFocus();
				if (focus == null) {
					// Returning false when nothing has focus leaves the touch unconsumed, so other
					// handlers still receive it.
					return false;
				}
				return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});

		dayWheel = (WheelView) findViewById(R.id.province);
		hourWheel = (WheelView) findViewById(R.id.city);
		minuteWheel = (WheelView) findViewById(R.id.town);
		quickbuy_recoder_btn = (ImageButton) findViewById(R.id.quickbuy_record);
		imageView_return = (ImageView) findViewById(R.id.imageView_return);
		quickbuy_send = (Button) findViewById(R.id.quickbuy_send);
		quickbuy_et_content = (EditText) findViewById(R.id.quickbuy_et_content);
		phonecall = (EditText) findViewById(R.id.phonecall);
		quickbuy_time = (TextView) findViewById(R.id.quickbuy_time);
		quickbuy_recoder_btn.setEnabled(true);
		quickbuy_recoder_btn.setLongClickable(true);

		/******************************获取时间***************************************/
		datas = new ArrayList<String>();
		Date d = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat longtime = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		date = sdf.format(d);
		datas.add("今天");
		datas.add("明天");
		long nowday = d.getTime();
		nextday = d.getTime() + 86400000;
		for (int i = 0; i < 13; i++) {
			nextday += 86400000;
			Date datt = new Date(nextday);
			datas.add(sdf.format(datt));

		}
		String now = longtime.format(d);
		// 分钟个位数，用于向上取整到5分钟
		int nowmin = Integer.parseInt(now.split("-")[4].substring(1));
		// Rounds up to the next multiple of five minutes: units 1–4 go to 5, and 6–9 go to the
		// next ten. Units of 0 or 5 stay as they are. For example, 37 plus 3 gives 40.
		if (nowmin > 0 && nowmin < 5) {
			nowday += (long) ((5 - nowmin) * 60 * 1000);
		} else if (nowmin > 5 && nowmin <= 9) {
			nowday += (long) ((10 - nowmin) * 60 * 1000);
		}
		// The earliest delivery is 25 minutes after the rounded time. For example, 14:40 becomes
		// 15:05. Because the rounding leaves a multiple of five, minnn below is always a multiple
		// of five.
		long songhuoday = nowday + (1000 * 60 * 25);
		String songhuotime = longtime.format(new Date(songhuoday));
		dayWheel.setAdapter(new ArrayWheelAdapter(datas));
		// Compares the day-of-month field. If adding 25 minutes crossed midnight, the earliest
		// slot is tomorrow, so the day wheel starts on 明天.
		if (!songhuotime.split("-")[2].equals(date.split("-")[2])) {
			dayWheel.setCurrentItem(1);
			y = datas.get(1);

		} else {
			dayWheel.setCurrentItem(0);
			y = datas.get(0);

		}
		int hourr = Integer.parseInt(songhuotime.split("-")[3]);
		int minnn = Integer.parseInt(songhuotime.split("-")[4]);
		hours = new ArrayList<String>();
		// Today's hours run from the earliest hour through 23, zero-padded. For example, an
		// earliest hour of 15 gives 15..23, which is 9 entries.
		for (int j = hourr; j < 24; j++) {
			if (j < 10) {
				hours.add(0 + "" + j);
			} else {
				hours.add(j + "");
			}
		}
		hourWheel.setAdapter(new ArrayWheelAdapter(hours));
		// Keeps this exact list object. onChanged restores it and tests hours == todayHours by
		// reference, so it must not be copied.
		todayHours = hours;
		minutes = new ArrayList<String>();
		// Minutes start at the earliest minute in steps of 5. For example, 05 gives 05, 10, ...,
		// 55, which is 11 entries.
		for (int i = minnn; i < 60; i += 5) {
			if (i < 10) {
				minutes.add(0 + "" + i);
			} else {
				minutes.add(i + "");
			}
		}
		minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
		todayMinutes = minutes;
		// An earliest slot of 23:35 or later also moves the day wheel to 明天.
		if(hourr==23&&minnn>=31){
			dayWheel.setCurrentItem(1);
			y = datas.get(1);
		}
		// The 今天/明天 labels are turned into yyyy-MM-dd. Tomorrow is computed from the current clock
		// plus 86400000 ms.
		if ("今天".equals(y)) {
			y = date;
		} else if ("明天".equals(y)) {
			y = sdf.format(new Date(System.currentTimeMillis() + 86400000));
		}
		h = hours.get(0);
		m = minutes.get(0);

		// Format is "yyyy-MM-dd HH:mm:00". sendMeng sends this string as delivery_time.
		time = y + " " + h + ":" + m + ":00";

		quickbuy_time.setText(time);

	}

	@Override
	protected void registerListener() {
		// 展示日期的监听
		dayWheel.addChangingListener(this);

		hourWheel.addChangingListener(this);

		minuteWheel.addChangingListener(this);

		// 录制语音监听
		quickbuy_recoder_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// playing 0 means record mode: press starts recording and release stops it.
				// playing 1 means playback mode: press plays tempFile and release returns to
				// record mode.
				if (playing == 0) {
					switch (event.getAction()) {
					// 按下
					case MotionEvent.ACTION_DOWN:
						sperkingImageView.setVisibility(View.VISIBLE);
						sperkingImageView.setBackgroundResource(R.drawable.speakings);
						start_time = System.currentTimeMillis();
						LogUtils.e("==============记录录音开始时间：" + start_time);
						quickbuy_recoder_btn.setBackgroundResource(R.drawable.qucliby_button_three);
						initRecorder();
						break;
					// 拿开
					case MotionEvent.ACTION_UP:
						sperkingImageView.setVisibility(View.GONE);
						// Integer division gives whole seconds, so a press held 999 ms gives 0 and
						// counts as too short.
						duration = (System.currentTimeMillis() - start_time) / 1000;
						LogUtils.e("==============记录录音结束时间：" + duration);
						if (duration < 1) {
							extAudioRecorder.stop();
							extAudioRecorder.release();
							quickbuy_recoder_btn.setBackgroundResource(R.drawable.qucliby_button_one);
							LogUtils.e("================运行了录音太短！");
							sperkingImageView.setVisibility(View.VISIBLE);
							sperkingImageView.setBackgroundResource(R.drawable.speak_soshort);;
							// Waits one second off the UI thread, then sends message 11 so
							// hhandler hides the "too short" image on the main thread. playing
							// stays 0, so the next press records again.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										hhandler.sendEmptyMessage(11);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									
								}
							}).start();
						} else {
							LogUtils.e("================运行了停止录音！");
							extAudioRecorder.stop();
							extAudioRecorder.release();
							quickbuy_recoder_btn.setBackgroundResource(R.drawable.qucliby_button_two);
							// A recording of one second or longer switches the button into
							// playback mode.
							playing = 1;
						}
						break;
					}
				} else {
					switch (event.getAction()) {
					// 按下
					case MotionEvent.ACTION_DOWN:
						LogUtils.e("================运行了播放下压！");
						// tempFile stays null if initRecorder could not create the file before any
						// recording was made.
						if (tempFile == null) {// 录音文件没建成，无可播放
							break;
						}
						MediaPlayer mp = new MediaPlayer();
						String song = tempFile.getAbsolutePath();
						try {
							mp.setDataSource(song);
							mp.prepare();
							mp.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// 拿开
					case MotionEvent.ACTION_UP:
						LogUtils.e("================运行了播放上台！");
						playing = 0;
						quickbuy_recoder_btn.setBackgroundResource(R.drawable.qucliby_button_one);
						break;
					}
				}
				// Consuming every event keeps the press-and-release pairing for this button.
				return true;
			}
		});

		quickbuy_send.setOnClickListener(this);
		
		imageView_return.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_return:
			QuickBuyActivity.this.finish();
			break;
		// Sending starts with the address list. load posts message 88, and hhandler decides there
		// whether to call sendMeng.
		case R.id.quickbuy_send:
			if (isNet(QuickBuyActivity.this)) {
				String url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=list&member_id=" + BaseApplication.member_id
						+ "&Key=" + BaseApplication.key + "&Client=android";
				load(url);
			} else {
				showToast("无网络连接");
			}

			break;

		default:
			break;
		}
	}

	/** 验证手机号码格式 **/
	private static boolean isMobileNO(String mobiles) {
		// Matches 11 digits: a 1, then one of 3, 5, 7 or 8, then nine more digits. Empty or null
		// input returns false before matching.
		String telRegex = "[1][3578]\\d{9}";
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/** 记录开始时间 **/
	long start_time;
	/**
	 * Length of the last press in whole seconds, set on ACTION_UP.
	 */
	long duration;

	@Override
	protected void startActivity() {
		// 判断SD卡是否存在
		isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDCardExit) {
			SDPathDir = Environment.getExternalStorageDirectory(); // 获取跟目录
		} else {
			showToast("SD卡未挂载");
		}
		System.out.println();
	}

	private File tempFile;
	private boolean isSDCardExit;

	ExtAudioRecorder extAudioRecorder;

	/** 初始化录音设置 **/
	private void initRecorder() {
		// Called on each press in record mode, so every recording gets a fresh file.
		extAudioRecorder = ExtAudioRecorder.getInstanse(false);
		try {
			// createTempFile gives a unique name such as record_<digits>.wav. On failure the
			// method returns before prepare and start, and tempFile keeps its previous value.
			tempFile = File.createTempFile("record_", ".wav", SDPathDir); // 创建一个临时文件
		} catch (IOException e) {
			e.printStackTrace();
			showToast("录音失败");
			return;
		}
		extAudioRecorder.setOutputFile(tempFile.getAbsolutePath());
		extAudioRecorder.prepare();
		// 开始录制
		extAudioRecorder.start();
	}

	/**
	 * 上传任务
	 */

	private void sendMeng() {
		// Runs off the UI thread because of the network post. UI work comes back through
		// runOnUiThread or handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=goods&op=test_voice";
				// There are three cases. With no recording and some text, only text is posted.
				// With neither, a toast is shown and nothing is sent. With a recording, the WAV is
				// uploaded, with buy_text added when text was entered.
				if (tempFile == null && !quickbuy_et_content.getText().toString().equals("")) {
					HashMap<String, String> params = new HashMap<String, String>();

					params.put("session_id", BaseApplication.member_id);
					params.put("delivery_time", time);
					params.put("buy_text", quickbuy_et_content.getText().toString());
					params.put("client", "android");
					params.put("key", BaseApplication.key);
					sendPost = new HttpClientUtil().sendPost(url, params);
				} else if (tempFile == null && quickbuy_et_content.getText().toString().equals("")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QuickBuyActivity.this, "您没有输入任务信息", 2).show();
						}
					});
					return;
				} else {
					// If the file exists and there is no text, the upload carries only the voice.
					// Every other recording case also sends buy_text.
					if (tempFile.exists() && quickbuy_et_content.getText().toString().equals("")) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("session_id", BaseApplication.member_id);
						params.put("delivery_time", time);
						params.put("client", "android");
						params.put("key", BaseApplication.key);

						voicePaths.add(tempFile.getPath());
						sendPost = new HttpClientUtil().sendPostWav(url, params, voicePaths);
						System.out.println();
					} else {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("session_id", BaseApplication.member_id);
						params.put("delivery_time", time);
						params.put("client", "android");
						params.put("key", BaseApplication.key);
						voicePaths.add(tempFile.getPath());
						params.put("buy_text", quickbuy_et_content.getText().toString());

						sendPost = new HttpClientUtil().sendPostWav(url, params, voicePaths);
						System.out.println();
					}
				}
				try {
					// The reply's "datas" is either the success string or a nested JSON object
					// with "error". The toast shows whichever applies. A reply that is not JSON
					// only prints a stack trace, so no toast appears.
					String string = new JSONObject(sendPost).getString("datas");
					if (string.equals("上传成功!")) {
						handler.sendEmptyMessage(0);
					} else {
						string = new JSONObject(string).getString("error");
					}
					final String toastText = string;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(QuickBuyActivity.this, toastText, 2).show();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	/**
	 * Any message shows the success dialog. Confirming closes the dialog and finishes the
	 * activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(QuickBuyActivity.this);

			builder.setIcon(R.drawable.ico_61).setTitle("标题");

			builder.setMessage("Yeah~发送成功!稍后会将订单推送至您的手机“我的订单”中，您什么都不需要做只需等待（也可以在线支付），我们将在您指定的时间将商品/服务送到您手中。谢谢!");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					QuickBuyActivity.this.finish();

				}
			});
			builder.create().show();

		};
	};

	@Override
	// 日期切换时监听
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == dayWheel) {

			// Day index 0 means today and index 1 means tomorrow. Later indexes are already
			// yyyy-MM-dd strings.
			y = datas.get(newValue);

			if ("今天".equals(y)) {
				y = date;
			} else if ("明天".equals(y)) {
				y = sdf.format(new Date(System.currentTimeMillis() + 86400000));
			}

			// Any day other than today allows every hour 00–23 and every minute 00–55 in steps of
			// five.
			if (newValue != 0) {
				hours = new ArrayList<String>();

				for (int j = 0; j < 24; j++) {
					if (j < 10) {
						hours.add(0 + "" + j);
					} else {
						hours.add(j + "");
					}
				}
				hourWheel.setAdapter(new ArrayWheelAdapter(hours));
				minutes = new ArrayList<String>();
				for (int i = 0; i < 60; i += 5) {
					if (i < 10) {
						minutes.add(0 + "" + i);
					} else {
						minutes.add(i + "");
					}
				}
				minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
			} else {
				// 回到今天：时、分从最早可选的时间起
				hours = todayHours;
				hourWheel.setAdapter(new ArrayWheelAdapter(hours));
				// Earliest-minute limits apply only when today's first hour is selected. Otherwise
				// the current minute list is kept.
				if (hourWheel.getCurrentItem() == 0) {
					minutes = todayMinutes;
					minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
				}
			}
			// 时、分滚轮重建后取滚轮当前显示的项
			h = hours.get(hourWheel.getCurrentItem());
			m = minutes.get(minuteWheel.getCurrentItem());
			time = y + " " + h + ":" + m + ":00";
			quickbuy_time.setText(time);

		} else if (wheel == hourWheel) {

			h = hours.get(newValue);

			// Any hour past the first offers the full 00–55 minutes.
			if (newValue != 0) {
				minutes = new ArrayList<String>();
				for (int i = 0; i < 60; i += 5) {
					if (i < 10) {
						minutes.add(0 + "" + i);
					} else {
						minutes.add(i + "");
					}
				}
				minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
			} else if (hours == todayHours) {
				// 今天最早的那一时：分从最早可选的起
				minutes = todayMinutes;
				minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
			}
			m = minutes.get(minuteWheel.getCurrentItem());
			time = y + " " + h + ":" + m + ":00";
			quickbuy_time.setText(time);

		} else if (wheel == minuteWheel) {

			// Only the minute changes, so y and h are reused as they stand.
			m = minutes.get(newValue);

			time = y + " " + h + ":" + m + ":00";

			quickbuy_time.setText(time);
		}
	}

	/**
	 * 0 is record mode and 1 is playback mode; it is shared by the record button's touch listener.
	 */
	int playing = 0; // 录音后播放哦
	
	Handler hhandler=new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11:
				sperkingImageView.setVisibility(View.GONE);	
				break;
			// The address list must be non-empty and contain a default address. Otherwise the user
			// is asked to bind one and nothing is uploaded.
			case 88:// 地址信息
				if(addressBeanslist.size() > 0){
					if(ISmorenaddress.equals("1")){
						// 进行任务信息提交
						sendMeng();
					}else{
						showToast("请绑定默认地址！");
					}
				}else{
					showToast("请绑定默认地址！");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/*********展示快犇引导页*****************/
	@SuppressWarnings("unused")
	private void showPopwindow() {
		LayoutInflater lin = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = lin.inflate(R.layout.new_qucliby_yindaoye, null);
		// Both dimensions are MATCH_PARENT, so the window would cover the screen. setFocusable
		// lets it take input focus.
		PopupWindow popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		// 弹出关闭PopupWindow事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 判断是否是首次进入
	 * 
	 * @param context
	 * @param className
	 *            哪个activity的引到页 全路径和活动名
	 * @return
	 */
	private boolean isFirstEnter(Context context, String className) {
		// Returns false for a null context or an empty className. The lookup uses a fixed file and
		// key, so any non-empty className gives the same answer.
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		String mResultStr = getSharedPreferences("firstQU", Context.MODE_WORLD_READABLE).getString("isfirst", "");
		// A missing key reads as "", so the guide shows until "false" (any case) has been stored.
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	/** 读取地址线程 **/
	private void load(final String url) {
		// The GET request and the parsing run on a worker thread. If either throws, no message 88
		// is sent and the send button gives no further feedback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					addressBeanslist = getAddress();
					Message msg = Message.obtain();
					msg.what = 88;
					msg.obj = addressBeanslist;
					hhandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/** 解析地址数据 **/
	protected List<AddressBean> getAddress() {
		try {
			// A reply that cannot be parsed gives an empty list, so hhandler asks for a default
			// address.
			addressBeanslist = new ArrayList<AddressBean>();// 应答无法解析时为空表，而不是 null 或上次的表
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			LogUtils.e("======---->>地址>>>>打印数组的长度:" + jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				// Each entry must have all ten string fields. A missing one throws JSONException,
				// which ends the loop and keeps only the entries added so far.
				addressBean = new AddressBean();
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				addressBean.setAddress(jsonObject2.getString("address"));
				addressBean.setAddress_id(jsonObject2.getString("address_id"));
				addressBean.setArea_id(jsonObject2.getString("area_id"));
				addressBean.setArea_info(jsonObject2.getString("area_info"));
				addressBean.setCity_id(jsonObject2.getString("city_id"));
				addressBean.setIs_default(jsonObject2.getString("is_default"));
				addressBean.setMember_id(jsonObject2.getString("member_id"));
				addressBean.setMob_phone(jsonObject2.getString("mob_phone"));
				addressBean.setTrue_name(jsonObject2.getString("true_name"));
				addressBean.setVid(jsonObject2.getString("vid"));
				addressBeanslist.add(addressBean);
				// One default entry is enough to set ISmorenaddress. Later entries never clear it.
				if(jsonObject2.getString("is_default").equals("1")){
					ISmorenaddress="1";
				}
				LogUtils.e("======================打印有没有默认的地址！："+ISmorenaddress);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressBeanslist;
	}

}
