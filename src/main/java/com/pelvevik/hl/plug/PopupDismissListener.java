/*
 * Dismiss listener for the fragment's popup. onDismiss does nothing, so closing the popup changes
 * no state.
 */
package com.pelvevik.hl.plug;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final AssistantFragment fragment;

	PopupDismissListener(AssistantFragment paramAssistantFragment) {
		super();
		this.fragment = paramAssistantFragment;
	}

	@Override
	public final void onDismiss() {
	}
}
