/*
 * On a long press of the result popup's delete key, calls AppUtils.vibrate. It then deletes
 * everything before the cursor in the value field if that field has focus, otherwise in the offset
 * field.
 */
package com.pelvevik.plugin;

import android.view.View;

import com.pelvevik.utils.AppUtils;
import com.pelvevik.widget.MyEditText;

final class ClearInputLongClickListener implements View.OnLongClickListener {
    final ResultPopup owner;

    ClearInputLongClickListener(ResultPopup resultPopup) {
        this.owner = resultPopup;
    }

    @Override
    public final boolean onLongClick(View v) {
        AppUtils.vibrate(100L);
        MyEditText forInput;
        if (this.owner.inputValue.isFocused()) {
            forInput = this.owner.inputValue;
        } else {
            forInput = this.owner.inputOffset;
        }
        if (forInput.getText().toString().length() > 0) {
            // Example: "12345" with the cursor at 3 becomes "45". With the cursor at 0 nothing
            // changes. Returning false leaves the long press unconsumed.
            int curPos = forInput.getSelectionStart();
            if (curPos > 0) {
                forInput.getText().delete(0, curPos);
            }
        }
        return false;
    }
}
