/*
 * Applies the select-all check box to the whole search panel: checking it marks every item,
 * unchecking clears every item. The adapter then redraws.
 */
package com.pelvevik.plugin;

import android.widget.CompoundButton;

import com.pelvevik.hl.R;

final class PanelSelectAllListener implements CompoundButton.OnCheckedChangeListener {
    final SearchPanel owner;

    PanelSelectAllListener(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int i;
        int count;
        // Only the select-all check box is acted on; changes from any other button are ignored.
        if (compoundButton.getId() == R.id.SelectAllCheckbox) {
            if (!isChecked) {
                i = 0;
                count = this.owner.items.size();
                while (i < count) {
                    ((PanelItem) this.owner.items.get(i)).checked = false;
                    i++;
                }
                // Rows read their check state from the items, so the redraw is what updates the
                // visible boxes.
                this.owner.adapter.notifyDataSetChanged();
                return;
            }
            i = 0;
            count = this.owner.items.size();
            while (i < count) {
                ((PanelItem) this.owner.items.get(i)).checked = true;
                i++;
            }
            this.owner.adapter.notifyDataSetChanged();
        }
    }
}
