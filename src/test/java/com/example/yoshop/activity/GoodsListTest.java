/*
 * Robolectric tests for ShoplistActivity, the goods list reached by search word or by class. The
 * list loads ten goods per page through an XListView whose footer asks for the next page. A sort
 * popup and a two-level class popup reload the list from page 1, and a keyword box searches. Each
 * row's cart button adds one unit and updates the cart badge. Tapping a row opens the goods page,
 * or the login screen when nobody is logged in. The asserts assume the seeded catalogue holds 12
 * goods in all and a cart of 3 units.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.adapter.ShoplistAdapter;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.ShopXQ;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class GoodsListTest extends AppTestBase {

	private ShoplistActivity open(Intent intent) {
		ShoplistActivity page = Robolectric.buildActivity(ShoplistActivity.class, intent).setup().get();
		XListView list = page.findViewById(R.id.recommend_group_listview);
		waitFor(() -> goods(list) != null && goods(list).getCount() > 0);
		return page;
	}

	/**
	 * XListView wraps its adapter in a HeaderViewListAdapter, so the goods adapter is unwrapped
	 * here. The method returns null before any adapter is set, so wait conditions can be checked
	 * safely.
	 */
	private static ListAdapter goods(XListView list) {
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static String name(XListView list, int row) {
		// Reads by adapter position from the ShopXQ items, not from laid-out rows. It returns null
		// past the end, so equals checks against a short list simply fail.
		return goods(list).getCount() <= row ? null : ((ShopXQ) goods(list).getItem(row)).getGoods_name();
	}

	private static XListView list(ShoplistActivity page) {
		return page.findViewById(R.id.recommend_group_listview);
	}

	/** The list waits two seconds before it asks for more. */
	private void loadMore(XListView list) {
		list.getmFooterViewInstance().performClick();
		// idleFor runs the main looper's posted tasks over two seconds of looper time, which
		// covers the list's delay before it asks for more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void searchResultsComeTenAPageBySales() {
		// An empty word matches every goods. Page 1 holds 10, page 2 adds the last 2 (12 in all),
		// and a third request gives the "no more goods" toast with the count still at 12.
		ShoplistActivity page = open(new Intent().putExtra("serachWord", ""));
		XListView list = list(page);
		assertEquals(10, goods(list).getCount());
		assertEquals("矿泉水 550ml", name(list, 0));
		assertEquals("赣南脐橙", name(list, 1));

		loadMore(list);
		waitFor(() -> goods(list).getCount() == 12);
		assertEquals("苹果汁 1L", name(list, 11));
		loadMore(list);
		waitForToast("已经没有更多商品了！");
		assertEquals(12, goods(list).getCount());

		// a new search starts again from page 1, and its next page follows
		page.findViewById(R.id.search_imageButton).performClick();
		// The count drops back to 10, which shows the new search replaced the list instead of
		// appending to it.
		waitFor(() -> goods(list).getCount() == 10);
		loadMore(list);
		waitFor(() -> goods(list).getCount() == 12);
	}

	@Test
	public void sortPopupSortsByPrice() {
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "1").putExtra("first_gc_id", "1"));
		XListView list = list(page);
		// Class 1 has six goods. The sort popup offers five entries; entry 3 sorts by price
		// ascending, and its label is copied into recommend_group_tv2.
		assertEquals(6, goods(list).getCount());
		page.findViewById(R.id.relative).performClick();
		ListView sorts = popup().getContentView().findViewById(R.id.pop_lv);
		assertEquals(5, sorts.getAdapter().getCount());
		// A null view is passed, so the popup's item handling must work from the position alone.
		sorts.performItemClick(null, 3, 3);
		waitFor(() -> "土豆".equals(name(list, 0)));
		assertEquals("价格从低到高", ((TextView) page.findViewById(R.id.recommend_group_tv2)).getText().toString());
		assertEquals("红富士苹果", name(list, 3));

		page.findViewById(R.id.relative).performClick();
		((ListView) popup().getContentView().findViewById(R.id.pop_lv)).performItemClick(null, 4, 4);
		waitFor(() -> "赣南脐橙".equals(name(list, 0)));
		assertEquals(6, goods(list).getCount());
		assertEquals("土豆", name(list, 5));
	}

	@Test
	public void classPopupSwitchesToAThirdLevelClass() {
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "111").putExtra("first_gc_id", "1"));
		XListView list = list(page);
		assertEquals(2, goods(list).getCount());
		page.findViewById(R.id.recommend_group_tv1).performClick();
		PopupWindow classes = popup();
		ListView left = classes.getContentView().findViewById(R.id.re_pop2_left);
		ListView right = classes.getContentView().findViewById(R.id.re_pop2_right);
		// The left list holds two classes. Choosing the first fills the right list with its two
		// subclasses, and choosing the second subclass sets the heading and lists its two goods.
		waitFor(() -> left.getAdapter().getCount() == 2);
		left.performItemClick(null, 0, 0);
		waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() == 2);
		right.performItemClick(null, 1, 1);
		waitFor(() -> "赣南脐橙".equals(name(list, 0)));
		assertEquals("水果-柑橘", ((TextView) page.findViewById(R.id.recommend_group_tv1)).getText().toString());
		assertEquals(2, goods(list).getCount());
		assertEquals("沃柑", name(list, 1));
	}

	@Test
	public void priceSortFromTheLastPageStartsAgainAndKeepsItsOrder() {
		ShoplistActivity page = open(new Intent().putExtra("serachWord", ""));
		XListView list = list(page);
		loadMore(list);
		waitFor(() -> goods(list).getCount() == 12);
		loadMore(list);
		waitForToast("已经没有更多商品了！");
		page.findViewById(R.id.relative).performClick();
		((ListView) popup().getContentView().findViewById(R.id.pop_lv)).performItemClick(null, 4, 4);
		waitFor(() -> "每日坚果".equals(name(list, 0)) && goods(list).getCount() == 10);
		loadMore(list);
		waitFor(() -> goods(list).getCount() == 12);
		assertEquals("矿泉水 550ml", name(list, 11));
	}

	@Test
	public void aClassWithoutSubclassesIsKeptForSorting() {
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "111").putExtra("first_gc_id", "11"));
		XListView list = list(page);
		page.findViewById(R.id.recommend_group_tv1).performClick();
		ListView left = popup().getContentView().findViewById(R.id.re_pop2_left);
		waitFor(() -> left.getAdapter().getCount() == 2);
		// Under first class "11", left item 1 has no subclasses and loads its goods directly. A
		// later price sort must keep that class and list 沃柑 before 赣南脐橙.
		left.performItemClick(null, 1, 1);
		waitFor(() -> "赣南脐橙".equals(name(list, 0)));
		page.findViewById(R.id.relative).performClick();
		((ListView) popup().getContentView().findViewById(R.id.pop_lv)).performItemClick(null, 3, 3);
		waitFor(() -> "沃柑".equals(name(list, 0)));
		assertEquals("赣南脐橙", name(list, 1));
	}

	@Test
	public void keywordBoxSearchesAndSaysWhenNothingIsFound() {
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "2").putExtra("first_gc_id", "2"));
		XListView list = list(page);
		((EditText) page.findViewById(R.id.search_edittext)).setText("苹果");
		page.findViewById(R.id.search_imageButton).performClick();
		waitFor(() -> goods(list).getCount() == 2);
		assertEquals("红富士苹果", name(list, 0));
		assertEquals("苹果汁 1L", name(list, 1));
		// a refresh goes on with the word, not the class the screen was opened on
		page.onRefresh();
		// onRefresh uses the same two-second delay as loading more, so the looper is advanced by
		// the same amount.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> goods(list).getCount() > 0);
		assertEquals(2, goods(list).getCount());
		assertEquals("红富士苹果", name(list, 0));

		((EditText) page.findViewById(R.id.search_edittext)).setText("西瓜");
		page.findViewById(R.id.search_imageButton).performClick();
		waitForToast("没有找到您要的商品");
		// A word with no matches shows the not-found toast and hides the list.
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void aWordWithASpaceIsSearchedAsTyped() {
		ShoplistActivity page = open(new Intent().putExtra("serachWord", "矿泉水 550ml"));
		XListView list = list(page);
		// The space stays part of the word, so exactly the one goods with that full name matches.
		assertEquals(1, goods(list).getCount());
		assertEquals("矿泉水 550ml", name(list, 0));
	}

	@Test
	public void aFailedPageStopsLoadingAndIsAskedForAgain() throws Exception {
		ShoplistActivity page = open(new Intent().putExtra("serachWord", ""));
		XListView list = list(page);
		View loading = list.getmFooterViewInstance().findViewById(R.id.xlistview_footer_progressbar);
		JSONArray goods = backend.table("goods");
		backend.db.remove("goods"); // the server fails on the next page
		loadMore(list);
		// After a failed page, the footer's progress bar must be hidden. Once the table is back,
		// the same page 2 is requested again and brings the total to 12.
		waitFor(() -> loading.getVisibility() == View.GONE);
		backend.db.put("goods", goods);
		loadMore(list);
		waitFor(() -> goods(list).getCount() == 12);
		assertEquals("苹果汁 1L", name(list, 11));
	}

	@Test
	public void cartButtonWorkerEnds() {
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "12").putExtra("first_gc_id", "1"));
		// Without a login the cart button is refused, and the adapter's worker must still end.
		list(page).getChildAt(1).findViewById(R.id.recommend_tuijian_but).performClick();
		waitForToast("未能加入到购物车");
		assertWorkersEnded(ShoplistAdapter.class);
	}

	@Test
	public void cartButtonAddsOneAndCountsTheBadgeUp() throws Exception {
		logInCustomer();
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "12").putExtra("first_gc_id", "1"));
		XListView list = list(page);
		TextView badge = page.findViewById(R.id.list_buycar_num);
		// The badge first shows the seeded 3 units. Adding goods 6 creates a cart row with one
		// unit, and after one second of looper time the badge reads 4.
		waitFor(() -> "3".equals(badge.getText().toString()));
		assertEquals("土豆", name(list, 0));
		list.getChildAt(1).findViewById(R.id.recommend_tuijian_but).performClick();
		waitForToast("已经加入到购物车");
		assertEquals(1, backend.find("carts", "goods_id", "6").getInt("goods_num"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("4", badge.getText().toString());
	}

	@Test
	public void anEmptiedCartHidesTheBadgeAndCountsFromNothing() throws Exception {
		logInCustomer();
		ActivityController<ShoplistActivity> screen = Robolectric.buildActivity(ShoplistActivity.class,
				new Intent().putExtra("gc_id", "12").putExtra("first_gc_id", "1")).setup();
		XListView list = list(screen.get());
		TextView badge = screen.get().findViewById(R.id.list_buycar_num);
		waitFor(() -> "3".equals(badge.getText().toString()) && goods(list) != null && goods(list).getCount() > 0);
		// Emptying the cart and then restarting and resuming the screen hides the badge. The next
		// add then shows 1 rather than 4, so the count starts again from nothing.
		backend.db.put("carts", new JSONArray());
		screen.pause().stop().restart().resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
		list.getChildAt(1).findViewById(R.id.recommend_tuijian_but).performClick();
		waitForToast("已经加入到购物车");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void rowOpensTheGoodsPageOrTheLoginScreen() {
		ShoplistActivity page = open(new Intent().putExtra("gc_id", "12").putExtra("first_gc_id", "1"));
		XListView list = list(page);
		// Logged out, tapping a row toasts and starts LoginActivity with flag "xiangqing". After
		// logging in, tapping row 2 opens goods 5.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("您还没有登录，请您登录", lastToast());
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("xiangqing", login.getStringExtra("flag"));

		logInCustomer();
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent goodsPage = nextStarted();
		assertEquals(ShopXiangqing.class.getName(), goodsPage.getComponent().getClassName());
		assertEquals("5", goodsPage.getStringExtra("goods_id"));
	}
}
