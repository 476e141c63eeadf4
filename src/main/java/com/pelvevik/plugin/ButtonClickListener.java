/*
 * Handles every button click on the search panel's overlay. Fields held as buttons are matched by
 * reference and the rest by resource id. The actions cover closing the overlay, the address bar's
 * search-near, modify and cancel actions, and opening or closing the keypad. Keypad keys are
 * passed to SearchPanel.inputKey. KeyModify builds a comma-separated write command from the
 * inputs, for either the long-pressed row (selectedIndex) or every checked row, and dispatches it
 * to SearchPage as message 313. It then closes the keypad and clears the selection.
 */
package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pelvevik.hl.R;
import com.pelvevik.task.CommandServer;

final class ButtonClickListener implements View.OnClickListener {
    final SearchPanel owner;

    ButtonClickListener(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final void onClick(View v) {
        // BtBack detaches the overlay directly, as BackKeyListener does, and marks it as not
        // shown.
        if (v.getId() == R.id.BtBack) {
            this.owner.windowManager.removeView(this.owner.rootView);
            this.owner.shownState = 0;
        } else if (v == this.owner.searchNearButton) {
            this.owner.setAddressVisible(false, "");
            // selectedIndex was set by the row long-press that opened the address bar, so it
            // indexes a real row here. It is cleared once the address has been sent.
            CommandServer.sendMessage("msg_looknear_mem", ((PanelItem) this.owner.items.get(this.owner.selectedIndex)).address);
            this.owner.setSearchPanelVisible(false);
            this.owner.selectedIndex = -1;
        } else if (v == this.owner.modifyMeButton) {
            this.owner.setAddressVisible(false, "");
            this.owner.setSearchPanelVisible(true);
        } else if (v.getId() == R.id.Cancel) {
            this.owner.setAddressVisible(false, "");
            this.owner.selectedIndex = -1;
        } else if (v.getId() == R.id.close_keybord) {
            this.owner.setSearchPanelVisible(false);
            this.owner.selectedIndex = -1;
        } else if (v == this.owner.modifyButton) {
            this.owner.setAddressVisible(false, "");
            this.owner.setSearchPanelVisible(true);
        } else {
            switch (v.getId()) {
                case R.id.KeyModify:
                    StringBuffer cmdStrBuf = new StringBuffer("");
                    // The offset is parsed as a decimal long, and an empty field counts as 0. It
                    // is added to each hex address before the sum is written back in hex.
                    String offset = this.owner.offsetInput.getText().toString();
                    long offsetValue = 0;
                    if (offset.length() != 0) {
                        offsetValue = Long.parseLong(offset);
                    }
                    int lock = 0;
                    if (this.owner.lockCheckBox.isChecked()) {
                        lock = 1;
                    }
                    // listenMsg is false only when batch mode finds no checked row, so an empty
                    // command is never dispatched.
                    boolean listenMsg;
                    if (this.owner.selectedIndex == -1) {
                        int i = 0;
                        int count = this.owner.items.size();
                        int totalSelected = 0;
                        String newValue = this.owner.valueInput.getText().toString();
                        while (i < count) {
                            if (((PanelItem) this.owner.items.get(i)).checked) {
                                totalSelected++;
                                // Each checked row appends ",address+offset,value,lock". Example:
                                // address "7ffc0010", offset "16", value "99" and lock on give
                                // ",7ffc0020,99,1". Two checked rows give two such groups back to
                                // back, so the command always starts with a comma.
                                cmdStrBuf.append("," + Long.toHexString(Long.parseLong(((PanelItem) this.owner.items.get(i)).address, 16) + offsetValue) + "," + newValue + "," + lock);
                            }
                            i++;
                        }
                        listenMsg = totalSelected > 0;
                    } else {
                        // Single-address mode writes one group, for the long-pressed row only, and
                        // ignores check marks.
                        cmdStrBuf.append("," + Long.toHexString(Long.parseLong(((PanelItem) this.owner.items.get(this.owner.selectedIndex)).address, 16) + offsetValue) + "," + this.owner.valueInput.getText() + "," + lock);
                        listenMsg = true;
                    }
                    if (listenMsg) {
                        Message msg = new Message();
                        msg.what = 313;
                        Bundle b = new Bundle();
                        b.putString("cmd", cmdStrBuf.toString());
                        msg.setData(b);
                        SearchPage.dispatchMessageTo(SearchPage.class, msg);
                    }
                    // The keypad closes and the selection resets whether or not a command was
                    // sent.
                    this.owner.setSearchPanelVisible(false);
                    this.owner.selectedIndex = -1;
                    return;
                // Digit keys pass 0-9. flag_delete, flag_native and flag_split pass 10, 11 and 12,
                // the codes inputKey expects for delete, minus sign and decimal point.
                case R.id.Number0:
                    SearchPanel.inputKey(this.owner, 0);
                    return;
                case R.id.Number1:
                    SearchPanel.inputKey(this.owner, 1);
                    return;
                case R.id.Number2:
                    SearchPanel.inputKey(this.owner, 2);
                    return;
                case R.id.Number3:
                    SearchPanel.inputKey(this.owner, 3);
                    return;
                case R.id.Number4:
                    SearchPanel.inputKey(this.owner, 4);
                    return;
                case R.id.Number5:
                    SearchPanel.inputKey(this.owner, 5);
                    return;
                case R.id.Number6:
                    SearchPanel.inputKey(this.owner, 6);
                    return;
                case R.id.Number7:
                    SearchPanel.inputKey(this.owner, 7);
                    return;
                case R.id.Number8:
                    SearchPanel.inputKey(this.owner, 8);
                    return;
                case R.id.Number9:
                    SearchPanel.inputKey(this.owner, 9);
                    return;
                case R.id.flag_delete:
                    SearchPanel.inputKey(this.owner, 10);
                    return;
                case R.id.flag_native:
                    SearchPanel.inputKey(this.owner, 11);
                    return;
                case R.id.flag_split:
                    SearchPanel.inputKey(this.owner, 12);
                    return;
                default:
                    return;
            }
        }
    }
}
