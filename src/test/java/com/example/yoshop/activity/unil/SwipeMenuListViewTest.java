/*
 * Exercises the swipe-to-reveal list in a bare activity with three text rows. Each row's menu
 * holds two red items 90 and 60 pixels wide, so a fully opened row scrolls 150 pixels. The menu
 * listener records "position/item count/index" and returns false, and the item listener records
 * tapped positions. `touch` sends one down, a move every 50 ms and an up at a fixed height, then
 * idles so the list's delayed tap handling runs.
 */
package com.example.yoshop.activity.unil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.example.yoshop.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwipeMenuListViewTest extends AppTestBase {
	private SwipeMenuListView list;
	/**
	 * Menu taps, recorded as "position/item count/index"; for example "1/2/1" is row 1, two items,
	 * the second item tapped.
	 */
	private final List<String> menuClicks = new ArrayList<String>();
	private final List<Integer> itemClicks = new ArrayList<Integer>();

	@Before
	public void showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new SwipeMenuListView(activity);
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				for (int width : new int[] { 90, 60 }) {
					SwipeMenuItem item = new SwipeMenuItem(activity);
					item.setBackground(new ColorDrawable(0xFFFF0000));
					item.setWidth(width);
					menu.addMenuItem(item);
				}
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				menuClicks.add(position + "/" + menu.getMenuItems().size() + "/" + index);
				// Returning false lets the list close the menu after the tap.
				return false;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClicks.add(position);
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		// Runs the pending layout so rows have positions and `getChildAt` works.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The first x is where the finger goes down, the last is where it lifts, and any between are
	 * moves; a single x is a tap.
	 */
	private void touch(float y, float... xs) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		for (int i = 1; i < xs.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, xs[i], y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + xs.length * 50, MotionEvent.ACTION_UP,
				xs[xs.length - 1], y, 0));
		// the list performs a tap's item click after the pressed-state time
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Row index is the child index, which equals the adapter position while the list is not
	 * scrolled.
	 */
	private float middleOf(int row) {
		View v = list.getChildAt(row);
		return (v.getTop() + v.getBottom()) / 2f;
	}

	@Test
	public void swipedRowReportsItsPositionAndTheTappedMenuItem() {
		View row = list.getChildAt(1);
		int width = list.getWidth();
		// A 180-pixel leftward swipe passes the open threshold and settles at the full 90 + 60 =
		// 150 pixels.
		touch(middleOf(1), width - 20, width - 80, width - 200);
		assertEquals(150, row.getScrollX());
		// A swipe is never reported as an item click.
		assertEquals(0, itemClicks.size());

		// x = width - 30 lies in the rightmost 60 pixels, the second item, so index 1 is reported.
		touch(middleOf(1), width - 30);
		assertEquals(Arrays.asList("1/2/1"), menuClicks);
		// the listener answered false: the menu closes
		assertEquals(0, row.getScrollX());

		// a tap on a row is an item click as usual
		touch(middleOf(2), 50);
		assertEquals(Arrays.asList(2), itemClicks);
	}

	@Test
	public void shortSwipeSnapsBackAndATapElsewhereClosesAnOpenMenu() {
		View row = list.getChildAt(0);
		int width = list.getWidth();
		// A 40-pixel swipe is too short and snaps back to closed.
		touch(middleOf(0), width - 20, width - 40, width - 60);
		assertEquals(0, row.getScrollX());

		touch(middleOf(0), width - 20, width - 80, width - 200);
		assertEquals(150, row.getScrollX());
		// A tap on another row while a menu is open only closes it: no item or menu click is
		// recorded.
		touch(middleOf(2), 50);
		assertEquals(0, row.getScrollX());
		assertEquals(0, itemClicks.size());
		assertEquals(0, menuClicks.size());
		// The row view is kept rather than rebuilt when its menu closes.
		assertSame(row, list.getChildAt(0));
	}
}
