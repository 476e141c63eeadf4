/*
 * Handles every button click of the result popup in the same order of checks as the search panel's
 * listener, but against ResultPopup's fields. Keypad keys go to ResultPopup.keyCall. KeyModify
 * builds ",hexAddress,value,lock" groups from the long-pressed entry or from all checked entries.
 * It refreshes the popup's list and sends the command to SearchPage as message 313 with arg1 set
 * to 12.
 */
package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pelvevik.hl.R;
import com.pelvevik.task.CommandServer;

final class ControlClickListener implements View.OnClickListener {
    final ResultPopup owner;

    ControlClickListener(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.BtBack) {
            // Detaches the popup view and leaves the restoring of its flags to
            // ResultPopup.resetState.
            this.owner.windowManager.removeView(this.owner.popupView);
            ResultPopup.resetState(this.owner);
        } else if (v == this.owner.searchNearButton) {
            this.owner.setAddressVisible(false, "");
            // selectedIndex comes from the entry long-press that showed the address bar. It is
            // cleared after the address is sent, and the keypad is hidden.
            CommandServer.sendMessage("msg_looknear_mem", ((ItemEntry) this.owner.items.get(this.owner.selectedIndex)).address);
            this.owner.selectedIndex = -1;
            this.owner.setInputVisible(false);
        } else if (v == this.owner.modifyMeButton) {
            // Keeps selectedIndex, so the keypad edits only the long-pressed entry.
            this.owner.setAddressVisible(false, "");
            this.owner.setInputVisible(true);
        } else if (v.getId() == R.id.Cancel) {
            this.owner.setAddressVisible(false, "");
            this.owner.selectedIndex = -1;
        } else if (v.getId() == R.id.close_keybord) {
            this.owner.setInputVisible(false);
            this.owner.selectedIndex = -1;
        } else if (v == this.owner.modifyButton) {
            this.owner.setAddressVisible(false, "");
            this.owner.setInputVisible(true);
        } else {
            switch (v.getId()) {
                case R.id.KeyModify:
                    String cmd = "";
                    // Offset is a decimal long and an empty field counts as 0. It is added to each
                    // hex address.
                    String offset = this.owner.inputOffset.getText().toString();
                    long offsetValue = 0;
                    if (offset.length() != 0) {
                        offsetValue = Long.parseLong(offset);
                    }
                    int lock = 0;
                    if (this.owner.selectLockCheckbox.isChecked()) {
                        lock = 1;
                    }
                    boolean listenMsg;
                    if (this.owner.selectedIndex == -1) {
                        int i = 0;
                        int count = this.owner.items.size();
                        int totalSelected = 0;
                        while (i < count) {
                            if (((ItemEntry) this.owner.items.get(i)).checked) {
                                totalSelected++;
                                // Each checked entry appends one group, with the value text read
                                // again per entry. Example: address "1a0", offset "-16", value "5"
                                // and lock off give ",190,5,0", since 0x1a0 is 416 and 416-16 is
                                // 0x190.
                                cmd = new StringBuilder(String.valueOf(cmd)).append(",").append(Long.toHexString(Long.parseLong(((ItemEntry) this.owner.items.get(i)).address, 16) + offsetValue)).append(",").append(this.owner.inputValue.getText()).append(",").append(lock).toString();
                            }
                            i++;
                        }
                        listenMsg = totalSelected > 0;
                    } else {
                        // Single-entry mode writes only the long-pressed entry, whatever is
                        // checked.
                        cmd = new StringBuilder(String.valueOf(cmd)).append(",").append(Long.toHexString(Long.parseLong(((ItemEntry) this.owner.items.get(this.owner.selectedIndex)).address, 16) + offsetValue)).append(",").append(this.owner.inputValue.getText()).append(",").append(lock).toString();
                        listenMsg = true;
                    }
                    // When no entry is checked in batch mode, nothing is refreshed or dispatched.
                    if (listenMsg) {
                        this.owner.adapter.notifyDataSetChanged();
                        Message msg = new Message();
                        msg.what = 313;
                        // Unlike the search panel's command, this message also carries arg1 = 12.
                        msg.arg1 = 12;
                        Bundle b = new Bundle();
                        b.putString("cmd", cmd);
                        msg.setData(b);
                        SearchPage.dispatchMessageTo(SearchPage.class, msg);
                    }
                    // The keypad closes and the selection clears whether or not a command was
                    // sent.
                    this.owner.setInputVisible(false);
                    this.owner.selectedIndex = -1;
                    return;
                // Keys pass the same codes as SearchPanel.inputKey: 0-9 for digits, 10 for
                // flag_delete, 11 for flag_native and 12 for flag_split.
                case R.id.Number0:
                    ResultPopup.keyCall(this.owner, 0);
                    return;
                case R.id.Number1:
                    ResultPopup.keyCall(this.owner, 1);
                    return;
                case R.id.Number2:
                    ResultPopup.keyCall(this.owner, 2);
                    return;
                case R.id.Number3:
                    ResultPopup.keyCall(this.owner, 3);
                    return;
                case R.id.Number4:
                    ResultPopup.keyCall(this.owner, 4);
                    return;
                case R.id.Number5:
                    ResultPopup.keyCall(this.owner, 5);
                    return;
                case R.id.Number6:
                    ResultPopup.keyCall(this.owner, 6);
                    return;
                case R.id.Number7:
                    ResultPopup.keyCall(this.owner, 7);
                    return;
                case R.id.Number8:
                    ResultPopup.keyCall(this.owner, 8);
                    return;
                case R.id.Number9:
                    ResultPopup.keyCall(this.owner, 9);
                    return;
                case R.id.flag_delete:
                    ResultPopup.keyCall(this.owner, 10);
                    return;
                case R.id.flag_native:
                    ResultPopup.keyCall(this.owner, 11);
                    return;
                case R.id.flag_split:
                    ResultPopup.keyCall(this.owner, 12);
                    return;
                default:
                    return;
            }
        }
    }
}
