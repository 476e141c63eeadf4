/*
 * Binds the fragment's script list to rows, combining each AppInfo with live download figures from
 * the download manager and the saved data recorded for its package. ScriptFragment.updateButton
 * sets each row's button from the download status and from whether the server's version is newer
 * than the saved one.
 */
package com.pelvevik.hl.plug;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;

public final class ScriptAdapter extends BaseAdapter {
	final ScriptFragment fragment;

	public ScriptAdapter(ScriptFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getCount() {
		return this.fragment.scripts.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.fragment.scripts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		AppInfo appInfo = (AppInfo) this.fragment.scripts.get(position);

		ScriptViewHolder holder;
		// Child views are looked up once per inflated row and cached in a holder on its tag, so
		// recycled rows must have every field rebound below.
		if (convertView == null) {
			convertView = View.inflate(this.fragment.getActivity(),
					R.layout.layout_gamescript_item, null);
			holder = new ScriptViewHolder(this.fragment);
			holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
			holder.subtitle = ((TextView) convertView.findViewById(R.id.item_tvSubTitle));
			holder.version = ((TextView) convertView.findViewById(R.id.textVersion));
			holder.downButton = ((Button) convertView.findViewById(R.id.btDownAndInstall));
			holder.progressBar = ((ProgressBar) convertView.findViewById(R.id.progress_down));
			holder.progressText = ((TextView) convertView.findViewById(R.id.tv_pb));
			holder.speedText = ((TextView) convertView.findViewById(R.id.tv_speed));
			convertView.setTag(holder);
		} else {
			holder = (ScriptViewHolder) convertView.getTag();
		}

		this.fragment.imageLoader.displayImage(appInfo.logoUrl, holder.icon, this.fragment.displayOptions,
				null);
		holder.version.setText("版本:" + appInfo.versionName);
		holder.subtitle.setText("应用名:" + appInfo.appName);

		// Keyed by package name, which ScriptLoadTask fills from the server id; this is null when
		// nothing is saved for the script.
		GameDataSave saveInfo = (GameDataSave) this.fragment.savedData.get(appInfo.packageName);

		int maxNum = DownloadManager.getInstance().getTotalSize(appInfo.downloadUrl);
		int downNum = DownloadManager.getInstance().getDownloadedSize(appInfo.downloadUrl);
		int speed = DownloadManager.getInstance().getSpeed(appInfo.downloadUrl);

		holder.progressBar.setMax(maxNum);
		holder.progressBar.setProgress(downNum);
		String downStr = ScriptFragment.formatSize(downNum) + "//"
				+ ScriptFragment.formatSize(maxNum);
		holder.progressText.setText(downStr);
		holder.speedText.setText(ScriptFragment.formatSize(speed) + "/s");

		int state = DownloadManager.getInstance().getStatus(appInfo.downloadUrl);
		boolean needUp = false;
		// Without saved data needUp stays false; otherwise a newer server version code, for
		// example 4 against a saved 3, marks the row for update.
		if (saveInfo != null) {
			int ver = AppUtils.parseVersionCode(saveInfo.plug_ver);
			int upver = AppUtils.parseVersionCode(appInfo.version);
			if (upver > ver) {
				needUp = true;
			}
		}
		ScriptFragment.updateButton(state, holder, needUp);
		// A fresh listener on each bind carries this row's position and item, since the button may
		// have belonged to another row.
		holder.downButton.setOnClickListener(new ScriptButtonClickListener(this, position,
				appInfo));

		return convertView;
	}
}
