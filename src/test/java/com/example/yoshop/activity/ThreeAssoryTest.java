/*
 * Checks the third-level category screen: it shows the name passed in, loads its list from the
 * backend, opens a goods list for a tapped entry, and sends its cart button to the cart tab of the
 * main screen. The second test checks the cart count badge is refreshed when the screen comes back
 * to the foreground.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ThreeAssoryTest extends AppTestBase {

	@Test
	public void theThirdLevelOpensItsGoodsAndTheCartOpensTheCartTab() {
		logInCustomer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThreeAssoryActivity.class).putExtra("gc_id", "21")
				.putExtra("gc_name", "饮料");
		ThreeAssoryActivity screen = Robolectric.buildActivity(ThreeAssoryActivity.class, intent).setup().get();
		assertEquals("饮料", ((TextView) screen.findViewById(R.id.gc_name)).getText().toString());
		ListView list = screen.findViewById(R.id.listview_three);
		// The list adapter is set only after the backend answers, so the count is read after
		// polling for it.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the second entry, whose category id is 212 in the backend data.
		list.performItemClick(null, 1, 1);
		Intent goods = nextStarted();
		assertEquals(ShoplistActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("212", goods.getStringExtra("gc_id"));

		screen.findViewById(R.id.listthree_buycar).performClick();
		Intent cart = nextStarted();
		assertEquals(AssortMentActivity.class.getName(), cart.getComponent().getClassName());
		Robolectric.buildActivity(AssortMentActivity.class, cart).setup();
		// `mTabHost` is static, so the freshly built main screen can be read without keeping a
		// reference to it.
		assertEquals("shoppingCar", AssortMentActivity.mTabHost.getCurrentTabTag());
	}

	@Test
	public void theCartCountGoesWhenTheCartIsEmptied() throws Exception {
		logInCustomer();
		ActivityController<ThreeAssoryActivity> screen = Robolectric.buildActivity(ThreeAssoryActivity.class,
				new Intent().putExtra("gc_id", "21")).setup();
		TextView badge = screen.get().findViewById(R.id.listthree_buycar_num);
		waitFor(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		// Emptying the cart table behind the screen's back is picked up only when the screen
		// refreshes.
		backend.db.put("carts", new JSONArray());
		// Cycling through stop and resume makes the screen fetch the cart again, after which the
		// badge hides instead of showing zero.
		screen.pause().stop().restart().resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
	}
}
