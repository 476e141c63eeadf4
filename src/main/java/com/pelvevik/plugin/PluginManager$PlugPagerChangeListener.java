package com.pelvevik.plugin;

import android.support.v4.view.ViewPager;

public class PluginManager$PlugPagerChangeListener implements ViewPager.OnPageChangeListener
{
	final PluginManager manager;
	
	public PluginManager$PlugPagerChangeListener( PluginManager manager )
	{
		this.manager = manager;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0)
	{
		// Must match the page count formula in layoutPages, or the dots and the pages disagree.
		int mNum =  (manager.sortedItems.size()-1) / 9 + 1;
		manager.showPageIndicator(arg0, mNum);
	}
}
