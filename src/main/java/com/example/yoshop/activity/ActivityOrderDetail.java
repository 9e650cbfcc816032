/*
 * Shows one order's details and lets the user pay for it again. A background thread posts the
 * order id to the order-view endpoint, copies the header fields into instance fields, fills
 * orderDetailBeans from the goods array, then messages the main-thread handler, which writes the
 * header views and sets the list adapter. The pay button starts a second thread that posts a repay
 * request and, by the returned payment_code, starts WeChat Pay, opens the wallet screen or runs
 * the Alipay PayTask. Alipay results come back through the handler and WeChat results through a
 * broadcast receiver; both can close the screen after one second.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.zhifu.PayResult;
import com.example.yoshop.adapter.OrderDetailAdapter;
import com.example.yoshop.entity.OrderDetailBean;
import com.example.yoshop.wxapi.WxPay;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里是订单的详情页
 * 
 * @total_pay ali,wx,wallet
 * 
 */
public class ActivityOrderDetail extends BaseActivity {

	private ImageView personcenter_dingdandetail_back;
	// 表头
	private TextView order_id_tv;// 订单编号
	private TextView order_add_time_tv;// 订单时间
	private TextView order_send_time_tv;// 发货时间
	private TextView order_reciver_name_tv;// 收货人姓名
	private TextView order_reciver_phone_tv;// 收货人电话
	private TextView order_reciver_address_tv;// 收货人地址
	private TextView order_pay_ment_tv;// 支付方式
	private TextView order_amount_tv;// 总计
	private TextView order_fee_tv;// 运费

	// 商品列表
	private ListView goods_listview;
	// 去付款rv
	private RelativeLayout confirm_pay_rv;
	private Button confirm_pay_btn;
	private ProgressDialog progressDialog;

	/**
	 * These fields are written on the loading thread and read on the main thread only after the
	 * GETORDEROVER message is sent, so the message send is what orders the writes before the
	 * reads.
	 */
	private String order_id;// 订单ID
	private String order_sn;// 订单编号
	private String pay_sn;// 支付订单
	private String add_time;// 订单时间
	private String shipping_time;// 发送时间
	private String name;// 收货人姓名
	private String address;// 收货人地址
	private String phone;// 收货人电话
	private String payment_name;// 支付方式
	private String order_amount;// 总计
	private String shipping_fee;// 运费
	private String state_desc;// 状态

	// 订单详情列表
	private List<OrderDetailBean> orderDetailBeans = new ArrayList<OrderDetailBean>();

	/**
	 * Message codes for the handler: GETORDEROVER after the order is loaded, SDK_PAY_FLAG after
	 * the Alipay call returns.
	 */
	private static final int GETORDEROVER = 0;
	private static final int SDK_PAY_FLAG = 100;

	/**
	 * Created on the main thread during field initialisation, so it is bound to the main looper
	 * and its handleMessage may touch views; both worker threads report back through it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj holds the raw string that PayTask.pay returned, which PayResult parses
				// to get the status code.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ActivityOrderDetail.this, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(ActivityOrderDetail.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(ActivityOrderDetail.this, "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				// The screen closes one second after any Alipay outcome, success or not, so the
				// toast is shown before finish runs.
				handler.postDelayed(gotoMyOrders, 1000);
				break;
			}
			case GETORDEROVER: {
				// 表头部分
				order_id_tv.setText(order_sn);
				order_add_time_tv.setText(getTime(add_time));
				order_send_time_tv.setText(getTime(shipping_time));
				order_reciver_name_tv.setText(name);
				order_reciver_phone_tv.setText(phone);
				order_reciver_address_tv.setText(address);
				order_pay_ment_tv.setText(payment_name);
				order_amount_tv.setText(order_amount);
				// shipping_fee is shown with a text suffix appended, for example "10" becomes
				// "10运费)".
				order_fee_tv.setText(shipping_fee + "运费)");

				// 是否需要付款
				if (state_desc.equals("待付款")) {
					if (!payment_name.equals("货到付款"))
						confirm_pay_rv.setVisibility(View.VISIBLE);
				}
				// A new adapter is built over the list that the loading thread filled; the list is
				// fully populated before the message is sent.
				OrderDetailAdapter orderDetailAdapter = new OrderDetailAdapter(
						ActivityOrderDetail.this, orderDetailBeans);
				goods_listview.setAdapter(orderDetailAdapter);
			}
			}

		}
	};
	/**
	 * Posted with a delay by both payment result paths to close this screen.
	 */
	private Runnable gotoMyOrders = new Runnable() {

		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_order_detail;
	}

	@Override
	protected void findView() {
		// The header is inflated without a parent and attached to the list with addHeaderView, so
		// it scrolls with the goods rows.
		View header = LayoutInflater.from(this).inflate(
				R.layout.order_detail_header, null);
		order_add_time_tv = (TextView) header
				.findViewById(R.id.order_add_time_tv);
		order_amount_tv = (TextView) header.findViewById(R.id.order_amount_tv);
		order_fee_tv = (TextView) header.findViewById(R.id.order_fee_tv);
		order_id_tv = (TextView) header.findViewById(R.id.order_id_tv);
		order_pay_ment_tv = (TextView) header
				.findViewById(R.id.order_pay_ment_tv);
		order_reciver_address_tv = (TextView) header
				.findViewById(R.id.order_reciver_address_tv);
		order_reciver_name_tv = (TextView) header
				.findViewById(R.id.order_reciver_name_tv);
		order_reciver_phone_tv = (TextView) header
				.findViewById(R.id.order_reciver_phone_tv);
		order_send_time_tv = (TextView) header
				.findViewById(R.id.order_send_time_tv);
		goods_listview = (ListView) findViewById(R.id.goods_listview);

		confirm_pay_btn = (Button) findViewById(R.id.confirm_pay_btn);
		personcenter_dingdandetail_back = (ImageView) findViewById(R.id.personcenter_dingdandetail_back);
		goods_listview.addHeaderView(header);
		confirm_pay_rv = (RelativeLayout) findViewById(R.id.confirm_pay_rv);
		// Hidden by default; only the GETORDEROVER branch can show it.
		confirm_pay_rv.setVisibility(View.GONE);

	}

	@Override
	protected void registerListener() {
		// Registers the WeChat result receiver; onDestroy unregisters it, so both must stay
		// paired.
		registerReciver();
		confirm_pay_btn.setOnClickListener(this);
		personcenter_dingdandetail_back.setOnClickListener(this);

	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_dingdandetail_back:
			finish();
			break;
		// Starts the repay request; the network check happens inside showPayDialog.
		case R.id.confirm_pay_btn:
			showPayDialog();
			// 判断网络是否通畅后，再付款或是没有网络
			break;
		}
	}

	@Override
	protected void startActivity() {
		// The order id comes from the launching intent; it is later sent with both the view and
		// the repay requests.
		order_id = getIntent().getStringExtra("order_id");
		// 请求网络，加载数据
		if (isNet(ActivityOrderDetail.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 发送请求
					String url = Contacts.HOST + "/interface/index.php?act=order&op=view";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("order_id", order_id));
					AppClient appClient = new AppClient();
					// Runs on this worker thread; a network call on the main thread would block
					// the UI.
					String result = appClient.post(url, params);
					// 解析数据
					try {
						JSONObject jsonObject = new JSONObject(result);
						String isError = jsonObject.getString("error");
						String message = jsonObject.getString("message");
						// Any error value other than "0" silently skips the update, so the header
						// keeps its empty views and no list is shown.
						if (isError.equals("0")) {

							// 表头数据
							JSONObject jsonObject_data = jsonObject
									.getJSONObject("data");
							order_sn = jsonObject_data.getString("order_sn");
							pay_sn = jsonObject_data.getString("pay_sn");
							add_time = jsonObject_data.getString("add_time");
							shipping_time = jsonObject_data
									.getString("shipping_time");
							name = jsonObject_data.getString("name");
							address = jsonObject_data.getString("address");
							phone = jsonObject_data.getString("phone");
							payment_name = jsonObject_data
									.getString("payment_name");
							state_desc = jsonObject_data
									.getString("state_desc");
							order_amount = jsonObject_data
									.getString("order_amount");
							shipping_fee = jsonObject_data
									.getString("shipping_fee");
							state_desc = jsonObject_data
									.getString("state_desc");
							// 商品列表
							JSONArray jsonArray = jsonObject_data
									.getJSONArray("goods");
							// Each goods element becomes one OrderDetailBean; a missing key throws
							// JSONException and stops the loop, so no message is sent and nothing
							// is displayed.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject good = jsonArray.getJSONObject(i);
								String goods_name = good
										.getString("goods_name");
								String goods_image_url = good
										.getString("goods_image_url");
								String goods_price = good
										.getString("goods_price");
								String goods_num = good.getString("goods_num");
								String goods_pay_price = good
										.getString("goods_pay_price");
								OrderDetailBean orderDetailBean = new OrderDetailBean(
										goods_name, goods_image_url, goods_price,
										goods_num, goods_pay_price);
								orderDetailBeans.add(orderDetailBean);
								LogUtils.e("orderDetailBeans   "+orderDetailBeans.size());
							}

							// Only sent after every field and every goods row is parsed.
							Message msg = handler.obtainMessage();
							msg.what = GETORDEROVER;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}).start();
		} else {
			showToast("无网络连接");
		}

	}

	/**
	 * Treats the input as seconds since the epoch and multiplies by 1000 to get milliseconds, for
	 * example "1500000000" becomes 1500000000000; a non-numeric or empty string throws
	 * NumberFormatException.
	 */
	private String getTime(String add_time) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Long time = Long.parseLong(add_time) * 1000;
		String timeString = simpleDateFormat.format(time);
		return timeString;
	}

	/**
	 * 请求重新支付，并按返回的支付方式发起付款
	 */
	private void showPayDialog() {
		// The request runs on a new thread; the payment SDK calls that follow are made from that
		// thread.
		if (isNet(ActivityOrderDetail.this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = Contacts.HOST + "/interface/index.php?act=order&op=repay";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// pay_sn and payment_name are the values stored by the earlier order-view
					// request, so this needs the order to have loaded first.
					params.add(new BasicNameValuePair("member_id",
							BaseApplication.member_id));
					params.add(new BasicNameValuePair("order_id", order_id));
					params.add(new BasicNameValuePair("pay_sn", pay_sn));
					params.add(new BasicNameValuePair("pay_name", payment_name));
					AppClient appClient = new AppClient();
					String result = appClient.post(url, params);
					LogUtils.e("orderdetial   url" + url);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String message = jsonObject.getString("message");
						LogUtils.e("orderdetial   message " + message);
						String error = jsonObject.getString("error");
						// On a non-zero error nothing happens except the logged message; the user
						// gets no feedback.
						if (error.equals("0")) {
							final JSONObject dataJsonObject = jsonObject
									.getJSONObject("data");
							String payChoice = dataJsonObject.getString("payment_code");
							
							
							LogUtils.e("orderdetial   payment_code " + payChoice);
							// Switching on a String compares with equals, so the payment_code must
							// match one of the labels exactly; any other value falls to default
							// and does nothing.
							switch (payChoice) {
							case "微信支付":
								String appid = dataJsonObject.getString("appid");
								String noncestr = dataJsonObject.getString("noncestr");
								String packageName = dataJsonObject.getString("package");
								String partnerid = dataJsonObject.getString("partnerid");
								String prepayid = dataJsonObject.getString("prepayid");
								String timestamp = dataJsonObject.getString("timestamp");
								String sign_wx = dataJsonObject.getString("sign");
								// All seven values come from the repay response and are passed
								// through unchanged to build the WeChat request.
								WxPay wxPay = new WxPay(ActivityOrderDetail.this, appid, noncestr, packageName, partnerid, prepayid, timestamp, sign_wx);
								// If WeChat is not available the request is skipped; no message is
								// shown here.
								if(wxPay.isWxAvailable()){
									wxPay.sendReq();
								}
								break;
								
							// Wallet payment leaves this screen open and starts the wallet order
							// activity with no extras.
							case "余额支付":
								Intent intent = new Intent(ActivityOrderDetail.this, WpDeDingDanActivity.class);
								startActivity(intent);
								break;
							case "支付宝":
								/**
								 * 完整的符合支付宝参数规范的订单信息，由服务器生成并签名（商户私钥只在服务器）
								 */
								final String payInfo = dataJsonObject.getString("order_info");
								
								// PayTask.pay blocks until the user finishes in the Alipay flow,
								// so it runs on its own thread and hands the result string to the
								// handler.
								Runnable payRunnable = new Runnable() {

									@Override
									public void run() {
										// 构造PayTask 对象
										PayTask alipay = new PayTask(ActivityOrderDetail.this);
										// 调用支付接口，获取支付结果
										String result = alipay.pay(payInfo);

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										handler.sendMessage(msg);
									}
								};
								
								Thread payThread = new Thread(payRunnable);
								payThread.start();
				
								break;

							default:
								break;

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}).start();
		} else {
			Toast.makeText(this, "没有网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 
	 * @Description 微信支付回调部分
	 */
	public void registerReciver() {
		// Listens for the "wxpay.result" action; the sender must broadcast with this exact action
		// string.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("wxpay.result");
		registerReceiver(receiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(receiver);
		// The receiver is unregistered before the superclass teardown; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		super.onDestroy();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("wxpay.result")) {
				// When errCode is missing it defaults to 2; only 0 closes the screen, and any
				// other code leaves it open without a message.
				switch (intent.getIntExtra("errCode", 2)) {
				case 0:
					// 支付成功，延时关闭页面
					handler.postDelayed(gotoMyOrders, 1000);
					
					break;

				}
			}
		}

	};

}
