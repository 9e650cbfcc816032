/*
 * Pager adapter that serves fragments from a list given at construction; with the one-argument
 * constructor the list stays null, so the pager has zero pages and getItem returns null.
 */
package com.example.yoshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class RegisterChangeAdapter extends FragmentPagerAdapter {
	//内部需要一个fragment集合
	private List<Fragment> list_register;
	public RegisterChangeAdapter(FragmentManager fm,List<Fragment> list) {
		super(fm);
		this.list_register=list;
	}
	public RegisterChangeAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return list_register==null?null:list_register.get(position);
	}

	@Override
	public int getCount() {
		return list_register==null?0:list_register.size();
	}

}
