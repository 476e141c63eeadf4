/*
 * Backs the installed-plugin list with the static PlugPanelActivity.pluginList, which
 * BundleChangeListener rebuilds and PluginInstallCallback appends to. Each row shows the bundle's
 * icon, a title and description split from its name, and its version. Each bind gives the row new
 * start and uninstall listeners tied to its bundle.
 */
package com.pelvevik.hl.plug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.hl.R;

import org.osgi.framework.Bundle;

final class PluginListAdapter extends BaseAdapter {
	final PlugPanelActivity activity;
	LayoutInflater inflater = null;

	public PluginListAdapter(PlugPanelActivity parent, Context context) {
		this.activity = parent;
		this.inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return PlugPanelActivity.pluginList.size();
	}

	public final Object getItem(int position) {
		return PlugPanelActivity.pluginList.get(position);
	}

	/**
	 * The position is the id, so ids shift whenever the list is rebuilt.
	 */
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup viewGroup) {
		Bundle bundle = (Bundle) PlugPanelActivity.pluginList
				.get(position);
		PluginViewHolder holder;
		// A row is inflated only when no recycled view is given; its widgets are then cached in a
		// PluginViewHolder set as the view tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.plugin_item, null);
			holder = new PluginViewHolder(this);
			holder.logoView = ((ImageView) convertView
					.findViewById(R.id.item_ivLogo));
			holder.subTitleView = ((TextView) convertView
					.findViewById(R.id.item_tvSubTitle));
			holder.descView = ((TextView) convertView
					.findViewById(R.id.item_tvDesc));
			holder.startButton = ((Button) convertView
					.findViewById(R.id.BtStart));
			holder.deleteButton = ((Button) convertView
					.findViewById(R.id.BtDel));
			convertView.setTag(holder);
		} else {
			holder = (PluginViewHolder) convertView.getTag();
		}
		// With no icon, a recycled row keeps the image it showed before.
		if (bundle.getBundle_icon() != null) {
			holder.logoView.setImageBitmap(bundle
					.getBundle_icon());
		}
		// bundle names may carry "title;description"
		String name = bundle.getName();
		String desc = "描述";
		String[] parts = name.split(";");
		// For "Foo;Bar" the title is Foo and the description Bar; a name without ';' keeps the
		// default description.
		if (parts.length >= 2) {
			name = parts[0];
			desc = parts[1];
		}
		holder.subTitleView.setText(name);
		holder.descView.setText(desc + "\r\n当前版本:"
				+ bundle.getVersion());
		// Listeners are replaced on each bind so a recycled row never acts on its earlier bundle.
		holder.startButton.setOnClickListener(new BundleStartClickListener(this,
				bundle));
		holder.deleteButton
				.setOnClickListener(new BundleUninstallClickListener(this, bundle));
		return convertView;
	}
}
