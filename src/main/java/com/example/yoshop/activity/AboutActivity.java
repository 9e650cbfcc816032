package com.example.yoshop.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

/** 关于: the app's name and version. */
public class AboutActivity extends BaseActivity {

	@Override
	protected int setContentView() {
		return R.layout.about;
	}

	@Override
	protected void findView() {
		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.imageView_return).setOnClickListener(this);
	}

	@Override
	protected void startActivity() {
	}

	@Override
	protected void BaseOnClick(View v) {
		finish();
	}
}
