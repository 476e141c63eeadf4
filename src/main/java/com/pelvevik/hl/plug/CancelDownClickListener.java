/*
 * Handles a click on the cancelDown view of a script row's long-press popup: it closes the popup
 * and then deletes the script at the position stored when the popup was opened.
 */
package com.pelvevik.hl.plug;

import android.view.View;

import com.pelvevik.hl.R;

final class CancelDownClickListener implements View.OnClickListener {
	final ScriptItemLongClickListener parent;
	private final int position;

	CancelDownClickListener(ScriptItemLongClickListener parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	public final void onClick(View v) {
		if (v.getId() == R.id.cancelDown) {
			parent.fragment.popupWindow.dismiss();
			parent.fragment.deleteScript(this.position);
		}
	}
}
