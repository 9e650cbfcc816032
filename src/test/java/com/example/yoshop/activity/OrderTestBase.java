package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/** Screen steps shared by the address, order, balance and top-up tests. */
abstract class OrderTestBase extends AppTestBase {

	/**
	 * setClass gives the intent its component. setup() takes the screen through create, start and
	 * resume.
	 */
	protected <T extends Activity> T open(Class<T> type, Intent extras) {
		return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The screen that `from` just started for a result, set up. */
	protected <T extends Activity> T openForResult(Activity from, Class<T> type) {
		// Peeking leaves the started intent queued, so giveBack can consume it later.
		IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the answer of the screen opened by openForResult back to `from`. */
	protected void giveBack(Activity from, Activity child) {
		// This consumes the intent that openForResult only peeked. The child's own result code and
		// data are passed back.
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Waits until a screen of this type is started, the clock moving meanwhile; returns its intent. */
	protected Intent waitForStarted(Class<?> type) {
		// The array lets the lambda hand back the match. Started intents for other screens are
		// drained and dropped.
		Intent[] found = new Intent[1];
		waitFor(() -> {
			for (Intent i = nextStarted(); i != null; i = nextStarted()) {
				if (i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}, 100);
		return found[0];
	}

	/** Row i of a list, as the list shows it (with its listeners). */
	protected View row(ListView list, int i) {
		// Builds a fresh view with no convertView, so it works before layout. For a header-wrapped
		// adapter the positions include the header.
		return list.getAdapter().getView(i, null, list);
	}

	/** The number of data rows of a list (without header and footer). */
	protected int rows(ListView list) {
		// Headers and footers are left out by unwrapping. -1 means no adapter yet, which keeps
		// "not loaded" apart from an empty list.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? -1 : adapter.getCount();
	}

	protected String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The number of rows of a backend table. */
	protected int count(String table) {
		try {
			return backend.table(table).length();
		} catch (Exception e) {
			// The checked exception is wrapped so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Lets this much time pass on the main looper (delayed steps of the screens). */
	protected void later(long ms) {
		// Advances the main looper's clock and runs every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
