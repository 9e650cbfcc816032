/*
 * Point-card recharge screen whose only working action is back. Only the back image and the text
 * field get the click listener, and back starts PersonCenterChongzhi anew before finishing this
 * screen.
 */
package com.example.yoshop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

// 点卡充值
public class PcPcRechargeActivity extends BaseActivity {
	// 个人中心点卡--返回键
	private ImageView image_back;
	// 编辑账号
	private EditText et_charge;
	// 确认充值
	private Button btn_confirm;

	@Override
	protected int setContentView() {
		return R.layout.pc_recharge_pc;
	}

	@Override
	protected void findView() {
		image_back = (ImageView) findViewById(R.id.personcenter_pc_back);
		et_charge = (EditText) findViewById(R.id.pc_recharg_pc_et);
		btn_confirm = (Button) findViewById(R.id.pc_btn_pc_confirm);
	}

	@Override
	protected void registerListener() {
		image_back.setOnClickListener(this);
		// Clicks on the field reach BaseOnClick but fall to the default case.
		et_charge.setOnClickListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		// Starts the recharge screen explicitly instead of relying on the back stack, then
		// finishes itself.
		case R.id.personcenter_pc_back:
			Intent intent_pc = new Intent(PcPcRechargeActivity.this,
					PersonCenterChongzhi.class);
			startActivity(intent_pc);
			PcPcRechargeActivity.this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void startActivity() {

	}
}
