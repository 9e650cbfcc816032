/*
 * Covers the search screen: search words kept across screens until cleared, searching the hint
 * when the box is empty, the strip of bought and viewed goods for a logged-in customer, the
 * message shown to nobody logged in, and the progress dialog closing on a failed request. Each
 * search is checked through the ShoplistActivity intent it starts.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTestBase {

	/**
	 * The wait ends when the goods strip has children or the empty message is visible, so either
	 * outcome of the load counts as finished.
	 */
	private SearchActivity open(Intent intent) {
		SearchActivity page = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		waitFor(() -> ((LinearLayout) page.findViewById(R.id.horizontalLinerlayout)).getChildCount() > 0
				|| page.findViewById(R.id.search).getVisibility() == View.VISIBLE);
		return page;
	}

	/**
	 * History rows are children of a LinearLayout, read by index.
	 */
	private static String history(SearchActivity page, int row) {
		LinearLayout rows = page.findViewById(R.id.search_listView);
		return ((TextView) rows.getChildAt(row).findViewById(R.id.textView_name)).getText().toString();
	}

	private Intent search(SearchActivity page, String word) {
		((EditText) page.findViewById(R.id.search_edittext)).setText(word);
		page.findViewById(R.id.search_imageButton).performClick();
		// The started list screen gets the word in the "serachWord" extra, while this screen reads
		// its hint from "searchWord".
		Intent list = nextStarted();
		assertEquals(ShoplistActivity.class.getName(), list.getComponent().getClassName());
		return list;
	}

	@Test
	public void searchWordsAreKeptUntilCleared() {
		SearchActivity page = open(new Intent());
		assertEquals("暂无历史记录", ((TextView) page.findViewById(R.id.his)).getText().toString());
		assertEquals("苹果", search(page, "苹果").getStringExtra("serachWord"));
		search(page, "坚果");
		search(page, "橙子");
		// Three searches give three history rows, newest first.
		waitFor(() -> ((LinearLayout) page.findViewById(R.id.search_listView)).getChildCount() == 3);
		assertEquals("橙子", history(page, 0)); // newest first on the same screen too
		assertEquals("坚果", history(page, 1));

		// A new screen shows the same rows, so history outlives the screen; clicking the oldest
		// row, index 2, puts its word in the box.
		SearchActivity again = open(new Intent());
		LinearLayout rows = again.findViewById(R.id.search_listView);
		assertEquals(3, rows.getChildCount());
		assertEquals("橙子", history(again, 0));
		rows.getChildAt(2).performClick();
		assertEquals("苹果", ((EditText) again.findViewById(R.id.search_edittext)).getText().toString());

		// Clearing empties the list, brings back the no-history text and also holds for a screen
		// opened afterwards.
		again.findViewById(R.id.clear_search).performClick();
		waitFor(() -> rows.getChildCount() == 0);
		assertEquals("暂无历史记录", ((TextView) again.findViewById(R.id.his)).getText().toString());
		assertEquals(0, ((LinearLayout) open(new Intent()).findViewById(R.id.search_listView)).getChildCount());
	}

	@Test
	public void emptyBoxSearchesTheHint() {
		// The hint comes from the "searchWord" extra; an empty box searches it.
		SearchActivity page = open(new Intent().putExtra("searchWord", "橙"));
		assertEquals("橙", search(page, "").getStringExtra("serachWord"));
	}

	@Test
	public void boughtAndViewedGoodsAreOffered() {
		logInCustomer();
		SearchActivity page = open(new Intent());
		LinearLayout strip = page.findViewById(R.id.horizontalLinerlayout);
		// Eleven goods are offered; the first one opens goods 8.
		assertEquals(11, strip.getChildCount());
		assertEquals("矿泉水 550ml", ((TextView) strip.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
		strip.getChildAt(0).performClick();
		assertEquals("8", nextStarted().getStringExtra("goods_id"));
	}

	@Test
	public void nobodyLoggedInIsOfferedNothing() {
		SearchActivity page = open(new Intent());
		assertEquals("您还没有购买过商品，也没有浏览过任何商品哦。。。。。",
				((TextView) page.findViewById(R.id.search)).getText().toString());
	}

	@Test
	public void aFailedRequestTakesTheProgressDialogDown() throws Exception {
		logInCustomer();
		backend.db.remove("views"); // the server fails on this request
		open(new Intent());
		// The dialog from the failed request must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
