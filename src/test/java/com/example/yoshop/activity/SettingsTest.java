/*
 * Tests the settings screen. Its rows open their screens, clearing the cache deletes files, and
 * the support popup shows the service line. The version check compares the installed version with
 * the backend's android config part by part and offers an APK install when the backend's is newer.
 * A failed check closes its progress dialog, a destroyed screen can be garbage-collected, and
 * logout clears the stored key. Each test opens the screen through open(), which logs in first.
 * Dialog checks go through nextAlert, which skips progress dialogs and the alert already seen.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.ref.WeakReference;

public class SettingsTest extends AppTestBase {

	private SettingsActivity open() {
		logInCustomer();
		return Robolectric.setupActivity(SettingsActivity.class);
	}

	/**
	 * Clicks the row and returns the class name of the activity it started.
	 */
	private String opens(SettingsActivity settings, int row) {
		settings.findViewById(row).performClick();
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void clearingTheCacheEmptiesIt() throws Exception {
		SettingsActivity settings = open();
		File cached = new File(settings.getCacheDir(), "pic.png");
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.textView2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper's pending tasks so that the deletion and its toast have happened
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(cached.exists());
		waitForToast("清除成功");
	}

	@Test
	public void rowsOpenTheirScreensAndTheSupportPopupShowsTheLine() {
		SettingsActivity settings = open();
		assertEquals(HlepActivity.class.getName(), opens(settings, R.id.textView6));
		assertEquals(IdeaActivty.class.getName(), opens(settings, R.id.textView7));
		assertEquals(UiXiaoxiTuiSong.class.getName(), opens(settings, R.id.textView4));
		assertEquals(UiXiaoxiActivity.class.getName(), opens(settings, R.id.textView14));
		settings.findViewById(R.id.textView10).performClick();
		// The About screen is built from the exact intent settings started, so it reads the same
		// extras the real screen would.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
		assertEquals("版本 1.0.1", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		settings.findViewById(R.id.dadian).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView phone = popup.getContentView().findViewById(R.id.textView_phone);
		// The phone number is loaded after the popup appears, so the test polls for it.
		waitFor(() -> "400-800-1234".equals(phone.getText().toString()));
		assertEquals("客服工作时间：9:00-21:00",
				((TextView) popup.getContentView().findViewById(R.id.textView_time)).getText().toString());
	}

	/** The next alert (not a progress dialog) shown after the one given. */
	private AlertDialog nextAlert(AlertDialog after) {
		// A one-element array lets the lambda hand back the dialog it saw. ProgressDialog is a
		// subclass of AlertDialog, so without the instanceof check the check's own progress dialog
		// would be returned.
		AlertDialog[] shown = new AlertDialog[1];
		waitFor(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != after && !(shown[0] instanceof ProgressDialog));
		return shown[0];
	}

	@Test
	public void updateIsOfferedOnlyWhenTheBackendHasANewerVersion() throws Exception {
		SettingsActivity settings = open();
		settings.findViewById(R.id.textView9).performClick();
		AlertDialog latest = nextAlert(null);
		assertEquals("您当前使用的版本已是最新版本，感谢您对我们的支持", shadowOf(latest).getMessage().toString());

		// 1.0.2 is newer than the installed 1.0.1 shown on the About screen, so an update is
		// offered.
		backend.find("app_config", "platform", "android").put("version", "1.0.2");
		settings.findViewById(R.id.textView9).performClick();
		AlertDialog offer = nextAlert(latest);
		assertEquals("发现新版本 1.0.2，是否立即更新？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = nextStarted()) != null);
		// The install intent must carry the APK MIME type and point at a downloaded, non-empty
		// file.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void installedVersionsOfOtherLengthsAreComparedPartByPart() throws Exception {
		SettingsActivity settings = open();
		// The mutable package info lets the test change the installed version name that the screen
		// reads.
		PackageInfo installed = shadowOf(settings.getPackageManager())
				.getInternalMutablePackageInfo(settings.getPackageName());
		// Compared as text, "1.0.10" would sort before "1.0.9". Part by part, 10 is greater than
		// 9, so no update is offered.
		backend.find("app_config", "platform", "android").put("version", "1.0.9");
		installed.versionName = "1.0.10";
		settings.findViewById(R.id.textView9).performClick();
		AlertDialog latest = nextAlert(null);
		assertEquals("您当前使用的版本已是最新版本，感谢您对我们的支持", shadowOf(latest).getMessage().toString());

		// 1.1 against 1.0.9: the second parts decide (1 > 0), and the shorter length does not
		// matter.
		installed.versionName = "1.1";
		settings.findViewById(R.id.textView9).performClick();
		assertEquals("您当前使用的版本已是最新版本，感谢您对我们的支持", shadowOf(nextAlert(latest)).getMessage().toString());
	}

	@Test
	public void aFailedUpdateCheckClosesItsProgress() throws Exception {
		SettingsActivity settings = open();
		// An empty config table leaves no android row, so the check fails.
		backend.db.put("app_config", new JSONArray()); // the config request fails
		settings.findViewById(R.id.textView9).performClick();
		waitForToast("没有发现新版本");
		// The latest dialog is the check's progress dialog, which must be dismissed after the
		// failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aClosedScreenIsLetGo() {
		logInCustomer();
		// The activity is set up and destroyed at once; only a weak reference keeps it, so it can
		// be collected.
		WeakReference<SettingsActivity> closed = new WeakReference<>(
				Robolectric.buildActivity(SettingsActivity.class).setup().destroy().get());
		// Calls the garbage collector on each poll; the test passes only once nothing else holds
		// the destroyed screen.
		waitFor(() -> {
			System.gc();
			return closed.get() == null;
		});
	}

	@Test
	public void logoutForgetsTheKeyAndShowsTheLoginScreen() throws Exception {
		SettingsActivity settings = open();
		settings.findViewById(R.id.button1).performClick();
		Intent[] login = new Intent[1];
		waitFor(() -> (login[0] = nextStarted()) != null);
		// Lets main-thread work run after the login start, so the cleared fields and finishing are
		// checked once logout is complete.
		ShadowLooper.idleMainLooper();
		assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
		assertEquals("setting", login[0].getStringExtra("from"));
		assertEquals("", BaseApplication.member_id);
		assertEquals("", BaseApplication.key);
		// The key is cleared on the server as well as in the static fields.
		assertEquals("", backend.find("members", "member_id", "1").getString("key"));
		assertTrue(settings.isFinishing());
	}
}
