/*
 * Shows the details of an order that can no longer be paid for or cancelled from this screen.
 * startActivity reads the order id, goods id and payment code from the launching intent, shows a
 * loading dialog and, when a network is available, calls load. load fetches the order-details URL
 * on a background thread. The worker parses the shared result string into the order header, the
 * receiver and the item list, and posts messages 1, 2 and 88 to handler, which fills the views on
 * the main thread.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDingDanQuXiao extends BaseActivity{
	/**
	 * Raw response body, written by the worker thread in load and then parsed again from scratch
	 * by getOrderDetail, getReceiverDetail and getXQlist.
	 */
	private String result;
	private ImageView personcenter_dingdandetail_back;
	private TextView textView_shoping_time,textView_order_sn,textView_add_time,textView_name,textView_phone,textView_num,textView_ok,textView_cancell;
	private TextView textView_paytype,textView_price,textView_address,textView_yunfei;
	private ImageView imagebutton_rebuy,imageView_more,imagebutton_cancell;
	private String goods_id,payment_code;
	private String ship,order_id,num;
	/**
	 * Numeric shipping fee, left at 0 when the response has no shipping_fee; it is added to the
	 * order amount when message 1 is handled.
	 */
	private float ship_fee;
	private LinearLayout linearlayout_paymentes;
	private ProgressDialog dialog;
	private RelativeLayout relativelayout_rebuy;
	/**
	 * receiverDetail holds the fields from datas index 1, while danDetail holds the fields from
	 * index 0.
	 */
	private DinDanDetail listdingdan,receiverDetail;
	private DinDanDetail danDetail;
	LinearLayout new_xiangqing_a;
	DeliDetailBean deliDetailBean;
	/**
	 * Items parsed from datas index 3; the worker thread builds the list and case 88 of the
	 * handler reads it.
	 */
	List<DeliDetailBean> deliDetailBeans;
	@Override
	protected int setContentView() {
		return R.layout.activity_dingdan_quxiao;
	}

	/**
	 * The views looked up here are used by registerListener and startActivity, so this must run
	 * before either of them.
	 */
	@Override
	protected void findView() {
		
		setStatusBar();
		textView_shoping_time=(TextView) findViewById(R.id.textView_shoping_time);
		new_xiangqing_a=(LinearLayout) findViewById(R.id.new_xiangqing_a);
		textView_order_sn=(TextView) findViewById(R.id.textView_order_sn);
		textView_add_time=(TextView) findViewById(R.id.textView_add_time);
		textView_name=(TextView) findViewById(R.id.textView_name);
		textView_phone=(TextView) findViewById(R.id.textView_phone);
		textView_num=(TextView) findViewById(R.id.textView_num);
		textView_paytype=(TextView) findViewById(R.id.textView_paytype);
		textView_price=(TextView) findViewById(R.id.textView_price);
		textView_yunfei=(TextView) findViewById(R.id.textView_yunfei);
		textView_address=(TextView) findViewById(R.id.textView_address);
		personcenter_dingdandetail_back=(ImageView) findViewById(R.id.personcenter_dingdandetail_back);
		imagebutton_rebuy=(ImageView) findViewById(R.id.imagebutton_rebuy);
		imageView_more=(ImageView) findViewById(R.id.imageView_more);
		imagebutton_cancell=(ImageView) findViewById(R.id.imagebutton_cancell);
		textView_ok=(TextView) findViewById(R.id.textView_ok);
		textView_cancell=(TextView) findViewById(R.id.textView_cancell);
		linearlayout_paymentes=(LinearLayout) findViewById(R.id.linearlayout_paymentes);
		relativelayout_rebuy=(RelativeLayout) findViewById(R.id.relativelayout_rebuy);
		
	}
	private void setStatusBar() {
		// A translucent status bar is only requested from KitKat on; on older versions the window
		// is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	@Override
	protected void registerListener() {
		personcenter_dingdandetail_back.setOnClickListener(this);
		imageView_more.setOnClickListener(this);
		imagebutton_rebuy.setOnClickListener(this);
		imagebutton_cancell.setOnClickListener(this);
		linearlayout_paymentes.setOnClickListener(this);
		
	}
	@Override
	protected void BaseOnClick(View view) {
	switch(view.getId()){
		case R.id.personcenter_dingdandetail_back:
			finish();
			break;
			//再次购买
		case R.id.imagebutton_rebuy:
			// Rebuy opens the product page for the goods_id from the launching intent, not for any
			// item parsed from the response.
			if(this.isNet(this)){
				Intent intent1=new Intent(ActivityDingDanQuXiao.this,ShopXiangqing.class);
				intent1.putExtra("goods_id",goods_id);
				startActivity(intent1);
			}else{
				showToast("无网络连接");
			}
			break;
			//付款的过程
		case R.id.linearlayout_paymentes:
				Toast.makeText(this, "订单已取消，不需要付款", Toast.LENGTH_SHORT).show();
			break;
			//联系客服取消订单
		case R.id.imagebutton_cancell:
			showToast("请联系客服进行取消订单操作");
			break;
			default:
				break;
		}	
	}
	@Override
	protected void startActivity() {
		Intent intent = getIntent();
		order_id = intent.getStringExtra("order_id");
		goods_id = intent.getStringExtra("goods_id");
		payment_code= intent.getStringExtra("payment_code");
		textView_paytype.setText(payment_code);
		LogUtils.e("============支付方式！！！！"+payment_code);
		// When the payment code equals this label, the rebuy button and textView_ok are hidden;
		// otherwise they keep their layout visibility.
		if(payment_code.equals("货到付款")){
			imagebutton_rebuy.setVisibility(View.GONE);
			textView_ok.setVisibility(View.GONE);
		}
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载");
		dialog.show();
		// The query names the member by the static member_id and key in BaseApplication and
		// selects the order by order_id.
		String url = Contacts.HOST + "/mobile/index.php?act=member_order&op=order_details&"
				+ "member_id=" + BaseApplication.member_id + "&Key=" + BaseApplication.key
				+ "&Client=android&order_id=" + order_id;
		// Without a network only a toast is shown and no request is made.
		if(isNet(mContext)){
			load(url);
		}else{
			showToast("无网络连接");
		}
	}


	private void load(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				LogUtils.e("==============大大大大！！！！："+ url);
				// Steps run in a fixed order. getReceiverDetail posts message 2 itself, then
				// message 1 is posted, then getXQlist posts 88, so the handler sees 2, 1, 88 in
				// that order. Any exception, including a failed get, skips all remaining steps.
				try {
					result = appClient.get(url);
					danDetail = getOrderDetail();// 解析具体的内容
					receiverDetail=getReceiverDetail();
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = receiverDetail;
					handler.sendMessage(msg);
					getXQlist();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Reads datas[1] for reciver_name and the nested reciver_info address and phone, and reads
	 * datas[2] as the item count. A JSONException is printed and the object is returned, possibly
	 * only partly filled.
	 */
	protected DinDanDetail getReceiverDetail() {
		try {
			JSONArray jsonArray = new JSONObject(result).getJSONArray("datas");
			receiverDetail = new DinDanDetail();
			JSONObject jsonObject = jsonArray.getJSONObject(1);
			System.out.println("8888888888" + jsonObject);
			receiverDetail.setReciver_name(jsonObject.getString("reciver_name"));
			JSONObject jObject = jsonObject.getJSONObject("reciver_info");
			receiverDetail.setAddress(jObject.getString("address"));
			receiverDetail.setPhone(jObject.getString("phone"));
			num = jsonArray.getString(2);
			System.out.println("***订单取消详情的数据*******" + receiverDetail);
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = num;
			handler.sendMessage(msg);
			} catch (JSONException e) {
			e.printStackTrace();
			}
		return receiverDetail;
	}

	/**
	 * Reads the header fields of the order from datas[0]; on a JSONException the partly filled
	 * object is still returned.
	 */
	protected DinDanDetail getOrderDetail() {
		try {
			JSONArray jsonArray = new JSONObject(result).getJSONArray("datas");
			System.out.println("***json*******" + jsonArray.length());
			
			danDetail = new DinDanDetail();
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				danDetail.setOrder_sn(jsonObject.getString("order_sn"));
				danDetail.setAdd_time(jsonObject.getString("add_time"));
				danDetail.setFinnshed_time(jsonObject.getString("finnshed_time"));
				danDetail.setOrder_amount(jsonObject.getString("order_amount"));
				danDetail.setOrder_id(jsonObject.getString("order_id"));
				danDetail.setPayment_code(jsonObject.getString("payment_code"));
				danDetail.setShipping_time(jsonObject.getString("shipping_time"));
				// isNull is also true when the key is absent. In that case ship shows "0" and
				// ship_fee is not touched, keeping its default of 0.
				if(jsonObject.isNull("shipping_fee")){
					ship = "0"; // 没有运费按0显示
				}else{
					ship = jsonObject.getString("shipping_fee");
				  ship_fee = Float.parseFloat(ship);
				  // 订单全部解析后由 load() 发送消息1
				}
			
			System.out.println("***订单取消详情的数据*******" + danDetail);

			} catch (JSONException e) {
			e.printStackTrace();
			}
		return danDetail;
	}
	/**
	 * The handler is bound to the thread that constructs the activity, so the worker's messages
	 * update the views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Dismisses the dialog and fills the header and receiver views from the danDetail and
			// receiverDetail fields rather than from msg.obj.
			case 1:
				dialog.dismiss();
				textView_order_sn.setText(danDetail.getOrder_sn());//订单编号
				String time_shoptime= danDetail.getShipping_time();
				String times_shop=DateUtils.getDateToString(time_shoptime);
				textView_shoping_time.setText(times_shop);//配送时间
				String time = danDetail.getAdd_time();//时间转化
				String times = DateUtils.getDateToString(time);
				textView_add_time.setText(times);//下单时间
				textView_name.setText(receiverDetail.getReciver_name());//收货人姓名
				textView_phone.setText(receiverDetail.getPhone());
				textView_address.setText(receiverDetail.getAddress());
				String order= danDetail.getOrder_amount();
				float order_amount = Float.parseFloat(order);
				// Example: order_amount "100.00" with shipping_fee "8" gives 108.0f. The price
				// shows "108.0" and the fee label shows "8运费）".
				float pricae = order_amount+ship_fee;
				String priceall= String.valueOf(pricae);
				textView_price.setText(priceall.toString());
				textView_yunfei.setText(ship+"运费）");
				break;
			case 2:
				// Always reports one package, with num taken from datas[2].
				textView_num.setText("1个包裹（"+num+"件商品）");
				break;
			case 3:
				textView_yunfei.setText("0运费）");
				break;
			case 88:
				// Inflates one row per item and appends it to new_xiangqing_a; rows already there
				// are not removed.
				for (int i=0;i<deliDetailBeans.size();i++) {
				     LogUtils.e("================打印一下listsize:"+deliDetailBeans.size());
					 // The final copy j lets each row's listener open its own item's goods_id.
					 final int j=i;	
				     View convertView = LayoutInflater
						.from(ActivityDingDanQuXiao.this).inflate(
								R.layout.new_xiangqing_chulizhong, null, false);
						   TextView _name =(TextView) convertView.findViewById(R.id.new_xiangqing_chuli_name);
						   TextView _num=(TextView) convertView.findViewById(R.id.new_xiangqing_chuli_num);
						   TextView _price=(TextView) convertView.findViewById(R.id.new_xiangqing_chuli_price);
						   String name=deliDetailBeans.get(i).getGoods_name();
						   String num=deliDetailBeans.get(i).getGoods_num();
						   String price=deliDetailBeans.get(i).getGoods_price();
						   _name.setText(name);
						   _num.setText("数量：x "+num);
						   _price.setText("￥："+price);
				    	  
							// 点击子模块的跳转至购物详情

							convertView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent it = new Intent(ActivityDingDanQuXiao.this,
									ShopXiangqing.class);
									it.putExtra("goods_id", deliDetailBeans
										.get(j).getGoods_id());

									   LogUtils.e("============打印获取的goodid:"+deliDetailBeans
												.get(j).getGoods_id());

									startActivity(it);
								}
							});
							new_xiangqing_a.addView(convertView);
						}
				break;
			default:
				break;
        }
		}
		};

		/**
		 * datas[3] is read with getString and parsed again, so it works whether that element is a
		 * nested array or a string holding array text. Each element must be a JSON object,
		 * otherwise the cast throws and the exception reaches the catch in load. The list is
		 * replaced on every call.
		 */
		protected List<DeliDetailBean> getXQlist() {
			JSONArray arr;
			try {
				
				JSONObject jsonObject = new JSONObject(result);
				String threeString = jsonObject.getJSONArray("datas").getString(3);
				 arr = new JSONArray(threeString);
				 deliDetailBeans = new ArrayList<DeliDetailBean>();
				
				  
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					 deliDetailBean = new  DeliDetailBean();
					deliDetailBean.setGoods_name(temp.getString("goods_name"));
					deliDetailBean.setGoods_price(temp.getString("goods_price"));
					deliDetailBean.setGoods_num(temp.getString("goods_num"));
					deliDetailBean.setGoods_id(temp.getString("goods_id"));
				
					
					deliDetailBeans.add(deliDetailBean);
					LogUtils.e("=================打印新解析goods_name："+temp.getString("goods_name"));
					LogUtils.e("=================打印新解析goods_price："+temp.getString("goods_price"));
					LogUtils.e("=================打印goods_num："+temp.getString("goods_num"));
					
					
				}
				// Message 88 is posted only after every element has parsed; a JSONException means
				// no rows are added.
				Message msg = Message.obtain();
				msg.what = 88;
				msg.obj = deliDetailBeans;
				handler.sendMessage(msg);
				} catch (JSONException e) {
				e.printStackTrace();
				}
			return deliDetailBeans;
			}
	}
