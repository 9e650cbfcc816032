/*
 * Drives the main screen's cart tab under Robolectric and checks what it shows against the backend
 * tables, which the tests also read and change directly to set up a case or to see what a tap
 * sent. openCart starts most cases; row, text and total read the screen, cartNum reads a cart
 * row's stored quantity, and settle presses the settle button and returns the intent it starts.
 * Most actions are answered asynchronously, so each tap is followed by waitFor on the state it
 * should produce. An assertion made right after a tap, with no wait, marks something that happens
 * before any reply.
 */
package com.example.yoshop.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.activity.ActivityQueRen;
import com.example.yoshop.activity.AssortMentActivity;
import com.example.yoshop.adapter.ShopCarAdapter;
import com.example.yoshop.adapter.WanChengAdapter;
import com.example.yoshop.entity.ShangpinQingDanBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class ShoppingCarTest extends AppTestBase {
	/**
	 * Kept so tests can pause and resume the activity; the tests rely on the resume to show
	 * changes they made to the backend while paused.
	 */
	private ActivityController<AssortMentActivity> controller;
	private AssortMentActivity main;

	/** The main screen on its cart tab; waits for the cart's rows (or its empty state). */
	private ListView openCart() {
		logInCustomer();
		// The "flag" extra of "2" opens the screen on the cart tab; setup runs the activity
		// through create to resume.
		controller = Robolectric.buildActivity(AssortMentActivity.class, new Intent().putExtra("flag", "2")).setup();
		main = controller.get();
		ListView list = main.findViewById(R.id.listView);
		// The count check lets an empty cart finish waiting, since an empty adapter lays out no
		// rows.
		waitFor(() -> list.getAdapter() != null && (list.getChildCount() > 0 || list.getAdapter().getCount() == 0));
		return list;
	}

	/**
	 * getChildAt indexes the rows currently laid out, not adapter positions, so this reaches only
	 * rows on screen.
	 */
	private static View row(ListView list, int i) {
		return list.getChildAt(i);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String total() {
		return ((TextView) main.findViewById(R.id.rmb_price)).getText().toString();
	}

	/**
	 * Gives 0 once the cart row is gone; checked exceptions become AssertionError so this can run
	 * inside a waitFor lambda, as in the edit-mode test.
	 */
	private int cartNum(String cartId) {
		try {
			JSONObject cart = backend.find("carts", "cart_id", cartId);
			return cart == null ? 0 : cart.getInt("goods_num");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Presses a row's delete item of the swipe menu (it sits beside the row's content). */
	private static void swipeDelete(ListView list, int i) {
		((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getChildAt(0).performClick();
	}

	/**
	 * peekNextStartedActivity leaves the intent queued while waitFor polls, so the final
	 * getNextStartedActivity returns that same confirm-page intent.
	 */
	private Intent settle() {
		main.findViewById(R.id.button1).performClick();
		waitFor(() -> {
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && ActivityQueRen.class.getName().equals(next.getComponent().getClassName());
		});
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void listsTheCartAndTotalsTheTickedRows() {
		ListView list = openCart();
		// Two rows: cart 1 with 2 apples at 12.80 each and cart 2 with 1 orange at 19.90.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("红富士苹果", text(row(list, 0), R.id.textView1));
		assertEquals("2", text(row(list, 0), R.id.jj));
		assertEquals("25.60", text(row(list, 0), R.id.textView3));
		assertEquals("19.90", text(row(list, 1), R.id.textView3));
		// Nothing is ticked when the cart opens, so the total starts at zero.
		assertEquals("0.00", total());

		((CheckBox) row(list, 0).findViewById(R.id.cb_select)).performClick();
		waitFor(() -> "25.60".equals(total()));
		main.findViewById(R.id.cb_all).performClick();
		// Select-all adds the second row: 25.60 + 19.90 = 45.50.
		waitFor(() -> "45.50".equals(total()));
		// Pressed again, select-all unticks every row.
		main.findViewById(R.id.cb_all).performClick();
		waitFor(() -> "0.00".equals(total()));
	}

	@Test
	public void plusAndMinusChangeTheQuantityDownToOne() throws Exception {
		ListView list = openCart();
		row(list, 0).findViewById(R.id.jia).performClick();
		waitFor(() -> "3".equals(text(row(list, 0), R.id.jj)));
		// 3 x 12.80 = 38.40; the next line checks that the new quantity reached the backend.
		assertEquals("38.40", text(row(list, 0), R.id.textView3));
		assertEquals(3, cartNum("1"));
		row(list, 0).findViewById(R.id.jian).performClick();
		waitFor(() -> "2".equals(text(row(list, 0), R.id.jj)));
		assertEquals(2, cartNum("1"));

		// The second row holds 1, so minus is refused; the toast is asserted with no wait and its
		// text differs from the backend's message, so the check happens on the device before any
		// request.
		row(list, 1).findViewById(R.id.jian).performClick();
		assertEquals("商品数量不能小于1哦！", lastToast());
		assertEquals(1, cartNum("2"));

		// With storage 1 the backend refuses quantity 2 with 库存不足, and the row's stored quantity
		// must stay 1.
		backend.find("goods", "goods_id", "3").put("goods_storage", 1);
		row(list, 1).findViewById(R.id.jia).performClick();
		waitForToast("库存不足");
		assertWorkersEnded(ShopCarAdapter.class);
		assertEquals(1, cartNum("2"));
	}

	@Test
	public void leavingEditModeWhileItStillLoadsListsEachRowOnce() {
		ListView list = openCart();
		// Edit mode is left right away, while its list may still be loading; once that work
		// settles the main list must still hold each of the two rows once, not twice.
		main.findViewById(R.id.xiugai).performClick();
		main.findViewById(R.id.textView_wancheng).performClick();
		assertWorkersEnded(ShoppingCarFragment.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void settlingSendsTheTickedRowsWithTheQuantitiesSet() {
		ListView list = openCart();
		// Settling with nothing ticked is refused with a toast.
		main.findViewById(R.id.button1).performClick();
		waitForToast("请选择商品");

		// The orange goes to 2 before it is ticked, so the confirm page must get the edited
		// quantity, not the one first loaded.
		row(list, 1).findViewById(R.id.jia).performClick();
		waitFor(() -> "2".equals(text(row(list, 1), R.id.jj)));
		((CheckBox) row(list, 1).findViewById(R.id.cb_select)).performClick();
		Intent confirm = settle();
		@SuppressWarnings("unchecked")
		List<ShangpinQingDanBean> goods = (List<ShangpinQingDanBean>) confirm.getSerializableExtra("cart_list");
		assertEquals(1, goods.size());
		assertEquals("2", goods.get(0).getCart_id());
		assertEquals("2", goods.get(0).getGoods_num());
		// 2 x 19.90 = 39.80, the ticked row alone.
		assertEquals("39.80", confirm.getStringExtra("goods_total"));
		assertEquals("1", confirm.getStringExtra("address_id"));
	}

	@Test
	public void swipeDeleteKeepsTheOtherRowsTicksAndQuantities() throws Exception {
		ListView list = openCart();
		TextView badge = main.findViewById(R.id.main_shoppingcar_num);
		// 3 is the two rows' quantities, 2 + 1.
		waitFor(() -> "3".equals(badge.getText().toString()));
		// The orange is raised to 3 and ticked before the apples row above it is deleted, so the
		// test sees whether the surviving row keeps its own tick and quantity once it moves up.
		row(list, 1).findViewById(R.id.jia).performClick();
		waitFor(() -> "2".equals(text(row(list, 1), R.id.jj)));
		row(list, 1).findViewById(R.id.jia).performClick();
		waitFor(() -> "3".equals(text(row(list, 1), R.id.jj)));
		((CheckBox) row(list, 1).findViewById(R.id.cb_select)).performClick();

		swipeDelete(list, 0);
		waitForToast("删除 成功");
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
		assertEquals(0, cartNum("1"));
		assertEquals("赣南脐橙", text(row(list, 0), R.id.textView1));
		assertEquals("3", text(row(list, 0), R.id.jj));
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_select)).isChecked());
		// Only the ticked orange counts: 3 x 19.90 = 59.70.
		assertEquals("59.70", total());
		waitFor(() -> "2".equals(badge.getText().toString()));

		// Settling after the delete must still send the orange's edited quantity of 3.
		List<?> goods = (List<?>) settle().getSerializableExtra("cart_list");
		assertEquals("3", ((ShangpinQingDanBean) goods.get(0)).getGoods_num());
	}

	@Test
	public void editModeDeletesRowsAndClearsTheCartAfterConfirming() throws Exception {
		// A third row, goods 5 with quantity 1, goes straight into the table before the cart
		// loads.
		backend.table("carts").put(new JSONObject().put("cart_id", "3").put("member_id", "1").put("goods_id", "5").put("goods_num", 1));
		openCart();
		main.findViewById(R.id.xiugai).performClick();
		ListView edit = main.findViewById(R.id.listView1);
		// Edit mode has its own list, which must show all three rows.
		waitFor(() -> edit.getAdapter() != null && edit.getChildCount() == 3);
		assertEquals(25.6f, Float.parseFloat(text(row(edit, 0), R.id.textView3)), 0.001f); // 红富士苹果 2 x 12.80
		// The orange is raised to 3 here so that, after the apples row is deleted, the test can
		// see it kept its quantity in the edit list too.
		row(edit, 1).findViewById(R.id.jia).performClick();
		waitFor(() -> "2".equals(text(row(edit, 1), R.id.jj)));
		row(edit, 1).findViewById(R.id.jia).performClick();
		waitFor(() -> "3".equals(text(row(edit, 1), R.id.jj)));

		swipeDelete(edit, 0);
		waitFor(() -> edit.getAdapter().getCount() == 2 && edit.getChildCount() == 2);
		assertEquals(0, cartNum("1"));
		assertEquals("赣南脐橙", text(row(edit, 0), R.id.textView1));
		assertEquals("3", text(row(edit, 0), R.id.jj));

		// Row 1 is now the cart 3 row; waiting on the backend as well makes sure its quantity 2 is
		// stored before its storage is cut to 2.
		row(edit, 1).findViewById(R.id.jia).performClick();
		waitFor(() -> "2".equals(text(row(edit, 1), R.id.jj)) && cartNum("3") == 2);
		backend.find("goods", "goods_id", "5").put("goods_storage", 2);
		// Quantity 3 exceeds the storage of 2, so the backend refuses it and the row stays at 2.
		row(edit, 1).findViewById(R.id.jia).performClick();
		waitForToast("库存不足");
		assertWorkersEnded(WanChengAdapter.class);
		// The row's delete icon asks for confirmation first; the positive button removes the
		// orange's cart row.
		row(edit, 0).findViewById(R.id.imageView2).performClick();
		assertEquals("确定删除该条数据么？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> edit.getAdapter().getCount() == 1 && edit.getChildCount() == 1);
		assertEquals(0, cartNum("2"));
		assertEquals("有机菠菜", text(row(edit, 0), R.id.textView1));
		assertEquals("2", text(row(edit, 0), R.id.jj));

		main.findViewById(R.id.button_clear).performClick();
		// Cancelling the clear dialog leaves the cart untouched, checked at once since nothing is
		// sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, cartNum("3"));
		main.findViewById(R.id.button_clear).performClick();
		// Confirming clears every cart row of the member.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertEquals(0, cartNum("3"));

		// Leaving edit mode with nothing left shows the empty state instead of the main list.
		main.findViewById(R.id.textView_wancheng).performClick();
		waitFor(() -> main.findViewById(R.id.gouwu).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.listView).getVisibility());
	}

	@Test
	public void emptyCartShowsItsEmptyStateUntilGoodsComeBack() throws Exception {
		JSONArray carts = backend.table("carts");
		// The apples row is kept to put back later; index 1 is removed before index 0 so the first
		// removal does not shift the second.
		JSONObject apples = carts.getJSONObject(0);
		carts.remove(1);
		carts.remove(0);
		ListView list = openCart();
		waitFor(() -> main.findViewById(R.id.gouwu).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_shoppingcar_num).getVisibility());

		// The row is put back while paused, so only the resume can bring it to the screen.
		controller.pause();
		carts.put(apples);
		controller.resume();
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 1);
		assertEquals(View.GONE, main.findViewById(R.id.gouwu).getVisibility());
		// With goods back, this layout and the edit button must be shown and usable alongside the
		// list.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout).getVisibility());
		assertTrue(main.findViewById(R.id.xiugai).isEnabled());
	}

	@Test
	public void anEmptiedCartCountsTheNextGoodsFromOne() throws Exception {
		JSONArray carts = backend.table("carts");
		carts.remove(0); // one orange left
		ListView list = openCart();
		TextView badge = main.findViewById(R.id.main_shoppingcar_num);
		// The badge reads 1 for the single orange left.
		waitFor(() -> "1".equals(badge.getText().toString()) && list.getChildCount() == 1);
		swipeDelete(list, 0);
		waitFor(() -> badge.getVisibility() == View.GONE);
		// After the cart empties, goods are added from the recommend tab; the badge must read 1,
		// counting from zero rather than from the deleted orange.
		main.findViewById(R.id.main_btn_recommend).performClick();
		addTheFirstRecommendedGoods(badge);
		assertEquals("1", badge.getText().toString());

		// The only cart row, the goods just added, is removed while paused; the resume must notice
		// the empty cart and hide the badge, so the next add again counts from 1.
		controller.pause();
		carts.remove(0); // emptied on another device
		controller.resume();
		waitFor(() -> badge.getVisibility() == View.GONE);
		addTheFirstRecommendedGoods(badge);
		assertEquals("1", badge.getText().toString());
	}

	/** Taps the cart button of the recommend tab's first goods; waits for the main badge to show. */
	private void addTheFirstRecommendedGoods(TextView badge) {
		// A one-element array lets the lambda hand out the button it finds.
		View[] button = new View[1];
		waitFor(() -> {
			Fragment recommend = main.getSupportFragmentManager().findFragmentByTag("recommend");
			// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
			// this finds the first page; each lookup may be null while fragments and views are
			// still being made, so every step is checked before the next.
			Fragment page = recommend == null ? null : recommend.getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.fragment_recommend_viewpager + ":0");
			ListView goods = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.lisetview_flash_sale);
			button[0] = goods == null || goods.getChildCount() == 0 ? null : goods.getChildAt(0).findViewById(R.id.shoppingcar);
			return button[0] != null;
		});
		button[0].performClick();
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
	}

	@Test
	public void selectAllAndSettleWithoutTheCartLoadedAskForGoods() {
		goOffline();
		logInCustomer();
		// Offline the cart never loads, so select-all and settle run on an empty cart and must
		// still ask for goods rather than fail.
		main = Robolectric.buildActivity(AssortMentActivity.class, new Intent().putExtra("flag", "2")).setup().get();
		main.findViewById(R.id.cb_all).performClick();
		main.findViewById(R.id.button1).performClick();
		assertEquals("请选择商品", lastToast());
	}

	@Test
	public void mainBadgeCountsTheGoodsInTheCart() throws Exception {
		// 99 in cart 1 plus the orange's 1 make 100, which the badge caps as 99+.
		backend.find("carts", "cart_id", "1").put("goods_num", 99);
		openCart();
		TextView badge = main.findViewById(R.id.main_shoppingcar_num);
		waitFor(() -> "99+".equals(badge.getText().toString()));
		assertEquals(View.VISIBLE, badge.getVisibility());
		controller.pause();
		// 98 + 1 = 99 fits, so the badge shows the number itself.
		backend.find("carts", "cart_id", "1").put("goods_num", 98);
		controller.resume();
		waitFor(() -> "99".equals(badge.getText().toString()));
		assertWorkersEnded(ShoppingCarFragment.class); // its reload answers within this test
	}

	@Test
	public void withoutNetworkTheCartSaysSo() {
		goOffline();
		logInCustomer();
		main = Robolectric.buildActivity(AssortMentActivity.class, new Intent().putExtra("flag", "2")).setup().get();
		// Offline the no-network view shows right after setup, along with a toast.
		assertEquals(View.VISIBLE, main.findViewById(R.id.new_no_wifi).getVisibility());
		assertEquals("无网络连接", lastToast());
	}
}
