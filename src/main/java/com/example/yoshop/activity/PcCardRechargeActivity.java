/*
 * Card-recharge screen: the typed card number is posted on a background thread to the server's
 * card payment endpoint, with the member id sent under the session_id parameter. The reply is
 * parsed in two stages. If "datas" itself parses as a JSON object, its "error" string is toasted
 * and the user stays here. If that parse fails, "datas" is treated as a plain message, stored in
 * msgg and toasted, and the handler opens the result screen with it and closes this one.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PcCardRechargeActivity extends BaseActivity {

	private ImageView image_back;
	private EditText et_cardNum;
	private Button btn_confirm;
	/**
	 * Message shared between the worker thread and the handler; it is assigned before
	 * sendEmptyMessage so the handler's intent carries it.
	 */
	private String msgg;
	private String zhifu;

	@Override
	protected int setContentView() {
		return R.layout.pc_recharge_card;
	}

	@Override
	protected void findView() {
		image_back = (ImageView) findViewById(R.id.personcenter_card_back);
		et_cardNum = (EditText) findViewById(R.id.pc_recharge_et);
		btn_confirm = (Button) findViewById(R.id.pc_btn_confirm);

	}

	@Override
	protected void registerListener() {
		image_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		et_cardNum.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.personcenter_card_back:
			PcCardRechargeActivity.this.finish();
			break;
		case R.id.pc_btn_confirm:
			if (isNet(mContext)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String url = Contacts.HOST + "/mobile/index.php?"
								+ "act=payment&op=cards_pay";
						// Read on the worker thread when the request is built.
						final String et_cardNums = et_cardNum.getText()
								.toString();
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("session_id",
								BaseApplication.member_id));
						nvps.add(new BasicNameValuePair("cardnum", et_cardNums));
						AppClient appClient = new AppClient();
						String result = appClient.post(url, nvps);
						try {
							JSONObject object = new JSONObject(result);
							String str = object.getString("datas");
							// This parse works as the success/failure switch: an object string
							// here means an error reply, while plain text throws and moves to the
							// catch. An object without "error" also throws, and its raw JSON text
							// then becomes the message.
							JSONObject datasObject = new JSONObject(str);
							final String error = datasObject.getString("error");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(PcCardRechargeActivity.this, error,
											Toast.LENGTH_SHORT).show();
								}
							});
						} catch (JSONException e) {
							// Re-parses the whole reply; if the outer object or "datas" is missing
							// here too, nothing is shown and the screen stays.
							try {
								JSONObject cardobject = new JSONObject(result);
								msgg = cardobject.getString("datas");
								// Queued after msgg is set; the handler reads msgg on the UI
								// thread.
								handler.sendEmptyMessage(0);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(PcCardRechargeActivity.this,
												msgg, Toast.LENGTH_SHORT).show();
									}
								});
							} catch (JSONException e1) {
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
		default:
			break;
		}
	}

	/**
	 * Forwards msgg under the "msg" extra and finishes, so Back from the result screen does not
	 * return here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent_result = new Intent(PcCardRechargeActivity.this,
					PcCardRechargeResultActivity.class);
			intent_result.putExtra("msg", msgg);
			startActivity(intent_result);
			finish();
		};
	};

	@Override
	protected void startActivity() {

	}
}
