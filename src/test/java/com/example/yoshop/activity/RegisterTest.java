/*
 * Covers registration: asking for a code, registering with it, the intent that returns to the main
 * screen and the login state left in BaseApplication, plus each field check in turn. The sent code
 * is read back from the backend's phone_codes table instead of from the screen.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RegisterTest extends AppTestBase {

	private void type(RegisterAcivity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Asks for a code for the phone and returns the one the backend sent. */
	private String getCode(RegisterAcivity page, String phone) throws Exception {
		type(page, R.id.et_phone, phone);
		TextView getCode = page.findViewById(R.id.tv_get_code);
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		waitFor(() -> getCode.getText().toString().endsWith("秒后重发"));
		assertFalse(getCode.isEnabled());
		JSONArray codes = backend.table("phone_codes");
		return codes.getJSONObject(codes.length() - 1).getString("code");
	}

	@Test
	public void registeringWithTheCodeLogsTheNewMemberIn() throws Exception {
		// The main screen is built first so the returned intent can be delivered to it with
		// newIntent.
		ActivityController<AssortMentActivity> main = Robolectric.buildActivity(AssortMentActivity.class).setup();
		RegisterAcivity page = Robolectric.setupActivity(RegisterAcivity.class);
		type(page, R.id.et_code, getCode(page, "13900000009"));
		type(page, R.id.et_password, "abc123");
		page.findViewById(R.id.tv_register).performClick();
		waitFor(page::isFinishing);
		Intent back = nextStarted();
		assertEquals(AssortMentActivity.class.getName(), back.getComponent().getClassName());
		main.newIntent(back); // the main screen is single-task: the one open takes the intent
		// Registering must land on the assortment tab.
		assertEquals("assortment", AssortMentActivity.mTabHost.getCurrentTabTag());
		// The new member is stored with the phone as member_name, and BaseApplication must hold
		// that member's id and key and the phone as the name.
		JSONObject member = backend.find("members", "member_name", "13900000009");
		assertEquals(member.getString("member_id"), BaseApplication.member_id);
		assertEquals(member.getString("key"), BaseApplication.key);
		assertEquals("13900000009", BaseApplication.member_name);
	}

	@Test
	public void registerChecksEachField() throws Exception {
		RegisterAcivity page = Robolectric.setupActivity(RegisterAcivity.class);
		type(page, R.id.et_phone, "1390000000");
		// A ten-digit number keeps the code button disabled.
		assertFalse(page.findViewById(R.id.tv_get_code).isEnabled());
		type(page, R.id.et_phone, "");
		page.findViewById(R.id.tv_register).performClick();
		// These toasts are read without waiting, so empty phone, empty code and empty password are
		// each refused before any request, in that order.
		assertEquals("手机号为空！", lastToast());
		String code = getCode(page, "13900000009");
		page.findViewById(R.id.tv_register).performClick();
		assertEquals("验证码为空！", lastToast());
		type(page, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
		page.findViewById(R.id.tv_register).performClick();
		assertEquals("密码为空！", lastToast());
		type(page, R.id.et_password, "abc123");
		// The first click on the check image unchecks the agreement, so registering is refused;
		// the second click checks it again.
		page.findViewById(R.id.img_check).performClick();
		page.findViewById(R.id.tv_register).performClick();
		assertEquals("请确认用户协议", lastToast());

		page.findViewById(R.id.img_check).performClick();
		page.findViewById(R.id.tv_register).performClick();
		// With every field filled the wrong code reaches the backend and is refused, so no member
		// is created and nobody is logged in.
		waitForToast("验证码错误");
		assertEquals(null, backend.find("members", "member_name", "13900000009"));
		assertEquals("", BaseApplication.member_id);
	}
}
