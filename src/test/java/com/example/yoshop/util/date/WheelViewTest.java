/*
 * Drives the date wheel over 24 hour labels "00" to "23" and records each change as "old>new". The
 * wheel is put in a 300-pixel-wide frame with content height, and the looper is idled so it is
 * laid out before any touch. The tests cover programmatic selection, slow drags that move one step
 * per item height and stop at the first item, and a fling that keeps scrolling after the finger
 * lifts.
 */
package com.example.yoshop.util.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.adapter.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WheelViewTest extends AppTestBase {
	private WheelView wheel;
	private final List<String> changes = new ArrayList<String>();

	@Before
	public void showWheel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> hours = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			// Pads single digits with a zero, so index i shows the two-digit hour.
			hours.add(i < 10 ? "0" + i : "" + i);
		}
		wheel = new WheelView(activity);
		wheel.setAdapter(new ArrayWheelAdapter(hours));
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		FrameLayout root = new FrameLayout(activity);
		root.addView(wheel, new FrameLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setCurrentItemTellsTheListenerOnlyOfRealChanges() {
		wheel.setCurrentItem(3);
		wheel.setCurrentItem(3);
		// Index 24 is past the last label (23), so the call is ignored and the wheel stays at 3.
		wheel.setCurrentItem(24);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals("03", wheel.getTextItem(wheel.getCurrentItem()));
		// Only the real change is reported: setting 3 again and the out-of-range 24 add nothing.
		assertEquals(List.of("0>3"), changes);
	}

	@Test
	public void slowDragMovesOneItemPerItemHeightAndStopsAtTheEnds() {
		// The test takes one item as a fifth of the wheel's height.
		int itemHeight = wheel.getHeight() / 5;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 180, 0));
		for (int i = 1; i <= 4; i++) {
			// up by half an item each second: too slow for a fling
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, 150,
					180 - i * itemHeight / 2f, 0));
		}
		// The finger ends two item heights higher, and the up comes two seconds after the last
		// move, so there is no fling speed.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, 150, 180 - 2 * itemHeight, 0));
		// Lets the wheel settle onto a whole item.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(2, wheel.getCurrentItem());
		// Each item passed is reported as its own one-step change, so a two-item move gives two
		// entries.
		assertEquals(List.of("0>1", "1>2"), changes);

		// dragging down past the first item stops at it
		t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
		// From item 2, a four-item drag down would reach -2, but the wheel stops at 0.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 150, 20 + itemHeight * 4, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 150, 20 + itemHeight * 4, 0));
		assertEquals(0, wheel.getCurrentItem());
	}

	@Test
	public void flingUpRunsOnToALaterItem() {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 180, 0));
		// Moving 120 pixels in 30 ms is fast enough to fling.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 140, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 60, 0));
		int afterDrag = wheel.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After five seconds of scrolling, the wheel has run past where the drag alone left it.
		assertTrue(wheel.getCurrentItem() > afterDrag);
		String last = changes.get(changes.size() - 1);
		// The last reported change ends on the item the wheel finally settled on.
		assertEquals(wheel.getCurrentItem() + "", last.substring(last.indexOf('>') + 1));
	}
}
