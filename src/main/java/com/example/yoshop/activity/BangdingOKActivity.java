/*
 * Shows the uibangdingok layout with one button that closes the screen; the listener is attached
 * in findView, so registerListener and BaseOnClick stay empty.
 */
package com.example.yoshop.activity;

import android.view.View;
import android.widget.Button;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

public class BangdingOKActivity extends BaseActivity {
	@Override
	protected int setContentView() {
		return R.layout.uibangdingok;
	}

	@Override
	protected void findView() {


		Button personcenter_phone_but = (Button) findViewById(R.id.personcenter_phone_but);
		// An anonymous listener is used, so this click never goes through BaseOnClick.
		personcenter_phone_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void registerListener() {

	}

	@Override
	protected void BaseOnClick(View v) {

	}

	@Override
	protected void startActivity() {

	}
}
