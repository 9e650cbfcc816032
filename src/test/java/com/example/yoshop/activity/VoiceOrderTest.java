/*
 * Tests ordering by voice or text from the main screen's rabbit. A short tap opens the text-edit
 * popup, while holding down records until release. Either path ends in the send-time popup, whose
 * send stores a buy request. Missing address and missing login are refused early. Each test first
 * sets the clock to 10:20 and then calls openAs, which may log in, sets the static hasAddress and
 * creates the main activity. After each test the static hasAddress is reset.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;
import com.example.yoshop.custom.GoodsEditPopWindow;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class VoiceOrderTest extends AppTestBase {
	/**
	 * Set by openAs and used by touchRabbit.
	 */
	private AssortMentActivity main;

	@Before
	public void itIsMorning() {
		// a send time of today is offered only before 21:00: the clock's zone makes it 10:20 here
		localTimeIs(10, 20);
	}

	@After
	public void restore() {
		// hasAddress is static, so resetting it stops one test's value leaking into the next.
		BaseApplication.hasAddress = false;
	}

	private void openAs(boolean loggedIn, boolean hasAddress) {
		if (loggedIn) {
			logInCustomer();
		}
		BaseApplication.hasAddress = hasAddress;
		main = Robolectric.setupActivity(AssortMentActivity.class);
	}

	/**
	 * Dispatches a single event at (10,10) with the same down and event time, straight to the
	 * rabbit view.
	 */
	private void touchRabbit(int action) {
		long now = SystemClock.uptimeMillis();
		main.findViewById(R.id.rabbit_run).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	/**
	 * The most recent popup window shown anywhere in the app, or null if none was shown.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void sendAtTheOfferedTime() {
		SelectSendTimePopupWindow sendTime = (SelectSendTimePopupWindow) popup();
		assertTrue(sendTime.isShowing());
		// Sends at whatever time the popup offers first; with the clock at 10:20 that is a time
		// today.
		sendTime.sendTime_btn.performClick();
		waitForToast("发送成功");
		assertFalse(sendTime.isShowing());
	}

	@Test
	public void tappingTheRabbitSendsATypedRequest() throws Exception {
		openAs(true, true);
		touchRabbit(MotionEvent.ACTION_DOWN);
		// Down followed at once by up counts as a tap, which opens the edit popup instead of
		// recording.
		touchRabbit(MotionEvent.ACTION_UP);
		GoodsEditPopWindow edit = (GoodsEditPopWindow) popup();
		assertTrue(edit.isShowing());
		edit.sendIv.performClick();
		// With the box empty, the send shows a toast and the popup stays open for input.
		assertEquals("您还未输入任何需要！", lastToast());

		((EditText) edit.view.findViewById(R.id.editText)).setText("两斤苹果，一箱矿泉水");
		edit.sendIv.performClick();
		// A non-empty send closes the edit popup and hands the text on to the send-time popup.
		assertFalse(edit.isShowing());
		sendAtTheOfferedTime();
		JSONObject stored = backend.table("buy_requests").getJSONObject(0);
		assertEquals("两斤苹果，一箱矿泉水", stored.getString("buy_text"));
		assertEquals("1", stored.getString("member_id"));
	}

	@Test
	public void holdingTheRabbitRecordsAndSendsTheVoice() throws Exception {
		microphoneInRealTime();
		openAs(true, true);
		touchRabbit(MotionEvent.ACTION_DOWN);
		// Advances the main looper's clock by one second so the recording timer ticks to 00:01.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView seconds = main.findViewById(R.id.goods_voice_second_tv);
		waitFor(() -> "00:01".equals(seconds.getText().toString()));
		touchRabbit(MotionEvent.ACTION_UP);

		sendAtTheOfferedTime();
		JSONObject stored = backend.table("buy_requests").getJSONObject(0);
		// More than 44 bytes means the WAV holds samples beyond its canonical header.
		assertTrue(stored.getLong("voice_size") > 44);
		assertEquals("", stored.getString("buy_text"));
	}

	@Test
	public void withoutAnAddressItSaysSo() throws Exception {
		openAs(true, false);
		touchRabbit(MotionEvent.ACTION_DOWN);
		assertEquals("您还未添加收货地址", lastToast());
		touchRabbit(MotionEvent.ACTION_UP);
		// With no address, releasing must not open any popup.
		assertEquals(null, popup());
	}

	@Test
	public void nobodyLoggedInIsAskedToLogIn() throws Exception {
		openAs(false, true);
		touchRabbit(MotionEvent.ACTION_DOWN);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).getVisibility());
	}
}
