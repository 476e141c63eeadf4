/*
 * Checks or unchecks every entry in the owner's items to match the select-all checkbox, then
 * refreshes the adapter so the rows redraw.
 */
package com.pelvevik.plugin;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.pelvevik.hl.R;

final class SelectAllListener implements OnCheckedChangeListener{

	private final ResultPopup owner;
	
	SelectAllListener(ResultPopup owner){
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the select-all checkbox is handled; any other button using this listener is
		// ignored.
		if (buttonView.getId() == R.id.SelectAllCheckbox) {
			if (!isChecked) { // 设置未选择
				for (int i = 0, length = owner.items.size(); i < length; i++) {
					((ItemEntry)owner.items.get(i)).checked = false;
				}
				owner.adapter.notifyDataSetChanged();
				return;
			} else {
				for (int i = 0, length = owner.items.size(); i < length; i++) {
					((ItemEntry)owner.items.get(i)).checked = true;
				}
				owner.adapter.notifyDataSetChanged();
				return;
			}
		}
	}

}
