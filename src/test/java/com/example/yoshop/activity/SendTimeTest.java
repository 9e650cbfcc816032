/*
 * Tests the send-time popup used by the main screen, with a plain Host activity that implements
 * the close callback. Each test builds the popup on the host, shows it at the bottom, and gives it
 * a typed text or a recorded WAV. It then reads the chosen time from sendTimeTv and presses
 * sendTime_btn. The test checks what the backend stored, and whether the host's closed flag was
 * set by closeSendTimePop. The last test follows how the hour and minute wheels rebuild and how
 * the time label follows them.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.Gravity;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.net.ExtAudioRecorder;
import com.example.yoshop.util.date.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Calendar;

public class SendTimeTest extends AppTestBase {

	/** The main screen's part: it hosts the popup and is told to close it. */
	public static class Host extends Activity implements SelectSendTimePopupWindow.closeSendTimeView {
		/**
		 * Volatile, so that a write from whatever thread runs the callback is seen by the polling
		 * lambda.
		 */
		volatile boolean closed;

		@Override
		public void closeSendTimePop() {
			closed = true;
		}
	}

	/**
	 * The popup needs the host both as its context and as the receiver of the close callback; it
	 * is anchored to the decor view.
	 */
	private SelectSendTimePopupWindow open(Host host) {
		SelectSendTimePopupWindow popup = new SelectSendTimePopupWindow(host);
		popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		return popup;
	}

	@Test
	public void aTypedRequestIsSentAtTheChosenTimeAndClosesThePopup() throws Exception {
		localTimeIs(10, 20);
		logInCustomer();
		Host host = Robolectric.setupActivity(Host.class);
		SelectSendTimePopupWindow popup = open(host);
		popup.setGoodsTextShow("两瓶矿泉水");
		WheelView day = popup.view.findViewById(R.id.day);
		// On day 2 the earliest time offered is 09:00, which the next assertion relies on.
		day.setCurrentItem(2);
		String chosen = popup.sendTimeTv.getText().toString();
		assertTrue(chosen, chosen.endsWith(" 09:00"));

		popup.sendTime_btn.performClick();
		waitFor(() -> host.closed);
		JSONObject stored = backend.table("buy_requests").getJSONObject(0);
		assertEquals("两瓶矿泉水", stored.getString("buy_text"));
		assertEquals("1", stored.getString("address_id"));
		Calendar want = Calendar.getInstance();
		// The delivery time is stored as Unix seconds. Multiplying by 1000 gives milliseconds,
		// which format as yyyy-MM-dd HH:mm to match the label.
		want.setTimeInMillis(Long.parseLong(stored.getString("delivery_time")) * 1000);
		assertEquals(chosen, String.format("%tF %<tH:%<tM", want));
	}

	@Test
	public void aRecordingIsSentAsWav() throws Exception {
		logInCustomer();
		microphoneInRealTime();
		File wav = new File(Environment.getExternalStorageDirectory(), "record_test.wav");
		// The recorder is driven directly in the required order: set the output file, prepare,
		// start, stop, release. The test waits only until some audio bytes beyond the header are
		// on disk.
		ExtAudioRecorder recorder = ExtAudioRecorder.getInstanse(false);
		recorder.setOutputFile(wav.getPath());
		recorder.prepare();
		recorder.start();
		waitFor(() -> wav.length() > 4000);
		recorder.stop();
		recorder.release();

		Host host = Robolectric.setupActivity(Host.class);
		SelectSendTimePopupWindow popup = open(host);
		popup.setGoodsVoiceShow(wav);
		popup.sendTime_btn.performClick();
		waitFor(() -> host.closed);
		JSONObject stored = backend.table("buy_requests").getJSONObject(0);
		assertEquals(wav.length(), stored.getLong("voice_size"));
		assertEquals("", stored.getString("buy_text"));
	}

	@Test
	public void withoutATimeNothingIsSent() throws Exception {
		logInCustomer();
		Host host = Robolectric.setupActivity(Host.class);
		SelectSendTimePopupWindow popup = open(host);
		popup.setGoodsTextShow("两瓶矿泉水");
		// Emptying the label stands for no time having been chosen; the send must stop at the
		// toast.
		popup.sendTimeTv.setText("");
		popup.sendTime_btn.performClick();
		assertEquals("还未选择时间", lastToast());
		assertEquals(0, backend.table("buy_requests").length());
		// A refused send must leave the popup open, so the host was never told to close it.
		assertFalse(host.closed);
	}

	@Test
	public void backToTheFirstHourOffersTheEarliestMinuteAgain() {
		localTimeIs(10, 20);
		Host host = Robolectric.setupActivity(Host.class);
		SelectSendTimePopupWindow popup = open(host);
		TextView time = popup.sendTimeTv;
		// At 10:20 the first slot offered today is 10:50, and the next hour starts at 11:00.
		assertEquals("今天 10:50", time.getText().toString());
		WheelView hour = popup.view.findViewById(R.id.hour);
		WheelView minute = popup.view.findViewById(R.id.minute);
		hour.setCurrentItem(1);
		assertEquals("今天 11:00", time.getText().toString());
		hour.setCurrentItem(0);
		// Going back to the first hour rebuilds the minute wheel, which again begins at 50 and not
		// at 00.
		assertEquals("50", minute.getTextItem(0));
		assertEquals("今天 10:50", time.getText().toString());

		// another day: 20:30, then 21 (only :00) and back to 20 show the minute the wheel shows
		((WheelView) popup.view.findViewById(R.id.day)).setCurrentItem(2);
		// On another day hours start at 09, so index 11 is 20. Minute index 6 gives :30, one step
		// in five-minute units.
		hour.setCurrentItem(11);
		minute.setCurrentItem(6);
		assertTrue(time.getText().toString().endsWith(" 20:30"));
		hour.setCurrentItem(12);
		hour.setCurrentItem(11);
		// Hour 21 offers only :00. Coming back to 20, the wheel shows 00, and the label must
		// follow the wheel rather than keep the earlier :30.
		assertEquals("00", minute.getTextItem(minute.getCurrentItem()));
		assertTrue(time.getText().toString().endsWith(" 20:00"));
	}
}
