package com.pelvevik.widget;

public interface OnHeaderRefreshListener {
	public void onHeaderRefresh();
}
