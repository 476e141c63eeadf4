package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Holds one list. Pulling down while the list shows its first row asks the header listener to
 * reload; pulling up while it shows its last row asks the footer listener for the next page. No
 * new pull starts until the running one is marked complete.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DISTANCE = 60;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean refreshing = false;
	private float downY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downY = e.getRawY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = e.getRawY() - downY;
			return !refreshing && ((dy > PULL_DISTANCE && atTop()) || (-dy > PULL_DISTANCE && atBottom()));
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_UP && !refreshing) {
			float dy = e.getRawY() - downY;
			if (dy > PULL_DISTANCE && headerListener != null) {
				refreshing = true;
				headerListener.onHeaderRefresh();
			} else if (-dy > PULL_DISTANCE && footerListener != null) {
				refreshing = true;
				footerListener.onFooterRefresh();
			}
		}
		return true;
	}

	private boolean atTop() {
		View child = getChildAt(0);
		if (child instanceof AdapterView) {
			AdapterView list = (AdapterView) child;
			return list.getCount() == 0 || list.getFirstVisiblePosition() == 0;
		}
		return true;
	}

	private boolean atBottom() {
		View child = getChildAt(0);
		if (child instanceof AdapterView) {
			AdapterView list = (AdapterView) child;
			return list.getCount() == 0 || list.getLastVisiblePosition() == list.getCount() - 1;
		}
		return true;
	}
}
