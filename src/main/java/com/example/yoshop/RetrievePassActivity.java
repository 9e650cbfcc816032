/*
 * Runs a password-reset screen where the user enters a phone number, asks for a verification code,
 * then submits the code with a new password. getCode posts the phone number on a worker thread. On
 * a "Success" reply it keeps the returned sck value and starts a 60-second MyCount countdown on
 * the main thread. register later sends the phone, the MD5-hashed password, the code and that sck
 * on another worker thread. On success it stores the returned member fields in BaseApplication
 * statics and opens AssortMentActivity.
 */
package com.example.yoshop;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.activity.AssortMentActivity;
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

public class RetrievePassActivity extends BaseActivity{
	private TextView mTextView_cancle ;
	private EditText etPhone ;
	private EditText etCode ;
	private EditText etPassword ;
	private TextView tvGetCode ;
	private TextView tvRegister ;
	private ImageView imgPassword ;
	private boolean isvisable = false;
	/**
	 * Stays empty until a code request succeeds, and register sends whatever it holds at that
	 * moment.
	 */
	private String sck = "";
	private MyCount mc;	
	private Handler handler = new Handler();
	/**
	 * True from the start of a countdown until MyCount.onFinish; while it is set, the phone
	 * watcher leaves the code button alone.
	 */
	private boolean isWait = false ;

	@Override
	protected int setContentView() {
		return R.layout.activity_retrieve_pass ;
	}

	@Override
	protected void findView() {
		mTextView_cancle = (TextView)findViewById(R.id.register_cancle) ;
		etPhone = (EditText)findViewById(R.id.et_phone);
		etCode = (EditText)findViewById(R.id.et_code);
		etPassword = (EditText)findViewById(R.id.et_password);
		// Starts masked, which matches isvisable being false.
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		tvGetCode= (TextView)findViewById(R.id.tv_get_code);
		tvRegister= (TextView)findViewById(R.id.tv_register) ;
		imgPassword = (ImageView)findViewById(R.id.img_password);
		
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// During a countdown the timer owns the button's enabled state and background, so
				// edits to the phone number do not re-enable it early.
				if(!isWait){
					// For example, a "1" followed by ten digits enables the button, while ten
					// digits or a leading "2" disables it.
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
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
		imgPassword.setOnClickListener(this);
        // Blocks typed spaces in the password field; see filter below.
        etPassword.setFilters(new InputFilter[] {filter});//关键，添加输入的过滤器
	}
	
	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()){
		case R.id.register_cancle :
			finish();
			break ;
		case R.id.tv_get_code:
			getCode();
			break;
		case R.id.img_password:
			// Flips between the masked and plain transformation and swaps the eye icon to match.
			if(isvisable){
				isvisable = false ;
				imgPassword.setImageResource(R.drawable.icon_password_close);
				etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				isvisable = true ;
				imgPassword.setImageResource(R.drawable.icon_password_open);
				etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			break ;
		case R.id.tv_register:
			register();
			break ;
		}
	}	
	@Override
	protected void startActivity() {		
	}
	
	private void getCode(){
		String strPhone = etPhone.getText().toString();
		
		if(strPhone.isEmpty()){
			Toast.makeText(this, "请输入手机号！", Toast.LENGTH_SHORT).show();
		} else if (this.isNet(this)) {
			// The network call runs off the main thread, and every UI change from it goes back
			// through handler.post or runOnUiThread.
			new Thread(new Runnable() {				
				public void run() {
					//耗时间操作
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("phone", strPhone));
					params.add(new BasicNameValuePair("client", "android"));
					HttpPost httpPost = new HttpPost(Contacts.HOST + "/mobile/index.php?act=login&op=phone");
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
						HttpClient client = new DefaultHttpClient();
						HttpResponse response = client.execute(httpPost);
						//响应行
						if (response.getStatusLine().getStatusCode() == 200) {
							//响应体
				        	String result = EntityUtils.toString(response.getEntity());
				        	System.out.println("获取验证码。。。。"+result);
				        	// 解析返回的JSON字符串 
				            JSONObject resultJson = new JSONObject(result);			            				           
				            // "datas" is read as a string and parsed again as its own JSON object.
				            String datas = resultJson.getString("datas");
				            JSONObject datasJson = new JSONObject(datas);
				            String statu = datasJson.getString("result");
				            // Only an exact "Success" starts the countdown; a non-200 status ends
				            // silently with no toast.
				            if(statu.equals("Success")){
				            	sck=datasJson.getString("sck");
				            	// 开一个异步回调函数
			            		handler.post(new Runnable() {
			            			public void run() {
			            				// 倒计时60秒
			            				mc = new MyCount(60000,1000);
			            				mc.start();
			            				isWait = true ;
			            			}
			            		});				            			            	
				            }else{					            	
				            	runOnUiThread(new Runnable() {
				            		@Override
				            		public void run() {
				            			showToast("手机号码有误！");
				            		}
				            	});
					    	}
			        	}
					}catch (Exception e){
						// Any failure, including a missing JSON key, is only printed, and the user
						// sees nothing.
						e.printStackTrace();;
					}				
				}
			}).start();
		} else {
			showToast("无网络连接");
		}
	}
	
	private void register(){
		final String code = etCode.getText().toString();
		final String phone = etPhone.getText().toString();
		final String password = etPassword.getText().toString();
		// The fields are checked in order, and only the first empty one gets a toast.
		if(phone.equalsIgnoreCase("")){
			showToast("手机号为空！");
		}else if(code.equalsIgnoreCase("")){
			showToast("验证码为空！");
		}else if(password.equalsIgnoreCase("")){
			showToast("密码为空！");
		}else if(isNet(mContext)){
			new Thread(new Runnable() {				
				public void run() {					
					String code = etCode.getText().toString();
					String url = Contacts.HOST + "/interface/index.php?act=member&op=forgetpassword" ;
					HashMap<String, String> params = new HashMap<String, String>();
					// Only the MD5 hex of the password goes into the request.
					String strPw = getMd5Value(password);
					params.put("member_name", phone);
					params.put("password", strPw);
					params.put("captcha", code);
					params.put("sck", sck);
					String result = new HttpClientUtil().sendPost(url, params);
					Log.e("result", result);
					//成功之后，需要将返回的用户信息保存起来。
					JSONObject json;
					try {
						json = new JSONObject(result);
						// error is compared as the string "0", not as a number.
						if (json.getString("error").equalsIgnoreCase("0")) {
							JSONObject jsonObject = json.getJSONObject("data");
							BaseApplication.member_id = jsonObject.getString("member_id");
							BaseApplication.member_name = jsonObject.getString("member_name");
							BaseApplication.key = jsonObject.getString("key");
							Intent intent = new Intent(RetrievePassActivity.this , AssortMentActivity.class) ;
							// CLEAR_TOP removes activities above AssortMentActivity if it is
							// already on the stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
							startActivity(intent);
						}else{
							// Concatenating with "" turns a non-string message value into text; a
							// missing key throws and is caught below.
							final String message = json.get("message")+"";
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showToast(message);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();			
		}else{
			showToast("无网络连接");
		}
	}
	
	 // 写一个判断手机号码是否正确的方法 
    public static boolean isMobileNO(String mobiles) { 
    	// matches() must cover the whole string, so only 11-character numbers pass: a "1" followed
    	// by exactly ten digits.
    	String telRegex = "[1]\\d{10}"; 
        if (TextUtils.isEmpty(mobiles))
            return false;
        else return mobiles.matches(telRegex);
    }
    
    // 以下为  MD5 加密类
    public static String getMd5Value(String sSecret) { 
        try { 
            MessageDigest bmd5 = MessageDigest.getInstance("MD5"); 
            bmd5.update(sSecret.getBytes()); 
            int i; 
            StringBuffer buf = new StringBuffer(); 
            byte[] b = bmd5.digest();// 加密 
           // Each digest byte becomes two hex characters. A byte of -1 gives -1+256=255, shown as
           // "ff", and a byte of 10 is padded to "0a", so 16 bytes always give 32 characters.
           for (int offset = 0; offset < b.length; offset++) { 
               i = b[offset]; 
                if (i < 0) 
                    i += 256; 
                if (i < 16) 
                    buf.append("0"); 
                buf.append(Integer.toHexString(i)); 
            } 
             return buf.toString(); 
        } catch (NoSuchAlgorithmException e) { 
            e.printStackTrace(); 
            // If no MD5 provider exists, an empty string is returned and would be sent as the
            // password.
            return ""; 
        } 
    }
  
    /**
	 * 继承 CountDownTimer 防范
	 * 重写 父类的方法 onTick() 、 onFinish()
	 *
	 */
	class MyCount extends CountDownTimer{		
		/**
		 * getCode builds this with 60000 and 1000, so onTick runs about once per second for one
		 * minute.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			// 参数millisInFuture表示以毫秒为单位 倒计时的总数
			//例如 millisInFuture=1000 表示1秒
			// 参数countDownInterval表示 间隔 多少毫秒 调用一次 onTick()
			//例如: countDownInterval =1000; 表示没每1000毫秒调用一次onTick()
			super(millisInFuture, countDownInterval);
		}
		/**
		 * Re-enables the button whatever the phone field now holds, because the watcher only
		 * reacts to later edits.
		 */
		public void onFinish() {
			isWait = false ;
			tvGetCode .setText("重新获取");
			tvGetCode.setBackground(tvGetCode.getResources().getDrawable(R.drawable.border2));
			tvGetCode.setEnabled(true);
			
		}
		public void onTick(long millisUntilFinished) {
			tvGetCode.setEnabled(false);
			tvGetCode.setBackground(tvGetCode.getResources().getDrawable(R.drawable.border3));
			// Integer division drops the remainder, so 45300 ms remaining shows as 45.
			tvGetCode.setText(millisUntilFinished/1000+"秒后重发");
		}		
	}

	/**
	 * Removes a change only when the inserted text is exactly one space; returning null keeps any
	 * other input, so a pasted "a b" is accepted whole.
	 */
	private InputFilter filter = new InputFilter() {
		//实现这个方法可以进行输入文本的过滤
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	        //返回空字符串就代表匹配成功
	        if(source.equals(" ")){
	            return "";
	        }
	        //返回null代表不进行过滤
	        return null;
	    }
	};
}
