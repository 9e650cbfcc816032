/*
 * Covers password reset opened from the login screen: the code request, the reset itself, logging
 * in afterwards, each field check in turn and a number the server refuses. Like registration it
 * reads the sent code from phone_codes, then confirms results through BaseApplication.member_id
 * and the members table.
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
import com.example.yoshop.RetrievePassActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RetrievePassTest extends AppTestBase {

	private void type(RetrievePassActivity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/**
	 * The login screen's login_pass button must start the reset screen, which is then built from
	 * that intent.
	 */
	private RetrievePassActivity openFromLogin() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_pass).performClick();
		Intent open = nextStarted();
		assertEquals(RetrievePassActivity.class.getName(), open.getComponent().getClassName());
		return Robolectric.buildActivity(RetrievePassActivity.class, open).setup().get();
	}

	/**
	 * Returns the last code row written after the click, once the button shows its countdown.
	 */
	private String getCode(RetrievePassActivity page, String phone) throws Exception {
		type(page, R.id.et_phone, phone);
		TextView getCode = page.findViewById(R.id.tv_get_code);
		assertTrue(getCode.isEnabled());
		getCode.performClick();
		waitFor(() -> getCode.getText().toString().endsWith("秒后重发"));
		JSONArray codes = backend.table("phone_codes");
		return codes.getJSONObject(codes.length() - 1).getString("code");
	}

	@Test
	public void newPasswordIsTheOneThatLogsInAfterwards() throws Exception {
		RetrievePassActivity page = openFromLogin();
		type(page, R.id.et_code, getCode(page, "13800000001"));
		type(page, R.id.et_password, "newpass1");
		page.findViewById(R.id.tv_register).performClick();
		// A successful reset logs member 1 in and starts the main screen.
		waitFor(() -> !BaseApplication.member_id.isEmpty());
		assertEquals("1", BaseApplication.member_id);
		Intent main = nextStarted();
		assertEquals(AssortMentActivity.class.getName(), main.getComponent().getClassName());

		// Clearing member_id lets the later wait see the next login only; the old password
		// "123456" must be refused and "newpass1" accepted.
		BaseApplication.member_id = "";
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_et_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_et_psw)).setText("123456");
		login.findViewById(R.id.login_login_btn).performClick();
		waitForToast("用户名或密码错误");
		((EditText) login.findViewById(R.id.login_et_psw)).setText("newpass1");
		login.findViewById(R.id.login_login_btn).performClick();
		waitFor(() -> "1".equals(BaseApplication.member_id));
	}

	@Test
	public void retrieveChecksEachField() throws Exception {
		RetrievePassActivity page = openFromLogin();
		// Eleven digits starting with 2 keep the code button disabled.
		type(page, R.id.et_phone, "23800000001");
		assertFalse(page.findViewById(R.id.tv_get_code).isEnabled());
		type(page, R.id.et_phone, "");
		page.findViewById(R.id.tv_register).performClick();
		assertEquals("手机号为空！", lastToast());
		String code = getCode(page, "13800000001");
		page.findViewById(R.id.tv_register).performClick();
		assertEquals("验证码为空！", lastToast());
		type(page, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
		page.findViewById(R.id.tv_register).performClick();
		assertEquals("密码为空！", lastToast());
		type(page, R.id.et_password, "newpass1");
		page.findViewById(R.id.tv_register).performClick();
		waitForToast("验证码错误");
		// The refused reset leaves the stored password at "123456" and nobody logged in.
		assertEquals("123456", backend.find("members", "member_id", "1").getString("password"));
		assertEquals("", BaseApplication.member_id);
		assertWorkersEnded(RetrievePassActivity.class);
	}

	@Test
	public void aNumberTheServerRefusesGetsNoCode() throws Exception {
		RetrievePassActivity page = openFromLogin();
		getCode(page, "13800000001");
		// The ten-digit number is typed while the first countdown runs.
		type(page, R.id.et_phone, "1380000000");
		TextView getCode = page.findViewById(R.id.tv_get_code);
		waitFor(getCode::isEnabled, 1000); // after the 60 s countdown
		// Once the countdown ends the button is enabled even with ten digits, so the click sends
		// the number and the toast answers the request.
		getCode.performClick();
		waitForToast("手机号码有误！");
		assertWorkersEnded(RetrievePassActivity.class);
	}
}
