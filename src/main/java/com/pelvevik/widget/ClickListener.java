package com.pelvevik.widget;

import android.view.View;

/**
 * The arrow opens the list window, and a second tap closes it.
 */
final class ClickListener implements View.OnClickListener {
	final HlCommboBox box;

	ClickListener(HlCommboBox box) {
		this.box = box;
	}

	@Override
	public void onClick(View view) {
		if (box.state == 0) {
			box.showList();
			box.state = 1;
		} else {
			box.closeList();
			box.state = 0;
		}
	}
}
