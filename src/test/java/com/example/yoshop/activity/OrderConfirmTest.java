/*
 * Tests ActivityQueRen, the order confirmation screen, from the extras the cart hands it to the
 * order the backend stores. It covers the goods list and totals, switching address through
 * AddressActivity, the delivery-time wheels, choosing a payment way in XuanZeZhiFu, and each
 * payment outcome. Every test logs a customer in first and resets the Alipay test result
 * afterwards. New orders are looked up as order_id 7. The time tests set the local time to 14:20
 * with localTimeIs before building the screen.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alipay.sdk.app.PayTask;
import com.example.yoshop.R;
import com.example.yoshop.entity.ShangpinQingDanBean;
import com.example.yoshop.util.date.WheelView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderConfirmTest extends OrderTestBase {
	/**
	 * Holds the screen built by the latest confirm call, so a test can drive its lifecycle, for
	 * example destroy it.
	 */
	private ActivityController<ActivityQueRen> controller;

	@Before
	public void logIn() {
		logInCustomer();
	}

	@After
	public void resetPayment() {
		PayTask.setTestResultStatus(null);
	}

	/**
	 * Builds one cart line as the cart screen passes it. All amounts are strings, e.g. 2 × 12.80
	 * is given as the total 25.60.
	 */
	private ShangpinQingDanBean line(String cartId, String name, String num, String price, String total) {
		ShangpinQingDanBean bean = new ShangpinQingDanBean();
		bean.setCart_id(cartId);
		bean.setGoods_name(name);
		bean.setGoods_num(num);
		bean.setGoods_price(price);
		bean.setGoods_total(total);
		return bean;
	}

	/** The confirmation screen with the extras that the cart puts (the seeded cart, its default address or none). */
	private ActivityQueRen confirm(boolean withAddress) {
		// The two lines total 25.60 + 19.90 = 45.50, matching the goods_total extra.
		List<ShangpinQingDanBean> cart = new ArrayList<ShangpinQingDanBean>();
		cart.add(line("1", "红富士苹果", "2", "12.80", "25.60"));
		cart.add(line("2", "赣南脐橙", "1", "19.90", "19.90"));
		// Without an address, every address extra is the literal string null rather than being
		// left out.
		Intent extras = new Intent().putExtra("cart_list", (Serializable) cart).putExtra("goods_total", "45.50")
				.putExtra("freight", "5.00").putExtra("address_id", withAddress ? "1" : "null")
				.putExtra("address_name", withAddress ? "阳光小区 3号楼2单元501" : "null")
				.putExtra("receiver_phone", withAddress ? "13800000001" : "null")
				.putExtra("receiver_name", withAddress ? "小优" : "null");
		// setClass gives the intent an explicit component before setup runs the create, start and
		// resume steps.
		controller = Robolectric.buildActivity(ActivityQueRen.class, extras.setClass(RuntimeEnvironment.getApplication(), ActivityQueRen.class)).setup();
		ActivityQueRen confirm = controller.get();
		// Robolectric tracks no focus itself; on a device the focusable ScrollView holds it (the time popup's anchor)
		shadowOf(confirm).setCurrentFocus(confirm.findViewById(R.id.scrollview));
		return confirm;
	}

	/** Picks a payment way in XuanZeZhiFu as the user does. */
	private void pay(ActivityQueRen confirm, int row) {
		// Tapping the payment row starts the picker for a result. The picker is built from that
		// request, a row is chosen and confirmed, and its result is handed back to the
		// confirmation screen.
		confirm.findViewById(R.id.zhifufangshi).performClick();
		XuanZeZhiFu ways = openForResult(confirm, XuanZeZhiFu.class);
		ways.findViewById(row).performClick();
		ways.findViewById(R.id.confirm_pay_btn).performClick();
		assertTrue(ways.isFinishing());
		giveBack(confirm, ways);
	}

	private JSONObject newOrder() throws Exception {
		return backend.find("orders", "order_id", "7");
	}

	@Test
	public void cashOnDeliveryOrderIsCreatedFromTheGoodsWithThePickedAddressAndTime() throws Exception {
		// A second, non-default address is made by copying address 1 and changing its id, receiver
		// and place, so the address list has two rows.
		backend.table("addresses").put(new JSONObject(backend.find("addresses", "address_id", "1").toString())
				.put("address_id", "2").put("revicer_name", "老李").put("name", "星光大厦").put("address", "8楼")
				.put("is_default", "0"));
		ActivityQueRen confirm = confirm(true);
		ListView goods = confirm.findViewById(R.id.listView_querendingdan);
		assertEquals(2, rows(goods));
		assertEquals("赣南脐橙", text(row(goods, 1), R.id.shangpin_name));
		assertEquals("5.00", text(confirm, R.id.tv_expense));
		// The total 50.5 is goods 45.50 plus freight 5.00, shown without the trailing zero; the
		// stored order_amount keeps two decimals as 50.50.
		assertEquals("50.5", text(confirm, R.id.textViewallprice));
		assertEquals("收货人: 小优", text(confirm, R.id.textView_name));

		confirm.findViewById(R.id.image_seleteAddress).performClick();
		AddressActivity addresses = openForResult(confirm, AddressActivity.class);
		ListView list = addresses.findViewById(R.id.personcenter_address_listview);
		waitFor(() -> rows(list) == 2);
		// Row 1 is the added address, so its receiver replaces the default one on the confirmation
		// screen.
		list.performItemClick(row(list, 1), 1, 1);
		giveBack(confirm, addresses);
		assertEquals("老李", text(confirm, R.id.textView_name));

		// Confirming the wheels without turning them sets a time. The shown text is kept so it can
		// be compared with the stored order.
		confirm.findViewById(R.id.rl_select_time).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		wheels.getContentView().findViewById(R.id.sure).performClick();
		String time = text(confirm, R.id.tv_time);

		pay(confirm, R.id.cod_pay_rv);
		assertEquals("货到付款", text(confirm, R.id.textView_ttttype));
		confirm.findViewById(R.id.imageView_ok).performClick();
		waitForStarted(WpDeDingDanActivity.class);
		JSONObject order = newOrder();
		assertEquals("20", order.getString("order_state"));
		assertEquals("货到付款", order.getString("payment_code"));
		assertEquals("老李", order.getString("reciver_name"));
		assertEquals("50.50", order.getString("order_amount"));
		assertEquals(2, order.getJSONArray("goods").length());
		assertEquals(2, order.getJSONArray("goods").getJSONObject(0).getInt("goods_num"));
		// shipping_time is stored in seconds, so the minute-precision time parsed from the screen
		// is divided by 1000.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000, order.getLong("shipping_time"));
		// Creating the order empties the customer's cart.
		assertEquals(0, backend.table("carts").length());
	}

	@Test
	public void balancePaymentTakesTheAmountOffTheBalanceOrSaysItIsShort() throws Exception {
		ActivityQueRen confirm = confirm(true);
		pay(confirm, R.id.balance_pay_rv);
		assertEquals("余额支付", text(confirm, R.id.textView_ttttype));
		// The balance is set only after the way is chosen. 50.00 is short of 50.50, so no order is
		// made; 100.00 is enough and leaves 100.00 − 50.50 = 49.50.
		backend.find("members", "member_id", "1").put("predepoit", "50.00");
		confirm.findViewById(R.id.imageView_ok).performClick();
		waitForToast("余额不足，请充值或选择其他支付方式");
		assertWorkersEnded(ActivityQueRen.class);
		assertEquals(null, newOrder());

		backend.find("members", "member_id", "1").put("predepoit", "100.00");
		confirm.findViewById(R.id.imageView_ok).performClick();
		waitForStarted(WpDeDingDanActivity.class);
		assertEquals("20", newOrder().getString("order_state"));
		assertEquals("49.50", backend.find("members", "member_id", "1").getString("predepoit"));
	}

	/** A finger's tap on the view, and what the tap posts. */
	private void tap(View view) {
		// Sends a real down and up pair through the touch path instead of performClick. The up
		// event is 50 ms after the down, and later(0) then runs what the tap posted.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		later(0);
	}

	@Test
	public void aSecondTapBeforeTheAnswerSendsNoSecondOrderAndARefusalLetsItTapAgain() throws Exception {
		ActivityQueRen confirm = confirm(true);
		pay(confirm, R.id.balance_pay_rv);
		backend.find("members", "member_id", "1").put("predepoit", "50.00");
		View ok = confirm.findViewById(R.id.imageView_ok);
		// Both taps go in while the test holds the backend's monitor.
		synchronized (backend) {
			// the server answers only after both taps
			tap(ok);
			tap(ok);
		}
		waitForToast("余额不足，请充值或选择其他支付方式");
		assertWorkersEnded(ActivityQueRen.class);
		// Exactly one create call shows the second tap was ignored while the first was pending.
		// After the refusal the button must work again, and with enough balance the order goes
		// through.
		assertEquals(1, backend.calls("order", "create"));

		backend.find("members", "member_id", "1").put("predepoit", "100.00");
		tap(ok);
		waitForStarted(WpDeDingDanActivity.class);
		assertEquals("20", newOrder().getString("order_state"));
	}

	@Test
	public void unpaidAlipayOrderWaitsForPayment() throws Exception {
		// With Alipay the order is stored unpaid in state 10 before payment. Here the payment does
		// not succeed, yet the screen still moves on to the orders list and finishes.
		ActivityQueRen confirm = confirm(true);
		pay(confirm, R.id.alipay_rv);
		confirm.findViewById(R.id.imageView_ok).performClick();
		waitForToast("支付失败");
		assertEquals("10", newOrder().getString("order_state"));
		assertEquals("支付宝", newOrder().getString("payment_code"));
		waitForStarted(WpDeDingDanActivity.class);
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void weChatPaymentWithoutWeChatSaysSo() throws Exception {
		// Without WeChat the order also stays in state 10, and the screen still moves on to the
		// orders list with its workers ended.
		ActivityQueRen confirm = confirm(true);
		pay(confirm, R.id.wechat_pay_rv);
		confirm.findViewById(R.id.imageView_ok).performClick();
		waitForToast("没有安装微信或微信版本不支持");
		assertEquals("10", newOrder().getString("order_state"));
		waitForStarted(WpDeDingDanActivity.class);
		assertWorkersEnded(ActivityQueRen.class);
	}

	@Test
	public void withoutAddressNoOrderIsMade() throws Exception {
		// All address extras are the string null here, so confirming is refused with a toast and
		// no order is stored.
		ActivityQueRen confirm = confirm(false);
		confirm.findViewById(R.id.imageView_ok).performClick();
		waitForToast("地址为空!");
		assertWorkersEnded(ActivityQueRen.class);
		assertEquals(null, newOrder());
	}

	@Test
	public void closingTheScreenUnregistersItsWeChatPayReceiver() {
		// The wxpay.result receiver is registered while the screen lives, and destroying the
		// screen must unregister it.
		confirm(true);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("wxpay.result")));
		controller.destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("wxpay.result")));
	}

	@Test
	public void paymentWayMustBeChosen() {
		// Confirming the picker with nothing chosen is refused and leaves the picker open. A
		// cancelled result leaves cash on delivery as the default way.
		XuanZeZhiFu ways = open(XuanZeZhiFu.class, new Intent());
		ways.findViewById(R.id.confirm_pay_btn).performClick();
		assertEquals("您还未选择任何支付方式!", lastToast());
		assertFalse(ways.isFinishing());

		ActivityQueRen confirm = confirm(true);
		confirm.findViewById(R.id.zhifufangshi).performClick();
		IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
		shadowOf(confirm).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals("货到付款", text(confirm, R.id.textView_ttttype));
	}

	@Test
	public void sendTimeIsHalfAnHourAheadOnTheTwentyFourHourClock() throws Exception {
		// From 14:20 the default time must be more than 29 minutes after the test starts and at
		// most 30 minutes after the screen is built, i.e. around 14:50.
		localTimeIs(14, 20);
		long before = System.currentTimeMillis();
		String shown = text(confirm(true), R.id.tv_time);
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown).getTime();
		assertTrue(shown, at > before + 29 * 60000 && at <= System.currentTimeMillis() + 30 * 60000);
	}

	@Test
	public void confirmedWheelsGiveTheEarliestAllowedTime() throws Exception {
		localTimeIs(14, 20);
		// Confirming untouched wheels gives their first hour and minute entries. That time must
		// lie 24 to 35 minutes after the moment just before the tap, e.g. between 14:44 and 14:55
		// from 14:20.
		ActivityQueRen confirm = confirm(true);
		long before = System.currentTimeMillis();
		confirm.findViewById(R.id.rl_select_time).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView hour = wheels.getContentView().findViewById(R.id.hour);
		WheelView minute = wheels.getContentView().findViewById(R.id.minute);
		wheels.getContentView().findViewById(R.id.sure).performClick();
		String shown = text(confirm, R.id.tv_time);
		assertTrue(shown, shown.endsWith(" " + hour.getTextItem(0) + ":" + minute.getTextItem(0)));
		long at = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(shown).getTime();
		assertTrue(shown, at >= before + 24 * 60000 && at <= before + 35 * 60000);
	}

	@Test
	public void turningOnlyTheDayWheelGivesTheTimeTheWheelsShow() throws Exception {
		// Moving only the day wheel to tomorrow must give midnight, the first hour and minute the
		// wheels show for a later day.
		localTimeIs(14, 20);
		ActivityQueRen confirm = confirm(true);
		confirm.findViewById(R.id.rl_select_time).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((WheelView) wheels.getContentView().findViewById(R.id.day)).setCurrentItem(1);
		wheels.getContentView().findViewById(R.id.sure).performClick();
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		assertEquals(tomorrow + " 00:00", text(confirm, R.id.tv_time));
	}

	@Test
	public void backOnTodayTheWheelsOfferNoPastTime() throws Exception {
		// The earliest entries for today are read first. Moving to tomorrow and back, then moving
		// the hour down and back, must bring those same entries back, so no past hour or minute is
		// offered once today is selected again.
		localTimeIs(14, 20);
		ActivityQueRen confirm = confirm(true);
		confirm.findViewById(R.id.rl_select_time).performClick();
		PopupWindow wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		WheelView day = wheels.getContentView().findViewById(R.id.day);
		WheelView hour = wheels.getContentView().findViewById(R.id.hour);
		WheelView minute = wheels.getContentView().findViewById(R.id.minute);
		String earliest = hour.getTextItem(0) + ":" + minute.getTextItem(0);
		day.setCurrentItem(1);
		day.setCurrentItem(0);
		hour.setCurrentItem(1);
		hour.setCurrentItem(0);
		wheels.getContentView().findViewById(R.id.sure).performClick();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today + " " + earliest, text(confirm, R.id.tv_time));
	}
}
