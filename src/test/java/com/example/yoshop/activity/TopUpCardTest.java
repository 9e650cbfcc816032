/*
 * Uses a top-up card from the balance screen and checks the result screen, the member's card
 * balance and the card's owner in the test backend. `useCard` walks the same path a user takes:
 * open the balance screen, tap the card entry, type the number, confirm. A second use of the same
 * card must be refused and leave the balance unchanged. Each test logs the customer in first.
 */
package com.example.yoshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.yoshop.R;

import org.junit.Before;
import org.junit.Test;

public class TopUpCardTest extends OrderTestBase {

	@Before
	public void logIn() {
		logInCustomer();
	}

	/** Opens the card screen from the balance screen's entry and uses the card. */
	private PcCardRechargeActivity useCard(String number) {
		UiYuEActivity balance = open(UiYuEActivity.class, new Intent());
		balance.findViewById(R.id.card_chongzhi_tv).performClick();
		// The card screen is opened from the intent the balance screen actually started, so its
		// extras are the real ones.
		PcCardRechargeActivity card = open(PcCardRechargeActivity.class, waitForStarted(PcCardRechargeActivity.class));
		((EditText) card.findViewById(R.id.pc_recharge_et)).setText(number);
		card.findViewById(R.id.pc_btn_confirm).performClick();
		return card;
	}

	@Test
	public void cardValueIsAddedOnceAndTheResultShown() throws Exception {
		PcCardRechargeActivity card = useCard("YO20250001");
		Intent shown = waitForStarted(PcCardRechargeResultActivity.class);
		// On success, the card screen finishes itself after starting the result screen.
		assertTrue(card.isFinishing());
		PcCardRechargeResultActivity result = open(PcCardRechargeResultActivity.class, shown);
		assertEquals("充值成功，充值卡余额增加50.00元，现为50.00元", text(result, R.id.pc_card_result_content));
		assertEquals("50.00", backend.find("members", "member_id", "1").getString("rc_balance"));
		// The card row records the member who used it, which is what makes a second use fail.
		assertEquals("1", backend.find("cards", "card_sn", "YO20250001").getString("member_id"));
		result.findViewById(R.id.pc_card_result_next).performClick();
		waitForStarted(PersonCenterChongzhi.class);

		// The same number again: the backend refuses it, and the balance stays at 50.00.
		useCard("YO20250001");
		waitForToast("该充值卡已被使用");
		assertEquals("50.00", backend.find("members", "member_id", "1").getString("rc_balance"));
		// The card screen's background requests must all have finished by the end of the test.
		assertWorkersEnded(PcCardRechargeActivity.class);
	}

	@Test
	public void unknownCardShowsTheBackendsError() throws Exception {
		useCard("YO2025999");
		// The toast text comes from the backend's answer for an unknown number.
		waitForToast("充值卡号不存在");
	}

	@Test
	public void pointCardScreenOpensAndGoesBackToTopUp() {
		PcPcRechargeActivity screen = open(PcPcRechargeActivity.class, new Intent());
		screen.findViewById(R.id.personcenter_pc_back).performClick();
		waitForStarted(PersonCenterChongzhi.class);
		assertTrue(screen.isFinishing());
	}
}
