/*
 * Checks that the wheel reports changes with itself as the source and that replacing the adapter
 * with a shorter list pulls the current item back into range. Selecting item 2 of three entries
 * and then setting a two-entry adapter leaves item 1, the last valid index, whose text is "05".
 */
package com.example.yoshop.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelViewTest extends AppTestBase {

	@Test
	public void changesReachTheListenerWithThisWheelAndAShorterListKeepsAValidItem() {
		final WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		final List<WheelView> wheels = new ArrayList<WheelView>();
		final List<Integer> values = new ArrayList<Integer>();
		wheel.setAdapter(new ArrayWheelAdapter(Arrays.asList("今天", "明天", "2024-01-03")));
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				wheels.add(w);
				values.add(newValue);
			}
		});
		wheel.setCurrentItem(2);
		// The listener gets this wheel as its first argument.
		assertSame(wheel, wheels.get(0));
		assertEquals(Arrays.asList(2), values);

		wheel.setAdapter(new ArrayWheelAdapter(Arrays.asList("00", "05")));
		// The current index 2 is past the end of the two-item list, so it is moved back to the
		// last index, 1.
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("05", wheel.getTextItem(wheel.getCurrentItem()));
	}
}
