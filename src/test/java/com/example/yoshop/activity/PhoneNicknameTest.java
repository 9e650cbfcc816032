/*
 * Exercises binding a phone number through the number screen and then the code screen, the length
 * limits on both screens' buttons, refusals for a number bound elsewhere and for a wrong code, the
 * binding-done screen and nickname changes. Screens are chained by taking the intent the previous
 * screen started, through nextStarted, and building the next activity from it, so each step gets
 * the real extras. The backend tables phone_codes and members supply the sent code and confirm
 * what was stored; failure paths also call assertWorkersEnded for the screen involved.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.yoshop.AppTestBase;
import com.example.yoshop.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PhoneNicknameTest extends AppTestBase {

	/**
	 * The "phone" extra carries the bound number; an empty string opens the screen in its unbound
	 * state.
	 */
	private CenterPhone openPhone(String phone) {
		Intent intent = new Intent().setClassName("com.example.yoshop", CenterPhone.class.getName()).putExtra("phone", phone);
		return Robolectric.buildActivity(CenterPhone.class, intent).setup().get();
	}

	/** Types the number and sends it; returns the code screen that opens. */
	private CenterPhoneCode sendCodeTo(String number) {
		CenterPhone phone = openPhone("");
		((EditText) phone.findViewById(R.id.personcenter_phone_num)).setText(number);
		phone.findViewById(R.id.personcenter_phone_but).performClick();
		// The one-element array lets the lambda keep the intent that nextStarted returned; the
		// wait ends once the send request has finished and the code screen is started.
		Intent[] open = new Intent[1];
		waitFor(() -> (open[0] = nextStarted()) != null);
		assertEquals(CenterPhoneCode.class.getName(), open[0].getComponent().getClassName());
		return Robolectric.buildActivity(CenterPhoneCode.class, open[0]).setup().get();
	}

	@Test
	public void aPhoneIsBoundWithTheCodeSentToIt() throws Exception {
		logInCustomer();
		CenterPhoneCode codeScreen = sendCodeTo("13912345678");
		JSONArray codes = backend.table("phone_codes");
		// The code just sent is the last row of phone_codes.
		String code = codes.getJSONObject(codes.length() - 1).getString("code");
		((EditText) codeScreen.findViewById(R.id.personcenter_code_code)).setText(code);
		codeScreen.findViewById(R.id.personcenter_code_but).performClick();
		waitForToast("绑定成功");
		waitFor(codeScreen::isFinishing);
		assertEquals("13912345678", backend.find("members", "member_id", "1").getString("phone"));

		// After finishing, the code screen starts the phone screen again; built from that intent
		// it shows the bound layout, hides the unbound one and displays the new number.
		Intent back = nextStarted();
		assertEquals(CenterPhone.class.getName(), back.getComponent().getClassName());
		CenterPhone bound = Robolectric.buildActivity(CenterPhone.class, back).setup().get();
		assertEquals(View.VISIBLE, bound.findViewById(R.id.linearlayout2).getVisibility());
		assertEquals(View.GONE, bound.findViewById(R.id.linearlayout1).getVisibility());
		assertEquals("13912345678", ((TextView) bound.findViewById(R.id.bangdingdeshoujihaoma)).getText().toString());
	}

	@Test
	public void buttonsWaitForAFullNumberAndAFullCode() {
		CenterPhone phone = openPhone("");
		EditText number = phone.findViewById(R.id.personcenter_phone_num);
		View send = phone.findViewById(R.id.personcenter_phone_but);
		// The send button turns on only at eleven digits: ten keep it off, eleven turn it on.
		assertFalse(send.isEnabled());
		number.setText("1391234567");
		assertFalse(send.isEnabled());
		number.setText("13912345678");
		assertTrue(send.isEnabled());

		// The code screen, opened here without extras, enables its button only at six digits: five
		// keep it off, six turn it on.
		CenterPhoneCode codeScreen = Robolectric.setupActivity(CenterPhoneCode.class);
		EditText code = codeScreen.findViewById(R.id.personcenter_code_code);
		View ok = codeScreen.findViewById(R.id.personcenter_code_but);
		assertFalse(ok.isEnabled());
		code.setText("12345");
		assertFalse(ok.isEnabled());
		code.setText("123456");
		assertTrue(ok.isEnabled());
	}

	@Test
	public void aWrongCodeShowsTheAnswerAndBindsNothing() throws Exception {
		logInCustomer();
		CenterPhoneCode codeScreen = sendCodeTo("13912345678");
		String code = backend.table("phone_codes").getJSONObject(0).getString("code");
		// Picks a six-digit code that surely differs from the one sent.
		String wrong = code.equals("000000") ? "111111" : "000000";
		((EditText) codeScreen.findViewById(R.id.personcenter_code_code)).setText(wrong);
		codeScreen.findViewById(R.id.personcenter_code_but).performClick();
		waitForToast("验证码错误");
		assertFalse(codeScreen.isFinishing());
		assertWorkersEnded(CenterPhoneCode.class);
		// The member keeps the seeded number.
		assertEquals("13800000001", backend.find("members", "member_id", "1").getString("phone"));
	}

	@Test
	public void aNumberBoundElsewhereGetsNoCode() throws Exception {
		logInCustomer();
		CenterPhone phone = openPhone("");
		((EditText) phone.findViewById(R.id.personcenter_phone_num)).setText("13800000002");
		phone.findViewById(R.id.personcenter_phone_but).performClick();
		waitForToast("该手机号已被绑定");
		assertEquals(null, nextStarted());
		assertWorkersEnded(CenterPhone.class);
		assertEquals(0, backend.table("phone_codes").length());
	}

	@Test
	public void bindingDoneScreenCloses() {
		BangdingOKActivity done = Robolectric.setupActivity(BangdingOKActivity.class);
		// On the done screen this id names the close button; a click finishes the screen.
		done.findViewById(R.id.personcenter_phone_but).performClick();
		assertTrue(done.isFinishing());
	}

	@Test
	public void nicknameIsChanged() throws Exception {
		logInCustomer();
		NameXX name = Robolectric.setupActivity(NameXX.class);
		((EditText) name.findViewById(R.id.et_setname)).setText("小优优");
		name.findViewById(R.id.ok).performClick();
		waitForToast("修改成功");
		waitFor(name::isFinishing);
		assertEquals("小优优", backend.find("members", "member_id", "1").getString("nickname"));
		assertWorkersEnded(NameXX.class);
	}

	@Test
	public void anEmptyNicknameFails() throws Exception {
		logInCustomer();
		NameXX name = Robolectric.setupActivity(NameXX.class);
		// Clicking with the nickname box left empty must fail and keep the old nickname.
		name.findViewById(R.id.ok).performClick();
		waitForToast("修改失败");
		assertFalse(name.isFinishing());
		assertEquals("小优", backend.find("members", "member_id", "1").getString("nickname"));
		assertWorkersEnded(NameXX.class);
	}
}
