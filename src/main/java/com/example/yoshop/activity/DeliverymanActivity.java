/*
 * Shows a delivery worker's orders in three tabbed lists (accepted, state 30; not completed, state
 * 20; finished, state 40) and keeps a live per-order countdown on the first two. A tab switch, the
 * first load or a pull-to-refresh builds a query URL and starts a worker thread, which fetches it
 * with AppClient, parses the `datas` object into DeliverymanBean lists and posts a numbered
 * message to `handler`. `handler` then runs on the main thread, picks an adapter and chooses which
 * list is visible. `ShopThread` posts a tick every second to `mHandler`, which recomputes each
 * bean's remaining time from `currentDateTime` until every countdown reaches "0". The worker
 * threads, the tick thread and both handlers all read and replace the same fields:
 * `deliverymanBeans`, `deliverymanBean`, `isExit` and `currentDateTime`.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.unil.DateTimeUtil;
import com.example.yoshop.adapter.DeliverymanAdapter;
import com.example.yoshop.adapter.Deliveryman_FinishAdpater;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.Address;
import com.example.yoshop.entity.DeliverymanBean;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配送员界面
 */
public class DeliverymanActivity extends BaseActivity implements XListView.IXListViewListener {

	private RadioGroup radioGroup;
	private RadioButton deliveryman_noorder;
	private RadioButton deliveryman_haveoreder;
	private RadioButton deliveryman_havefinish;
	private JSONObject jObject;
	/**
	 * Raw order objects from the most recent parse; each of the three parsing methods rebuilds
	 * this list before turning it into beans.
	 */
	private List<JSONObject> datas_v;
	/**
	 * Beans behind the countdown adapter. Each parse replaces the whole list, and so does
	 * selecting the accepted tab; the tick handler reads it every second to write each bean's
	 * remaining time.
	 */
	private List<DeliverymanBean> deliverymanBeans;
	/**
	 * Holds the last bean built by JsonDatas or JsonDatas_GENGXIN2, because the loop overwrites it
	 * for each order. Its state therefore decides which list the handler shows and which query
	 * onRefresh sends. It stays null until the first non-empty countdown parse.
	 */
	private DeliverymanBean deliverymanBean;
	/**
	 * Static, so it is shared by every instance of this activity and visible to other classes;
	 * each load replaces it with a new adapter.
	 */
	public static DeliverymanAdapter haveorderAdapter;
	XListView listView_haveorder;
	XListView listView_noorder;
	XListView listView_havefinish;
	/**
	 * Each tab switch replaces this dialog, and every handler branch dismisses whichever dialog is
	 * current at that moment.
	 */
	private ProgressDialog progressDialog;
	private TextView textViewdsf;

	//当前时间
	String dateNowStr;
	//运行结束倒计时标志变量
	private boolean isExit = false;
	//用于UI控制显示倒计时时间
	private Handler mHandler = new Handler() {
		// Runs on the main thread, since the handler is created as a field of the activity, and
		// receives the what-1 tick that ShopThread posts once a second.
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 1:

					// Counts beans whose countdown has reached zero on this tick; it is compared
					// with the list size below.
					int shopEndCount = 0;//倒计时结束的订单数
					for (int i = 0; i < deliverymanBeans.size(); i++) {
						// Remaining time from the shared clock to the bean's end time; the
						// helper's result "0" marks an order whose time is up, and its text is
						// then replaced.
						String time = DateTimeUtil.getRemainTime(currentDateTime, deliverymanBeans.get(i).getEndTime());
						if (time.equals("0")) {
							shopEndCount++;
							time = "倒计时结束";
						}
						deliverymanBeans.get(i).setRaminTime(time);
					}
					//判断倒计时是否结束
					if (shopEndCount == deliverymanBeans.size()) {
						// All orders have ended, so ShopThread leaves its loop after the current
						// sleep. For example, 3 beans all at "0" give 3 == 3. An empty list gives
						// 0 == 0, which stops the loop on the first tick.
						isExit = true;
					}

					//每执行一次线程自增1s
					currentDateTime = DateTimeUtil.getDateAddOneSecond(currentDateTime);//每执行一次自增1s

					// The adapter is only refreshed when there are rows, so an empty list does not
					// touch it.
					if (deliverymanBeans.size()>0) {

						haveorderAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
	/**
	 * The clock the countdowns measure from. It starts at the first bean's service date, which is
	 * the device time when the data was parsed, and the tick handler then advances it by one
	 * second per tick instead of reading the device clock again.
	 */
	private String currentDateTime;
	/**
	 * Result codes from the worker threads: 0 empty result, 1 first load parsed, 66 refresh or tab
	 * parsed, 88 finished orders parsed, 2 any failure.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// Empty result: one adapter over a new empty list is attached to all three
					// lists, and a new countdown thread is started.
					deliverymanBeans = new ArrayList<DeliverymanBean>();
					haveorderAdapter = new DeliverymanAdapter(DeliverymanActivity.this, deliverymanBeans);
					listView_haveorder.setAdapter(haveorderAdapter);
					listView_noorder.setAdapter(haveorderAdapter);
					listView_havefinish.setAdapter(haveorderAdapter);
					isExit = false;
					new ShopThread().start();
					// The list was created empty just above, so the clock becomes the empty string
					// here.
					if (deliverymanBeans == null || deliverymanBeans.size() == 0) {
						currentDateTime = "";
					} else {
						currentDateTime = deliverymanBeans.get(0).getServiceDate();//当前时间
					}
					progressDialog.dismiss();
					// The only branch that makes this text visible; every other success branch
					// hides it.
					textViewdsf.setVisibility(View.VISIBLE);
					break;
				case 1:
					// First load from startActivity: always starts a new countdown thread, then
					// sets the clock from the first parsed bean.
					progressDialog.dismiss();
					isExit = false;
					new ShopThread().start();
					currentDateTime = deliverymanBeans.get(0).getServiceDate();//当前时间
					textViewdsf.setVisibility(View.GONE);
					// A new adapter is built over the freshly parsed list, which replaced the one
					// the old adapter held.
					if (deliverymanBeans.size() >0) {

						haveorderAdapter = new DeliverymanAdapter(DeliverymanActivity.this, deliverymanBeans);
					}

					// The state of the last parsed order picks the visible list: "30" shows
					// accepted, "20" shows not completed, and any other value shows the finished
					// list.
					if (deliverymanBean.getState().equals("30")) {
						listView_havefinish.setVisibility(View.GONE);
						listView_noorder.setVisibility(View.GONE);
						listView_haveorder.setVisibility(View.VISIBLE);
						listView_haveorder.setAdapter(haveorderAdapter);
					} else if (deliverymanBean.getState().equals("20")) {
						listView_havefinish.setVisibility(View.GONE);
						listView_haveorder.setVisibility(View.GONE);
						listView_noorder.setVisibility(View.VISIBLE);
						listView_noorder.setAdapter(haveorderAdapter);
					} else {
						listView_haveorder.setVisibility(View.GONE);
						listView_noorder.setVisibility(View.GONE);
						listView_havefinish.setVisibility(View.VISIBLE);
						listView_havefinish.setAdapter(haveorderAdapter);
					}
					break;
				case 66:

					// Starts a new countdown only when the previous loop has set isExit and
					// stopped, so this path does not add a second ticking thread while one is
					// still running.
					if (isExit) {

						isExit = false;
						new ShopThread().start();
					}
					progressDialog.dismiss();
					textViewdsf.setVisibility(View.GONE);
					// A new adapter over the list just parsed by JsonDatas_GENGXIN2; the visible
					// list is then chosen by state, as in case 1.
					haveorderAdapter = new DeliverymanAdapter(DeliverymanActivity.this, deliverymanBeans);
					haveorderAdapter.notifyDataSetChanged();
					if (deliverymanBean.getState().equals("30")) {
						listView_havefinish.setVisibility(View.GONE);
						listView_noorder.setVisibility(View.GONE);
						listView_haveorder.setVisibility(View.VISIBLE);
						listView_haveorder.setAdapter(haveorderAdapter);
					} else if (deliverymanBean.getState().equals("20")) {
						listView_havefinish.setVisibility(View.GONE);
						listView_haveorder.setVisibility(View.GONE);
						listView_noorder.setVisibility(View.VISIBLE);
						listView_noorder.setAdapter(haveorderAdapter);
					} else {
						listView_haveorder.setVisibility(View.GONE);
						listView_noorder.setVisibility(View.GONE);
						listView_havefinish.setVisibility(View.VISIBLE);
						listView_havefinish.setAdapter(haveorderAdapter);
					}
					break;
				case 88://更新数据
					if (isExit) {
						isExit = false;
						new ShopThread().start();
					}
					progressDialog.dismiss();
					textViewdsf.setVisibility(View.GONE);
					// Finished orders get their own adapter over del_finishbanlist and carry no
					// end time, so the countdown adapter is not used here.
					Deliveryman_FinishAdpater adpater = new Deliveryman_FinishAdpater(DeliverymanActivity.this, del_finishbanlist);
					listView_haveorder.setVisibility(View.GONE);
					listView_noorder.setVisibility(View.GONE);
					listView_havefinish.setVisibility(View.VISIBLE);
					listView_havefinish.setAdapter(adpater);
					break;
				// Sent on any exception in a worker thread, including network errors and missing
				// JSON keys.
				case 2://加载失败
					progressDialog.dismiss();
					showToast("加载失败");
					break;
			}
		}
	};
	TextView textView;

	@Override
	protected int setContentView() {
		// Layout that holds the three tab buttons, the three XListViews, the exit text and the
		// test button.
		return R.layout.deliveryman_listview;
	}

	@Override
	protected void findView() {
		// Test button that opens DeliverymanActivity_New.
		Button ceshiButton=(Button)findViewById(R.id.ceshi_ceshi);
		//新界面测试的按钮
		ceshiButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeliverymanActivity.this,
						DeliverymanActivity_New.class);
				startActivity(intent);
			}
		});

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		deliveryman_noorder = (RadioButton) findViewById(R.id.deliveryman_noorder);
		deliveryman_haveoreder = (RadioButton) findViewById(R.id.deliveryman_haveoreder);
		deliveryman_havefinish = (RadioButton) findViewById(R.id.deliveryman_havefinish);

		listView_haveorder = (XListView) findViewById(R.id.listView_haveorder);
		// The two countdown lists allow pull-to-refresh and load-more; both report to this
		// activity's onRefresh and onLoadMore.
		listView_haveorder.setPullLoadEnable(true);
		listView_haveorder.setXListViewListener(this);
		listView_noorder = (XListView) findViewById(R.id.listView_noorder);
		listView_noorder.setPullLoadEnable(true);
		listView_noorder.setXListViewListener(this);
		listView_havefinish = (XListView) findViewById(R.id.listView_havefinish);
		// The finished list disables both pull gestures, yet its listener is still set to this
		// activity.
		listView_havefinish.setPullLoadEnable(false);
		listView_havefinish.setPullRefreshEnable(false);
		listView_havefinish.setXListViewListener(this);
		textViewdsf = (TextView) findViewById(R.id.textViewdsf);
		tuichu_tv = (TextView) findViewById(R.id.tuichu_tv);
	}

	@Override
	protected void registerListener() {
		// Only the exit text goes through BaseOnClick; the tabs and list rows have their own
		// listeners.
		tuichu_tv.setOnClickListener(this);
	}

	private TextView tuichu_tv;


	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
			case R.id.tuichu_tv:
				// Asks before logging out; choosing "否" only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(DeliverymanActivity.this);
				builder.setTitle("退出Yoooooo兔");
				builder.setIcon(R.drawable.ico_61);
				builder.setMessage("是否确认退出？");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						// Clears the session fields that every request URL in this class reads,
						// then unregisters XG push and opens LoginActivity with extra "exit" = 1.
						BaseApplication.key = "";
						BaseApplication.member_id = "";
						BaseApplication.roles = "";
						XGPushManager.unregisterPush(getApplicationContext());// 注销信鸽推送
						Intent it = new Intent(DeliverymanActivity.this, LoginActivity.class);
						it.putExtra("exit", 1);
						startActivity(it);
						instance.exit();

					}
				});
				builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
		}
	}

	@Override
	protected void startActivity() {
		getIntent();
		// Shows a progress dialog that handler dismisses when the worker thread posts its message.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setIcon(R.drawable.ico_61);
		progressDialog.setMessage("正在加载");
		progressDialog.show();
		// The first load queries state 30, the same query the accepted tab sends, and is parsed
		// through loadyijiedan and JsonDatas, so the handler receives message 1.
		String url= Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id=" + BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=30";
		if(isNet(mContext)) {
			loadyijiedan(url);
			// The logged URL replaces the key value with "***".
			LogUtils.e("======"+"打印进入页面访问的url："+url.replace("&key=" + BaseApplication.key, "&key=***"));
		} else {
			progressDialog.dismiss();
			showToast("无网络连接");
		}
                // Each tab creates a new progress dialog, styles the buttons, shows its list at
                // once and then requests its state: 20 and 30 go through GENGXIN2, 40 through
                // HAVE_FINISH.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                	
                	@Override
                	public void onCheckedChanged(RadioGroup group, int checkedId) {
                		switch (checkedId) {
                			case R.id.deliveryman_noorder:
                			progressDialog = new ProgressDialog(DeliverymanActivity.this);
                			progressDialog.setTitle("提示");
                			progressDialog.setIcon(R.drawable.ico_61);
                			progressDialog.setMessage("正在加载");
                			progressDialog.show();
                			// Styling rule: the selected tab gets the red background and white
                			// text, and the other two get the white background and text in
                			// rgb(255, 102, 118).
                			deliveryman_noorder.setBackgroundResource(R.drawable.weiwancheng_red);
                			deliveryman_haveoreder.setBackgroundResource(R.drawable.yijiedan_white);
                			deliveryman_havefinish.setBackgroundResource(R.drawable.yiwancheng_white);
                			deliveryman_noorder.setTextColor(Color.WHITE);
                			deliveryman_haveoreder.setTextColor(Color.rgb(255, 102, 118));
                			deliveryman_havefinish.setTextColor(Color.rgb(255, 102, 118));
                			listView_havefinish.setVisibility(View.GONE);
                			listView_haveorder.setVisibility(View.GONE);
                			listView_noorder.setVisibility(View.VISIBLE);
                			String urlnoorder = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="
                			+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=20";
                			if (isNet(mContext)) {
                				GENGXIN2(urlnoorder);
                			} else {
                				progressDialog.dismiss();
                				showToast("无网络连接");
                			}
                			break;
                			case R.id.deliveryman_haveoreder:
							progressDialog = new ProgressDialog(DeliverymanActivity.this);
							progressDialog.setTitle("提示");
							progressDialog.setIcon(R.drawable.ico_61);
							progressDialog.setMessage("正在加载");
							progressDialog.show();
							deliveryman_haveoreder.setBackgroundResource(R.drawable.yijiedan_red);
							deliveryman_haveoreder.setTextColor(Color.WHITE);
							deliveryman_noorder.setBackgroundResource(R.drawable.weiwancheng_white);
							deliveryman_noorder.setTextColor(Color.rgb(255, 102, 118));
							deliveryman_havefinish.setBackgroundResource(R.drawable.yiwancheng_white);
							deliveryman_havefinish.setTextColor(Color.rgb(255, 102, 118));
							listView_havefinish.setVisibility(View.GONE);
							listView_noorder.setVisibility(View.GONE);
							listView_haveorder.setVisibility(View.VISIBLE);
							// Clears the countdown list before the request returns, so ticks that
							// arrive before message 66 iterate an empty list.
							deliverymanBeans = new ArrayList<DeliverymanBean>();
							String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="
							+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=30";

							if (isNet(mContext)) {
								GENGXIN2(url);

							} else {
								progressDialog.dismiss();
								showToast("无网络连接");
							}
							break;
							case R.id.deliveryman_havefinish:
							progressDialog = new ProgressDialog(DeliverymanActivity.this);
							progressDialog.setTitle("提示");
							progressDialog.setIcon(R.drawable.ico_61);
							progressDialog.setMessage("正在加载");
							progressDialog.show();
							deliveryman_havefinish.setTextColor(Color.WHITE);
							deliveryman_haveoreder.setTextColor(Color.rgb(255, 102, 118));
							deliveryman_noorder.setTextColor(Color.rgb(255, 102, 118));
							deliveryman_havefinish.setBackgroundResource(R.drawable.yiwancheng_red);
							deliveryman_haveoreder.setBackgroundResource(R.drawable.yijiedan_white);
							deliveryman_noorder.setBackgroundResource(R.drawable.weiwancheng_white);

							listView_haveorder.setVisibility(View.GONE);
							listView_noorder.setVisibility(View.GONE);
							listView_havefinish.setVisibility(View.VISIBLE);
							String urlhavefinish = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="
							+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=40";
							if (isNet(mContext)) {
								HAVE_FINISH(urlhavefinish);
							} else {
								progressDialog.dismiss();
								showToast("无网络连接");
							}
							break;
						}
                	}
                });
		// Rows of the two countdown lists read the order id from the adapter item and open the
		// detail screen for that tab.
		listView_haveorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								  @Override
								  public void onItemClick(AdapterView<?> parent, View view,
														  int position, long id) {
									  Intent intent = new Intent(DeliverymanActivity.this,
											  Deliveryman_haveOrder.class);
									  intent.putExtra("order_id", ((DeliverymanBean) parent.getItemAtPosition(position)).getOrder_id());
									  startActivity(intent);
								  }
							  });
		listView_noorder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								  @Override
								  public void onItemClick(AdapterView<?> parent, View view,
														  int position, long id) {
									  Intent intent = new Intent(DeliverymanActivity.this,
											  Deliveryman_NoOrderActivity.class);
									  intent.putExtra("order_id", ((DeliverymanBean) parent.getItemAtPosition(position)).getOrder_id());

									  startActivity(intent);
								  }
							  });
		listView_havefinish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								   @Override
								   public void onItemClick(AdapterView<?> parent, View view,
														   int position, long id) {
									   LogUtils.e("==============点击了！！！：" + position);
									   // The finished list is indexed at position minus one, so a
									   // click at position 1 opens the first entry of
									   // del_finishbanlist.
									   LogUtils.e("==============点击了22222222！！！：" + del_finishbanlist.get(position - 1).getOrder_id());
									   Intent intent = new Intent(DeliverymanActivity.this,
											   Deliveryman_haveFinsihActivity.class);
									   intent.putExtra("order_id", del_finishbanlist.get(position - 1).getOrder_id());
									   startActivity(intent);
								   }
							   });
	}

	/**
	 * 已接单的请求
	 */
	private void loadyijiedan(String url) {

		// Fetches and parses off the main thread; every outcome is reported to handler as a
		// message rather than by touching views here.
		new Thread(new Runnable() {// 开启子线程
					  @Override
					  public void run() {
						  AppClient appClient = new AppClient();
						  try {
							  String result = appClient.get(url);
							  LogUtils.e("===============执行了访问接口！！！！！！");
							  JSONObject jsonObject = new JSONObject(result);
							  String datas = jsonObject.getString("datas");
							  JSONObject jObject = new JSONObject(datas);
							  int count = jObject.getInt("count");

							  // A zero count skips parsing and sends message 0 (empty).
							  if (count == 0) {
								  handler.sendEmptyMessage(0);
							  } else {
								  // Parsing runs on this worker thread and assigns the shared bean
								  // fields before message 1 is sent.
								  JsonDatas(datas);
							  }
						  } catch (Exception e) {
							  e.printStackTrace();
							  handler.sendEmptyMessage(2);
						  }
					  }
				  }

		).start();
	}

	/**
	 * Expects `datas` to hold "count" plus one entry per order keyed "0" to "count-1", each a JSON
	 * string.
	 */
	protected void JsonDatas(String datas) {

		try {

			JSONObject json = new JSONObject(datas);
			int count = json.getInt("count");
			LogUtils.e("==========云冷了！");
			datas_v = new ArrayList<JSONObject>();
			// For count 2 this reads the keys "0" and "1"; a missing key throws JSONException and
			// ends in message 2.
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = new JSONObject(json.getString(i + ""));
				datas_v.add(jsonObject);
			}

			deliverymanBeans = new ArrayList<DeliverymanBean>();
			Date d = new Date();
			// Every bean gets the same service date, the device time at parse, formatted as
			// yyyy-MM-dd HH:mm:ss; case 1 copies it into the countdown clock.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateNowStr = sdf.format(d);//当前时间
			for (int i = 0; i < datas_v.size(); i++) {
				deliverymanBean = new DeliverymanBean();
				Address address = new Address();
				JSONObject j1 = datas_v.get(i);
				String add = j1.getString("address");
				// An empty address string leaves the Address without text; any other value is
				// parsed as nested JSON and its inner "address" is used.
				if (!"".equals(add)) {
					JSONObject j2 = new JSONObject(add);
					String ad = j2.getString("address");
					address.setAddre(ad);
				}
				deliverymanBean.setOrder_id(j1.getString("order_id"));
				deliverymanBean.setImage_url(j1.getString("image_url"));
				deliverymanBean.setState(j1.getString("state"));
				deliverymanBean.setShipping_time(j1.getString("shipping_time"));
				deliverymanBean.setBuyer_name(j1.getString("buyer_name"));
				deliverymanBean.setAddress(address);
				// The end time the countdown runs toward is derived from shipping_time by
				// DateUtils.getDateToString.
				String timess = DateUtils.getDateToString(j1.getString("shipping_time"));
				LogUtils.e("======================我尼玛！：" + timess);
				deliverymanBean.setEndTime(timess);
				deliverymanBean.setServiceDate(dateNowStr);
				deliverymanBeans.add(deliverymanBean);
			}
			// Message 1 is sent only after the whole list is built, so the handler sees either
			// every bean or, on failure, message 2.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}


	/**
	 * Ends the refresh and load-more animation on all three lists and sets the refresh label to
	 * "刚刚", whichever list was pulled.
	 */
	private void onLoad() {

		listView_havefinish.stopRefresh();
		listView_havefinish.stopLoadMore();
		listView_havefinish.setRefreshTime("刚刚");

		listView_noorder.stopRefresh();
		listView_noorder.stopLoadMore();
		listView_noorder.setRefreshTime("刚刚");

		listView_haveorder.stopRefresh();
		listView_haveorder.stopLoadMore();
		listView_haveorder.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Waits 2000 ms on the main thread before choosing the query. The request itself then runs
		// on its own thread, and onLoad ends the animation without waiting for it.
		handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									// With no parsed bean yet, or a last state of "30", the
									// accepted query (state 30) is sent; "20" sends state 20.
									if (deliverymanBean == null || deliverymanBean.getState().equals("30")) {
										String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="
										+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=30";
										if (isNet(mContext)) {
											LogUtils.e("================访问了30：");
											GENGXIN2(url);
										} else {
											showToast("无网络连接");
										}

									} else if (deliverymanBean.getState().equals("20")) {
										String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="
										+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=20";
										if (isNet(mContext)) {
											LogUtils.e("================访问了20：");
											GENGXIN2(url);
										} else {
											showToast("无网络连接");
										}
									} else {
										String s = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="
										+ BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android" + "&state=40";
										if (isNet(mContext)) {
											LogUtils.e("================访问了40：");
										} else {
											showToast("无网络连接");
										}
									}
									onLoad();
								}
							}, 2000
		);
	}

	@Override
	public void onLoadMore() {
		// Load-more sends no request; it only stops the animation after 2000 ms.
		handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									onLoad();
								}
							}, 2000
		);

	}

	/**
	 * Same fetch and count check as loadyijiedan, but parsing goes to JsonDatas_GENGXIN2, which
	 * reports message 66 instead of 1.
	 */
	private void GENGXIN2(String url) {

		new Thread(new Runnable() {// 开启子线程
					  @Override
					  public void run() {
						  AppClient appClient = new AppClient();
						  try {
							  String result = appClient.get(url);
							  LogUtils.e("===============执行了访问接口！！！！！！" + url.replace("&key=" + BaseApplication.key, "&key=***"));
							  JSONObject jsonObject = new JSONObject(result);
							  String datas = jsonObject.getString("datas");
							  JSONObject jObject = new JSONObject(datas);
							  int count = jObject.getInt("count");

							  if (count == 0) {
								  handler.sendEmptyMessage(0);
							  } else {
								  JsonDatas_GENGXIN2(datas);
							  }
						  } catch (Exception e) {
							  e.printStackTrace();
							  handler.sendEmptyMessage(2);
						  }
					  }
				  }

		).start();
	}

	/**
	 * Builds the beans the same way as JsonDatas; only the message it sends on success differs
	 * (66).
	 */
	protected void JsonDatas_GENGXIN2(String datas) {

		try {

			JSONObject json = new JSONObject(datas);
			int count = json.getInt("count");

			datas_v = new ArrayList<JSONObject>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = new JSONObject(json.getString(i + ""));
				datas_v.add(jsonObject);
			}

			deliverymanBeans = new ArrayList<DeliverymanBean>();
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateNowStr = sdf.format(d);//当前时间
			for (int i = 0; i < datas_v.size(); i++) {
				deliverymanBean = new DeliverymanBean();
				Address address = new Address();
				JSONObject j1 = datas_v.get(i);
				String add = j1.getString("address");
				if (!"".equals(add)) {
					JSONObject j2 = new JSONObject(add);
					String ad = j2.getString("address");
					address.setAddre(ad);
				}
				deliverymanBean.setOrder_id(j1.getString("order_id"));
				deliverymanBean.setImage_url(j1.getString("image_url"));
				deliverymanBean.setState(j1.getString("state"));
				deliverymanBean.setShipping_time(j1.getString("shipping_time"));
				deliverymanBean.setBuyer_name(j1.getString("buyer_name"));
				deliverymanBean.setAddress(address);
				String timess = DateUtils.getDateToString(j1.getString("shipping_time"));
				LogUtils.e("======================我尼玛！：" + timess);
				LogUtils.e("======================我尼玛2！：" + j1.getString("image_url"));
				LogUtils.e("======================我尼玛3！：" + j1.getString("shipping_time"));
				deliverymanBean.setEndTime(timess);
				deliverymanBean.setServiceDate(dateNowStr);
				deliverymanBeans.add(deliverymanBean);
			}
			// Case 66 restarts the countdown only if the previous one had stopped, unlike case 1,
			// which always starts a new one.
			handler.sendEmptyMessage(66);


		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Scratch bean for the finished-orders parse, kept separate so deliverymanBean and the
	 * countdown tab state are not overwritten.
	 */
	private DeliverymanBean delban_finish;
	/**
	 * Finished orders shown through Deliveryman_FinishAdpater and indexed by the finished list's
	 * click handler.
	 */
	private List<DeliverymanBean> del_finishbanlist;

	/**
	 * 已完成的请求
	 */
	private void HAVE_FINISH(String url) {
		// Fetch for the finished tab. A zero count sends message 0, which attaches the empty
		// countdown adapter to all three lists.
		new Thread(new Runnable() {// 开启子线程
					  @Override
					  public void run() {
						  AppClient appClient = new AppClient();
						  try {
							  String result = appClient.get(url);
							  LogUtils.e("===============执行了访问接口！！！！！！");
							  JSONObject jsonObject = new JSONObject(result);
							  String datas = jsonObject.getString("datas");
							  JSONObject jObject = new JSONObject(datas);
							  int count = jObject.getInt("count");
							  if (count == 0) {
								  handler.sendEmptyMessage(0);
							  } else {
								  HAVE_FINISHJsonDatas(datas);
							  }
						  } catch (Exception e) {
							  e.printStackTrace();
							  handler.sendEmptyMessage(2);
						  }
					  }
				  }
		).start();
	}

	/**
	 * Parses the same item shape as the other two methods but sets no end time or service date,
	 * since this list has no countdown.
	 */
	protected void HAVE_FINISHJsonDatas(String datas) {

		try {
			JSONObject json = new JSONObject(datas);
			int count = json.getInt("count");

			datas_v = new ArrayList<JSONObject>();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = new JSONObject(json.getString(i + ""));
				datas_v.add(jsonObject);
			}

			del_finishbanlist = new ArrayList<DeliverymanBean>();
			for (int i = 0; i < datas_v.size(); i++) {
				delban_finish = new DeliverymanBean();
				Address address = new Address();
				JSONObject j1 = datas_v.get(i);
				String add = j1.getString("address");
				if (!"".equals(add)) {
					JSONObject j2 = new JSONObject(add);
					String ad = j2.getString("address");
					address.setAddre(ad);
				}
				delban_finish.setOrder_id(j1.getString("order_id"));
				delban_finish.setImage_url(j1.getString("image_url"));
				delban_finish.setState(j1.getString("state"));
				delban_finish.setShipping_time(j1.getString("shipping_time"));
				delban_finish.setBuyer_name(j1.getString("buyer_name"));
				delban_finish.setAddress(address);
				del_finishbanlist.add(delban_finish);
			}
			// Message 88 swaps the finished list to the adapter over del_finishbanlist.
			handler.sendEmptyMessage(88);
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}


	//倒计时线程
	private class ShopThread extends Thread {
		/**
		 * Ticks until isExit becomes true; the flag is set by the tick handler and cleared before
		 * each restart.
		 */
		@Override
		public void run() {
			while (!isExit) {
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
				try {
					// The one-second sleep matches the one second added to currentDateTime per
					// tick, so the shown time runs at about real speed.
					Thread.sleep(1000);//线程暂停1秒，单位毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			System.out.println("结束");
		}
	}

}
