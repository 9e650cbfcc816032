/*
 * Displays the balance introduction layout and closes when its back image is tapped; the image
 * gets the activity as click listener, and BaseOnClick finishes on that id.
 */
package com.example.yoshop.activity;

import android.view.View;
import android.widget.ImageView;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

public class BalanceIntroductActivity extends BaseActivity {
	@Override
	protected int setContentView() {
		return R.layout.activity_balance_introduct;
	}

	private ImageView personcenter_dingdandetail_back;
	@Override
	protected void findView() {
		personcenter_dingdandetail_back =(ImageView)findViewById(R.id.personcenter_dingdandetail_back);

	}

	@Override
	protected void registerListener() {
		personcenter_dingdandetail_back.setOnClickListener(this);

	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
			case R.id.personcenter_dingdandetail_back:
				finish();
				break;
			default:
				break;
		}

	}

	/**
	 * Nothing is loaded; the screen is fully described by its layout.
	 */
	@Override
	protected void startActivity() {

	}


}
