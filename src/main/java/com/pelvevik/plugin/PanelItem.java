/*
 * One search-panel result row: a hex address string, its current value and the check flag read by
 * batch modify.
 */
package com.pelvevik.plugin;

final class PanelItem {
    String address;
    boolean checked;
    final SearchPanel owner;
    String value;

    public PanelItem(SearchPanel searchPanel, String address, String value) {
        this.owner = searchPanel;
        this.address = address;
        this.value = value;
        this.checked = false;
    }
}
