/*
 * When a long-pressed plugin row's download status is 1, 2 or 4, it shows the fragment's popup
 * just below that row. It also labels the popup's cancel text for that case and binds the text to
 * a CancelClickListener holding the row position. Any other status returns false, so the long
 * press is not consumed.
 */
package com.pelvevik.hl.plug;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvevik.download.DownloadManager;
import com.pelvevik.hl.R;
import com.pelvevik.utils.AppInfo;

final class ItemLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {
	private final View rootView;
	final com.pelvevik.hl.plug.AssistantFragment fragment;

	ItemLongClickListener(
			com.pelvevik.hl.plug.AssistantFragment assistantfragment, View view) {
		super();
		fragment = assistantfragment;
		rootView = view;
	}

	@Override
	public final boolean onItemLongClick(AdapterView paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		// The cancel text is looked up in rootView, the view given at construction, so it must
		// contain R.id.cancelDown.
		TextView cancelText = (TextView) rootView.findViewById(R.id.cancelDown);
		String packageName = ((AppInfo) fragment.pluginList.get(paramInt)).packageName;
		String downUrl = ((AppInfo) fragment.pluginList.get(paramInt)).downloadUrl;
		int iStatus = DownloadManager.getInstance().getStatus(downUrl);
		if ((iStatus == 2) || (iStatus == 1)) {
			cancelText.setText("取消下载");
			int[] location = new int[2];
			paramView.getLocationInWindow(location);
			// The y offset is the row's top in the window plus its height, so the popup sits
			// directly under the row, centred horizontally.
			fragment.popupWindow.showAtLocation(paramView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					0, location[1] + paramView.getHeight());
			cancelText.setOnClickListener(new CancelClickListener(this, paramInt));
		} else if (iStatus == 4) {
			cancelText.setText("卸载辅助");
			int[] location = new int[2];
			paramView.getLocationInWindow(location);
			fragment.popupWindow.showAtLocation(paramView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
					0, location[1] + paramView.getHeight());
			// Both labelled cases bind the same listener, so either label ends in
			// fragment.cancelDownload for this position.
			cancelText.setOnClickListener(new CancelClickListener(this, paramInt));
		} else {
			return false;
		}
		// Returning true consumes the long press, so Android does not also deliver an item click.
		return true;
	}
}
