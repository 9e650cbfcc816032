/*
 * Shows the delivery worker's orders in state 30, each with a live countdown. onCreateView sets up
 * the list and adapter, then loadyijiedan fetches the order list on a worker thread. A zero count
 * sends message 0, which shows the empty-state text. Otherwise JsonDatas fills deliverymanBeans
 * and sends message 1, which attaches the adapter and starts ShopThread. ShopThread ticks mHandler
 * once a second, and each tick recomputes every bean's remaining time from a clock advanced in
 * memory. A server error is shown as a toast and sends message 55, which logs the member out.
 */
package com.example.yoshop.fragment;

import com.example.yoshop.contacts.Contacts;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.DeliverymanActivity_New;
import com.example.yoshop.activity.Deliveryman_haveOrder;
import com.example.yoshop.activity.LoginActivity;
import com.example.yoshop.activity.unil.DateTimeUtil;
import com.example.yoshop.adapter.DeliverymanAdapter;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.Address;
import com.example.yoshop.entity.DeliverymanBean;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own XListView listener, although both pull actions are turned off in onCreateView.
 */
public class DE_HaveorderFragment extends Fragment implements XListView.IXListViewListener {
	XListView listView_havefinish;
	String result;
	/**
	 * Static, so each onCreateView replaces the single shared adapter.
	 */
	public static DeliverymanAdapter haveorderAdapter;
	private DeliverymanBean deliverymanBean;
	/**
	 * Rebuilt on each JsonDatas call; it only stages the parsed order objects before they become
	 * beans.
	 */
	private List<JSONObject> datas_v;
	/**
	 * Filled by JsonDatas on the worker thread, then read on the main thread by both handlers and
	 * by the click listener; the adapter is given this same list instance.
	 */
	private List<DeliverymanBean> deliverymanBeans;
	TextView textViewdsf;
	public static void main(String[] args) {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.new_haveorder_fragment,
				null);
		textViewdsf = (TextView) contentView.findViewById(R.id.textViewdsf);
		listView_havefinish = (XListView) contentView.findViewById(R.id.listView_havefinish);
		// With pull-load and pull-refresh disabled, onRefresh and onLoadMore are not triggered by
		// gestures.
		listView_havefinish.setPullLoadEnable(false);
		listView_havefinish.setPullRefreshEnable(false);
		listView_havefinish.setXListViewListener(this);
		listView_havefinish.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("==============点击了！！！："+position);
				// The click position is shifted down by one to index deliverymanBeans, so position
				// 1 opens the first order.
				LogUtils.e("==============点击了22222222！！！："+deliverymanBeans.get(position-1).getOrder_id());
				Intent intent = new Intent(getActivity(), Deliveryman_haveOrder.class);
				intent.putExtra("order_id", deliverymanBeans.get(position-1).getOrder_id());
				startActivity(intent);
			}
			
		});
		// state=30 selects which orders the server returns; member_id and key come from the stored
		// login.
		String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android&state=30";
		LogUtils.e("================访问了30：");
		deliverymanBeans = new ArrayList<DeliverymanBean>();
		// The adapter holds the list created just above, so beans later appended by JsonDatas
		// appear once notifyDataSetChanged runs.
		haveorderAdapter = new DeliverymanAdapter(getActivity(), deliverymanBeans);
		loadyijiedan(url);
		return contentView;
	}
	@Override
	public void onRefresh() {
		// Loads no data; it only waits 2 seconds and then ends the refresh animation.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoad();
			}
		},2000);
	}
	@Override
	public void onLoadMore() {
		
	}
	private void onLoad() {
		listView_havefinish.stopRefresh();
		listView_havefinish.stopLoadMore();
		listView_havefinish.setRefreshTime("刚刚");
	}
	String dateNowStr;
	/**
	 * Loop flag for ShopThread: message 1 resets it to false, and mHandler sets it to true once
	 * every countdown has ended.
	 */
	private boolean isExit=false;
	/**
	 * In-memory clock for the countdowns: seeded from the beans' service date and advanced one
	 * second per tick.
	 */
	private String currentDateTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Runs the request off the main thread. Any failure, including a missing count, falls into the
	 * catch block, which looks for datas.error in the same response.
	 */
	private void loadyijiedan(final String url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					LogUtils.e("===============执行了访问接口！！！！！！"+result);
					JSONObject object = new JSONObject(result);
					String jsonassign=object.getString("datas");
					JSONObject objectas=new JSONObject(jsonassign);
					int count = objectas.getInt("count");
					if(count==0){
					handler.sendEmptyMessage(0);
					}else{
					
					JsonDatas(jsonassign);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// the server reports errors (e.g. an expired key) in datas.error; show it and log out
						JSONObject obj = new JSONObject(result);
						String jsonassign=obj.getString("datas");
						JSONObject jsonObject=new JSONObject(jsonassign);
						String error_json=jsonObject.getString("error");
						
						// Toast needs a Looper on the calling thread, so this worker prepares one;
						// Looper.loop then keeps this thread running its message queue.
						Looper.prepare();
						Toast.makeText(getActivity(), error_json, Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(55);
						Looper.loop();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Created on the thread that builds the fragment, so messages sent from the worker thread are
	 * handled on that thread, where views may be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				DeliverymanActivity_New.HAVE_num.setText(deliverymanBeans.size()+"");
				isExit=false;
				// A new ShopThread starts each time message 1 arrives; isExit was reset to false
				// just before.
				new ShopThread().start();
				listView_havefinish.setAdapter(haveorderAdapter);
				if(deliverymanBeans!=null&&deliverymanBeans.size()!=0){
				// Every bean carries the same service date set in JsonDatas, so the first one
				// serves as the start time; an empty list falls back to an empty string.
				currentDateTime=deliverymanBeans.get(0).getServiceDate();
				}else{
				currentDateTime="";
				}
				haveorderAdapter.notifyDataSetChanged();
				break;
			case 55:
				Zhuxiao();
				break;
			case 0:
				textViewdsf.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Expects datas to hold count plus one entry per index, keyed by the index as a string; for
	 * count 2 it reads keys "0" and "1".
	 */
	protected void JsonDatas(String datas) {
		try {
			JSONObject json = new JSONObject(datas);
			int count = json.getInt("count");
			LogUtils.e("==========云冷了！");
			datas_v = new ArrayList<JSONObject>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = new JSONObject(json.getString(i+""));
				datas_v.add(jsonObject);
			}
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Records the parse time once, and every bean gets this same value as its service
			// date.
			dateNowStr = sdf.format(d);
			for (int i = 0; i < datas_v.size(); i++) {
				deliverymanBean = new DeliverymanBean();
				Address address = new Address();
				JSONObject jObject = datas_v.get(i);
				String address_s = jObject.getString("address");
				// An empty address string leaves the Address object without a street value rather
				// than failing to parse.
				if(!"".equals(address_s)){
				JSONObject jsonObject_address = new JSONObject(address_s);
				address.setAddre(jsonObject_address.getString("address"));
				}
				deliverymanBean.setOrder_id(jObject.getString("order_id"));
				deliverymanBean.setImage_url(jObject.getString("image_url"));
				deliverymanBean.setState(jObject.getString("state"));
				deliverymanBean.setShipping_time(jObject.getString("shipping_time"));
				deliverymanBean.setBuyer_name(jObject.getString("buyer_name"));
				deliverymanBean.setAddress(address);
				LogUtils.e("======================我尼玛！："+jObject.getString("shipping_time"));
				// Converts shipping_time through DateUtils.getDateToString; the result becomes the
				// end time the countdown runs toward.
				String timess = DateUtils.getDateToString(jObject.getString("shipping_time"));
				LogUtils.e("======================我尼玛2222222！："+timess);
				deliverymanBean.setEndTime(timess);
				deliverymanBean.setServiceDate(dateNowStr);
				deliverymanBeans.add(deliverymanBean);
			}
			// Sent only after every entry is parsed. A JSONException midway skips it and leaves
			// the beans added so far in the list.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Posts a logout request. On success it clears the stored credentials, unregisters push and
	 * opens LoginActivity with exit=1. On failure it only logs.
	 */
	protected void Zhuxiao() {
		LogUtils.e("====执行了注销方法");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", BaseApplication.member_id);
		params.addBodyParameter("key", BaseApplication.key);
		params.addBodyParameter("client", "android");
		String url = Contacts.HOST + "/mobile/index.php?act=logout";
		LogUtils.e("========打印注销的链接:"+url);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				LogUtils.e("=======注销不成功");
			}

			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {
				LogUtils.e("=======注销成功打印："+resInfo.result);
				BaseApplication.key = "";
				BaseApplication.member_id = "";
				BaseApplication.roles = "";
				XGPushManager.unregisterPush(getActivity().getApplicationContext());
				Intent it = new Intent(getActivity(), LoginActivity.class);
				it.putExtra("exit", 1);
				startActivity(it);
			}
		});
	}
	// ticks once a second until every order's countdown has run out
	private class ShopThread extends Thread
	{
		@Override
		public void run()
		{
			// Posts one tick to mHandler per second; once mHandler sets isExit, the loop ends
			// within about a second.
			while(!isExit)
			{
				Message msg=Message.obtain();
				msg.what=1;
				mHandler.sendMessage(msg);
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			System.out.println("结束");
		}	
	}

	/**
	 * Runs each tick on the main thread, so bean updates and adapter refreshes never overlap with
	 * the list being drawn.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				int shopEndCount = 0;// 结束倒计时的订单数量
				for (int i=0;i<deliverymanBeans.size();i++)
				{
					// An end time already passed yields "0", which is replaced by the end text and
					// counted.
					String remainDateTime = DateTimeUtil.getRemainTime(currentDateTime, deliverymanBeans.get(i).getEndTime());
					if (remainDateTime.equals("0"))// 倒计时结束
					{
						shopEndCount++;
						remainDateTime = "倒计时结束";
					}
					deliverymanBeans.get(i).setRaminTime(remainDateTime);
				}
				// With an empty list, 0 equals 0, so the first tick already stops the thread.
				if (shopEndCount == deliverymanBeans.size())// 到达结束条件
				{
					isExit = true;
				}
				// 时间增加1s  并更新系统现在时间
				currentDateTime = DateTimeUtil.getDateAddOneSecond(currentDateTime);
				// Skips the adapter refresh when there are no orders to redraw.
				if(deliverymanBeans.size()>0){
				haveorderAdapter.notifyDataSetChanged();
				}
				break;
			}
		}

	};

}
