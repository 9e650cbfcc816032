package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.yoshop.R;
import com.example.yoshop.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BalanceTest extends OrderTestBase {

	@Before
	public void logIn() {
		logInCustomer();
	}

	/**
	 * Puts the WeChat switches back to not installed and cancelled (-2) after each test, so one
	 * test's setting never leaks into the next.
	 */
	@After
	public void weChatAbsent() {
		WXAPIFactory.setTestWXAppInstalled(false);
		WXAPIFactory.setTestPayErrCode(-2);
	}

	/**
	 * Opens the top-up screen with the amount typed in; callers still choose the payment way and
	 * press the button.
	 */
	private PersonCenterChongzhi topUp(String amount) {
		PersonCenterChongzhi screen = open(PersonCenterChongzhi.class, new Intent());
		((EditText) screen.findViewById(R.id.top_up_amount_et)).setText(amount);
		return screen;
	}

	@Test
	public void balanceIsShownAndLeadsToTopUpAndItsHelp() throws Exception {
		// Sets only the top-up part of the balance; the available figure shows ¥100.00, matching
		// the seeded predepoit the other tests read, so the two numbers differ.
		backend.find("members", "member_id", "1").put("rc_balance", "20.00");
		UiYuEActivity balance = open(UiYuEActivity.class, new Intent());
		waitFor(() -> text(balance, R.id.account_available_num).equals("¥100.00"));
		assertEquals("¥20.00", text(balance, R.id.account_chongzhi_num));
		balance.findViewById(R.id.chongzhi_tv).performClick();
		waitForStarted(PersonCenterChongzhi.class);
		balance.findViewById(R.id.account_help_btn).performClick();
		waitForStarted(BalanceIntroductActivity.class);
	}

	@Test
	public void alipayTopUpAnsweredUnpaidLeavesTheBalance() throws Exception {
		PersonCenterChongzhi screen = topUp("8.8");
		screen.findViewById(R.id.alipay_rv).performClick();
		screen.findViewById(R.id.image_but).performClick();
		waitForToast("支付失败");
		JSONObject record = backend.table("predeposit").getJSONObject(0);
		// The typed 8.8 is stored with two decimals, and state "0" marks the record unpaid.
		assertEquals("8.80", record.getString("pdr_amount"));
		assertEquals("支付宝", record.getString("pdr_payment_code"));
		assertEquals("0", record.getString("pdr_payment_state"));
		assertEquals("100.00", backend.find("members", "member_id", "1").getString("predepoit"));
		// Even a failed Alipay payment closes the screen a second later.
		later(1000);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void weChatTopUpWithoutWeChatStaysOnTheScreen() throws Exception {
		PersonCenterChongzhi screen = topUp("5");
		screen.findViewById(R.id.wechat_rv).performClick();
		screen.findViewById(R.id.image_but).performClick();
		// The unpaid record is still written when WeChat is missing, and the screen then stays
		// open.
		waitFor(() -> count("predeposit") == 1);
		later(1000);
		assertFalse(screen.isFinishing());
		assertEquals("100.00", backend.find("members", "member_id", "1").getString("predepoit"));
	}

	@Test
	public void weChatTopUpCancelledInWeChatLeavesTheBalance() throws Exception {
		// With WeChat reported installed, the payment request goes out and WeChat's result screen
		// is started.
		WXAPIFactory.setTestWXAppInstalled(true);
		PersonCenterChongzhi screen = topUp("5");
		screen.findViewById(R.id.wechat_rv).performClick();
		screen.findViewById(R.id.image_but).performClick();
		// WeChat reports the cancelled payment (errCode -2) to its result screen, which tells the top-up screen
		open(WXPayEntryActivity.class, waitForStarted(WXPayEntryActivity.class));
		later(1000);
		assertFalse(screen.isFinishing());
		assertEquals("0", backend.table("predeposit").getJSONObject(0).getString("pdr_payment_state"));
		assertEquals("100.00", backend.find("members", "member_id", "1").getString("predepoit"));

		// The same screen now gets errCode 0: success closes the top-up screen, where the earlier
		// -2 left it open.
		WXAPIFactory.setTestPayErrCode(0);
		screen.findViewById(R.id.image_but).performClick();
		open(WXPayEntryActivity.class, waitForStarted(WXPayEntryActivity.class));
		later(1000);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void amountKeepsToItsRules() {
		// 05 loses its leading zero, an amount starting with a dot is cleared, and 12.345 is cut
		// to two decimals by dropping the trailing 5.
		PersonCenterChongzhi screen = topUp("05");
		EditText amount = screen.findViewById(R.id.top_up_amount_et);
		assertEquals("5", amount.getText().toString());
		amount.setText(".5");
		assertEquals("", amount.getText().toString());
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
	}

	@Test
	public void topUpNeedsAnAmountAndAWay() throws Exception {
		// Checks run in this order: whether there is an amount, then whether it is at least 0.01,
		// then whether a payment way is chosen; each failure shows its toast and stores nothing.
		PersonCenterChongzhi screen = topUp("");
		screen.findViewById(R.id.image_but).performClick();
		assertEquals("未写入充值金额", lastToast());
		((EditText) screen.findViewById(R.id.top_up_amount_et)).setText("0.00");
		screen.findViewById(R.id.image_but).performClick();
		assertEquals("金额需大于等于0.01元", lastToast());
		((EditText) screen.findViewById(R.id.top_up_amount_et)).setText("10");
		screen.findViewById(R.id.image_but).performClick();
		assertEquals("还未选择充值方式", lastToast());
		assertEquals(0, backend.table("predeposit").length());
	}
}
