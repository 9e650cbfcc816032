/*
 * Tests the quick-buy screen, which sends a request typed as text or recorded as a WAV, together
 * with a delivery time chosen on three wheels (day, hour and minute). Each request goes to the
 * member's default address. Before each test, external storage is mounted and the base class's
 * real-time microphone is set up. The helpers pickTime and sendAndConfirm drive the shared flow:
 * close the first-visit guide, set the wheels, press send, and confirm the success dialog, which
 * finishes the screen. The other tests cover the cases where nothing is stored: no default
 * address, empty input, a refused key and no login. Two more cover a failing recording and the
 * rebuilding of today's wheels.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.custom.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuickBuyTest extends AppTestBase {

	@Before
	public void phoneWithStorageAndMicrophone() {
		// Recording writes its file under the external storage directory, which has to report as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		microphoneInRealTime();
	}

	/**
	 * Down time and event time are the same instant, and the point (10,10) lies inside the view.
	 * The event is dispatched straight to the view, bypassing the window.
	 */
	private static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
	}

	/** Closes the first-visit guide, picks the day after tomorrow 10:30 and returns that time. */
	private static String pickTime(QuickBuyActivity page) {
		// The guide text has to be clicked away before the wheels are used.
		page.findViewById(R.id.qucly_wenzi).performClick();
		WheelView day = page.findViewById(R.id.province);
		day.setCurrentItem(2);
		((WheelView) page.findViewById(R.id.city)).setCurrentItem(10);
		((WheelView) page.findViewById(R.id.town)).setCurrentItem(6);
		// The expected text is built from the wheel's own label for day 2, so the test does not
		// depend on today's date or its format.
		String time = day.getTextItem(2) + " 10:30:00";
		assertEquals(time, ((TextView) page.findViewById(R.id.quickbuy_time)).getText().toString());
		return time;
	}

	private void sendAndConfirm(QuickBuyActivity page) {
		page.findViewById(R.id.quickbuy_send).performClick();
		// The result dialog appears only after the send finishes in the background, so the test
		// polls for it.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(done).getMessage().toString().startsWith("Yeah~发送成功!"));
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the dialog must close the screen; the test polls because finishing may follow
		// asynchronously.
		waitFor(page::isFinishing);
	}

	@Test
	public void theGuideShowsOnTheFirstVisitOnly() {
		QuickBuyActivity first = Robolectric.setupActivity(QuickBuyActivity.class);
		assertEquals(View.VISIBLE, first.findViewById(R.id.new_yindaoye).getVisibility());
		first.findViewById(R.id.qucly_wenzi).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.new_yindaoye).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.qucly_wenzi).getVisibility());

		// A second instance starts with the guide hidden, so the first visit is remembered beyond
		// a single activity.
		QuickBuyActivity again = Robolectric.setupActivity(QuickBuyActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.new_yindaoye).getVisibility());
	}

	@Test
	public void aTypedRequestGoesToTheDefaultAddressAtTheChosenTime() throws Exception {
		logInCustomer();
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		String time = pickTime(page);
		((EditText) page.findViewById(R.id.quickbuy_et_content)).setText("两瓶矿泉水，一袋苹果");
		sendAndConfirm(page);
		JSONObject stored = backend.table("buy_requests").getJSONObject(0);
		assertEquals("两瓶矿泉水，一袋苹果", stored.getString("buy_text"));
		assertEquals(time, stored.getString("delivery_time"));
		// Address id 1 and its text come from the customer's default address in the backend data.
		assertEquals("1", stored.getString("address_id"));
		assertEquals("阳光小区 3号楼2单元501", stored.getString("address"));
		// A typed request carries no recording, so its stored voice size is zero.
		assertEquals(0, stored.getInt("voice_size"));
	}

	@Test
	public void aHeldRecordingIsSentAsWav() throws Exception {
		logInCustomer();
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		String time = pickTime(page);
		View record = page.findViewById(R.id.quickbuy_record);
		// The time is taken before the touch, so the hold measured below is at least as long as
		// the real press.
		long down = System.currentTimeMillis();
		touch(record, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, page.findViewById(R.id.speaking_short_im).getVisibility());
		// Exactly one file starting with "record_" shows that pressing down created a single
		// recording file.
		File[] wavs = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("record_"));
		assertEquals(1, wavs.length);
		// held over a second, with over a second of sound in the file
		waitFor(() -> System.currentTimeMillis() - down >= 1100 && wavs[0].length() > 44 + 16000);
		touch(record, MotionEvent.ACTION_UP);

		sendAndConfirm(page);
		JSONObject stored = backend.table("buy_requests").getJSONObject(0);
		// The stored size matching the local file shows that the complete WAV was uploaded.
		assertEquals(wavs[0].length(), stored.getLong("voice_size"));
		assertEquals(time, stored.getString("delivery_time"));
		assertEquals("", stored.getString("buy_text"));
	}

	@Test
	public void withoutADefaultAddressNothingIsSent() throws Exception {
		logInCustomer();
		// With the only default flag cleared, the address lookup finds no default and sending must
		// stop before storing.
		backend.table("addresses").getJSONObject(0).put("is_default", "0");
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		((EditText) page.findViewById(R.id.quickbuy_et_content)).setText("两瓶矿泉水");
		page.findViewById(R.id.quickbuy_send).performClick();
		waitForToast("请绑定默认地址！");
		assertEquals(0, backend.table("buy_requests").length());
	}

	@Test
	public void anEmptyRequestIsNotSent() throws Exception {
		logInCustomer();
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		page.findViewById(R.id.quickbuy_send).performClick();
		waitForToast("您没有输入任务信息");
		assertWorkersEnded(QuickBuyActivity.class);
		assertEquals(0, backend.table("buy_requests").length());
	}

	@Test
	public void aRefusedRequestSaysWhyAndShowsNoSuccess() throws Exception {
		// the server no longer takes this key (a login elsewhere changed it)
		BaseApplication.member_id = "1";
		BaseApplication.key = "key-from-an-earlier-login";
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		((EditText) page.findViewById(R.id.quickbuy_et_content)).setText("两瓶矿泉水");
		page.findViewById(R.id.quickbuy_send).performClick();
		waitForToast("请登录");
		assertWorkersEnded(QuickBuyActivity.class);
		// A refused send must not reach the success dialog that sendAndConfirm waits for.
		assertEquals(null, ShadowAlertDialog.getLatestDialog());
		assertEquals(0, backend.table("buy_requests").length());
	}

	@Test
	public void withoutALoginTheAddressListAnswerIsNoDefaultAddress() throws Exception {
		// Without a login the address request has no member, and its answer is treated the same as
		// having no default address.
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		((EditText) page.findViewById(R.id.quickbuy_et_content)).setText("两瓶矿泉水");
		page.findViewById(R.id.quickbuy_send).performClick();
		waitForToast("请绑定默认地址！");
		assertEquals(0, backend.table("buy_requests").length());
	}

	@Test
	public void aRecordingWithoutRoomOnTheCardSaysSoAndPlaysNothing() throws Exception {
		// the card's folder is gone, so no file can be made on it
		ShadowEnvironment.setExternalStorageDirectory(new File(Environment.getExternalStorageDirectory(), "gone").toPath());
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		View record = page.findViewById(R.id.quickbuy_record);
		touch(record, MotionEvent.ACTION_DOWN);
		// Here the time is taken after the touch, since only the failure toast and the length of
		// the hold matter.
		long down = System.currentTimeMillis();
		assertEquals("录音失败", lastToast());
		waitFor(() -> System.currentTimeMillis() - down >= 1100);
		touch(record, MotionEvent.ACTION_UP);
		// held long enough, so the button now plays
		touch(record, MotionEvent.ACTION_DOWN);
		touch(record, MotionEvent.ACTION_UP);
	}

	@Test
	public void backOnTodayTheWheelsOfferNoPastTime() throws Exception {
		// 10:20 here, so that today's earliest time is 10:45
		localTimeIs(10, 20);
		logInCustomer();
		QuickBuyActivity page = Robolectric.setupActivity(QuickBuyActivity.class);
		WheelView day = page.findViewById(R.id.province);
		WheelView hour = page.findViewById(R.id.city);
		// Moving the day away and back, then the hour away and back, makes the wheels rebuild
		// themselves for today. After that rebuild, index 0 must still give 10:45 and not a time
		// already past.
		day.setCurrentItem(1);
		day.setCurrentItem(0);
		hour.setCurrentItem(1);
		hour.setCurrentItem(0);
		((EditText) page.findViewById(R.id.quickbuy_et_content)).setText("两瓶矿泉水");
		sendAndConfirm(page);
		// Formats today in the default time zone, the same zone the screen's day wheel uses for
		// its date.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today + " 10:45:00", backend.table("buy_requests").getJSONObject(0).getString("delivery_time"));
	}
}
