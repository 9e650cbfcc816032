/*
 * Accepts the six-character verification code sent to the new number and submits it for binding.
 * phone and sck come from the intent CenterPhone started this screen with. On each click they are
 * copied into fields so the worker thread and the handler can read them. The server's state text
 * is shown as a toast whenever it is present. Only the text 绑定成功 triggers the handler, which
 * reopens CenterPhone with the new number and closes this screen.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CenterPhoneCode extends BaseActivity {

	private EditText personcenter_code_code;
	private Button personcenter_code_but;
	/**
	 * phone and sck are filled in BaseOnClick and read later by the worker thread and by h.
	 */
	String phone;
	String sck;
	/**
	 * The no-argument Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may start activities. The message contents are ignored.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message msg) {
			// Passing a non-empty phone makes CenterPhone select linearlayout2, the bound-number
			// layout.
			startActivity(new Intent(CenterPhoneCode.this, CenterPhone.class).putExtra("phone", phone));
			finish();
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.centerphonecode;
	}

	@Override
	protected void findView() {
		personcenter_code_code = (EditText) findViewById(R.id.personcenter_code_code);
		personcenter_code_but = (Button) findViewById(R.id.personcenter_code_but);
		// 输入完整的6位验证码之前按钮不可用
		personcenter_code_but.setEnabled(false);
		personcenter_code_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String content = personcenter_code_code.getText().toString().trim();
				int good_count_rs = content.length();
				// The trimmed length must be exactly 6: five or seven characters both disable the
				// button and restore the btn_bg_phone1 background.
				if (good_count_rs == 6) {
					personcenter_code_but.setEnabled(true);
					personcenter_code_but.setBackgroundResource(R.drawable.btn_bg10);
				} else {
					personcenter_code_but.setEnabled(false);
					personcenter_code_but.setBackgroundResource(R.drawable.btn_bg_phone1);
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
		personcenter_code_but.setOnClickListener(this);

	}

	@Override
	protected void startActivity() {
	}

	@Override
	protected void BaseOnClick(View v) {
		// The intent is read before the switch, so phone and sck are set before the worker thread
		// starts.
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		sck = intent.getStringExtra("sck");
		switch (v.getId()) {
		case R.id.personcenter_code_but:
			if (isNet(mContext)) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String code = personcenter_code_code.getText().toString();
						String url = Contacts.HOST + "/mobile/index.php?act=member_index&op=validate_code";
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("phone", phone));
						params.add(new BasicNameValuePair("code", code));
						params.add(new BasicNameValuePair("client", "android"));
						params.add(new BasicNameValuePair("sck", sck));
						// The member id currently held in BaseApplication is sent as session_id.
						params.add(new BasicNameValuePair("session_id", BaseApplication.member_id));

						AppClient appClient = new AppClient();
						String post = appClient.post(url, params);
						try {
							JSONObject jsonObject = new JSONObject(post);
							String datas = jsonObject.getString("datas");
							jsonObject = new JSONObject(datas);
							// state is required: if datas lacks it, getString throws and only a
							// stack trace is printed, with no toast.
							final String s = jsonObject.getString("state");
							if(s.equals("绑定成功")){
								// The handler message is sent before the toast is queued, and both
								// run later on the main thread.
								h.sendEmptyMessage(0);
							}
							
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(CenterPhoneCode.this, s, 2).show();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				showToast("无网络连接");
			}
			break;

		default:
			break;
		}
	}

}
