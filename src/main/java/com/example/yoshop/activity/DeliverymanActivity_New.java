/*
 * Hosts the delivery worker's order screens. Three radio buttons each swap in one order-list
 * fragment and recolor themselves so the chosen tab is red with white text. findView also prepares
 * text-to-speech: it asks the system to check voice data, creates a Chinese-locale engine kept in
 * a static field, and logs the system stream volume. The exit text opens a confirmation dialog
 * whose yes button calls Zhuxiao. Zhuxiao posts a logout, clears the login fields in
 * BaseApplication, unregisters push and returns to LoginActivity. onPause stops speech and
 * onDestroy shuts the engine down.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.fragment.DE_FinishordelFragment;
import com.example.yoshop.fragment.DE_HaveorderFragment;
import com.example.yoshop.fragment.DE_NOordelFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.Locale;

/**
 * 送货员
 */
public class DeliverymanActivity_New extends BaseActivity implements
		XListView.IXListViewListener {

	private RadioButton deliveryman_noorder, deliveryman_haveoreder,
			deliveryman_havefinish;
	/**
	 * These are public static and assigned in findView, so other classes can reach the two count
	 * views without a reference to this activity.
	 */
	public static TextView NO_num, HAVE_num; // 待送货 ==== 已接单 数量
	private FragmentTransaction ft;
	private FragmentManager fm;
	TextView tuichu_tv; // 退出按钮
	private TextView textViewdsf;

	/**
	 * A single static engine, stopped in onPause and shut down in onDestroy.
	 */
	public static TextToSpeech mTts; // 语音
	public AudioManager mAudioManager;
	/**
	 * Static reference to this activity, assigned in findView.
	 */
	public static Activity instance_finishi;
	public Dialog mDialog; // 进度
	public Toast toast; // 弹出框
	/**
	 * 检查TTS数据的请求码
	 */
	private static final int REQ_TTS_STATUS_CHECK = 0;

	public static void main(String[] args) {

	}

	@Override
	protected int setContentView() {
		return R.layout.new_deliveryman_songhuo;
	}

	@Override
	protected void findView() {
		instance_finishi = this;
		NO_num = (TextView) findViewById(R.id.chulizhong_num); // 待送货
		HAVE_num = (TextView) findViewById(R.id.chulizhong_num2); // 已接单
		deliveryman_noorder = (RadioButton) findViewById(R.id.deliveryman_noorder); // 待送货
																					// ,待处理
																					// 按钮
		deliveryman_haveoreder = (RadioButton) findViewById(R.id.deliveryman_haveoreder); //已接单,处理中 按钮
		deliveryman_havefinish = (RadioButton) findViewById(R.id.deliveryman_havefinish); //已完成 按钮
		tuichu_tv = (TextView) findViewById(R.id.tuichu_tv);
		toast = new Toast(this);

		// 1.1 检查TTS数据是否安装
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The check result arrives later in onActivityResult, but the engine below is created at
		// once without waiting for it.
		startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);

		// 创建一个TextToSpeech对象
		mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				// The language is set only after a successful init. If Chinese data is missing or
				// unsupported, the engine speaks a fallback word and a long toast reports it.
				if (status == TextToSpeech.SUCCESS) {
					// 判断语言是不是可用
					int result = mTts.setLanguage(Locale.CHINA);
					if (result == TextToSpeech.LANG_MISSING_DATA
							|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
						mTts.speak("sorry", TextToSpeech.QUEUE_FLUSH, null);
						Toast.makeText(DeliverymanActivity_New.this, "暂时不支持的语言", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		// 获取系统stream_system的最大音量值和当前音量值
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The maximum and current volumes are used only for the two log lines below.
		int maxVolue = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		int currentVolue = mAudioManager
				.getStreamVolume(AudioManager.STREAM_SYSTEM);
		Log.e("zdj", "系统最大音量：" + maxVolue);
		Log.e("zdj", "系统此时音量：" + currentVolue);

	}

	@Override
	protected void registerListener() {
		tuichu_tv.setOnClickListener(this);
		deliveryman_noorder.setOnClickListener(this);
		deliveryman_haveoreder.setOnClickListener(this);
		deliveryman_havefinish.setOnClickListener(this);
	}

	@Override
	protected void startActivity() {
		// The screen opens on the accepted-orders fragment, the same one the
		// deliveryman_haveoreder tab shows. It is placed in the activity's root content view.
		fm = getFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(android.R.id.content, new DE_HaveorderFragment());
		ft.commit();
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.tuichu_tv: // 点击退出账号
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出Yoooooo兔");
			builder.setIcon(R.drawable.ico_61);
			builder.setMessage("是否确认退出？");
			builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Logout runs only on yes; choosing no just dismisses the dialog.
					Zhuxiao();
				}
			});
			builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

			break;
		case R.id.deliveryman_noorder: // 待送货 ,待处理 
			// Each tab branch sets all three buttons. The chosen one gets its red drawable and
			// white text, the other two get white drawables and #FF6676 text. A new fragment
			// instance then replaces the content on every click.
			deliveryman_noorder
					.setBackgroundResource(R.drawable.weiwancheng_red);
			deliveryman_haveoreder
					.setBackgroundResource(R.drawable.yijiedan_white);
			deliveryman_havefinish
					.setBackgroundResource(R.drawable.yiwancheng_white);
			deliveryman_noorder.setTextColor(Color.WHITE);
			deliveryman_haveoreder.setTextColor(Color.parseColor("#FF6676"));
			deliveryman_havefinish.setTextColor(Color.parseColor("#FF6676"));
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(android.R.id.content, new DE_NOordelFragment());
			ft.commit();

			break;

		case R.id.deliveryman_haveoreder: //处理中,已接单
			deliveryman_haveoreder
					.setBackgroundResource(R.drawable.yijiedan_red);
			deliveryman_haveoreder.setTextColor(Color.parseColor("#ffffff"));
			deliveryman_noorder.setBackgroundResource(R.drawable.weiwancheng_white);
			deliveryman_noorder.setTextColor(Color.parseColor("#FF6676"));
			deliveryman_havefinish.setBackgroundResource(R.drawable.yiwancheng_white);
			deliveryman_havefinish.setTextColor(Color.parseColor("#FF6676"));
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(android.R.id.content, new DE_HaveorderFragment());
			ft.commit();

			break;
		case R.id.deliveryman_havefinish: // 已完成 按钮
			deliveryman_havefinish.setTextColor(Color.parseColor("#ffffff"));
			deliveryman_haveoreder.setTextColor(Color.parseColor("#FF6676"));
			deliveryman_noorder.setTextColor(Color.parseColor("#FF6676"));
			deliveryman_havefinish
					.setBackgroundResource(R.drawable.yiwancheng_red);
			deliveryman_haveoreder
					.setBackgroundResource(R.drawable.yijiedan_white);
			deliveryman_noorder
					.setBackgroundResource(R.drawable.weiwancheng_white);
			fm = getFragmentManager();
			ft = fm.beginTransaction();
			ft.replace(android.R.id.content, new DE_FinishordelFragment());
			ft.commit();
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	// 语音 ====== 1.2 处理TTS数据检查结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the voice-data check started in findView is handled; other request codes do nothing
		// after the super call.
		if (requestCode == REQ_TTS_STATUS_CHECK) {
			switch (resultCode) {
			// 这个返回结果表明TTS Engine可以用
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				try {
					mTts = new TextToSpeech(this, (TextToSpeech.OnInitListener) this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// 需要的语音数据已损坏
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
			// 缺少需要语言的语音数据
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			// 缺少需要语言的发音引擎
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME: {
				// The three voice-data failure codes fall through to this one branch, which sets
				// the shared toast's text.
				try {
					toast.setText("语音数据不可用");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// 其余错误提示
			default: {
				break;
			}
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Releases the text-to-speech engine when the activity is destroyed.
		mTts.shutdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any speech in progress when the activity leaves the foreground; the engine itself
		// stays alive until onDestroy.
		if (mTts != null)
			mTts.stop();
	}

	// 注销接口
	protected void Zhuxiao() {
		LogUtils.e("====执行了注销方法");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// member_id and key are read from BaseApplication here, before onSuccess clears them.
		params.addBodyParameter("member_id", BaseApplication.member_id);
		params.addBodyParameter("key", BaseApplication.key);
		params.addBodyParameter("client", "android");

		String url = Contacts.HOST + "/mobile/index.php?act=logout";
		LogUtils.e("========打印注销的链接:" + url);

		// send returns at once; one of the callbacks below runs when the request completes.
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only a log line is written; the login fields and the screen
						// stay as they are.
						LogUtils.e("=======注销不成功");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						LogUtils.e("=======注销成功打印：" + resInfo.result);
						// The login fields are reset to empty strings, not null, before push is
						// unregistered.
						BaseApplication.key = "";
						BaseApplication.member_id = "";
						BaseApplication.roles = "";
						
						//注销TPush
						XGPushManager.unregisterPush(getApplicationContext());
						Intent it = new Intent(DeliverymanActivity_New.this,
								LoginActivity.class);
						// The exit extra is set to 1 for LoginActivity to read.
						it.putExtra("exit", 1);
						startActivity(it);
						// Called after startActivity, so LoginActivity is launched before the
						// windows close.
						instance.exit(); // 窗口关闭 关闭所有窗口
					}
				});
	}
}
