/*
 * Shows the member's account balances and links to the recharge, card recharge and balance-help
 * screens. Each time the screen resumes with a network connection, getAccountBalance posts
 * member_id to the member index endpoint on a worker thread. It stores formatted amounts in two
 * string fields and sends FINISH to handler, which copies them into the text views on the main
 * thread. startActivity is empty, so loading happens only through onResume.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的账户页面
 */
public class UiYuEActivity extends BaseActivity {
	/**
	 * The message code that handler treats as "balances ready".
	 */
	private static final int FINISH = 0;
	/* 可用余额 */
	private TextView account_available_num;
	/* 冻结余额 */
	private TextView account_total_num;
	/* 充值码余额 */
	private TextView account_chongzhi_num;
	/* 充值充值卡 */
	private TextView chongzhi_tv;
	/* 充值卡充值 */
	private TextView card_chongzhi_tv;
	/* 用户账户返回客户中心 */
	private ImageView personcenter_card_back;
	/* 余额说明 */
	private Button account_help_btn;
	/**
	 * Requested by POST with a member_id form field, not with query parameters.
	 */
	private String url = Contacts.HOST + "/interface/index.php?act=member&op=index";
	private String available_count;
	private String pre_change_count;
	@Override
	protected int setContentView() {

		return R.layout.uiyue;
	}

	@Override
	protected void findView() {

		account_available_num = (TextView) findViewById(R.id.account_available_num);
		account_total_num = (TextView) findViewById(R.id.account_total_num);
		account_chongzhi_num = (TextView) findViewById(R.id.account_chongzhi_num);

		chongzhi_tv = (TextView) findViewById(R.id.chongzhi_tv);
		personcenter_card_back = (ImageView) findViewById(R.id.personcenter_card_back);
		account_help_btn = (Button) findViewById(R.id.account_help_btn);
		// The recharge listeners are set here in findView, while the back and help listeners are
		// set in registerListener. All of them use this activity as the listener.
		chongzhi_tv.setOnClickListener(this);
		card_chongzhi_tv = (TextView) findViewById(R.id.card_chongzhi_tv);
		card_chongzhi_tv.setOnClickListener(this);
	}

	@Override
	protected void registerListener() {
		
		personcenter_card_back.setOnClickListener(this);
		account_help_btn.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_card_back:
			finish();
			break;
		case R.id.account_help_btn:
			Intent intent = new Intent(UiYuEActivity.this,
					BalanceIntroductActivity.class);
			startActivity(intent);
			break;
		case R.id.chongzhi_tv:
			// 充值页面
			Intent it = new Intent(UiYuEActivity.this,
					PersonCenterChongzhi.class);
			startActivity(it);
			break;
		case R.id.card_chongzhi_tv:
			// 充值卡充值页面
			Intent card = new Intent(UiYuEActivity.this,
					PcCardRechargeActivity.class);
			startActivity(card);
			break;

		default:
			break;
		}
	}

	@Override
	protected void startActivity() {
	}
	/**
	 * Created on the main thread, so FINISH is handled there. The frozen-balance view
	 * account_total_num receives available_count, the same value as the available view.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==FINISH) {
				account_available_num.setText(available_count);
				account_total_num.setText(available_count);
				account_chongzhi_num.setText(pre_change_count);
			}
		};
	};

	private void getAccountBalance(){
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
					AppClient appClient = new AppClient();
					String post = appClient.post(url, params);
					LogUtils.e("yu e"+post);
					try {
						JSONObject object = new JSONObject(post);
						String error = object.getString("error");
						// An error of "0" means success. The amounts are taken as strings and
						// prefixed, so an available value of "12.50" shows as "¥12.50". Any other
						// error code shows "¥0.0" for both fields.
						if (error.equals("0")) {
							JSONObject dataObject = object.getJSONObject("data");
							available_count = "¥"+dataObject.getString("available");
							pre_change_count = "¥"+dataObject.getString("pre_recharge");
						} else {
							available_count = "¥"+"0.0";
							pre_change_count = "¥"+"0.0";
						}
						
						// The fields are written before the message is sent, so handleMessage sees
						// the new values. A JSON error skips the message and leaves the views as
						// they were.
						Message msg=Message.obtain();
						msg.what=FINISH;
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		
	}
	/**
	 * Reloads on every resume, so returning from a recharge screen fetches fresh balances. Without
	 * a connection, only a toast is shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isNet(mContext)) {
			getAccountBalance();
		} else {
			showToast("无网络连接");
		}
		
		
	}
}
