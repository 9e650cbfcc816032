/*
 * Shows one delivery order for the logged-in deliveryman: receiver, address, phone, payment code,
 * fee, total, goods list and a countdown to the shipping time. From here he can call the receiver
 * or mark the order delivered. startActivity reads order_id and starts load on a worker thread;
 * load keeps the reply in result, and getLoad and getdetaic parse it and send handler messages 1
 * and 0. Message 1 fills the goods rows; message 0 fills the order fields and starts the
 * per-second TimerTask. Marking delivered goes through haveFinsh, which on "ok" calls Fasonghoutai
 * and returns to DeliverymanActivity_New.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.DliverDetailAdapter;
import com.example.yoshop.entity.DeliDetailBean;
import com.example.yoshop.entity.DetaiBean;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deliveryman_haveOrder extends BaseActivity {
	private TextView phone,paytype,consignee_name,consignee_address,time,allprice,textView_yunfei,daojishi_tView;
	private ImageView boda_phone,deliveryman_back,consignee_imageView;
    /**
     * order_id comes from the launching intent and is sent by every request here; priceall holds
     * element 2 of the datas array as text.
     */
    private String order_id,priceall;
    Timer timer = new Timer();
	/**
	 * Seconds left until shipping_time; the 20 is replaced when message 0 arrives, and the
	 * TimerTask decrements it once a second.
	 */
	private int recLen = 20;
	String countdown = "";
    private LinearLayout songhuo_wancheng_ly;
	private List<DeliDetailBean> deliDetailBeans;
	private DetaiBean detaiBean;
	private DliverDetailAdapter detailAdapter;
	/**
	 * Set by worker threads and read by the handler on the main thread, only after getdetaic has
	 * filled them and sent message 0.
	 */
	private String result,name = "",fee = "",address = "",phones = "",pay = "",times = "";
	private DeliDetailBean  deliDetailBean;

    @Override
	protected int setContentView() {
		return R.layout.haveoreder_detail;
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	@Override
	protected void findView() {

		daojishi_tView = (TextView) findViewById(R.id.daojishi_new_tv);
		songhuo_wancheng_ly = (LinearLayout) findViewById(R.id.songhuo_wancheng_ly);
		boda_phone = (ImageView) findViewById(R.id.boda_phone);
		paytype = (TextView) findViewById(R.id.paytype);
		deliveryman_back = (ImageView) findViewById(R.id.deliveryman_back);
		consignee_name = (TextView) findViewById(R.id.consignee_name);
		consignee_address = (TextView) findViewById(R.id.consignee_address);
		phone = (TextView) findViewById(R.id.phone);
		time  = (TextView) findViewById(R.id.time);
		consignee_imageView = (ImageView) findViewById(R.id.consignee_imageView);
		allprice = (TextView) findViewById(R.id.allprice);

		textView_yunfei = (TextView) findViewById(R.id.textView_yunfei);
    }

	@Override
	protected void registerListener() {
		deliveryman_back.setOnClickListener(this);
		consignee_imageView.setOnClickListener(this);
		boda_phone.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.deliveryman_back:
			finish();
			break;
		case R.id.boda_phone:
			LogUtils.e("==========要拨打的电话号码"+phones);
			// ACTION_CALL places the call directly instead of opening the dialer, so it needs the
			// CALL_PHONE permission; before the details load, phones is empty and the URI is just
			// "tel:".
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:"+phones));
			startActivity(intent);
			break;
		case R.id.consignee_imageView:
			String finishurl = Contacts.HOST + "/mobile/index.php?act=delivery&op=finish_delivery";
			if (isNet(mContext)) {//判断网络连接
				//开启线程执行方法-请求接口
				haveFinsh(finishurl);

			} else {
				showToast("无网络连接");
			}
			break;

		default:
			break;
		}
	}

	//UI界面操作
	private Handler handler=new Handler(){
		@SuppressLint("SimpleDateFormat")
		@Override
		public void handleMessage(Message msg) {
			String timeText;
			int m,s;
			switch (msg.what) {
			// Sent by load when the reply carries a non-null error, so the logout runs from the
			// main thread.
			case 55:
				//注销
				Zhuxiao();

				break;
			// Sent once by getdetaic; shipping_time is a Unix time in seconds, hence the *1000 for
			// Date.
			case 0:
				//将上面的时间戳转成正常时间
				Long.parseLong(times);
				Date start_date = new Date(Long.parseLong(times)*1000);

				SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
				String str_start = sdf.format(start_date);
				LogUtils.e("===========================大大大大大！："+str_start);
				//获取时间戳
				Long star =System.currentTimeMillis()/1000;

				long end_ = Long.parseLong(times);
				LogUtils.e("===========================大大大大大2222222！："+Integer.parseInt(String.valueOf((end_- star)/60)));

				// Remaining seconds, negative once shipping_time has passed; for a time 1000 s
				// ahead, a = 1000, giving h = 0, m = 16, s = 40 in the logs.
				final long  a = (end_-star);
				final  String aString = Long.toString(a);
				// The long reaches int through its string form, so Integer.parseInt throws if the
				// gap exceeds the int range.
				recLen = Integer.parseInt(String.valueOf(aString));

				// A TimerTask can be scheduled only once, so a second message 0 would throw
				// IllegalStateException; the first tick comes after one second.
				timer.schedule(task, 1000, 1000);

				final long h;
				h=a/3600;
				m=(int) ((a-3600*h)/60);
				s=(int) a%60;
				LogUtils.e("=========打印抢购小时："+h);
				LogUtils.e("=========打印抢购分钟："+m);
				LogUtils.e("=========打印抢购秒："+s);

				
				
				consignee_name.setText(name);
				consignee_address.setText(address);
				phone.setText(phones);
				
				timeText = DateUtils.getDateToString(times);
				time.setText(timeText);
				paytype.setText(pay);
				textView_yunfei.setText(fee);
				allprice.setText(priceall+"");
				break;
			// Message 1 comes from getLoad; each bean becomes one inflated shanpinqingdan row
			// appended to songhuo_wancheng_ly, so rows would add up if it were sent again.
			case 1:
				for(int i= 0;i<deliDetailBeans.size();i++){
					LogUtils.e("================打印一下listsize:"+deliDetailBeans.size());
					int j = i;
					View convertView = LayoutInflater.from(Deliveryman_haveOrder.this).inflate(R.layout.shanpinqingdan, null, false);
					TextView _name = (TextView) convertView.findViewById(R.id.textView_name);
					TextView _num = (TextView) convertView.findViewById(R.id.textView_num);
					TextView _price = (TextView) convertView.findViewById(R.id.textView_price);
					String name = deliDetailBeans.get(j).getGoods_name();
					String num = deliDetailBeans.get(j).getGoods_num();
					String subtotal = deliDetailBeans.get(j).getSubtotal();
					_name.setText(name);
					_num.setText(num);
					_price.setText(subtotal);
					songhuo_wancheng_ly.addView(convertView);
				}
				break;

			default:
				break;
		}

		}
		
	};
	/**
	 * Runs on the Timer's thread but hands all work to runOnUiThread, since it touches recLen and
	 * a TextView.
	 */
	TimerTask task = new TimerTask() {

        @Override
		public void run() {

            runOnUiThread(new Runnable() { // UI thread
                @Override
				public void run() {
                    recLen--;
					long h,d;
					int m,s;
					// Splits recLen into hours, minutes and seconds, then days from the hours:
					// 90060 gives h = 25, m = 1, s = 0, then d = 1 and h = 1, shown as "1 天  01 :
					// 01 : 00".
					h=recLen/3600;
					m=(int) ((recLen-3600*h)/60);
					s=(int) (recLen%60);
					String aString = Long.toString(h);
					d = Integer.parseInt(String.valueOf(aString))/24;
					h = (int) (h-d*24);
					String  sh,sm,ss;
					if(h<10){
						sh = "0"+h;
					}else{
						sh = h+"";
					}
					//sm s的格式同上
					if(m<10){
						sm = "0"+m;
					}else{
						sm = m+"";
					}
					if(s<10){
						ss = "0"+s;
					}else{
						ss = s+"";
					}
					// The day prefix appears only when at least one full day remains.
					if(d<=0){
						countdown = sh+" : "+sm+" : "+ss;
					}else{
						countdown = d+" 天  "+sh+" : "+sm+" : "+ss;
					}

					daojishi_tView.setText(countdown);

					// The tick that goes below zero still sets its text, but the view is then
					// hidden and the timer stopped; a time already past hides it on the first
					// tick.
					if (recLen < 0) {
                        timer.cancel();
                        daojishi_tView.setVisibility(View.GONE);
                    }

                }
            });

		}

    };
	//发送信息给后台
	protected void Fasonghoutai() {
		// POST telling the server this deliveryman's order reached state 40; the reply is only
		// logged.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("delivery_uid", BaseApplication.member_id);//配送员的uid
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("state","40");
		String url =Contacts.HOST + "/mobile/index.php?act=delivery&op=toUser_message";
		try {
			// The body parameters are also appended to the URL as a query string; if reading the
			// entity fails, the URL stays without them.
			url = url+"&"+EntityUtils.toString(params.getEntity());
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		LogUtils.e("=======访问接口"+url);
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.e("=======失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {
				LogUtils.e("=======访问成功"+resInfo.result);


			}
		});

	}
    
	//配送完成的接口
	private void haveFinsh(final String finishurl) {
		// Posts member_id, key, client and order_id off the main thread, then acts on the "datas"
		// field of the reply.
		new Thread( new Runnable(){

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				/**
				 * member_id ： 用户id
				 * key          ： 必须
				 * client       ： 安卓
				 * order_id    ： 订单ID
				 * */
				params.add(new BasicNameValuePair("member_id", BaseApplication.member_id));
				params.add(new BasicNameValuePair("key", BaseApplication.key));
				params.add(new BasicNameValuePair("client", "android"));
				params.add(new BasicNameValuePair("order_id", order_id));//订单的id
				AppClient appClient =new AppClient();
				// Overwrites the same result field that load filled.
				result = appClient.post(finishurl, params);
				
				try {
					JSONObject jsObject = new JSONObject(result);
					final String datas = jsObject.getString("datas");
					// Only "ok" counts as success; any other datas text is shown as a toast and
					// the page stays open, and a reply without datas is only logged by the catch.
					if(datas.equals("ok")){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(Deliveryman_haveOrder.this, datas, Toast.LENGTH_SHORT).show();
								//发送后台接口
								Fasonghoutai();
								// Reopens the order list with songhuo = wancheng, then closes this
								// page and the page held in
								// DeliverymanActivity_New.instance_finishi, which must be set by
								// then.
								Intent intent = new Intent(Deliveryman_haveOrder.this,DeliverymanActivity_New.class);//跳转到送货页面，就是订单页面
								intent.putExtra("songhuo", "wancheng");
								startActivity(intent);
								finish();
								//跳转完成之后，销毁正在配送的页面
								DeliverymanActivity_New.instance_finishi.finish();
							}
						});
					}else{
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(Deliveryman_haveOrder.this, datas, Toast.LENGTH_SHORT).show();
						
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	@Override
	protected void startActivity() {
		order_id = getIntent().getStringExtra("order_id");
		  // The details URL carries member_id, key and order_id as query parameters; nothing loads
		  // when the network check fails.
		  final String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_details&member_id="+BaseApplication.member_id+
				  "&key="+BaseApplication.key+"&client=android&order_id="+order_id;
		  if(isNet(mContext)){//判断网路
			  load(url);
		  }else{
			  showToast("无网络连接");
		  }
	}

	private  void  load(final String url){
		new Thread( new Runnable(){

			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);

					LogUtils.e("=====1201-->:"+ result);
					JSONObject jsonObject = new JSONObject(result);
					String datas = jsonObject.getString("datas");
					// When datas is the array that getLoad and getdetaic expect, building an
					// object from it throws, and the catch below lets the method go on.
					JSONObject jsonObject2 = new JSONObject(datas);
					final String errString = jsonObject2.getString("error");
					if (!jsonObject2.isNull("error")){
						LogUtils.e("=====1201-->22222222:"+ errString);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(Deliveryman_haveOrder.this, errString,Toast.LENGTH_SHORT).show();
							}
						});
						// Message 55 leads to Zhuxiao on the main thread.
						handler.sendEmptyMessage(55);
					}
				}catch ( Exception e) {
					e.printStackTrace();
					LogUtils.e("=====1201--catch>:");

				}
				
				// Both run even after an error or exception; each catches its own JSONException
				// and then sends no message.
				deliDetailBeans = getLoad();
				detaiBean = getdetaic();
			}
		}).start();

	}
	/**
	 * The returned DetaiBean stays empty; the values go into the activity's string fields instead.
	 */
	protected DetaiBean getdetaic() {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Expects datas as an array: element 0 is the order object, element 1 the goods list
			// read by getLoad, element 2 the total price.
			JSONObject jsonObject2 = jsonObject.getJSONArray("datas").getJSONObject(0);
			detaiBean = new DetaiBean();
			name = jsonObject2.getString("reciver_name");
			times = jsonObject2.getString("shipping_time");
			fee = jsonObject2.getString("shipping_fee");
			JSONObject jsonObject3 = jsonObject2.getJSONObject("reciver_info");
			address = jsonObject3.getString("address");
			phones = jsonObject3.getString("phone");
			pay = jsonObject2.getString("payment_code");
			priceall = jsonObject.getJSONArray("datas").get(2).toString();
			// Sent only after every field above is read, since case 0 parses times and shows them
			// all.
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return detaiBean;

	}
	protected List<DeliDetailBean> getLoad(){
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Element 1 of datas holds one object per goods line with goods_name, goods_num and
			// subtotal.
			JSONArray jsonArray = jsonObject.getJSONArray("datas").getJSONArray(1);
			deliDetailBeans = new ArrayList<DeliDetailBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);

				deliDetailBean = new DeliDetailBean();
				deliDetailBean.setGoods_name(jsonObject1.getString("goods_name"));
				deliDetailBean.setGoods_num(jsonObject1.getString("goods_num"));
				deliDetailBean.setSubtotal(jsonObject1.getString("subtotal"));
				deliDetailBeans.add(deliDetailBean);
			}
			// An empty goods array still sends message 1 and adds no rows.
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = deliDetailBeans;
			handler.sendMessage(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deliDetailBeans;
	}
	//注销方法
	protected void Zhuxiao() {
		LogUtils.e("====执行了注销方法");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", BaseApplication.member_id);
		params.addBodyParameter("key", BaseApplication.key);
		params.addBodyParameter("client", "android");
		String url=Contacts.HOST + "/mobile/index.php?act=logout";
		LogUtils.e("========打印注销的链接:"+url);
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.e("=======注销不成功");
			}

			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {

				LogUtils.e("=======注销成功打印："+resInfo.result);
				
				// Credentials are cleared and push unregistered only after the server confirms; on
				// failure the user stays logged in on this page.
				BaseApplication.key="";
				BaseApplication.member_id="";
				BaseApplication.roles="";
				
				//信鸽卸载
				XGPushManager.unregisterPush(getApplicationContext());
				// Opens LoginActivity with exit = 1 and closes this page before calling
				// instance.exit().
				Intent it = new Intent(Deliveryman_haveOrder.this, LoginActivity.class);
				it.putExtra("exit", 1);
				startActivity(it);
				finish();
				instance.exit();
				
			}
		});
	}

}
