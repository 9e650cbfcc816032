/*
 * Robolectric tests for GoodsDetailsByPan, which receives the goods id in the extra
 * "xianshi_name". With a login, goods 2 loads its name, price and specification, its quantity goes
 * into a cart row, and it can be added to the favourites. Without a login the cart add is refused
 * and no cart row appears. A goods id that does not load leaves the logo tap without any toast.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GoodsDetailsByPanTest extends AppTestBase {

	@Test
	public void theGoodsIsShownAddedToTheCartAndKept() throws Exception {
		logInCustomer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsByPan.class).putExtra("xianshi_name", "2");
		GoodsDetailsByPan page = Robolectric.buildActivity(GoodsDetailsByPan.class, intent).setup().get();
		TextView name = page.findViewById(R.id.text_qiaoqiaohua);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("砀山酥梨", name.getText().toString());
		assertEquals("9.90", ((TextView) page.findViewById(R.id.price)).getText().toString());
		assertEquals("规格:标准装 ", ((TextView) page.findViewById(R.id.colors)).getText().toString());

		// Two taps on add and one on minus give the 2 seen in goods_num, so the quantity starts at
		// 1: 1 + 1 + 1 - 1 = 2.
		page.findViewById(R.id.tv_add).performClick();
		page.findViewById(R.id.tv_add).performClick();
		page.findViewById(R.id.tv_minus).performClick();
		page.findViewById(R.id.ll_addShoppingCar).performClick();
		waitForToast("已经加入到购物车");
		assertWorkersEnded(GoodsDetailsByPan.class);
		JSONObject cart = backend.find("carts", "goods_id", "2");
		assertEquals("1", cart.getString("member_id"));
		// The cart row is tied to member "1", the customer logged in by logInCustomer.
		assertEquals(2, cart.getInt("goods_num"));

		page.findViewById(R.id.goodsdetails_collect).performClick();
		waitForToast("收藏成功");
		JSONArray favorites = backend.table("favorites");
		boolean kept = false;
		// The favourite is searched for across the whole table, because seeded rows may come
		// before it.
		for (int i = 0; i < favorites.length(); i++) {
			kept |= favorites.getJSONObject(i).getString("goods_id").equals("2");
		}
		assertTrue(kept);
	}

	@Test
	public void notLoggedInTheCartRefuses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsByPan.class).putExtra("xianshi_name", "2");
		GoodsDetailsByPan page = Robolectric.buildActivity(GoodsDetailsByPan.class, intent).setup().get();
		page.findViewById(R.id.ll_addShoppingCar).performClick();
		waitForToast("未能加入到购物车");
		assertWorkersEnded(GoodsDetailsByPan.class);
		// find returns null here because no cart row for goods 2 was written.
		assertEquals(null, backend.find("carts", "goods_id", "2"));
	}

	@Test
	public void logoTapOfAGoodsThatDidNotLoadDoesNothing() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsByPan.class).putExtra("xianshi_name", "99");
		GoodsDetailsByPan page = Robolectric.buildActivity(GoodsDetailsByPan.class, intent).setup().get();
		// Waits for the single detail request to finish, so the logo tap happens after the failed
		// load.
		waitFor(() -> backend.calls("goods", "goods_detail") == 1);
		page.findViewById(R.id.shop_logo).performClick();
		assertEquals(null, lastToast());
	}
}
