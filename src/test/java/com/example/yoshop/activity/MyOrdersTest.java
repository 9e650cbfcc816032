/*
 * Covers the order list and order detail screens: paging, pull-to-refresh, opening a row's detail,
 * the payment section and removal of the detail's broadcast receiver. Every test runs with the
 * customer logged in by the @Before method, and screens are opened through OrderTestBase.open,
 * which binds the intent to the activity class. Lists are read with rows and row, which count and
 * build adapter rows instead of laid-out children, and later advances the main looper clock so
 * delayed loads run before waitFor polls.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.custom.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyOrdersTest extends OrderTestBase {

	@Before
	public void logIn() {
		logInCustomer();
	}

	private ListView detailList(ActivityOrderDetail detail) {
		return detail.findViewById(R.id.goods_listview);
	}

	/** Pulls the list down from its top, as a finger does. */
	private void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 100; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void ordersAreListedFiveAPageAndARowOpensItsDetail() throws Exception {
		WpDeDingDanActivity orders = open(WpDeDingDanActivity.class, new Intent());
		XListView list = orders.findViewById(R.id.listview_orders);
		// The first page holds five orders.
		waitFor(() -> rows(list) == 5);
		// Indexes given to row count the list's header, so index 1 is the first data row and the
		// newest order.
		View newest = row(list, 1);
		assertEquals("待付款", text(newest, R.id.textView_yiquxiao));
		assertEquals("共2件", text(newest, R.id.textView_num));
		assertEquals("36.00", text(newest, R.id.textView_price));

		// The footer click asks for the next page; later(2000) lets the delayed load run, adding
		// the sixth and last order.
		list.getmFooterViewInstance().performClick();
		later(2000);
		waitFor(() -> rows(list) == 6);
		assertEquals("已完成", text(row(list, 6), R.id.textView_yiquxiao));

		// A copy of order 4, made through toString so the stored row is untouched, is added as
		// order 7; after the refresh the list is back to one page of five with the new order
		// first.
		backend.table("orders").put(new JSONObject(backend.find("orders", "order_id", "4").toString()).put("order_id", "7"));
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(list);
		later(2000);
		waitFor(() -> rows(list) == 5 && "待发货".equals(text(row(list, 1), R.id.textView_yiquxiao)));

		// The second data row is order 6, whose id must travel to the detail screen as the
		// order_id extra.
		list.performItemClick(row(list, 2), 2, 2);
		Intent open = waitForStarted(ActivityOrderDetail.class);
		assertEquals("6", open.getStringExtra("order_id"));
		ActivityOrderDetail detail = open(ActivityOrderDetail.class, open);
		waitFor(() -> rows(detailList(detail)) == 1);
		assertEquals("8000173612880006", text(detail, R.id.order_id_tv));
		assertEquals("小优", text(detail, R.id.order_reciver_name_tv));
		assertEquals("阳光小区 3号楼2单元501", text(detail, R.id.order_reciver_address_tv));
		assertEquals("微信支付", text(detail, R.id.order_pay_ment_tv));
		assertEquals("36.00", text(detail, R.id.order_amount_tv));
		assertEquals("5.00运费)", text(detail, R.id.order_fee_tv));
		// The send time is only matched for its date-time shape, since its value is not fixed.
		assertTrue(text(detail, R.id.order_send_time_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("沃柑", text(row(detailList(detail), 1), R.id.order_detail_name));
		assertEquals("数量：2", text(row(detailList(detail), 1), R.id.order_detail_num));
	}

	@Test
	public void withoutOrdersTheListSaysSo() throws Exception {
		// Replacing the orders table with an empty array gives the customer no orders.
		backend.db.put("orders", new JSONArray());
		WpDeDingDanActivity orders = open(WpDeDingDanActivity.class, new Intent());
		waitFor(() -> "您现在还没有订单哦。。。。".equals(text(orders, R.id.no_order_textView)));
	}

	@Test
	public void unpaidOrderIsPaidAgainAndStaysUnpaidWhenAlipayAnswersUnpaid() throws Exception {
		// Order 5 is unpaid and has two goods, so the pay section is shown.
		ActivityOrderDetail detail = open(ActivityOrderDetail.class, new Intent().putExtra("order_id", "5"));
		waitFor(() -> rows(detailList(detail)) == 2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.confirm_pay_rv).getVisibility());
		detail.findViewById(R.id.confirm_pay_btn).performClick();
		waitForToast("支付失败");
		// The failed payment must leave the order state at "10", and the screen closes one second
		// later.
		assertEquals("10", backend.find("orders", "order_id", "5").getString("order_state"));
		later(1000);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aRefusedListClosesTheLoadingDialogAndSaysWhy() {
		// An empty member_id makes the backend refuse the list; the loading dialog must still be
		// dismissed.
		BaseApplication.member_id = "";
		open(WpDeDingDanActivity.class, new Intent());
		waitForToast("请登录");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void closingTheDetailUnregistersItsWeChatPayReceiver() {
		ActivityController<ActivityOrderDetail> detail = Robolectric.buildActivity(ActivityOrderDetail.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityOrderDetail.class).putExtra("order_id", "4")).setup();
		// Setup registers a receiver for the "wxpay.result" action; destroy must remove it.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("wxpay.result")));
		detail.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("wxpay.result")));
	}

	@Test
	public void onlyUnpaidOnlineOrdersCanBePaid() throws Exception {
		// Neither order 4 nor order 1 shows the pay section.
		ActivityOrderDetail cash = open(ActivityOrderDetail.class, new Intent().putExtra("order_id", "4"));
		waitFor(() -> rows(detailList(cash)) == 1);
		assertEquals(View.GONE, cash.findViewById(R.id.confirm_pay_rv).getVisibility());
		ActivityOrderDetail done = open(ActivityOrderDetail.class, new Intent().putExtra("order_id", "1"));
		waitFor(() -> rows(detailList(done)) == 2);
		assertEquals(View.GONE, done.findViewById(R.id.confirm_pay_rv).getVisibility());
	}
}
