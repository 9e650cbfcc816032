/*
 * Loads a paged list of goods from the server, five per page, into a pull-up-to-load list and
 * opens a goods detail screen when a row is tapped. startFragment sets up the adapter, the handler
 * and the first request. getFlashSaleJson posts on a worker thread, appends the parsed items to
 * flashSaleBeans and messages the handler, which copies them into the shown list and decides
 * whether more pages remain. onLoadMore advances the static PAGENUM and schedules the next
 * request. Requests here send status 3.
 */
package com.example.yoshop.fragment;

import com.example.yoshop.contacts.Contacts;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.example.yoshop.AppClient;
import com.example.yoshop.BaseFragment;
import com.example.yoshop.R;
import com.example.yoshop.activity.ShopXiangqing;
import com.example.yoshop.adapter.FlashSaleAdapter;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.custom.XListViewFooter;
import com.example.yoshop.entity.FlashSaleBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGroupFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private XListView lisetview_flash_sale;
	/**
	 * Filled on the worker thread and holds every page loaded so far; only the handler copies it
	 * into list.
	 */
	private List<FlashSaleBean> flashSaleBeans = new ArrayList<FlashSaleBean>();
	/**
	 * The list the adapter shows; it is changed only inside the handler, before
	 * notifyDataSetChanged.
	 */
	private List<FlashSaleBean> list = new ArrayList<FlashSaleBean>();
	private String url;
	ProgressDialog progressDialog;
	private int FINISH = 0;
	private int FAIL = 1;
	private Handler handler;
	private FlashSaleAdapter adapter;
	/**
	 * Total page count from the last successful response, 0 until one arrives.
	 */
	private int listCount = 0;
	public static final String COUNT_PER_PAGE = "5";
	/**
	 * This is static, so the page number outlives this instance; startFragment sets it back to 1.
	 */
	public static int PAGENUM = 1;
	/**
	 * Time of the last accepted pull-up, used to ignore pull-ups that come less than a second
	 * later.
	 */
	private Long loadMorefirstTime = 0l;
	private XListViewFooter xListViewFooter;
	private boolean isLoadMore = false;
	/**
	 * Set by the handler after each successful page and read by onLoadMore.
	 */
	private boolean canLoadMore = true;

	@Override
	protected int setFragmentView() {
		return R.layout.recommend_interface_group;
	}

	@Override
	protected void findView() {
		lisetview_flash_sale = (XListView) mView
				.findViewById(R.id.lisetview_flash_sale);
		lisetview_flash_sale.setPullLoadEnable(true);
		// Only pull-up loading is active, which is why onRefresh can stay empty.
		lisetview_flash_sale.setPullRefreshEnable(false);
		xListViewFooter = lisetview_flash_sale.getmFooterViewInstance();
		lisetview_flash_sale.setXListViewListener(this);
		lisetview_flash_sale.addHeaderView = false;
	}

	@Override
	protected void registerListener() {
		lisetview_flash_sale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FlashSaleBean bean = (FlashSaleBean) parent
						.getAdapter().getItem(position);
				Intent it = new Intent(getActivity(), ShopXiangqing.class);
				it.putExtra("goods_id", bean.getGoods_id());
				startActivity(it);
			}
		});
	}

	@Override
	protected void startFragment() {
		adapter = new FlashSaleAdapter(list, mContext);
		lisetview_flash_sale.setAdapter(adapter);
		url = Contacts.HOST + "/interface/index.php?act=good&op=list";
		flashSaleBeans.clear();
		PAGENUM = 1;// 重建列表从第一页开始

		// Created without a Looper, so it runs on the thread that calls startFragment; it must
		// exist before a request or onLoadMore, since both use it.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The shown list is rebuilt from all items loaded so far, because flashSaleBeans
				// keeps every page.
				if (msg.what == FINISH) {
					list.clear();
					list.addAll(flashSaleBeans);
					adapter.notifyDataSetChanged();
					lisetview_flash_sale.stopLoadMore();
					// listCount 是总页数，和当前页数比较
					if (PAGENUM < listCount) {
						// Example: 12 goods give 3 pages, so loading continues after page 2 (2 <
						// 3) and stops after page 3.
						canLoadMore = true;
					} else {
						canLoadMore = false;
					}
				} else if (msg.what == FAIL) {
					// The failed page is asked for again at the next pull-up.
					PAGENUM = Integer.parseInt((String) msg.obj) - 1;
					lisetview_flash_sale.stopLoadMore();
				}
			}
		};
		// The first request always asks for page 1, as PAGENUM was just reset.
		getFlashSaleJson(PAGENUM + "");
	}

	private void getFlashSaleJson(final String page) {

		if (isNet(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("status", "3"));
					params.add(new BasicNameValuePair("per", COUNT_PER_PAGE));
					params.add(new BasicNameValuePair("page", page));
					AppClient appClient = new AppClient();
					// The post and the parsing run on the worker thread; only messages go back to
					// the handler.
					String result = appClient.post(url, params);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						String isError = jsonObject.getString("error");
						// The value is unused, but a response without "message" throws and fails
						// like any other parse failure.
						jsonObject.getString("message");
						// On a non-"0" error or a JSONException the handler is told the page
						// failed, and the shown list stays as it was.
						if (isError.equals("0")) {
							JSONObject jsonObject_data = jsonObject
									.getJSONObject("data");
							// count is the total number of goods, so with 5 per page, 12 gives
							// ceil(2.4) = 3 pages and 10 gives exactly 2.
							int count = Integer.parseInt(jsonObject_data
									.getString("count"));
							// 获取总页数
							listCount = (int) Math.ceil(count
									/ (double) Integer.parseInt(COUNT_PER_PAGE));
							JSONArray list = jsonObject_data
									.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject goodDetail = list.getJSONObject(i);
								String goods_id = goodDetail
										.getString("goods_id");
								String goods_name = goodDetail
										.getString("goods_name");
								String goods_price = goodDetail
										.getString("goods_price");
								String goods_marketprice = goodDetail
										.getString("goods_marketprice");
								String goods_image_url = goodDetail
										.getString("goods_image_url");
								FlashSaleBean flashSaleBean = new FlashSaleBean(
										goods_id, goods_name, goods_price,
										goods_marketprice, goods_image_url);
								// Items are appended and never replaced, so earlier pages stay in
								// the list.
								flashSaleBeans.add(flashSaleBean);
							}
							Message msg = handler.obtainMessage();
							msg.what = FINISH;
							handler.sendMessage(msg);
						} else {
							// The page string travels as msg.obj so that the handler can set
							// PAGENUM back to one before it.
							handler.obtainMessage(FAIL, page).sendToTarget();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.obtainMessage(FAIL, page).sendToTarget();
					}
				}

			}).start();
		} else {
			showToast("无网络连接");
			// With no connection no thread starts, and PAGENUM moves back one so the next pull-up
			// asks for the same page; for page 1 it becomes 0.
			PAGENUM = Integer.parseInt(page) - 1;
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		long secondTime = System.currentTimeMillis();
		// A pull-up within one second of the last accepted one only closes the footer; for
		// example, after one accepted at 5000 ms, one at 5600 ms is dropped.
		if ((secondTime - loadMorefirstTime) > 1000l) {
			loadMorefirstTime = secondTime;
			isLoadMore = true;
			if (canLoadMore) {
				// The page number advances now, and the request goes out two seconds later for
				// the page it names now.
				PAGENUM += 1;
				final String page = PAGENUM + "";
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getFlashSaleJson(page);
					}
				}, 2000);
			} else {
				// No pages remain, so the footer is closed without a request.
				onLoad();
			}
			// canLoadMore is read again here, so the hint matches the branch taken above.
			if (canLoadMore) {
				xListViewFooter.setMhintViewText("正在加载");
			} else {
				xListViewFooter.setMhintViewText("已经加载全部");
			}
		} else {
			onLoad();
		}

	}

	/**
	 * Closes both the refresh and the load-more indicators of the list.
	 */
	private void onLoad() {
		lisetview_flash_sale.stopRefresh();
		lisetview_flash_sale.stopLoadMore();
	}
}
