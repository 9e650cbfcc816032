/*
 * Runs the settings screen, where each row opens a page, clears the cache, shows a
 * customer-service popup, checks for updates or logs the user out. Slow work (the cache-clear
 * delay, the service-info request and the update check) runs on worker threads. These threads
 * report back through handler h with codes 0 (toast toastText), 1 (fill the popup), 2
 * (already-latest dialog) and 3 (logout). Workers write the shared fields toastText, phone, time,
 * version and isForcedUpdate before sending, and h reads them on the main thread. Logout posts the
 * session to the server and, on success, wipes the session fields in BaseApplication and opens
 * LoginActivity.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.unil.UpdateManager;
import com.example.yoshop.contacts.DataCleanManager;
import com.example.yoshop.contacts.PromptManager;
import com.example.yoshop.util.VersionCheck;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends BaseActivity {
	private LinearLayout dadian;
	private TextView set_pic;
	private TextView set_manager;
	private TextView set_help;
	private TextView set_yijian;
	private TextView set_kefu;
	private TextView set_gengxin;
	private TextView set_us;
	private Button but_finish;
	private TextView set_xiaoxi;
	/**
	 * Text that case 0 of h shows. It is set before the work starts: "cleared" for the cache
	 * clear, and "no new version" for the update check so that a JSON failure there shows that
	 * text.
	 */
	private String toastText="";//定义String 的值
	private TextView dianhua;//设置页面电话
	private TextView textView_phone;  //联系客服PopuWondow电话号码
	private TextView textView_time;  //客服工作时间
	private ImageView imageView_lianxi;   //联系客服取消按钮
	/**
	 * Written by the loadPhone worker thread, then read by case 1 of h and by the call button in
	 * the popup.
	 */
	String phone;//客服电话
	String time;//工作时间
	/**
	 * Set to true by upDateVersion when the server's switch field is 1; it is never reset within
	 * this activity.
	 */
	private boolean isForcedUpdate = false;//判断是否强制更新
	private static final String TAG = "SettingsActivity";
	/**
	 * Holds the server's Android version string after an update check; it is "0" until then.
	 */
	String version="0";//定义版本号
	/**
	 * Built as the activity is constructed, so handleMessage runs on that thread. Every code
	 * closes the progress dialog first, whichever worker sent it.
	 */
	private Handler h=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			PromptManager.closeProgressDialog();
			switch (msg.what) {
			case 0://清除缓存的方法
				showToast(toastText);
				break;
			case 1:
				// Relies on showPopwindow having assigned these views, which it does before
				// starting loadPhone, the only sender of code 1.
				textView_phone.setText(phone);//把得到的电话号码初始化到视图上
				textView_time.setText("客服工作时间："+time);//客服工作时间
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
				builder.setTitle("更新提示");
				builder.setMessage("您当前使用的版本已是最新版本，感谢您对我们的支持");
				builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();

				break;
			case 3:
				Zhuxiao();
				break;
			}
		}
	};
	/**
	 * Plain main-thread handler the update check uses to post a Runnable that opens the update
	 * dialog.
	 */
	private Handler handler=new Handler();

	@Override
	protected int setContentView() {
		return R.layout.setting;
	}
	@Override
	protected void findView() {
		// Runs before the views are looked up, so the translucent status flag is on the window
		// from the start.
		setStatusBar();
		dadian = (LinearLayout) findViewById(R.id.dadian);
		set_pic = (TextView) findViewById(R.id.textView2);
		set_manager=(TextView) findViewById(R.id.textView4);
		set_help=(TextView) findViewById(R.id.textView6);
		set_yijian=(TextView) findViewById(R.id.textView7);
		set_kefu=(TextView) findViewById(R.id.textView8);
		set_gengxin=(TextView) findViewById(R.id.textView9);
		set_us=(TextView) findViewById(R.id.textView10);
		set_xiaoxi = (TextView)findViewById(R.id.textView14);
		but_finish = (Button) findViewById(R.id.button1);
		dianhua = (TextView)findViewById(R.id.dianhua);
		
		ImageView imageView_return=(ImageView)findViewById(R.id.imageView_return);
		imageView_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 *沉浸式状态栏
	 */
	private void setStatusBar() {
		// The translucent status flag needs API 19 (KitKat), so older devices keep the default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	@Override
	protected void registerListener() {
		// Every row and the logout button share the activity as their click listener, and
		// BaseOnClick separates them by view id.
		set_pic.setOnClickListener(this);
		set_manager.setOnClickListener(this);
		set_help.setOnClickListener(this);
		set_yijian.setOnClickListener(this);
		set_kefu.setOnClickListener(this);
		set_gengxin.setOnClickListener(this);
		set_us.setOnClickListener(this);
		set_xiaoxi.setOnClickListener(this);
		but_finish.setOnClickListener(this);
		dadian.setOnClickListener(this);
	}
	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		// Asks for confirmation first. On confirm, the data is cleaned synchronously and a spinner
		// is shown. A worker then sleeps 2000 ms before sending code 0, so the spinner stays up
		// about two seconds before h closes it and toasts "cleared".
		case R.id.textView2: //判断是否要清除缓存的AlterDialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("清除缓存");
			builder.setIcon(R.drawable.ic_l);
			builder.setMessage("您确认清除缓存？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					toastText="清除成功";
					// Runs on the UI thread before the spinner appears, so a slow clean blocks the
					// dialog tap.
					DataCleanManager.cleanApplicationData(SettingsActivity.this,"/mnt/sdcard/yoooooo");
					PromptManager.showProgressDialog(SettingsActivity.this,"清除中...");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(2000);
								h.sendEmptyMessage(0);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.textView6: //帮助
			startActivity(new Intent(this, HlepActivity.class));
			break;
		case R.id.textView4: //消息推送
			Intent tuiSongIntent = new Intent(this,UiXiaoxiTuiSong.class);
			startActivity(tuiSongIntent);
			break;
		case R.id.button1: //退出登录
			Zhuxiao();
			break;
		case R.id.textView10: //关于
			Intent aboutIntent = new Intent(this,AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.textView14: //系统消息
			Intent xiaoxiIntent = new Intent(this,UiXiaoxiActivity.class);
			startActivity(xiaoxiIntent);
			break;

		case R.id.textView7://意见反馈
			Intent IdeaIntent = new Intent(SettingsActivity.this,IdeaActivty.class);
			startActivity(IdeaIntent);
			break;
		case R.id.dadian:
			showPopwindow();
			break;
		// The spinner is opened here and closed either by h or by the Runnable that opens the
		// update dialog. Setting toastText makes a JSON failure end in a "no new version" toast.
		case R.id.textView9:
			PromptManager.showProgressDialog(this, "检查更新中...");
			toastText="没有发现新版本";
			upDateVersion();
			break;
		}
	}
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否立即清除");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new DataCleanManager();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Shows the service popup at the bottom of the window, then fills it in asynchronously through
	 * loadPhone. The BitmapDrawable background together with setOutsideTouchable lets a tap
	 * outside dismiss the popup, and setFocusable lets it take key events such as Back.
	 */
	private void showPopwindow(){  //客服PopuWondow
		LayoutInflater inflater = (LayoutInflater)
				getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.lianxikefu, null);
		final PopupWindow window = new PopupWindow(layout,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);   //设置动画
		window.showAtLocation((View) findViewById(R.id.textView8),
				Gravity.BOTTOM, 0, 0);
		// Assigned before loadPhone starts so that case 1 of h has views to fill in.
		textView_time = (TextView) layout.findViewById(R.id.textView_time);   //客服工作时间
		textView_phone = (TextView) layout.findViewById(R.id.textView_phone);    //客服电话
		// The member id and key from BaseApplication identify the session to the server.
		String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=index&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android";
		loadPhone(url);   //调用得到客服电话和工作时间
		// Dials whatever phone holds at tap time. Until loadPhone has stored a value, phone is
		// still null here.
		textView_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialer, which needs
				// the CALL_PHONE permission.
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:" + phone));
				startActivity(intent);
			}
		});
		imageView_lianxi = (ImageView) layout.findViewById(R.id.imageView_lianxi);
		imageView_lianxi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();

			}
		});
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}
		/**
		 * Sends a GET on a new thread and walks datas → service to read phone and time. It sends
		 * code 1 only after both are stored. Any exception, whether network or a missing key, is
		 * just printed and no message follows, so the popup keeps its layout text.
		 */
		private void loadPhone(final  String url) {//请求获取客服电话和工作时间的网络请求
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppClient appClient = new AppClient();
					try {
						String result = appClient.get(url);
						JSONObject jsonOne = new JSONObject(result);
						JSONObject jsonTwo = jsonOne.getJSONObject("datas");
						JSONObject jsonThree = jsonTwo.getJSONObject("service");
						phone = jsonThree.getString("phone");
						time = jsonThree.getString("time");
						h.sendEmptyMessage(1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

	}

	@Override
	protected void startActivity() {
		String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=index&member_id="+ BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android";
	}
	/**注销
	 * */
	protected void Zhuxiao() {
		// POSTs member_id, key and client to the logout endpoint. Only onSuccess changes state; a
		// failure is logged and the session stays as it was.
		LogUtils.e("====执行了注销方法");
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("member_id",BaseApplication.member_id);
		params.addBodyParameter("key",BaseApplication.key);
		params.addBodyParameter("client","android");
		String url= null;
		url = Contacts.HOST + "/mobile/index.php?act=logout";
		LogUtils.e("========打印注销的链接:"+url);
		http.send(HttpRequest.HttpMethod.POST,url,params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					LogUtils.e("=======注销不成功");
				}
				@Override
				public void onSuccess(ResponseInfo<String> resInfo) {
					LogUtils.e("=======注销成功打印："+ resInfo.result);
					// The session fields are cleared only after the server accepts the logout, and
					// before LoginActivity starts.
					BaseApplication.key="";
					BaseApplication.member_id="";
					BaseApplication.roles="";
					BaseApplication.hasAddress=false;
					XGPushManager.unregisterPush(getApplicationContext());
					Intent it=new Intent(SettingsActivity.this,LoginActivity.class);
					// The extras from=setting and flag=0 tell LoginActivity how it was reached.
					it.putExtra("from","setting");
					it.putExtra("flag","0");
					startActivity(it);
					instance.settingExit();
				}
			});
	}

	//检查更新访问接口方法
	protected void upDateVersion() {
		// Fetches the config on a new thread. It expects error, message and data, with
		// data.version.android holding version, switch and url, and data.umeng.android also
		// present. A missing key throws JSONException and ends in case 0.
		LogUtils.e("====执行了更新访问接口方法");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url= Contacts.HOST + "/interface/index.php?act=base&op=config";
				LogUtils.e("========打印更新的链接:"+url);
				AppClient appClient=new AppClient();
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
				String post=appClient.post(url,nameValuePairs);
				try {
					JSONObject jsonObject = new JSONObject(post);
					String error = jsonObject.getString("error");
					String message = jsonObject.getString("message");
					// data is read as a string and parsed again, which works whether the server
					// sends a nested object or a JSON-encoded string, since getString turns an
					// object into its JSON text.
					JSONObject data = new JSONObject(jsonObject.getString("data"));
					// When error is not 0, no message is sent from this thread.
					if (Integer.parseInt(error) == 0){
						final String download;
						Log.e(TAG, "message:" + message);
						JSONObject umeng = new JSONObject(data.getString("umeng"));
						JSONObject android_umeng = new JSONObject(umeng.getString("android"));

						JSONObject version = new JSONObject(data.getString("version"));
						JSONObject android = new JSONObject(version.getString("android"));
						SettingsActivity.this.version = android.getString("version");
						String isDownload = android.getString("switch");
						// optString gives an empty string if url is absent, so a missing link does
						// not throw.
						download=android.optString("url");
						if (Integer.parseInt(isDownload)==1){
							isForcedUpdate = true;
						}
						Log.e(TAG, "versionKey:" + SettingsActivity.this.version);
						Log.e(TAG, "download:" + download);
						// An update is offered only when switch is 1 and VersionCheck.isUpDate
						// accepts the server version. For example, switch "1" with a newer version
						// opens UpdateManager, while switch "0" always leads to the "already
						// latest" dialog (code 2).
						if (Integer.parseInt(isDownload) == 1 && VersionCheck.isUpDate(SettingsActivity.this.version)) {
							// UpdateManager is created on the main thread via handler. This path
							// does not pass through h, so it closes the spinner itself.
							handler.post(new Runnable() {
								@Override
								public void run() {
									PromptManager.closeProgressDialog();
									UpdateManager mUpdateManager = new UpdateManager(SettingsActivity.this,false);
									mUpdateManager.checkUpdateInfo(download,SettingsActivity.this.version);
								}
							});
						} else {// 已是最新版本
							h.sendEmptyMessage(2);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Code 0 makes h close the spinner and toast toastText, which BaseOnClick set
					// to "no new version".
					h.sendEmptyMessage(0);
				}
			}
		}).start();

	}
}
