package com.example.yoshop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

/**
 * 引导页：首次启动时由 FristPageActivity 打开，翻过几页后进入主界面，并记下 my_pref/guide_activity = "false"，以后不再显示。
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private ViewPager guide_pager;
	private Button guide_start;
	private String[] pages;

	@Override
	protected int setContentView() {
		return R.layout.activity_guide;
	}

	@Override
	protected void findView() {
		guide_pager = (ViewPager) findViewById(R.id.guide_pager);
		guide_start = (Button) findViewById(R.id.guide_start);
	}

	@Override
	protected void registerListener() {
		guide_start.setOnClickListener(this);
		guide_pager.setOnPageChangeListener(this);
	}

	@Override
	protected void BaseOnClick(View v) {
		if (v.getId() == R.id.guide_start) {
			SharedPreferences.Editor editor = getSharedPreferences("my_pref", MODE_PRIVATE).edit();
			editor.putString("guide_activity", "false");
			editor.commit();
			startActivity(new Intent(this, AssortMentActivity.class));
			finish();
		}
	}

	@Override
	protected void startActivity() {
		pages = getResources().getStringArray(R.array.guide_pages);
		guide_pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(GuideActivity.this);
				page.setGravity(Gravity.CENTER);
				page.setTextSize(22);
				page.setText(pages[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	// 最后一页才显示进入按钮
	@Override
	public void onPageSelected(int position) {
		guide_start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
