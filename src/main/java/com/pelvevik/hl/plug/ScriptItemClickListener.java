/*
 * Opens the configuration screen for a tapped script, but only if savedData holds a record for its
 * package; otherwise it asks the user to install first. The intent carries the package, the name,
 * the plugin version from the saved record, and scriptDir/packageName. That path is the same
 * libpath that ScriptDownloadHandler unpacks into.
 */
package com.pelvevik.hl.plug;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.utils.AppInfo;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.GameDataSave;

final class ScriptItemClickListener implements AdapterView.OnItemClickListener {
	final ScriptFragment fragment;

	ScriptItemClickListener(ScriptFragment parent) {
		this.fragment = parent;

	}

	public final void onItemClick(AdapterView<?> adapterView,
			View view, int index, long id) {

		String packName = ((AppInfo) fragment.scripts.get(index)).packageName;
		if (fragment.savedData.containsKey(packName)) {
			Intent configIntent = new Intent(fragment.getActivity(),
					ScriptConfigActivity.class);
			AppInfo appInfo = (AppInfo) fragment.scripts.get(index);
			configIntent.putExtra("pack", appInfo.packageName);
			configIntent.putExtra("name", appInfo.appName);
			GameDataSave gameDataSave = (GameDataSave) fragment.savedData.get(packName);
			configIntent.putExtra("ver", gameDataSave.plug_ver);
			String scriptDir = fragment.scriptDir + "/" + appInfo.packageName;
			configIntent.putExtra("scriptpath", scriptDir);
			// Request code 10 marks this result when it comes back to the fragment.
			fragment.startActivityForResult(configIntent, 10);

		} else {
			AppUtils.showShortToast("请先安装");
		}

	}
}
