/*
 * Lists a deliveryman's orders in state 40 and logs the user out when the server reports an error.
 * onCreateView wires up the list and starts a worker thread that fetches the orders over HTTP and
 * parses them into DeliverymanBean objects. It then signals a main-thread Handler with message 1
 * to attach the adapter. If the response fails to parse, the catch block reads datas.error, toasts
 * it and sends message 55, which runs the logout POST. The worker thread fills deliverymanBeans,
 * while the adapter and the click listener read it.
 */
package com.example.yoshop.fragment;

import com.example.yoshop.contacts.Contacts;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.activity.Deliveryman_haveFinsihActivity;
import com.example.yoshop.activity.LoginActivity;
import com.example.yoshop.adapter.Deliveryman_FinishAdpater;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.Address;
import com.example.yoshop.entity.DeliverymanBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DE_FinishordelFragment extends Fragment implements XListView.IXListViewListener {
	XListView listView_havefinish;
	String result;
	Deliveryman_FinishAdpater adpater;
	private DeliverymanBean deliverymanBean;
	private List<JSONObject> datas_v;
	/**
	 * Created in onCreateView before loading starts; the worker thread appends to this same list,
	 * which the adapter holds.
	 */
	private List<DeliverymanBean> deliverymanBeans;
	public static void main(String[] args) {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.new_haveorder_fragment,
				null);
		listView_havefinish = (XListView) contentView.findViewById(R.id.listView_havefinish);
		// Pull-to-refresh and load-more are both turned off, so onRefresh and onLoadMore are never
		// needed and stay empty.
		listView_havefinish.setPullLoadEnable(false);
		listView_havefinish.setPullRefreshEnable(false);
		listView_havefinish.setXListViewListener(this);
		listView_havefinish.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("==============点击了！！！："+position);
				// The list position is reduced by one to index deliverymanBeans, so a click at
				// position 1 opens the first bean's order_id.
				LogUtils.e("==============点击了22222222！！！："+deliverymanBeans.get(position-1).getOrder_id());
				Intent intent = new Intent(getActivity(), Deliveryman_haveFinsihActivity.class);
				intent.putExtra("order_id", deliverymanBeans.get(position-1).getOrder_id());
				startActivity(intent);
			}
			
		});
		// The member_id and key come from BaseApplication, and state=40 asks the server for this
		// one order state only.
		String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_list&member_id="+BaseApplication.member_id+"&key="+BaseApplication.key+"&client=android&state=40";
		LogUtils.e("================访问了40：");
		
		deliverymanBeans = new ArrayList<DeliverymanBean>();
		// Built before the load so the worker thread adds into the list this adapter already
		// holds.
		adpater = new Deliveryman_FinishAdpater(getActivity(), deliverymanBeans);
		
		loadyijiedan(url);
		return contentView;
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Built when the fragment is created, so handleMessage runs on the main thread. Message 1
	 * shows the list and 55 logs out; 0, sent when count is 0, falls into default and leaves the
	 * list without an adapter.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 子线程取完数据后再显示列表
				listView_havefinish.setAdapter(adpater);
				adpater.notifyDataSetChanged();
				break;
			case 55:
				Zhuxiao();
				break;

			default:
				break;
			}
		};
	};
	
	private void loadyijiedan(final String url) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {
					// Kept in a field so the catch block can parse the same response again for its
					// error text.
					result = appClient.get(url);
					LogUtils.e("===============执行了访问接口！！！！！！"+result);
					LogUtils.e("===============执行了访问接口！2222222！！！！！");
					JSONObject object = new JSONObject(result);
					String jsonassign=object.getString("datas");
					JSONObject objectas=new JSONObject(jsonassign);
					int count = objectas.getInt("count");
					// An empty result skips parsing and sends message 0, which the handler
					// ignores.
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
						final String error_json=jsonObject.getString("error");
						// The toast is posted to the handler because this code runs on the worker
						// thread; message 55 then starts the logout.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), error_json, Toast.LENGTH_SHORT).show();
							}
						});
						handler.sendEmptyMessage(55);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Reads count and then takes entries keyed "0" to count-1, each stored as a JSON string; with
	 * count 2 it reads keys "0" and "1". A JSONException stops the loop, so message 1 is never
	 * sent, but beans added so far stay in the list.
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
			for (int i = 0; i < datas_v.size(); i++) {
				deliverymanBean = new DeliverymanBean();
				Address address = new Address();
				JSONObject jObject = datas_v.get(i);
				String address_s = jObject.getString("address");
				// An empty address string is not parsed, which leaves the bean's Address with no
				// text set.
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
				deliverymanBeans.add(deliverymanBean);
			}
			// Sent only after every bean has been added, so the adapter is attached to a complete
			// list.
			handler.sendEmptyMessage(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Logs out through a POST with the stored member_id and key, then sends the user to
	 * LoginActivity.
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
				// Credentials are cleared and push is unregistered before LoginActivity starts
				// with the exit extra set to 1.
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
}
