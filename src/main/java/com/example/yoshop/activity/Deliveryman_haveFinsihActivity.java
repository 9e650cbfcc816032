/*
 * Shows the details and goods list of one finished delivery order. On start it builds a request
 * from the launching intent's order id and the stored member id and key, then fetches it on a
 * worker thread. The response's "datas" array is read by position: index 0 holds the recipient,
 * shipping time, fee, address, phone and payment code, index 1 the goods list, and index 2 the
 * total price. Parsed values go into fields shared with a main-thread Handler, which fills the
 * views. The back icon closes the screen and the phone icon calls the parsed number.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.DliverDetailAdapter;
import com.example.yoshop.entity.DeliDetailBean;
import com.example.yoshop.entity.DetaiBean;
import com.example.yoshop.net.DateUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Deliveryman_haveFinsihActivity extends BaseActivity{
	private TextView consignee_address, phone, time, allprice;
	private TextView textView_yunfei;
	private ImageView consignee_imageView, deliveryman_back, boda_phone;;
	private TextView consignee_name;
	/**
	 * Empty defaults mean the views and the dial intent see "" rather than null until getdetaic
	 * fills these from the response.
	 */
	private String name = "", times = "", address = "", phones = "", pay = "", fee = "";
	private LinearLayout songhuo_wancheng_ly;
	private TextView paytype;
	private String priceall;
	private String order_id;
	@Override
	protected int setContentView() {
		return R.layout.havefinish_detatil;
	}

	@Override
	protected void findView() {
		boda_phone = (ImageView) findViewById(R.id.boda_phone);
		songhuo_wancheng_ly = (LinearLayout) findViewById(R.id.songhuo_wancheng_ly);
		paytype = (TextView) findViewById(R.id.paytype);
		deliveryman_back = (ImageView) findViewById(R.id.deliveryman_back);
		consignee_name = (TextView) findViewById(R.id.consignee_name);
		consignee_address = (TextView) findViewById(R.id.consignee_address);
		phone = (TextView) findViewById(R.id.phone);
		time = (TextView) findViewById(R.id.time);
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
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.deliveryman_back:
			finish();
			break;
		case R.id.boda_phone:
			LogUtils.e("==========要拨打的电话号码" + phones);
			// ACTION_CALL places the call directly; before the details arrive, phones is still "",
			// so the URI is just "tel:".
			Intent mobileIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones));
			startActivity(mobileIntent);
			break;
		}
	}

	@Override
	protected void startActivity() {

		// Without this extra the value is null, and the concatenation below puts the text "null"
		// into the query.
		order_id = getIntent().getStringExtra("order_id");

		// The query is joined by plain concatenation, so none of the values is URL-encoded.
		String url = Contacts.HOST + "/mobile/index.php?act=delivery&op=delivery_order_details&member_id=" + BaseApplication.member_id + "&key=" + BaseApplication.key + "&client=android&order_id=" + order_id;
		// With no connection nothing is fetched, and the views keep their layout contents.
		if (isNet(mContext)) {
			load(url);
		} else {
			showToast("无网络连接");
		}
	}

	private String result;
	/**
	 * Created while the activity is built, so handleMessage runs on the main thread; what 0
	 * carries order details and what 1 the goods rows, both read from fields rather than msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				consignee_name.setText(name);
				consignee_address.setText(address);
				phone.setText(phones);

				String ti = DateUtils.getDateToString(times);
				time.setText(ti);
				paytype.setText(pay);
				textView_yunfei.setText(fee);
				allprice.setText(priceall + "");
				break;
			case 1: // 有数据

				// One inflated row per bean, in list order, added after any views the layout
				// already holds.
				for (int j = 0; j < deliDetailBeans.size(); j++) {
					View loadview = LayoutInflater.from(Deliveryman_haveFinsihActivity.this).inflate(R.layout.shanpinqingdan, null, false);
					TextView textView_name = (TextView) loadview.findViewById(R.id.textView_name);
					TextView textView_num = (TextView) loadview.findViewById(R.id.textView_num);
					TextView textView_price = (TextView) loadview.findViewById(R.id.textView_price);

					// This local name shadows the recipient-name field.
					String name = deliDetailBeans.get(j).getGoods_name();
					String num = deliDetailBeans.get(j).getGoods_num();
					String subtotal = deliDetailBeans.get(j).getSubtotal();

					textView_name.setText(name);
					textView_num.setText(num);
					textView_price.setText(subtotal);

					songhuo_wancheng_ly.addView(loadview);
				}
				break;
			}
		};
	};
	// 包含所有送货清单的集合
	private List<DeliDetailBean> deliDetailBeans;
	private DetaiBean detaiBean;

	private DliverDetailAdapter detailAdapter;
	private DeliDetailBean deliDetailBean;

	private void load(final String url) {
		// The request runs off the main thread; results reach the views only through handler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				AppClient appClient = new AppClient();
				try {
					// If get throws, result keeps its earlier value, which is null on the first
					// load, so the check below returns without parsing.
					result = appClient.get(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 请求失败时没有可解析的数据
				if (result == null) {
					return;
				}
				// Goods are parsed first, so message 1 is queued before message 0 and the rows are
				// added before the detail texts are set.
				deliDetailBeans = getLoad();
				detaiBean = getdetaic();
			}
		}).start();
	}

	// 解析详情数据
	protected DetaiBean getdetaic() {
		try {
			// 最外层JSONObject
			JSONObject jsonObject = new JSONObject(result);
			// datas 数组中的第一个对象
			JSONObject jsonObject2 = jsonObject.getJSONArray("datas").getJSONObject(0);
			detaiBean = new DetaiBean();
			name = jsonObject2.getString("reciver_name");
			times = jsonObject2.getString("shipping_time");
			fee = jsonObject2.getString("shipping_fee");
			// address JSONObject
			JSONObject jsonObject3 = jsonObject2.getJSONObject("reciver_info");

			address = jsonObject3.getString("address");
			phones = jsonObject3.getString("phone");
			pay = jsonObject2.getString("payment_code");

			// The element at index 2 is turned into text as it stands; a number 25.5 becomes
			// "25.5".
			priceall = jsonObject.getJSONArray("datas").get(2).toString();

			// Sent only after every key was read; a missing key throws first, so no message goes
			// out, though fields assigned before the failure keep their new values.
			handler.sendEmptyMessage(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析订单中具体的商品列表
	protected List<DeliDetailBean> getLoad() {
		try {
			// 最外层JSONObject
			JSONObject jsonObject = new JSONObject(result);

			// 第二层Array
			JSONArray jsonArray = jsonObject.getJSONArray("datas").getJSONArray(1);
			// A new list per parse, so rows from an earlier response are not carried into this
			// one.
			deliDetailBeans = new ArrayList<DeliDetailBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// 第三层Object
				JSONObject jsonObject1 = jsonArray.getJSONObject(i);
				deliDetailBean = new DeliDetailBean();
				deliDetailBean.setGoods_name(jsonObject1.getString("goods_name"));
				deliDetailBean.setGoods_num(jsonObject1.getString("goods_num"));
				deliDetailBean.setSubtotal(jsonObject1.getString("subtotal"));
				deliDetailBeans.add(deliDetailBean);
				System.out.println("&&&&&&&" + deliDetailBeans);
			}

			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = deliDetailBeans;
			// On a JSONException nothing is sent, and the returned list is either partly filled
			// or, if the failure came before it was created, the earlier value.
			handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return deliDetailBeans;
	}
}
