/*
 * Shows a finished order and its goods. On start it reads the order id, goods id and payment label
 * from the launching intent. A worker thread then fetches the order-details URL and parses the
 * response's "datas" array by position: 0 is the order, 1 the receiver, 2 the item count and 3 the
 * goods list. The parse methods share the raw response through the result field and pass their
 * data to the main thread as numbered messages to handler, which fills the views. Clicks can rebuy
 * a goods item, open the evaluation screen or refuse a repeat payment.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.entity.DeliDetailBean;
import com.example.yoshop.entity.DinDanDetail;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单完成页面
 */
public class ActivityDingDanWanCheng extends BaseActivity {
	private ImageView personcenter_dingdandetail_back, imageView_more,
			imagebutton_repingjia;
	private TextView textView_ok, textView_add_time, textView_order_sn,
			textView_price, textView_num, textView_yunfei, textView_name,
			textView_phone, textView_address, textView_paytype,
			textView_shoping_time;
	/**
	 * Parsed from datas[0] on the worker thread and read on the main thread; it stays null until a
	 * fetch is parsed, which is why the evaluate click checks it.
	 */
	private DinDanDetail danDetail;
	/**
	 * Parsed from datas[1]; message 1 reads its name, phone and address.
	 */
	private DinDanDetail receiverDetail;
	/** 线程传送的字符串 */
	private String result;
	private String order_id;
	List<DeliDetailBean> deliDetailBeans;// 商品的封装的list
	DeliDetailBean deliDetailBean;
	LinearLayout new_xiangqing_a;
	private LinearLayout linearlayout_payments;
	private String payment_code;
	private ProgressDialog progressDialog;
	public static ActivityDingDanWanCheng instance = null;
	// 运费
	private String ship;
	// 运费数值
	private float ship_fee;

	/**
	 * Item count text from datas[2], shown by message 2.
	 */
	private String num;
	private RelativeLayout relativelayout_pingjia;
	/**
	 * Raw evaluation_state from datas[0]; it is null until parsed, so the first message 10 (from
	 * startActivity) shows the evaluation row.
	 */
	private String evaluation_stat;
	private RelativeLayout relativelayout_rebuy;
	private ImageView imageView_jixugoumai;
	/**
	 * imageurl and name are taken from the first goods entry only, for the evaluation screen.
	 */
	private String imageurl;
	private String price;
	private String name;
	private RelativeLayout relativelayour_cancell;
	private String goods_id;

	@Override
	protected int setContentView() {

		return R.layout.activity_dingdanwancheng;
	}

	@Override
	protected void findView() {
		// The views looked up here are used by registerListener, startActivity and the handler, so
		// this must run before them.
		instance = this;
		textView_shoping_time = (TextView) findViewById(R.id.textView_shoping_time);
		new_xiangqing_a = (LinearLayout) findViewById(R.id.new_xiangqing_a);
		imageView_jixugoumai = (ImageView) findViewById(R.id.imageView_jixugoumai);
		textView_order_sn = (TextView) findViewById(R.id.textView_order_sn);
		textView_add_time = (TextView) findViewById(R.id.textView_add_time);
		textView_name = (TextView) findViewById(R.id.textView_name);
		textView_phone = (TextView) findViewById(R.id.textView_phone);
		textView_num = (TextView) findViewById(R.id.textView_num);
		textView_paytype = (TextView) findViewById(R.id.textView_paytype);
		textView_ok = (TextView) findViewById(R.id.textView_ok);
		textView_price = (TextView) findViewById(R.id.textView_price);
		textView_yunfei = (TextView) findViewById(R.id.textView_yunfei);
		textView_address = (TextView) findViewById(R.id.textView_address);

		personcenter_dingdandetail_back = (ImageView) findViewById(R.id.personcenter_dingdandetail_back);
		imageView_more = (ImageView) findViewById(R.id.imageView_more);
		imagebutton_repingjia = (ImageView) findViewById(R.id.imagebutton_repingjia);
		relativelayout_pingjia = (RelativeLayout) findViewById(R.id.relativelayout_pingjia);
		relativelayout_rebuy = (RelativeLayout) findViewById(R.id.relativelayout_rebuy);
		linearlayout_payments = (LinearLayout) findViewById(R.id.linearlayout_payments);
	}

	@Override
	protected void registerListener() {
		personcenter_dingdandetail_back.setOnClickListener(this);
		imageView_more.setOnClickListener(this);
		imagebutton_repingjia.setOnClickListener(this);

		linearlayout_payments.setOnClickListener(this);
		imageView_jixugoumai.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.personcenter_dingdandetail_back:
			finish();
			break;
		case R.id.imageView_jixugoumai:
			// Asks for confirmation, then opens the goods page for the goods_id given by the
			// launching intent; cancel only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDingDanWanCheng.this);
			builder.setIcon(R.drawable.ic_l);
			builder.setMessage("您确认继续购买么？");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                     @Override
	                     public void onClick(DialogInterface dialog, int which) {
                        Intent intent1=new Intent(ActivityDingDanWanCheng.this,ShopXiangqing.class);
                        intent1.putExtra("goods_id", goods_id);
                        startActivity(intent1);
	                      }
	                       });
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					           }
				                                      });
			builder.create().show();
			
			break;
		case R.id.linearlayout_payments:
			Toast.makeText(this, "订单已完成，不能重复付款", Toast.LENGTH_SHORT).show();
			break;
		case R.id.imagebutton_repingjia:
			if (danDetail == null) {// 订单详情还没加载（如无网络）
				break;
			}
	    // Price is the order_amount from datas[0]; name and imageurl come from the first goods
	    // item and stay null if the goods list was not parsed.
	    Intent intent3=new Intent(this,ShangPinPingJiaActivity.class);
	    intent3.putExtra("imageurl", imageurl);
	    intent3.putExtra("name", name);
	    intent3.putExtra("price", danDetail.getOrder_amount());
	    intent3.putExtra("order_id", order_id);
	    intent3.putExtra("finished_time", danDetail.getFinnshed_time());
	    startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/** 此页面数据加载 */
	@Override
	protected void startActivity() {
		// goods_id is only used by the rebuy dialog; payment_code is shown as the payment type
		// text as it arrives.
		order_id = getIntent().getStringExtra("order_id");
		goods_id = getIntent().getStringExtra("goods_id"); // 再次购买的商品
		payment_code = getIntent().getStringExtra("payment_code"); // 支付方式
		textView_paytype.setText(payment_code);
		LogUtils.e("==============完成订单页面："+payment_code);
		// For the payment label 货到付款, both the evaluate button and textView_ok are hidden.
		if ("货到付款".equals(payment_code)) {
			imagebutton_repingjia.setVisibility(View.GONE);
			textView_ok.setVisibility(View.GONE);
		}
		
		// evaluation_stat is still null here, so this shows the evaluation row until
		// getOrderDetail posts the parsed state.
		handler.sendEmptyMessage(10);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载。。。");
		progressDialog.show();
		// The member id and key come from BaseApplication statics, so they must be set before this
		// page opens.
		final String url = Contacts.HOST + "/mobile/index.php?act=member_order&op=order_details&member_id="
				+ BaseApplication.member_id + "&Key=" + BaseApplication.key
				+ "&Client=android&order_id=" + order_id;
		// Without a network only a toast is shown and no request is made.
		if (isNet(mContext)) {
			load(url);
		} else {
			showToast("无网络连接");
		}

	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. Per
	 * fetch, the worker posts 3 (only when shipping_fee is null), then 10, 2, 1 and 88, and the
	 * main looper handles them in that order.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				// Both danDetail and receiverDetail are assigned before message 1 is posted, so
				// they can be read here.
				textView_order_sn.setText(danDetail.getOrder_sn());// 订单号
				
				String time_shoptime=danDetail.getShipping_time();
				// DateUtils turns the timestamp strings from datas[0] into display text.
				String times_shop=DateUtils.getDateToString(time_shoptime);
				textView_shoping_time.setText(times_shop);
				
				String time = danDetail.getAdd_time();// 时间戳
				String times = DateUtils.getDateToString(time);
				textView_add_time.setText(times);

				textView_name.setText(receiverDetail.getReciver_name());
				textView_phone.setText(receiverDetail.getPhone());
				textView_address.setText(receiverDetail.getAddress());// 地址

				String order = danDetail.getOrder_amount();// 物品价钱
				float order_amount = Float.parseFloat(order);
				float pricae = order_amount + ship_fee;
				String pricaes = String.valueOf(pricae);
				// 订单信息中的实际付款字段
				textView_price.setText(danDetail.getOrder_amount());

				// ship holds the shipping_fee text set by getOrderDetail.
				textView_yunfei.setText(ship + "运费）");
				break;
			case 2:
				progressDialog.dismiss();
				// The parcel count is fixed at 1; only the item count comes from datas[2].
				textView_num.setText("1" + "个包裹（" + num + "件商品）");
				break;
			case 3:
				textView_yunfei.setText("0运费）");
				break;
			case 88:
				for (int i = 0; i < deliDetailBeans.size(); i++) {
					LogUtils.e("================打印一下list"+ "size:"+deliDetailBeans.size());
	// A copy of i for this pass, so each row's click listener reads its own bean.
	int j=i;
					View view = LayoutInflater.from(ActivityDingDanWanCheng.this)
							.inflate(R.layout.new_xiangqing_chulizhong, null,
									false);
					TextView _name = (TextView) view.findViewById(R.id.new_xiangqing_chuli_name);
					TextView _num = (TextView) view.findViewById(R.id.new_xiangqing_chuli_num);
					TextView _price = (TextView) view.findViewById(R.id.new_xiangqing_chuli_price);
					
					// These locals shadow the activity's name, num and price fields, so the values
					// sent to the evaluation screen are not changed here.
					String name = deliDetailBeans.get(i).getGoods_name();
					String num = deliDetailBeans.get(i).getGoods_num();
					String price = deliDetailBeans.get(i).getGoods_price();
					_name.setText(name);
					_num.setText("数量：x " + num);
					_price.setText("￥：" + price);
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent it=new Intent(ActivityDingDanWanCheng.this,ShopXiangqing.class);
							it.putExtra("goods_id", deliDetailBeans.get(j).getGoods_id());
LogUtils.e("============打印获取的goodid:"+deliDetailBeans.get(j).getGoods_id());
							startActivity(it);
						}
					});
					// Rows are appended in list order, one for each parsed goods entry.
					new_xiangqing_a.addView(view);
				}
				break;
			case 10:
				// An evaluation_state of "1" hides the row; any other value, including null, shows
				// it.
				if ("1".equals(evaluation_stat)) {
					relativelayout_pingjia.setVisibility(View.GONE);
				} else {
					relativelayout_pingjia.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		};
	};

	/** 在后台线程请求订单详情 */
	private void load(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// AppClient.get blocks, so it runs on this thread. An exception from it ends the
				// thread after the stack trace is printed, and messages 1 and 88 are then not
				// posted.
				AppClient appClient = new AppClient();

				try {
					result = appClient.get(url);
					// The order is parsed before the receiver, and message 1 is posted only after
					// both, because case 1 reads both objects.
					danDetail = getOrderDetail();
					receiverDetail = getReceiverDetail();

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = receiverDetail;
					handler.sendMessage(msg);

					// The goods list is parsed last, so message 88 follows message 1.
					getXQlist();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	protected DinDanDetail getReceiverDetail() {
		try {
			JSONArray jsonArray = new JSONObject(result)
					.getJSONArray("datas");
			receiverDetail = new DinDanDetail();
			// Index 1 holds reciver_name and a reciver_info object with address, phone and
			// order_amount; index 2 is read as the item count text.
			JSONObject jsonObject = jsonArray.getJSONObject(1);
			receiverDetail.setReciver_name(jsonObject.getString("reciver_name"));
			JSONObject jObject = jsonObject.getJSONObject("reciver_info");
			receiverDetail.setAddress(jObject.getString("address"));
			receiverDetail.setPhone(jObject.getString("phone"));
			receiverDetail.setOrder_amount(jObject.getString("order_amount"));// 实际付款的信息
			num = jsonArray.getString(2);
			Message msg = Message.obtain();
			msg.what = 2;
			msg.obj = num;
			handler.sendMessage(msg);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Returns the field; after a JSONException it may be only partly filled, or still hold its
		// earlier value.
		return receiverDetail;
	}

	protected DinDanDetail getOrderDetail() {
		try {
			JSONArray jsonArray = new JSONObject(result)
					.getJSONArray("datas");
			danDetail = new DinDanDetail();
			// Index 0 holds the order itself: serial number, times, amount, id, payment code and
			// shipping fee.
			JSONObject jsonObject = jsonArray.getJSONObject(0);

			Log.e("ssssss", "jsonObject" + jsonObject.toString());
			danDetail.setOrder_sn(jsonObject.getString("order_sn"));
			danDetail.setAdd_time(jsonObject.getString("add_time"));
			danDetail.setFinnshed_time(jsonObject.getString("finnshed_time"));
			danDetail.setOrder_amount(jsonObject.getString("order_amount"));// 订单信息中的实际付款字段
			danDetail.setOrder_id(jsonObject.getString("order_id"));
			danDetail.setPayment_code(jsonObject.getString("payment_code"));
danDetail.setShipping_time(jsonObject.getString("shipping_time"));
			danDetail.setOrder_amount(jsonObject.getString("order_amount"));

			// isNull is true when shipping_fee is missing or JSON null; message 3 then shows zero
			// freight. Otherwise, for example, "8.00" gives ship "8.00" and ship_fee 8.0.
			if (jsonObject.isNull("shipping_fee")) {
				handler.sendEmptyMessage(3);
			} else {
				ship = jsonObject.getString("shipping_fee");
				ship_fee = Float.parseFloat(ship);
				// 订单全部解析后由 load() 发送消息1
			}
			// Message 10 is posted again, now with the parsed state, so an evaluated order hides
			// its evaluation row.
			evaluation_stat = jsonObject.getString("evaluation_state");// 已评价的订单不再显示评价
			handler.sendEmptyMessage(10);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return danDetail;
	}

	protected List<DeliDetailBean> getXQlist() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONArray jsonArray = jsonObject.getJSONArray("datas");
			// datas[3] is read as text and parsed again into an array of goods objects.
			String threeString = jsonArray.getString(3);
			JSONArray arr = new JSONArray(threeString);

			deliDetailBeans = new ArrayList<DeliDetailBean>();

			// Each object becomes one bean. For two entries the list holds two beans, and only
			// index 0 sets name and imageurl.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject temp = (JSONObject) arr.get(i);
				deliDetailBean=new DeliDetailBean();
				deliDetailBean.setGoods_name(temp.getString("goods_name"));
				deliDetailBean.setGoods_price(temp.getString("goods_price"));
				deliDetailBean.setGoods_num(temp.getString("goods_num"));
				deliDetailBean.setGoods_id(temp.getString("goods_id"));
				deliDetailBeans.add(deliDetailBean);
				if (i == 0) {// 评价页面显示第一件商品的名称和图片
					name = temp.getString("goods_name");
					imageurl = temp.getString("goods_image_url");
				}
			}
			Message msg = Message.obtain();
			msg.what = 88;
			msg.obj = deliDetailBeans;
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns the field, which stays null if parsing failed before the list was created.
		return deliDetailBeans;
	}

}
