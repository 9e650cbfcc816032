/*
 * Draws items from a WheelAdapter around a centre row and turns touch into item changes. The
 * GestureDetector feeds drags straight to doScroll and hands flings to the Scroller. The flingStep
 * runnable then replays the Scroller's position on the main-thread handler every 16 ms. doScroll
 * is the single place that moves scrollingOffset and currentItem, so drags and flings share the
 * same clamping and listener calls. justify clears the offset when a drag or a fling ends.
 */
package com.example.yoshop.util.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖排显示若干项，中间一项为当前项；上下拖动或快速滑动换项，
 * 当前项一变（拖动途中也是）就通知 OnWheelChangedListener。
 */
public class WheelView extends View {
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * The row height is fixed from the text size at construction. For example, 18sp at density 2
	 * gives 36px text and a 79px row (36 × 2.2).
	 */
	private final int itemHeight;
	/** 各项离静止位置向下移动的像素，拖动中保持在半项之内 */
	private int scrollingOffset = 0;
	private final Paint itemPaint;
	private final Paint currentPaint;
	private final Paint linePaint;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The last Scroller y seen by flingStep; the difference to the next y is the step passed to
	 * doScroll.
	 */
	private int lastFlingY;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		itemHeight = (int) (textSize * 2.2f);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(0xFF999999);
		// A copy of itemPaint, so the centre row shares its size and alignment and differs only in
		// colour and bold text.
		currentPaint = new Paint(itemPaint);
		currentPaint.setColor(0xFF333333);
		currentPaint.setFakeBoldText(true);
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(2);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling and its pending frames, so the finger takes
				// over at once.
				scroller.forceFinished(true);
				handler.removeCallbacks(flingStep);
				if (getParent() != null) {
					// Keeps a parent such as a ScrollView from taking over the vertical drag.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// onDown must return true, or the detector will not report the later scroll and
				// fling events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old y minus the new y, so it is negated: dragging down moves
				// the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The range is the whole list height in both directions; 10 items of 79px allow
				// ±790px. doScroll clamps sooner, at the first or last item.
				int range = itemHeight * adapter.getItemsCount();
				lastFlingY = 0;
				// Starting at 0 makes getCurrY the distance travelled since the fling began.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
				handler.post(flingStep);
				return true;
			}
		});
	}

	/** 快速滑动后逐帧滚动，停下时对齐到一项 */
	private final Runnable flingStep = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			// Only the change since the last frame is applied, because doScroll adds to the offset
			// rather than setting it.
			int delta = y - lastFlingY;
			lastFlingY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				// This runs when the fling ends, including when doScroll forced it to finish at an
				// end; the offset then returns to the centre.
				justify();
			} else {
				handler.postDelayed(this, 16);
			}
		}
	};

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据比原来的少时，当前项落到最后一项
		if (currentItem >= adapter.getItemsCount()) {
			// An empty adapter gives index 0.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Calls that are out of range or made before an adapter is set are ignored, and the
		// current item stays as it was.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// The offset is cleared even when the index does not change, so this also snaps a
		// half-dragged wheel back to the centre.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	public String getTextItem(int index) {
		// There is no range check: an index outside the adapter goes straight to getItem.
		return adapter == null ? null : adapter.getItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * Besides setCurrentItem, this is called from doScroll during drags and flings, so listeners
	 * run many times while moving and should be quick.
	 */
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/** 各项向下移动 delta 像素，越过半项就换当前项；到头就停住 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		// Rounding picks the nearest row. With 79px rows, an offset of 40 gives a shift of 1, so
		// the row above becomes current; an offset of 39 gives 0.
		int shift = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - shift;
		if (pos < 0 || pos >= count) {
			// Past either end, the wheel clamps to the first or last item, drops the offset and
			// ends any running fling.
			pos = pos < 0 ? 0 : count - 1;
			scrollingOffset = 0;
			scroller.forceFinished(true);
		} else {
			// The whole rows just used are removed, so the offset stays within half a row.
			scrollingOffset -= shift * itemHeight;
		}
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/** 对齐：当前项回到正中 */
	private void justify() {
		scrollingOffset = 0;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// When the detector handles the release itself, as with a fling, flingStep does the
		// aligning. Otherwise a released drag snaps to the centre, but only if no fling is
		// running.
		if (!gestureDetector.onTouchEvent(event)
				&& (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
				&& scroller.isFinished()) {
			justify();
		}
		// Touch is always consumed, even without an adapter, so events never pass to views
		// underneath.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : Math.max(0, adapter.getMaximumLength());
		// The width allows one text size per character of the longest item, with a minimum of
		// four. For example, 6 characters at 36px give 216px plus padding.
		int width = (int) (Math.max(maxLength, 4) * itemPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		// With 5 visible rows of 79px, the height is 395px plus padding.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		float x = getWidth() / 2f;
		// The two lines frame the centre row and are one row height apart.
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		// Half the visible rows plus one are drawn on each side, so rows sliding in during a drag
		// are already drawn; 5 visible rows give i from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			// Subtracting half of descent plus ascent centres the text vertically on its row, and
			// scrollingOffset moves every row together.
			float y = centerY + i * itemHeight + scrollingOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, x, y, paint);
		}
	}
}
