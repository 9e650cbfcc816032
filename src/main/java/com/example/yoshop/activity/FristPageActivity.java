/*
 * Runs the splash screen and chooses the next screen. startActivity starts fetching a start-up
 * picture URL in the background and writes a logo JPEG to external storage once. On a first run it
 * opens the guide after 5 seconds. Otherwise it sets a 15-second alarm, starts FloatService, and
 * then goes to login, to AssortMentActivity, or to a 1.5-second delayed auto-login, depending on
 * stored login flags. A receiver for push-message broadcasts is registered at the end of
 * startActivity and unregistered in onDestroy.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.FloatService;
import com.example.yoshop.R;
import com.example.yoshop.jpush.JPushUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class FristPageActivity extends BaseActivity {
	private static final String SHAREDPREFERENCES_NAME = "my_pref";
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";
	private static final int SWITCH_GUIDACTIVITY = 1001;
	private static final int SWITCH_MAINACTIVITY = 1000;
	private int DELAY = 2000;

	public final String MYACTION = "android.intent.action.STARTMYAP";
	/**
	 * Static so other classes can read it; true only between onResume and onPause.
	 */
	public static boolean isForeground = false;
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_EXTRAS = "extras";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_TITLE = "title";

	/**
	 * Created on the main thread. Cases 0 and 1 are not sent from this class; the handler is
	 * handed to LoginActivity.loginWithPassword during auto-login.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

				case 0:
					Intent intent_login = new Intent(FristPageActivity.this,
							AssortMentActivity.class);
					// Carries whatever picurlString holds when the message arrives, which is "" if
					// getAppPic has not finished.
					intent_login.putExtra("picurlString", picurlString);
					startActivity(intent_login);
					finish();
					break;
				case 1:
					Intent intent_deliveryman = new Intent(FristPageActivity.this,
							DeliverymanActivity_New.class);
					startActivity(intent_deliveryman);
					finish();
					break;
//				进入引导页面
				case SWITCH_GUIDACTIVITY:
					Intent mIntent = new Intent();
					mIntent.setClass(FristPageActivity.this, GuideActivity.class);
					startActivity(mIntent);
					FristPageActivity.this.finish();
					break;

			}
		}
	};
	/**
	 * Written by getAppPic's worker thread and read when leaving for AssortMentActivity. It stays
	 * "" unless the server returns a pic that is neither "" nor "null".
	 */
	String picurlString = "";
	@Override
	protected int setContentView() {
		return R.layout.activity_fristpage;
	}

	@Override
	protected void findView() {
//		初始化分享SDK
		ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");
	}

	@Override
	protected void registerListener() {

	}

	@Override
	protected void BaseOnClick(View v) {

	}

//	下面的onResume,onPause都是 集成关于 极光 的 东西
	@Override
	protected void onResume() {
		isForeground = true;
		JPushInterface.onResume(FristPageActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		JPushInterface.onPause(FristPageActivity.this);
		super.onPause();
	}

	/*
	 * 通过 getSharedPreferences 方法 来读取登录状态
	 * */
	public boolean getLogin(){
		SharedPreferences login=getSharedPreferences("login", MODE_PRIVATE);
		// Defaults to false when the "login" preferences have never stored "cb".
		boolean cb=login.getBoolean("cb",false);
		return cb;
	}
	/*
 	* 通过 getSharedPreferences 方法 来读取key
 	* */
	public void getLigon(String str1, String eq, String str2){
		SharedPreferences company= getSharedPreferences("remLigin", MODE_PRIVATE);
		String member_id=company.getString("member_id", null);
		String key=company.getString("key", null);
		String roles=company.getString("roles", null);
	}
	@Override
	protected void startActivity() {
		// Started first so the fetch overlaps the 1.5- and 5-second delays; its result is used
		// only if it lands before navigation.
		getAppPic();
		try {
			saveLogoImage();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 是否可以跳转主页
		boolean mFirst = isFirstEnter(FristPageActivity.this,
				FristPageActivity.this.getClass().getName());
		// isFirstEnter is true unless "guide_activity" is stored as "false", ignoring case; this
		// class never writes that key.
		if (mFirst)
			handler.sendEmptyMessageDelayed(SWITCH_GUIDACTIVITY, 5000);
		else{
			handler.sendEmptyMessageDelayed(SWITCH_MAINACTIVITY, 5000);
//			发送一个闹钟事件
			AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
			// The broadcast carries the reminder text under "xiaoxi" and is wrapped with request
			// code 0.
			Intent intent = new Intent(MYACTION);
			intent.putExtra("xiaoxi", "开卖提醒"); // Receiver 显示的提示文字
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
					1);
			// RTC_WAKEUP fires at wall-clock time now + 15 × 1000 ms and wakes the device if it is
			// asleep.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ 15 * 1000, pi); // 15秒钟后发送该Action。
			Intent service = new Intent();
			service.setClass(this, FloatService.class);
			startService(service);
			boolean login=getLogin();
//				打印这个登陆状态
			LogUtils.e("=============打印登录的状态:"+login);
			String PREFS_NAME = "is disanfang";
			// "DSF" defaults to "NO" when it was never saved.
			String disanfang = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString("DSF", "NO");
			if(login==true){
				// The login screen opens only when both key and member_id are empty; if just one
				// is empty, the code falls through to the checks below.
				if(BaseApplication.key.equals("")&&BaseApplication.member_id.equals("")){
					Intent intent_tologin = new Intent(FristPageActivity.this,LoginActivity.class);
					intent_tologin.putExtra("from", "firstpage");
					startActivity(intent_tologin);
					finish();
				}else if (disanfang.equals("YES")) {
					Intent intent_login = new Intent(FristPageActivity.this, AssortMentActivity.class);
					intent_login.putExtra("picurlString",picurlString);
					startActivity(intent_login);
					finish();
				} else{
					// After 1.5 s it reads the saved "name" and "pass" (null if absent). With a
					// network it hands them to loginWithPassword and finishes at once. Without one
					// it toasts and opens AssortMentActivity in a new task.
					handler.postDelayed(new Runnable() {
						public void run() {
							SharedPreferences company= getSharedPreferences("user", MODE_PRIVATE);
							String 	name=company.getString("name", null);
							String 	pass=company.getString("pass", null);
							LoginActivity llo = new LoginActivity();
							if (isNet(FristPageActivity.this)) {
								llo.loginWithPassword(name, pass,
										mContext, handler);
								finish();
							} else {
								showToast("无网络连接");
								Intent intent_login = new Intent(
										FristPageActivity.this,
										AssortMentActivity.class);
								intent_login.putExtra("picurlString",picurlString);
								intent_login.setFlags(intent_login.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent_login);
								finish();
							}
						}
					}, 1500);
				}
			}else{
				// A user who is not logged in reaches AssortMentActivity after 1.5 s, well before
				// the 5-second message.
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent intent_login = new Intent(
								FristPageActivity.this,
								AssortMentActivity.class);
						intent_login.putExtra("picurlString",picurlString);
						startActivity(intent_login);
						finish();
					}
				}, 1500);
			}
		}
     // Reached on both the first-run and returning paths, and onDestroy unregisters
     // mMessageReceiver; startActivity must therefore run before the activity is destroyed.
     registerMessageReceiver();
	}

	// 以下代码解决引导层
	@SuppressLint("WorldReadableFiles")
	@SuppressWarnings("deprecation")
	private boolean isFirstEnter(Context context, String className) {
		// A null context or an empty class name counts as not a first run.
		if (context == null || className == null
				|| "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences(SHAREDPREFERENCES_NAME,
				Context.MODE_WORLD_READABLE).
				getString(KEY_GUIDE_ACTIVITY,"");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}
	
	/**
	 * Writes ico_61 as a JPEG at quality 80 to "yoooooo/text.jpg" under external storage, only
	 * when that file does not exist yet, so it happens once per device. mkdir creates only the
	 * last directory level.
	 */
	private void saveLogoImage() throws FileNotFoundException{
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico_61);
        String filePath = Environment.getExternalStorageDirectory().toString() + "/yoooooo/";
        File fPath = new File(filePath);
        if(!fPath.exists()){
            fPath.mkdir();
        }
        //创建一个文件对象，用来存放文件
        File myCaptureFile = new File(filePath + "text.jpg");
        if(!myCaptureFile.exists()){
            //创建一个字节输出流
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            //这一句压缩图片
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            try {
                // Flush and close share one try, so an IOException from flush also skips close.
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

	@Override
	protected void onDestroy() {
		//		注销广播
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	//	注册广播
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// SYSTEM_HIGH_PRIORITY (1000) puts this receiver ahead of lower-priority ones for ordered
		// broadcasts of this action.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The message line is always built; the extras line is appended only when
			// JPushUtil.isEmpty reports extras as non-empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!JPushUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
			}
		}
	}

	private void getAppPic() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Contacts.HOST + "/interface/index.php?act=adv&op=start_app";

				AppClient cl = new AppClient();
				try {
					String result = cl.get(url);
					JSONObject json = new JSONObject(result);
					String errorCode = json.getString("error");
					// Only error "0" is read further. A pic of "" or the literal "null" keeps the
					// old value, and any network or JSON exception is printed and ignored.
					if (TextUtils.equals(errorCode, "0")) {
						JSONObject jsonData = json.getJSONObject("data");
						String urlString = jsonData.getString("pic");
						if (urlString.equals("") || urlString.equals("null"))
							return;
						picurlString = urlString;
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
		}).start();
	}

}
