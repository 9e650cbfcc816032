/*
 * Runs the sign-up screen: phone, verification code, password and recommend-code fields, plus a
 * password-visibility toggle and an agreement checkbox. Typing a phone number enables the code
 * button when the number matches the mobile pattern. Requesting a code posts the phone on a worker
 * thread, stores the returned sck token and starts a 60-second countdown that locks the button.
 * Registering validates the fields, drops sck if the phone changed since the code request, sends
 * an MD5 hash of the password, and on success stores the member id, name and key in
 * BaseApplication before opening AssortMentActivity.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.net.HttpClientUtil;
import com.umeng.socialize.utils.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAcivity extends BaseActivity {

	private TextView mTextView_cancle,tvGetCode,tvRegister;
	private EditText etPhone,etCode,etPassword,etRecommend;
	private ImageView imgCheck,imgPassword;
	/**
	 * True while the password is shown in plain text; the img_password click flips it together
	 * with the transformation method.
	 */
	private boolean isvisable = false;
	/**
	 * Agreement checkbox state; it starts checked, and register() refuses to continue while it is
	 * false.
	 */
	private boolean isCheck = true;
	private MyCount mc;
	/**
	 * Set while the countdown runs so the phone watcher below cannot re-enable the code button
	 * mid-countdown.
	 */
	private boolean isWait = false;
	/**
	 * Token returned by the code request and sent back with the registration; it is set to null
	 * when the phone no longer matches phoneNum.
	 */
	private String sck = "";
	/**
	 * Created with the activity on the main thread, so runnables posted from the request thread
	 * run where views may be touched.
	 */
	private Handler handler = new Handler();
	/**
	 * Phone number used for the most recent code request, compared in register().
	 */
	private String phoneNum = "";
	@Override
	protected int setContentView() {
		return R.layout.register_interface;
	}

	@Override
	protected void findView() {
		mTextView_cancle = (TextView) findViewById(R.id.register_cancle);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etCode = (EditText) findViewById(R.id.et_code);
		etPassword = (EditText) findViewById(R.id.et_password);
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());//将密码隐藏
		etRecommend = (EditText) findViewById(R.id.et_recommend_code);		
		tvGetCode = (TextView) findViewById(R.id.tv_get_code);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		imgCheck = (ImageView) findViewById(R.id.img_check);
		imgPassword = (ImageView) findViewById(R.id.img_password);
		
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example "13812345678" enables the button, while a ten-digit "1381234567"
				// disables it again.
				if(!isWait){
				if(isMobileNO(s.toString())){
					tvGetCode.setBackground(tvGetCode.getResources().getDrawable(R.drawable.border2));
					tvGetCode.setEnabled(true);
				}else{
					tvGetCode.setBackground(tvGetCode.getResources().getDrawable(R.drawable.border3));
					tvGetCode.setEnabled(false);
				}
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

	@Override
	protected void registerListener() {
		mTextView_cancle.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		imgCheck.setOnClickListener(this);
		imgPassword.setOnClickListener(this);
		etPassword.setFilters(new InputFilter[] {filter});
	}
	/**
	 * Rejects an insertion whose source equals a single space; returning null keeps the input as
	 * typed, so a pasted "a b" is accepted whole.
	 */
	private InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
			if(source.equals(" ")){
				return "";
			}
			return null;
		}
	};
	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.register_cancle:
			finish();
			break;
		case R.id.tv_get_code:
			getCode();
			break;
		case R.id.img_password:
			if(isvisable){
				isvisable = false;
				imgPassword.setImageResource(R.drawable.icon_password_close);
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());	
			}else {
				isvisable = true;
				imgPassword.setImageResource(R.drawable.icon_password_open);
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			break;
		case R.id.tv_register:
			register();
			break;
		case R.id.img_check:
			if(isCheck){
				isCheck = false;
				imgCheck.setImageResource(R.drawable.icon_user_check_normal);
			}else {
				isCheck = true;
				imgCheck.setImageResource(R.drawable.icon_user_check_select);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void startActivity() {
		
	}
	private void getCode() {
		final String strPhone = etPhone.getText().toString();	
		phoneNum = strPhone;
		// Only emptiness is checked here; the number itself is sent to the server as typed.
		if(strPhone.isEmpty()){
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		}else {
			if(isNet(this)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Log.e("run", "begin");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					//添加需要post到服务器的参数
					params.add(new BasicNameValuePair("phone", strPhone));
					params.add(new BasicNameValuePair("client", "android"));
					//包装成请求实体对象
					HttpPost httpPost = new HttpPost(Contacts.HOST + "/mobile/index.php?act=login&op=phone");
					try {		
							//设置编码
						httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
							//创建HttpClient对象
							HttpClient mClient = new DefaultHttpClient();
							//执行POST请求，获取响应对象
							HttpResponse response = mClient.execute(httpPost);
							// Non-200 responses are ignored without any message. The body's
							// "datas" value is read as a string and parsed again as JSON to reach
							// "result" and "sck".
							if(response.getStatusLine().getStatusCode()==200){
								String result=EntityUtils.toString(response.getEntity());
								Log.e("run", "end");
								System.out.println("获取验证码。。。。"+result);
								JSONObject jo = new JSONObject(result);
								String datas = jo.getString("datas");
								JSONObject datajo = new JSONObject(datas);
								String str = datajo.getString("result");
								if(str.equals("Success")){
									sck = datajo.getString("sck");
									// The timer is built on the main thread, so its onTick and
									// onFinish callbacks run there and can update tvGetCode.
									handler.post(new Runnable() {		
										@Override
										public void run() {
											mc = new MyCount(60000, 1000);
											mc.start();
											isWait = true;
										}
									});
								}else{
									// The worker thread needs its own Looper for showToast; loop()
									// then keeps this thread processing messages instead of
									// returning.
									Looper.prepare();
									showToast("手机号码有误！");
									Looper.loop();
								}
								
							}
					} catch (Exception e) {
						e.printStackTrace();
					}  
				}
			}).start();
			}else {
				showToast("无网络连接");
			}
		}
	
		
	}
	private void register() {
		final String code = etCode.getText().toString();
		final String phone = etPhone.getText().toString();
		final String from = etRecommend.getText().toString();
		final String password = etPassword.getText().toString();
		// Checks run in this order and only the first failing one shows a toast.
		if(phone.equalsIgnoreCase("")){
			showToast("手机号为空！");
		}else if (code.equalsIgnoreCase("")) {
			showToast("验证码为空！");
		}else if (password.equalsIgnoreCase("")) {
			showToast("密码为空！");
		}else if (!isCheck) {
			showToast("请确认用户协议");
		}else {
			// If the phone was edited after the code was requested, the token is not sent with a
			// different number.
			if(!phone.equals(phoneNum)){
				sck = null;
			}
			if(isNet(mContext)){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String url = Contacts.HOST + "/interface/index.php?act=member&op=register";
						HashMap<String, String> params = new HashMap<String, String>();
						// The password is hashed before being placed in the request, so the plain
						// text never enters params.
						String strPw = getMd5Value(password);
						params.put("member_name", phone);
						params.put("captcha", code);
						params.put("password", strPw);
						params.put("from", from);
						params.put("sck", sck);
						HttpClientUtil mClientUtil = new HttpClientUtil();
						String result = mClientUtil.sendPost(url, params);
						Log.e("result", result);
						Log.e("params", "params  "+params.keySet().toString());
						try {
							JSONObject json = new JSONObject(result);
							// An "error" value of "0" means success; the static BaseApplication
							// fields share the login with other screens, and CLEAR_TOP removes
							// activities above an existing AssortMentActivity.
							if(json.getString("error").equalsIgnoreCase("0")){
								JSONObject data = json.getJSONObject("data");
								BaseApplication.member_id = data.getString("member_id");
								BaseApplication.member_name = data.getString("member_name");
								BaseApplication.key = data.getString("key");
								Intent intent = new Intent(RegisterAcivity.this,AssortMentActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}else{
								Looper.prepare();	
								showToast(json.getString("message"));
								Looper.loop();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					
				}
				}).start();
				
			}else {
				showToast("无网络连接");
			}
		}
		
		
	}
	/**
	 * Inner class so its callbacks can read and write isWait and tvGetCode in the activity.
	 */
	class MyCount extends CountDownTimer{

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clearing isWait lets the phone watcher control the button again after the countdown
			// ends.
			isWait = false;
			tvGetCode.setText("重新获取");
			tvGetCode.setBackground(tvGetCode.getResources().getDrawable(R.drawable.border2));
			tvGetCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetCode.setEnabled(false);
			tvGetCode.setBackground(tvGetCode.getResources().getDrawable(R.drawable.border3));
			// Integer division gives whole seconds: 59999 ms remaining shows 59.
			tvGetCode.setText((millisUntilFinished/1000)+"秒后重发");
		}
		
	}
	/**
	 * Matches a "1" followed by ten digits, eleven in all; matches() needs the whole string, so
	 * "+8613812345678" fails, and null or empty returns false.
	 */
	public static boolean isMobileNO(String mobiles){
		String telRegex = "[1]\\d{10}";
		if (TextUtils.isEmpty(mobiles)) return false;
		else return mobiles.matches(telRegex);
	}
	/**
	 * Builds a lowercase hex MD5 digest; getBytes uses the platform default charset, so non-ASCII
	 * passwords depend on the device encoding.
	 */
	public static String getMd5Value(String sSecret){
        try {
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");
            bmd5.update(sSecret.getBytes());
            int i;
            StringBuffer buf = new StringBuffer();
            byte[] b = bmd5.digest();
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so adding 256 maps them to 0..255: byte -1 becomes 255 and
                // prints "ff", and byte 10 is padded to "0a", giving 32 characters in all.
                i = b[offset];
                if(i<0){
                    i+=256;
                }
                if(i<16){
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable; callers then send an empty string.
        return "";
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}
}
