/*
 * Shows a popup under a long-pressed script row, labelled cancel download or uninstall script
 * according to the download status of that row's URL. It reuses one popup view and rebinds its
 * button to the pressed position each time.
 */
package com.pelvevik.hl.plug;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppInfo;

final class ScriptItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ScriptFragment fragment;
	private final View popupView;

	ScriptItemLongClickListener(ScriptFragment parent, View view) {
		this.fragment = parent;
		this.popupView = view;

	}

	public final boolean onItemLongClick(AdapterView<?> adapterView,
			View view, int index, long id) {
		TextView deleteView = (TextView) this.popupView
				.findViewById(R.id.cancelDown);

		String packName = ((AppInfo) fragment.scripts.get(index)).packageName;
		int status;
		String url = ((AppInfo) fragment.scripts.get(index)).downloadUrl;
		DownloadManager.getInstance();
		status = DownloadManager.getInstance().getStatus(url);
		// Statuses 1 and 2 give the cancel label and 4 the uninstall label; any other status
		// returns false, so the press is not consumed and no popup shows.
		if ((status == 2) || (status == 1)) {
			deleteView.setText("取消下载");
		} else if (status == 4) {
			deleteView.setText("卸载脚本");
		} else {
			return false;
		}

		// show the popup just below the pressed item
		int[] location = new int[2];
		view.getLocationInWindow(location);

		// With the row top at y=200 and height 80, the popup goes at y=280, centred horizontally.
		fragment.popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
				0, location[1] + view.getHeight());

		this.popupView.findViewById(R.id.cancelDown)
				.setOnClickListener(new CancelDownClickListener(this, index));
		return true;
	}
}
