/*
 * Runs an account top-up screen: the user types an amount, picks Alipay or WeChat, and submits.
 * Submitting posts the amount and the chosen method to the server's predeposit endpoint on a
 * background thread. The server's payment_code then decides the route: WeChat is launched through
 * WxPay and reports back by a "wxpay.result" broadcast, while Alipay runs PayTask on another
 * thread and hands its result to the handler. Both routes end in goBack, which closes the screen
 * after one second. The text watcher keeps the typed amount to a plain decimal with at most two
 * places.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.zhifu.PayResult;
import com.example.yoshop.wxapi.WxPay;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenterChongzhi extends BaseActivity implements TextWatcher{
	private EditText top_up_amount_et;
	private RelativeLayout alipay_rv,wechat_rv;
	private ImageView alipay_radio,wechat_radio,personcenter_item_back;
	private Button image_but;
	/**
	 * An empty string means no method is chosen, and chongzhi refuses to submit until a row is
	 * tapped; the Chinese label is sent unchanged as pay_name.
	 */
	private String payment="";
	private InputMethodManager inputMethodManager;
	private int PRECHARGE=0;
	//微信支付返回状态
	private boolean wxpay=false;

	@Override
	protected int setContentView() {
		return R.layout.personcenter_item_chongzhi;
	}

	@Override
	protected void findView() {
		top_up_amount_et=(EditText)findViewById(R.id.top_up_amount_et);
		alipay_rv=(RelativeLayout)findViewById(R.id.alipay_rv);
		wechat_rv=(RelativeLayout)findViewById(R.id.wechat_rv);
		alipay_radio=(ImageView)findViewById(R.id.alipay_radio);
		wechat_radio=(ImageView)findViewById(R.id.wechat_radio);
		image_but=(Button)findViewById(R.id.image_but);
		personcenter_item_back=(ImageView)findViewById(R.id.personcenter_item_back);

	}

	@Override
	protected void registerListener() {
		alipay_rv.setOnClickListener(this);
		wechat_rv.setOnClickListener(this);
		image_but.setOnClickListener(this);
		personcenter_item_back.setOnClickListener(this);
		// The WeChat result receiver is registered here, before any payment can start, so the
		// broadcast sent back after a WeChat payment finds this screen.
		registerReciver();
		top_up_amount_et.addTextChangedListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
			case R.id.personcenter_item_back:
				finish();
				break;
			case R.id.alipay_rv:
				payment="支付宝";
				// Both radio images are reset on every tap, so only the selected method shows as
				// checked.
				wechat_radio.setBackground(getResources().getDrawable(R.drawable.radio_pay_btn_normal));
				alipay_radio.setBackground(getResources().getDrawable(R.drawable.radio_pay_btn_checked));
				break;
			case R.id.wechat_rv:
				payment="微信支付";
				wechat_radio.setBackground(getResources().getDrawable(R.drawable.radio_pay_btn_checked));
				alipay_radio.setBackground(getResources().getDrawable(R.drawable.radio_pay_btn_normal));
				break;
			case R.id.image_but:
				chongzhi();
				break;
			default:
				break;
		}
	}

	@Override
	protected void startActivity() {
		// The input method service must be fetched before showSoftKeyboard, because its delayed
		// runnable uses inputMethodManager.
		inputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		showSoftKeyboard();
	}

	/**充值操作*/
	private void chongzhi() {
		String num=top_up_amount_et.getText().toString();
		// Checks run in order: empty, zero, no method, no network. Only the literal zero spellings
		// are caught; forms like "00" or "0.000" cannot reach here because onTextChanged strips
		// them.
		if(num.equals("")){//判断是否有输入金额
			Toast.makeText(this,"未写入充值金额",Toast.LENGTH_SHORT).show();
		}else if(num.equals("0")||num.equals("0.")||num.equals("0.0")||num.equals("0.00")){//判断金额输入大小
			Toast.makeText(this,"金额需大于等于0.01元",Toast.LENGTH_SHORT).show();
		}else if(payment.equals("")){//判断是否有选择充值方式
			Toast.makeText(this,"还未选择充值方式",Toast.LENGTH_SHORT).show();
		}else if(isNet(this)){
			// The post and JSON parsing run on a new thread so the UI thread is not held while the
			// server answers.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url=Contacts.HOST + "/interface/index.php?act=predeposit&op=create";
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
					params.add(new BasicNameValuePair("pdr_amount",num));
					params.add(new BasicNameValuePair("pay_name",payment));

					AppClient appClient=new AppClient();
					final String result=appClient.post(url, params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only an error of "0" goes on to payment; any other value, or a missing
						// key that throws JSONException, ends silently with nothing shown.
						String isError=jsonObject.getString("error");
						jsonObject.getString("message");
						if(isError.equals("0")){
							JSONObject jsonObject_data=jsonObject.getJSONObject("data");
							String payment_code=jsonObject_data.getString("payment_code");
							// The branch follows the server's payment_code, not the local payment
							// field; a value matching neither case does nothing.
							switch (payment_code) {
								case "微信支付":
									String appid=jsonObject_data.getString("appid");
									String noncestr=jsonObject_data.getString("noncestr");
									String packageName=jsonObject_data.getString("package");
									String partnerid=jsonObject_data.getString("partnerid");
									String prepayid=jsonObject_data.getString("prepayid");
									String timestamp=jsonObject_data.getString("timestamp");
									String sign_wx=jsonObject_data.getString("sign");
									WxPay wxPay=new WxPay(PersonCenterChongzhi.this, appid, noncestr, packageName, partnerid, prepayid, timestamp, sign_wx);
									// When WeChat is not available, no request is sent and the
									// user gets no message.
									if (wxPay.isWxAvailable()) {
										wxPay.sendReq();
										wxpay=true;
									}
									break;
								case "支付宝":
									// 完整的符合支付宝参数规范的订单信息，由服务器生成并签名（商户私钥只在服务器）
									final String payInfo = jsonObject_data.getString("order_info");

									Runnable payRunnable = new Runnable() {
										@Override
										public void run() {
											// PayTask.pay waits for the Alipay flow to finish, so
											// it runs on its own thread and passes the raw result
											// string to the handler.
											PayTask alipay = new PayTask(PersonCenterChongzhi.this);
											String result = alipay.pay(payInfo);
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											handler.sendMessage(msg);
										}
									};
									new Thread(payRunnable).start();
									break;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}else{
			Toast.makeText(this,"没有网络",Toast.LENGTH_SHORT).show();
		}
	}

	private static final int SDK_PAY_FLAG = 0;
	/**
	 * Created without a Looper argument, this handler is bound to the thread that builds the
	 * activity, so the toasts and finish run on the UI thread.
	 */
	private Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case SDK_PAY_FLAG:{
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(PersonCenterChongzhi.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PersonCenterChongzhi.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(PersonCenterChongzhi.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					// Success, pending and failure all reach goBack, so the screen closes one
					// second after any Alipay outcome.
					goBack();
					break;
				}
			}
		}
	};

	/**支付成功，支付取消或者支付失败，延时1秒关闭当前界面*/
	private void goBack(){
		// The delayed finish is posted on the same handler that delivers the Alipay result.
		handler.postDelayed(runnable, 1000); // 1秒后执行
	}
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("wxpay.result")){
				// A missing extra defaults to 2, which matches no case and is ignored; only 0
				// closes the screen, while -1 and -2 leave it open.
				int errcode=intent.getIntExtra("errCode", 2);
				switch (errcode) {
					case 0:  // 支付成功
						goBack();
						break;
					case -1:
						break;
					case -2: //用户取消
						break;
				}
			}
		}
	};

	/** 注册一个广播，用于接收支付广播返回的信息 */
	public void registerReciver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wxpay.result");
		registerReceiver(receiver, myIntentFilter);
	}

	/**显示软键盘*/
	public void showSoftKeyboard(){
		// The new Handler posts to the calling thread; focus is forced and the keyboard shown 200
		// ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				top_up_amount_et.setFocusable(true);
				top_up_amount_et.setFocusableInTouchMode(true);
				top_up_amount_et.requestFocus();
				inputMethodManager.showSoftInput(top_up_amount_et, InputMethodManager.SHOW_FORCED);
			}
		}, 200);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		int length=s.toString().trim().length();//获取输入框内输入字符串长度
		// A leading "0" followed by a digit is replaced by that digit: typing "05" gives length 2,
		// and the second character is "5", not ".", so the field becomes "5" with the cursor at 1.
		// Each setText fires this method again with the new text.
		if (s.toString().startsWith("0")&&length>1&&!s.toString().substring(1,2).equals(".")) {// 防止"0"后面直接跟数字
			top_up_amount_et.setText(s.subSequence(1,2));//取"0"后的字符
			top_up_amount_et.setSelection(1);//设定EditText的光标位置为字符串长度的尾部
		}else{
			// Text starting with "." is cleared, so the amount always begins with a digit.
			if (s.toString().startsWith(".")) {// 防止以"."开头
				top_up_amount_et.setText("");
				top_up_amount_et.setSelection(0);
			}
			if (s.toString().contains(".")) {//获取输入字符串中的"."的位置
				int dotIndex=s.toString().indexOf(".");
				// The length of the text cuts the third decimal: for "1.234" the dot is at index 1
				// and the length is 5, so 5 >= 1+4 and the field drops back to "1.23".
				if(length>=dotIndex+4) {
				top_up_amount_et.setText(s.subSequence(0, length - 1));//截取字符串,小数点后两位不变
				top_up_amount_et.setSelection(length-1);//设定EditText的光标位置为字符串长度的尾部
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
