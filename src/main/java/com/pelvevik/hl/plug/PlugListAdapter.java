/*
 * Backs the plugin list view with the fragment's pluginList. getView reuses a row's
 * ItemViewHolder, fills text and icon from the AppInfo, and reads size, progress, speed and status
 * for the row's download URL from DownloadManager. AssistantFragment.updateButtons then sets the
 * action button from the status and the update flag. Each call attaches new checkbox and button
 * listeners bound to this row's position and data, so a recycled row does not keep an earlier
 * row's handlers.
 */
package com.pelvevik.hl.plug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.GameDataSave;

public final class PlugListAdapter extends BaseAdapter {
	final AssistantFragment fragment;

	public PlugListAdapter(AssistantFragment paramAssistantFragment) {
		super();
		this.fragment = paramAssistantFragment;
	}

	@Override
	public final int getCount() {
		return this.fragment.pluginList.size();
	}

	@Override
	public final Object getItem(int paramInt) {
		return this.fragment.pluginList.get(paramInt);
	}

	@Override
	public final long getItemId(int paramInt) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		AppInfo appinfo = (AppInfo) this.fragment.pluginList.get(paramInt);
		View view = paramView;
		ItemViewHolder itemViewHolder = null;
		if (view == null) {
			view = View.inflate(this.fragment.getActivity(), R.layout.layout_gameplug_item, null);
			itemViewHolder = new ItemViewHolder(this.fragment);
			itemViewHolder.icon = (ImageView) view.findViewById(R.id.icon);
			itemViewHolder.subTitle = (TextView) view.findViewById(R.id.item_tvSubTitle);
			itemViewHolder.desc = (TextView) view.findViewById(R.id.desc);
			itemViewHolder.version = (TextView) view.findViewById(R.id.textVersion);
			itemViewHolder.installButton = (Button) view.findViewById(R.id.btDownAndInstall);
			itemViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_down);
			itemViewHolder.progressText = (TextView) view.findViewById(R.id.tv_pb);
			itemViewHolder.speedText = (TextView) view.findViewById(R.id.tv_speed);
			itemViewHolder.openCheck = (CheckBox) view.findViewById(R.id.ckOpen);
			view.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) view.getTag();
		}

		itemViewHolder.version.setText("版本:" + appinfo.versionName);
		itemViewHolder.subTitle.setText("应用名:" + appinfo.appName);
		itemViewHolder.desc.setText(appinfo.description);
		itemViewHolder.icon.setImageDrawable(appinfo.icon);
		GameDataSave gameData = (GameDataSave) this.fragment.gameData.get(appinfo.packageName);
		int iTotal = DownloadManager.getInstance().getTotalSize(appinfo.downloadUrl);
		int iProgress = DownloadManager.getInstance().getDownloadedSize(appinfo.downloadUrl);
		int iSpeed = DownloadManager.getInstance().getSpeed(appinfo.downloadUrl);
		// The bar's maximum is the total size and its progress is the downloaded size, both ints
		// from DownloadManager.
		itemViewHolder.progressBar.setMax(iTotal);
		itemViewHolder.progressBar.setProgress(iProgress);
		// The text joins the formatted downloaded and total sizes with "//".
		String downProgress = AssistantFragment.formatSize(iProgress)
				+ "//" + AssistantFragment.formatSize(iTotal);
		itemViewHolder.progressText.setText(downProgress);
		itemViewHolder.speedText.setText(AssistantFragment.formatSize(iSpeed)
				+ "/s");
		int iStatus = DownloadManager.getInstance().getStatus(appinfo.downloadUrl);
		// An installed plugin whose version differs from the listed one needs an update
		boolean bUpdate = gameData != null && !appinfo.version.equals(gameData.plug_ver);
		AssistantFragment.updateButtons(iStatus, itemViewHolder, bUpdate);
		// The old listener is removed before setChecked, so restoring the saved state does not
		// fire OpenCheckListener and rewrite config.xml.
		itemViewHolder.openCheck.setOnCheckedChangeListener(null);
		if (gameData == null) {
			itemViewHolder.openCheck.setVisibility(View.GONE);
		} else {
			itemViewHolder.openCheck.setVisibility(View.VISIBLE);
			itemViewHolder.openCheck.setChecked(gameData.bOpen);
		}
		// A listener is attached even when gameData is null; OpenCheckListener then ignores
		// changes.
		itemViewHolder.openCheck.setOnCheckedChangeListener(new OpenCheckListener(this, gameData));
		itemViewHolder.installButton.setOnClickListener(new ActionClickListener(this, paramInt, appinfo));
		// The description is visible only for rows toggled on by ItemSelectListener.
		if (appinfo.selected) {
			itemViewHolder.desc.setVisibility(View.VISIBLE);
		} else {
			itemViewHolder.desc.setVisibility(View.GONE);
		}
		return view;
	}
}
