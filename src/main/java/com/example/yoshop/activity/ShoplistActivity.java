/*
 * Shows a paged list of goods for either a keyword search or a goods class, taken from the
 * launching intent, with a sort popup, a two-column category popup, a search box and a cart badge.
 * Each query is a GET URL built from key, order, curpage and either gc_id or keyword, and is kept
 * in the url field. HuoquJSON loads page 1 into the shared list_all and handler shows it;
 * onLoadMore builds the next page's URL, and SHUAXIN_GENGDUO appends that page to the same list.
 * The sort popup, the category popup, the search button and refresh all clear list_all before a
 * new query, so results are never mixed. Category names arrive through handler_huoqushuju and the
 * right column's names through mhandler, while the cart count is read on a worker thread in
 * onStart and shown by cartCountHandler.
 */
package com.example.yoshop.activity;

import com.example.yoshop.contacts.Contacts;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.RecommendSortListview;
import com.example.yoshop.adapter.ShoplistAdapter;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.ShopXQ;
import com.example.yoshop.entity.ThreeAssoryment;
import com.example.yoshop.entity.TwoAssortment;
import com.example.yoshop.entity.TwoAssortmentData;
import com.example.yoshop.net.ThreeAssoryMentData;
import com.example.yoshop.net.TwoAssortMentData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class ShoplistActivity extends BaseActivity implements
		XListView.IXListViewListener {

	/**
	 * Created on the first non-empty result and reused after that; load-more only calls
	 * notifyDataSetChanged on it after appending.
	 */
	private ShoplistAdapter adapter;
	private XListView mListView;
	/**
	 * Raw response text, written by the worker thread in loadGoodsByAppClient.
	 */
	private String result;
	private ImageView imageView_return;
	/**
	 * Category button; its text becomes the picked left-column name, or "left-right" once a
	 * right-column row is picked.
	 */
	public static TextView recommend_group_tv1;
	/**
	 * Goods class id for queries; when it is null and search is set, queries use the keyword
	 * instead. The search button sets it to null, and a category pick sets it.
	 */
	String gc_id;
	RelativeLayout rela;
	/**
	 * Shows the label of the chosen sort.
	 */
	public static TextView recommend_group_tv2;
	private ImageView search_imageButton;
	private EditText search_edittext;
	PopupWindow mPopupWindow;
	PopupWindow mPopupWindowOne;
	PopupWindow mPopupWindowTwo;
	/**
	 * Arrow on the sort bar: btn_down while the sort popup is open, btn_right otherwise.
	 */
	public static TextView recommend_group_tv;
	/**
	 * Anchor under which both popups drop down; it is hidden when the intent carries goods_class.
	 */
	LinearLayout group_ll;
	/**
	 * Search keyword, from the intent extra serachWord or from the search box.
	 */
	String search;
	/**
	 * Right column of the latest category popup. Only showOnelist sets it, and mhandler fills it.
	 */
	private ListView pop_lv2;
	private RecommendSortListview pop_lvadapter;
	/**
	 * Names and ids are appended in the same loop of handler_huoqushuju, so equal positions in the
	 * two lists describe the same category; the left popup column shows these names.
	 */
	List<String> first_namelist = new ArrayList<String>();
	List<String> first_namelist_id = new ArrayList<String>();
	/**
	 * Parent class id from the intent, used to request the categories shown in the popup.
	 */
	String first_gc_id = "";
	int pageMax;// 获取分页最大页码
	TwoAssortmentData new_list;//保存二级第一个分类数据对象
	/**
	 * Goods shown in the list. It is only cleared and refilled, never replaced, so item clicks,
	 * the adapter and both loaders share this one list.
	 */
	private List<ShopXQ> list_all = new ArrayList<ShopXQ>();
	/**
	 * Value of the key query parameter: 1 by default, set from the sort popup position, and reset
	 * to 1 by search and refresh.
	 */
	int index = 1;
	int order = 1;// 排序的 order 参数，加载更多时沿用
	/**
	 * Row highlighted in the left category column; -1 means none, and dismissing the popup sets it
	 * back to -1.
	 */
	int checkednum = -1;

	private ImageView list_buycar;
	private TextView list_buycar_num;
	private Animation mAnimation;
	public static  ImageView donghua_gouwucheImageView;
	/**
	 * Names of the picked left and right categories, joined with "-" in the category button.
	 */
	private String one = "";
	private String two = "";
	@Override
	protected int setContentView() {

		return R.layout.activity_shoplist;
	}


	@Override
	protected void onStart() {

		// The cart count is fetched off the main thread each time the activity becomes visible.
		// cartCountHandler then shows it on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				AppClient appClient = new AppClient();
				buycarnum = appClient.getbuynum();
				cartCountHandler.sendEmptyMessage(0);

			}
		}).start();

		super.onStart();
	}

	@Override
	protected void findView() {
		setStatusBar();

		group_ll = (LinearLayout) this.findViewById(R.id.group_ll);

		LogUtils.e("===================打印打印：" + first_namelist);

		donghua_gouwucheImageView = (ImageView) ShoplistActivity.this
				.findViewById(R.id.donghua_gouwuche);

		// 接收上个页面的值
		Intent intent = getIntent();
		// The url for the first load is built from these extras; startActivity then requests it.
		gc_id = intent.getStringExtra("gc_id");

		first_gc_id = intent.getStringExtra("first_gc_id");
		final String goods_classString = intent.getStringExtra("goods_class");

		// Any non-null goods_class extra hides group_ll, whatever its value; the value itself is
		// only logged.
		if (goods_classString != null) {
			LogUtils.e("===============shoplist获取的goods_classString：" + goods_classString);
			group_ll.setVisibility(View.GONE);
		}

		LogUtils.e("=============点击的gc_id对比shoplist的" + first_gc_id);
		search = intent.getStringExtra("serachWord");

		// Keyword mode is used only when no gc_id came in and a search word did; in every other
		// case the class URL is built. Example: serachWord "tea" with no gc_id gives
		// key=1&order=1&curpage=1&keyword=tea&page=10.
		if (gc_id == null && search != null) {

			try {
				url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
						+ index + "&order=1&curpage=" + curpage
						+ "&keyword=" + Uri.encode(search) + "&page=10";
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}
		} else {
			try {
				url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
						+ index + "&order=1&curpage=1&gc_id=" + gc_id
						+ "&page=10";
			} catch (NumberFormatException e) {

				e.printStackTrace();
			}

		}

		rela = (RelativeLayout) this.findViewById(R.id.relative);

		recommend_group_tv = (TextView) this
				.findViewById(R.id.recommend_group_tv);
		recommend_group_tv.setBackgroundResource(R.drawable.btn_right);

		search_edittext = (EditText) this.findViewById(R.id.search_edittext);

		// 弹出分类信息
		recommend_group_tv1 = (TextView) this
				.findViewById(R.id.recommend_group_tv1);
		recommend_group_tv2 = (TextView) this
				.findViewById(R.id.recommend_group_tv2);

		recommend_group_tv1.setVisibility(View.VISIBLE);
		

		mListView = (XListView) findViewById(R.id.recommend_group_listview);
		// Pull-up loading is on, and this activity receives the refresh and load-more callbacks.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		imageView_return = (ImageView) this.findViewById(R.id.search_back);
		search_imageButton = (ImageView) this
				.findViewById(R.id.search_imageButton);
		list_buycar_num = (TextView) this.findViewById(R.id.list_buycar_num);
		// The keyword from the intent is placed in the box, so pressing search without editing
		// repeats the same query.
		search_edittext.setText(search);
		

		// 购物车入口
		list_buycar = (ImageView) this.findViewById(R.id.list_buycar);
		list_buycar.setVisibility(View.VISIBLE);
		// Opens AssortMentActivity with flag "2" and closes this list.
		list_buycar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intentt = new Intent(ShoplistActivity.this,
						AssortMentActivity.class);
				intentt.putExtra("flag", "2");
				startActivity(intentt);
				finish();
			}
		});

		imageView_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

	}

	/**
	 * 当版本为4.4以上时把状态栏设置为透明
	 */
	private void setStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	@Override
	protected void registerListener() {
		// These three views take this activity as their listener; their ids are the cases switched
		// on in BaseOnClick.
		recommend_group_tv1.setOnClickListener(this);
		rela.setOnClickListener(this);
		search_imageButton.setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 判断是否登陆（列表带头部，位置需减一）
				if (TextUtils.isEmpty(BaseApplication.member_id)
						&& TextUtils.isEmpty(BaseApplication.key)) {

					// The login screen opens only when member_id and key are both empty; it gets
					// flag "xiangqing" and the clicked goods_id.
					showToast("您还没有登录，请您登录");
					Intent intent = new Intent(ShoplistActivity.this,
							LoginActivity.class);
					intent.putExtra("flag", "xiangqing");
					intent.putExtra("goods_id", list_all.get(position - 1)
							.getGoods_id());
					startActivity(intent);

				} else {
					Intent it = new Intent(ShoplistActivity.this,
							ShopXiangqing.class);
					it.putExtra("goods_id", list_all.get(position - 1)
							.getGoods_id());
					startActivity(it);
				}
			}
		});

	}

	@Override
	protected void BaseOnClick(View view) {
		switch (view.getId()) {
		// Sort popup: five fixed labels whose positions map to key and order below.
		case R.id.relative:

			recommend_group_tv.setBackgroundResource(R.drawable.btn_down);

			View popupView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.re_group_pop, null);
			LinearLayout re_group_pop_ll = (LinearLayout) popupView
					.findViewById(R.id.re_group_pop_ll);
			re_group_pop_ll.setBackgroundColor(getResources().getColor(
					R.color.add_black));
			// An alpha of 110 out of 255 makes the dark backing of the popup partly transparent.
			re_group_pop_ll.getBackground().setAlpha(110);
			ListView pop_lv = (ListView) popupView.findViewById(R.id.pop_lv);
			final List<String> list = new ArrayList<String>();
			list.add("最新发布新品");
			list.add("销量从高到低");
			list.add("人气从高到低");
			list.add("价格从低到高");
			list.add("价格从高到低");

			RecommendSortListview adapter = new RecommendSortListview(
					getApplicationContext(), list, 1);
			pop_lv.setAdapter(adapter);

			mPopupWindow = new PopupWindow(popupView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.setOutsideTouchable(true);
			// An empty background drawable together with outside touch lets a tap outside the
			// popup dismiss it, and the dismiss listener then restores the arrow.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable(
					getResources(), (Bitmap) null));

			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					recommend_group_tv
							.setBackgroundResource(R.drawable.btn_right);

				}
			});
			mPopupWindow.showAsDropDown(group_ll);

			pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					mPopupWindow.dismiss();
					recommend_group_tv2.setText(list.get(position));

					// Positions 0, 1 and 2 give key 0, 1 and 2 with order 1. Position 3 gives key
					// 3 with order 1, and position 4 gives key 3 with order 2, so the two price
					// entries share one key and differ only in order. Example: position 4 sends
					// key=3&order=2.
					index = position;
					// Cleared before the request so that the first page of the new sort replaces
					// the old rows instead of following them.
					list_all.clear();

					// The same keyword-or-class rule as in findView picks the URL, so the sort
					// applies to whichever query is active.
					if (gc_id == null && search != null) {
						order = 1;

						if (position == 3) {
							index = 3;
							order = 1;
						}

						if (position == 4) {
							index = 3;
							order = 2;
						}

						try {
							url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
									+ index + "&order=" + order
									+ "&curpage=1&keyword=" + Uri.encode(search)
									+ "&page=10";

							HuoquJSON(url);
						} catch (NumberFormatException e) {

							e.printStackTrace();
						}
					} else {

						order = 1;
						if (position == 3) {
							index = 3;

							order = 1;

						}

						if (position == 4) {
							index = 3;
							order = 2;
						}

						try {
							url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
									+ index + "&order=" + order
									+ "&curpage=1&gc_id=" + gc_id
									+ "&page=10";

							HuoquJSON(url);
						} catch (NumberFormatException e) {

							e.printStackTrace();
						}

					}

				}
			});
			break;

		case R.id.search_imageButton:

			// A new search always starts again from page 1, with sort key 1 and no sort order; it
			// leaves the class, so sorting, refresh and load-more go on with the keyword.
			search = search_edittext.getText().toString();
			gc_id = null;
			index = 1;
			order = 1;
			url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
					+ index + "&order=1&curpage=1&keyword=" + Uri.encode(search)
					+ "&page=10";
			list_all.clear();
			HuoquJSON(url);
			break;

		case R.id.recommend_group_tv1:

			showOnelist();

			break;

		default:
			break;
		}

	}

	/**
	 * Opens the two-column category popup. A left row whose goods_class is "0" loads its goods at
	 * once. Any other left row is highlighted, and its id is sent to ThreeAssoryMentData together
	 * with mhandler, which fills the right column.
	 */
	private void showOnelist() {

		recommend_group_tv1
		.setBackgroundResource(R.drawable.select_bg2);

		final View popupView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.re_group_pop2, null);

		LinearLayout re_group_pop_ll1 = (LinearLayout) popupView
				.findViewById(R.id.re_group_pop_ll1);
		re_group_pop_ll1.setBackgroundColor(getResources().getColor(
				R.color.add_black));
		re_group_pop_ll1.getBackground().setAlpha(110);
		final ListView pop_lv = (ListView) popupView.findViewById(R.id.re_pop2_left);
		pop_lv2 = (ListView) popupView.findViewById(R.id.re_pop2_right);

		// On every fresh open checkednum is -1, because dismissing resets it, so no row starts
		// highlighted.
		pop_lvadapter = new RecommendSortListview(getApplicationContext(),
				first_namelist, checkednum);
		pop_lv.setAdapter(pop_lvadapter);

		mPopupWindowOne = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopupWindowOne.setTouchable(true);

		mPopupWindowOne.setOutsideTouchable(true);
		mPopupWindowOne.setBackgroundDrawable(new BitmapDrawable(
				getResources(), (Bitmap) null));
		mPopupWindowOne.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				recommend_group_tv1
						.setBackgroundResource(R.drawable.select_bg11);
				
				checkednum = -1;

			}
		});
		mPopupWindowOne.showAsDropDown(group_ll);

		pop_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtils.e("===============点击了谁！！！！！！："
						+ first_namelist.get(position));
				// goods_class 为 "0" 时没有下一级分类，直接加载该分类商品
				if (new_list.getList_assort().get(position).getGoods_class()
						.equals("0")) {
					LogUtils.e("======================只有第二列表：");
					mPopupWindowOne.dismiss();
					// The current key and order are kept, so an active sort carries over to the
					// new class; the category button's text is not changed in this branch.
					gc_id = new_list.getList_assort().get(position).getGc_id();
					url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
							+ index + "&order=" + order + "&curpage=1&gc_id="
							+ new_list.getList_assort().get(position).getGc_id()
							+ "&page=10";
					list_all.clear();
					HuoquJSON(url);
				} else {

					recommend_group_tv1
							.setText(first_namelist.get(position));
					// The adapter is rebuilt with the new checkednum so the picked row is drawn
					// highlighted.
					checkednum = position;

					pop_lvadapter = new RecommendSortListview(
							getApplicationContext(), first_namelist,
							checkednum);
					pop_lv.setAdapter(pop_lvadapter);

					// Stored so that mhandler can join it with the right-column name for the
					// button text.
					one = first_namelist.get(position);
					// The id comes from first_namelist_id at the same position as the clicked
					// name.
					new ThreeAssoryMentData(first_namelist_id.get(position)
							, mhandler).start();

				}
			}
		});

	}

	@Override
	protected void startActivity() {

		// The list URL comes from findView. The category request uses first_gc_id and reports to
		// handler_huoqushuju. With no network neither request is made, and the category popup
		// stays empty.
		if (isNet(mContext)) {
			HuoquJSON(url);

			LogUtils.e("================获取shoplist数据URL：" + url);

			new TwoAssortMentData(first_gc_id, handler_huoqushuju).start();

		} else {
			showToast("无网络连接");
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler_huoqushuju = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				TwoAssortmentData list = (TwoAssortmentData) msg.obj;

				// Kept so that showOnelist can read a row's goods_class and gc_id by its position
				// in the left column.
				new_list = (TwoAssortmentData) msg.obj;// 保存二级第一个页面返回数据

				// A null reply leaves both name lists unchanged; otherwise new rows are appended
				// after any already there.
				if (list != null) {
					for (int i = 0; i < list.getList_assort().size(); i++) {
						TwoAssortment mTwoAssortment = list.getList_assort()
								.get(i);
						first_namelist.add(mTwoAssortment.getGc_name());
						first_namelist_id.add(mTwoAssortment.getGc_id());

					}
				}
				LogUtils.e("================打印获取的数据啊first:：" + first_namelist);
				break;

			default:
				break;
			}
		}

	};

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// msg.obj is read as a list of third-level categories for the first-level row just
			// picked. The click listener captures this list, so a position in names and in list
			// always refers to the same category.
			final List<ThreeAssoryment> list = (List<ThreeAssoryment>) msg.obj;

			List<String> names = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				names.add(list.get(i).getGc_name());

			}

			pop_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					two = names.get(position);
					mPopupWindowOne.dismiss();

					// Example: left row "A" and then right row "B" give the button text "A-B".
					recommend_group_tv1.setText(one + "-" + two);
					// The picked id replaces gc_id, so later refresh and load-more stay in this
					// class; key and order carry over.
					gc_id = list.get(position).getGc_id();

					url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
							+ index + "&order=" + order + "&curpage=1&gc_id="
							+ list.get(position).getGc_id()
							+ "&page=10";

					list_all.clear();
					HuoquJSON(url);

				}
			});
			// The right column passes 2 as the adapter's third argument, the sort list passes 1,
			// and the left column passes checkednum.
			RecommendSortListview adapter = new RecommendSortListview(
					getApplicationContext(), names, 2);
			pop_lv2.setAdapter(adapter);

		}
	};

	/**
	 * Fetches and parses a goods page with AppClient on a worker thread, appends each item to
	 * list_all and then posts message 0 to handler. Any failure while fetching or parsing is
	 * printed, and then no message is sent.
	 */
	private void loadGoodsByAppClient(final String url) {
		new Thread(new Runnable() {
			public void run() {
				AppClient appClient = new AppClient();
				try {
					result = appClient.get(url);
					JSONArray array = new JSONObject(result)
							.getJSONObject("datas").getJSONArray("goods_list");

					int leng = array.length();

					for (int i = 0; i < leng; i++) {

						JSONObject object = array.getJSONObject(i);

						String goods_id = object.getString("goods_id");
						String goods_name = object.getString("goods_name");
						String goods_price = object.getString("goods_price");
						String goods_salenum = object
								.getString("goods_salenum");
						String goods_image_url = object
								.getString("goods_image_url");
						String evaluation_count = object
								.getString("evaluation_count");

						boolean group_flag = object.getBoolean("group_flag");
						boolean xianshi_flag = object.getBoolean("xianshi_flag");

						shopxq = new ShopXQ(goods_id, goods_name, goods_price,
								goods_salenum, evaluation_count, group_flag,
								xianshi_flag, goods_image_url);

						list_all.add(shopxq);
					}

					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Cart count text, written by the onStart thread and read by cartCountHandler.
	 */
	private String buycarnum;
	/**
	 * Last query URL; each builder overwrites it before making a request.
	 */
	private String url;
	private ShopXQ shopxq;

	/**
	 * Shows list_all after a first-page load. The delayed refresh and load-more tasks are also
	 * posted on this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LogUtils.e("=========啊啊啊啊啊啊啊第一次位置："
						+ mListView.getSelectedItem());
				// An empty result hides the list and shows a toast; the list reappears only after
				// a later load that returns rows.
				if (list_all.size() > 0) {
					if (adapter == null) {
						adapter = new ShoplistAdapter(list_all, mContext,
								ShoplistActivity.this);
					}
					mListView.setVisibility(View.VISIBLE);
					mListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();

				} else {
					mListView.setVisibility(View.GONE);
					showToast("没有找到您要的商品");
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取商品列表
	 */
	protected void HuoquJSON(String url) {
		curpage = 1;// 每次新的查询都请求第一页

		LogUtils.e("====执行了更新访问接口方法");

		HttpUtils http = new HttpUtils();

		LogUtils.e("========打印获取shoplist数据:" + url);

		// The response is read for page_total and datas.goods_list; each item is appended to
		// list_all, and message 0 then shows it.
		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {
					// A failed request is only logged; no message is sent, so the list view is not
					// updated.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 请求失败

						LogUtils.e("=======shoplist接口访问不成功");
					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						// 请求成功

						LogUtils.e("=======shoplist接口访问成功打印："
								+ resInfo.result);
						JSONObject json;
						try {

							json = new JSONObject(resInfo.result);

							// page_total is stored in pageMax, while load-more reads page_total
							// again from its own response.
							pageMax = json.getInt("page_total");
							LogUtils.e("=======________打印进入页面最大页码："
									+ pageMax);
							JSONArray array = json.getJSONObject("datas")
									.getJSONArray("goods_list");

							int leng = array.length();

							for (int i = 0; i < leng; i++) {

								JSONObject object = array.getJSONObject(i);

								// A missing field throws JSONException, which ends the loop: items
								// already added stay in list_all and no display message is sent.
								String goods_id = object.getString("goods_id");
								String goods_name = object
										.getString("goods_name");
								String goods_price = object
										.getString("goods_price");
								String goods_salenum = object
										.getString("goods_salenum");
								String goods_image_url = object
										.getString("goods_image_url");
								String evaluation_count = object
										.getString("evaluation_count");

								boolean group_flag = object
										.getBoolean("group_flag");
								boolean xianshi_flag = object
										.getBoolean("xianshi_flag");

								shopxq = new ShopXQ(goods_id, goods_name,
										goods_price, goods_salenum,
										evaluation_count, group_flag,
										xianshi_flag, goods_image_url);

								list_all.add(shopxq);
							}

							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 加载更多
	 */
	protected void SHUAXIN_GENGDUO(String url2) {

		LogUtils.e("====执行刷新更多接口方法");

		HttpUtils http = new HttpUtils();

		LogUtils.e("========刷新更多打印获取刷新更多shoplist数据:" + url2);

		// Appends one later page to list_all; onLoadMore has already raised curpage.
		http.send(HttpRequest.HttpMethod.GET, url2,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 请求失败

						LogUtils.e("=======刷新更多shoplist接口访问不成功");
						// Undoing the increment makes the next pull ask for the same page again;
						// onLoad closes the footer.
						curpage = curpage - 1;
						onLoad();
					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {
						// 请求成功

						LogUtils.e("=======刷新更多shoplist接口访问成功打印："
								+ resInfo.result);
						JSONObject json;
						try {

							json = new JSONObject(resInfo.result);

							int GengduopageMax = json.getInt("page_total");
							LogUtils.e("=======________打印加载更多最大页码："
									+ GengduopageMax);

							// Past the last page nothing is added. Example: page_total 3 and
							// curpage 4 show the toast; curpage stays at 4, so the next pull asks
							// for page 5 and shows the toast again.
							if (GengduopageMax < curpage) {
								LogUtils.e("=====================进入了if！");
								showToast("已经没有更多商品了！");
								onLoad();
								return;

							} else {
								JSONArray array = json.getJSONObject("datas")
										.getJSONArray("goods_list");

								int leng = array.length();

								for (int i = 0; i < leng; i++) {

									JSONObject object = array.getJSONObject(i);

									String goods_id = object
											.getString("goods_id");
									String goods_name = object
											.getString("goods_name");
									String goods_price = object
											.getString("goods_price");
									String goods_salenum = object
											.getString("goods_salenum");
									String goods_image_url = object
											.getString("goods_image_url");
									String evaluation_count = object
											.getString("evaluation_count");

									boolean group_flag = object
											.getBoolean("group_flag");
									boolean xianshi_flag = object
											.getBoolean("xianshi_flag");
									shopxq = new ShopXQ(goods_id, goods_name,
											goods_price, goods_salenum,
											evaluation_count, group_flag,
											xianshi_flag, goods_image_url);

									list_all.add(shopxq);
								}

								// The adapter from the first load is notified; no new adapter is
								// set here.
								adapter.notifyDataSetChanged();
								onLoad();
								LogUtils.e("=====================进入了else！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Closes both the pull-down header and the pull-up footer, whichever is showing, and sets the
	 * refresh time label.
	 */
	private void onLoad() {
		// 重置
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	// 当前页码
	private int curpage = 1;

	@Override
	public void onRefresh() {
		// After 2000 ms the list, page, key and order are all reset to their starting values and
		// page 1 of the current keyword or class is requested again, which drops any chosen sort.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list_all.clear();
				curpage = 1;
				index = 1;
				order = 1;
				if (gc_id == null && search != null) {
					try {
						url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
								+ index + "&order=1&curpage=" + curpage
								+ "&keyword=" + Uri.encode(search) + "&page=10";

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					try {
						url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
								+ index + "&order=1&curpage=" + curpage
								+ "&gc_id=" + gc_id + "&page=10";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
				HuoquJSON(url);
				// onLoad runs as soon as the request is sent, not when it answers, so the header
				// closes before the new rows arrive.
				onLoad();

			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				// The sort key in index and its order are kept, so later pages follow the chosen
				// sort.
				curpage = curpage + 1;
				if (gc_id == null && search != null) {
					try {
						url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
								+ index + "&order=" + order + "&curpage=" + curpage
								+ "&keyword=" + Uri.encode(search) + "&page=10";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				} else {
					try {
						url = Contacts.HOST + "/mobile/index.php?act=goods&op=goods_list&key="
								+ index + "&order=" + order + "&curpage=" + curpage
								+ "&gc_id=" + gc_id + "&page=10";
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				LogUtils.e("============打印当前页码：" + curpage);
				// SHUAXIN_GENGDUO appends the page; if curpage is past page_total it only shows
				// the end toast.
				SHUAXIN_GENGDUO(url);

			}
		}, 2000);
	}

	private Handler cartCountHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The badge is shown only for a count that is neither "0" nor empty; otherwise it
				// is hidden and set back to "0", from which action() counts up.
				if (!"0".equals(buycarnum)
						&& !"".equals(buycarnum)) {
					list_buycar_num.setVisibility(View.VISIBLE);
					list_buycar_num.setText(buycarnum);
				} else {
					list_buycar_num.setVisibility(View.GONE);
					list_buycar_num.setText("0");
				}
				break;

			}

		};
	};

	/**
	 * Builds a login prompt: the negative button only closes it, and the positive one opens
	 * LoginActivity with extra tt set to 1.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("标题");
		builder.setMessage("您还没有登录！");
		builder.setIcon(R.drawable.ico_61);
		builder.setNegativeButton("再逛逛",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {

						dialog.dismiss();
					}
				});
		builder.setPositiveButton("去登录",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg2, int arg1) {
						Intent intent = new Intent(ShoplistActivity.this,
								LoginActivity.class);
						intent.putExtra("tt", 1);
						startActivity(intent);
					}
				});
		builder.create();
		builder.show();

	}

	/**
	 * Plays cart_anim on donghua_gouwucheImageView, then hides that view and raises the badge by
	 * one, parsing the badge's current text. Example: a badge showing "2" becomes "3"; a hidden
	 * badge that was reset to "0" becomes "1" and is shown.
	 */
	public void action() {

		mAnimation = AnimationUtils.loadAnimation(this, R.anim.cart_anim);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				donghua_gouwucheImageView.setVisibility(View.GONE);
				int num = Integer.parseInt(list_buycar_num.getText().toString());
				num++;
				list_buycar_num.setVisibility(View.VISIBLE);
				list_buycar_num.setText(num + "");
			}
		});

		donghua_gouwucheImageView.setVisibility(View.VISIBLE);
		donghua_gouwucheImageView.startAnimation(mAnimation);
	}

}
