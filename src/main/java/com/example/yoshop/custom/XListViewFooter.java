/*
 * The footer row for XListView. It inflates its layout into itself and keeps the content view,
 * progress bar and hint, exposing state, hint text, bottom margin and visibility to the list. The
 * list reads and writes the content's bottom margin while the user pulls, so that margin is the
 * visible pull distance.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yoshop.R;

/**
 * XListView 底部的“加载更多”：普通、松开加载、正在加载三种状态，上拉时底边距随手指变大。
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View mContentView;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	public XListViewFooter(Context context) {
		this(context, null);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this);
		mContentView = findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		// The progress bar shows only while loading; any state other than ready or loading,
		// unknown values included, shows the normal hint.
		mProgressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		if (state == STATE_READY) {
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mHintView.setText(R.string.xlistview_footer_hint_loading);
		} else {
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** 换掉提示文字，如“正在加载”“已经加载全部”。 */
	public void setMhintViewText(String text) {
		mHintView.setText(text);
	}

	public void setBottomMargin(int height) {
		// The cast needs the content view's parent to be a LinearLayout; negative heights become
		// 0.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = Math.max(0, height);
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		// Hides only the content; the footer row stays in the list and its margin can still be
		// set.
		mContentView.setVisibility(View.GONE);
	}

	public void show() {
		mContentView.setVisibility(View.VISIBLE);
	}
}
