/*
 * Quick-buy screen where the user picks a delivery date and time on three wheels and describes the
 * order either by a held-down voice recording or by typed text. On start it tries a login with
 * saved credentials and builds the wheels from the current clock. Confirming fetches the member's
 * address list on a worker thread, and addressHandler continues to sendMeng only when a default
 * address was seen. sendMeng posts the WAV file or the text with delivery_time taken from time,
 * which initTimeWheels and onChanged rebuild from the shared yy, h and m. A success reply makes
 * handler swap the form for the log layout.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.FloatService;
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
 * Clicks on views registered with this are handled in BaseOnClick, and one onChanged callback
 * serves the day, hour and minute wheels.
 */
public class UiwmActivity extends BaseActivity implements OnWheelChangedListener {
	private AnimationDrawable animationDrawable;
	LinearLayout bottom;
	WheelView dayWheel;
	WheelView hourWheel;
	WheelView minuteWheel;
	TextView yes, no;
	ImageButton press_speak;

	LinearLayout setting;
	LinearLayout wheelLayout;
	EditText quickbuy_et_content;
	RadioButton linear1, linear2, linear3;
	RadioGroup linear;
	Button know;
	LinearLayout log;
	private List<AddressBean> addressBeanslist;
	private List<String> datas;
	private List<String> hours;
	private List<String> minutes;
	// 今天最早可选的时、分
	private List<String> todayHours, todayMinutes;
	ExtAudioRecorder extAudioRecorder;
	ToggleButton toggle_AutoPlay;
	private AddressBean addressBean;
	private String result;
	String sendPost;
	/**
	 * Created on the main thread and receives what 88 from load once the address list is parsed;
	 * the order is sent only if the list is non-empty and getAddress has set ISmorenaddress to
	 * "1", otherwise the user is asked to bind a default address.
	 */
	Handler addressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 88:
				if (addressBeanslist.size() > 0) {
					if (ISmorenaddress.equals("1")) {
						sendMeng();
					} else {
						showToast("请绑定默认地址！");
					}

				} else {
					showToast("请绑定默认地址！");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Set to "1" by getAddress when any fetched address has is_default "1"; no code in this class
	 * sets it back to empty, so it keeps "1" for later confirmations in this activity.
	 */
	private String ISmorenaddress = "";
	LinearLayout new_lay222;
	/**
	 * WAV file of the latest recording; it stays null until initRecorder creates one, and both the
	 * yes colour and the voice upload check it.
	 */
	private File tempFile = null;

	@Override
	protected int setContentView() {
		return R.layout.ui_wm;
	}

	@Override
	protected void findView() {
		new_lay222 = (LinearLayout) this.findViewById(R.id.new_lay222);

		newLayout = (LinearLayout) this.findViewById(R.id.ly_new);
		mImageView_logo = (ImageView) this
				.findViewById(R.id.xuanfu_image_tuzi);
		mImageView_logo.setBackgroundResource(R.anim.animationlist);
		animationDrawable = (AnimationDrawable) mImageView_logo.getBackground();
		animationDrawable.start();
		know = (Button) this.findViewById(R.id.know);

		dayWheel = (WheelView) this.findViewById(R.id.province);
		minuteWheel = (WheelView) this.findViewById(R.id.town);

		yes = (TextView) this.findViewById(R.id.yes);
		wheelLayout = (LinearLayout) this.findViewById(R.id.WheelView);
		quickbuy_et_content = (EditText) this
				.findViewById(R.id.quickbuy_et_content);
		press_speak = (ImageButton) this.findViewById(R.id.press_speak);

		bottom = (LinearLayout) this.findViewById(R.id.bottom);
		log = (LinearLayout) this.findViewById(R.id.log);
		setting = (LinearLayout) this.findViewById(R.id.setting);

		linear = (RadioGroup) this.findViewById(R.id.linear);
		linear1 = (RadioButton) this.findViewById(R.id.linear1);
		linear2 = (RadioButton) this.findViewById(R.id.linear2);
		linear3 = (RadioButton) this.findViewById(R.id.linear3);

		toggle_AutoPlay = (ToggleButton) this
				.findViewById(R.id.toggle_AutoPlay);

		hourWheel = (WheelView) this.findViewById(R.id.city);

		no = (TextView) this.findViewById(R.id.no);
	}

	@Override
	protected void registerListener() {
		yes.setOnClickListener(this);
		no.setOnClickListener(this);
		hourWheel.addChangingListener(this);
		dayWheel.addChangingListener(this);
		minuteWheel.addChangingListener(this);
		know.setOnClickListener(this);
		linear.setOnClickListener(this);
		linear1.setOnClickListener(this);
		linear2.setOnClickListener(this);
		linear3.setOnClickListener(this);

		// Press-and-hold control that alternates by playing: with 0 a press starts recording and
		// the release stops it, with 1 a press plays tempFile and the release returns to record
		// mode.
		press_speak.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (playing == 0) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Toast.makeText(UiwmActivity.this, "开始录音",
								Toast.LENGTH_SHORT).show();
						initRecorder();
						break;
					case MotionEvent.ACTION_UP:
						Toast.makeText(UiwmActivity.this, "停止录音",
								Toast.LENGTH_SHORT).show();
						press_speak
								.setBackgroundResource(R.drawable.btn_play);
						// After a recording the button becomes a play button, yes turns black as a
						// ready hint and inputMode 2 makes sendMeng upload the file.
						extAudioRecorder.stop();
						extAudioRecorder.release();
						playing = 1;
						yes.setTextColor(Color.BLACK);
						inputMode = 2;
						break;
					default:
						break;
					}

				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (tempFile == null) {// 录音文件没建成，无可播放
							break;
						}
						// A new MediaPlayer is made for each press; prepare is synchronous, so
						// playback begins before the handler returns, and any failure is only
						// printed.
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
					case MotionEvent.ACTION_UP:
						playing = 0;
						press_speak.setBackgroundResource(R.drawable.btn_record);
						break;
					default:
						break;
					}
				}

				// Consuming every event is what lets ACTION_UP reach this listener after
				// ACTION_DOWN.
				return true;
			}
		});
		// Any change of the toggle, on or off, stops FloatService and closes this screen.
		toggle_AutoPlay
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Intent it = new Intent(UiwmActivity.this,
								FloatService.class);
						stopService(it);
						finish();
					}
				});
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		// Voice tab: yes is black only when a recording file exists and white otherwise, as a
		// readiness hint.
		case R.id.linear1:
			newLayout.setBackgroundResource(R.drawable.title_bg1111);
			if (tempFile != null) {
				yes.setTextColor(Color.BLACK);
			} else {
				yes.setTextColor(Color.WHITE);
			}
			hideInputs();
			inputMode = 2;
			wheelLayout.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			press_speak.setVisibility(View.VISIBLE);
			break;
		case R.id.linear2:
			newLayout.setBackgroundResource(R.drawable.title_bg1);
			// Text tab: the same hint, based on the trimmed text.
			String content = quickbuy_et_content.getText().toString().trim();
			if (content.length() > 0) {
				yes.setTextColor(Color.BLACK);
			} else {
				yes.setTextColor(Color.WHITE);
			}
			hideInputs();
			inputMode = 1;
			wheelLayout.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			quickbuy_et_content.setVisibility(View.VISIBLE);
			break;
		case R.id.linear3:
			newLayout.setBackgroundResource(R.drawable.title_bg1);
			// Settings tab: only the setting layout stays visible and inputMode is left as it was.
			hideInputs();
			setting.setVisibility(View.VISIBLE);
			break;

		case R.id.no:
			finish();
			break;
		case R.id.yes:
			// Confirming does not send the order directly: it fetches the member's addresses, and
			// addressHandler moves on to sendMeng after checking for a default one.
			if (isNet(mContext)) {
				String url = Contacts.HOST + "/interface/index.php?act=address_lbs&op=list&member_id="
						+ BaseApplication.member_id
						+ "&Key="
						+ BaseApplication.key
						+ "&Client=android";
				load(url);
			} else {
				showToast("无网络连接");
			}
			break;
		case R.id.know:
			finish();
			break;
		}
	}

	/**
	 * Hides every input panel so each tab can then show just its own.
	 */
	private void hideInputs() {
		wheelLayout.setVisibility(View.GONE);
		quickbuy_et_content.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
		press_speak.setVisibility(View.GONE);
		setting.setVisibility(View.GONE);
	}

	/**
	 * Message 4 is sent by sendMeng after a successful upload and swaps the form for the log
	 * layout; this handler is also passed to the login call in startActivity.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				new_lay222.setVisibility(View.GONE);
				hideInputs();
				linear.setVisibility(View.GONE);
				log.setVisibility(View.VISIBLE);
				break;
			}

		};

	};
	private LinearLayout newLayout;
	ImageView mImageView_logo;

	@Override
	protected void startActivity() {
		// Credentials come from the "user" preferences; a login is tried when name or pass is
		// stored, and the login toast appears only when both are missing.
		SharedPreferences preferences = UiwmActivity.this
				.getSharedPreferences("user", MODE_PRIVATE);
		String name = preferences.getString("name", null);
		String pass = preferences.getString("pass", null);

		LoginActivity loginActivity = new LoginActivity();
		if (isNet(UiwmActivity.this)) {
			LogUtils.e("=================访问登录按钮时候弹出：用户名："
					+ name);
			if (name == null && pass == null) {
				showToast("请登录");
			} else {
				loginActivity.loginWithPassword(name, pass, mContext, handler);
			}
		} else {
			showToast("无网络连接");
		}

		// The wheels are built before the panels are shown, so time already holds the earliest
		// delivery slot.
		initTimeWheels();

		getIntent().getIntExtra("service", 0);
		// Voice input is shown first, but inputMode keeps its initial 1 (text) until a recording
		// ends or the voice tab is clicked.
		wheelLayout.setVisibility(View.VISIBLE);
		press_speak.setVisibility(View.VISIBLE);
		bottom.setVisibility(View.VISIBLE);

		// Keeps the yes colour in step with whether the trimmed text is non-empty.
		quickbuy_et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = quickbuy_et_content.getText().toString()
						.trim();
				if (content.length() > 0) {
					yes.setTextColor(Color.BLACK);
				} else {
					yes.setTextColor(Color.WHITE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 1 sends the typed text and 2 uploads tempFile; sendMeng reads it on its worker thread.
	 */
	private int inputMode = 1;

	/**
	 * Each wheel change recomputes the parts it affects and rebuilds time; lists are swapped so
	 * today offers only slots from the earliest delivery time on, while any later day offers the
	 * full range.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == dayWheel) {
			// Entries 0 and 1 are the today and tomorrow labels and are turned into yyyy-MM-dd
			// dates, tomorrow from the clock at this moment; the other entries are already dates.
			yy = datas.get(newValue);

			if ("今天".equals(yy)) {
				yy = date;
			} else if ("明天".equals(yy)) {
				yy = sdf.format(new Date(System.currentTimeMillis() + 24l * 60 * 60 * 1000));
			}
			// For any day but today the hour wheel gets 00-23 and the minute wheel 00-55 in steps
			// of five, 24 and 12 entries.
			if (newValue != 0) {
				hours = new ArrayList<String>();
				for (int j = 0; j < 24; j++) {
					if (j < 10) {
						hours.add("0" + j);
					} else {
						hours.add("" + j);
					}
				}

				hourWheel.setAdapter(new ArrayWheelAdapter(hours));

				minutes = new ArrayList<String>();
				for (int i = 0; i < 60; i += 5) {
					if (i < 10) {
						minutes.add("0" + i);
					} else {
						minutes.add("" + i);
					}
				}
				minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
			} else {
				// 回到今天：时、分从最早可选的时间起
				hours = todayHours;
				hourWheel.setAdapter(new ArrayWheelAdapter(hours));
				// Today's restricted minutes apply only while the first, earliest hour is
				// selected; at a later hour the current minute list is kept.
				if (hourWheel.getCurrentItem() == 0) {
					minutes = todayMinutes;
					minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
				}
			}
			// 时、分滚轮重建后取滚轮当前显示的项
			h = hours.get(hourWheel.getCurrentItem());
			m = minutes.get(minuteWheel.getCurrentItem());
			time = yy + " " + h + ":" + m + ":00";
		} else if (wheel == hourWheel) {
			h = hours.get(newValue);

			// Any hour after the first entry allows all minutes, while the first entry of today's
			// list brings back the restricted ones, e.g. earliest 15:05 gives 05-55 for hour 15
			// and 00-55 for hour 16; hours == todayHours compares references, so it holds only
			// while today's list is on the wheel.
			if (newValue != 0) {

				minutes = new ArrayList<String>();
				for (int i = 0; i < 60; i += 5) {
					if (i < 10) {
						minutes.add("0" + i);
					} else {
						minutes.add("" + i);
					}
				}
				minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
			} else if (hours == todayHours) {
				// 今天最早的那一时：分从最早可选的起
				minutes = todayMinutes;
				minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
			}
			// The minute wheel's current item is read again because its list may have just been
			// replaced.
			m = minutes.get(minuteWheel.getCurrentItem());
			time = yy + " " + h + ":" + m + ":00";
		} else if (wheel == minuteWheel) {
			// Only the minute part changes; day and hour stay as last chosen.
			m = minutes.get(newValue);
			time = yy + " " + h + ":" + m + ":00";
		}
	}

	private SimpleDateFormat sdf;
	private String date;

	/**
	 * Parts of the delivery time shared by initTimeWheels and onChanged: yy is the yyyy-MM-dd
	 * date, h and m two-digit strings, and time joins them, e.g. h "15" and m "05" give yy
	 * followed by " 15:05:00".
	 */
	String yy = "";
	String m = "00";
	String h = "00";
	private String time = "";

	/**
	 * Sets adapters on the wheels, so it must run after findView, and it must run before
	 * onChanged, which needs datas, sdf, date, todayHours and todayMinutes.
	 */
	private void initTimeWheels() {
		datas = new ArrayList<String>();
		Date d = new Date();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat longtime = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
		date = sdf.format(d);
		datas.add("今天");
		datas.add("明天");

		long nowday = d.getTime();
		long nextday = d.getTime() + 24l * 60 * 60 * 1000;
		// Fifteen days in all: the two labels, then dates two to fourteen days ahead, since
		// nextday starts one day on and the loop adds a day before each format.
		for (int i = 0; i < 13; i++) {
			nextday = nextday + 24l * 60 * 60 * 1000;
			Date datt = new Date(nextday);

			datas.add(sdf.format(datt));
		}
		String now = longtime.format(d);
		// substring(1) keeps only the ones digit of the minute, e.g. minute 37 gives 7.
		int nowmin = Integer.parseInt(now.split("-")[4].substring(1));

		// round the current minute up to the next multiple of five
		if (nowmin > 0 && nowmin < 5) {
			nowday = nowday + (5 - nowmin) * 60l * 1000;
		} else if (nowmin > 5 && nowmin <= 9) {
			nowday = nowday + (10 - nowmin) * 60l * 1000;
		}

		// earliest delivery is 25 minutes after the rounded time
		long songhuoday = nowday + 1000l * 60 * 25;
		// Worked example: at 14:37 the ones digit 7 adds 3 minutes to reach 14:40, and 25 more
		// give 15:05; a ones digit of 0 or 5 adds nothing, so the slot minute is a multiple of
		// five.
		String songhuotime = longtime.format(new Date(songhuoday));

		yy = datas.get(0);
		time = yy + " " + h + ":" + m + ":00";

		dayWheel.setAdapter(new ArrayWheelAdapter(datas));
		// Only the day-of-month fields are compared: if the earliest slot falls after midnight,
		// e.g. 23:50 giving 00:15, tomorrow is preselected.
		if (!songhuotime.split("-")[2].equals(date.split("-")[2])) {
			dayWheel.setCurrentItem(1);
			yy = datas.get(1);
		} else {
			dayWheel.setCurrentItem(0);
			yy = datas.get(0);
		}

		// Today's hours run from the slot's hour to 23 and its minutes from the slot's minute to
		// 55 in steps of five; with 15:05 that is 15-23 and 05-55.
		int hourr = Integer.parseInt(songhuotime.split("-")[3]);
		hours = new ArrayList<String>();
		for (int j = hourr; j < 24; j++) {
			if (j < 10) {
				hours.add("0" + j);
			} else {
				hours.add("" + j);
			}
		}
		hourWheel.setAdapter(new ArrayWheelAdapter(hours));
		// Kept so onChanged can restore these lists when the user returns to today or to its first
		// hour.
		todayHours = hours;

		int minnn = Integer.parseInt(songhuotime.split("-")[4]);
		minutes = new ArrayList<String>();
		for (int i = minnn; i < 60; i += 5) {
			if (i < 10) {
				minutes.add("0" + i);
			} else {
				minutes.add("" + i);
			}
		}
		minuteWheel.setAdapter(new ArrayWheelAdapter(minutes));
		todayMinutes = minutes;

		// When the earliest slot is 23:35 or later the day wheel also moves to tomorrow, while the
		// hour and minute wheels keep the lists just built.
		if (hourr == 23 && minnn >= 31) {
			dayWheel.setCurrentItem(1);
			yy = datas.get(1);
		}

		// The label is turned into a yyyy-MM-dd date before it goes into time.
		if ("今天".equals(yy)) {
			yy = date;
		} else if ("明天".equals(yy)) {
			yy = sdf.format(new Date(System.currentTimeMillis() + 24l * 60 * 60 * 1000));
		}
		// The first selection is the earliest entry of each list.
		h = hours.get(0);
		m = minutes.get(0);
		time = yy + " " + h + ":" + m + ":00";
	}

	private File SDPathDir;

	/**
	 * 0 means the next press records, 1 that it plays the last recording.
	 */
	private int playing = 0;

	/**
	 * Creates a new temp WAV file for each recording and starts the recorder on it; if the file
	 * cannot be created the recorder is not started and tempFile keeps its previous value.
	 */
	private void initRecorder() {
		extAudioRecorder = ExtAudioRecorder.getInstanse(false);
		try {
			// When SDPathDir is null, File.createTempFile uses the system temp directory.
			tempFile = File.createTempFile("buyvoice_", ".wav", SDPathDir);
		} catch (IOException e) {
			e.printStackTrace();
			showToast("录音失败");
			return;
		}
		extAudioRecorder.setOutputFile(tempFile.getAbsolutePath());
		extAudioRecorder.prepare();
		extAudioRecorder.start();
	}

	/**
	 * Fetches the address list off the main thread, parses it into addressBeanslist and passes it
	 * to addressHandler as what 88; on any exception no message is sent, so the user sees no
	 * reply.
	 */
	private void load(final String url) {
		new Thread(new Runnable() {

			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					addressBeanslist = getAddress();
					Message msg = Message.obtain();
					msg.what = 88;
					msg.obj = addressBeanslist;
					addressHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Parses result as an object with a "datas" array whose entries each need the ten string
	 * fields read below; getString throws on a missing field, and the catch then returns the
	 * entries parsed before it.
	 */
	protected List<AddressBean> getAddress() {

		try {
			addressBeanslist = new ArrayList<AddressBean>();// 应答无法解析时为空表，而不是 null 或上次的表
			JSONObject object = new JSONObject(result);
			JSONArray jsonArray = object.getJSONArray("datas");
			LogUtils.e("======---->>地址>>>>打印数组的长度:" + jsonArray.length());

			for (int i = 0; i < jsonArray.length(); i++) {

				addressBean = new AddressBean();

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				addressBean.setAddress(jsonObject.getString("address"));
				addressBean.setAddress_id(jsonObject.getString("address_id"));
				addressBean.setArea_id(jsonObject.getString("area_id"));
				addressBean.setArea_info(jsonObject.getString("area_info"));
				addressBean.setCity_id(jsonObject.getString("city_id"));
				addressBean.setIs_default(jsonObject.getString("is_default"));
				addressBean.setMember_id(jsonObject.getString("member_id"));
				addressBean.setMob_phone(jsonObject.getString("mob_phone"));
				addressBean.setTrue_name(jsonObject.getString("true_name"));
				addressBean.setVid(jsonObject.getString("vid"));

				addressBeanslist.add(addressBean);

				// One default entry is enough to mark the member as having a default address.
				if (jsonObject.getString("is_default").equals("1")) {
					ISmorenaddress = "1";
				}
				LogUtils.e("======================打印有没有默认的地址！："
						+ ISmorenaddress);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return addressBeanslist;
	}

	List<String> voicePaths;

	/**
	 * Sends the order on a worker thread: voice mode uploads tempFile as WAV and text mode posts
	 * the text as buy_text, both with delivery_time from time; missing input is reported by a
	 * toast posted to the main thread and nothing is sent.
	 */
	private void sendMeng() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=goods&op=test_voice";

				if (inputMode == 2) {
					if (tempFile != null) {
						voicePaths = new ArrayList<String>();
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("session_id", BaseApplication.member_id);
						params.put("delivery_time", time);
						params.put("client", "android");
						params.put("key", BaseApplication.key);
						voicePaths.add(tempFile.getPath());
						HttpClientUtil httpClientUtil = new HttpClientUtil();
						sendPost = httpClientUtil.sendPostWav(url, params,
								voicePaths);

						System.out.println(sendPost);
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								showToast("您还没有录音或录音失败！");
							}
						});
						return;
					}
				} else {
					final String str = quickbuy_et_content.getText().toString();
					if (str.isEmpty()) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								showToast("请输入您要购买的东西！");
							}
						});
						return;
					}
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("session_id", BaseApplication.member_id);
					params.put("delivery_time", time);
					params.put("buy_text", str);
					params.put("client", "android");
					params.put("key", BaseApplication.key);
					HttpClientUtil httpClientUtil = new HttpClientUtil();
					sendPost = httpClientUtil.sendPost(url, params);
					System.out.println(sendPost);
				}

				// The reply's "datas" is either the success text, which triggers message 4, or a
				// JSON object string whose "error" is shown as a long toast.
				try {
					JSONObject ob = new JSONObject(sendPost);
					String datas = ob.getString("datas");
					if (datas.equals("上传成功!")) {
						handler.sendEmptyMessage(4);
					} else {
						JSONObject obj = new JSONObject(datas);
						final String error = obj.getString("error");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UiwmActivity.this, error,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}).start();
	}
}
