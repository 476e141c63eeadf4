package com.pelvevik.widget;

public interface OnFooterRefreshListener {
	public void onFooterRefresh();
}
