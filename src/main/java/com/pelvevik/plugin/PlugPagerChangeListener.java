/*
 * Redraws the page dots each time the plugin pager selects a page.
 */
package com.pelvevik.plugin;

import android.support.v4.view.ViewPager;

public class PlugPagerChangeListener implements ViewPager.OnPageChangeListener
{
	final PluginManager manager;
	
	public PlugPagerChangeListener( PluginManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int position)
	{
		// This is ceiling division by nine items per page. 10 items give (10-1)/9+1 = 2 pages, and
		// 0 items still give 1 page.
		int pageCount = (manager.sortedItems.size()-1) / 9 + 1;
		manager.showPageIndicator(position, pageCount);
	}
}
