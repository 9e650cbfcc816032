/*
 * Drives the goods detail screen ShopXiangqing under Robolectric against the seeded backend
 * inherited from AppTestBase. It checks what the screen shows, how its quantity, cart, favourite
 * and share controls behave, and which screens its links start. Most tests open the screen through
 * open, which sets the goods_id extra and waits for the goods name to appear, so later assertions
 * see a page whose first load has answered. Results are read from view text, from the rows the
 * backend holds, from toasts, and from log lines tagged OnekeyShare.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class GoodsPageTest extends AppTestBase {

	/**
	 * Runs the full setup lifecycle for one goods id, then waits until the name view holds the
	 * expected name. The name therefore also signals that the goods request has answered, so
	 * callers never get a half-filled page.
	 */
	private ShopXiangqing open(String goodsId, String name) {
		ShopXiangqing page = Robolectric.buildActivity(ShopXiangqing.class,
				new Intent().putExtra("goods_id", goodsId)).setup().get();
		waitFor(() -> name.equals(text(page, R.id.text_qiaoqiaohua)));
		return page;
	}

	private static String text(ShopXiangqing page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Reads goods_num from this goods' cart row. A missing row counts as 0, which is how the tests
	 * tell that nothing was added.
	 */
	private int cartNum(String goodsId) throws Exception {
		JSONObject cart = backend.find("carts", "goods_id", goodsId);
		return cart == null ? 0 : cart.getInt("goods_num");
	}

	/**
	 * Yields 1 if a favourite row exists for the goods and 0 if not. The checked exception from
	 * the lookup is wrapped in AssertionError so the method can be called from a waitFor condition
	 * without declaring Exception.
	 */
	private int favourites(String goodsId) {
		try {
			return backend.find("favorites", "goods_id", goodsId) == null ? 0 : 1;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void showsTheGoodsAndItsNewestReview() {
		// Price, description, spec and origin come from the goods request, which the name wait in
		// open has already covered.
		ShopXiangqing page = open("1", "红富士苹果");
		assertEquals("12.80", text(page, R.id.price));
		assertEquals("脆甜多汁", text(page, R.id.kucun_text));
		assertTrue(text(page, R.id.colors).contains("标准装"));
		assertTrue(text(page, R.id.xinghao).contains("中国"));
		// The review section loads separately from the goods, so it needs its own wait. The count
		// line reports all three reviews while the box shows just one of them.
		waitFor(() -> "用户：小优".equals(text(page, R.id.textView2)));
		assertEquals("有几个坏的", text(page, R.id.textView4));
		assertEquals("商品评论（3）", text(page, R.id.textView_shangpinnum));
		assertEquals(View.VISIBLE, page.findViewById(R.id.relativelayout).getVisibility());
	}

	@Test
	public void goodsWithoutReviewsKeepsTheReviewBoxHidden() {
		ShopXiangqing page = open("2", "砀山酥梨");
		// With no reviews the box goes GONE and the reviewer line stays empty. The wait is on
		// visibility because the review answer can arrive after the name.
		waitFor(() -> page.findViewById(R.id.relativelayout).getVisibility() == View.GONE);
		assertEquals("", text(page, R.id.textView2));
	}

	@Test
	public void goodsWithoutAttributesIsShown() throws Exception {
		// Removing goods_attr from the backend's goods row before opening checks that the page
		// still fills the spec line and leaves the attribute line with only its label.
		backend.find("goods", "goods_id", "2").remove("goods_attr");
		ShopXiangqing page = open("2", "砀山酥梨");
		waitFor(() -> text(page, R.id.colors).contains("标准装"));
		assertEquals("规格:", text(page, R.id.xinghao));
	}

	@Test
	public void chosenQuantityGoesIntoTheCart() throws Exception {
		logInCustomer();
		ShopXiangqing page = open("1", "红富士苹果");
		// Trace: minus at 1 is refused with a toast and stays 1; then plus gives 2, plus 3, minus
		// 2, plus 3.
		page.findViewById(R.id.but_jian).performClick();
		assertEquals("购买量不能小于1", lastToast());
		assertEquals("1", text(page, R.id.text_jj));
		page.findViewById(R.id.but_jia).performClick();
		page.findViewById(R.id.but_jia).performClick();
		page.findViewById(R.id.but_jian).performClick();
		page.findViewById(R.id.but_jia).performClick();
		assertEquals("3", text(page, R.id.text_jj));
		// The badge starts at 3 from the customer's seeded cart. Adding the 3 chosen items turns
		// the goods 1 cart row from 2 into 5 and the badge from 3 into 6.
		waitFor(() -> "3".equals(text(page, R.id.show_jj)));

		page.findViewById(R.id.button1).performClick();
		waitForToast("已经加入到购物车");
		assertEquals(5, cartNum("1"));
		assertEquals("6", text(page, R.id.show_jj));
	}

	@Test
	public void cartRefusalShowsTheBackendsMessage() throws Exception {
		// No customer is logged in here, so the backend refuses and the page shows the backend's
		// message as a toast. The screen's workers must have ended before the cart is checked, and
		// goods 4 must still have no cart row.
		ShopXiangqing page = open("4", "沃柑");
		page.findViewById(R.id.button1).performClick();
		waitForToast("请登录");
		assertWorkersEnded(ShopXiangqing.class);
		assertEquals(0, cartNum("4"));
	}

	@Test
	public void favouriteButtonAddsAndRemoves() throws Exception {
		logInCustomer();
		ShopXiangqing page = open("1", "红富士苹果");
		// The first tap stores a favourite with fav_id 3 for goods 1 and the second tap deletes
		// it. On goods 3's page one tap must leave no favourite row for goods 3; the test waits
		// because the removal answers asynchronously.
		page.findViewById(R.id.imageView_collect).performClick();
		waitForToast("收藏成功");
		assertEquals("1", backend.find("favorites", "fav_id", "3").getString("goods_id"));
		page.findViewById(R.id.imageView_collect).performClick();
		waitForToast("取消收藏成功");
		assertEquals(null, backend.find("favorites", "fav_id", "3"));

		ShopXiangqing favourite = open("3", "赣南脐橙");
		favourite.findViewById(R.id.imageView_collect).performClick();
		waitFor(() -> favourites("3") == 0);
	}

	@Test
	public void moreReviewsDescriptionAndCartOpenTheirScreens() {
		ShopXiangqing page = open("1", "红富士苹果");
		// Each link starts its screen with the goods id. The cart icon instead starts
		// AssortMentActivity with flag 2 and finishes this page.
		page.findViewById(R.id.pinglun_more).performClick();
		Intent reviews = nextStarted();
		assertEquals(PinglunYe.class.getName(), reviews.getComponent().getClassName());
		assertEquals("1", reviews.getStringExtra("goods_id"));
		page.findViewById(R.id.tuwen_more).performClick();
		Intent body = nextStarted();
		assertEquals(WebViewActivity.class.getName(), body.getComponent().getClassName());
		assertEquals("1", body.getStringExtra("goods_id"));
		page.findViewById(R.id.imageView1).performClick();
		Intent cart = nextStarted();
		assertEquals(AssortMentActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals("2", cart.getStringExtra("flag"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void shareGoesToTheChosenPlatform() {
		ShopXiangqing page = open("1", "红富士苹果");
		// The share button opens a popup of platforms, and choosing one closes it. The share
		// carries the goods name as its text, which the test looks for in the OnekeyShare log.
		page.findViewById(R.id.fenxiang).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.sinaweibo).performClick();
		assertTrue(!popup.isShowing());
		boolean shared = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
			// The |= keeps the result true once any log line matches, whatever other lines come
			// before or after it.
			shared |= item.msg.contains("platform=SinaWeibo") && item.msg.contains("text=红富士苹果");
		}
		assertTrue(shared);
	}

	@Test
	public void shareBeforeTheGoodsHasLoadedGoesWithoutText() {
		// Goods 99 does not exist, so no name ever loads and open cannot be used. The share must
		// still go out, just without a text parameter.
		ShopXiangqing page = Robolectric.buildActivity(ShopXiangqing.class,
				new Intent().putExtra("goods_id", "99")).setup().get(); // no such goods
		page.findViewById(R.id.fenxiang).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.weixinhaoyou).performClick();
		assertTrue(!popup.isShowing());
		boolean shared = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
			// The comma after Wechat keeps a longer platform name that starts with Wechat from
			// matching.
			shared |= item.msg.contains("platform=Wechat,") && !item.msg.contains("text=");
		}
		assertTrue(shared);
	}
}
