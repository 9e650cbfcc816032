/*
 * Shows a pull-to-refresh list of delivery orders with a live countdown for each order. The order
 * list is fetched and parsed on a worker thread. Results reach the main thread through handler
 * messages: 0 shows the empty-state text, 1 binds the list and starts the ticker, 55 logs out, and
 * 66 rebuilds the fragment. ShopThread posts a tick to mHandler about once a second, and each tick
 * recomputes every order's remaining time from currentDateTime. A refresh sets a static flag in
 * BaseApplication, so the next parse can speak the newest order's address when the order count has
 * grown.
 */
package com.example.yoshop.fragment;

import com.example.yoshop.contacts.Contacts;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.example.yoshop.activity.Deliveryman_NoOrderActivity;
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

public class DE_NOordelFragment extends Fragment implements XListView.IXListViewListener{

	/**
	 * List view showing the orders; position 0 is not an order, so clicks subtract one before
	 * indexing deliverymanBeans.
	 */
	XListView listView_havefinish;
	/**
	 * Raw order objects from the last parse, in key order "0", "1", and so on.
	 */
	private List<JSONObject> datas_v;
	/**
	 * Raw response body kept in a field so the catch block in loadyijiedan can parse it again for
	 * an error message.
	 */
	String result;
	/**
	 * Static, so any code holding the class can reach the adapter of the most recently created
	 * instance.
	 */
	public static DeliverymanAdapter haveorderAdapter;
	/**
	 * Scratch bean, reassigned for every order during parsing.
	 */
	private DeliverymanBean deliverymanBean;
	/**
	 * The same list instance is handed to haveorderAdapter in onCreateView, so beans appended by
	 * JsonDatas become visible after notifyDataSetChanged.
	 */
	private List<DeliverymanBean> deliverymanBeans;
	/**
	 * Loop flag for ShopThread; true ends the ticking loop, and handler case 1 resets it to false
	 * before starting a new thread.
	 */
	private boolean isExit = false;
	/**
	 * Empty-state view, made visible when the server reports a count of 0.
	 */
	TextView textViewdsf;
	private FragmentTransaction ft;
	private FragmentManager fm;

	// 倒计时使用的当前时间
	private String currentDateTime;

	// 获取当前日期
	String dateNowStr;

	/**
	 * A Handler created without a Looper binds to the thread that constructs the fragment. handler
	 * is built the same way, so the two share one message queue and their messages run one after
	 * another.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Counts orders whose countdown has reached zero. With an empty list this stays 0,
				// which equals size 0, so the ticker stops on its first tick.
				int shopEndCount = 0;
				for (int i = 0; i < deliverymanBeans.size(); i++) {
					String remainDateTime = DateTimeUtil.getRemainTime(
							currentDateTime,
							deliverymanBeans.get(i).getEndTime());
					// DateTimeUtil returns "0" once the end time has passed, and that text is
					// replaced by the finished label.
					if (remainDateTime.equals("0")) {
						shopEndCount++;
						remainDateTime = "倒计时结束";
					}
					deliverymanBeans.get(i).setRaminTime(remainDateTime);
				}
				// 如果全部结束就停止计时线程
				if (shopEndCount == deliverymanBeans.size()) {
					isExit = true;
				}

				// Advances a software clock by one second per tick instead of reading system time.
				// For example, "2020-01-01 10:00:00" becomes "…10:00:01" on the next tick.
				currentDateTime = DateTimeUtil
						.getDateAddOneSecond(currentDateTime);
				if (deliverymanBeans.size() != 0) {
					haveorderAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	
	
	public static void main(String[] args) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without a parent, so layout params from container are not applied.
		View view = inflater.inflate(R.layout.new_haveorder_fragment,null);
		textViewdsf = (TextView) view.findViewById(R.id.textViewdsf);
		listView_havefinish =  (XListView) view.findViewById(R.id.listView_havefinish);
		//开启下拉刷新和下拉更多的功能
		listView_havefinish.setPullLoadEnable(true);
		listView_havefinish.setPullRefreshEnable(true);
		/*设置监听接口*/
		listView_havefinish.setXListViewListener(this);
		//设置点击订单的监听事件
		listView_havefinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("==============点击了！！！："+position);
				
				// Example: a click at position 3 logs and opens the bean at index 2.
				LogUtils.e("==============点击了22222222！！！："+deliverymanBeans.get(position-1).getOrder_id());
				//这里是每次你点击这个item的时候开启意图
                Intent intent = new Intent(getActivity(),Deliveryman_NoOrderActivity.class);
                intent.putExtra("order_id", deliverymanBeans.get(position-1).getOrder_id());
                startActivity(intent);
			}
		});
		// 订单列表接口
		String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android&state=20";
		LogUtils.e("================访问了20："  );
		
		// The list must exist before the adapter is built, so the adapter holds this instance.
		deliverymanBeans =  new ArrayList<DeliverymanBean>();
		//初始化list到这个Adapter里面
		haveorderAdapter = new DeliverymanAdapter(getActivity(), deliverymanBeans);
		
		// Loads only when there is an active network. Otherwise the list stays empty and a toast
		// appears.
		if (isNetTWO(getActivity())) {
			loadyijiedan(url);
		}else{
			Toast.makeText(getActivity(), "无网络连接", Toast.LENGTH_SHORT).show();
		}
		return view;
	}
	
	
	/**
	 * 开启新线程去访问订单列表接口
	 * @param url
	 */
	private void loadyijiedan(final String url) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					// AppClient.get blocks, which is why the call runs on this new thread rather
					// than the UI thread.
					result = appClient.get(url);
					
					LogUtils.e("===============执行了访问接口！！！！！！"+result);
					
					
					String datas = new JSONObject(result).getString("datas");
					
					JSONObject count = new JSONObject(datas);
					
					int jObject = count.getInt("count");
					
					// A count of 0 only shows the empty text. In that case no adapter is set and
					// no ticker is started.
					if (jObject == 0) {
						handler.sendEmptyMessage(0);
					}else {
						// Parsing runs on this worker thread and appends to deliverymanBeans. The
						// UI is touched only later, through handler message 1.
						JsonDatas(datas);
					}
				} catch (Exception e) {
					e.printStackTrace();
					JSONObject jsonObject;
					try {
						// Treats any failure as a possible server error and re-reads "datas.error"
						// from the saved body. If that parse fails too, only stack traces are
						// printed.
						jsonObject = new JSONObject(result);
						String datasse = jsonObject.getString("datas");
						JSONObject jObject = new JSONObject(datasse);
						String 	error = jObject.getString("error");
						// A Toast needs a Looper on the calling thread, so this worker prepares
						// one. Looper.loop then keeps the thread alive to process it, while
						// message 55 triggers logout on the main thread.
						Looper.prepare();
						Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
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
	 * 访问数据解析数据
	 * @param datas
	 */
	protected void JsonDatas(String datas) {
		try {
			JSONObject json = new JSONObject(datas);
			// The "datas" object carries "count" plus one entry per order under string keys. For
			// example, count 2 reads keys "0" and "1".
			int count = json.getInt("count");
			
			LogUtils.e("==========云冷了！" );
			
			datas_v = new ArrayList<JSONObject>();//解析数据

			for (int i = 0; i < count;i++) {
				JSONObject jsonObject = new JSONObject(json.getString(i + ""));
				datas_v.add(jsonObject);
			}
			// 获取当前时间
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// One timestamp is shared by every bean as its service date. Handler case 1 later
			// seeds currentDateTime from the first bean's copy.
			dateNowStr = sdf.format(d);
			//设置list里面的值
			for (int i = 0; i < datas_v.size(); i++) {
				deliverymanBean = new DeliverymanBean();
				Address address = new Address();
				JSONObject jObject = datas_v.get(i);
				
				String address_s = jObject.getString("address");
				// An empty "address" string means no address object, and the bean then gets an
				// Address with nothing set.
				if (!"".equals(address_s)) {
					JSONObject object = new JSONObject(address_s);
					String addre = object.getString("address");
					address.setAddre(addre);
				}
				deliverymanBean.setOrder_id(jObject.getString("order_id"));
				deliverymanBean.setImage_url(jObject.getString("image_url"));
				deliverymanBean.setState(jObject.getString("state"));
				deliverymanBean.setShipping_time(jObject.getString("shipping_time"));
				deliverymanBean.setBuyer_name(jObject.getString("buyer_name"));
				deliverymanBean.setAddress(address);
				//设置倒计时
				LogUtils.e("======================我尼玛！："+jObject.getString("shipping_time"));
				
				// The raw shipping_time is converted by DateUtils into a date string, which serves
				// as the countdown end time.
				String timess = DateUtils.getDateToString(jObject.getString("shipping_time"));
				
				LogUtils.e("======================我尼玛！："+timess);
				deliverymanBean.setEndTime(timess);
				// 处理一下当前时间
				deliverymanBean.setServiceDate(dateNowStr);
				
				deliverymanBeans.add(deliverymanBean);
				
			}
			
			
			//语音播放到这里 开始
			LogUtils.e("=============我尼玛执行操作标志位1111111："+BaseApplication.isSHUAXIN);
			LogUtils.e("========获取list的地址！！！："+deliverymanBeans.get(deliverymanBeans.size()-1).getAddress().getAddre());
			// Set only by onRefresh, so speech happens just for refresh-triggered loads and the
			// flag is cleared afterwards.
			if (BaseApplication.isSHUAXIN) {
				LogUtils.e("=============我尼玛1："+deliverymanBeans.size());
				LogUtils.e("=============我尼玛2："+BaseApplication.YUYIN);
				//刷新后有新数据时语音播报最后一条的地址
				if (deliverymanBeans.size()>BaseApplication.YUYIN) {
					LogUtils.e("=============打印消息个数有新数据了~~~~~~~");
					DeliverymanActivity_New.mTts.speak(deliverymanBeans.get(deliverymanBeans.size()-1).getAddress().getAddre(), 1, null);
				}
				BaseApplication.isSHUAXIN = false;
			}
			//记录当前个数 用于下次刷新时判断是否有新数据
			BaseApplication.YUYIN = deliverymanBeans.size();
			LogUtils.e("=============打印消息个数2222222之前进入时候个数："+BaseApplication.YUYIN);
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the same thread as mHandler, so the first tick from ShopThread is not handled until
	 * case 1 finishes and currentDateTime is set.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				//显示
				textViewdsf.setVisibility(View.VISIBLE);
				break;
			case 1:
				// Writes the order count into a static view on DeliverymanActivity_New.
				DeliverymanActivity_New.NO_num.setText(deliverymanBeans.size()+"");

				isExit = false;
				// Each message 1 starts another ShopThread instance.
				new ShopThread().start();
				
				listView_havefinish.setAdapter(haveorderAdapter);
				if (deliverymanBeans == null || deliverymanBeans.size() == 0) {
					// An empty list leaves the clock as an empty string.
					currentDateTime = "";
				} else {
					currentDateTime = deliverymanBeans.get(0).getServiceDate();
				}
				haveorderAdapter.notifyDataSetChanged();
				
				break;
			case 55:
				Zhuxiao();
				break;
			case 66:
				fm = getFragmentManager();
				ft = fm.beginTransaction();
				// Refresh is done by swapping in a new instance of this fragment, whose
				// onCreateView fetches the list again.
				ft.replace(android.R.id.content, new DE_NOordelFragment());
				ft.commit();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Hides both the pull-to-refresh and load-more indicators and labels the last refresh time.
	 */
	private void onLoad() {
		listView_havefinish.stopRefresh();
		listView_havefinish.stopLoadMore();
		listView_havefinish.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// Tells the next JsonDatas run to compare counts and possibly speak.
		BaseApplication.isSHUAXIN = true;
		LogUtils.e("=============打印消息个数点击刷新后的deliverymanBeans.size()。："+deliverymanBeans.size());
		LogUtils.e("=============打印消息个数点击刷新后的BaseApplication.YUYIN："+BaseApplication.YUYIN);
		
		
		// After two seconds, rebuilds the fragment via message 66 and closes the indicators.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				handler.sendEmptyMessage(66);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more fetches nothing; it only closes the indicator after two seconds.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 2000);
	}


	/**
	 * 开启线程继续访问接口
	 * 
	 * @param url
	 */
	private void GENGXIN2(final String url) {
		// Follows the same fetch flow as loadyijiedan, but errors are only printed, and a
		// non-empty result goes to JsonDatas_GENGXIN2.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					String result = appClient.get(url);
					
					LogUtils.e("===============执行了访问接口！！！！！！");
					
					String datas = new JSONObject(result).getString("datas");
					
					JSONObject count = new JSONObject(datas);
					
					int jObject = count.getInt("count");
					
					if (jObject == 0) {
						handler.sendEmptyMessage(0);
					}else {
						JsonDatas_GENGXIN2(datas);
					}

				} catch (Exception e) {
					e.printStackTrace();
					
				}

			}
		}).start();
	}
	

	/**
	 * 访问数据解析数据
	 * 
	 * @param datas
	 */
	protected void JsonDatas_GENGXIN2(String datas) {
		try {
			JSONObject json = new JSONObject(datas);
			int count = json.getInt("count");

			datas_v = new ArrayList<JSONObject>();// 解析数据

			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = new JSONObject(json.getString(i + ""));
				datas_v.add(jsonObject);
			}
			// Builds a fresh list instead of appending. Afterwards message 66 replaces the
			// fragment, and no speech check is made.
			deliverymanBeans = new ArrayList<DeliverymanBean>();
			// 获取当前时间
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateNowStr = sdf.format(d);
			// 设置list里面的值
			for (int i = 0; i < datas_v.size(); i++) {
				deliverymanBean = new DeliverymanBean();
				Address address = new Address();
				JSONObject jObject = datas_v.get(i);

				String address_s = jObject.getString("address");
				if (!"".equals(address_s)) {
					JSONObject object = new JSONObject(address_s);
					String addre = object.getString("address");
					address.setAddre(addre);
				}
				deliverymanBean.setOrder_id(jObject.getString("order_id"));
				deliverymanBean.setImage_url(jObject.getString("image_url"));
				deliverymanBean.setState(jObject.getString("state"));
				deliverymanBean.setShipping_time(jObject
						.getString("shipping_time"));
				deliverymanBean.setBuyer_name(jObject.getString("buyer_name"));
				deliverymanBean.setAddress(address);
				// 设置倒计时
				
				String timess = DateUtils.getDateToString(jObject.getString("shipping_time"));
				
				LogUtils.e("======================我尼玛！："+timess);
				LogUtils.e("======================我尼玛2！："+jObject.getString("image_url"));
				LogUtils.e("======================我尼玛3！："+jObject.getString("shipping_time"));
				deliverymanBean.setEndTime(timess);
				// 处理一下当前时间
				deliverymanBean.setServiceDate(dateNowStr);
			
				deliverymanBeans.add(deliverymanBean);
			}
			
			handler.sendEmptyMessage(66);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private boolean isNetTWO(Context context) {
		// Returns false for a null context or when there is no active network.
		boolean result = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// 判段当前可用的网络连接是否有效
			if (mNetworkInfo != null) {
				result = mNetworkInfo.isAvailable();
			}
		}
		return result;
	}
	
	/**
	 * 自动更新（开启线程,里面调用了handler方法一秒更新一次）
	 */
	private class ShopThread extends Thread {
		public void run() {
			// Checks the flag before each post. Once mHandler sets isExit, at most the tick
			// already queued is still processed.
			while (!isExit) {
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("结束");
		};
	}
	/**
	 * Sends a logout POST with the stored member id and key.
	 */
	protected void Zhuxiao() {
		LogUtils.e("====执行了注销方法");
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("member_id", BaseApplication.member_id);
		params.addBodyParameter("key", BaseApplication.key);
		params.addBodyParameter("client", "android");
		String url = Contacts.HOST + "/mobile/index.php?act=logout";
		
		LogUtils.e("========打印注销的链接:" + url);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure it only logs, and the stored credentials are kept.
				LogUtils.e("=======注销不成功");
			}
			@Override
			public void onSuccess(ResponseInfo<String> resInfo) {
				LogUtils.e("=======注销成功打印：" + resInfo.result);
				// Clears the stored credentials before unregistering push and opening the login
				// screen with extra "exit" set to 1.
				BaseApplication.key = "";
				BaseApplication.member_id = "";
				BaseApplication.roles = "";
				// 用于注销腾讯信鸽
				XGPushManager.unregisterPush(getActivity().getApplicationContext());
				// 返回到登录页面
				Intent it = new Intent(getActivity(), LoginActivity.class);
				it.putExtra("exit", 1);
				startActivity(it);
			}
		});
	}
}
