/*
 * Drives the category screens against the backend's seed data. It covers the way from the
 * top-level grid into TwoAssoryActivity, that page's second- and third-level lists, its ad, search
 * and cart buttons, and the offline and no-subcategory cases. The first two tests enter through
 * openTopCategory, which builds the page from the intent the grid actually started. The others
 * build TwoAssoryActivity directly with hand-made extras, and the last one first edits backend
 * tables.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.entity.ThreeAssoryment;
import com.example.yoshop.entity.TwoAssortment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CategoryTest extends AppTestBase {

	/**
	 * Clicks the first of the two seeded top categories and builds TwoAssoryActivity from the
	 * intent that click started, so the page gets exactly the extras the grid sent. It returns
	 * once both the second-level list and the third-level grid have adapters.
	 */
	private TwoAssoryActivity openTopCategory() {
		AssortMentActivity main = Robolectric.setupActivity(AssortMentActivity.class);
		GridView top = main.findViewById(R.id.assortment_grid);
		waitFor(() -> top.getAdapter() != null && top.getAdapter().getCount() == 2);
		top.performItemClick(null, 0, 0);
		Intent open = nextStarted();
		// Other screens may be started before the category page, so intents are drained until one
		// names TwoAssoryActivity; if none does, open ends as null and the next line fails.
		while (open != null && !TwoAssoryActivity.class.getName().equals(open.getComponent().getClassName())) {
			open = nextStarted();
		}
		assertEquals("1", open.getStringExtra("gc_id"));
		TwoAssoryActivity page = Robolectric.buildActivity(TwoAssoryActivity.class, open).setup().get();
		ListView second = page.findViewById(R.id.listView_twoassory);
		GridView third = page.findViewById(R.id.three_directoriy);
		waitFor(() -> second.getAdapter() != null && third.getAdapter() != null);
		return page;
	}

	private static String third(GridView grid, int i) {
		return ((ThreeAssoryment) grid.getAdapter().getItem(i)).getGc_name();
	}

	@Test
	public void topCategoryShowsItsSecondAndThirdLevelsAndOpensTheGoodsList() {
		TwoAssoryActivity page = openTopCategory();
		assertEquals("水果生鲜", ((TextView) page.findViewById(R.id.gc_name)).getText().toString());
		ListView second = page.findViewById(R.id.listView_twoassory);
		GridView third = page.findViewById(R.id.three_directoriy);
		GridView like = page.findViewById(R.id.three_directoriy_like);
		assertEquals(2, second.getAdapter().getCount());
		assertEquals("水果", ((TwoAssortment) second.getAdapter().getItem(0)).getGc_name());
		assertEquals(2, third.getAdapter().getCount());
		assertEquals("苹果梨", third(third, 0));
		assertEquals(1, like.getAdapter().getCount());

		// Picking the second second-level entry reloads the third-level grid, so the wait is for
		// its first name to change.
		second.performItemClick(null, 1, 1);
		waitFor(() -> "叶菜".equals(third(third, 0)));
		// The second third-level entry opens the goods list with its own id, 122, and the top
		// category's id, 1, as first_gc_id.
		third.performItemClick(null, 1, 1);
		Intent list = nextStarted();
		assertEquals(ShoplistActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("122", list.getStringExtra("gc_id"));
		assertEquals("1", list.getStringExtra("first_gc_id"));
	}

	@Test
	public void adsSearchAndCartOpenTheirScreens() {
		TwoAssoryActivity page = openTopCategory();
		page.findViewById(R.id.image2).performClick();
		Intent goods = nextStarted();
		assertEquals(ShopXiangqing.class.getName(), goods.getComponent().getClassName());
		assertEquals("2", goods.getStringExtra("goods_id"));
		page.findViewById(R.id.main_search).performClick();
		assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The cart button reopens AssortMentActivity with flag 2 and finishes this page.
		page.findViewById(R.id.listtwo_buycar).performClick();
		Intent cart = nextStarted();
		assertEquals(AssortMentActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("2", cart.getStringExtra("flag"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void secondLevelWithoutThirdLevelOffersItself() {
		// Opened directly on second-level id 11, the grid holds a single entry, and clicking it
		// passes gc_id 111.
		TwoAssoryActivity page = Robolectric.buildActivity(TwoAssoryActivity.class,
				new Intent().putExtra("gc_id", "11").putExtra("gc_name", "水果")).setup().get();
		GridView third = page.findViewById(R.id.three_directoriy);
		waitFor(() -> third.getAdapter() != null);
		assertEquals(1, third.getAdapter().getCount());
		assertEquals("苹果梨", third(third, 0));
		third.performItemClick(null, 0, 0);
		assertEquals("111", nextStarted().getStringExtra("gc_id"));
	}

	@Test
	public void withoutNetworkSaysSo() {
		goOffline();
		TwoAssoryActivity page = Robolectric.buildActivity(TwoAssoryActivity.class, new Intent().putExtra("gc_id", "1")).setup().get();
		assertEquals("无网络连接", lastToast());
		// Offline, no ads were loaded, so none of the three ad images starts a screen.
		page.findViewById(R.id.image1).performClick();
		page.findViewById(R.id.image2).performClick();
		page.findViewById(R.id.image3).performClick();
		assertEquals(null, nextStarted());
	}

	@Test
	public void aCategoryWithoutSubcategoriesShowsItsAds() throws Exception {
		// Adds top-level category 3 (parent 0) with no children and moves goods 1 into it, so the
		// page has ads but no subcategories.
		backend.table("categories").put(new JSONObject().put("gc_id", "3").put("gc_name", "日用百货")
				.put("gc_parent_id", "0").put("gc_pic", "/pic/class3.png"));
		backend.find("goods", "goods_id", "1").put("gc_id", "3");
		TwoAssoryActivity page = Robolectric.buildActivity(TwoAssoryActivity.class,
				new Intent().putExtra("gc_id", "3").putExtra("gc_name", "日用百货")).setup().get();
		// The ads arrive asynchronously and a click before then starts nothing, so the first ad is
		// clicked again each round until a start is queued.
		waitFor(() -> {
			page.findViewById(R.id.image1).performClick();
			return shadowOf(page).peekNextStartedActivity() != null;
		});
		assertEquals("1", nextStarted().getStringExtra("goods_id"));
	}
}
