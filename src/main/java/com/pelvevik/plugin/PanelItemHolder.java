package com.pelvevik.plugin;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row view cache stored as the row's tag by PanelResultAdapter.
 */
final class PanelItemHolder {
    CheckBox checkBox;
    final SearchPanel owner;
    TextView textView;

    PanelItemHolder(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }
}
