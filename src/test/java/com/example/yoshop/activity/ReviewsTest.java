/*
 * Checks the review page for a goods id: per-tab counts in the radio buttons, the review rows with
 * their stars and photo walls, filtering by tab and the empty state. Rows are read both as
 * laid-out children and straight from the adapter, so reuse of a row view can be tested.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReviewsTest extends AppTestBase {

	/**
	 * The goods id travels as the "goods_id" extra.
	 */
	private PinglunYe openReviews(String goodsId) {
		Intent intent = new Intent().setClassName("com.example.yoshop", PinglunYe.class.getName()).putExtra("goods_id", goodsId);
		return Robolectric.buildActivity(PinglunYe.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A star is lit when its background shares its constant state with R.drawable.star11; constant
	 * states are compared because each getDrawable call gives its own Drawable object.
	 */
	private static boolean lit(PinglunYe page, View row, int id) {
		return row.findViewById(id).getBackground().getConstantState()
				== page.getResources().getDrawable(R.drawable.star11).getConstantState();
	}

	@Test
	public void reviewsAreListedWithCountsAndFilteredByTab() {
		PinglunYe page = openReviews("1");
		ListView list = page.findViewById(R.id.pinglun_listView);
		RadioButton all = page.findViewById(R.id.radiobutton_all);
		// Goods 1 has three reviews, one for each of the other three tabs.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3 && all.getText().toString().equals("全部(3)"));
		assertEquals("好评(1)", ((RadioButton) page.findViewById(R.id.radiobutton_good)).getText().toString());
		assertEquals("中评(1)", ((RadioButton) page.findViewById(R.id.radiobutton_zhong)).getText().toString());
		assertEquals("差评(1)", ((RadioButton) page.findViewById(R.id.radiobutton_bad)).getText().toString());
		View newest = list.getChildAt(0);
		assertEquals("小优", text(newest, R.id.textView_name));
		assertEquals("有几个坏的", text(newest, R.id.textView_content));
		// The newest review lights the first star but not the second.
		assertTrue(lit(page, newest, R.id.imageView_start1));
		assertTrue(!lit(page, newest, R.id.imageView1_start2));
		// the newest review's row, reused for the oldest review, shows the oldest review's photo
		View reused = list.getAdapter().getView(2, list.getAdapter().getView(0, null, list), list);
		assertEquals("很甜，下次还买", text(reused, R.id.textView_content));
		assertEquals(1, ((GridView) reused.findViewById(R.id.mPhoneWall)).getAdapter().getCount());

		// The good tab leaves only one review, with its fifth star lit and one photo whose URL
		// ends in /pic/eval1.png.
		page.findViewById(R.id.radiobutton_good).performClick();
		waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.textView_content).equals("很甜，下次还买"));
		View good = list.getChildAt(0);
		assertTrue(lit(page, good, R.id.imageView1_start5));
		GridView photos = good.findViewById(R.id.mPhoneWall);
		assertEquals(1, photos.getAdapter().getCount());
		assertTrue(((String) photos.getAdapter().getItem(0)).endsWith("/pic/eval1.png"));
		// The photo loads later, so the wait covers both the grid child and its drawable.
		waitFor(() -> photos.getChildCount() == 1 && ((ImageView) photos.getChildAt(0)).getDrawable() != null);

		page.findViewById(R.id.radiobutton_bad).performClick();
		waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.textView_content).equals("有几个坏的"));
	}

	@Test
	public void goodsWithoutReviewsSaysSo() {
		// Goods 2 has no reviews: the empty notice shows, the list is hidden and the all tab
		// counts zero.
		PinglunYe page = openReviews("2");
		TextView none = page.findViewById(R.id.textView);
		waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertTrue(none.getText().toString().startsWith("该商品现在没有任何评论哦！"));
		assertEquals(View.GONE, page.findViewById(R.id.pinglun_listView).getVisibility());
		waitFor(() -> ((RadioButton) page.findViewById(R.id.radiobutton_all)).getText().toString().equals("全部(0)"));
	}
}
