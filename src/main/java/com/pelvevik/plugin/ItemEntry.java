/*
 * One result-popup row: a hex address string, its value, a description and the checked flag read
 * by batch modify. It starts unchecked.
 */
package com.pelvevik.plugin;

final class ItemEntry {
    String address;
    boolean checked;
    String description;
    final ResultPopup owner;
    String value;

    public ItemEntry(ResultPopup resultPopup, String address, String value, String description) {
        this.owner = resultPopup;
        this.address = address;
        this.value = value;
        this.checked = false;
        this.description = description;
    }
}
