/*
 * Serves prebuilt grid page views from the list it was given, which it keeps by reference.
 * instantiateItem adds the page view and returns that same view as the key, so isViewFromObject is
 * an identity check. Changes to the list need notifyDataSetChanged.
 */
package com.pelvevik.plugin;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the plugin grid, one view each.
 */
final class PlugViewPageAdapter extends PagerAdapter {
	private final List pages;

	PlugViewPageAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
