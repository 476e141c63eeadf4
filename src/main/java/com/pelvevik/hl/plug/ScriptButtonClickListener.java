/*
 * Runs the action that a script row's button stands for, chosen by the Integer tag on that button.
 * Tags 0 and 3 download the script into the fragment's scriptDir, and 3 first deletes the existing
 * copy. Tag 1 pauses that download, and tag 2 opens the script's settings screen. Any other tag
 * does nothing. Every branch goes through the adapter's fragment, which owns the script folder,
 * the download listener and the installed-game data.
 */
package com.pelvevik.hl.plug;

import android.content.Intent;
import android.view.View;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;

final class ScriptButtonClickListener implements View.OnClickListener {
	final ScriptAdapter adapter;
	private final int position;
	private final AppInfo item;

	ScriptButtonClickListener(ScriptAdapter adapter, int position, AppInfo item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// The button's tag must be an Integer, or this cast fails.
		int tag = ((Integer) v.getTag()).intValue();

		if (tag == 3) {
			// The delete runs before the download, which then uses the same folder and listener as
			// tag 0.
			this.adapter.fragment.deleteScript(this.position);
			DownloadManager.getInstance().download(this.item.downloadUrl, this.adapter.fragment.scriptDir,
					this.adapter.fragment.downloadListener);
		} else if (tag == 0) {
			DownloadManager.getInstance().download(this.item.downloadUrl, this.adapter.fragment.scriptDir,
					this.adapter.fragment.downloadListener);
		} else if (tag == 1) {
			DownloadManager.getInstance().pause(this.item.downloadUrl);
		} else if (tag == 2) {
			String pack = this.item.packageName;
			// savedData is keyed by package name. Without an entry, the user gets a toast and no
			// screen opens.
			if (!this.adapter.fragment.savedData.containsKey(pack)) {
				AppUtils.showShortToast("请先安装");
				return;
			}

			Intent intent = new Intent(this.adapter.fragment.getActivity(),
					ScriptConfigActivity.class);
			intent.putExtra("pack", this.item.packageName);
			intent.putExtra("name", this.item.appName);
			String ver = ((GameDataSave) this.adapter.fragment.savedData.get(pack)).plug_ver;
			intent.putExtra("ver", ver);
			// For example, scriptDir "/x" and package "a.b" give "/x/a.b", the folder where the
			// screen looks for config.ini.
			intent.putExtra("scriptpath", this.adapter.fragment.scriptDir + "/" + this.item.packageName);
			// Started from the fragment, so its result returns to the fragment under request code
			// 10. The screen sets 100 when the script is used.
			this.adapter.fragment.startActivityForResult(intent, 10);
		}
	}
}
