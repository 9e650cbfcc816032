/*
 * Nickname editing screen: on confirm, a background thread posts the member id, session key, a
 * client tag and the typed nickname to the server's edit-nickname endpoint. When the reply's
 * "datas" equals the success text, a message to the handler closes the screen and a success toast
 * is shown on the UI thread. A JSON parse failure shows a failure toast instead, and any other
 * parseable reply leaves the screen open without a message.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class NameXX extends BaseActivity {
	private ImageView imageView_return;
	private EditText newname;
	private TextView ok;
	/**
	 * Last raw server reply, written from the worker thread.
	 */
	private String result;
	String name;

	@Override
	protected int setContentView() {
		return R.layout.namexx;
	}

	@Override
	protected void findView() {
		imageView_return = (ImageView) findViewById(R.id.imageView_return);
		newname = (EditText) findViewById(R.id.et_setname);
		ok = (TextView) findViewById(R.id.ok);
	}

	@Override
	protected void registerListener() {
		ok.setOnClickListener(this);
		imageView_return.setOnClickListener(this);

	}

	@Override
	protected void BaseOnClick(View v) {

		switch (v.getId()) {
		case R.id.imageView_return:
			NameXX.this.finish();
			break;
		case R.id.ok:
			if (isNet(mContext)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The text is taken when the thread runs, not at click time.
						name = newname.getText().toString();
						String url = Contacts.HOST + "/mobile/index.php?"
								+ "act=member_index&op=edit_nickname";
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("member_id",
								BaseApplication.member_id));
						nvps.add(new BasicNameValuePair("key",
								BaseApplication.key));
						nvps.add(new BasicNameValuePair("client", "android"));
						nvps.add(new BasicNameValuePair("nickname", name));
						AppClient appClient = new AppClient();
						result = appClient.post(url, nvps);
						try {
							JSONObject json = new JSONObject(result);
							String datas = json.getString("datas");
							// Success is decided by an exact match on the server's message; any
							// other text triggers neither a toast nor a close.
							if (datas.equals("修改成功")) {
								// The handler was created on the UI thread, so finish() runs
								// there; the success toast is posted separately from the close.
								handler.sendEmptyMessage(0);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(NameXX.this, "修改成功",
												Toast.LENGTH_SHORT).show();
									}
								});
							}

						} catch (JSONException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(NameXX.this, "修改失败",
											Toast.LENGTH_SHORT).show();
								}
							});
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

	/**
	 * Any message closes the screen, whatever its what code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			NameXX.this.finish();
		}
	};

	@Override
	protected void startActivity() {

	}
}
