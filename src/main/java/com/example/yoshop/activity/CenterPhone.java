/*
 * Shows the phone number already bound to the account and lets the user request a verification
 * code for a new one. findView reads the "phone" extra to pick which of two layouts to show, and
 * enables the send button only for an 11-character entry. BaseOnClick then posts the number to the
 * send_code endpoint on a worker thread. A "Success" result opens CenterPhoneCode with the number
 * and the server's sck value, while an error reply is shown as a toast. CenterPhoneCode later
 * reopens this screen with the newly bound number.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterPhone extends BaseActivity {
	private EditText personcenter_phone_num;
	private Button personcenter_phone_but;
	private Button personcenter_phone_return;

	@Override
	protected int setContentView() {
		return R.layout.centerphone;
	}

	@Override
	protected void findView() {
		Intent intent = getIntent();
		String phone = intent.getStringExtra("phone");
		TextView bangdingdeshoujihaoma = (TextView) findViewById(R.id.bangdingdeshoujihaoma);
		bangdingdeshoujihaoma.setText(phone);
		LinearLayout linearlayout1=(LinearLayout)findViewById(R.id.linearlayout1);
		LinearLayout linearlayout2=(LinearLayout)findViewById(R.id.linearlayout2);
		// An empty extra shows linearlayout1 and hides linearlayout2. Any other value, including a
		// missing extra (null), shows linearlayout2 instead.
		if("".equals(phone)){
			linearlayout1.setVisibility(View.VISIBLE);
			linearlayout2.setVisibility(View.GONE);
		}else{
			linearlayout2.setVisibility(View.VISIBLE);
			linearlayout1.setVisibility(View.GONE);
		}
		ImageView personcenter_phone_back= (ImageView) findViewById(R.id.personcenter_phone_back);
		personcenter_phone_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Kept as a field because registerListener and the text watcher below both use it after
		// findView returns.
		personcenter_phone_but = (Button) findViewById(R.id.personcenter_phone_but);
		// 输入完整的11位手机号之前按钮不可用
		personcenter_phone_but.setEnabled(false);
		personcenter_phone_return = (Button) findViewById(R.id.personcenter_phone_return);

		personcenter_phone_num=(EditText) findViewById(R.id.personcenter_phone_num);

		personcenter_phone_num.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit, and the trimmed length must be exactly 11. An entry of 10 or
				// 12 characters disables the button and restores the s_getnub_bg background.
				String content = personcenter_phone_num.getText().toString().trim();
						int good_count_rs = content.length();
			if (good_count_rs == 11) {
						personcenter_phone_but.setEnabled(true);
						personcenter_phone_but.setBackgroundResource(R.drawable.send);
					} else {
						personcenter_phone_but.setEnabled(false);
						personcenter_phone_but.setBackgroundResource(R.drawable.s_getnub_bg);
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
		personcenter_phone_but.setOnClickListener(this);
		personcenter_phone_return.setOnClickListener(this);
	}

	@Override
	protected void startActivity() {
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.personcenter_phone_but:
			// Without a connection only a toast appears and no thread is started.
			if (isNet(mContext)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The number is sent as typed; the trim applies only to the length check
						// in the text watcher.
						String phone = personcenter_phone_num.getText().toString();
						String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=send_code";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("phone", phone));
						params.add(new BasicNameValuePair("client", "android"));

						AppClient appClient = new AppClient();
						// AppClient.post waits for the reply, which is why the request runs on
						// this worker thread rather than the UI thread.
						String post = appClient.post(url, params);
						try {
							JSONObject jsonObject = new JSONObject(post);
							// The "datas" value is read as text and parsed again. A reply like
							// {"datas":{"result":"Success","sck":"..."}} therefore yields result
							// and sck from the inner object.
							String datas = jsonObject.getString("datas");
							jsonObject = new JSONObject(datas);
							// Any result other than "Success" ends with no feedback. getString
							// throws JSONException when result is absent, which sends control to
							// the catch block.
							if (jsonObject.getString("result").equals("Success")) {
								String sck = jsonObject.getString("sck");
								// sck is passed forward because CenterPhoneCode sends it back
								// together with the code.
								Intent intent_code  = new Intent(CenterPhone.this, CenterPhoneCode.class);
								intent_code.putExtra("phone", phone);
								intent_code.putExtra("sck", sck);
								startActivity(intent_code);
							}
						} catch (JSONException e) {

							JSONObject jsonObject;
							try {
								// Error replies are expected as datas.error, with the message
								// under key "0". The error value is itself re-parsed from its
								// text.
								jsonObject = new JSONObject(post);
								String datas = jsonObject.getString("datas");
								jsonObject = new JSONObject(datas);
								String error = jsonObject.getString("error");
								jsonObject = new JSONObject(error);
								final String errorText = jsonObject.getString("0");
								// The toast is posted to the UI thread because this code still
								// runs on the worker thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showToast(errorText);
									}
								});
							} catch (JSONException e1) {
								// If the reply matches neither shape, only stack traces are
								// printed and the user sees nothing.
								e1.printStackTrace();
							}
							e.printStackTrace();
						}

					}
				}).start();
			} else {
				showToast("无网络连接");
			}
			break;
		case R.id.personcenter_phone_return:
			finish();
			break;
		default:
			break;
		}
	}

}
