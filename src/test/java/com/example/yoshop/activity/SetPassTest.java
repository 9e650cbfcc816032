/*
 * Drives the password-setting screen for both registration and password reset, and checks what the
 * test backend and the app's static login state hold afterwards. `open` seeds a phone code record
 * and starts the screen with the phone, code and `sck` extras. `submit` types a password and
 * presses the button. `waitForStart` polls until a screen start is recorded, since the server
 * round trip finishes off the main thread. A wrong code is built by passing a code that differs
 * from the seeded one.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SetPassTest extends AppTestBase {

	/** The screen after a code was sent to the phone (code 246810, sck-9), as the code screens hand it on. */
	private SetPassActivity open(String kind, String phone, String code) throws Exception {
		// The seeded record always holds code 246810 and sck-9, so a `code` argument other than
		// 246810 makes the backend see a mismatch.
		backend.table("phone_codes").put(new JSONObject().put("phone", phone).put("code", "246810").put("sck", "sck-9"));
		// `ZHAOHUI_ZHUCE` picks the mode: the tests use "register_pass" and "return_pass".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPassActivity.class).putExtra("ZHAOHUI_ZHUCE", kind)
				.putExtra("phone", phone).putExtra("code", code).putExtra("sck", "sck-9");
		return Robolectric.buildActivity(SetPassActivity.class, intent).setup().get();
	}

	private void submit(SetPassActivity screen, String password) {
		((EditText) screen.findViewById(R.id.pass)).setText(password);
		screen.findViewById(R.id.button1).performClick();
	}

	/**
	 * A lambda cannot assign a local variable, so the one-slot array carries the intent that ended
	 * the wait back out.
	 */
	private Intent waitForStart() {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		return started[0];
	}

	@Test
	public void registeringSetsThePasswordAndLogsIn() throws Exception {
		SetPassActivity screen = open("register_pass", "13900000009", "246810");
		submit(screen, "abc12345");
		// Both success and reset end on the main category screen.
		assertEquals(AssortMentActivity.class.getName(), waitForStart().getComponent().getClassName());
		assertEquals("注册成功！", lastToast());
		JSONObject member = backend.find("members", "member_name", "13900000009");
		assertEquals(member.getString("member_id"), BaseApplication.member_id);
		assertEquals(member.getString("key"), BaseApplication.key);
		// The backend keeps the same digest the screen computes with `getMd5Value`, so the plain
		// password never has to match directly.
		assertEquals(SetPassActivity.getMd5Value("abc12345"), member.getString("password_md5"));
	}

	@Test
	public void resettingChangesThePassword() throws Exception {
		SetPassActivity screen = open("return_pass", "13800000001", "246810");
		submit(screen, "new-pass-1");
		assertEquals(AssortMentActivity.class.getName(), waitForStart().getComponent().getClassName());
		assertEquals("修改密码成功！", lastToast());
		// Resetting for phone 13800000001 logs in as the backend's existing member "1".
		assertEquals("1", BaseApplication.member_id);
		assertEquals(SetPassActivity.getMd5Value("new-pass-1"), backend.find("members", "member_id", "1").getString("password_md5"));
	}

	@Test
	public void passwordRulesAndAWrongCode() throws Exception {
		// Code 111111 differs from the seeded 246810, so only the last, well-formed submit reaches
		// the code check.
		SetPassActivity screen = open("register_pass", "13900000009", "111111");
		// An eight-digit, digits-only password is refused locally, and the field is cleared.
		submit(screen, "12345678");
		assertEquals("您输入的密码不符合要求", lastToast());
		assertEquals("", ((EditText) screen.findViewById(R.id.pass)).getText().toString());
		// Three characters gets the separate length toast.
		submit(screen, "ab1");
		assertEquals("密码需要6位以上", lastToast());
		submit(screen, "abc12345");
		// The code is checked by the backend, so the toast arrives asynchronously and has to be
		// awaited.
		waitForToast("验证码错误");
		// After a failed check, no screen is started and no member row is created for the phone.
		assertNull(nextStarted());
		assertNull(backend.find("members", "member_name", "13900000009"));
	}
}
