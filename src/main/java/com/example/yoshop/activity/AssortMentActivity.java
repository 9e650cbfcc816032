/*
 * Runs the shop's main screen: a hidden FragmentTabHost holds four fragment tabs, and a RadioGroup
 * switches between them, showing a login dialog for the cart and personal-center tabs when no
 * member id or key is set. A cart-count badge is filled from a background fetch in onResume and
 * adjusted by "addshoppingcar" broadcasts; both paths treat "99+" as the cap. Pressing the rabbit
 * image for one second starts a voice recording with a running timer, while a shorter tap opens a
 * text editor; either path ends in a send-time popup. findView must run before registerListener
 * and startActivity, since both use the views it looks up. startActivity also fetches remote
 * config and version info, registers for push, shows a splash image and a first-run overlay.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.unil.UpdateManager;
import com.example.yoshop.contacts.PromptManager;
import com.example.yoshop.custom.AudioManager;
import com.example.yoshop.custom.GoToLoginDialog;
import com.example.yoshop.custom.GoodsEditPopWindow;
import com.example.yoshop.custom.WaveView;
import com.example.yoshop.fragment.AssortmentFragment;
import com.example.yoshop.fragment.PersonCenterFragment;
import com.example.yoshop.fragment.RecommendFragment;
import com.example.yoshop.fragment.ShoppingCarFragment;
import com.example.yoshop.net.ExtAudioRecorder;
import com.example.yoshop.util.VersionCheck;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGBasicPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AssortMentActivity extends BaseActivity implements GoodsEditPopWindow.OnSendClickListener,SelectSendTimePopupWindow.closeSendTimeView,AudioManager.AudioStageListener{

	/**
	 * Tag for the Log calls in upDateVersion.
	 */
	private static final String TAG = "AssortMentActivity";

	/**发送成功  关闭对话框*/
	private static final int SHUTSENDTIMEPOP = 98 ;
	/**获取购物车数量*/
	private static final int GETSHOPPINGCARNUM = 99 ;
	/**
	 * Request code that onActivityResult checks before switching to the cart tab.
	 */
	private static final int GOTOLOGIN = 17 ;

	public static String fasong;

	/**
	 * Static, so the host is reachable without an instance; findView assigns it again each time it
	 * runs.
	 */
	public static FragmentTabHost mTabHost;

	public static RadioGroup m_radioGroup;


	AssortmentFragment assf; 		//分类
	PersonCenterFragment perf;		
	RecommendFragment recomf;		//推荐
	ShoppingCarFragment shopf;		//购物车

	private TextView main_shoppingcar_num;

	private RadioButton btn_assortment;
	private RadioButton btn_personCenter;
	private RadioButton btn_recommend;
	private RadioButton btn_shoppingCar;
	private ImageView imgRabbit;
	private RelativeLayout rabbit_run_rv;
	ImageView dengdai_imaImageView;
	private ImageView tuceng;
	/**
	 * tabs and cls are parallel arrays: index i gives both the tab tag and its fragment class, and
	 * the same index is used for radioButtons and main_check_radio_num.
	 */
	String[] tabs = {"assortment","recommend","shoppingCar","personalCenter"};
	Class[] cls = {AssortmentFragment.class,RecommendFragment.class,ShoppingCarFragment.class,PersonCenterFragment.class};
	/**
	 * Index of the tab that is really shown; it only changes when a tab switch succeeds, so
	 * cancelling the login dialog can restore the matching radio button.
	 */
	private int main_check_radio_num = 0;

	/**
	 * Created during field initialization on the main thread, so everything it handles runs on the
	 * UI thread; background threads post to it and never touch views directly.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHUTSENDTIMEPOP:
				if(selectTimePopupWindow.isShowing()){
					selectTimePopupWindow.dismiss();
				}
				Toast.makeText(AssortMentActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
				break;
				// msg.obj is the cart count string from onResume and must be a plain integer: 150
				// shows "99+", 5 shows "5", 0 hides the badge; null or empty leaves the badge
				// unchanged.
				case GETSHOPPINGCARNUM :
					String buycarnum = (String)msg.obj;
					if(buycarnum!=null && !buycarnum.equals("")){
						int shoppingcarnum = Integer.parseInt(buycarnum);
						if(shoppingcarnum>=100){
							main_shoppingcar_num.setText("99+");
							main_shoppingcar_num.setVisibility(View.VISIBLE);
						}else if(shoppingcarnum>0){
							main_shoppingcar_num.setText(buycarnum);
							main_shoppingcar_num.setVisibility(View.VISIBLE);
						}else{
							main_shoppingcar_num.setVisibility(View.GONE);
							// Keeping the text "0" while hidden lets the broadcast receiver parse
							// it back to a number.
							main_shoppingcar_num.setText("0");
						}
					}
				default:
					break;
			}
		}
	};
	@Override
	protected int setContentView() {
		return R.layout.main_interface;
	}
	private void setStatusBar(){

		// A translucent status bar is only requested on KitKat (API 19) and above; older devices
		// keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		
			//透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		
	}
	@Override
	@SuppressLint("NewApi")
	protected void findView() {
		setStatusBar();
		main_shoppingcar_num = (TextView) findViewById(R.id.main_shoppingcar_num);
		imgRabbit = (ImageView) findViewById(R.id.rabbit_run);
		// The frame animation comes from the background drawable, so it must be set before
		// getBackground is cast and started.
		imgRabbit.setBackgroundResource(R.anim.rabbit_run);
		animationDrawable = (AnimationDrawable)imgRabbit.getBackground();
		animationDrawable.start();
		tuceng = (ImageView) findViewById(R.id.new_tuceng);
		dengdai_imaImageView = (ImageView) findViewById(R.id.new_dengdai_image);
		goods_voice_rv = (RelativeLayout) findViewById(R.id.goods_voice_rv);
		rabbit_run_rv = (RelativeLayout) findViewById(R.id.rabbit_run_rv);
		btn_assortment = (RadioButton) findViewById(R.id.main_btn_assortment);
		btn_recommend = (RadioButton) findViewById(R.id.main_btn_recommend);
		btn_shoppingCar = (RadioButton) findViewById(R.id.main_btn_shoppingCar);
		btn_personCenter = (RadioButton) findViewById(R.id.main_btn_personalCenter);
		// Order matters: it must match tabs, because the dialog's cancel button checks
		// radioButtons.get(main_check_radio_num).
		radioButtons.add(btn_assortment);
		radioButtons.add(btn_recommend);
		radioButtons.add(btn_shoppingCar);
		radioButtons.add(btn_personCenter);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// With the tab widget hidden, the radio group is the only way to change tabs.
		mTabHost.getTabWidget().setVisibility(View.GONE);


		for(int i=0;i<tabs.length;i++){
			mTabHost.addTab(mTabHost.newTabSpec(tabs[i]).setIndicator(tabs[i]), cls[i], null);

		}
		m_radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);

		// When login is required, the tab does not change and main_check_radio_num stays put, even
		// though the tapped button is already checked; the dialog's cancel button undoes that
		// check.
		m_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.main_btn_assortment:
					mTabHost.setCurrentTabByTag(tabs[0]);
					main_check_radio_num=0;
					break;
				case R.id.main_btn_recommend:
					mTabHost.setCurrentTabByTag(tabs[1]);
					main_check_radio_num=1;
					break;
				case R.id.main_btn_shoppingCar:
					// Login counts as missing only when both member_id and key are empty; either
					// one alone is enough to open the cart.
					if(TextUtils.isEmpty(BaseApplication.member_id)&&TextUtils.isEmpty(BaseApplication.key)){
						showDialog("2");
						LogUtils.e("ceshi 6666666666666");
					}else{
						mTabHost.setCurrentTabByTag(tabs[2]);
						main_check_radio_num=2;
					}
					break;
				case R.id.main_btn_personalCenter:
					if(TextUtils.isEmpty(BaseApplication.member_id)&&TextUtils.isEmpty(BaseApplication.key)){
						showDialog("3");
					}else{
						mTabHost.setCurrentTabByTag(tabs[3]);
						main_check_radio_num=3;
					}
				default:
					break;
				}

			}
		});
		((RadioButton) m_radioGroup.getChildAt(0)).toggle();// 初始化默认值

	}

	@Override
	protected void registerListener() {

		// Press-and-hold decides between voice and text: ACTION_DOWN schedules runnable_edit one
		// second later, and ACTION_UP decides what happens based on whether recording has started
		// by then.
		imgRabbit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int y = (int) event.getY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:

					if(TextUtils.isEmpty(BaseApplication.member_id)&&TextUtils.isEmpty(BaseApplication.key)){
						showDialog("0");
					}else{
						// startPress keeps the missing-address toast to one per press; it is reset
						// on ACTION_UP.
						if(!BaseApplication.hasAddress && !startPress){
							Toast.makeText(AssortMentActivity.this,"您还未添加收货地址", Toast.LENGTH_SHORT).show();
							startPress = true ;
						}
						if(BaseApplication.hasAddress){
							int touchY = (int) event.getY();
							isTouching = true ;
							// The runnable is never removed; releasing early instead clears
							// isTouching, so the delayed run does nothing.
							handler.postDelayed(runnable_edit, 1000);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if(BaseApplication.hasAddress){
						// Only a press that outlived the one-second delay is recording; the
						// recorder is stopped and released before the send-time popup reads
						// tempFile, and an empty text marks the voice path.
						if(isRecording){
							extAudioRecorder.stop();
							extAudioRecorder.release();
							//停止录音
							goToSelectTime("");
						}else{//文本编辑
							if(isRecodCancel){
								//松手取消
							}else{
								showGoodsEditPopWindow();
							}
						}
						// Resetting the flags here is what makes a later runnable_edit call a
						// no-op and stops the timer thread in showRecordingView.
						isRecodCancel = false;
						isRecording = false;
						isTouching = false;
					}
					startPress = false ;
					break;
				}
				// Returning true claims the whole gesture, which is needed for ACTION_UP to reach
				// this listener.
				return true;
			}

		});
	}
	/**
	 * 按住一秒后仍未松手则开始录音
	 */
	Runnable runnable_edit=new Runnable() {
		@Override
		public void run() {
			// Recording starts only if the finger is still down one second after ACTION_DOWN.
			if (isTouching) {
				isRecording = true;
				initRecorder();
				showRecordingView();

			}
		}
	};
	/** 弹出用户输入获取的界面*/
	protected void showGoodsEditPopWindow(){

		// The popup is built once and reused; its listeners are set again on each call, replacing
		// the earlier ones.
		if(editPopWindow==null){
			editPopWindow = new GoodsEditPopWindow(AssortMentActivity.this);
		}
		View popView = editPopWindow.getContentView();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, and onDismiss toggles it again, so the
		// keyboard opens with the popup and closes when it goes.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// Touch events on the content view close the popup; returning false lets the touched child
		// still handle the event.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (editPopWindow.isShowing()) {
					editPopWindow.dismiss();
				}
				return false;
			}
		});
		editPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.e("", "onDismiss");
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
		// The text is cleared each time so a reused popup never shows the last message.
		editPopWindow.editText.setText("");
		editPopWindow.showAtLocation((View) findViewById(R.id.new_tuceng), Gravity.BOTTOM, 0, 0);
	}
	private void initRecorder(){

		// If storage is not mounted, SDPathDir keeps its earlier value, possibly null;
		// File.createTempFile with a null directory uses the system temporary directory.
		boolean isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isSDCardExit){
			SDPathDir = Environment.getExternalStorageDirectory();
		} else {
			showToast("SD卡未挂载");
		}

		extAudioRecorder = ExtAudioRecorder.getInstanse(false); 

		//创建语音文件临时文件。 
		try {  
			tempFile = File.createTempFile("record_", ".wav", SDPathDir);  
		} catch (IOException e) {  
			e.printStackTrace();  
		}  
		// Each recording goes to a new temp file named like record_*.wav, and goToSelectTime hands
		// this same tempFile to the send-time popup.
		extAudioRecorder.setOutputFile(tempFile.getAbsolutePath());  
		extAudioRecorder.prepare();  
		extAudioRecorder.start();  
	}
	private File tempFile = null;
	private GoodsEditPopWindow editPopWindow = null;
	private SelectSendTimePopupWindow selectTimePopupWindow = null;
	/**
	 * AudioManager callback; it sets the same recording flag and view as runnable_edit.
	 */
	@Override
	public void wellPrepared() {
		//显示录音的界面
		isRecording = true;
		showRecordingView();
	}
	/**
	 * Builds the recording overlay: the view is inflated once and re-added to goods_voice_rv each
	 * time, which works because goToSelectTime removes all views from it after a recording.
	 */
	private void showRecordingView(){

		if(voiceView==null){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			voiceView = inflater.inflate(R.layout.pop_goods_voice, null);
		}
		WaveView view = (WaveView) voiceView.findViewById(R.id.waveView);
		goods_voice_rv.addView(voiceView);
		// The timer text is mm:ss, each part two digits: voiceTime 75 gives 75/60 = 1 and 75%60 =
		// 15, shown as "01:15".
		final DecimalFormat df = new DecimalFormat("00");
		final TextView goods_voice_second_tv = (TextView) voiceView.findViewById(R.id.goods_voice_second_tv);
		goods_voice_second_tv.setText("00"+":"+"00");
		voiceTime = 0;

		// showRecordingView runs on the main thread, so this handler updates the label on the UI
		// thread while the ticking happens on a worker thread.
		final Handler voiceHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{

				super.handleMessage(msg);
				switch (msg.what)
				{
				case 0:

					voiceTime++;
					goods_voice_second_tv.setText(df.format(voiceTime/60) + ":"+ df.format(voiceTime%60));
					break;
				}
			}
		};

		new Thread(new Runnable()
		{
			public void run()
			{

				// Reads isRecording from the worker thread; after ACTION_UP clears it, the loop
				// ends once the current one-second sleep finishes, so at most one more tick is
				// sent.
				while (voiceView.getVisibility()== View.VISIBLE&& isRecording)
				{
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					Message msg = Message.obtain();
					msg.what = 0;
					voiceHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	private View voiceView ;
	ExtAudioRecorder extAudioRecorder;  
	private File SDPathDir; 
	/**
	 * True from the start of recording until ACTION_UP; it is the flag that sends ACTION_UP down
	 * the voice path.
	 */
	private boolean isRecording = false ;
	private boolean isTouching = false ;
	private boolean isRecodCancel = false ;
	/**
	 * Seconds counted by the recording timer; reset to 0 each time the overlay is shown.
	 */
	private int voiceTime = 0 ;
	private RelativeLayout goods_voice_rv;
	/**每次按下只提示一次未添加收货地址*/
	private boolean startPress = false ;
	/** 进入选择发送时间的界面*/
	@Override
	public void goToSelectTime(String text) {
		// Sends either text or voice on to scheduling: a non-empty text means the edit popup
		// called in and must be closed, while empty means a recording, so the recording overlay is
		// cleared and tempFile is passed on. text must not be null. A new popup is built on each
		// call.
		selectTimePopupWindow = new SelectSendTimePopupWindow(AssortMentActivity.this);
		selectTimePopupWindow.closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(selectTimePopupWindow.isShowing()){
					selectTimePopupWindow.dismiss();
				}
			}
		});
		if(!text.equals("")){//显示的是文本
			//此时就可以销毁文本输入的界面
			editPopWindow.dismiss();//销毁文本编辑的功能
			selectTimePopupWindow.setGoodsTextShow(text);
		}else{//显示的是语音
			goods_voice_rv.removeAllViews();
			selectTimePopupWindow.setGoodsVoiceShow(tempFile);
		}
		selectTimePopupWindow.showAtLocation((View) findViewById(R.id.new_tuceng), Gravity.BOTTOM,0,0);
		selectTimePopupWindow.setAnimationStyle(R.style.anim_pop_set_send_time);
	}
	/**
	 * Dismissal and the success toast go through the handler, which checks isShowing again before
	 * dismissing on the UI thread.
	 */
	@Override
	public void closeSendTimePop() {
		if(selectTimePopupWindow.isShowing()){
			LogUtils.e("resultdddddddddd");
			Message message=Message.obtain(); 
			message.what = SHUTSENDTIMEPOP;
			handler.sendMessage(message);
		}
	}
	@Override
	protected void BaseOnClick(View view) {

	}
	private List<RadioButton> radioButtons = new ArrayList<RadioButton>();
	/**
	 * Runs the network-only calls (badge reset and version check) only when isNet reports a
	 * connection, then applies the flag extra to choose the starting tab. That switch skips the
	 * login check that the radio listener performs.
	 */
	@Override
	protected void startActivity() {
		LogUtils.e("ceshi 111111111111");
		if(isNet(mContext)){
			QINGKONG();
			upDateVersion();
		}
		String flag = getIntent().getStringExtra("flag");
		LogUtils.e("flag" + flag);
		if(flag!=null){
			switch (flag) {
			case "0":
				btn_assortment.setChecked(true);
				mTabHost.setCurrentTabByTag(tabs[0]);
				main_check_radio_num=0;
				break;
			case "2":
				LogUtils.e("flag" + flag);
				btn_shoppingCar.setChecked(true);
				mTabHost.setCurrentTabByTag(tabs[2]);
				main_check_radio_num=2;
			break;
			case "3":
				btn_personCenter.setChecked(true);
				mTabHost.setCurrentTabByTag(tabs[3]);
				main_check_radio_num=3;
			default:
				break;
			}
		}

		// The splash image stays up for 2000 ms before the running rabbit replaces it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dengdai_imaImageView.setVisibility(View.GONE);
				rabbit_run_rv.setVisibility(View.VISIBLE);
			}
		}, 2000);

		//信鸽推送
		// 监听注册的结果
		XGPushManager.registerPush(this);
		// The push library calls this back with the registration token or an error code; both are
		// only logged.
		XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {

				LogUtils.e("===================register ok, token - " + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				LogUtils.e("===============register failed, code - " + errCode + " message - " + msg);
			}

		});
		// Notifications built from this use the rabbit icon, the alarm ringtone, vibration, and
		// cannot be swiped away; they are registered under builder id 2.
		XGBasicPushNotificationBuilder build = new XGBasicPushNotificationBuilder();
		build.setIcon(R.drawable.rabbit2) // 设置状态栏的通知小图标
		.setNotificationLargeIcon(R.drawable.rabbit2)// 设置通知栏大图标
		.setSound(RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM)) // 设置声音
		.setDefaults(Notification.DEFAULT_VIBRATE)	// 设置震动
		.setFlags(Notification.FLAG_NO_CLEAR);
		XGPushManager.setPushNotificationBuilder(this, 2, build);
		XGPushManager.registerPush(this);

		// A non-empty picurlString extra loads a remote splash image; null or empty falls back to
		// the bundled drawable.
		if(getIntent().getStringExtra("picurlString") !=null ){
			if(!getIntent().getStringExtra("picurlString").equals("")){
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				bitmapUtils.display(dengdai_imaImageView,getIntent().getStringExtra("picurlString"));
				dengdai_imaImageView.setVisibility(View.VISIBLE);
			}else{
				dengdai_imaImageView.setVisibility(View.VISIBLE);
				Drawable bitmap_dengdai = getResources().getDrawable(R.drawable.new_dengdai_image);
				dengdai_imaImageView.setBackground(bitmap_dengdai);
			}
		}else{
			dengdai_imaImageView.setVisibility(View.VISIBLE);
			Drawable bitmap_dengdai = getResources().getDrawable(R.drawable.new_dengdai_image);
			dengdai_imaImageView.setBackground(bitmap_dengdai);
		}

		// The coach overlay shows until it is tapped once; the tap writes "false" under "isfirst"
		// in the "onetuceng" prefs, which isFirstEnter checks.
		boolean mFirst = isFirstEnter(AssortMentActivity.this, AssortMentActivity.this.getClass().getName());
		if(mFirst){
			tuceng.setVisibility(View.VISIBLE);
			tuceng.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tuceng.setVisibility(View.GONE);
					SharedPreferences settings = AssortMentActivity.this.getSharedPreferences("onetuceng", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("isfirst", "false");
					editor.commit();
				}
			});
		}


		//初始化录音
		if(mAudioManager==null){
			// A singleton that is only fetched and wired up once, while the field is still null.
			mAudioManager = AudioManager.getInstance();
			mAudioManager.setOnAudioStageListener(this);
		}

		// Paired with unregisterReceiver in onDestroy, so the receiver is live for the whole life
		// of the activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("addshoppingcar");
		registerReceiver(receiver , filter);

	}
	@Override
	protected void onStart() {
		super.onStart();
		LogUtils.e("==========生命周期onStart");
	}

	/**根据新传入的flag切换页面*/
	@Override
	protected void onNewIntent(Intent intent) {
		// performClick checks the radio button, which fires the group listener, so these switches
		// still go through the login check; flag "2" targets the cart button and flag "3" targets
		// the assortment button.
		super.onNewIntent(intent);
		if("2".equals(intent.getStringExtra("flag"))){
			btn_shoppingCar.performClick();
		}else if("3".equals(intent.getStringExtra("flag"))){
			btn_assortment.performClick();
		}
	}
	@Override
	protected void onResume() {
		// The cart count is fetched again on every resume on a worker thread, then handed to the
		// handler as GETSHOPPINGCARNUM.
		super.onResume();

		
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				String buycarnum = appClient.getbuynum();
				Message msg = Message.obtain();
				Log.e("onresume", "buycarnum:" + buycarnum);
				msg.obj = buycarnum;
				msg.what = GETSHOPPINGCARNUM;
				handler.sendMessage(msg);

			}
		}).start();
	}
	
	@Override
	protected void onDestroy(){
		// Resets shared BaseApplication statics as the activity ends; the receiver is unregistered
		// before super.onDestroy.
		BaseApplication.YUYIN=0;
		unregisterReceiver(receiver);
		super.onDestroy();
		BaseApplication.checkedNum = 1;
		BaseApplication.i = 0 ;
		LogUtils.e("=======================运行了destory=================");
	}
	public static int index = 1;
	/**type   0  首页   2  购物车    3  个人中心*/
	private void showDialog(final String flag) {
		// One dialog serves every flag, so each call first stores the flag that the confirm button
		// will pass to LoginActivity.
		loginFlag = flag; // 对话框只创建一次，确定按钮读取最近一次的 flag
		if(dialog==null){
			dialog = new GoToLoginDialog(this);
			dialog.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss(); 
					// Cancelling re-checks the button of the tab that is really shown, undoing the
					// check on the button that led to the dialog.
					for(int i = 0 ; i<radioButtons.size() ;i++){
						if(i==main_check_radio_num){
							radioButtons.get(i).setChecked(true);
						}else {
							radioButtons.get(i).setChecked(false);
						}
					}
				}
			});

			// Confirming opens login with flag and from=main and finishes this activity, so the
			// main screen is rebuilt after login.
			dialog.findViewById(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(AssortMentActivity.this, LoginActivity.class);
					intent.putExtra("flag", loginFlag);
					intent.putExtra("from", "main");
					startActivity(intent);
					finish();

				}
			});
		}
		dialog.show();
	}
	private AnimationDrawable animationDrawable;
	private GoToLoginDialog dialog = null;
	private String loginFlag;
	private long firstime = 0;

	/**
	 * Stores the remember-login choice as "cb" in the "login" prefs; commit writes synchronously.
	 */
	public void remeberLogin(boolean flag) {
		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("cb", flag);
		edit.commit();
	}

	//先判断程序是否第一次运行 
	private boolean isFirstEnter(Context context, String className){ 

		// Null context or an empty class name count as not first; otherwise the context and class
		// name play no further part.
		if(context == null || className == null || "".equalsIgnoreCase(className))
			return false; 
		String mResultStr = getSharedPreferences("onetuceng",Context.MODE_PRIVATE).getString("isfirst", "");

		// A missing key gives "", so a fresh install counts as first until the overlay tap stores
		// "false".
		return (!mResultStr.equalsIgnoreCase("false"));
	}


	/**
	 * Fetches config on a worker thread: data.umeng.android.key becomes the analytics app key, and
	 * data.version.android supplies version, switch and url. getString throws JSONException for
	 * any missing key and the catch only logs it, so a response without data skips everything.
	 */
	@SuppressLint("HandlerLeak")
	/**获取友盟key和更新的版本号*/
	protected void upDateVersion() {
		LogUtils.e("====执行了更新访问接口方法");
		new Thread(new Runnable() {

			@SuppressLint("InlinedApi")
			@Override
			public void run() {

				//接口
				String url  = Contacts.HOST + "/interface/index.php?act=base&op=config";

				LogUtils.e("========打印更新的链接:" +url);

				AppClient appClient = new AppClient();
				String pp = appClient.post(url,new ArrayList<>());

				try {
					JSONObject jsonObject = new JSONObject(pp);
					String error = jsonObject.getString("error");
					String message = jsonObject.getString("message");
					JSONObject datas = new JSONObject(jsonObject.getString("data"));

					if(Integer.parseInt(error)==0){//查询成功

						Log.e(TAG,"message:" + message);

						JSONObject umengString = new JSONObject(datas.getString("umeng"));
						JSONObject umengInfo = new JSONObject(umengString.getString("android"));
						umengKey = umengInfo.getString("key");
						AnalyticsConfig.setAppkey(AssortMentActivity.this,umengKey);
						
						Log.e(TAG, "umengKey:" + umengKey);
						
						JSONObject versionString = new JSONObject(datas.getString("version"));
						JSONObject versionInfo = new JSONObject(versionString.getString("android"));
						version = versionInfo.getString("version");
						String isForcedUpDateString = versionInfo.getString("switch");
						// optString returns "" when url is absent, unlike getString.
						String download = versionInfo.optString("url");
						
						if(Integer.parseInt(isForcedUpDateString)==1){
							isForcedUpdate = true ;
						}
						Log.e(TAG, "versionKey:" + version);
						Log.e(TAG, "download:" + download);
						// The update dialog only appears when switch is 1 and VersionCheck reports
						// a newer version, so isForcedUpdate is always true when UpdateManager is
						// built here; it is posted to the handler because it touches the UI.
						if(Integer.parseInt(isForcedUpDateString)==1 &&VersionCheck.isUpDate(version) ){// 需要更新
							handler.post(new Runnable() {
								@Override
								public void run() {
									PromptManager.closeProgressDialog();
									UpdateManager mUpdateManager = new UpdateManager(AssortMentActivity.this,isForcedUpdate);
									mUpdateManager.checkUpdateInfo(download,version);
								}
							});
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private String umengKey = "";
	String version = "0";
	private boolean isForcedUpdate =false;
	private AudioManager mAudioManager = null;
	
	/**
	 * Posts member_id to the updatenum endpoint with xUtils' async HttpUtils; both outcomes are
	 * only logged.
	 */
	protected void QINGKONG() {// 取消消息的角标
		LogUtils.e("====执行了取消首页数字角标方法");
		HttpUtils http = new HttpUtils();
		// 接口

		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", BaseApplication.member_id);
		String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=updatenum";

		LogUtils.e("========打印执行了取消首页数字角标的链接:" + url);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					public void onFailure(HttpException arg0, String arg1) {
						LogUtils.e("=======执行了取消首页数字角标不成功");
					}

					public void onSuccess(ResponseInfo<String> resInfo) {
						LogUtils.e("=======执行了取消首页数字角标成功打印："
								+ resInfo.result);
					}
				});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(editPopWindow!=null){
				if(editPopWindow.isShowing()){
					editPopWindow.dismiss();
					return true;
				}else{
					long secondtime = System.currentTimeMillis();
					if(secondtime-firstime>3000){
						Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
						firstime = System.currentTimeMillis();
						return true;
					}else{
						finish();
					}
				}

			}else{
				long secondtime = System.currentTimeMillis();
				if(secondtime-firstime>3000){
					Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
					firstime = System.currentTimeMillis();
					return true;
				}else{
					finish();
				}
			}
		}



		return super.onKeyDown(keyCode, event);

	}
	/**获取购物车数量用的广播接收者*/
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("addshoppingcar")){
				String numText = main_shoppingcar_num.getText().toString();
				int buycarnum = numText.equals("99+") ? 100 : Integer.parseInt(numText);
				
				LogUtils.e("buycarnum"+"  re"+buycarnum);
				boolean isAdd = intent.getBooleanExtra("addGood", true);
				if(isAdd){
					main_shoppingcar_num.setVisibility(View.VISIBLE);
					buycarnum++;
					if(buycarnum>=100){
						main_shoppingcar_num.setText("99+");
					}else if(buycarnum > 0){
						main_shoppingcar_num.setText(buycarnum+"");
					}
				}
				else{
					buycarnum--;
					if(buycarnum > 0 && buycarnum < 100){
						main_shoppingcar_num.setText(buycarnum+"");
					}else if(buycarnum<=0){
						main_shoppingcar_num.setVisibility(View.GONE);
						main_shoppingcar_num.setText("0");
					}
				}


			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.e("ceshi main 11  "+requestCode);
		if(requestCode == GOTOLOGIN){
			String  intentflag = data.getStringExtra("flag");
			LogUtils.e("ceshi main flag  "+intentflag);
			mTabHost.setCurrentTabByTag(tabs[2]);
			main_check_radio_num = 2;
			LogUtils.e("ceshi main nimei  "+intentflag);
		}
	}
}
