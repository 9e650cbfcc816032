/*
 * Tests the single-screen DeliverymanActivity, whose taken, not-taken and finished XListViews are
 * switched by radio buttons, and its two row adapters. Every row count includes the lists' header
 * and footer rows, so one order means header plus footer plus one. status reads the first row
 * after the headers, and loading takes the latest dialog as the load dialog. The tests set member
 * and key by hand, move orders between couriers at the backend and go offline to check reloads,
 * empty states and failed loads.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.adapter.DeliverymanAdapter;
import com.example.yoshop.adapter.Deliveryman_FinishAdpater;
import com.example.yoshop.custom.XListView;
import com.example.yoshop.entity.Address;
import com.example.yoshop.entity.DeliverymanBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class DeliverymanActivityTest extends AppTestBase {

	private String status(XListView list) {
		ListAdapter rows = list.getAdapter();
		// The first position after the header rows holds the first order.
		View row = rows.getView(list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(R.id.textView_deliverymanname)).getText() + " "
				+ ((TextView) row.findViewById(R.id.deliveryman_status)).getText();
	}

	/**
	 * Waits until the list is visible and holds exactly one order past its header and footer rows,
	 * for example 1 + 1 + 1 = 3 entries.
	 */
	private void waitForList(XListView list) {
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount() + 1);
	}

	@Test
	public void theCourierSeesHisThreeListsOnOneScreen() {
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-courier-2";
		DeliverymanActivity screen = Robolectric.setupActivity(DeliverymanActivity.class);
		XListView taken = screen.findViewById(R.id.listView_haveorder);
		waitForList(taken);
		assertEquals("小优 待送货", status(taken));

		((RadioButton) screen.findViewById(R.id.deliveryman_noorder)).performClick();
		XListView open = screen.findViewById(R.id.listView_noorder);
		waitForList(open);
		assertEquals("小优 未接单", status(open));
		// Switching tabs hides the taken list.
		assertEquals(View.GONE, taken.getVisibility());

		((RadioButton) screen.findViewById(R.id.deliveryman_havefinish)).performClick();
		XListView done = screen.findViewById(R.id.listView_havefinish);
		waitForList(done);
		assertEquals("小优 已送货", status(done));
		// Position 1 is the first order after the single header, and in the finished tab that is
		// order 1.
		done.performItemClick(null, 1, 0);
		Intent finished = nextStarted();
		assertEquals(Deliveryman_haveFinsihActivity.class.getName(), finished.getComponent().getClassName());
		assertEquals("1", finished.getStringExtra("order_id"));

		// This button starts the tabbed DeliverymanActivity_New.
		screen.findViewById(R.id.ceshi_ceshi).performClick();
		assertEquals(DeliverymanActivity_New.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void openingTheScreenAgainShowsTheNewlyTakenOrders() throws Exception {
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-courier-2";
		waitForList(Robolectric.setupActivity(DeliverymanActivity.class).findViewById(R.id.listView_haveorder));
		// A second instance must reload from the backend, where order 4 now counts as taken by
		// courier 2, so its taken list holds two orders.
		backend.find("orders", "order_id", "4").put("order_state", "30").put("delivery_id", "2");

		XListView taken = Robolectric.setupActivity(DeliverymanActivity.class).findViewById(R.id.listView_haveorder);
		waitFor(() -> taken.getAdapter() != null && taken.getAdapter().getCount() == taken.getHeaderViewsCount() + taken.getFooterViewsCount() + 2);
	}

	@Test
	public void anEmptyTakenListRefreshes() throws Exception {
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-courier-2";
		// With order 3 moved away the taken list is empty and textViewdsf shows; it is moved back
		// before the refresh.
		backend.find("orders", "order_id", "3").put("delivery_id", "9");
		DeliverymanActivity screen = Robolectric.setupActivity(DeliverymanActivity.class);
		waitFor(() -> screen.findViewById(R.id.textViewdsf).getVisibility() == View.VISIBLE);
		backend.find("orders", "order_id", "3").put("delivery_id", "2");

		screen.onRefresh();
		XListView taken = screen.findViewById(R.id.listView_haveorder);
		// Each round moves the looper clock by 100 ms, because the refresh results are posted
		// delayed.
		waitFor(() -> taken.getAdapter() != null && taken.getAdapter().getCount() == taken.getHeaderViewsCount() + taken.getFooterViewsCount() + 1, 100);
		assertEquals("小优 待送货", status(taken));
	}

	private void logInCourier() {
		BaseApplication.member_id = "2";
		BaseApplication.key = "key-courier-2";
	}

	private void tap(DeliverymanActivity screen, int tab) {
		((RadioButton) screen.findViewById(tab)).performClick();
	}

	private boolean loading() {
		return ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void aTabReloadedWithNoOrdersShowsNoneOfItsOldRows() throws Exception {
		logInCourier();
		DeliverymanActivity screen = Robolectric.setupActivity(DeliverymanActivity.class);
		XListView taken = screen.findViewById(R.id.listView_haveorder);
		waitForList(taken);
		// Order 3 is moved away only after the taken list loaded, so returning to that tab reloads
		// to no orders.
		backend.find("orders", "order_id", "3").put("delivery_id", "9");
		tap(screen, R.id.deliveryman_noorder);
		waitForList(screen.findViewById(R.id.listView_noorder));

		tap(screen, R.id.deliveryman_haveoreder);
		waitFor(() -> screen.findViewById(R.id.textViewdsf).getVisibility() == View.VISIBLE);
		// Only the header and footer may remain, with no row left over from the earlier load.
		assertEquals(taken.getHeaderViewsCount() + taken.getFooterViewsCount(), taken.getAdapter().getCount());
	}

	@Test
	public void openedWithoutNetworkItSaysSoAndItsTabsStillWork() {
		logInCourier();
		goOffline();
		DeliverymanActivity screen = Robolectric.setupActivity(DeliverymanActivity.class);
		assertEquals("无网络连接", lastToast());
		// Offline, the load dialog is never left showing, neither at start nor after tab switches.
		assertFalse(loading());
		tap(screen, R.id.deliveryman_noorder);
		tap(screen, R.id.deliveryman_haveoreder);
		assertFalse(loading());
	}

	@Test
	public void aTabSwitchedWithoutNetworkKeepsRowsThatOpenTheirOrders() {
		logInCourier();
		DeliverymanActivity screen = Robolectric.setupActivity(DeliverymanActivity.class);
		XListView taken = screen.findViewById(R.id.listView_haveorder);
		waitForList(taken);
		tap(screen, R.id.deliveryman_noorder);
		waitForList(screen.findViewById(R.id.listView_noorder));
		// Offline only after both lists loaded, switching back keeps the taken rows, and the first
		// one still opens order 3.
		goOffline();
		tap(screen, R.id.deliveryman_haveoreder);
		assertEquals("无网络连接", lastToast());
		assertFalse(loading());
		taken.performItemClick(null, 1, 0);
		assertEquals("3", nextStarted().getStringExtra("order_id"));
	}

	@Test
	public void aFailedLoadClosesItsDialogAndSaysSo() {
		BaseApplication.member_id = "2";
		// A load made with this key fails with a toast and its dialog is closed.
		BaseApplication.key = "key-expired";
		Robolectric.setupActivity(DeliverymanActivity.class);
		waitForToast("加载失败");
		assertFalse(loading());
	}

	@Test
	public void aRecycledRowOfAnOrderWithoutShippingTimeShowsNoTime() {
		// Two finished orders, one with a real shipping time and one whose time is the text null.
		List<DeliverymanBean> orders = new ArrayList<DeliverymanBean>();
		for (String time : new String[] { "1735873200", "null" }) {
			DeliverymanBean order = new DeliverymanBean();
			order.setBuyer_name("小优");
			order.setAddress(new Address());
			order.setImage_url("");
			order.setState("40");
			order.setShipping_time(time);
			orders.add(order);
		}
		// The activity is created but not set up; it serves only as the adapters' context.
		DeliverymanActivity screen = Robolectric.buildActivity(DeliverymanActivity.class).get();
		for (BaseAdapter rows : new BaseAdapter[] { new DeliverymanAdapter(screen, orders), new Deliveryman_FinishAdpater(screen, orders) }) {
			// Row 1 is drawn into the view made for row 0, so the recycled view must drop row 0's
			// time when the order has none.
			View row = rows.getView(1, rows.getView(0, null, null), null);
			assertEquals("", ((TextView) row.findViewById(R.id.textView_deliverymantime)).getText().toString());
		}
	}
}
