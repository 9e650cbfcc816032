/*
 * Tests the recommend tab. A ViewPager holds three goods lists (purchase, group and boutique) that
 * load five goods a page, and XListView's footer loads more. The tests cover paging to the end, a
 * double tap while loading, offline and server failures, flash-sale row recycling, item clicks and
 * the cart badge. openTheRecommendTab creates the main activity, switches to the tab and keeps its
 * fragment. page(n) waits until the pager's nth child fragment has a list with goods, and list(n)
 * finds it by the pager's fragment tag. Counts always come from the wrapped adapter, without the
 * header and footer rows.
 */
package com.example.yoshop.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.activity.AssortMentActivity;
import com.example.yoshop.activity.ShopXiangqing;
import com.example.yoshop.adapter.FlashSaleAdapter;
import com.example.yoshop.adapter.RecommendHomepagerAdapter;
import com.example.yoshop.contacts.Contacts;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.FlashSaleBean;
import com.example.yoshop.entity.RecommendHomepagerAll;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

public class RecommendTest extends AppTestBase {
	private AssortMentActivity main;
	private RecommendFragment recommend;

	@Before
	public void logIn() {
		logInCustomer();
	}

	private void openTheRecommendTab() {
		main = Robolectric.setupActivity(AssortMentActivity.class);
		main.findViewById(R.id.main_btn_recommend).performClick();
		// The fragment is added asynchronously after the click, so the test polls for its tag.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("recommend") != null);
		recommend = (RecommendFragment) main.getSupportFragmentManager().findFragmentByTag("recommend");
	}

	private XListView page(int position) {
		waitFor(() -> list(position) != null && goods(list(position)).getCount() > 0);
		return list(position);
	}

	private XListView list(int position) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". The result
		// is null while that page or its view does not exist yet.
		Fragment f = recommend.getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.fragment_recommend_viewpager + ":" + position);
		return f == null || f.getView() == null ? null : (XListView) f.getView().findViewById(R.id.lisetview_flash_sale);
	}

	private static ListAdapter goods(XListView list) {
		// XListView wraps its adapter to add header and footer rows; unwrapping gives the goods
		// count alone.
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	private static String name(XListView list, int row) {
		return ((FlashSaleBean) goods(list).getItem(row)).getGoods_name();
	}

	private void loadMore(XListView list) {
		list.getmFooterViewInstance().performClick();
		// Idles the main looper by two seconds of its clock so the footer's load and the list
		// update run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Loads pages until the footer says all are loaded; returns how many the list holds. */
	private int loadAll(XListView list) throws InterruptedException {
		// The loop ends when a pull adds nothing. For example, 5 grows to 6, then 6 stays 6
		// because the hint reads "all loaded", and 6 is returned.
		int before;
		do {
			before = goods(list).getCount();
			Thread.sleep(1100); // the list takes one pull a second, by the wall clock
			loadMore(list);
			final int was = before;
			TextView hint = (TextView) list.getmFooterViewInstance().findViewById(R.id.xlistview_footer_hint_textview);
			waitFor(() -> goods(list).getCount() > was || "已经加载全部".equals(hint.getText().toString()));
		} while (goods(list).getCount() > before);
		return before;
	}

	@Test
	public void threeListsComeFiveAPageWithLoadMore() {
		openTheRecommendTab();
		XListView purchase = page(0);
		assertEquals(5, goods(purchase).getCount());
		assertEquals("红富士苹果", name(purchase, 0));
		loadMore(purchase);
		// The second page holds one more good, giving 6 in all, with that good at row 5.
		waitFor(() -> goods(purchase).getCount() == 6);
		assertEquals("矿泉水 550ml", name(purchase, 5));

		main.findViewById(R.id.rb2).performClick();
		XListView group = page(1);
		assertEquals(5, goods(group).getCount());
		loadMore(group);
		waitFor(() -> goods(group).getCount() == 6);

		main.findViewById(R.id.rb3).performClick();
		XListView boutique = page(2);
		assertEquals(5, goods(boutique).getCount());
		loadMore(boutique);
		// The boutique list has two goods on its second page, giving 7.
		waitFor(() -> goods(boutique).getCount() == 7);
		assertEquals("苹果汁 1L", name(boutique, 6));

		// the first list, paged before, is built again from its first page
		main.findViewById(R.id.rb1).performClick();
		XListView again = page(0);
		assertEquals(5, goods(again).getCount());
		assertEquals("红富士苹果", name(again, 0));
	}

	@Test
	public void loadMoreStopsAtTheLastPage() throws Exception {
		openTheRecommendTab();
		XListView purchase = page(0);
		assertEquals(6, loadAll(purchase));
		// PAGENUM is static and stops at 2 once the second page turns out to be the last.
		assertEquals(2, RecommendPurchaseFragment.PAGENUM);
		main.findViewById(R.id.rb2).performClick();
		assertEquals(6, loadAll(page(1)));
		assertEquals(2, RecommendGroupFragment.PAGENUM);
	}

	@Test
	public void aSecondTapWhileLoadingLosesNoPage() throws Exception {
		openTheRecommendTab();
		XListView purchase = page(0);
		purchase.getmFooterViewInstance().performClick();
		Thread.sleep(1100);
		// The second click comes 1.1 s later, past the one-pull-a-second limit, while the first
		// load may still be running. Exactly 6 rows must result, with no page lost or added twice.
		purchase.getmFooterViewInstance().performClick();
		waitFor(() -> goods(purchase).getCount() == 6, 500);
		assertEquals("矿泉水 550ml", name(purchase, 5));
	}

	@Test
	public void aFailedLoadMoreStopsAndIsAskedForAgain() throws Exception {
		openTheRecommendTab();
		XListView purchase = page(0);
		View spinner = purchase.getmFooterViewInstance().findViewById(R.id.xlistview_footer_progressbar);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// The current network info is kept first, so it can be restored after this offline
		// attempt.
		goOffline();
		purchase.getmFooterViewInstance().performClick();
		// The spinner hiding shows that the failed load ended and the footer can be asked again.
		waitFor(() -> spinner.getVisibility() != View.VISIBLE, 500);
		shadowOf(cm).setActiveNetworkInfo(online);
		// the server fails on the second page once
		JSONObject water = backend.find("goods", "goods_name", "矿泉水 550ml");
		// Without its price the second page fails on the server; the price is restored after one
		// failed attempt.
		Object price = water.remove("goods_marketprice");
		Thread.sleep(1100);
		purchase.getmFooterViewInstance().performClick();
		waitFor(() -> spinner.getVisibility() != View.VISIBLE, 500);
		water.put("goods_marketprice", price);
		Thread.sleep(1100);
		loadMore(purchase);
		waitFor(() -> goods(purchase).getCount() == 6);
		assertEquals("矿泉水 550ml", name(purchase, 5));
	}

	@Test
	public void flashSaleRowsPastTheSecondShowTheirOwnStock() {
		// Single quotes are accepted by Gson's lenient parser. Each row sets count and add; the
		// three rows use add values 40, 50 and 60.
		String row = "{'goods_name':'g%s','xianshi_price':'1','goods_price':'2','count':'%s','add':'%s','image_url':'"
				+ Contacts.HOST + "/pic/x.png'}";
		RecommendHomepagerAll all = new Gson().fromJson("{'datas':{'xianshi_list':[" + String.format(row, 0, 9, 40)
				+ "," + String.format(row, 1, 8, 50) + "," + String.format(row, 2, 7, 60) + "]}}", RecommendHomepagerAll.class);
		RecommendHomepagerAdapter adapter = new RecommendHomepagerAdapter(Collections.singletonList(all), RuntimeEnvironment.getApplication());
		// Row 1's view is passed as the recycled view for row 2. Row 2 must show its own 60 for
		// both the text and the bar, not row 1's 50.
		View recycled = adapter.getView(2, adapter.getView(1, null, null), null);
		assertEquals("剩余60%", ((TextView) recycled.findViewById(R.id.cucun)).getText().toString());
		ProgressBar bar = recycled.findViewById(R.id.progressbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(60, bar.getProgress());
	}

	@Test
	public void rowOpensTheGoodsPage() {
		openTheRecommendTab();
		XListView purchase = page(0);
		purchase.performItemClick(purchase.getChildAt(1), 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopXiangqing.class.getName(), open.getComponent().getClassName());
		// Clicking the row at position 1 must open the goods page with goods_id 2.
		assertEquals("2", open.getStringExtra("goods_id"));
	}

	@Test
	public void cartButtonAddsAndTheMainBadgeCountsUp() throws Exception {
		openTheRecommendTab();
		TextView badge = main.findViewById(R.id.main_shoppingcar_num);
		// The badge starts at 3 from the backend's cart data before anything is added.
		waitFor(() -> "3".equals(badge.getText().toString()));
		XListView purchase = page(0);
		purchase.getChildAt(1).findViewById(R.id.shoppingcar).performClick();
		waitForToast("加入到购物车成功");
		// Goods 2 was not in the cart before, so the new cart row holds quantity 1.
		assertEquals(1, backend.find("carts", "goods_id", "2").getInt("goods_num"));
		waitFor(() -> "4".equals(badge.getText().toString()));
		assertWorkersEnded(FlashSaleAdapter.class);
	}

	@Test
	public void theBadgeAppearsWithTheFirstGoods() throws Exception {
		JSONArray carts = backend.table("carts");
		// Index 1 is removed before index 0, so the first removal does not shift the row still to
		// be removed.
		carts.remove(1);
		carts.remove(0);
		openTheRecommendTab();
		TextView badge = main.findViewById(R.id.main_shoppingcar_num);
		page(0).getChildAt(0).findViewById(R.id.shoppingcar).performClick();
		waitForToast("加入到购物车成功");
		waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
	}
}
