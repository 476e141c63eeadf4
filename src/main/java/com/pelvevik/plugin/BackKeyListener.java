/*
 * Closes the search panel's overlay when Back is released. It removes the root view and resets
 * shownState to 0, so a later show() attaches the view again.
 */
package com.pelvevik.plugin;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final SearchPanel owner;

    BackKeyListener(SearchPanel searchPanel) {
        this.owner = searchPanel;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Action 1 is ACTION_UP and key code 4 is KEYCODE_BACK, so this runs once per press, on
        // release. Returning false lets the event continue to propagate.
        if (event.getAction() == 1 && event.getKeyCode() == 4) {
            this.owner.windowManager.removeView(this.owner.rootView);
            this.owner.shownState = 0;
        }
        return false;
    }
}
