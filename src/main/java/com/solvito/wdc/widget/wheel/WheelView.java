/*
 * The adapter supplies the texts and their count, and currentItem is the only position state.
 * setCurrentItem fits any index into range and notifies the changing listeners. onDraw paints five
 * rows centred on currentItem, and onTouchEvent turns the drag distance into whole-item steps
 * counted from the item held at ACTION_DOWN, reporting start and finish to the scrolling
 * listeners. There is no animation or fling: the wheel jumps from item to item as the finger
 * moves.
 */
package com.solvito.wdc.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items, configured in code. The current item sits in the middle; a
 * vertical drag turns the wheel by whole items.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint bandPaint = new Paint();
	private int itemHeight;

	private float downY;
	private int downItem;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(itemsPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		bandPaint.setColor(0x3300A0E0);
		// Each row is twice the text size tall; onMeasure asks for five rows.
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-applying the index fits it into the new adapter's range; with an empty adapter it
		// returns early and the old index stays.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes wrap round on a cyclic wheel and are clamped otherwise. */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// With 5 items, -1 becomes ((-1 % 5) + 5) % 5 = 4 and 7 becomes 2; a non-cyclic wheel
			// clamps 7 to 4 and -1 to 0.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		// Listeners hear only real changes, with the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		// The width sample is maxLength zeros, or "0000" when there is no adapter or it reports no
		// length (-1); the text with the label is widened by half.
		String sample = maxLength > 0 ? new String(new char[maxLength]).replace('\0', '0') : "0000";
		int width = (int) (itemsPaint.measureText(sample + (label == null ? "" : label)) * 1.5f)
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		// resolveSize lets an exact or at-most size from the parent limit the wanted size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// Highlight band behind the current item
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		// ascent is negative, so this offset puts the middle of the text on the row's centre line.
		float baseline = -(itemsPaint.ascent() + itemsPaint.descent()) / 2f;
		// With five visible items, i runs from -2 to 2 and row i sits i item heights from the
		// centre.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text != null) {
				canvas.drawText(text, centerX, centerY + i * itemHeight + baseline, i == 0 ? valuePaint : itemsPaint);
			}
		}
		if (label != null && label.length() > 0) {
			// The label sits at the right edge, on the centre row, in the bold value paint.
			canvas.drawText(label, getWidth() - getPaddingRight() - valuePaint.measureText(label) / 2f, centerY + baseline,
					valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings the following items to the middle
			setCurrentItem(downItem + (int) ((downY - event.getY()) / itemHeight));
			break;
		case MotionEvent.ACTION_UP:
			// The final position is set, then the case falls into the cancel branch so the finish
			// is reported on both up and cancel.
			setCurrentItem(downItem + (int) ((downY - event.getY()) / itemHeight));
			// fall through
		case MotionEvent.ACTION_CANCEL:
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			break;
		}
		// Consuming the event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}
}
