/*
 * Shows a paged list of goods that grows as the user pulls up, and opens a goods detail screen
 * when an item is tapped. startFragment builds the adapter and a main-thread Handler, then fetches
 * page 1. Each fetch runs on a worker thread and appends parsed beans to flashSaleBeans. The
 * Handler then copies that list into the one shown by the adapter and decides whether more pages
 * remain. The static PAGENUM is the page counter shared by the fetch, the retry rollback and
 * onLoadMore, so startFragment must run before onLoadMore because it creates the Handler.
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
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 推荐精品 */
public class RecommendBoutiqueFragment extends BaseFragment implements
		XListView.IXListViewListener {
	private XListView lisetview_flash_sale;
	private FlashSaleAdapter adapter;
	/**
	 * Collects beans from every page fetched so far; only the worker thread adds to it, and the
	 * Handler copies all of it into list.
	 */
	private List<FlashSaleBean> flashSaleBeans = new ArrayList<FlashSaleBean>();
	private List<FlashSaleBean> list = new ArrayList<FlashSaleBean>();
	private String url;
	private Handler handler;
	private int FINISH = 0;
	private int FAIL = 1;
	/**
	 * Static, so it is shared by every instance of this fragment; startFragment resets it to 1.
	 */
	public static int PAGENUM = 1;// 页数
	public static final String COUNT_PER_PAGE = "5";// 每页显示的个数
	/**
	 * Total pages derived from the server's count; compared with PAGENUM to set canLoadMore.
	 */
	private int listCount = 0;// 总页数
	
    private Long loadMorefirstTime=0L;//上拉加载最近一次时间
    private boolean isLoadMore =false;//是否处于上拉加载
    private boolean canLoadMore =true;//是否还能加载更多
    private XListViewFooter xListViewFooter;
    ProgressDialog progressDialog;
	@Override
	protected int setFragmentView() {
		return R.layout.recommend_interface_goods;
	}

	@Override
	protected void findView() {

		lisetview_flash_sale = (XListView) mView
				.findViewById(R.id.lisetview_flash_sale);
		lisetview_flash_sale.setPullLoadEnable(true);
		lisetview_flash_sale.setPullRefreshEnable(false);
		xListViewFooter=lisetview_flash_sale.getmFooterViewInstance();
		lisetview_flash_sale.setXListViewListener(this);
		lisetview_flash_sale.addHeaderView=false;
	
	}

	@Override
	protected void registerListener() {
		
			lisetview_flash_sale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read through the parent's adapter rather than by indexing list with
				// position.
				FlashSaleBean bean=(FlashSaleBean) parent.getAdapter().getItem(position);
				Intent it=new Intent(getActivity(), ShopXiangqing.class);
			    it.putExtra("goods_id", bean.getGoods_id());
				startActivity(it);
			}
		});
		
	}

	@Override
	protected void startFragment() {
				
					LogUtils.e("startFragment11111");				
					adapter = new FlashSaleAdapter(list, mContext);
					lisetview_flash_sale.setAdapter(adapter);
					url = Contacts.HOST + "/interface/index.php?act=good&op=list";
					flashSaleBeans.clear();
					PAGENUM = 1;// 重建列表从第一页开始
					// Created here so the worker thread can hand its results back to the UI
					// thread; getFlashSaleJson and onLoadMore both depend on it.
					handler = new Handler() {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == FINISH) {
								list.clear();
								list.addAll(flashSaleBeans);
								adapter.notifyDataSetChanged();
								lisetview_flash_sale.stopLoadMore();
								// With count 12 there are 3 pages, so after page 3 loads, 3 < 3 is
								// false and further pulls only stop the footer.
								if (PAGENUM < listCount) {
									canLoadMore=true;
								}else {
									canLoadMore=false;
								}
								
							} else if (msg.what == FAIL) {
								// 失败的那一页下次上拉时重新请求
								PAGENUM = Integer.parseInt((String) msg.obj) - 1;
								lisetview_flash_sale.stopLoadMore();
							}
						};
					};
					getFlashSaleJson(PAGENUM + "");
			
		
	}

	/**
	 * 获取Json
	 **/
	private void getFlashSaleJson(final String page) {
		// Without a network no thread starts; the page counter is rolled back below so the page
		// can be retried.
		if (isNet(getActivity())) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("status", "1"));// 状态 1 见面
					params.add(new BasicNameValuePair("per", COUNT_PER_PAGE));
					params.add(new BasicNameValuePair("page", page));
					AppClient appClient = new AppClient();
					String result = appClient.post(url, params);
					try {
						JSONObject jsonObject = new JSONObject(result);
						String isError = jsonObject.getString("error");
						String message = jsonObject.getString("message");
						if (isError.equals("0")) {
							JSONObject jsonObject_data = jsonObject
									.getJSONObject("data");
							String count = jsonObject_data.getString("count");
							// Divides as a double so a partial page counts: count 12 / 5 gives
							// 2.4, which rounds up to 3 pages.
							listCount = (int) Math.ceil(Integer
									.parseInt(count)
									/ (double) Integer.parseInt(COUNT_PER_PAGE));// 获取总页数
							JSONArray list = jsonObject_data
									.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject goodDetail = list.getJSONObject(i);
								String goods_id = goodDetail
										.getString("goods_id");
								String goods_name = goodDetail
										.getString("goods_name");
								String goods_price = goodDetail
										.getString("goods_price");// 抢购价格
								String goods_marketprice = goodDetail
										.getString("goods_marketprice");
								String goods_image_url = goodDetail
										.getString("goods_image_url");

								FlashSaleBean flashSaleBean = new FlashSaleBean(
										goods_id, goods_name, goods_price,
										goods_marketprice, goods_image_url);
								// Appends rather than replaces, so earlier pages stay in the list.
								flashSaleBeans.add(flashSaleBean);
							}
							Message msg = handler.obtainMessage();
							msg.what = FINISH;
							handler.sendMessage(msg);
						} else {
							// A non-"0" error is handled like a parse failure, passing the page so
							// the Handler can roll the counter back.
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
			PAGENUM = Integer.parseInt(page) - 1;
			onLoad();
		}
	}


	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		long secondTime=System.currentTimeMillis();
		// 两次上拉加载间隔需超过一秒
		if ((secondTime-loadMorefirstTime)>1000) {
			loadMorefirstTime=secondTime;
			isLoadMore=true;
			if (canLoadMore) {
				PAGENUM++;
				// The page is fixed now, before the two-second delay, so the delayed fetch uses
				// this value even if PAGENUM changes meanwhile.
				final String page = PAGENUM + "";
			handler.postDelayed(new Runnable() {
	            @Override
	            public void run() {               
	            	getFlashSaleJson(page);
	            }
	        }, 2000);
							
			} else {
				onLoad();
			}
			// canLoadMore here still reflects the last completed response, so the footer reads
			// "已经加载全部" once the final page has loaded.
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
	 * Stops both footer and header indicators; used whenever no fetch will run to call
	 * stopLoadMore later.
	 */
	private void onLoad() {
		lisetview_flash_sale.stopRefresh();
		lisetview_flash_sale.stopLoadMore();
	}

}
