/*
 * Robolectric tests for the floating order shortcut and the order window it opens. Creating
 * FloatService adds one view to the window manager. Tapping that view starts UiwmActivity, and
 * destroying the service removes the view. The window sends a typed or recorded request to the
 * backend's "buy_requests" table, with a delivery time taken from two WheelViews, and rejects
 * empty input or a missing default address with a toast. The helpers read the views held by the
 * shadow window manager, store a login in the "user" preferences, open the window with extra
 * "service" set to 1, and read the requests table.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.FloatService;
import com.example.yoshop.R;
import com.example.yoshop.custom.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FloatWindowTest extends AppTestBase {

	private List<View> floating() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private void saveLogin(String name, String pass) {
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("name", name)
				.putString("pass", pass).commit();
	}

	private UiwmActivity open() {
		return Robolectric.buildActivity(UiwmActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UiwmActivity.class).putExtra("service", 1)).setup().get();
	}

	private JSONArray requests() throws Exception {
		// Checks with optJSONArray first, because no table exists until the first request. If it
		// is missing, an empty array is returned, so length() reads 0.
		return backend.db.optJSONArray("buy_requests") == null ? new JSONArray() : backend.table("buy_requests");
	}

	@Test
	public void theFloatingViewOpensTheOrderWindowAndGoesWithTheService() {
		ServiceController<FloatService> service = Robolectric.buildService(FloatService.class).create();
		// create() alone must leave exactly one floating view; after destroy() there must be none.
		assertEquals(1, floating().size());
		floating().get(0).performClick();
		Intent open = nextStarted();
		assertEquals(UiwmActivity.class.getName(), open.getComponent().getClassName());
		service.destroy();
		assertEquals(0, floating().size());
	}

	@Test
	public void aTypedRequestIsSentWithTheChosenTime() throws Exception {
		// The login is stored in preferences instead of using logInCustomer. The test waits until
		// BaseApplication.key holds the customer's key before it taps anything.
		saveLogin("13800000001", "123456");
		UiwmActivity window = open();
		waitFor(() -> "key-customer-1".equals(BaseApplication.key));
		window.findViewById(R.id.linear2).performClick();
		EditText text = window.findViewById(R.id.quickbuy_et_content);
		assertEquals(View.VISIBLE, text.getVisibility());

		// An empty text box is rejected with a toast before anything is sent.
		window.findViewById(R.id.yes).performClick();
		waitForToast("请输入您要购买的东西！");

		text.setText("两斤苹果");
		window.findViewById(R.id.yes).performClick();
		waitFor(() -> window.findViewById(R.id.log).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, window.findViewById(R.id.linear).getVisibility());
		JSONObject sent = requests().getJSONObject(0);
		assertEquals("两斤苹果", sent.getString("buy_text"));
		// The delivery time is a full date and time whose seconds are always 00, for example
		// "2024-01-05 10:45:00".
		assertTrue(sent.getString("delivery_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
		window.findViewById(R.id.know).performClick();
		assertTrue(window.isFinishing());
	}

	@Test
	public void aRecordingIsSentAndNoRecordingIsRefused() throws Exception {
		logInCustomer();
		UiwmActivity window = open();
		assertEquals("请登录", lastToast());
		window.findViewById(R.id.linear1).performClick();
		window.findViewById(R.id.yes).performClick();
		waitForToast("您还没有录音或录音失败！");
		assertEquals(0, requests().length());

		View speak = window.findViewById(R.id.press_speak);
		long t = SystemClock.uptimeMillis();
		// A down event and an up event 1500 ms later make one press-and-hold recording. That
		// recording must produce a request with a voice_size above zero.
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		speak.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10, 10, 0));
		window.findViewById(R.id.yes).performClick();
		waitFor(() -> window.findViewById(R.id.log).getVisibility() == View.VISIBLE);
		assertTrue(requests().getJSONObject(0).getInt("voice_size") > 0);
	}

	@Test
	public void aRefusedRequestSaysWhyAndItsWorkerEnds() throws Exception {
		logInCustomer();
		UiwmActivity window = open();
		window.findViewById(R.id.linear2).performClick();
		((EditText) window.findViewById(R.id.quickbuy_et_content)).setText("  ");
		window.findViewById(R.id.yes).performClick();
		waitForToast("请输入您要购买的东西");
		assertWorkersEnded(UiwmActivity.class);
		assertEquals(0, requests().length());
	}

	@Test
	public void withoutALoginTheAddressListAnswerIsNoDefaultAddress() throws Exception {
		// With no login, the address lookup answers that there is no default address, and nothing
		// is sent.
		UiwmActivity window = open();
		assertEquals("请登录", lastToast());
		window.findViewById(R.id.linear2).performClick();
		((EditText) window.findViewById(R.id.quickbuy_et_content)).setText("两斤苹果");
		window.findViewById(R.id.yes).performClick();
		waitForToast("请绑定默认地址！");
		assertEquals(0, requests().length());
	}

	@Test
	public void backOnTodayTheWheelsOfferNoPastTime() throws Exception {
		// 10:20 here, so that today's earliest time is 10:45
		localTimeIs(10, 20);
		logInCustomer();
		UiwmActivity window = open();
		WheelView day = window.findViewById(R.id.province);
		WheelView hour = window.findViewById(R.id.city);
		// Moving each wheel off item 0 and back triggers its change handling with today and the
		// first hour selected. The sent time must then be the earliest slot, 10:45, rather than a
		// past hour.
		day.setCurrentItem(1);
		day.setCurrentItem(0);
		hour.setCurrentItem(1);
		hour.setCurrentItem(0);
		window.findViewById(R.id.linear2).performClick();
		((EditText) window.findViewById(R.id.quickbuy_et_content)).setText("两斤苹果");
		window.findViewById(R.id.yes).performClick();
		waitFor(() -> window.findViewById(R.id.log).getVisibility() == View.VISIBLE);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today + " 10:45:00", requests().getJSONObject(0).getString("delivery_time"));
	}

	@Test
	public void theSettingsToggleStopsTheFloatingWindow() {
		UiwmActivity window = open();
		// linear3 shows the settings panel. The toggle there stops FloatService and finishes the
		// window.
		window.findViewById(R.id.linear3).performClick();
		assertEquals(View.VISIBLE, window.findViewById(R.id.setting).getVisibility());
		window.findViewById(R.id.toggle_AutoPlay).performClick();
		assertEquals(FloatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(window.isFinishing());
	}
}
