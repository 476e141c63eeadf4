package com.pelvevik.plugin;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row view cache kept in the row's tag.
 */
final class ItemHolder {
    CheckBox checkBox;
    final ResultPopup owner;
    TextView textView;

    private ItemHolder(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }

    /**
     * Package-visible entry point that only delegates; the byte argument is ignored.
     */
    ItemHolder(ResultPopup resultPopup, byte unused) {
        this(resultPopup);
    }
}
