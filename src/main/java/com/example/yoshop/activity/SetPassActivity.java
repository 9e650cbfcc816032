/*
 * Final step of phone registration or password recovery, where the user enters a new password. It
 * is checked on the device, hashed and sent with the phone, code and sck from the launching
 * intent. The intent's ZHAOHUI_ZHUCE extra chooses which endpoint the OK button posts to; any
 * other value leaves the button without a listener. A background thread makes the request and, on
 * success, stores member_id, key and roles on BaseApplication. It then passes the outcome to the
 * UI-thread handler, which shows a toast and opens AssortMentActivity after success.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.lidroid.xutils.util.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetPassActivity extends BaseActivity {

	private ImageView back;
	private EditText pass;
	private Button btn_ok;
	private String BIAOZHI;
	/**
	 * Server error text that the worker thread writes before sending message 1; the handler shows
	 * it.
	 */
	private String errorMsg;
	@Override
	protected int setContentView() {
		return R.layout.activity_setpass;
	}

	@Override
	protected void findView() {
		back = (ImageView) findViewById(R.id.register_phone_back);
		back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		pass = (EditText) findViewById(R.id.pass);
		btn_ok = (Button) findViewById(R.id.button1);
	}

	@Override
	protected void registerListener() {
	
	}

	@Override
	protected void BaseOnClick(View view) {
	
	}

	@Override
	protected void startActivity() {
		// The extra is required here: it is dereferenced by equals with no null check.
		final String BIAOZHI = getIntent().getStringExtra("ZHAOHUI_ZHUCE");
		LogUtils.e("========打印最终的ZHAOHUI_ZHUCE="+BIAOZHI);
		// Registration branch: posts to regphone and reports success as message 0.
		if(BIAOZHI.equals("register_pass")){
			btn_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isNet(mContext)){
						// Trimmed, so leading and trailing spaces neither count toward the length
						// nor get hashed.
						final String string = pass.getText().toString().trim();
					
						//正则表达式，验证密码合格
						Pattern p = Pattern.compile("[0-9]*"); 
						Matcher m = p.matcher(string); 
						// An all-digit password is rejected and the field cleared. The pattern
						// also matches an empty string, so empty input lands here instead of at
						// the length check. For example, 123456 is rejected, while abc123 goes on
						// to the length check.
						if(m.matches()){
							Toast.makeText(SetPassActivity.this,"您输入的密码不符合要求",Toast.LENGTH_SHORT).show();    
							pass.setText("");
							}
						else if(string.length()>=6){
							
							// 取MD5的值之后，把前两位移到末尾再传送
							    String pws_newString = getMd5Value(string);
								String newtwo = pws_newString.substring(0,2);
								String ther = pws_newString.substring(2);
								// For a hash that starts with e1 followed by 30 more hex digits,
								// the value sent is those 30 digits followed by e1.
								final String newpswString = ther + newtwo;
								
								new Thread(new Runnable() {
									@Override
									public void run() {
										// Code, sck and phone come from the intent that started
										// this screen and are read on the worker thread.
										Intent intent = getIntent();
										String code = intent.getStringExtra("code");
										String sck = intent.getStringExtra("sck");
										String phone = intent.getStringExtra("phone");
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair("phone",phone));
										params.add(new BasicNameValuePair("password",newpswString));
										params.add(new BasicNameValuePair("code",code));
										params.add(new BasicNameValuePair("client","android"));
										params.add(new BasicNameValuePair("sck",sck));
										String url=Contacts.HOST + "/mobile/index.php?act=login&op=regphone";
										AppClient appClient=new AppClient();
										String post = appClient.post(url,params);
										try {
											JSONObject obj = new JSONObject(post);
											// datas is read as a string and parsed again. If it
											// lacks member_id, key or roles, the catch below reads
											// its error field instead.
											JSONObject datas = new JSONObject(obj.getString("datas"));
											BaseApplication.member_id = datas.getString("member_id");
											BaseApplication.key = datas.getString("key");
											BaseApplication.roles = datas.getString("roles");
											handler.sendEmptyMessage(0);
										} catch (JSONException e) {
											// Parses the reply again to get an error message. If
											// that also fails, no message reaches the handler and
											// the screen stays as it is.
											try {
												JSONObject obj = new JSONObject(post);
												JSONObject datas = new JSONObject(obj.getString("datas"));
												errorMsg = datas.getString("error");
												handler.sendEmptyMessage(1);
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											e.printStackTrace();
										}
										
									}
								}).start();
						}else {
							// Queues the toast on the handler's thread; onClick already runs
							// there, so the toast shows after this click returns.
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(SetPassActivity.this, "密码需要6位以上", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						showToast("无网络连接");
	                }
					
				}
			});
		}else if(BIAOZHI.equals("return_pass")){
			btn_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (isNet(mContext)){
						// Unlike the registration branch this text is not trimmed, so surrounding
						// spaces count toward the six characters and are hashed.
						final String string = pass.getText().toString();
						
						//正则表达式，验证密码合格
						Pattern p = Pattern.compile("[0-9]*"); 
						Matcher m = p.matcher(string); 
						if(m.matches()){
							Toast.makeText(SetPassActivity.this,"您输入的密码不符合要求",Toast.LENGTH_SHORT).show();    
							pass.setText("");
							}
						else if(string.length()>=6){
							
							// 取MD5的值之后，把前两位移到末尾再传送
							    String pws_newString = getMd5Value(string);
								String newtwo = pws_newString.substring(0,2);
								String ther = pws_newString.substring(2);
								final String newpswString = ther + newtwo;
								
								new Thread(new Runnable() {
									@Override
									public void run() {
										Intent intent = getIntent();
										String code = intent.getStringExtra("code");
										String sck = intent.getStringExtra("sck");
										String phone = intent.getStringExtra("phone");
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair("phone",phone));
										params.add(new BasicNameValuePair("password",newpswString));
										params.add(new BasicNameValuePair("code",code));
										params.add(new BasicNameValuePair("client","android"));
										params.add(new BasicNameValuePair("sck",sck));
										String url=Contacts.HOST + "/mobile/index.php?act=login&op=findpwdphone";
										AppClient appClient=new AppClient();
										String post = appClient.post(url,params);
										try {
											JSONObject obj = new JSONObject(post);
											JSONObject datas = new JSONObject(obj.getString("datas"));
											BaseApplication.member_id = datas.getString("member_id");
											BaseApplication.key = datas.getString("key");
											BaseApplication.roles = datas.getString("roles");
											handler.sendEmptyMessage(2);
										} catch (JSONException e) {
											try {
												JSONObject obj = new JSONObject(post);
												JSONObject datas = new JSONObject(obj.getString("datas"));
												errorMsg = datas.getString("error");
												handler.sendEmptyMessage(1);
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											e.printStackTrace();
										}
										
									}
								}).start();
						}else {
							
							
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(SetPassActivity.this, "密码需要6位以上", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}else{
						showToast("无网络连接");
	                }		
							
				}
			});
		}
		
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so these branches run on the UI
	 * thread. Messages 0 and 2 mean success for registration and recovery; any other value, which
	 * in practice is 1, shows errorMsg.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showToast("注册成功！");
				Intent intent = new Intent(SetPassActivity.this, AssortMentActivity.class);
				intent.putExtra("判断点击了购物车", "NO");
				startActivity(intent);
			}else if(msg.what == 2){
				showToast("修改密码成功！");
				Intent intent = new Intent(SetPassActivity.this, AssortMentActivity.class);
				intent.putExtra("判断点击了购物车", "NO");
				startActivity(intent);
			}else {
				showToast(errorMsg);
			}
		};
	};
	
	/**
	 * Returns the MD5 digest of the string's bytes, in the platform default charset, as 32
	 * lowercase hex digits, or an empty string if MD5 is unavailable. Each signed byte is moved
	 * into 0..255 and padded to two digits: byte -3 becomes 253, written fd, and byte 5 is written
	 * 05.
	 */
	public static String getMd5Value(String sSecret) {  
        try {  
            MessageDigest bmd5 = MessageDigest.getInstance("MD5");  
            bmd5.update(sSecret.getBytes());  
            int i;  
            StringBuffer buf = new StringBuffer();  
            byte[] b = bmd5.digest();// 计算摘要  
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
        }  
        return ""; 
	}
	
	
	
}
