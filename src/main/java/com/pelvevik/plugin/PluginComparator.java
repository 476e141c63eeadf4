package com.pelvevik.plugin;

import java.util.Comparator;

/**
 * Orders the grid by each page's order; pages of equal order keep a stable order by title.
 */
final class PluginComparator implements Comparator {
	final PluginManager manager;

	PluginComparator(PluginManager manager) {
		this.manager = manager;
	}

	@Override
	public final int compare(Object first, Object second) {
		PluginItem a = (PluginItem) first;
		PluginItem b = (PluginItem) second;
		if (a.order != b.order) {
			return a.order < b.order ? -1 : 1;
		}
		return a.getTitle().compareTo(b.getTitle());
	}
}
