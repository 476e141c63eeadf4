/*
 * On a long press of a search-panel row, calls AppUtils.vibrate and shows the address bar with the
 * row's address after a 0x prefix. It stores the row position as selectedIndex for the address-bar
 * buttons.
 */
package com.pelvevik.plugin;

import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.utils.AppUtils;

final class PanelItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SearchPanel owner;

    PanelItemLongClickListener(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.vibrate(100L);
        this.owner.setAddressVisible(true, "\u5730\u5740:0x" + ((PanelItem) this.owner.items.get(position)).address);
        this.owner.selectedIndex = position;
        // Returning true consumes the long press, so the tap handler does not also toggle the
        // row's check box.
        return true;
    }
}
