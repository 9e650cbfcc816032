/*
 * Launches the app from its launcher entry and checks where the splash screen routes, using only
 * shared preferences and login state as input. The "my_pref" `guide_activity` flag decides between
 * the guide and the usual path. On the usual path, the "login" `cb` flag, a static member id, the
 * "is disanfang" `DSF` flag and the saved "user" name and pass choose among the login screen, the
 * main screen, or a fresh login with the saved password. The splash timers run on Robolectric's
 * paused main looper, so `after` moves virtual time forward to fire them. Starts that wait on a
 * server reply are polled with `waitForStart`.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.FloatService;
import com.example.yoshop.R;
import com.example.yoshop.StartApp;
import com.example.yoshop.contacts.Contacts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

public class StartTest extends AppTestBase {

	private SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/**
	 * Writing "false" is how the guide records that it has been seen;
	 * `firstStartShowsTheGuideOnceThenTheMainScreen` checks the guide writes exactly this.
	 */
	private void guideSeen() {
		prefs("my_pref").edit().putString("guide_activity", "false").commit();
	}

	/** Starts the app from its launcher and lets the splash fetch its picture and run its timers. */
	private FristPageActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails early if the manifest's launcher entry stops pointing at the splash.
		assertEquals(FristPageActivity.class.getName(), launcher.getComponent().getClassName());
		FristPageActivity splash = Robolectric.buildActivity(FristPageActivity.class, launcher).setup().get();
		// Before the guide has been seen, the splash only arms its timer, so there is nothing to
		// wait for.
		if (!prefs("my_pref").getString("guide_activity", "").equals("false")) {
			return splash;
		}
		// On later starts, the splash fetches its picture URL in the background; waiting for it
		// keeps the timed checks from racing the fetch.
		waitFor(() -> !splash.picurlString.isEmpty());
		return splash;
	}

	private Intent after(long millis) {
		// Only moves the paused main looper's clock, so a delayed post with a longer delay stays
		// pending. For example, `after(4900)` leaves a 5000 ms post unrun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return nextStarted();
	}

	private Intent waitForStart() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	@Test
	public void firstStartShowsTheGuideOnceThenTheMainScreen() {
		FristPageActivity splash = launch();
		// Nothing is started at 4900 ms, and the guide starts once the clock reaches 5000 ms.
		assertNull(after(4900));
		Intent guide = after(100);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The first start does not start the floating service; the second start does.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

		GuideActivity pages = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		ViewPager pager = pages.findViewById(R.id.guide_pager);
		View go = pages.findViewById(R.id.guide_start);
		// The start button is hidden until the last guide page is shown.
		assertEquals(View.GONE, go.getVisibility());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, go.getVisibility());
		go.performClick();
		assertEquals(AssortMentActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(pages.isFinishing());
		// Leaving the guide saves the flag that `launch` and `guideSeen` rely on.
		assertEquals("false", prefs("my_pref").getString("guide_activity", ""));

		// the next start skips the guide: no login remembered -> the main screen with the start picture
		launch();
		// Without a remembered login, the main screen comes after 1500 ms and carries the start
		// picture URL built from `Contacts.HOST`.
		Intent main = after(1500);
		assertEquals(AssortMentActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Contacts.HOST + "/pic/start_app.png", main.getStringExtra("picurlString"));
		assertEquals(FloatService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is scheduled by this second start.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void theReadmeStartCommandReachesTheMainScreen() throws Exception {
		// `run` returns the shown lines: the start chain, the current screen, then entries
		// indented by two spaces, among which the test looks for two tab labels.
		List<String> shown = StartApp.run();
		assertEquals("started: FristPageActivity -> GuideActivity -> AssortMentActivity", shown.get(0));
		assertEquals("screen: " + AssortMentActivity.class.getName(), shown.get(1));
		assertTrue(shown.contains("  水果生鲜"));
		assertTrue(shown.contains("  购物车"));
	}

	@Test
	public void rememberedLoginWithoutMemberGoesToLogin() {
		guideSeen();
		prefs("login").edit().putBoolean("cb", true).commit();
		launch();
		// Taken without moving the clock, so with `cb` set and no member the login screen starts
		// as soon as the splash is set up, with `from` set to "firstpage".
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("firstpage", login.getStringExtra("from"));
	}

	@Test
	public void thirdPartyMemberGoesStraightToTheMainScreen() {
		guideSeen();
		logInCustomer();
		prefs("login").edit().putBoolean("cb", true).commit();
		// With a logged-in member and `DSF` "YES", the splash goes straight to the main screen
		// without a timed wait.
		prefs("is disanfang").edit().putString("DSF", "YES").commit();
		launch();
		Intent main = nextStarted();
		assertEquals(AssortMentActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void savedMemberLogsInAgainWithTheSavedPassword() {
		guideSeen();
		BaseApplication.member_id = "1";
		BaseApplication.key = "key-from-last-time";
		prefs("login").edit().putBoolean("cb", true).commit();
		prefs("user").edit().putString("name", "13800000001").putString("pass", "123456").commit();
		FristPageActivity splash = launch();
		// Nothing is started before 1500 ms; the splash finishes at 1500 ms, while the main screen
		// waits on the login reply.
		assertNull(after(1400));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(splash.isFinishing());
		Intent main = waitForStart();
		assertEquals(AssortMentActivity.class.getName(), main.getComponent().getClassName());
		// The key is replaced by the one the backend returns for the saved credentials.
		assertEquals("key-customer-1", BaseApplication.key);
	}

	@Test
	public void savedMemberOfflineIsToldAndSeesTheMainScreen() {
		guideSeen();
		logInCustomer();
		prefs("login").edit().putBoolean("cb", true).commit();
		prefs("user").edit().putString("name", "13800000001").putString("pass", "123456").commit();
		goOffline();
		// Built by class name instead of through `launch`, which would block waiting for a picture
		// URL.
		Intent launcher = new Intent().setClassName("com.example.yoshop", FristPageActivity.class.getName());
		Robolectric.buildActivity(FristPageActivity.class, launcher).setup();
		Intent main = after(1500);
		assertEquals(AssortMentActivity.class.getName(), main.getComponent().getClassName());
		// Offline, the splash still reaches the main screen after 1500 ms and shows the no-network
		// toast.
		assertEquals("无网络连接", lastToast());
	}
}
