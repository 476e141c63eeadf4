/*
 * Dismiss listener for the script popup; dismissing it runs no extra code.
 */
package com.pelvevik.hl.plug;

import android.widget.PopupWindow;

final class ScriptPopupDismissListener implements PopupWindow.OnDismissListener {
	final ScriptFragment fragment;

	ScriptPopupDismissListener(ScriptFragment parent) {
		this.fragment = parent;

	}

	public final void onDismiss() {
	}
}
