/*
 * Drives the login screen: password login, plus third-party login through Sina Weibo (Umeng), QQ
 * (Tencent) and WeChat (ShareSDK), whose flows end by posting to the shop server and copying the
 * returned member id, key and roles into BaseApplication's static fields. Network work runs on
 * background threads that report back through the `handler` field: message 0 when roles is "0", 1
 * otherwise, 4 to save and upload a downloaded avatar, and MSG_SET_ALIAS to retry JPush alias
 * setup. ShareSDK callbacks reach the other handleMessage through UIHandler instead. On success
 * the screen routes on by the "flag" extra and re-registers Tencent XG push under the `name` field
 * with a tag chosen by role. One shared progressDialog is opened by the login buttons and
 * dismissed by whichever callback finishes the flow.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.RetrievePassActivity;
import com.example.yoshop.jpush.JPushUtil;
import com.example.yoshop.net.HttpClientUtil;
import com.lidroid.xutils.util.LogUtils;
import com.mob.tools.utils.UIHandler;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
	/**
	 * Codes for the Handler.Callback handleMessage, delivered through UIHandler; they do not reach
	 * the `handler` field, which switches on its own literal codes 0, 1, 3 and 4, so the
	 * overlapping values do not clash.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private static final String SCOPE = "get_user_info, get_simple_userinfo, add_share";
	private static final String TAG = "LoginActivity";
	// 新浪获取头像转换
	Bitmap PICbitmap;
	// 获取新浪名字和头像变量
	String SINApic;
	/**
	 * "0" and the empty string both mean "no value": XiugaiPIC renames with SINAme only after the
	 * Weibo branch stored a screen name, and message 0 uploads the WeChat avatar only after
	 * onComplete stored an icon URL.
	 */
	String SINAme = "0";
	String wxpic = "0";

	private TextView returnpass;
	// 显示进度条
	private AnimationDrawable animationDrawable;
	// 返回按钮
	private ImageView imgBack;
	// 标题logo
	private ImageView mImageView_logo;
	// 注册入口
	private TextView mTextView_register;
	// 登入按钮
	private TextView image_login;
	// qq第三方登入按钮
	private ImageView image_qq;
	// 微信第三方登入登入按钮
	private ImageView image_weixin;
	// 微博第三方登入登入按钮
	private ImageView image_weibo;
	// 输入用户名/输入密码
	private EditText user_name;
	private EditText user_psw;
	// 获取动画效果
	private Animation mAnimation;
 
	// 定义参数传递,登入进度
	String name;
	String psw;
	/**
	 * Set from the "flag" intent extra in startActivity(); message 0 forwards "0", "2" or "3" to
	 * AssortMentActivity and uses any other value, null included, to choose the next screen.
	 */
	private String flag;
	ProgressDialog progressDialog;
	
	// 记录到sp文件中
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor ed;
	private SharedPreferences sp;
	private ImageView imgPassword;

	// 密码是否显示
	private boolean isvisable = false;
	private boolean hasAddress = false;

	/**
	 * Umeng service used only for the Weibo OAuth step and for reading the Weibo profile
	 * afterwards.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");

	// 登录结果处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				progressDialog.dismiss();
				// Example: flag "kuaisu" passes this test and opens QuickBuyActivity; flag null
				// also passes, matches none of the named values and lands in the last else; flag
				// "2" skips to the outer else and is passed along as an extra.
				if (!"0".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
					if ("xianshi".equals(flag)) {
						Intent intent_login = new Intent(LoginActivity.this, AssortMentActivity.class);
						intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_login.putExtra("picurlString", picurlString);
						startActivity(intent_login);
					} else if ("kuaisu".equals(flag)) {
						Intent intent_login = new Intent(LoginActivity.this, QuickBuyActivity.class);
						startActivity(intent_login);
					} else if ("xiangqing".equals(flag)) {
						Intent intent_login = new Intent(LoginActivity.this, ShoplistActivity.class);
						startActivity(intent_login);
					} else if ("xq".equals(flag)) {
						finish();
					} else {
						Intent intent_login = new Intent(LoginActivity.this, AssortMentActivity.class);
						intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_login.putExtra("picurlString", picurlString);
						startActivity(intent_login);
					}
				} else {
					Intent intent = new Intent(LoginActivity.this, AssortMentActivity.class);
					intent.putExtra("flag", flag);
					intent.putExtra("picurlString", picurlString);
					startActivity(intent);
					finish();
				}
				// Runs after both branches, so the login screen closes on every route, including
				// "xq", which only closes it.
				finish();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				// Alias is the member name just stored by the login thread; a timeout result makes
				// mAliasCallback schedule a retry through MSG_SET_ALIAS.
				JPushInterface.setAliasAndTags(getApplicationContext(), BaseApplication.member_name, null,
						mAliasCallback);
				// 微信登录时上传昵称和头像
				if (!wxpic.isEmpty() && !wxpic.equals("0")) {
					new Thread() {
						@Override
						public void run() {
							LogUtils.e("============烦死了打印wxpic=" + wxnameString);
							XiugaiNAME(wxnameString);
						}
					}.start();
					new Thread() {
						@Override
						public void run() {
							LogUtils.e("============烦死了打印wxpic=" + wxpic);
							PICbitmap = getbitmap(wxpic);
							Message msg = new Message();
							msg.obj = PICbitmap;
							// Message 4 brings the bitmap back to the main thread, where it is
							// written to a file before XiugaiPIC uploads it.
							msg.what = 4;
							handler.sendMessage(msg);
						}
					}.start();
				}
				// Clears both role tags and re-registers under the current name before adding the
				// ordinary-user tag; message 1 runs the same sequence but adds "deliveryman".
				XGPushManager.deleteTag(getApplicationContext(), "OrdinaryUsers");
				XGPushManager.deleteTag(getApplicationContext(), "deliveryman");
				XGPushManager.unregisterPush(getApplicationContext());
				XGPushManager.registerPush(getApplicationContext(), name);
				XGPushManager.setTag(getApplicationContext(), "OrdinaryUsers");
			}
				break;
			case 1: {
				progressDialog.dismiss();
				// Unlike message 0, the non-zero role path persists member_id and key to the
				// "loginInfo" file before opening DeliverymanActivity_New.
				SharedPreferences preferences = getSharedPreferences("loginInfo", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putString("member_id", BaseApplication.member_id);
				edit.putString("key", BaseApplication.key);
				edit.commit();
				Intent intent_login = new Intent(LoginActivity.this, DeliverymanActivity_New.class);
				intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent_login);
				finish();
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				XGPushManager.deleteTag(getApplicationContext(), "OrdinaryUsers");
				XGPushManager.deleteTag(getApplicationContext(), "deliveryman");
				XGPushManager.unregisterPush(getApplicationContext());
				XGPushManager.registerPush(getApplicationContext(), name);
				XGPushManager.setTag(getApplicationContext(), "deliveryman");
			}
				break;
			// Reached from the failure path of loginWithPassword; goes to the home screen with the
			// start picture URL without touching push registration.
			case 3: {
				LogUtils.e("====================啊啊啊啊啊啊啊22222222");
				progressDialog.dismiss();
				Intent intent_login = new Intent(LoginActivity.this, AssortMentActivity.class);
				intent_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent_login.putExtra("picurlString", picurlString);
				startActivity(intent_login);
				finish();
			}
				break;
			case 4: {
				// 保存头像到本地后上传
				Bitmap bitmap = (Bitmap) msg.obj;
				// getbitmap returns null when the download or decode fails.
				if (bitmap == null) {
					break;// 头像下载失败，不上传
				}
				try {
					// Overwrites the fixed file touxiang.jpg under ALBUM_PATH, then hands that
					// path to XiugaiPIC, which uploads it on its own thread.
					saveFile(bitmap, "touxiang.jpg");
					String picthing = ALBUM_PATH + "touxiang.jpg";
					XiugaiPIC(picthing);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				break;
			// Posted with a 60 s delay by mAliasCallback on timeout; obj carries the alias, and
			// the retry reuses the same callback, so repeated timeouts keep rescheduling.
			case MSG_SET_ALIAS:
				// 超时后重新设置别名
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null,
						mAliasCallback);
				break;
			default:
				break;
			}
		}
	};
 
	@Override
	protected int setContentView() {
		// 初始化sharesdk
		ShareSDK.initSDK(this);
		return R.layout.login_interface;
	}

	@Override
	protected void onDestroy() {
		// 退出程序时调用
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void findView() {
		returnpass = (TextView) findViewById(R.id.login_pass);
		imgBack = (ImageView) findViewById(R.id.img_back);

		mImageView_logo = (ImageView) findViewById(R.id.login_logo);
		user_name = (EditText) findViewById(R.id.login_et_username);
		user_psw = (EditText) findViewById(R.id.login_et_psw);
		// 密码转换
		user_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());

		// 记住用户名和密码
		getPass(user_name, user_psw);

		mTextView_register = (TextView) findViewById(R.id.login_register_btn);
		image_login = (TextView) findViewById(R.id.login_login_btn);

		image_qq = (ImageView) findViewById(R.id.login_umen_qq);
		image_weibo = (ImageView) findViewById(R.id.login_umen_weibo);

		image_weixin = (ImageView) findViewById(R.id.login_umen_weixin);
		// The three third-party buttons get their listeners here; the other buttons are wired in
		// registerListener.
		image_qq.setOnClickListener(this);
		image_weibo.setOnClickListener(this);
		image_weixin.setOnClickListener(this);
		imgPassword = (ImageView) findViewById(R.id.img_password);
	}

	@Override
	protected void registerListener() {
		returnpass.setOnClickListener(this);
		mTextView_register.setOnClickListener(this);
		image_login.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgPassword.setOnClickListener(this);
		
		/**
		 * 是否记住登入*/
		remeberLogin(true);
	}

	@Override
	protected void BaseOnClick(View v) {
		Intent reIntent = null;
		switch (v.getId()) {
		case R.id.img_back:
			// Only the "from" values "main", "firstpage" and "setting" act; any other value, or no
			// extra, leaves the back button doing nothing; "firstpage" and "setting" also pass
			// flag "0".
			if (getIntent().getStringExtra("from")!=null) {
				String from =getIntent().getStringExtra("from");
				//从main跳转过来返回应该回首页主页面
				if (from.equals("main")) {
					Intent intent = new Intent(LoginActivity.this,AssortMentActivity.class);
					intent.putExtra("picurlString", picurlString);
					startActivity(intent);
					finish();
				}else if(from.equals("firstpage")||from.equals("setting")){
					Intent intent_main = new Intent(LoginActivity.this,AssortMentActivity.class);
					intent_main.putExtra("flag", "0");
					intent_main.putExtra("picurlString", picurlString);
					startActivity(intent_main);
					finish();
				}
			}
			break;
		case R.id.img_password:
			//是否可见密码
			if (isvisable) {
				//改成不可见
				isvisable = false;
				imgPassword.setImageResource(R.drawable.icon_password_close);
				user_psw.setTransformationMethod(PasswordTransformationMethod.getInstance());	
			}else{
				//改成可见
				isvisable = true;
				imgPassword.setImageResource(R.drawable.icon_password_open);
				user_psw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			
			break;
		case R.id.login_register_btn:
			Intent intent_register = new Intent(LoginActivity.this,
					RegisterAcivity.class);
			startActivity(intent_register);
			break;
		case R.id.login_login_btn:
			// 进度条显示开启，登入名字，密码赋值
			progressDialog = ProgressDialog.show(this, "", "");
			progressDialog.setCanceledOnTouchOutside(true);
			// The name field is read again by message 0 and 1 when re-registering XG push.
			name = user_name.getText().toString();
			psw = user_psw.getText().toString();

			// 将账号密码存入dictory文件
			rememberPass(name, psw);

			// 判断是否有网络
			if (isNet(mContext)) {
				// 登入方法
				loginWithPassword(name, psw, mContext, handler);
			} else {
				showToast("无网络连接");
			}

			break;
		case R.id.login_pass:
			reIntent = new Intent(LoginActivity.this,
					RetrievePassActivity.class);
			startActivity(reIntent);
			break;
		case R.id.login_umen_weibo:// 新浪微博第三方
			progressDialog = ProgressDialog.show(this, "", "");
			progressDialog.setCanceledOnTouchOutside(true);
			if (isNet(mContext)) {
				// 新浪微博第三方登陆
				login(SHARE_MEDIA.SINA, 1);
			} else {
				showToast("无网络连接");
			}
			break;
		case R.id.login_umen_qq:
			progressDialog = ProgressDialog.show(this, "", "");
			progressDialog.setCanceledOnTouchOutside(true);
			if (isNet(mContext)) {
				// A new Tencent instance is made per click and kept in mTencent, which
				// BaseUiListener reads to get the token for the profile request.
				mTencent = Tencent.createInstance(APP_ID,
						this.getApplicationContext());
				// .all是获取用户的所有信息
				mTencent.login(this, "all", new BaseUiListener());
			} else {
				showToast("无网络连接");
			}
			break;

		case R.id.login_umen_weixin:
			// 微信分享登录
			progressDialog = ProgressDialog.show(this, "", "");
			progressDialog.setCanceledOnTouchOutside(true);
			if (isNet(mContext)) {
				authorize(new Wechat(this));
			} else {
				showToast("无网络连接");
			}
			break;
		default:
			break;
		}

	}

	// 登入开启线程
	public void loginWithPassword(final String name, final String psw,
			final Context context, final Handler h) {
		// Hashes the password with getMd5Value, moves the first two hex characters to the end,
		// posts it with the username, then parses the reply and signals the passed handler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				@SuppressWarnings("static-access")
				String pws_newString = LoginActivity.getMd5Value(psw);
				// 对加密密码进行切割并且拼接
				String newtwo = pws_newString.substring(0, 2);
				String ther = pws_newString.substring(2);
				String newpswString = ther + newtwo;

				params.add(new BasicNameValuePair("username", name));
				params.add(new BasicNameValuePair("password", newpswString));
				params.add(new BasicNameValuePair("client", "android"));
				String url = Contacts.HOST + "/mobile/index.php?act=login";
				AppClient appClient = new AppClient();
				String post = appClient.post(url, params);
				LogUtils.e("========打印登陆时候的post:" + post);

				try {
					// The "DSF" key in the "is disanfang" file is set to "NO" here and to "YES" by
					// getMessages, marking password versus third-party login.
					String PREFS_NAME = "is disanfang";
					SharedPreferences settings = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editorDSF = settings.edit();
					editorDSF.putString("DSF", "NO");
					editorDSF.commit();

				} catch (Exception e) {

				}

				try {
					// Expected reply: a "datas" object with member_id, member_name, key, roles and
					// address_count; a missing key or unparsable text throws and falls into the
					// catch, which reads datas.error instead.
					JSONObject json = new JSONObject(post);
					JSONObject object = new JSONObject(
							json.getString("datas"));

					BaseApplication.member_id = object.getString("member_id");
					BaseApplication.member_name = object
							.getString("member_name");
					BaseApplication.key = object.getString("key");
					BaseApplication.roles = object.getString("roles");
					// Only ever set to true here; an address_count of "0" leaves the earlier value
					// unchanged.
					if (!object.getString("address_count").equals("0")) {
						BaseApplication.hasAddress = true;
					}

					// roles "0" takes the customer route (message 0); any other value takes the
					// deliveryman route (message 1).
					if (object.getString("roles").equals("0")) {
						h.sendEmptyMessage(0);
					} else {
						h.sendEmptyMessage(1);
					}

					return;

				} catch (Exception e) {
					// 登陆不成功 解析返回的 异常
					try {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						JSONObject json = new JSONObject(post);

						JSONObject object = new JSONObject(
								json.getString("datas"));
						String string = object.getString("error");

						// Toast needs a Looper on the calling thread, so this worker thread
						// prepares one before showing the server's error text.
						Looper.prepare();
						Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
						Looper.loop();
						h.sendEmptyMessage(3);
						LogUtils.e("====================啊啊啊啊啊啊啊");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void startActivity() {
		// Starts fetching the start picture URL asynchronously; if navigation happens before it
		// returns, picurlString is still the empty string.
		getAppPic();
		flag = getIntent().getStringExtra("flag");
		// 记住用户名密码和再次登入
		getLogin();
	}
	
	/**
	 * Stays "" unless the start_app request returns error "0" with a pic that is neither empty nor
	 * "null".
	 */
	String picurlString = "";
	// 返回app图片获取
	private void getAppPic(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=Contacts.HOST + "/interface/index.php?act=adv&op=start_app";
				AppClient appClient = new AppClient();
				try {
					String result = appClient.get(url);
					JSONObject jsonObject = new JSONObject(result);
					String error = jsonObject.getString("error");
					// TextUtils.equals tolerates a null error value instead of throwing.
					if (TextUtils.equals(error, "0")) {
						String urlString = jsonObject.getJSONObject("data")
								.getString("pic");
						if (!urlString.equals("")&&!urlString.equals("null")) {
							picurlString = urlString;
						}
						
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}

	// 新浪微博第三方登入方法主体
	private void login(SHARE_MEDIA platform, final int i) {
		// On a non-empty uid the Weibo flow continues to getUserInfo with the same int argument;
		// cancel, error and an empty uid close the dialog with a toast.
		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权开始", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						String uid = value.getString("uid");
						LogUtils.e("==========UID：" + uid);
						if (!TextUtils.isEmpty(uid)) {
							getUserInfo(platform, i);
						} else {
							Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_LONG).show();
							progressDialog.dismiss();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
				});
	}

	/**
	 * Holds the QQ openid saved by BaseUiListener before it is sent to the server.
	 */
	String openidString;
	// QQ,微信,获取用户信息
	private void getUserInfo(SHARE_MEDIA platform, final int i) {
		mController.getPlatformInfo(LoginActivity.this, platform,
				new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only a 200 status with a non-null map is processed; other results are
						// just logged.
						if (status == 200 && info != null) {
							// 新浪授权方式获取用户信息
							if (i == 1) {
								// Sends the Weibo uid to the server login, stores the screen name
								// for the later nickname upload, and downloads the avatar on a
								// worker thread that posts message 4.
								Object object = info.get("uid");
								getMessages(object.toString());
								LogUtils.e("===========授权微博获取用户信息："
										+ info.toString());
								LogUtils.e("===========授权微博获取名字："
										+ info.get("screen_name"));
								LogUtils.e("===========授权微博获取头像地址："
										+ info.get("profile_image_url"));
								SINApic = info.get("profile_image_url")
										.toString();
								SINAme = info.get("screen_name").toString();

								// 获取第三方账号的头像，并上传给服务器，
								new Thread() {
									public void run() {

										PICbitmap = getbitmap(SINApic);
										Message msg = new Message();
										msg.obj = PICbitmap;
										msg.what = 4;
										handler.sendMessage(msg);

									}
								}.start();

							}

							// 微信授权的方式获取用户信息
							if (i == 2) {
								// The openid entry of the map serves as the account id sent to the
								// server.
								Object object = info.get("openid");
								getMessages(object.toString());
							}
						}

						else {
							LogUtils.e("======返回码" + status);
						}
					}
				});

	}

	// 将用户名和密码存入SharedPreferences
	public void rememberPass(String name, String pass) {
		// Stores the typed name and password in the private "user" file, which getPass reads back
		// when the screen opens.
		SharedPreferences preferences = getSharedPreferences("user",
				MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor edit = preferences.edit();// 获取编辑器
		edit.putString("name", name);
		edit.putString("pass", pass);
		edit.commit(); // 提交修改
	}
	
	// 存用户信息
	public void remLigon(String member_id, String key, String roles) {
		// Writes member_id, key and roles to the private "remLigin" file with a synchronous
		// commit.
		SharedPreferences preferences = getSharedPreferences("remLigin",
				MODE_PRIVATE); // 私有数据
		SharedPreferences.Editor edit = preferences.edit();// 获取编辑器
		edit.putString("member_id", member_id);
		edit.putString("key", key);
		edit.putString("roles", roles);

		edit.commit(); // 提交修改
	}

	// 从dictory文件中获得用户名和密码显示到输入框中
	public void getPass(EditText textname, EditText textpass) {
		SharedPreferences preferences = getSharedPreferences("user",
				MODE_PRIVATE); // 私有数据
		String name = preferences.getString("name", null);
		String pass = preferences.getString("pass", null);
		textname.setText(name);
		textpass.setText(pass);
	}

 

	// 记住登入状态
	public void remeberLogin(boolean flag) {
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("cb", flag);
		ed.commit();
	}

	// 获取登入状态
	public boolean getLogin() {
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// Returns false when remeberLogin has never written the key.
		boolean b = sp.getBoolean("cb", false);
		return b;
	}

	// 第三方登陆上传服务器调用接口
	private void getMessages(final String uid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Weibo, QQ and WeChat logins share this endpoint, sending their uid or openid as
				// udid; the reply has the same shape as password login, but member_name goes into
				// the `name` field used for XG registration and address_count is not read.
				String url = Contacts.HOST + "/mobile/index.php?act=login&op=qqlogin";
				Map<String, String> map = new HashMap<String, String>();
				map.put("udid", uid);
				map.put("client", "android");
				HttpClientUtil client = new HttpClientUtil();
				String sendPost = client.sendPost(url, map);
				System.out.println("sendPost" + sendPost);
				LogUtils.e("======上传服务器注册账号:" + sendPost);

				try {
					String PREFS_NAME = "is disanfang";
					SharedPreferences settings = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					settings.edit();
					SharedPreferences.Editor editorDSF = settings.edit();
					editorDSF.putString("DSF", "YES");
					editorDSF.commit();
					LogUtils.e("=====================是否第三方登录标志位：");

				} catch (Exception e) {
				}
				try {
					JSONObject json = new JSONObject(sendPost);
					JSONObject object = new JSONObject(
							json.getString("datas"));
					BaseApplication.member_id = object.getString("member_id");
					name = object.getString("member_name");
					BaseApplication.key = object.getString("key");
					BaseApplication.roles = object.getString("roles");

					if (object.getString("roles").equals("0")) {

						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);

					}

					return;

				} catch (Exception e) {
					// 登陆不成功 解析返回的 异常
					try {

						JSONObject json = new JSONObject(sendPost);
						JSONObject object = new JSONObject(
								json.getString("datas"));
						final String string = object.getString("error");

						// The error toast is posted to the UI thread because this runs on a worker
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoginActivity.this, string, Toast.LENGTH_SHORT).show();
							}
						});

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}

			}

		}).start();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * 微信第三方登入授权
	 */
	private void authorize(Platform plat) {
		// 前端授权输出用户UID
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only userId is used: it travels as MSG_LOGIN's obj to handleMessage, which passes it to
	 * getMessages; plat and userInfo are ignored.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = userId;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
			break;
		case MSG_LOGIN: {
			LogUtils.e("======微信登录成功！");

			String openid = (String) msg.obj;
			getMessages(openid);

		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
			progressDialog.dismiss();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
			System.out.println("-------MSG_AUTH_ERROR--------");
			progressDialog.dismiss();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
			progressDialog.dismiss();
		}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Only a cancelled user-info request is reported; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
			progressDialog.dismiss();
		}

	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {

			PlatformDb platDB = platform.getDb();// 获取数平台数据DB
			// 通过DB获取各种数据
			platDB.getToken();
			platDB.getUserGender();
			platDB.getUserIcon();
			platDB.getUserId();
			platDB.getUserName();

			LogUtils.e("===========打印微信第三方用户的用户名字="
					+ platDB.getUserName());
			LogUtils.e("===========打印微信第三方用户的用户头像="
					+ platDB.getUserIcon());
			// Stored before login() so message 0 can upload the WeChat nickname and avatar once
			// the server login succeeds.
			wxnameString = platDB.getUserName();
			wxpic = platDB.getUserIcon();
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
			progressDialog.dismiss();

		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		t.printStackTrace();
		progressDialog.dismiss();
	}

	/**
	 * Description: 密码md5加密
	 * 
	 * @param sSecret
	 *            密码
	 * @return String = 加密后密码
	 */
	public static String getMd5Value(String sSecret) {
		try {
			// Turns each digest byte into two lowercase hex digits: byte -1 becomes 255 and "ff",
			// byte 10 becomes "0a", giving 32 characters for 16 bytes; getBytes uses the platform
			// default charset, and a missing MD5 provider yields "".
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(sSecret.getBytes());
			int i;

			StringBuffer buf = new StringBuffer();
			byte[] b = md5.digest();// 加密
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
			// 32位加密
			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return "";
		}

	}

	// 获取用户名字 并上传服务器方法////////////////////////////////////////////////////////
	String wxnameString;

	/**
	 * Posts the nickname with BaseApplication.member_id and key on a worker thread; the reply is
	 * only logged, so failures are silent.
	 */
	private void XiugaiNAME(final String Name) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=edit_nickname";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
				params.add(new BasicNameValuePair("key", BaseApplication.key));
				params.add(new BasicNameValuePair("client", "android"));

				params.add(new BasicNameValuePair("nickname", Name));

				AppClient appClient = new AppClient();
				String result = appClient.post(url, params);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String json = jsonObject.getString("datas");
					LogUtils.e("======修改昵称JSON:" + json);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 上传头像到服务器
	private void XiugaiPIC(final String Pic) {
		// Uploads the one saved file as multipart data with the member credentials; after a
		// parsable reply it also sends the Weibo screen name when one was stored.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=avatar";

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("member_id", BaseApplication.member_id);
				params.put("key", BaseApplication.key);
				params.put("client", "android");

				List<String> pathList = new ArrayList<String>();
				pathList.add(Pic);
				LogUtils.e("=========提交的图片地址：" + Pic);
				HttpClientUtil utils = new HttpClientUtil();
				String result = utils.sendPostImg(url, params, pathList);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String json = jsonObject.getString("datas");
					LogUtils.e("======上传头像接口json：" + json);
					if (!SINAme.isEmpty() && !SINAme.equals("0")) {
						LogUtils.e("============打印一下SINAme：" + SINAme);
						XiugaiNAME(SINAme);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	// 新浪获取头像的用于第三方登入
	public static Bitmap getbitmap(String imageUri) {
		// 显示网络上的图片
		Bitmap bitmap = null;
		try {
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Computed once when the class loads, from the external storage root plus "/download_test/".
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_test/"; // 下载的图片要保存的路径

	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level; the external storage root must already
			// exist.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Written as JPEG at quality 80; flush and close complete the file before XiugaiPIC reads
		// the path.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	// qq登陆
	// 腾讯的id
	private String APP_ID = "YOUR_QQ_APP_ID";
	// 获取用户信息资源对象
	private Tencent mTencent;

	/**
	 * Handles the QQ login result: sends the openid to the server login, then requests the QQ
	 * profile and uploads its nickname and figureurl_qq_2 avatar, the latter through message 4.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			// 用户点击取消登陆
			progressDialog.dismiss();
		}

		@Override
		public void onComplete(Object response) {
			// 用户登陆过后，保存openId值
			try {
				openidString = ((JSONObject) response).getString("openid");
				LogUtils.e("===================啊啊啊啊啊啊啊啊：" + openidString);
				getMessages(openidString);
				progressDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			QQToken qqToken = mTencent.getQQToken();

			UserInfo info = new UserInfo(getApplicationContext(), qqToken);
			info.getUserInfo(new IUiListener() {
				@Override
				public void onError(UiError arg0) {
					progressDialog.dismiss();
				}

				@Override
				public void onComplete(Object arg0) {
					// if 获取数据成功
					LogUtils.e("=================大大大啊大大！！！！" + arg0.toString());
					JSONObject response = (JSONObject) arg0;
					if (response.has("nickname")) {

						try {
							String nicknameString = response
									.getString("nickname");

							XiugaiNAME(nicknameString);
							LogUtils.e("=========打印获取的QQ名字：" + nicknameString);
							try {
								final String picString = response
										.getString("figureurl_qq_2");
								LogUtils.e("=========打印获取的QQ头像地址" + picString);
								new Thread() {
									public void run() {

										PICbitmap = getbitmap(picString);
										Message msg = new Message();
										msg.obj = PICbitmap;
										msg.what = 4;
										handler.sendMessage(msg);

									}
								}.start();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} catch (JSONException e) {
							e.printStackTrace();

						}

					}
				}

				@Override
				public void onCancel() {
					progressDialog.dismiss();
				}
			});
		}

		@Override
		public void onError(UiError arg0) {
			progressDialog.dismiss();
		}

	}

	// JPush 设置别名和标签的回调
	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Code 0 is success; code 6002 is retried after 1000 * 60 ms = 60 s through MSG_SET_ALIAS, but
	 * only while JPushUtil reports a connection; other codes are only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			// 如果code=0代表成功
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
			// code = 6002 超时导致失败
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (JPushUtil.isConnected(getApplicationContext())) {
					handler.sendMessageDelayed(
							handler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;
			// code错误的情况
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}
	};
}
