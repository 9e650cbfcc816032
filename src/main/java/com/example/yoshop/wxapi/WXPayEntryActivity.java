package com.example.yoshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.yoshop.contacts.Contacts;

/** 微信支付结果页: WeChat reports the payment's errCode here; it is broadcast as "wxpay.result" to the paying screen */
public class WXPayEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent(Contacts.WXPAYRESULT);
		// Without an errCode extra, -1 is sent, which the paying screen sees as neither success
		// (0) nor cancel (-2).
		result.putExtra("errCode", getIntent().getIntExtra("errCode", -1));
		sendBroadcast(result);
		// Finishes at once, so this screen never stays in front.
		finish();
	}
}
