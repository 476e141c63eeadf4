/*
 * On a long press of the search panel's delete key, calls AppUtils.vibrate. It deletes all text
 * before the cursor in the value field when that field has focus, otherwise in the offset field.
 */
package com.pelvevik.plugin;

import android.view.View;

import com.pelvevik.utils.AppUtils;
import com.pelvevik.widget.MyEditText;

final class PanelClearInputListener implements View.OnLongClickListener {
    final SearchPanel owner;

    PanelClearInputListener(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final boolean onLongClick(View v) {
        AppUtils.vibrate(100L);
        MyEditText forInput;
        if (this.owner.valueInput.isFocused()) {
            forInput = this.owner.valueInput;
        } else {
            forInput = this.owner.offsetInput;
        }
        if (forInput.getText().toString().length() > 0) {
            // Example: "-250" with the cursor at 2 becomes "50". At position 0 or on empty text
            // nothing is removed. Returning false leaves the press unconsumed.
            int curPos = forInput.getSelectionStart();
            if (curPos > 0) {
                forInput.getText().delete(0, curPos);
            }
        }
        return false;
    }
}
