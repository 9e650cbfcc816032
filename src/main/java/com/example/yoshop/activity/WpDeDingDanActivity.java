/*
 * Lists the signed-in member's orders in a pull-to-refresh XListView, fetching them five at a time
 * from the order list endpoint. getOrders posts on a worker thread, parses the JSON reply into
 * MyOrderBean objects appended to orderBeans, and messages handler. On the main thread, handler
 * copies everything gathered so far into the adapter's list, or shows an empty notice or an error
 * toast. onRefresh and onLoadMore adjust page and canLoadMore, then call getOrders after a
 * two-second delay, and onLoad stops the list's spinners. Tapping an order opens a screen chosen
 * by its state.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.DingDanQuXiaoAdapter;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.custom.XListViewFooter;
import com.example.yoshop.entity.MyOrderBean;
import com.example.yoshop.entity.WoDeDinaDanQuXiaoBean;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WpDeDingDanActivity extends BaseActivity implements XListView.IXListViewListener {
	
	private ImageView personcenter_wodedingdan_back;
	
	private DingDanQuXiaoAdapter adapter; //我的订单 adapter
	/**
	 * Accumulates orders across pages on the worker thread; load-more appends to it, and only a
	 * refresh clears it.
	 */
	private List<MyOrderBean> orderBeans; //订单集合
	private List<String> goods_image_url;
	private List<Integer> listnum;//购买商品包含的数量集合
	private ProgressDialog progressDialog; //进度条
	private String url,result;//请求订单路径
	private List<WoDeDinaDanQuXiaoBean> dinaDanQuXiaoBeans=new ArrayList<WoDeDinaDanQuXiaoBean>();
	private WoDeDinaDanQuXiaoBean deDinaDanQuXiaoBean;
	private int RequestCode=1;
    private XListView listView;
    private TextView no_order_textView;
    private static final int COUNT_PER_PAGE=5; //每页条数

	/**
	 * page is the one-based page to request next; pageMax is the page count derived from the
	 * server's total and decides when load-more stops.
	 */
	private int page=1,pageMax=0;
	
	/**
	 * The adapter's backing list; only handler changes it, replacing its contents with orderBeans.
	 */
	private List<MyOrderBean> list=new ArrayList<MyOrderBean>();
	private XListViewFooter xListViewFooter;
	/**
	 * Text shown as the last refresh time; it is updated only when a refresh passes the one-second
	 * throttle.
	 */
	private String FirstRefreashDate="";//刷新列表的前一次刷新时间
	private SimpleDateFormat df=new SimpleDateFormat("MM月dd日   HH:mm");
	@Override
	protected int setContentView() {
		return R.layout.activity_mydingdan;
	}

	@Override
	protected void findView() {
		setStatusBar();
		personcenter_wodedingdan_back=(ImageView) findViewById(R.id.personcenter_wodedingdan_back);
		no_order_textView=(TextView) findViewById(R.id.no_order_textView);
		listView=(XListView) findViewById(R.id.listview_orders);
		
		xListViewFooter=listView.getmFooterViewInstance();
        
        //允许加载更多
     // 设置xlistview可以刷新
     		listView.setPullLoadEnable(true);
     		listView.setPullRefreshEnable(true);
     	     // This activity receives the list's refresh and load-more callbacks.
     	     listView.setXListViewListener(this);
	}
	/**
	 * 设置状态栏透明
	 */
	private void setStatusBar() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KITKAT), so older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void registerListener() {
		   
		personcenter_wodedingdan_back.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean comes from the adapter, so it matches the row on screen. The target
				// defaults to ActivityOrderDetail and is switched by the state text: 已完成 opens the
				// completed-order screen and 已取消 the cancelled one. Any other state keeps the
				// default, and all three targets get the same order_id, goods_id and payment_code
				// extras.
				MyOrderBean bean = (MyOrderBean) parent.getAdapter().getItem(position);
				Intent intent = new Intent(WpDeDingDanActivity.this, ActivityOrderDetail.class);     
				if ("已完成".equals(bean.getState())) {
					intent.setClass(WpDeDingDanActivity.this, ActivityDingDanWanCheng.class);
				} else if ("已取消".equals(bean.getState())) {
					intent.setClass(WpDeDingDanActivity.this, ActivityDingDanQuXiao.class);
				}
				intent.putExtra("order_id", bean.getOrder_id()); 
				intent.putExtra("goods_id", bean.getGoods_id());
				intent.putExtra("payment_code", bean.getPayment_code());
				startActivity(intent);
			}
		});
	}
	
	

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		case R.id.personcenter_wodedingdan_back:
			finish();
			break;
		}

	}

	@Override
	protected void startActivity() {
		getIntent().getStringExtra("status");
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示");
		progressDialog.setIcon(R.drawable.ico_61);
		progressDialog.setMessage("正在加载");
		// Dismissed by handler once a fetch reply has been handled.
		progressDialog.show();

		url = Contacts.HOST + "/interface/index.php?act=order&op=list";
		orderBeans = new ArrayList<MyOrderBean>();
		// The adapter is bound to list, not orderBeans, so fetched data reaches the screen only
		// through handler.
		adapter = new DingDanQuXiaoAdapter(this, list);
		listView.setAdapter(adapter);
		getOrders();

	}

	private void getOrders() {
		// Without a connection only a toast is shown and no message reaches handler.
		if (isNet(this)) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("member_id",
							BaseApplication.member_id));
					// per is fixed at COUNT_PER_PAGE. page is read when the thread runs, so it
					// reflects an increment made before a delayed call.
					params.add(new BasicNameValuePair("per",
							COUNT_PER_PAGE+""));
					params.add(new BasicNameValuePair("page",page+""));
					
					AppClient appClient = new AppClient();
					String result = appClient.post(url, params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String isError = jsonObject.getString("error");
						String message = jsonObject.getString("message");
						if (isError.equals("0")) {

							JSONObject jsonObject_data = jsonObject.getJSONObject("data");
							int count = Integer.parseInt(jsonObject_data.getString("count"));
							// The page count rounds up: a count of 12 gives 12 / 5.0 = 2.4, so
							// pageMax is 3, while a count of 10 gives exactly 2.
							pageMax=(int) Math.ceil(count/(double) COUNT_PER_PAGE);
						
							JSONArray list=jsonObject_data.getJSONArray("list");
							
							for (int i = 0; i < list.length(); i++) {
								
								JSONObject orderDetail=list.getJSONObject(i);
								String order_id=orderDetail.getString("order_id");//订单id
								String order_amount=orderDetail.getString("order_amount");//订单金额
								String add_time=orderDetail.getString("add_time");//订单日期
								String status=orderDetail.getString("state");//状态
								String content=orderDetail.getString("content");
								String goods_id=orderDetail.getString("goods_id");//第一件商品id
								String payment_code=orderDetail.getString("payment_code");//支付方式
								JSONArray picArray=orderDetail.getJSONArray("pic");
								List<String> pics=new ArrayList<String>();
								for (int j = 0; j < picArray.length(); j++) {
									pics.add(picArray.getString(j));
								}
								
								MyOrderBean orderBean=new MyOrderBean(order_id,order_amount,add_time,pics,status,content,goods_id,payment_code);
								// Appended, not replaced, so after page 2 arrives orderBeans holds
								// pages 1 and 2 unless a refresh cleared it first.
								orderBeans.add(orderBean);
							}
							
							Log.e("", "size"+orderBeans.size());
							
							// what 2 means nothing has been gathered at all, and what 1 carries
							// the accumulated list. An error field other than 0, or a JSON parse
							// failure, sends what 3 with a message to show instead.
							Message msg=handler.obtainMessage();
							if (orderBeans.size() == 0) {
								msg.what=2;
							}else {
								msg.what=1;
								msg.obj=orderBeans;
							}
							handler.sendMessage(msg);
		
						} else {
							handler.obtainMessage(3, message).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(3, "加载失败").sendToTarget();
					}
				}
			}).start();
		}else {
			showToast("无网络连接");
		}
	}
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and can update the views and adapter, which the worker thread does not touch.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing and then adding all of orderBeans keeps list equal to every page
				// fetched without duplicating rows already shown.
				list.clear();	
				list.addAll(orderBeans);
				adapter.notifyDataSetChanged();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				onLoad();
				//到达最后一页
				if (page==pageMax) {
					canLoadMore = false;
				}else{
					canLoadMore =true;
				}
				break;
			case 2:
				progressDialog.dismiss();
				no_order_textView.setText("您现在还没有订单哦。。。。");
				break;
			case 3: // 加载出错
				progressDialog.dismiss();
				onLoad();
				showToast((String) msg.obj);
				break;

			default:
				break;
			}
			
			
		};
		
	};

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	  private long refreshFirstTime=0;
	  private long loadMorefirstTime=0;
	  private boolean canLoadMore=true;
	    /**
	     * 列表刷新
	     */
		@Override
		public void onRefresh() {
			long secondTime=System.currentTimeMillis();
			LogUtils.e("onRefresh11111111");
			// Refresh requests within one second of the last accepted one are ignored.
			if (secondTime-refreshFirstTime>1000) {
				page=1;
				canLoadMore = true;
				refreshFirstTime=secondTime;
				FirstRefreashDate=df.format(new Date());
				page=1;
					 // After two seconds the accumulated orders are dropped and page 1 is fetched
					 // again. onLoad here only stops the spinners, because the fetch is still
					 // running on its own thread.
					 handler.postDelayed(new Runnable() {
					        @Override
					        public void run() {
					           
					      		orderBeans.clear();
								getOrders();
								onLoad();
					        }
					    }, 2000);
			}
		}

		/**
		 * 列表加载更多
		 */
		@Override
		public void onLoadMore() {
			long secondTime=System.currentTimeMillis();
			// The same one-second throttle applies to load-more, measured separately from refresh.
			if (secondTime-loadMorefirstTime>1000) {
				loadMorefirstTime=secondTime;
				if (canLoadMore) {
					// page is advanced now, before the delayed fetch, so getOrders asks for the
					// next page.
					page++;
				     //2S后再加载并更新界面
				     handler.postDelayed(new Runnable() {
				        @Override
				        public void run() {
							getOrders();
							onLoad();
				        }
				    }, 2000);
				}else{
					//更新界面
					onLoad();
				}
			    //显示加载提示信息
				if (canLoadMore) {
					// The footer hint follows canLoadMore as last set by handler, so it reads
					// 已经加载全部 once the final page has arrived.
					xListViewFooter.setMhintViewText("正在加载");
				}else{
					xListViewFooter.setMhintViewText("已经加载全部");
				}
				
			}else{
				//更新界面
				onLoad();
			}
			
		}
		
		/**
		 * 更新刷新时间、停止当前工作
		 * */
		private void onLoad() {
			// Runs after each refresh or load-more round and on errors to end both pull animations
			// and show the stored refresh time.
			listView.stopRefresh();
			listView.stopLoadMore();
			if (FirstRefreashDate!=null) {
				listView.setRefreshTime(FirstRefreashDate);
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the screen before the default key handling runs.
			if (keyCode==KeyEvent.KEYCODE_BACK) {
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}
		
}
