/*
 * Hosts a three-page ViewPager of recommendation lists under a header line that shows today's
 * date. findView binds the views and builds the date text, registerListener links the radio
 * buttons and the pager in both directions, and startFragment builds the child pages and sets the
 * pager adapter. A tap on the no-network image calls startFragment again once a connection exists.
 * The pager, the radio buttons and that image sit in static fields, so they are reachable without
 * an instance and hold the views from the latest findView.
 */
package com.example.yoshop.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.yoshop.BaseFragment;
import com.example.yoshop.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class RecommendFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The order of this list fixes the page index used by onClick and onPageSelected:
	 * RecommendPurchaseFragment at 0, RecommendGroupFragment at 1, RecommendBoutiqueFragment at 2.
	 */
	private java.util.List<Fragment> fragments;
	private LinearLayout recommend_interface_title, recommend_interface_tie;
	private RadioGroup group;
	public static RadioButton rb1;
	public static RadioButton rb2;
	public static RadioButton rb3;
	private TextView currentTime;
	private String mDay, mWay, mYue;
	public static ViewPager mViewPager;
	public static ImageView no_wifiimaImageView;

	@Override
	protected int setFragmentView() {
		return R.layout.recommend_interface;
	}

	@Override
	protected void findView() {
		no_wifiimaImageView = (ImageView) mView.findViewById(R.id.new_nowifi_ima);
		// Acts as a retry: with a connection it rebuilds the pages through startFragment and hides
		// the image, and without one the image stays shown.
		no_wifiimaImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNet(mContext)) {
					startFragment();
					no_wifiimaImageView.setVisibility(View.GONE);
				} else {
					no_wifiimaImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		mViewPager = (ViewPager) mView
				.findViewById(R.id.fragment_recommend_viewpager);
		rb1 = (RadioButton) mView.findViewById(R.id.rb1);
		rb2 = (RadioButton) mView.findViewById(R.id.rb2);
		rb3 = (RadioButton) mView.findViewById(R.id.rb3);
		recommend_interface_title = (LinearLayout) mView
				.findViewById(R.id.recommend_interface_title);
		recommend_interface_tie = (LinearLayout) mView
				.findViewById(R.id.recommend_interface_tie);
		currentTime = (TextView) mView
				.findViewById(R.id.recommend_interface_tvCurrentTime);

		Calendar c = Calendar.getInstance();
		// The date is read in the fixed GMT+8 zone rather than the device zone, so near midnight
		// it can differ from the local date.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mDay = String.valueOf(c.get(Calendar.DATE));
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// Calendar months count from 0, so March gives 2 and is shown as 3.
		mYue = String.valueOf(c.get(Calendar.MONTH) + 1);

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each number is replaced by one
		// weekday character, so Monday (value 2) becomes 一.
		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}

		// This sets the first tab's label; onClick rewrites the whole text with the label of the
		// tab that was tapped.
		currentTime.setText(mYue + "月" + mDay + "日 " + "星期" + mWay + "  "
				+ "限时抢购");
	}

	@Override
	protected void registerListener() {
		// This uses mViewPager and the radio buttons, so findView must run before it.
		addListener();
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
	}

	@Override
	protected void startFragment() {
		fragments = new ArrayList<Fragment>();

		fragments.add(new RecommendPurchaseFragment());
		fragments.add(new RecommendGroupFragment());
		fragments.add(new RecommendBoutiqueFragment());

		// The child fragment manager is used because the pages are nested inside this fragment;
		// each call builds three new page fragments and a new adapter.
		mViewPager.setAdapter(new SpotFragmentAdapter(getChildFragmentManager(),
				fragments));
	}

	/**
	 * Serves pages by position from the given list, and the page count is the list size.
	 */
	class SpotFragmentAdapter extends FragmentPagerAdapter {
		List<Fragment> fragments;

		public SpotFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		public SpotFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			// The list is kept by reference, not copied.
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	@Override
	public void onClick(View v) {
		// Each button moves the pager to its page and resets the header to the date plus that
		// tab's label; if the page changes, the pager also calls onPageSelected.
		switch (v.getId()) {
		case R.id.rb1:
			mViewPager.setCurrentItem(0);
			currentTime.setText(mYue + "月" + mDay + "日 " + "星期" + mWay + "  "
					+ "限时抢购");
			break;
		case R.id.rb2:
			mViewPager.setCurrentItem(1);
			currentTime.setText(mYue + "月" + mDay + "日 " + "星期" + mWay + "  "
					+ "团购");
			break;
		case R.id.rb3:
			mViewPager.setCurrentItem(2);
			currentTime.setText(mYue + "月" + mDay + "日 " + "星期" + mWay + "  "
					+ "推荐商品");
			break;
		default:
			break;
		}
	}

	private void addListener() {
		// Keeps the radio buttons in step with swipes but leaves currentTime alone, so after a
		// swipe the header label stays that of the last tapped tab.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					rb1.setChecked(true);
					// Only page 0 makes the title and tie layouts visible; no case here hides
					// them.
					recommend_interface_tie.setVisibility(View.VISIBLE);
					recommend_interface_title.setVisibility(View.VISIBLE);
					break;
				case 1:
					rb2.setChecked(true);
					break;
				case 2:
					rb3.setChecked(true);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
