/*
 * Tests the main tabbed screen: which tab a flag opens, the category grids on the first tab, the
 * login prompt that guards the cart and personal tabs, removal of its cart receiver when
 * destroyed, and the double back press that closes it. Tab state is read through
 * AssortMentActivity's static mTabHost, which follows the most recently opened screen.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {

	/**
	 * Leaves the flag out when it is null, so the screen falls back to its default tab.
	 */
	private AssortMentActivity open(String flag) {
		Intent intent = new Intent().setClassName("com.example.yoshop", AssortMentActivity.class.getName());
		if (flag != null) {
			intent.putExtra("flag", flag);
		}
		return Robolectric.buildActivity(AssortMentActivity.class, intent).setup().get();
	}

	@Test
	public void tabBarSwitchesTabsAndFlagPicksTheFirst() {
		logInCustomer();
		AssortMentActivity main = open("3");
		// Flag 3 selects the personal centre tab.
		assertEquals("personalCenter", AssortMentActivity.mTabHost.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.main_btn_recommend)).performClick();
		assertEquals("recommend", AssortMentActivity.mTabHost.getCurrentTabTag());
		((RadioButton) main.findViewById(R.id.main_btn_shoppingCar)).performClick();
		assertEquals("shoppingCar", AssortMentActivity.mTabHost.getCurrentTabTag());
		// When logged in, switching tabs raises no login dialog.
		assertNull(ShadowDialog.getLatestDialog());

		open(null);
		// Without a flag the categories tab comes first; mTabHost now belongs to this second
		// screen.
		assertEquals("assortment", AssortMentActivity.mTabHost.getCurrentTabTag());
	}

	@Test
	public void categoriesTabShowsBothGroupsAndOpensACategory() {
		AssortMentActivity main = open(null);
		GridView top = main.findViewById(R.id.assortment_grid);
		GridView second = main.findViewById(R.id.assortment_grid_two);
		waitFor(() -> top.getAdapter() != null && second.getAdapter() != null);
		// The seed provides two top-level categories and four second-level ones.
		assertEquals(2, top.getAdapter().getCount());
		assertEquals(4, second.getAdapter().getCount());

		top.performItemClick(null, 1, 1);
		Intent open = nextStarted();
		assertEquals(TwoAssoryActivity.class.getName(), open.getComponent().getClassName());
		// Position 1 of the top grid is the second category, id 2, and it is passed on with its
		// name.
		assertEquals("2", open.getStringExtra("gc_id"));
		assertEquals("零食饮料", open.getStringExtra("gc_name"));
	}

	@Test
	public void loggedOutCartAndPersonalTabsAskToLogIn() {
		AssortMentActivity main = open(null);
		((RadioButton) main.findViewById(R.id.main_btn_shoppingCar)).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling the prompt returns both the tab host and the radio button to the categories
		// tab and starts nothing.
		dialog.findViewById(R.id.cancelBtn).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("assortment", AssortMentActivity.mTabHost.getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.main_btn_assortment)).isChecked());
		assertNull(nextStarted());

		// the dialog asks for the tab tapped last, not the first one
		((RadioButton) main.findViewById(R.id.main_btn_personalCenter)).performClick();
		assertTrue(dialog.isShowing());
		// Confirming starts login with flag 3 for the personal tab and "main" as its origin, and
		// closes the main screen.
		dialog.findViewById(R.id.confirmBtn).performClick();
		Intent login = nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("3", login.getStringExtra("flag"));
		assertEquals("main", login.getStringExtra("from"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void closedMainScreenNoLongerListensForTheCart() {
		// The screen is built and destroyed at once; afterwards no registered receiver may still
		// listen for addshoppingcar.
		Robolectric.buildActivity(AssortMentActivity.class, new Intent()).setup().destroy();
		for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(r.getIntentFilter().hasAction("addshoppingcar"));
		}
	}

	@Test
	public void backTwiceCloses() {
		AssortMentActivity main = open(null);
		// The first back press only warns; a second one finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次返回键退出", lastToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
