/*
 * Stores the choice in a KeySpritePlugin radio group as the "hot_sprite" preference: 0 for rdDown
 * and 1 for rdUp. Any other checked id, including -1 for none, writes nothing.
 */
package com.pelvevik.plugin;

import android.widget.RadioGroup;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.PrefsHelper;

final class HotSpriteCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {
	
	final KeySpritePlugin owner;
	
	HotSpriteCheckListener( KeySpritePlugin plugin )
	{
		this.owner=plugin;
	}
	
	@Override
	public final void onCheckedChanged(RadioGroup group, int i) {
		// The id is read back from the group, and the i argument is not used.
		int checkedId = group.getCheckedRadioButtonId();
		if (checkedId == R.id.rdDown)
			PrefsHelper.setPrefInt(AppUtils.getContext(), "hot_sprite", 0);
		else if (checkedId == R.id.rdUp)
			PrefsHelper.setPrefInt(AppUtils.getContext(), "hot_sprite", 1);
	}
}
