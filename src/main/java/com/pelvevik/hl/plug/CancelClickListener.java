/*
 * Handles a tap on the cancel entry of the popup opened by a long press. It closes the popup, then
 * cancels the download at the list position captured when the popup was shown. Taps on other view
 * ids are ignored.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.hl.R;

final class CancelClickListener implements View.OnClickListener {
	private final int position;
	final ItemLongClickListener parent;

	CancelClickListener(
			ItemLongClickListener paramItemLongClickListener, int paramInt) {
		this.parent = paramItemLongClickListener;
		this.position = paramInt;
	}

	@Override
	public final void onClick(View paramView) {
		if (paramView.getId() == R.id.cancelDown) {
			this.parent.fragment.popupWindow.dismiss();
			this.parent.fragment.cancelDownload(this.position);
		}
	}
}
