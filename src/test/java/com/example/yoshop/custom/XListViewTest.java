/*
 * Tests the pull list's refresh header and load-more footer in a bare activity with three rows.
 * Both pulls are switched on, and the listener counts refreshes and loads. `drag` sends a vertical
 * gesture at x = 100 with 100 ms between events and then idles the main looper. `footerHint` reads
 * the footer's hint text. The last test checks that the header view takes adapter position 0
 * unless turned off before the adapter is set.
 */
package com.example.yoshop.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class XListViewTest extends AppTestBase {
	private XListView list;
	/**
	 * Counts of listener calls, reset with each new test instance.
	 */
	private int refreshes;
	private int loads;

	@Before
	public void showList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new XListView(activity);
		list.setPullLoadEnable(true);
		list.setPullRefreshEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float... ys) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 100, MotionEvent.ACTION_UP, 100,
				ys[ys.length - 1], 0));
		// Lets posted work such as header animations finish before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String footerHint() {
		return ((TextView) list.getmFooterViewInstance().findViewById(R.id.xlistview_footer_hint_textview))
				.getText().toString();
	}

	@Test
	public void footerTapOrPullUpLoadsMoreUntilStopped() {
		assertEquals("查看更多", footerHint());
		// A tap on the footer loads just like a pull-up and switches the hint to the loading text
		// until `stopLoadMore`.
		list.getmFooterViewInstance().performClick();
		assertEquals(1, loads);
		assertEquals("正在加载...", footerHint());
		list.stopLoadMore();
		assertEquals("查看更多", footerHint());
		// The hint can also be set directly, leaving the load state unchanged.
		list.getmFooterViewInstance().setMhintViewText("已经加载全部");
		assertEquals("已经加载全部", footerHint());

		// Dragging up by 250 pixels at the end of a short list triggers one more load and no
		// refresh.
		drag(300, 250, 150, 50);
		assertEquals(2, loads);
		assertEquals(0, refreshes);
	}

	@Test
	public void pullDownRefreshesOnceUntilStopped() {
		// A 250-pixel pull down starts one refresh.
		drag(50, 100, 200, 300);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
		// While a refresh is running, another pull does not start a second one.
		drag(50, 100, 200, 300);
		assertEquals(1, refreshes);
		list.stopRefresh();
		// Child 0 is the header; `stopRefresh` collapses it to zero height.
		assertEquals(0, list.getChildAt(0).getLayoutParams().height);
		drag(50, 100, 200, 300);
		assertEquals(2, refreshes);
		// a short pull does not refresh
		list.stopRefresh();
		// Twenty pixels is below the refresh threshold.
		drag(50, 60, 70);
		assertEquals(2, refreshes);
	}

	@Test
	public void headerTakesPositionZeroUnlessTurnedOff() {
		// The header occupies position 0 of the wrapped adapter, so the first row is at position
		// 1.
		assertEquals("a", list.getAdapter().getItem(1));
		XListView plain = new XListView(list.getContext());
		// Set before `setAdapter`, so no header is added and rows start at position 0.
		plain.addHeaderView = false;
		plain.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b")));
		assertEquals("a", plain.getAdapter().getItem(0));
	}
}
