/*
 * A list that grows a header when pulled down at the top and a footer margin when pulled up at the
 * bottom, and on release calls the listener's onRefresh or onLoadMore. onTouchEvent tracks the
 * finger through mLastY, resizes the header through setHeaderVisibleHeight and the footer through
 * its bottom margin, and passes every event on to ListView. mPullRefreshing and mPullLoading block
 * repeat calls until the screen calls stopRefresh or stopLoadMore. addHeaderView must be set
 * before setAdapter, because the header and footer are attached there.
 */
package com.example.yoshop.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.yoshop.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 头部在 setAdapter 时加上（addHeaderView 为 false 时不加），所以有头部时列表位置要减一。
 */
public class XListView extends ListView {
	/** 拉动距离按此比例折算成头部/底部的高度变化 */
	private final static float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离（dp）松手即加载更多 */
	private final static int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * setHeaderState maps these states to the hint text and to whether the progress bar shows.
	 */
	private final static int HEADER_NORMAL = 0;
	private final static int HEADER_READY = 1;
	private final static int HEADER_REFRESHING = 2;

	/** setAdapter 时是否加上下拉刷新的头部 */
	public boolean addHeaderView = true;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no previous point; every event other than down and move resets it.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Header content height in pixels; pulling the header past it arms a refresh.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mHeaderAdded = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded = false;
	/**
	 * PULL_LOAD_MORE_DELTA converted to pixels; at density 3 it is 150.
	 */
	private int mPullLoadDelta;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		// The header starts at height 0, so it takes no space until pulled.
		mHeaderView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density);
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 头部和底部各只加一次，底部总在最后
		if (addHeaderView && !mHeaderAdded) {
			// false makes the header row non-selectable; the footer below is added the same way.
			addHeaderView(mHeaderView, null, false);
			mHeaderAdded = true;
		}
		if (!mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			// Tapping the footer also starts loading.
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
			mFooterView.setClickable(false);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running; the header then collapses to 0 because
		// mPullRefreshing is already false.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(HEADER_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public XListViewFooter getmFooterViewInstance() {
		return mFooterView;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins when the first row is visible and the header is already open
			// or the finger moves down, so once open, upward moves shrink it instead of scrolling;
			// 90 px down adds 50 px of height.
			if (mHeaderAdded && mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部往下拉：头部跟着变高
				setHeaderVisibleHeight((int) (getHeaderVisibleHeight() + deltaY / OFFSET_RADIO));
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部往上拉：底部留白跟着变大
				int margin = (int) (mFooterView.getBottomMargin() - deltaY / OFFSET_RADIO);
				// Moving up gives a negative deltaY, so the margin grows: 36 px up adds 20. At
				// density 2 the threshold is 100 px, so a margin of 120 shows the ready hint and
				// 80 the normal one.
				mFooterView.setState(margin > mPullLoadDelta ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
				mFooterView.setBottomMargin(margin);
			}
			break;
		default:
			mLastY = -1;
			// On up or cancel, a header taller than mHeaderHeight starts one refresh; while it
			// runs, further releases start nothing new.
			if (mHeaderAdded && mEnablePullRefresh && !mPullRefreshing
					&& getHeaderVisibleHeight() > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderState(HEADER_REFRESHING);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// Keeps the full header open during a refresh and collapses it otherwise.
			resetHeaderHeight();
			if (mEnablePullLoad && !mPullLoading && mFooterView.getBottomMargin() > mPullLoadDelta) {
				startLoadMore();
			}
			// The margin returns to 0 after every release, even when loading started.
			mFooterView.setBottomMargin(0);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative heights clamp to 0. The hint switches to ready above mHeaderHeight, for example
		// 70 against 60, but stays on loading while a refresh runs.
		height = Math.max(0, height);
		LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
		if (!mPullRefreshing) {
			setHeaderState(height > mHeaderHeight ? HEADER_READY : HEADER_NORMAL);
		}
	}

	/** 松手或刷新结束：刷新中留出整个头部，否则收起 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == HEADER_READY) {
			mHeaderHint.setText(R.string.xlistview_header_hint_ready);
		} else if (state == HEADER_REFRESHING) {
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/** 由使用列表的界面实现：下拉刷新时调 onRefresh，加载更多时调 onLoadMore */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
