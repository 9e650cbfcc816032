/*
 * A screen that only inflates item_twothree_listview; its hooks do nothing, and every click falls
 * through to a default case that does nothing.
 */
package com.example.yoshop.activity;

import android.view.View;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

public class SongHuoActivity extends BaseActivity
{

	@Override
	protected int setContentView() {
		
		return R.layout.item_twothree_listview;
		
	}

	@Override
	protected void findView()
	{
		

	}

	@Override
	protected void registerListener()
	{
		

	}

	@Override
	protected void BaseOnClick(View view)
	{
		switch (view.getId()) {
		default:
			break;
		}

	}

	@Override
	protected void startActivity()
	{
		
	}

	
}
