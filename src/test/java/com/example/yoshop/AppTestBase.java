package com.example.yoshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** Runs each test under Robolectric against the backend stand-in, put back to its seed data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Backend backend;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void startBackend() throws Exception {
		backend = Backend.shared();
		backend.reset();
		BaseApplication.member_id = "";
		BaseApplication.key = "";
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the clock's zone so that it is now hh:mm:05 local time. */
	protected static void localTimeIs(int hour, int minute) {
		long utcOfDay = System.currentTimeMillis() % 86400000L;
		long wanted = (hour * 3600L + minute * 60L + 5) * 1000L;
		TimeZone.setDefault(new SimpleTimeZone((int) ((wanted - utcOfDay) / 1000 * 1000), "test"));
	}

	/** Acts as the seeded customer, logged in. */
	protected void logInCustomer() {
		BaseApplication.member_id = "1";
		BaseApplication.key = "key-customer-1";
	}

	protected void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/**
	 * The microphone delivers 8000 16-bit samples a second, in real time: Robolectric's
	 * SystemClock.sleep only moves its own clock, and a source that never waits fills the disk.
	 */
	protected static void microphoneInRealTime() {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				try {
					Thread.sleep(sizeInBytes / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return sizeInBytes;
			}
		});
	}

	/** Idles the main looper until the condition holds (worker threads answer meanwhile), or fails after 30 s. */
	protected void waitFor(BooleanSupplier condition) {
		waitFor(condition, 0);
	}

	/** As waitFor, moving the main looper's clock by step ms each round, for steps that workers post delayed. */
	protected void waitFor(BooleanSupplier condition, long step) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in 30 s");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Fails if a thread other than this one still runs code of the owner class 5 s on (say, parked in its own Looper.loop). */
	protected void assertWorkersEnded(Class<?> owner) {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			String left = null;
			for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : e.getValue()) {
					if (e.getKey() != Thread.currentThread() && frame.getClassName().startsWith(owner.getName())) {
						left = e.getKey().getName() + " at " + frame;
					}
				}
			}
			if (left == null) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("worker still running: " + left);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected String lastToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for a toast with this text. */
	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
