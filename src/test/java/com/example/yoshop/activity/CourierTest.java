/*
 * Runs the courier side of the app against the backend. It covers logging in by password, by QQ
 * and with saved details on the splash, the tabbed home with its three order lists, the take,
 * finish and read-only detail screens, logout and expired keys. Helpers build each screen from the
 * intent the app really started (started, open) and read rows past the list's header (orders,
 * row). expectExit traps the process exit that logout and some expired-key paths end in. The
 * security manager and the Tencent test identity are process-wide, so cleanUp clears both after
 * every test.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.entity.MyOrderBean;
import com.example.yoshop.fragment.DE_FinishordelFragment;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

public class CourierTest extends AppTestBase {

	/** The app ends its process after a courier's logout; the test sees that as this exception. */
	private static class ExitTrapped extends SecurityException {
	}

	/**
	 * Both settings are static, so leaving either in place would change the tests that run after
	 * this one.
	 */
	@After
	public void cleanUp() {
		System.setSecurityManager(null);
		Tencent.setTestIdentity(null, null, null);
	}

	/**
	 * Seeded courier member 2 with the key the backend holds for it.
	 */
	private void logInCourier() {
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-courier-2";
	}

	private DeliverymanActivity_New home() {
		return Robolectric.buildActivity(DeliverymanActivity_New.class).setup().get();
	}

	/** Taps a tab and waits for its list to hold this many orders. */
	private ListView tab(Activity home, int tab, int orders) {
		home.findViewById(tab).performClick();
		return orders(home, orders);
	}

	/**
	 * Idles the main looper first so that clicks and posted loads run, then polls until the
	 * adapter wrapped behind the list's header holds the expected number of orders.
	 */
	private ListView orders(Activity home, int orders) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = home.findViewById(R.id.listView_havefinish);
		waitFor(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == orders);
		return list;
	}

	/** The texts of an order row (the list's first row is its header). */
	private String row(ListView list, int order) {
		// Position order + 1 skips the header row; the four fields are joined with a trailing bar,
		// as in name|address|time|status|.
		View row = list.getAdapter().getView(order + 1, null, list);
		String text = "";
		for (int id : new int[] { R.id.textView_deliverymanname, R.id.textView_deliverymanaddress,
				R.id.textView_deliverymantime, R.id.deliveryman_status }) {
			text += ((TextView) row.findViewById(id)).getText() + "|";
		}
		return text;
	}

	/** The next screen of this class that was started (the TTS data check is started first). */
	private Intent started(Class<?> screen) {
		// Each round drains every started intent and keeps the first whose class matches; other
		// intents are dropped, so a later call can no longer see them.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i = nextStarted(); i != null; i = nextStarted()) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps an order row and opens the detail screen it starts, once its details are shown. */
	private <T extends Activity> T open(ListView list, int order, Class<T> screen) {
		// Positions count the header, hence order + 1. A non-empty allprice marks that the
		// detail's order has loaded.
		list.performItemClick(null, order + 1, order + 1);
		T detail = Robolectric.buildActivity(screen, started(screen)).setup().get();
		waitFor(() -> text(detail, R.id.allprice).length() > 0);
		return detail;
	}

	/** A shipping time as the screens show it, in this machine's time zone. */
	private static String time(long unixSeconds) {
		// Formats in the default zone, so it matches the screens only while that zone is
		// unchanged; 1735873200 seconds becomes 1735873200000 ms.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(unixSeconds * 1000));
	}

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void trapExit() {
		// Every permission check passes so the test runs as usual, and a call to System.exit
		// throws ExitTrapped on the calling thread instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}
		});
	}

	/** Does the action, after which the app must exit. */
	private void expectExit(Runnable action) {
		trapExit();
		try {
			action.run();
			// An exit called during the action or from code the looper runs here surfaces as
			// ExitTrapped; otherwise a condition that never holds makes waitFor fail after 30 s.
			waitFor(() -> false);
		} catch (ExitTrapped e) {
			return;
		}
		fail("the app did not exit");
	}

	@Test
	public void courierLogsInToHisScreenAndCustomerToTheMainScreen() throws Exception {
		// The seeded courier's phone and password must lead to the courier screen and store his
		// member_id and key in loginInfo; the customer's pair then leads to AssortMentActivity.
		Intent intent = new Intent().setClassName("com.example.yoshop", LoginActivity.class.getName()).putExtra("flag", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText("13800000002");
		((EditText) login.findViewById(R.id.login_et_psw)).setText("654321");
		login.findViewById(R.id.login_login_btn).performClick();
		started(DeliverymanActivity_New.class);
		assertEquals("登录成功", lastToast());
		assertEquals("2", prefs("loginInfo").getString("member_id", ""));
		assertEquals("key-courier-2", prefs("loginInfo").getString("key", ""));

		login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_et_psw)).setText("123456");
		login.findViewById(R.id.login_login_btn).performClick();
		started(AssortMentActivity.class);
		assertEquals("1", BaseApplication.member_id);
	}

	@Test
	public void courierLogsInThroughQqToHisScreen() throws Exception {
		// Links courier 2 to a QQ id and makes the Tencent test identity return it, so the QQ
		// button logs in as that member.
		backend.find("members", "member_id", "2").put("udid", "qq-courier-2");
		Tencent.setTestIdentity("qq-courier-2", "老王", System.getProperty("yoshop.host") + "/pic/qq.png");
		Intent intent = new Intent().setClassName("com.example.yoshop", LoginActivity.class.getName()).putExtra("flag", "0");
		Robolectric.buildActivity(LoginActivity.class, intent).setup().get().findViewById(R.id.login_umen_qq).performClick();
		started(DeliverymanActivity_New.class);
		assertEquals("2", BaseApplication.member_id);
		assertEquals("key-courier-2", prefs("loginInfo").getString("key", ""));
	}

	@Test
	public void savedCourierLogsInAgainOnTheSplashToHisScreen() {
		// These preferences mark the guide as seen, tick the remember box and store the courier's
		// phone and password.
		prefs("my_pref").edit().putString("guide_activity", "false").commit();
		prefs("login").edit().putBoolean("cb", true).commit();
		prefs("user").edit().putString("name", "13800000002").putString("pass", "654321").commit();
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-from-last-time";
		Robolectric.buildActivity(FristPageActivity.class,
				new Intent().setClassName("com.example.yoshop", FristPageActivity.class.getName())).setup();
		// The splash acts on a delayed post, so the looper clock is moved 1.5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		started(DeliverymanActivity_New.class);
		// The stale key is replaced by the one the fresh login returned.
		assertEquals("key-courier-2", BaseApplication.key);
	}

	@Test
	public void homeListsEachTabsOrdersWithCountersAndCountdown() throws Exception {
		// Not-taken order 4 is due 3 s from now, so its countdown can be seen reaching the end
		// within the waits.
		backend.find("orders", "order_id", "4").put("shipping_time", System.currentTimeMillis() / 1000 + 3);
		logInCourier();
		DeliverymanActivity_New home = home();
		// the taken tab shows first
		ListView list = orders(home, 1);
		// The taken tab shows first, with seeded order 3; its time is formatted the same way as on
		// the screen.
		assertEquals("小优|阳光小区 3号楼2单元501|" + time(1735873200) + "|待送货|", row(list, 0));
		assertEquals("1", text(home, R.id.chulizhong_num2));

		list = tab(home, R.id.deliveryman_noorder, 1);
		assertTrue(row(list, 0).endsWith("|未接单|"));
		assertEquals("1", text(home, R.id.chulizhong_num));
		ListView noorder = list;
		// it counts down each second to the shipping time
		waitFor(() -> countdown(noorder).matches(" 0天0时0分[1-3]秒"));
		waitFor(() -> countdown(noorder).equals(" 倒计时结束"));

		list = tab(home, R.id.deliveryman_havefinish, 1);
		assertEquals("小优|阳光小区 3号楼2单元501|" + time(1735700400) + "|已送货|", row(list, 0));
	}

	private String countdown(ListView list) {
		return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.new_daojishi_tv_new)).getText().toString();
	}

	@Test
	public void emptyTabsShowTheirEmptyState() throws Exception {
		// Giving order 3 to courier 9 and setting order 4 to state 0 empties both the taken and
		// the not-taken tabs for courier 2.
		backend.find("orders", "order_id", "3").put("delivery_id", "9");
		backend.find("orders", "order_id", "4").put("order_state", "0");
		logInCourier();
		DeliverymanActivity_New home = home();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> home.findViewById(R.id.textViewdsf).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.deliveryman_noorder).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> home.findViewById(R.id.textViewdsf).getVisibility() == View.VISIBLE);
	}

	@Test
	public void notTakenListWithoutNetworkSaysSo() {
		logInCourier();
		DeliverymanActivity_New home = home();
		// The home is built online and goes offline only before the tab tap, so the toast comes
		// from that tab's load.
		goOffline();
		home.findViewById(R.id.deliveryman_noorder).performClick();
		assertEquals("无网络连接", lastToast());
	}

	@Test
	public void takingAnOrderMakesItHisAndTellsTheCustomer() throws Exception {
		logInCourier();
		DeliverymanActivity_New home = home();
		orders(home, 1);
		// Order 4 is the only untaken order; its detail must show the seeded consignee, payment,
		// fee, total and one goods line.
		Deliveryman_NoOrderActivity take = open(tab(home, R.id.deliveryman_noorder, 1), 0, Deliveryman_NoOrderActivity.class);
		assertEquals("小优", text(take, R.id.consignee_name));
		assertEquals("阳光小区 3号楼2单元501", text(take, R.id.consignee_address));
		assertEquals("13800000001", text(take, R.id.phone));
		assertEquals(time(1735959600), text(take, R.id.time));
		assertEquals("货到付款", text(take, R.id.paytype));
		assertEquals("5.00", text(take, R.id.textView_yunfei));
		assertEquals("18.50", text(take, R.id.allprice));
		LinearLayout goods = take.findViewById(R.id.songhuo_wancheng_ly);
		waitFor(() -> goods.getChildCount() == 1);
		assertEquals("有机菠菜", ((TextView) goods.getChildAt(0).findViewById(R.id.textView_name)).getText().toString());
		assertEquals("3", ((TextView) goods.getChildAt(0).findViewById(R.id.textView_num)).getText().toString());

		// Taking order 4 sets state 30 and delivery_id 2, restarts the home, finishes both screens
		// and writes a message for customer 1.
		take.findViewById(R.id.consignee_imageView).performClick();
		Intent again = started(DeliverymanActivity_New.class);
		assertEquals("ok", lastToast());
		assertTrue(take.isFinishing());
		assertTrue(home.isFinishing());
		JSONObject order = backend.find("orders", "order_id", "4");
		assertEquals("30", order.getString("order_state"));
		assertEquals("2", order.getString("delivery_id"));
		waitFor(() -> message("订单配送中") != null);
		assertEquals("1", message("订单配送中").getString("member_id"));

		// The restarted home is built from the app's own intent and now lists two taken orders,
		// the new one in the second row.
		ListView taken = orders(Robolectric.buildActivity(DeliverymanActivity_New.class, again).setup().get(), 2);
		assertTrue(row(taken, 1).endsWith("|待送货|"));
	}

	/**
	 * backend.find throws a checked exception, so it is wrapped for use inside lambdas; the waits
	 * treat null as not yet written.
	 */
	private JSONObject message(String title) {
		try {
			return backend.find("messages", "message_title", title);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void finishingADeliveryShowsItDeliveredToCourierAndCustomer() throws Exception {
		logInCourier();
		DeliverymanActivity_New home = home();
		// Finishing taken order 3 must set state 40, add it to the finished tab and show it as
		// completed in the customer's own list.
		Deliveryman_haveOrder finish = open(orders(home, 1), 0, Deliveryman_haveOrder.class);
		assertEquals("28.80", text(finish, R.id.allprice));
		finish.findViewById(R.id.consignee_imageView).performClick();
		Intent again = started(DeliverymanActivity_New.class);
		assertEquals("ok", lastToast());
		assertEquals("40", backend.find("orders", "order_id", "3").getString("order_state"));
		waitFor(() -> message("订单已送达") != null);

		DeliverymanActivity_New next = Robolectric.buildActivity(DeliverymanActivity_New.class, again).setup().get();
		tab(next, R.id.deliveryman_havefinish, 2);

		logInCustomer();
		WpDeDingDanActivity mine = Robolectric.setupActivity(WpDeDingDanActivity.class);
		ListView list = mine.findViewById(R.id.listview_orders);
		// The wait is for more than four rows before the search starts, so order 3 has loaded too.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyOrderBean && ((MyOrderBean) item).getOrder_id().equals("3")) {
				assertEquals("已完成", ((MyOrderBean) item).getState());
				return;
			}
		}
		fail("order 3 not in the customer's list");
	}

	@Test
	public void deliveredOrderOpensReadOnlyAndTheCallButtonDials() throws Exception {
		logInCourier();
		DeliverymanActivity_New home = home();
		orders(home, 1);
		Deliveryman_haveFinsihActivity done = open(tab(home, R.id.deliveryman_havefinish, 1), 0,
				Deliveryman_haveFinsihActivity.class);
		assertEquals("50.50", text(done, R.id.allprice));
		assertEquals("13800000001", text(done, R.id.phone));
		// Drains earlier intents so that the null check below sees only what the tap starts.
		while (nextStarted() != null) {
		}
		// On a delivered order the action button starts nothing and leaves order 1 at state 40.
		done.findViewById(R.id.consignee_imageView).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
		assertEquals("40", backend.find("orders", "order_id", "1").getString("order_state"));

		done.findViewById(R.id.boda_phone).performClick();
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());
		done.findViewById(R.id.deliveryman_back).performClick();
		assertTrue(done.isFinishing());
	}

	@Test
	public void logoutDialogLogsOutAtTheBackend() throws Exception {
		logInCourier();
		DeliverymanActivity_New home = home();
		home.findViewById(R.id.tuichu_tv).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否确认退出？", shadowOf(dialog).getMessage().toString());
		// Confirming ends the process; by then member_id and key must be cleared here and at the
		// backend, and LoginActivity started with exit 1.
		expectExit(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertEquals("", BaseApplication.member_id);
		assertEquals("", BaseApplication.key);
		assertEquals("", backend.find("members", "member_id", "2").getString("key"));
		assertEquals(1, started(LoginActivity.class).getIntExtra("exit", 0));
		assertTrue(home.isFinishing());
	}

	@Test
	public void expiredKeyLogsOutFromTheListsAndTheDetails() throws Exception {
		// An expired key on the home's first load shows the login toast, starts LoginActivity with
		// exit 1 and clears member_id; on the taken-order detail the same key ends the process.
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-expired";
		home();
		waitForToast("请登录");
		assertEquals(1, started(LoginActivity.class).getIntExtra("exit", 0));
		assertEquals("", BaseApplication.member_id);

		BaseApplication.member_id = "2";
		BaseApplication.key = "key-expired";
		Intent intent = new Intent().setClassName("com.example.yoshop", Deliveryman_haveOrder.class.getName())
				.putExtra("order_id", "3");
		expectExit(() -> Robolectric.buildActivity(Deliveryman_haveOrder.class, intent).setup());
		started(LoginActivity.class);
		assertEquals("", BaseApplication.key);
	}

	@Test
	public void expiredKeyLeavesNoWorkerWaitingInTheListOrTheDetails() throws Exception {
		logInCourier();
		DeliverymanActivity_New home = home();
		orders(home, 1);
		// The key expires only after the first load, so the finished tab's load is the one
		// refused; afterwards no thread may still run DE_FinishordelFragment code.
		BaseApplication.key = "key-expired";
		home.findViewById(R.id.deliveryman_havefinish).performClick();
		waitForToast("请登录");
		started(LoginActivity.class);
		assertWorkersEnded(DE_FinishordelFragment.class);

		// Each detail screen is opened with the expired key, must end the process and must leave
		// none of its own threads running.
		for (Class<? extends Activity> screen : Arrays.asList(Deliveryman_NoOrderActivity.class, Deliveryman_haveOrder.class)) {
			BaseApplication.member_id = "2";
			BaseApplication.key = "key-expired";
			Intent intent = new Intent().setClassName("com.example.yoshop", screen.getName()).putExtra("order_id", "3");
			expectExit(() -> Robolectric.buildActivity(screen, intent).setup());
			assertWorkersEnded(screen);
		}
	}

	@Test
	public void newNotTakenOrdersFoundOnRefreshAreSpoken() throws Exception {
		logInCourier();
		DeliverymanActivity_New home = home();
		orders(home, 1);
		ListView list = tab(home, R.id.deliveryman_noorder, 1);
		// The copy made through toString leaves seeded order 4 as it was; id 7 gets its own
		// address so the spoken text identifies it.
		JSONObject order = new JSONObject(backend.find("orders", "order_id", "4").toString()).put("order_id", "7")
				.put("reciver_info", new JSONObject().put("address", "花园小区 8号楼101").put("phone", "13800000001"));
		backend.table("orders").put(order);

		// A drag from y 50 to 300 at a single timestamp (down, moves, up) pulls the list to
		// refresh; the looper is then moved 2 s for the posted reload.
		long t = SystemClock.uptimeMillis();
		for (float y : new float[] { 50, 100, 200, 300 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 50 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		orders(home, 2);
		// mTts is static on DeliverymanActivity_New; the new order's address must be the last text
		// spoken.
		ShadowTextToSpeech tts = shadowOf(DeliverymanActivity_New.mTts);
		waitFor(() -> "花园小区 8号楼101".equals(tts.getLastSpokenText()));
		assertEquals("2", text(home, R.id.chulizhong_num));
	}

	@Test
	public void ordersChangeStateOnlyByTheCourierWhoTookThem() throws Exception {
		// Adds courier 3 (roles 1) as a second courier to act as.
		backend.table("members").put(new JSONObject().put("member_id", "3").put("member_name", "13800000003")
				.put("key", "key-courier-3").put("roles", "1").put("nickname", "配送员小李"));
		BaseApplication.member_id = "3";
		BaseApplication.key = "key-courier-3";
		// order 3 was taken by courier 2: courier 3 can neither take nor finish it
		Intent order3 = new Intent().putExtra("order_id", "3");
		Deliveryman_NoOrderActivity take = Robolectric.buildActivity(Deliveryman_NoOrderActivity.class,
				new Intent(order3).setClassName("com.example.yoshop", Deliveryman_NoOrderActivity.class.getName())).setup().get();
		waitFor(() -> text(take, R.id.allprice).length() > 0);
		take.findViewById(R.id.consignee_imageView).performClick();
		waitForToast("该订单已被接单");
		Deliveryman_haveOrder finish = Robolectric.buildActivity(Deliveryman_haveOrder.class,
				new Intent(order3).setClassName("com.example.yoshop", Deliveryman_haveOrder.class.getName())).setup().get();
		waitFor(() -> text(finish, R.id.allprice).length() > 0);
		finish.findViewById(R.id.consignee_imageView).performClick();
		waitForToast("该订单不在您的待送货订单中");
		assertEquals("30", backend.find("orders", "order_id", "3").getString("order_state"));
		assertEquals("2", backend.find("orders", "order_id", "3").getString("delivery_id"));

		// order 4 is not taken: it cannot be finished before someone takes it
		ShadowToast.reset();
		Deliveryman_haveOrder early = Robolectric.buildActivity(Deliveryman_haveOrder.class, new Intent().putExtra("order_id", "4")
				.setClassName("com.example.yoshop", Deliveryman_haveOrder.class.getName())).setup().get();
		waitFor(() -> text(early, R.id.allprice).length() > 0);
		early.findViewById(R.id.consignee_imageView).performClick();
		waitForToast("该订单不在您的待送货订单中");
		assertEquals("20", backend.find("orders", "order_id", "4").getString("order_state"));
		assertFalse(take.isFinishing() || finish.isFinishing() || early.isFinishing());
		// and the customer is told nothing of a refused take or finish
		assertEquals(0, backend.calls("delivery", "toUser_message"));
	}
}
