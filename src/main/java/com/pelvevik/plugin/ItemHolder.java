/*
 * Caches a result-popup row's check box and text view, kept as the row's tag.
 */
package com.pelvevik.plugin;

import android.widget.CheckBox;
import android.widget.TextView;

final class ItemHolder {
    CheckBox checkBox;
    final ResultPopup owner;
    TextView textView;

    ItemHolder(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }
}
