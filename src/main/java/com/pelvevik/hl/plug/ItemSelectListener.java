/*
 * Toggles the selected flag of a tapped plugin and refreshes the list. PlugListAdapter shows a
 * row's description only while that flag is set, so each tap expands or collapses the row.
 */
package com.pelvevik.hl.plug;

import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.utils.AppInfo;

final class ItemSelectListener implements
		android.widget.AdapterView.OnItemClickListener {
	final com.pelvevik.hl.plug.AssistantFragment fragment;

	ItemSelectListener(com.pelvevik.hl.plug.AssistantFragment assistantfragment) {
		super();
		fragment = assistantfragment;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		((AppInfo) fragment.pluginList.get(paramInt)).selected = !((AppInfo) fragment.pluginList
				.get(paramInt)).selected;
		fragment.adapter.notifyDataSetChanged();
	}
}
