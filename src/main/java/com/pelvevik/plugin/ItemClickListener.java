/*
 * Toggles a result popup row's check box on tap and copies the new state into the matching
 * ItemEntry. Batch modify and later redraws read the state from there.
 */
package com.pelvevik.plugin;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ResultPopup owner;

    ItemClickListener(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's tag holds its ItemHolder.
        ItemHolder itemHolder = (ItemHolder) view.getTag();
        itemHolder.checkBox.toggle();
        ((ItemEntry) this.owner.items.get(position)).checked = itemHolder.checkBox.isChecked();
    }
}
