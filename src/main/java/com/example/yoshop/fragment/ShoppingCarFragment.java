/*
 * Shows the signed-in member's shopping cart in two modes that share one item list: a normal list
 * with selection and checkout, and an edit list for deleting rows or clearing the whole cart. Each
 * network request runs on its own background thread, parses the JSON reply and sends a numbered
 * message or a posted Runnable to the main-thread handler. Only that main-thread code rebuilds
 * adapters, changes the list and switches visibility. Selection state and quantities live in
 * static position-keyed maps of the two adapters, so deleting a row must shift those maps to keep
 * them in step with the list.
 */
package com.example.yoshop.fragment;

import com.example.yoshop.contacts.Contacts;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.BaseFragment;
import com.example.yoshop.R;
import com.example.yoshop.activity.ActivityQueRen;
import com.example.yoshop.activity.unil.SwipeMenu;
import com.example.yoshop.activity.unil.SwipeMenuCreator;
import com.example.yoshop.activity.unil.SwipeMenuItem;
import com.example.yoshop.activity.unil.SwipeMenuListView;
import com.example.yoshop.adapter.ShopCarAdapter;
import com.example.yoshop.adapter.WanChengAdapter;
import com.example.yoshop.contacts.PromptManager;
import com.example.yoshop.entity.ShangpinQingDanBean;
import com.example.yoshop.entity.ShopCar;
import com.lidroid.xutils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks from BaseFragment set the layout, bind views and register listeners; onResume
 * reloads the cart every time the fragment comes back into view.
 */
public class ShoppingCarFragment extends BaseFragment implements View.OnClickListener {

	private SwipeMenuListView list_view;
	private CheckBox cb_all;
	ImageView no_wifi_imaImageView;
	/**
	 * Public static, so other classes can reach the total label without a fragment reference; each
	 * findView call rebinds it.
	 */
	public static TextView rmb_price;// 总价
	public static TextView rmb_yun;// 运费
	private RelativeLayout reSure;
	private TextView xiugai;
	private SwipeMenuListView listView1;
	/**
	 * Stays null until the first message 2 arrives, so handler case 3 works only after load() has
	 * completed once.
	 */
	public static WanChengAdapter chengAdapter;
	/**
	 * The single row list behind both list views; the shown code changes it only on the main
	 * thread, though the swipe listeners read rows from worker threads.
	 */
	private List<ShopCar> list;
	private TextView textView_wancheng;
	private Button button_clear;
	private RelativeLayout clear;
	/**
	 * The select-all box sets this to the row count whether it checks or unchecks.
	 */
	int checkNum; // 记录选中的条目数量
	private RelativeLayout layout;
	private TextView gouwu;
	ShopCarAdapter adapter;
	/**
	 * Holds the raw reply of the most recent clear or delete request, written from worker threads.
	 */
	private String result;
	private String sumes = "";
	/**
	 * Total of the selected rows' prices, recomputed by selectedCartIds and shown by handler case
	 * 4.
	 */
	private float sum = 0;
	/**
	 * Entries of the form "cart_id|quantity" for the selected rows, rebuilt on each checkout tap.
	 */
	private List<String> listcart_id;
	private String goods_total;
	private String freight;
	private String address_id = "";// 收货人地址块

	private String receiver_name = "";// 收货人名
	/**
	 * 地址名称
	 */
	private String address_name = "";
	/**
	 * 收货人电话
	 */
	private String receiver_phone = "";
	private static final int PRE_ORDER_SUCCESS = 0;
	/**
	 * Message code for a failed pre-order; msg.obj carries the server's message text for the
	 * toast.
	 */
	private static final int PRE_ORDER_FAIL = 100;
	private static final int RESULT_OK = 0;

	private String cart_ids;

	/**
	 * Main-thread dispatcher: 1 fills the normal list, 2 fills the edit list, 3 refreshes the edit
	 * list, 4 refreshes after a normal-list delete, 5 shows the empty-cart state, and
	 * PRE_ORDER_FAIL shows a server error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 在主线程换上这次加载的商品
				list.clear();
				// msg.obj is the List<ShopCar> that loaddata built on its worker thread; copying
				// it into the shared list keeps that list on the main thread.
				list.addAll((List<ShopCar>) msg.obj);
				// 购物车有商品时不显示空购物车
				if (list.size() > 0) {
					gouwu.setVisibility(View.GONE);
					list_view.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
					xiugai.setEnabled(true);
				}
				// A new adapter is built on every load and handed this handler, so the adapter can
				// post messages back to this fragment.
				adapter = new ShopCarAdapter(getActivity(), list, handler);
				adapter.notifyDataSetChanged();
				list_view.setAdapter(adapter);
				PromptManager.closeProgressDialog();
				break;
			case 2:
				list.clear();
				list.addAll((List<ShopCar>) msg.obj);
				// 数据请求成功之后成功才执行更新适配器命令
				chengAdapter = new WanChengAdapter(getActivity(), list);
				chengAdapter.notifyDataSetChanged();
				listView1.setAdapter(chengAdapter);
				PromptManager.closeProgressDialog();
				break;
			// Sent after a clear or an edit-list delete; it depends on chengAdapter already having
			// been created by case 2.
			case 3:
				chengAdapter.notifyDataSetChanged();
				PromptManager.closeProgressDialog();
				break;
			// Writes whatever sum selectedCartIds last computed; this case does not recompute it
			// after a delete.
			case 4:
				LogUtils.e("==========总价：" + String.format("%.2f", sum));
				rmb_price.setText(String.format("%.2f", sum));
				adapter.notifyDataSetChanged();
				PromptManager.closeProgressDialog();
				// Removing the last row leads straight to the empty-cart state through case 5.
				if (list.size() <= 0) {
					handler.sendEmptyMessage(5);
				}
				break;
			// Empty-cart state: the placeholder text is shown, the list and bottom bar are hidden,
			// and the edit button is disabled.
			case 5:
				gouwu.setVisibility(View.VISIBLE);
				list_view.setVisibility(View.GONE);
				layout.setVisibility(View.GONE);
				xiugai.setEnabled(false);

				PromptManager.closeProgressDialog();
				break;
			case PRE_ORDER_FAIL:
				String msgString = (String) msg.obj;
				BaseApplication.toastMsg(msgString);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected int setFragmentView() {
		return R.layout.shoppingcar_interface;
	}

	@Override
	protected void findView() {
		no_wifi_imaImageView = (ImageView) mView.findViewById(R.id.new_no_wifi);
		gouwu = (TextView) mView.findViewById(R.id.gouwu);
		list_view = (SwipeMenuListView) mView.findViewById(R.id.listView);
		xiugai = (TextView) mView.findViewById(R.id.xiugai);

		cb_all = (CheckBox) mView.findViewById(R.id.cb_all);
		rmb_price = (TextView) mView.findViewById(R.id.rmb_price);
		rmb_yun = (TextView) mView.findViewById(R.id.rmb_yun);
		reSure = (RelativeLayout) mView.findViewById(R.id.button1);
		listView1 = (SwipeMenuListView) mView.findViewById(R.id.listView1);
		list = new ArrayList<ShopCar>();
		adapter = new ShopCarAdapter(getActivity(), list, handler);// 购物车加载前全选、结算也有空的适配器可用
		layout = (RelativeLayout) mView.findViewById(R.id.layout);
		textView_wancheng = (TextView) mView
				.findViewById(R.id.textView_wancheng);
		button_clear = (Button) mView.findViewById(R.id.button_clear);
		clear = (RelativeLayout) mView.findViewById(R.id.clear);// 整个清理的父布局

	}

	/** 每次打开界面时候，保持全选按钮为未选 */
	@Override
	public void onStart() {
		super.onStart();
		cb_all.setChecked(false);
	}

	@Override
	protected void registerListener() {
		xiugai.setOnClickListener(this);
		cb_all.setOnClickListener(this);
		reSure.setOnClickListener(this);
		textView_wancheng.setOnClickListener(this);
		button_clear.setOnClickListener(this);

		// 给左右滑动listview添加滑动事件
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0,
						0)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		listView1.setMenuCreator(creator);
		// step 2. listener item click event
		listView1.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// The row's cart id is read and the request is sent on a new thread; position is
				// the swiped row's index into the shared list.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_del&member_id="
									+ BaseApplication.member_id
									+ "&key="
									+ BaseApplication.key
									+ "&client=android"
									+ "&cart_id="
									+ list.get(position).getCart_id();
							// The edit list uses delete(), which shifts only the quantity map of
							// WanChengAdapter.
							delete(url, position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();

				// false : close the menu; true : not close the menu
				return false;
			}
		});
		// set creator
		list_view.setMenuCreator(creator);
		// step 2. listener item click event
		list_view.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_del&member_id="
									+ BaseApplication.member_id
									+ "&key="
									+ BaseApplication.key
									+ "&client=android"
									+ "&cart_id="
									+ list.get(position).getCart_id();
							// The normal list uses deleteShopCarRow(), which also shifts the
							// selection map and refreshes the total through message 4.
							deleteShopCarRow(url, position);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
				// false : close the menu; true : not close the menu
				return false;
			}
		});

	}

	@Override
	protected void startFragment() {
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.e("======================我是购物车的onResume");
		// The no-network image reflects connectivity at resume time; tapping it retries the load
		// once a connection exists.
		if (isNet(mContext)) {
			no_wifi_imaImageView.setVisibility(View.GONE);
		} else {
			no_wifi_imaImageView.setVisibility(View.VISIBLE);
		}
		no_wifi_imaImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNet(mContext)) {
					no_wifi_imaImageView.setVisibility(View.GONE);
					list.clear();
					loaddata();
				} else {
					no_wifi_imaImageView.setVisibility(View.VISIBLE);

				}
			}
		});
		// The cart is cleared and fetched again on every resume, so changes made on other screens
		// show up here.
		if (isNet(getActivity())) {
			list.clear();
			loaddata();
		} else {
			showToast("无网络连接");
		}
	}

	/**
	 * Collects the checked rows as "cart_id|quantity" strings and recomputes sum as a side effect,
	 * for checkout.
	 */
	private List<String> selectedCartIds() {
		listcart_id = new ArrayList<String>();

		HashMap<Integer, Boolean> isSelected = ShopCarAdapter.getIsSelected();
		sum = 0;
		// Walks map keys 0 to size-1 and assumes they match list positions one to one; the delete
		// methods keep that true by shifting entries.
		for (int i = 0; i < isSelected.size(); i++) {
			Boolean flag = isSelected.get(i);
			if (flag) {
				String cart_id = list.get(i).getCart_id();
				// 用户用 +/- 设定的数量
				String num = String.valueOf(ShopCarAdapter.getShopNum().get(i));
				listcart_id.add(cart_id + "|" + num);
				LogUtils.e("result aa" + cart_id + "|" + num);
				String price = list.get(i).getPrice();
				// Adds each selected row's price once as returned by getPrice; with rows priced
				// "12.50" and "3.00" selected, sum becomes 15.5.
				float parseFloat = Float.parseFloat(price);
				sum += parseFloat;

			}

		}
		return listcart_id;
	}

	/**
	 * Fetches the cart with member id and key as POST parameters, then sends message 1 to fill the
	 * normal list.
	 */
	private void loaddata() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_list";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("member_id",
						BaseApplication.member_id));
				params.add(new BasicNameValuePair("key", BaseApplication.key));
				params.add(new BasicNameValuePair("client", "android"));
				AppClient appClient = new AppClient();

				String result = appClient.post(url, params);
				LogUtils.e("88888888888888" + result);
				List<ShopCar> cars = new ArrayList<ShopCar>();

				try {
					JSONObject json = new JSONObject(result);
					String string = json.getString("datas");
					JSONObject jso = new JSONObject(string);
					sumes = jso.getString("sum");
					// A total of "0.00" switches to the empty view at once, but parsing still goes
					// on and message 1 is still sent.
					if (jso.getString("sum").equals("0.00")) {
						handler.sendEmptyMessage(5);
					}
					JSONObject jsonObject = new JSONObject(jso
							.getString("cart_list"));
					// cart_list is a JSON object keyed by entry; the "transport" key is not a cart
					// item and is skipped, and each other value is parsed as one item.
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (!key.equals("transport")) {
							String cartItem = jsonObject.getString(key);
							JSONObject object = new JSONObject(cartItem);
							String goods_name = object.getString("goods_name");
							String goods_image_url = object
									.getString("goods_image_url");
							String goods_num = object.getString("goods_num");
							String goods_sum = object.getString("goods_sum");
							String zhekou = object.getString("zhekou");
							String cart_id = object.getString("cart_id");
							String goods_price = object
									.getString("goods_price");
							String goods_id = object.getString("goods_id");
							ShopCar car = new ShopCar(goods_image_url,
									goods_name, goods_num, goods_sum,
									goods_price, zhekou, cart_id, goods_id);
							cars.add(car);
						}
					}
					// Only the finished list crosses to the main thread; if parsing fails, no
					// message is sent and the list stays cleared.
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = cars;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Checkout: asks the server for a pre-order built from the selected rows, then opens the
		// confirmation screen with its reply.
		case R.id.button1:
			listcart_id = selectedCartIds();
			if (listcart_id.size() <= 0) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(mContext, "请选择商品", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				if (isNet(getActivity())) {

					new Thread(new Runnable() {
						@Override
						public void run() {
							// Each selected entry is sent as a repeated "cart_id[]" parameter, so
							// the server receives an array of "cart_id|quantity" values.
							String url = Contacts.HOST + "/interface/index.php?act=order&op=pre";
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("member_id",
									BaseApplication.member_id));
							for (int i = 0; i < listcart_id.size(); i++) {
								Log.e("hello" + listcart_id.get(i), "result"
										+ result);
								params.add(new BasicNameValuePair("cart_id[]",
										listcart_id.get(i)));
							}

							AppClient appClient = new AppClient();
							String result = appClient.post(url, params);
							LogUtils.e("shopping car result" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String isError = jsonObject
										.getString("error");
								String message = jsonObject
										.getString("message");
								// An "error" of "0" means success; any other value sends the
								// server's message to the handler as PRE_ORDER_FAIL.
								if (isError.equals("0")) {
									JSONObject jsonObject_data = jsonObject
											.getJSONObject("data");

									JSONArray cart_list = jsonObject_data
											.getJSONArray("cart_list");
									List<ShangpinQingDanBean> beans = new ArrayList<>();
									for (int i = 0; i < cart_list.length(); i++) {
										JSONObject cartId = cart_list
												.getJSONObject(i);
										ShangpinQingDanBean bean = new ShangpinQingDanBean();
										bean.setCart_id(cartId.getString(
												"cart_id"));
										bean.setGoods_name(cartId
												.getString("goods_name"));
										bean.setGoods_num(cartId.getString(
												"goods_num"));
										bean.setGoods_price(cartId.getString(
												"goods_price"));
										bean.setGoods_total(cartId.getString(
												"goods_total"));
										beans.add(bean);
									}

									goods_total = jsonObject_data
											.getString("goods_total");
									freight = jsonObject_data
											.getString("freight");
									// The address fields are filled only when address_info is
									// parsed; otherwise they keep earlier values, which start
									// empty.
									if (jsonObject_data
											.getString("address_info") == "null") {

									} else {
										JSONObject address_info = jsonObject_data
												.getJSONObject("address_info");
										address_id = address_info
												.getString("address_id");
										address_name = address_info
												.getString("name");
										receiver_phone = address_info
												.getString("phone");
										receiver_name = address_info
												.getString("revicer_name");
									}
									// The item list is passed as a Serializable extra together
									// with totals, freight and address details for ActivityQueRen.
									Intent intent = new Intent(mContext,
											ActivityQueRen.class);
									intent.putExtra("cart_list",
											(Serializable) beans);
									intent.putExtra("goods_total",
											goods_total);
									intent.putExtra("freight", freight);
									intent.putExtra("address_id",
											address_id);
									intent.putExtra("address_name",
											address_name);
									intent.putExtra("receiver_phone",
											receiver_phone);
									intent.putExtra("receiver_name",
											receiver_name);
									startActivity(intent);
								} else {
									Message msg = handler.obtainMessage();
									msg.what = PRE_ORDER_FAIL;
									msg.obj = message;
									handler.sendMessage(msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).start();

				} else {
					showToast("无网络连接");
				}
			}
			break;
		// Enters edit mode: the normal list and bottom bar are hidden, the edit list and clear
		// controls are shown, and the cart is reloaded through load().
		case R.id.xiugai:
			list_view.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
			xiugai.setVisibility(View.GONE);
			listView1.setVisibility(View.VISIBLE);
			textView_wancheng.setVisibility(View.VISIBLE);
			button_clear.setVisibility(View.VISIBLE);
			clear.setVisibility(View.VISIBLE);
			if (list.size() > 0) {
				list.clear();
			}
			if (isNet(getActivity())) {
				load();
			} else {
				showToast("无网络连接");
			}

			break;
		// Leaves edit mode and reloads through loaddata; the clear panel's visibility is left as
		// it was.
		case R.id.textView_wancheng:
			listView1.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			xiugai.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.VISIBLE);
			textView_wancheng.setVisibility(View.GONE);
			button_clear.setVisibility(View.GONE);
			if (list.size() > 0) {
				list.clear();
			}
			if (isNet(getActivity())) {
				loaddata();
			} else {
				showToast("无网络连接");
			}
			break;
		// Writes the checkbox state into the selection map for every index from 0 to size-1, then
		// redraws so each row's box follows.
		case R.id.cb_all:
			if (cb_all.isChecked()) {

				for (int i = 0; i < list.size(); i++) {
					ShopCarAdapter.getIsSelected().put(i, true);
				}
				checkNum = list.size();
				adapter.notifyDataSetChanged();
			} else {

				for (int i = 0; i < list.size(); i++) {
					ShopCarAdapter.getIsSelected().put(i, false);
				}
				checkNum = list.size();
				adapter.notifyDataSetChanged();
			}

			break;
		// Clearing the whole cart is confirmed in a dialog first; only the positive button sends
		// the request.
		case R.id.button_clear:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("标题");
			builder.setMessage("确定删除该条数据么？");
			builder.setIcon(R.drawable.ic_l);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					System.out.println("-------取消---------------");
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg2, int arg1) {
					String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=clearall"
							+ "&member_id=" + BaseApplication.member_id + "&"
							+ "key=" + BaseApplication.key + "&client="
							+ "android";
					if (isNet(getActivity())) {
						cleardatas(url);
					} else {
						showToast("无网络连接");
					}
				}
			});
			builder.create();
			builder.show();
			break;

		default:
			break;
		}

	}

	/**
	 * Joins listcart_id with commas; for example ["12|1", "15|2"] builds ",12|1,15|2" and drops
	 * the leading comma. On an empty list, substring(1, 0) throws.
	 */
	private String joinCartIds() {

		String s, d;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listcart_id.size(); i++) {

			sb.append("," + listcart_id.get(i));
		}
		s = sb.substring(1, sb.toString().length());
		d = s.toString();
		return d;
	}

	/**
	 * Empties the cart on the server with a GET request; the UI changes are posted to the main
	 * thread.
	 */
	private void cleardatas(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {

					result = appClient.get(url);
					JSONObject jsonObject = new JSONObject(result);
					String string = jsonObject.getString("datas");
					// Success is recognised only by an exact match of "datas" with the fixed
					// success text; any other value shows the failure toast.
					if (string.equals("成功")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getActivity(), "清除成功",
										Toast.LENGTH_SHORT).show();
								list.clear();
								clear.setVisibility(View.GONE);
								button_clear.setVisibility(View.GONE);
								// Message 3 refreshes chengAdapter, so this path expects edit mode
								// to have been loaded first.
								Message msg = Message.obtain();
								msg.what = 3;
								handler.sendMessage(msg);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "清空失败",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Same request and parsing as loaddata, but sends message 2 to fill the edit list, and a zero
	 * total does not switch to the empty view.
	 */
	private void load() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Contacts.HOST + "/mobile/index.php?act=member_cart&op=cart_list";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("member_id",
						BaseApplication.member_id));
				params.add(new BasicNameValuePair("key", BaseApplication.key));
				params.add(new BasicNameValuePair("client", "android"));
				AppClient appClient = new AppClient();
				String result = appClient.post(url, params);
				System.out.println("**购物车列表的数据***" + result);
				List<ShopCar> cars = new ArrayList<ShopCar>();
				try {
					JSONObject json = new JSONObject(result);
					String string = json.getString("datas");
					JSONObject jso = new JSONObject(string);
					sumes = jso.getString("sum");
					JSONObject jsonObject = new JSONObject(jso
							.getString("cart_list"));
					Iterator<String> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (!key.equals("transport")) {

							String cartItem = jsonObject.getString(key);
							JSONObject object = new JSONObject(cartItem);
							String goods_name = object.getString("goods_name");
							String goods_image_url = object
									.getString("goods_image_url");
							String goods_num = object.getString("goods_num");
							String goods_sum = object.getString("goods_sum");
							String cart_id = object.getString("cart_id");
							String zhekou = object.getString("zhekou");
							String goods_id = object.getString("goods_id");
							String goods_price = object
									.getString("goods_price");

							ShopCar car = new ShopCar(goods_image_url,
									goods_name, goods_num, goods_sum,
									goods_price, zhekou, cart_id, goods_id);
							cars.add(car);
						}
					}

					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = cars;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Converts density-independent pixels for the current screen, truncating toward zero; 90dp at
	 * density 2.0 gives 180px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Deletes one edit-list row on the server; when "datas" is "1", it removes the row locally and
	 * keeps the quantity map aligned with the list.
	 */
	protected void delete(final String url, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {

					result = appClient.get(url);
					JSONObject jsonObject = new JSONObject(result);
					String string = jsonObject.getString("datas");
					if (string.equals("1")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								list.remove(position);
								// 数量按位置保存，后面的行前移
								for (int i = position; i < list.size(); i++) {
									WanChengAdapter.getShopNum().put(i, WanChengAdapter.getShopNum().get(i + 1));
								}
								// With 3 rows and position 0: the list shrinks to 2, keys 0 and 1
								// take the old values of 1 and 2, and key 2 is removed here.
								WanChengAdapter.getShopNum().remove(list.size());

								Toast.makeText(getActivity(), "删除 成功",
										Toast.LENGTH_SHORT).show();
								Message msg = Message.obtain();
								msg.what = 3;
								handler.sendMessage(msg);

								// The "addshoppingcar" broadcast with addGood false tells any
								// listening receiver that an item was removed.
								Intent intent = new Intent();
								intent.setAction("addshoppingcar");
								intent.putExtra("addGood", false);
								mContext.sendBroadcast(intent);

							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "删除失败",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Deletes one normal-list row on the server; on "datas" equal to "1", it removes the row and
	 * shifts both position maps down.
	 */
	protected void deleteShopCarRow(final String url, final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				AppClient appClient = new AppClient();
				try {

					result = appClient.get(url);
					JSONObject jsonObject = new JSONObject(result);
					String string = jsonObject.getString("datas");
					if (string.equals("1")) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								list.remove(position);
								// 选中状态和数量按位置保存，后面的行前移
								for (int i = position; i < list.size(); i++) {
									ShopCarAdapter.getIsSelected().put(i, ShopCarAdapter.getIsSelected().get(i + 1));
									ShopCarAdapter.getShopNum().put(i, ShopCarAdapter.getShopNum().get(i + 1));
								}
								// Dropping the last key keeps each map's size equal to the list
								// size, which selectedCartIds and select-all rely on when they
								// walk indices.
								ShopCarAdapter.getIsSelected().remove(list.size());
								ShopCarAdapter.getShopNum().remove(list.size());

								Toast.makeText(getActivity(), "删除 成功",
										Toast.LENGTH_SHORT).show();
								Message msg = Message.obtain();
								// Message 4 redraws the list, shows the total and switches to the
								// empty state if this was the last row.
								msg.what = 4;
								handler.sendMessage(msg);

								Intent intent = new Intent();
								intent.setAction("addshoppingcar");
								intent.putExtra("addGood", false);
								mContext.sendBroadcast(intent);
							}
						});
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "删除失败",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
