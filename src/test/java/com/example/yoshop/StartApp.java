package com.example.yoshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yoshop.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (mvn test -Dtest=StartApp): with the backend stand-in on loopback,
 * starts the app from its launcher, lets each screen run its timers (the clock goes on while the
 * app's worker threads answer) and follows the screens it opens; on a first start it pages
 * through the guide and taps its button, as a new user does. Prints the screen reached and its texts.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		for (String line : run()) {
			System.out.println(line);
		}
	}

	/** Starts the app and returns the screens passed, the screen reached and the texts on it. */
	public static List<String> run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		List<String> path = new ArrayList<String>();
		Activity screen = null;
		// Stops at the first screen that opens nothing within its time. screen is then the screen
		// reached.
		while (next != null) {
			// The component must name an Activity subclass, otherwise asSubclass throws
			// ClassCastException.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			path.add(type.getSimpleName());
			next = runTimers(6000);
			// The guide opens nothing by itself, so it is paged through and its button tapped.
			if (next == null && screen instanceof GuideActivity) {
				ViewPager pages = screen.findViewById(R.id.guide_pager);
				// Starts at page 1, because page 0 is already showing when the guide opens.
				for (int i = 1; i < pages.getAdapter().getCount(); i++) {
					pages.setCurrentItem(i);
				}
				screen.findViewById(R.id.guide_start).performClick();
				// millis 0 still gives one round of 100 ms.
				next = runTimers(0);
			}
		}
		List<String> lines = new ArrayList<String>();
		lines.add("started: " + String.join(" -> ", path));
		lines.add("screen: " + screen.getClass().getName());
		texts(screen.getWindow().getDecorView(), lines);
		return lines;
	}

	/** Lets the clock run for up to millis in steps of 100 ms; the screen it opens meanwhile, or null. */
	private static Intent runTimers(long millis) throws InterruptedException {
		// 6000 ms gives 61 rounds: 6.1 s of looper clock and about 2.4 s of real sleep.
		for (long t = 0; t <= millis; t += 100) {
			// Real sleep lets worker threads answer before the clock moves on.
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				return started;
			}
		}
		return null;
	}

	private static void texts(View view, List<String> into) {
		// A hidden view's texts and those of its children are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines are flattened so that each text prints as one line.
			into.add("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
	}
}
