/*
 * Shows the recharge message passed in the "msg" extra and offers two exits: back reopens a fresh
 * card-recharge screen, and next opens PersonCenterChongzhi. Both finish this screen so it is not
 * left on the back stack.
 */
package com.example.yoshop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

public class PcCardRechargeResultActivity extends BaseActivity {
	private ImageView image_back;
	private TextView tv_content;
	private Button btn_next;

	@Override
	protected int setContentView() {
		return R.layout.pc_recharge_card_result;
	}

	@Override
	protected void findView() {
		// The extra is read here because the text view is filled right after lookup; a missing
		// extra yields null.
		Intent intent=getIntent();
		String msg=intent.getStringExtra("msg");
		image_back = (ImageView) findViewById(R.id.pc_card_result_back);
		tv_content = (TextView) findViewById(R.id.pc_card_result_content);
		tv_content.setText(msg);
		btn_next = (Button) findViewById(R.id.pc_card_result_next);
	}

	@Override
	protected void registerListener() {
		image_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);

	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.pc_card_result_back:
			// A new instance is started rather than going back, because the card screen finished
			// itself before this one opened.
			Intent intent_back = new Intent(PcCardRechargeResultActivity.this,
					PcCardRechargeActivity.class);
			startActivity(intent_back);
			finish();
			break;
		case R.id.pc_card_result_next:
			Intent intent_next = new Intent(PcCardRechargeResultActivity.this,
					PersonCenterChongzhi.class);
			startActivity(intent_next);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void startActivity() {

	}

}
