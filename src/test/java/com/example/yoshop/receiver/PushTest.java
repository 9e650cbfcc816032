/*
 * Checks the two notification paths. The alarm the splash schedules shows a sale toast and a
 * notification that opens the goods detail screen. A shown XGPush message whose custom content
 * carries a count makes the app broadcast a launcher badge update with that count and the main
 * activity's class name.
 */
package com.example.yoshop.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.activity.FristPageActivity;
import com.example.yoshop.activity.ShopXiangqing;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {

	@Test
	public void theSplashAlarmShowsTheSaleToastAndNotification() {
		Application app = RuntimeEnvironment.getApplication();
		// The guide flag is set to "false" so the splash takes the path that schedules its alarm.
		app.getSharedPreferences("my_pref", 0).edit().putString("guide_activity", "false").commit();
		Robolectric.buildActivity(FristPageActivity.class).setup();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Fires the alarm at once instead of waiting for its scheduled time.
		shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals("开卖提醒", lastToast());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification sale = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("限时抢购的商品已开始出售", shadowOf(sale).getContentText().toString());
		// The notification's pending intent opens the goods detail screen.
		assertEquals(ShopXiangqing.class.getName(),
				shadowOf(sale.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void aShownPushSetsTheLauncherBadge() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_SHOWED).putExtra("title", "新消息")
				.putExtra("custom_content", "{\"num\": 3}"));
		// The badge broadcast is sent asynchronously, so it is polled for.
		waitFor(() -> badge() != null);
		assertEquals(3, badge().getIntExtra("badge_count", -1));
		assertEquals("com.example.yoshop.activity.AssortMentActivity", badge().getStringExtra("badge_count_class_name"));
	}

	/**
	 * Scans every broadcast sent so far and returns the first badge update, or null if none has
	 * been sent yet.
	 */
	private Intent badge() {
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) {
				return sent;
			}
		}
		return null;
	}
}
