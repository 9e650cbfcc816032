/*
 * Opens the main screen with flag "3" and checks that the member's name, phone and avatar are
 * shown from the backend, and that each row opens its screen. The rows and their expected screens
 * are kept in two arrays matched by index. Without a logged-in member, the request fails with an
 * error toast and the fragment's background work must end.
 */
package com.example.yoshop.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;
import com.example.yoshop.activity.ActivityCollect;
import com.example.yoshop.activity.AddressActivity;
import com.example.yoshop.activity.AssortMentActivity;
import com.example.yoshop.activity.PersonInfoActivity;
import com.example.yoshop.activity.SettingsActivity;
import com.example.yoshop.activity.UiHisoryActivity;
import com.example.yoshop.activity.UiXiaoxiActivity;
import com.example.yoshop.activity.UiYuEActivity;
import com.example.yoshop.activity.WpDeDingDanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonCenterFragmentTest extends AppTestBase {

	@Test
	public void showsTheMemberAndItsRowsOpenTheirScreens() {
		logInCustomer();
		Intent intent = new Intent().setClassName("com.example.yoshop", AssortMentActivity.class.getName())
				.putExtra("flag", "3");
		AssortMentActivity main = Robolectric.buildActivity(AssortMentActivity.class, intent).setup().get();
		TextView name = main.findViewById(R.id.tv_person_name);
		// The name arrives asynchronously, so the phone is read only after it.
		waitFor(() -> "小优".equals(name.getText().toString()));
		assertEquals("13800000001", ((TextView) main.findViewById(R.id.tv_phone)).getText().toString());
		ImageView avatar = main.findViewById(R.id.img_person_photo);
		// The placeholder bitmap is decoded here so the wait below can tell it apart from the
		// downloaded avatar.
		Bitmap placeholder = ((BitmapDrawable) main.getResources().getDrawable(R.drawable.ic_l)).getBitmap();
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() != placeholder); // the backend's avatar

		// `rows[i]` must open `screens[i]`; the two arrays have to stay in the same order and
		// length.
		int[] rows = {R.id.rl_person_info, R.id.rl_order, R.id.rl_money, R.id.rl_message, R.id.rl_favorite,
				R.id.rl_history, R.id.rl_address, R.id.imageView1};
		Class<?>[] screens = {PersonInfoActivity.class, WpDeDingDanActivity.class, UiYuEActivity.class,
				UiXiaoxiActivity.class, ActivityCollect.class, UiHisoryActivity.class, AddressActivity.class,
				SettingsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent open = nextStarted();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			// The address screen is opened with flag "0".
			if (screens[i] == AddressActivity.class) {
				assertEquals("0", open.getStringExtra("flag"));
			}
		}
	}

	@Test
	public void anAnswerWithoutTheMemberShowsTheErrorAndEndsItsRequest() {
		Intent intent = new Intent().setClassName("com.example.yoshop", AssortMentActivity.class.getName())
				.putExtra("flag", "3");
		Robolectric.buildActivity(AssortMentActivity.class, intent).setup();
		waitForToast("网络异常");
		assertWorkersEnded(PersonCenterFragment.class);
	}
}
