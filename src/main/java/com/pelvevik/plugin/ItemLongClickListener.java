/*
 * On a long press of a result popup row, calls AppUtils.vibrate and shows the address bar with the
 * row's address after a 0x prefix. It records the row as selectedIndex for the address-bar
 * actions.
 */
package com.pelvevik.plugin;

import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.utils.AppUtils;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ResultPopup owner;

    ItemLongClickListener(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        AppUtils.vibrate(100L);
        this.owner.setAddressVisible(true, "\u5730\u5740:0x" + ((ItemEntry) this.owner.items.get(position)).address);
        this.owner.selectedIndex = position;
        // Returning true consumes the long press, so the row's tap toggle does not also fire.
        return true;
    }
}
