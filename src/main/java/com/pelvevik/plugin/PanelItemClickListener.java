/*
 * Toggles a search-panel row's check box on tap and stores the new state in the matching
 * PanelItem, where batch modify and the adapter read it.
 */
package com.pelvevik.plugin;

import android.view.View;
import android.widget.AdapterView;

final class PanelItemClickListener implements AdapterView.OnItemClickListener {
    final SearchPanel owner;

    PanelItemClickListener(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is the PanelItemHolder set by PanelResultAdapter.getView.
        PanelItemHolder itemHolder = (PanelItemHolder) view.getTag();
        // The model copy is what persists, since recycled row views are re-checked from
        // PanelItem.checked in getView.
        itemHolder.checkBox.toggle();
        ((PanelItem) this.owner.items.get(position)).checked = itemHolder.checkBox.isChecked();
    }
}
