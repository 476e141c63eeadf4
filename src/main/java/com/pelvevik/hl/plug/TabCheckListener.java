/*
 * Switches the activity's TabHost when the radio selection changes: BtAssist selects tabTags[1]
 * and BtScript selects tabTags[0]. Any other id leaves the current tab unchanged. It reads the
 * group's checked id rather than the id passed in.
 */
package com.pelvevik.hl.plug;

import android.widget.RadioGroup;

import com.pelvevik.hl.R;

final class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
	final GamePlugActivity activity;

	TabCheckListener(GamePlugActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
		int checkid = paramRadioGroup.getCheckedRadioButtonId();
		if (checkid == R.id.BtAssist) {
			activity.tabHost.setCurrentTabByTag(activity.tabTags[1]);
		} else if (checkid == R.id.BtScript) {
			activity.tabHost.setCurrentTabByTag(activity.tabTags[0]);
		}
	}
}
