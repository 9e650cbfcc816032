/*
 * Shows one delivery order for the courier and lets them confirm that it was delivered.
 * startActivity reads order_id and calls load, which does a GET on a worker thread and keeps the
 * raw JSON in result. getLoad and getdetaic then parse result into fields and post messages to
 * handler: 0 fills the header and starts the countdown, 1 adds the goods rows, and 55 logs the
 * account out. Tapping the consignee image posts a confirmation; on "ok" it notifies the server
 * and returns to DeliverymanActivity_New. A TextToSpeech engine is set up at start and released in
 * onDestroy.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.DliverDetailAdapter;
import com.example.yoshop.entity.DeliDetailBean;
import com.example.yoshop.entity.DetaiBean;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view change runs on the main thread: worker threads reach the UI only through handler,
 * handler.post or runOnUiThread.
 */
public class Deliveryman_NoOrderActivity extends BaseActivity{
	
	private ImageView deliveryman_back;
	private TextView consignee_name;
	private TextView consignee_address;
	private TextView phone;
	private TextView time;
	private ImageView consignee_imageView;
	private List<DeliDetailBean> deliDetailBeans;
	/**
	 * Raw response body, shared between threads: load writes it, getLoad and getdetaic read it,
	 * and noorderLoad overwrites it with the confirmation reply.
	 */
	private String result;
	private String order_id;
	private DliverDetailAdapter detailAdapter;
	private ImageView boda_phone;
	private LinearLayout songhuo_wancheng_ly;
	private TextView paytype;
	private TextView textView_yunfei;
	private TextView allprice;
	private DetaiBean detaiBean;
	private DeliDetailBean deliDetailBean;
	private TextToSpeech mTts;
	/**
	 * Request code for the speech-data check, matched again in onActivityResult.
	 */
	private static final int REQ_TTS_STATUS_CHECK = 0;
	public Toast toast;
	public Dialog mDialog;
	
	/**
	 *  声音
	 */
	public AudioManager mAudioManager ;
	/**
	 * Drives the countdown; task is scheduled on it once message 0 arrives and is cancelled when
	 * time runs out.
	 */
	Timer timer = new Timer();
	private TextView daojishi_tView;
	/**
	 * Seconds left before shipping_time; the 20 here is replaced by the value that message 0
	 * computes.
	 */
	private int recLen = 20;
	String countdown = "";

	@Override
	protected int setContentView() {
		return R.layout.noorder_detail;
	}

	@Override
	protected void findView() {
		daojishi_tView = (TextView) findViewById(R.id.daojishi_new_tv);
		boda_phone = (ImageView) findViewById(R.id.boda_phone);
		songhuo_wancheng_ly = (LinearLayout) findViewById(R.id.songhuo_wancheng_ly);
		paytype = (TextView) findViewById(R.id.paytype);
		deliveryman_back = (ImageView) findViewById(R.id.deliveryman_back);
		consignee_name = (TextView) findViewById(R.id.consignee_name);
		consignee_address = (TextView) findViewById(R.id.consignee_address);
		phone = (TextView) findViewById(R.id.phone);
		time = (TextView) findViewById(R.id.time);
		consignee_imageView = (ImageView) findViewById(R.id.consignee_imageView);
		textView_yunfei = (TextView) findViewById(R.id.textView_yunfei);
		allprice = (TextView) findViewById(R.id.allprice);
		
		// 创建一个toast
		toast = new Toast(this);
		// 语音合成检查
		Intent checkIntent = new Intent();
		// Asks the speech engine whether its voice data is installed; the answer comes back in
		// onActivityResult.
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);
		// The listener selects Chinese once the engine is ready; if that language lacks data or is
		// unsupported, it says "sorry" and shows a toast.
		mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				// status可以为TextToSpeech.SUCCESS或者TextToSpeech.ERROR.
				if (status == TextToSpeech.SUCCESS) {
					// 默认设定语言为中文，原生的android貌似不支持中文。
					int result = mTts.setLanguage(Locale.CHINA);
					// 判断是否转化成功
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						// 语言不可用时提示
						mTts.speak("sorry", TextToSpeech.QUEUE_FLUSH, null);
						Toast.makeText(Deliveryman_NoOrderActivity.this, "暂时不支持的语言", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		// 初始audioManager引用
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// These volumes are only logged and are not used anywhere else.
		int maxVolue = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		int currentVolue = mAudioManager
				.getStreamVolume(AudioManager.STREAM_SYSTEM);
		Log.e("zdj", "系统最大音量：" + maxVolue);
		Log.e("zdj", "系统此时音量：" + currentVolue);
	}

	@Override
	protected void registerListener() {
		deliveryman_back.setOnClickListener(this);
		consignee_imageView.setOnClickListener(this);
		boda_phone.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.deliveryman_back: // 返回键
			finish();
			break;	
		case R.id.boda_phone: // 拨打电话
			LogUtils.e("==========要拨打的电话号码" + phones);
			// ACTION_CALL dials straight away; phones is filled by getdetaic, so before details
			// arrive the URI is just "tel:".
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ phones));
			startActivity(intent);
			break;
		// Confirms delivery of this order; with no network only a toast is shown.
		case R.id.consignee_imageView: {
			String noorderurl = Contacts.HOST + "/mobile/index.php?act=delivery&op=confirmation_delivery";
			if (isNet(mContext)) {
				noorderLoad(noorderurl);
			}else {
				showToast("无网络连接");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Posts member_id, key, client and order_id on a new thread, and reads the reply's "datas"
	 * string.
	 */
	private void noorderLoad(final String noorderurl) {
			new Thread(new Runnable() {
				public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("member_id",BaseApplication.member_id));
						params.add(new BasicNameValuePair("key",BaseApplication.key));
						params.add(new BasicNameValuePair("client","android"));
						params.add(new BasicNameValuePair("order_id",order_id));
						AppClient appClient = new AppClient();
						result = appClient.post(noorderurl, params);
						try {
							JSONObject jsonObject = new JSONObject(result);
							System.out.println("^***********8" + result);
							final String datas = jsonObject.getString("datas");
							// "ok" means the delivery was accepted; any other value is shown as a
							// toast.
							if (datas.equals("ok")) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Deliveryman_NoOrderActivity.this, datas, Toast.LENGTH_SHORT).show();
									//发送给用户信息状态
									Fasonghoutai();
									//刷新送货列表
									Intent intent = new Intent(Deliveryman_NoOrderActivity.this, DeliverymanActivity_New.class);
									intent.putExtra("songhuo", "ok");
									startActivity(intent);
									finish();
									// Fasonghoutai is called first so the status message goes out
									// before this screen and the list held in
									// DeliverymanActivity_New.instance_finishi are closed; the new
									// list opens with songhuo=ok.
									DeliverymanActivity_New.instance_finishi.finish();
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(Deliveryman_NoOrderActivity.this,datas, Toast.LENGTH_SHORT).show();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
	}

	@Override
	protected void startActivity() {
		// If the extra is missing, getStringExtra gives null and the URL below ends in
		// "order_id=null".
		order_id = getIntent().getStringExtra("order_id");// 接收详细界面订单id
		// The credentials and order id go in the query string of a GET request.
		String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_details&member_id="
						+ BaseApplication.member_id
						+ "&key="
						+ BaseApplication.key
						+ "&client=android&order_id="
						+ order_id;

		if (isNet(mContext)) {
			load(url);
		} else {
			showToast("无网络连接");
		}

	}

	private void load(final String url) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					LogUtils.e("=====1201-->:" + result);
					JSONObject jsonObject = new JSONObject(result);
					String datas = jsonObject.getString("datas");
					// Parses datas as an object to look for "error"; when datas is the array that
					// getLoad and getdetaic read, this throws, the catch swallows it, and parsing
					// goes on below.
					JSONObject jsonObject2 = new JSONObject(datas);
					final String errString = jsonObject2.getString("error");
					// A present, non-null error is shown as a toast and also triggers the logout
					// in handler case 55.
					if (!jsonObject2.isNull("error")) {
						LogUtils.e("=====1201-->22222222:" + errString);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Deliveryman_NoOrderActivity.this,errString, Toast.LENGTH_SHORT).show();
							}
						});
						handler.sendEmptyMessage(55);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after an error or exception; both parsers catch their own JSON
				// failures, so bad data just leaves the screen unfilled.
				deliDetailBeans = getLoad();
				detaiBean = getdetaic();
			}
		}).start();
	}
	//发送送货状态
	protected void Fasonghoutai() {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("delivery_uid", BaseApplication.member_id);
		params.addBodyParameter("order_id", order_id);
		// Sends the state code "30" together with the courier id and the order.
		params.addBodyParameter("state", "30");
		String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=toUser_message";
		try {
			// Appends the URL-encoded body (delivery_uid=…&order_id=…&state=30) to the URL as
			// well, so the values travel in both query and body; if encoding fails, the URL
			// without a query is kept.
			url = Contacts.HOST + "/mobile/index.php?act=delivery&op=toUser_message&"
					+ EntityUtils.toString(params.getEntity());
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		LogUtils.e("=======访问接口" + url);
		// Asynchronous; the outcome is only logged and does not affect the screen.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.e("=======访问失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						LogUtils.e("=======访问成功" + resInfo.result);
					}
				});
	}
	
	/**
	 * Created on the main thread, so handleMessage and its posted runnables run there.
	 */
	Handler handler = new Handler() {
		
		// Seconds between shipping_time and now; this is negative if that time has already passed.
		private long a;

		public void handleMessage(android.os.Message msg) {
				
			switch (msg.what) {
				case 0:
					long strTime = Long.parseLong(times);
					Date start_date = new Date(Long.parseLong(times)*1000);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        String str_start = sdf.format(start_date);
					LogUtils.e("===========================大大大大大！：" + str_start);
					Long star = System.currentTimeMillis()/1000;	
					long end_ = Long.parseLong(times);
					LogUtils.e("===========================大大大大大2222！：" + Integer.parseInt(String.valueOf((end_ - star)/60)));
					// For example, shipping_time 1000090061 with now at 1000000000 gives a = 90061
					// seconds.
					a = end_ - star;
					String aString = Long.toString(a);
					recLen = Integer.parseInt(String.valueOf(aString));
					// First tick after one second, then one tick every second.
					timer.schedule(task, 1000, 1000);// 定时器执行
					long h = a / 3600;
	                int m = (int) ((a - 3600 * h) / 60);
	                int s = (int) a % 60;
	                LogUtils.e("=========8888888888888888888："+address);
	                // These fields were written by getdetaic before it sent message 0, so they are
	                // complete here.
	                consignee_name.setText(name);
					consignee_address.setText(address);
					phone.setText(phones);
					// 把秒数转换成时间格式
					String ti = DateUtils.getDateToString(times);
					time.setText(ti);
					paytype.setText(pay);
					textView_yunfei.setText(fee);
					allprice.setText(priceall + "");
					break;
				case 1:
					// Inflates one shanpinqingdan row per goods item, showing name, quantity and
					// subtotal, and appends it to songhuo_wancheng_ly.
					for (int i = 0; i < deliDetailBeans.size(); i++) {
						LogUtils.e("================打印一下list长度:" + deliDetailBeans.size());
						int j = i;
						View convertView = LayoutInflater.from(Deliveryman_NoOrderActivity.this).inflate(R.layout.shanpinqingdan, null,false);
						TextView name = (TextView) convertView.findViewById(R.id.textView_name);
						TextView num = (TextView) convertView.findViewById(R.id.textView_num);
						TextView price2 = (TextView) convertView.findViewById(R.id.textView_price);
						String name1 = deliDetailBeans.get(j).getGoods_name();
						String num1 = deliDetailBeans.get(j).getGoods_num();
						String subtotal = deliDetailBeans.get(j).getSubtotal();
						name.setText(name1);
						num.setText(num1);
						price2.setText(subtotal);
						songhuo_wancheng_ly.addView(convertView);
					}
					break;
					
				/**
				 * 送货结束，注销（请求账号异常）
				 */
				case 55 :
					Zhuxiao();
					break;
			}
		};
	};
	/**
	 * Each tick moves onto the main thread to decrement recLen and redraw daojishi_tView.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {
					// Example: 90061 becomes 90060, so h = 25, m = (90060 − 90000) / 60 = 1 and s
					// = 0.
					recLen--;
					long h = recLen / 3600;
					int m = (int) ((recLen - 3600 * h) / 60);
					int s = (int) (recLen % 60);
					String aString = Long.toString(h);
					// Splits the hours into days: 25 hours gives day = 1 and hours = 1, shown as
					// "1 天  01 : 01 : 00".
					int day = Integer.parseInt(String.valueOf(aString))/24;
					int hours = (int) (h - day*24);
					String hh;
					if(hours<10){
						hh = "0"+hours;
					}else {
						hh = hours + "";
					}
					String mm;
					if(m<10){
						mm = "0"+m;
					}else {
						mm = m + "";
					}
					String ss;
					if(s<10){
						ss = "0"+s;
					}else {
						ss = s + "";
					}

					// The day part is shown only when at least one whole day remains; otherwise
					// the text is just hh : mm : ss.
					if(day<=0){
						countdown = hh + " : " + mm + " : " + ss;
					}else {
						countdown = day + " 天  " + hh + " : " + mm + " : " + ss;
					}

					daojishi_tView.setText(countdown);
					// Once recLen drops below zero, the timer is cancelled and the countdown is
					// hidden. With a past shipping_time this happens on the first tick.
					if (recLen < 0) {
						timer.cancel();
						daojishi_tView.setVisibility(View.GONE);
					}
				}
			});
		}
	};
	/**
	 * Header values set by getdetaic on the worker thread and read in handler case 0; priceall has
	 * no default and stays null until it is parsed.
	 */
	private String name ="";
	private String fee ="";
	private String address ="";
	private String phones ="";
	private String pay ="";
	private String priceall;
	private String times ="";
	//配货添加的购买商品列表
	protected List<DeliDetailBean> getLoad() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// datas is read as an array: element 0 holds the order details, 1 the goods list and 2
			// the total price.
			JSONArray jsonArray = jsonObject.getJSONArray("datas").getJSONArray(
					1);
			deliDetailBeans = new ArrayList<DeliDetailBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				deliDetailBean = new DeliDetailBean();
				deliDetailBean
						.setGoods_name(jsonObject1.getString("goods_name"));
				deliDetailBean.setGoods_num(jsonObject1.getString("goods_num"));
				deliDetailBean.setSubtotal(jsonObject1.getString("subtotal"));
				deliDetailBeans.add(deliDetailBean);
				System.out.println("&&&&&&&" + deliDetailBeans);
			}
				// Message 1 is sent only if the whole list parsed; on a JSON error no rows are
				// added.
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = deliDetailBeans;
				handler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the list built here, or the earlier value if parsing failed before the list was
		// replaced.
		return deliDetailBeans;
	}
	
	//获取订单的详细信息
	protected DetaiBean getdetaic() {
		try {
			LogUtils.e("==================打印送货员json:"+result);
			JSONObject jsonObject = new JSONObject(result);
			// The first element of datas holds the receiver, shipping and payment data; address
			// and phone are nested under reciver_info.
			JSONObject jsonObject2 = jsonObject.getJSONArray("datas").getJSONObject(0);
				detaiBean = new DetaiBean();

				name = jsonObject2.getString("reciver_name");
				times = jsonObject2.getString("shipping_time");
				//运费
				 fee = (jsonObject2.getString("shipping_fee"));
				JSONObject jsonObject3 = jsonObject2.getJSONObject("reciver_info");
				 address = jsonObject3.getString("address");
				 phones = jsonObject3.getString("phone");
				 pay = jsonObject2.getString("payment_code");
				 // The total is taken from element 2 as its string form, whatever JSON type it
				 // has.
				 priceall = jsonObject.getJSONArray("datas").get(2).toString();
			// Sent last, so handler case 0 only runs once every field above has been set; on a
			// JSON error it is not sent.
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detaiBean;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the reply to the data check started in findView; other result codes fall
		// through to the default branch.
		if (requestCode == REQ_TTS_STATUS_CHECK) {
			switch (resultCode) {
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				// 这个返回结果表明TTS Engine可以用
			{
				try {
					// When the voice data passes the check, a new engine replaces mTts, with this
					// activity given as its init listener.
					mTts = new TextToSpeech(Deliveryman_NoOrderActivity.this,
							(TextToSpeech.OnInitListener) Deliveryman_NoOrderActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				break;
			// Bad, missing and volume-missing data all share this branch.
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
				// 这三种情况都表明数据有错
			{
				try {
					toast.setText("语音数据不可用");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
			default:
				// 其他的一律认为失败
				break;
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the speech engine; mTts is always set in findView.
		mTts.shutdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any speech in progress when the screen leaves the foreground.
		if (null != mTts) {
			mTts.stop();
		}
	}
	
	/**
	 * 送货完成注销（账号异常）
	 */
	protected void Zhuxiao() {
		LogUtils.e("====执行了注销方法");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id",BaseApplication.member_id);
		params.addBodyParameter("key", BaseApplication.key);
		params.addBodyParameter("client", "android");
		
		String url = Contacts.HOST + "/mobile/index.php?act=logout";
		LogUtils.e("========打印注销的链接:" + url);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.e("=======注销不成功");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						LogUtils.e("=======注销成功打印：" + resInfo.result);
						// On success the session values in BaseApplication are cleared, push
						// registration is removed and LoginActivity opens with exit=1; on failure
						// the session is kept and the failure is only logged.
						BaseApplication.key = "";
						BaseApplication.member_id = "";
						BaseApplication.roles = "";
						//清楚信鸽存储的信息
						XGPushManager.unregisterPush(getApplicationContext());
						Intent it = new Intent(Deliveryman_NoOrderActivity.this,LoginActivity.class);
						it.putExtra("exit", 1);
						startActivity(it);
						finish();
						instance.exit();
					}
				});
		
	}
	
}
