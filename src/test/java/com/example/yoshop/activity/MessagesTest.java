/*
 * Drives the messages list screen and the push-settings screen under Robolectric against the test
 * backend from AppTestBase, checking both what the screens show and what the backend tables hold
 * afterwards. Each test logs the customer in, opens a screen with Robolectric.setupActivity and
 * then polls with waitFor, because the screens fill in from requests that finish later. A row is
 * deleted by a synthetic left swipe that scrolls the row open to reveal its delete view. Clearing
 * goes through a confirm dialog found with ShadowAlertDialog, and push settings are checked
 * against the stored backend row and then against a freshly opened screen.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessagesTest extends AppTestBase {

	/**
	 * The wait needs both a set adapter and at least one laid-out child, so callers can read
	 * getChildAt(0) at once; a list that stays empty never meets this condition.
	 */
	private ListView openMessages() {
		UiXiaoxiActivity messages = Robolectric.setupActivity(UiXiaoxiActivity.class);
		ListView list = messages.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/**
	 * The row is a child index, so it counts only rows currently laid out in the ListView, not
	 * adapter positions.
	 */
	private static String title(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.xiaoxi_title)).getText().toString();
	}

	/** Drags a row to the left by most of its width, as a finger would. */
	private static void swipeLeft(ListView list, int row) {
		View r = list.getChildAt(row);
		// The touch point is the vertical centre of the row in list coordinates, starting 10 px
		// inside the list's right edge.
		float y = r.getTop() + r.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, each 40 px further left and 10 ms apart, then the lift at x - 400 after 120
		// ms: a 400 px leftward drag.
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 40, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 400, y, 0));
	}

	@Test
	public void swipingAMessageAwayDeletesIt() throws Exception {
		logInCustomer();
		ListView list = openMessages();
		// The customer sees three messages while the messages table holds four rows, so one row
		// belongs to another member (see the member_id check after clearing).
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("限时抢购", title(list, 0));
		assertEquals("优店客服", ((TextView) list.getChildAt(0).findViewById(R.id.xiaoxi_from)).getText().toString());

		swipeLeft(list, 0);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// The delete view is the first child of the row's second child; it is reachable only once
		// the swipe has scrolled the row, which the getScrollX check confirms.
		View delete = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		assertTrue(row.getScrollX() > 0);
		delete.performClick();
		waitForToast("删除成功");
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("订单已送达", title(list, 0));
		// Besides the row leaving the list, message 3 must be gone from the backend and message 4
		// must now sit at index 2 of the table.
		assertEquals(null, backend.find("messages", "message_id", "3"));
		assertEquals("4", backend.table("messages").getJSONObject(2).getString("message_id"));
	}

	@Test
	public void clearingAllAsksFirstThenEmptiesTheList() throws Exception {
		logInCustomer();
		ListView list = openMessages();
		list.getRootView().findViewById(R.id.quanbuqingkong).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确认全部清空？", shadowOf(confirm).getMessage().toString());
		// Cancelling must leave all four backend rows in place.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(4, backend.table("messages").length());

		list.getRootView().findViewById(R.id.quanbuqingkong).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		waitFor(() -> list.getAdapter().getCount() == 0);
		JSONArray left = backend.table("messages");
		// Only the other member's message survives, so clearing removes just the logged-in
		// customer's rows.
		assertEquals(1, left.length());
		assertEquals("2", left.getJSONObject(0).getString("member_id"));
	}

	@Test
	public void pushSettingsAreStoredAndShownAgain() throws Exception {
		logInCustomer();
		UiXiaoxiTuiSong settings = Robolectric.setupActivity(UiXiaoxiTuiSong.class);
		ToggleButton toggle = settings.findViewById(R.id.toggle_AutoPlay);
		TextView time = settings.findViewById(R.id.textView4);
		// The loaded state is the toggle switched on and the receive-time range text shown.
		waitFor(() -> toggle.isChecked() && "9:00-23:00".equals(time.getText().toString()));
		// showing the loaded state sends it once more: let that call land before changing it
		waitFor(() -> backend.calls("member_index", "message_setting") == 1);

		toggle.performClick();
		JSONObject stored = backend.find("message_settings", "member_id", "1");
		// The toggle's request is the second message_setting call; waiting for it keeps the stored
		// value from being read too early.
		waitFor(() -> backend.calls("member_index", "message_setting") == 2);
		assertEquals("off", stored.optString("newmessagenotic"));

		time.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Picking this option in the time dialog stores "000-2400" and shows the all-day text.
		dialog.findViewById(R.id.textView3).performClick();
		waitFor(() -> "全天".equals(time.getText().toString()));
		assertEquals("000-2400", stored.getString("receivetime"));

		// A new screen loads from the backend, so seeing the all-day text and the toggle off
		// proves both changes were stored.
		UiXiaoxiTuiSong again = Robolectric.setupActivity(UiXiaoxiTuiSong.class);
		TextView time2 = again.findViewById(R.id.textView4);
		waitFor(() -> "全天".equals(time2.getText().toString()));
		assertEquals(false, ((ToggleButton) again.findViewById(R.id.toggle_AutoPlay)).isChecked());
	}

	@Test
	public void messagesWithoutNetworkSaySo() {
		logInCustomer();
		goOffline();
		Robolectric.setupActivity(UiXiaoxiActivity.class);
		// The toast is read right after setup without waiting, so the offline notice is shown
		// while the screen is created.
		assertEquals("无网络连接", lastToast());
	}
}
