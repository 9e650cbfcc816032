/*
 * Robolectric tests for the favourites screen (ActivityCollect) and the viewing-history screen
 * (UiHisoryActivity). They drive each screen through its views, dialogs and toasts, then read the
 * backend's "favorites" and "views" tables to check what changed. The asserts assume seeded data:
 * member "1" starts with two favourites, and the views table starts with two entries. Some tests
 * null a static ActivityCollect field before setup, so the screen starts as it does when that
 * field was never set. The helpers open the favourites list and wait for its rows, read a row's
 * name, and count a member's favourites in the backend.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FavouritesHistoryTest extends AppTestBase {

	/**
	 * Waits for both an adapter and at least one laid-out child, because later lines read rows
	 * with getChildAt, which returns null for a row that is not laid out yet.
	 */
	private ActivityCollect openFavourites() {
		ActivityCollect page = Robolectric.setupActivity(ActivityCollect.class);
		ListView list = page.findViewById(R.id.clear_listView);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return page;
	}

	/**
	 * row is an index among the laid-out child views, not an adapter position; the two agree here
	 * only because the list is never scrolled.
	 */
	private String name(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.textView_name)).getText().toString();
	}

	/**
	 * Rescans the whole table on each call, so every assertion sees the backend as it is at that
	 * moment. Example: rows for members "1", "1" and "2" give 2 for "1".
	 */
	private int favouritesOf(String memberId) throws Exception {
		int n = 0;
		JSONArray favorites = backend.table("favorites");
		for (int i = 0; i < favorites.length(); i++) {
			// member_id is read as a string and compared with equals, so "1" matches only a stored
			// "1".
			n += favorites.getJSONObject(i).getString("member_id").equals(memberId) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void favouriteAddedOnTheGoodsPageIsListedAndOpensIt() throws Exception {
		logInCustomer();
		ShopXiangqing goods = Robolectric.buildActivity(ShopXiangqing.class,
				new Intent().putExtra("goods_id", "6")).setup().get();
		waitFor(() -> "土豆".equals(((TextView) goods.findViewById(R.id.text_qiaoqiaohua)).getText().toString()));
		goods.findViewById(R.id.imageView_collect).performClick();
		waitForToast("收藏成功");

		ListView list = openFavourites().findViewById(R.id.clear_listView);
		// The two seeded favourites plus goods 6 make 3 rows, and the new favourite is listed
		// last, at position 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("土豆", name(list, 2));
		// The view, position and id all point at the new row; the started intent must carry
		// goods_id "6".
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = nextStarted();
		assertEquals(ShopXiangqing.class.getName(), open.getComponent().getClassName());
		assertEquals("6", open.getStringExtra("goods_id"));
	}

	@Test
	public void favouritesAreDeletedByCloseButtonAndBySwipeMenu() throws Exception {
		logInCustomer();
		ActivityCollect page = openFavourites();
		ListView list = page.findViewById(R.id.clear_listView);
		assertEquals("赣南脐橙", name(list, 0));

		list.getChildAt(0).findViewById(R.id.imageView_close).performClick();
		waitForToast("删除收藏成功");
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The close button removes exactly one favourite: the count goes from 2 to 1.
		assertEquals(1, favouritesOf("1"));

		// the swipe menu's delete item sits beside the row's content
		waitFor(() -> list.getChildCount() == 1);
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, favouritesOf("1"));
		// With both favourites removed by the two different controls, the empty-cart view
		// gouwuche_kong must be shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.gouwuche_kong).getVisibility());
	}

	@Test
	public void twoFavouritesClosedBeforeTheListRedrawsAreBothRemoved() throws Exception {
		logInCustomer();
		ListView list = openFavourites().findViewById(R.id.clear_listView);
		list.getChildAt(0).findViewById(R.id.imageView_close).performClick();
		// This loops on the backend call count only, so no main-looper work runs between the two
		// taps and the list is not redrawn. Both deletions must still reach the backend and leave
		// 0.
		while (backend.calls("member_favorites", "favorites_del") < 1) {
			Thread.sleep(5); // the main looper stays idle, so the rows keep their places
		}
		list.getChildAt(1).findViewById(R.id.imageView_close).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, favouritesOf("1"));
	}

	@Test
	public void clearingFavouritesAsksFirst() throws Exception {
		logInCustomer();
		ActivityCollect page = openFavourites();
		page.findViewById(R.id.textView_clear).performClick();
		// Cancelling must leave both favourites in place (2). Confirming afterwards must empty the
		// table, hide the list and show the empty view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, favouritesOf("1"));

		page.findViewById(R.id.textView_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertEquals(0, favouritesOf("1"));
		waitFor(() -> page.findViewById(R.id.gouwuche_kong).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.clear_listView).getVisibility());
	}

	@Test
	public void clearingFavouritesThatLoadedEmptyKeepsTheScreen() throws Exception {
		logInCustomer();
		// An empty table makes the screen load no rows. Confirming a clear must then still leave
		// the empty view showing.
		backend.db.put("favorites", new JSONArray());
		ActivityCollect.adapter = null; // as on the first visit
		ActivityCollect page = Robolectric.setupActivity(ActivityCollect.class);
		waitFor(() -> page.findViewById(R.id.gouwuche_kong).getVisibility() == View.VISIBLE);
		page.findViewById(R.id.textView_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertEquals(View.VISIBLE, page.findViewById(R.id.gouwuche_kong).getVisibility());
	}

	@Test
	public void clearingFavouritesThatFailedToLoadKeepsTheScreen() throws Exception {
		logInCustomer();
		JSONObject member = backend.find("members", "member_id", "1");
		member.put("key", ""); // the list request is refused
		ActivityCollect.collectBeans = null; // as on the first visit
		ActivityCollect page = Robolectric.setupActivity(ActivityCollect.class);
		// Waits for exactly one list request. The workers must have ended before the key is
		// restored, so the failed load cannot pick up the valid key.
		waitFor(() -> backend.calls("member_favorites", "favorites_list") == 1);
		assertWorkersEnded(ActivityCollect.class);
		// The key is restored before clearing, so the clear request itself succeeds even though
		// the list never loaded.
		member.put("key", "key-customer-1");
		page.findViewById(R.id.textView_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertEquals(0, favouritesOf("1"));
	}

	@Test
	public void goodsPagesViewedAreInTheHistoryNewestFirst() throws Exception {
		logInCustomer();
		ShopXiangqing goods = Robolectric.buildActivity(ShopXiangqing.class,
				new Intent().putExtra("goods_id", "5")).setup().get();
		// Opening goods 5 while logged in records a view. The history then holds the two seeded
		// entries plus this one, newest first at row 0.
		waitFor(() -> "有机菠菜".equals(((TextView) goods.findViewById(R.id.text_qiaoqiaohua)).getText().toString()));

		UiHisoryActivity history = Robolectric.setupActivity(UiHisoryActivity.class);
		ListView list = history.findViewById(R.id.listview_history);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("有机菠菜", ((TextView) list.getChildAt(0).findViewById(R.id.history_name)).getText().toString());
		// Row 1 is the newest of the seeded entries, goods 8.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent open = nextStarted();
		assertEquals(ShopXiangqing.class.getName(), open.getComponent().getClassName());
		assertEquals("8", open.getStringExtra("goods_id"));
	}

	@Test
	public void nobodyLoggedInLeavesNoHistory() throws Exception {
		ShopXiangqing goods = Robolectric.buildActivity(ShopXiangqing.class,
				new Intent().putExtra("goods_id", "5")).setup().get();
		waitFor(() -> "有机菠菜".equals(((TextView) goods.findViewById(R.id.text_qiaoqiaohua)).getText().toString()));
		// Without a login, opening a goods page leaves the views table at its seeded 2 entries.
		assertEquals(2, backend.table("views").length());
	}

	@Test
	public void clearingTheHistoryAsksFirst() throws Exception {
		logInCustomer();
		UiHisoryActivity history = Robolectric.setupActivity(UiHisoryActivity.class);
		ListView list = history.findViewById(R.id.listview_history);
		waitFor(() -> list.getAdapter() != null);
		// textView2 starts the clear. After confirming, backpic shows, the list is hidden, the
		// table is empty and no workers remain.
		history.findViewById(R.id.textView2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		waitFor(() -> history.findViewById(R.id.backpic).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, backend.table("views").length());
		assertWorkersEnded(UiHisoryActivity.class);
	}

	@Test
	public void clearingAHistoryThatFailedToLoadKeepsTheScreen() throws Exception {
		logInCustomer();
		backend.find("members", "member_id", "1").put("key", ""); // logged out elsewhere
		UiHisoryActivity history = Robolectric.setupActivity(UiHisoryActivity.class);
		// The blank key makes the view_list request fail. Confirming a clear afterwards gives the
		// login prompt and keeps both entries.
		waitFor(() -> backend.calls("member_favorites", "view_list") == 1);
		assertWorkersEnded(UiHisoryActivity.class);
		history.findViewById(R.id.textView2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("请登录");
		assertEquals(2, backend.table("views").length());
		assertWorkersEnded(UiHisoryActivity.class);
	}
}
