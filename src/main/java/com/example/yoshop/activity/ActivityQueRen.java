/*
 * An order confirmation screen. It takes the cart items, goods total, freight and default receiver
 * from the launching intent, shows them with a combined price, and lets the user change the
 * address, payment method and delivery time through child screens. Confirming runs updingdan on a
 * worker thread, which posts the order and then branches on the returned payment code into WeChat
 * Pay, Alipay, or straight to the order list. Worker threads reach the views only through the
 * Handler or runOnUiThread. Both the Alipay result message and the "wxpay.result" broadcast end in
 * the same delayed jump to WpDeDingDanActivity.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.zhifu.PayResult;
import com.example.yoshop.adapter.ShangPianAdapter;
import com.example.yoshop.entity.AddressBean;
import com.example.yoshop.entity.ShangpinQingDanBean;
import com.example.yoshop.entity.XianJian;
import com.example.yoshop.entity.Yunfeibean;
import com.example.yoshop.net.DateUtils;
import com.example.yoshop.util.NoScrollListview;
import com.example.yoshop.util.date.ScheduleDate;
import com.example.yoshop.wxapi.WxPay;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityQueRen extends BaseActivity {

	/**
	 * Message code for the Alipay result posted from the pay thread; it is distinct from the other
	 * codes the handler switches on (1, 2, 3, 99).
	 */
	private static final int SDK_PAY_FLAG = 100;
	private XianJian xianjinbean;
	private TextView tvControlStatus, tvExpense, tvTime;
	private RelativeLayout reControlGoods, reSelectTime;
	private ScrollView scrollview;
	private SimpleDateFormat sdf;
	private String date, post, address, intent_goods_total, intent_freight,
			intent_address_id, intent_address_name, intent_receiver_name,
			intent_receiver_phone;
	private ImageView dingdanqueren_back;
	/**
	 * Starts empty so updingdan refuses to submit until setDatas, onActivityResult or handler case
	 * 2 supplies an address id.
	 */
	private String address_id = "";
	private RelativeLayout imageView_ok;
	private TextView textViewallprice;
	private NoScrollListview listView_querendingdan;
	private RelativeLayout image_seleteAddress;
	/**
	 * listShanpin holds every cart item from the intent; listShanpinSmall holds only the first
	 * three and is created only when there are more than three items.
	 */
	private List<ShangpinQingDanBean> listShanpin, listShanpinSmall;
	private ShangpinQingDanBean shangpinQingDanBean;
	private ShangPianAdapter adapter;
	private String num, transport, name, phone, errDD;
	private int numall;
	/**
	 * True while the goods list shows every item, false while it shows the first three.
	 */
	private boolean isExpand = false;
	public static TextView textView_type;
	private TextView textView_name, textView_phone, textView_address,
			textView_yunfei;
	private LinearLayout zhifufangshi;
	private AddressBean addressBean;
	/** -----------------------运费需要的-项目中暂时未用------------------------ */
	private List<Yunfeibean> listyunfei;
	private Yunfeibean yunfeibean;
	private int cha;
	/**
	 * Sent as pay_name with the order; it keeps this default unless XuanZeZhiFu returns another
	 * value.
	 */
	private String expense = "", payment = "货到付款";
	/**
	 * Request code for the payment picker, while Request (1) is the code for the address picker.
	 */
	private static final int GETPAYMENT = 1001;
	String new_yunfei;
	private int length;

	private String result;

	private String orderUrl;
	private int Request = 1;
	private String ifinvoice = "no";
	private String fangshi = "";
	private String select_send_time;
	private String all = "";

	/**
	 * Created on the main thread, so every message is handled there. It does the following: 1
	 * rebuilds the adapter from the full list, 2 copies addressBean into the receiver views, 3
	 * recomputes freight and total, 99 shows the freight, and SDK_PAY_FLAG reports the Alipay
	 * result; any other code, such as 4 from loadfapiao, falls to default and does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				adapter = new ShangPianAdapter(ActivityQueRen.this, listShanpin);
				listView_querendingdan.setAdapter(adapter);
				break;
			case 2:
				textView_name.setText(addressBean.getRevicer_name());
				textView_phone.setText(addressBean.getPhone());
				textView_address.setText(addressBean.getAddress());
				address_id = addressBean.getAddress_id();
				break;
			case 3:

				LogUtils.e("============新运费：" + new_yunfei);
				String tss = DateUtils.timeStamp();
				Float.parseFloat(tss);
				// Every branch below sets transport to new_yunfei and the total to num plus that
				// freight, so the result depends only on num and new_yunfei; with num "50" and
				// new_yunfei "8" the total reads "58.0".
				for (int i = 0; i < length; i++) {
					if (cha <= Integer.parseInt(listyunfei.get(i).getTime())
							&& cha >= 0) {
						int time = Integer.parseInt(listyunfei.get(i).getTime());
						if (cha <= time) {
							transport = new_yunfei;
							textView_yunfei.setText(transport.toString());

							Double all = Double.parseDouble(num)
									+ Double.parseDouble(transport);
							ActivityQueRen.this.all = String.valueOf(all);
							textViewallprice.setText(ActivityQueRen.this.all
									.toString());
						} else {

							transport = new_yunfei;
							textView_yunfei.setText(transport.toString());

							Double all = Double.parseDouble(num)
									+ Double.parseDouble(new_yunfei);
							ActivityQueRen.this.all = String.valueOf(all);
							textViewallprice.setText(ActivityQueRen.this.all
									.toString());
						}
					} else {
						transport = new_yunfei;
						textView_yunfei.setText(transport.toString());

						Double all = Double.parseDouble(num)
								+ Double.parseDouble(new_yunfei);
						ActivityQueRen.this.all = String.valueOf(all);
						textViewallprice.setText(ActivityQueRen.this.all
								.toString());
					}

				}
				break;
			case 99:
				// The cast drops the fraction toward zero, so an expense of "12.8" is shown as 12.
				int money = (int) Float.parseFloat(expense);
				tvExpense.setText(String.valueOf(money));
				textViewallprice.setText(payment);
				break;
			case SDK_PAY_FLAG:
				// msg.obj is the raw string returned by PayTask.pay on the pay thread.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ActivityQueRen.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ActivityQueRen.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(ActivityQueRen.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Every result status, success or not, leads to the order list after the toast.
				gotoMyOrderActivity();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Finishing after starting the order list removes this screen from the back stack, so back
	 * does not return to the submitted order.
	 */
	private Runnable gotoMyOrders = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(ActivityQueRen.this,
					WpDeDingDanActivity.class);
			startActivity(intent);
			finish();
		}
	};

	public void gotoMyOrderActivity() {
		// The runnable runs one second later on the handler's main-thread looper, so worker
		// threads can call this too, and a toast shown just before stays visible while this screen
		// is still open.
		handler.postDelayed(gotoMyOrders, 1000);
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires only for the action registered in registerReciver and goes to the order list
			// whatever the WeChat Pay outcome was.
			if (intent.getAction().equals("wxpay.result")) {
				gotoMyOrderActivity();
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the address picker replaces the receiver; cancelling keeps the
		// current one.
		if (requestCode == Request && resultCode == RESULT_OK) {
			name = data.getStringExtra("name");
			phone = data.getStringExtra("phone");
			address = data.getStringExtra("address");
			address_id = data.getStringExtra("address_id");
			textView_name.setText(name);
			textView_phone.setText(phone);
			textView_address.setText(address);
		} else if (requestCode == GETPAYMENT && data != null) { // 返回键退出选择时没有结果
			// The payment choice is accepted whatever the resultCode, as long as data came back.
			payment = data.getStringExtra("payment");
			textView_type.setText(payment);
		}
	}

	/**
	 * Measures every adapter row, adds the dividers between rows and sets that as the list height
	 * so all rows are laid out at once; three 100 px rows with 2 px dividers give 300 + 2*2 = 304.
	 */
	protected void setListViewHeightBasedOnChildren() {
		ListAdapter listAdapter = listView_querendingdan.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView_querendingdan);
			// Zero specs are UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView_querendingdan.getLayoutParams();
		params.height = totalHeight
				+ (listView_querendingdan.getDividerHeight() * (listAdapter
						.getCount() - 1));
		listView_querendingdan.setLayoutParams(params);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_querendingdan;
	}

	@Override
	protected void findView() {
		setStatusBar();
		reControlGoods = (RelativeLayout) findViewById(R.id.rl_control_goods);
		tvControlStatus = (TextView) findViewById(R.id.tv_control_status);
		tvExpense = (TextView) findViewById(R.id.tv_expense);
		reSelectTime = (RelativeLayout) findViewById(R.id.rl_select_time);
		tvTime = (TextView) findViewById(R.id.tv_time);
		dingdanqueren_back = (ImageView) findViewById(R.id.dingdanqueren_back);
		image_seleteAddress = (RelativeLayout) findViewById(R.id.image_seleteAddress);
		textView_yunfei = (TextView) findViewById(R.id.textView_yunfei);
		listView_querendingdan = (NoScrollListview) findViewById(R.id.listView_querendingdan);
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_phone = (TextView) findViewById(R.id.textView_phone);
		textView_address = (TextView) findViewById(R.id.textView_address);
		textView_type = (TextView) findViewById(R.id.textView_ttttype);

		String[] mItems = getResources().getStringArray(R.array.spinnername);
		ArrayAdapter<String> adapters = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, mItems);

		String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=invoice_content_list";
		// Starts the invoice-content request on its own thread while the rest of the views are
		// still being looked up.
		loadfapiao(url);

		zhifufangshi = (LinearLayout) findViewById(R.id.zhifufangshi);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		textViewallprice = (TextView) findViewById(R.id.textViewallprice);
		imageView_ok = (RelativeLayout) findViewById(R.id.imageView_ok);

		// The default delivery time is thirty minutes from now; see getCurrentTime.
		tvTime.setText(getCurrentTime());
	}

	private void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void registerListener() {
		// The receiver registered here is unregistered in onDestroy, so each creation must
		// register exactly once.
		registerReciver();
		reControlGoods.setOnClickListener(this);
		reSelectTime.setOnClickListener(this);
		image_seleteAddress.setOnClickListener(this);
		dingdanqueren_back.setOnClickListener(this);
		zhifufangshi.setOnClickListener(this);
		imageView_ok.setOnClickListener(this);
	}

	/** -----------------------结算页面的添加发票------------------------ */
	protected void loadfapiao(final String url) {
		// Reads datas.invoice_content_list; each entry is cast to String, so a non-string entry
		// throws, the exception is caught below and message 4 is never sent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jsonObject2 = jsonObject.getJSONObject("datas");
					JSONArray jsonArray = jsonObject2
							.getJSONArray("invoice_content_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						String string = (String) jsonArray.get(i);
					}
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/** -----------------------结算页面的添加发票-end------------------------ */

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.dingdanqueren_back:
			finish();
			break;
		case R.id.image_seleteAddress:
			Intent addressIntent = new Intent(ActivityQueRen.this,
					AddressActivity.class);
			addressIntent.putExtra("flag", "1");
			startActivityForResult(addressIntent, Request);
			break;
		case R.id.rl_control_goods:
			// The toggle does anything only with more than three items, because listShanpinSmall
			// exists only then.
			if (listShanpin != null && listShanpin.size() > 3) {
				if (isExpand) {
					isExpand = false;
					adapter.refershList(listShanpinSmall);
				} else {
					isExpand = true;
					adapter.refershList(listShanpin);
				}
				// Recomputes the list height after swapping rows so the layout matches the new row
				// count.
				setListViewHeightBasedOnChildren();
			}
			break;
		case R.id.rl_select_time:
			// Only tag 0 copies the picked time into tvTime; updingdan later parses that text as
			// the delivery time.
			ScheduleDate.getInstance(this).show(false,
					new ScheduleDate.MyClickListener() {
						@Override
						public void onClick(int tag) {
							switch (tag) {
							case 0:
								String strBeginTime = ScheduleDate.getInstance(
										ActivityQueRen.this).getTime();
								tvTime.setText(strBeginTime);
								break;
							}
						}
					});
			break;
		case R.id.zhifufangshi:
			Intent intent1 = new Intent(ActivityQueRen.this, XuanZeZhiFu.class);
			startActivityForResult(intent1, GETPAYMENT);
			break;
		case R.id.imageView_ok:
			if (isNet(mContext)) {
				imageView_ok.setClickable(false);// 应答前再点不再下单，未下成时由 updingdan 放开
				updingdan();

			} else {
				showToast("无网络连接");
			}
			break;
		}
	}

	/**
	 * Validates the receiver name and address id, converts the delivery time, posts the order and
	 * parses the reply. Every path that fails before a payment flow starts re-enables imageView_ok
	 * on the UI thread, keeping the guard set in BaseOnClick.
	 */
	private void updingdan() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Builds and logs the joined cart string; the request below adds its own cart_id[]
				// entries.
				selete();

				try {
					URLEncoder.encode(textView_type.getText().toString(),
							"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// An empty receiver name stops submission before any network call.
				if (textView_name.getText().toString().equals("")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView_ok.setClickable(true);
							showToast("地址为空!");
						}
					});
					return;
				} else {
					if (!address_id.isEmpty()) {
						// The parsed delivery time is divided by 1000 before being sent as
						// delivery_time.
						select_send_time = Long.toString(DateUtils
								.getStringToDate(tvTime.getText().toString()) / 1000);

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView_ok.setClickable(true);
								showToast("请填写完整信息!");
							}
						});
						return;
					}

				}

				try {
					orderUrl = Contacts.HOST + "/interface/index.php?act=order&op=create";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("member_id",
							BaseApplication.member_id));
					// One cart_id[] entry per item in the form "cartId|goodsNum", so cart 12 with
					// quantity 3 sends "12|3".
					for (int i = 0; i < listShanpin.size(); i++) {
						params.add(new BasicNameValuePair("cart_id[]",
								listShanpin.get(i).getCart_id() + "|"
										+ listShanpin.get(i).getGoods_num()));
					}
					params.add(new BasicNameValuePair("delivery_time",
							select_send_time));
					params.add(new BasicNameValuePair("pay_name", payment));
					params.add(new BasicNameValuePair("address_id", address_id));
					AppClient appClient = new AppClient();

					String resultes = appClient.post(orderUrl, params);
					LogUtils.e("=======订单URL11111：" + orderUrl + "         "
							+ address_id + "    " + params.toString());
					JSONObject jsonObject = new JSONObject(resultes);
					LogUtils.e("=======订单返回j "
							+ jsonObject.getString("message"));
					final String message = jsonObject.getString("message");
					// An error of "0" means the order was created; any other value shows the
					// server's message and re-enables the button.
					if (jsonObject.getString("error").equals("0")) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("data");
						LogUtils.e("=======订单payment "
								+ jsonObject2.getString("payment_code"));
						// A payment_code matching none of the four cases ends here without
						// navigation and without re-enabling the button.
						switch (jsonObject2.getString("payment_code")) {
						case "微信支付":
							String appid = jsonObject2.getString("appid");
							String noncestr = jsonObject2.getString("noncestr");
							String packageValue = jsonObject2
									.getString("package");
							String partnerid = jsonObject2
									.getString("partnerid");
							String prepayid = jsonObject2.getString("prepayid");
							String timestamp = jsonObject2
									.getString("timestamp");
							String sign_wx = jsonObject2.getString("sign");
							WxPay wxPay = new WxPay(ActivityQueRen.this, appid,
									noncestr, packageValue, partnerid,
									prepayid, timestamp, sign_wx);
							// When WeChat is unavailable, the already created order still leads to
							// the order list after the toast.
							if (wxPay.isWxAvailable()) {
								LogUtils.e("ssssssssssssss"
										+ wxPay.isWxAvailable());
								wxPay.sendReq();
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(ActivityQueRen.this,
												"没有安装微信或微信版本不支持", Toast.LENGTH_SHORT)
												.show();
									}
								});
								gotoMyOrderActivity();
							}

							break;
						case "支付宝":

							// 完整的符合支付宝参数规范的订单信息，由服务器生成并签名（商户私钥只在服务器）
							final String payInfo = jsonObject2
									.getString("order_info");

							// PayTask.pay blocks until the user finishes, and its result string is
							// handed to the handler as an SDK_PAY_FLAG message.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(
											ActivityQueRen.this);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(payInfo);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									handler.sendMessage(msg);
								}
							};
							// 必须异步调用
							Thread payThread = new Thread(payRunnable);
							payThread.start();
							break;
						// Balance payment and cash on delivery need no client-side payment step,
						// so both go straight to the order list.
						case "余额支付":
							Intent intent = new Intent(ActivityQueRen.this,
									WpDeDingDanActivity.class);
							startActivity(intent);
							finish();
							break;
						case "货到付款":
							Intent intent1 = new Intent(ActivityQueRen.this,
									WpDeDingDanActivity.class);
							startActivity(intent1);
							finish();
							break;
						}

					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								imageView_ok.setClickable(true);
								Toast.makeText(ActivityQueRen.this, message,
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				} catch (Exception e) {
					// Network or JSON failures only re-enable the button; no toast is shown.
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							imageView_ok.setClickable(true);
						}
					});
				}
			}

		}).start();
	}

	/**
	 * Joins items as ",id|num" and drops the leading comma; items (5,1) and (7,2) give "5|1,7|2".
	 * With an empty list, substring(1, 0) throws StringIndexOutOfBoundsException.
	 */
	protected String selete() {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < listShanpin.size(); i++) {
			sb.append("," + listShanpin.get(i).getCart_id() + "|");
			sb.append(listShanpin.get(i).getGoods_num());
			LogUtils.e("================打印购物车的ID:" + sb.toString());
		}
		String s = sb.substring(1, sb.toString().length()).toString();

		return s.toString();
	}

	@Override
	protected void startActivity() {
		// The cart_list extra must be present, since setDatas calls size() on it.
		listShanpin = (List<ShangpinQingDanBean>) getIntent()
				.getSerializableExtra("cart_list");
		intent_goods_total = getIntent().getStringExtra("goods_total");
		intent_freight = getIntent().getStringExtra("freight");
		intent_address_id = getIntent().getStringExtra("address_id");
		intent_address_name = getIntent().getStringExtra("address_name");
		intent_receiver_name = getIntent().getStringExtra("receiver_name");
		intent_receiver_phone = getIntent().getStringExtra("receiver_phone");
		setDatas();

	}

	private void setDatas() {
		// The receiver extra is compared with the literal text "null"; a missing extra is a Java
		// null, which is not equal, so the branch still runs and shows "收货人: null".
		if (!TextUtils.equals(intent_receiver_name, "null")) {
			textView_name.setText("收货人: " + intent_receiver_name);
			textView_phone.setText(intent_receiver_phone);
			textView_address.setText(intent_address_name);
			address_id = intent_address_id;
		}
		tvExpense.setText(intent_freight);
		tvControlStatus.setText("" + listShanpin.size());
		// Both extras must parse as numbers; "99.5" plus "10" shows "109.5", and a missing or
		// non-numeric value throws.
		double order_amount = Double.parseDouble(intent_goods_total)
				+ Double.parseDouble(intent_freight);
		textViewallprice.setText(Double.toString(order_amount));

		// More than three items start collapsed on the first three, while tvControlStatus always
		// shows the full count.
		if (listShanpin.size() > 3){
			listShanpinSmall = new ArrayList<ShangpinQingDanBean>();
			for (int i = 0; i < 3; i++) {
				listShanpinSmall.add(listShanpin.get(i));
			}
			adapter = new ShangPianAdapter(this, listShanpinSmall);
		} else {
			adapter = new ShangPianAdapter(this, listShanpin);
		}
		listView_querendingdan.setAdapter(adapter);
	}

	private String getCurrentTime() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// 1800 * 1000 ms is thirty minutes, so at 14:10 the text reads "… 14:40" in yyyy-MM-dd
		// HH:mm.
		String date = sDateFormat.format(Long.valueOf(new Date().getTime()
				+ 1800 * 1000));
		return date;
	}

	public void registerReciver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// The same action string is checked in onReceive.
		myIntentFilter.addAction("wxpay.result");
		// 注册广播
		registerReceiver(receiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(receiver);
		// Unregistering before super matches the single registration made in registerListener.
		super.onDestroy();
	}
}
