/*
 * Snaps a horizontal scroll view to whole pages. onSizeChanged sizes each child of the single
 * content row to the view's width, and fling is disabled. On release the view scrolls to the
 * nearest page and reports it to the handler when it differs from the last one. page starts at 1,
 * so settling on the first page at the start is not reported.
 */
package com.cydaza.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view whose content row holds pages as wide as the view; a drag settles on
 * the nearest page.
 */
public class PagingHorizontalScrollView extends HorizontalScrollView {
	private PagingHorizontalScrollViewHandler handler;
	private int page = 1;

	public PagingHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(PagingHorizontalScrollViewHandler handler) {
		this.handler = handler;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		final ViewGroup row = (ViewGroup) getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			row.getChildAt(i).getLayoutParams().width = w;
		}
		// The new widths apply only once the row lays out again, so that layout is requested after
		// the current pass.
		post(new Runnable() {
			public void run() {
				row.requestLayout();
			}
		});
	}

	@Override
	public void fling(int velocityX) {
		// pages settle on release instead
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
			// Example: width 400 and scrollX 650 give round(1.625) = 2, plus 1 is page 3, so the
			// view scrolls to 800.
			int p = Math.round((float) getScrollX() / getWidth()) + 1;
			smoothScrollTo((p - 1) * getWidth(), 0);
			// A drag that settles back on the same page is not reported again.
			if (p != page) {
				page = p;
				if (handler != null) handler.onPageChange(p);
			}
		}
		return handled;
	}
}
