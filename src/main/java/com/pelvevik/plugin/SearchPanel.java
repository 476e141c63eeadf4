/*
 * Manages a full-screen overlay window that lists address/value results, lets the user pick rows
 * and sends value writes for them. init() must run first. It gets the window manager, inflates the
 * layout once and wires the listeners, which are created with the instance and work on its
 * package-visible fields. ResultHandler fills items and calls show(), which attaches the overlay.
 * hide(), Back and the back button detach it. selectedIndex decides whether a modify targets one
 * long-pressed row or every checked row.
 */
package com.pelvevik.plugin;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.widget.MyEditText;

import java.util.ArrayList;
import java.util.List;

public final class SearchPanel {
    private ListView listView = null;
    View rootView = null;
    private View addressView = null;
    private View childLayout = null;
    WindowManager windowManager = null;
    /**
     * Raw list of PanelItem, created by init(). The adapter, the listeners and the handler all
     * read and change it in place.
     */
    List items = null;
    Button searchNearButton = null;
    Button modifyMeButton = null;
    TextView modifyButton = null;
    private TextView addressText = null;
    private TextView keyboardTitle = null;
    private CheckBox selectAllCheckBox = null;
    CheckBox lockCheckBox = null;
    /**
     * 0 while the overlay is detached and 1 once show() has added it. show() and hide() check it,
     * so the view is added or removed once per cycle.
     */
    int shownState = 0;
    MyEditText valueInput = null;
    MyEditText offsetInput = null;
    /**
     * Position of the long-pressed row, or -1 for batch mode over the checked rows. show(), init()
     * and most button actions reset it.
     */
    int selectedIndex = -1;
    /**
     * The no-arg Handler constructor binds to the current thread's looper, so messages run on the
     * thread that constructed this panel.
     */
    public Handler handler = new ResultHandler(this);
    BaseAdapter adapter = new PanelResultAdapter(this);
    private CompoundButton.OnCheckedChangeListener selectAllListener = new PanelSelectAllListener(this);
    private View.OnKeyListener keyListener = new BackKeyListener(this);
    private View.OnClickListener clickListener = new ButtonClickListener(this);
    /**
     * Created in init() and reused by every show(), which recomputes its width and height each
     * time the overlay is attached.
     */
    private WindowManager.LayoutParams layoutParams = null;

    // Key codes: 0-9 digits, 10 delete, 11 minus sign, 12 decimal point
    static void inputKey(SearchPanel owner, int key) {
        // Keys go to the value field only while it is focused; otherwise they go to the offset
        // field, even if neither has focus.
        MyEditText forInput;
        if (owner.valueInput.isFocused()) {
            forInput = owner.valueInput;
        } else {
            forInput = owner.offsetInput;
        }
        if (key >= 0 && key <= 9) {
            int curPos = forInput.getSelectionStart();
            // Digits are inserted at the cursor rather than appended.
            forInput.getText().insert(curPos, "" + key);
        } else if (key == 10) {
            if (forInput.getText().toString().length() > 0) {
                int curPos = forInput.getSelectionStart();
                if (curPos > 0) {
                    // Delete removes the single character before the cursor. Nothing happens at
                    // position 0 or on empty text.
                    forInput.getText().delete(curPos - 1, curPos);
                }
            }
        } else if (key == 11) {
            // A minus sign is inserted only into an empty field, at the start of the text, or
            // right after a ';'. Examples: "12;" with the cursor at 3 becomes "12;-", "12" with
            // the cursor at 2 is unchanged, and "5" with the cursor at 0 becomes "-5".
            String oldStr = forInput.getText().toString();
            if (oldStr.length() > 0) {
                int curPos = forInput.getSelectionStart();
                if (curPos <= 0) {
                    forInput.getText().insert(0, "-");
                    return;
                }
                // Narrows oldStr to the one character just before the cursor.
                oldStr = oldStr.substring(curPos - 1, curPos);
            }
            if (oldStr.equals(";") || oldStr.length() == 0) {
                int curPos = forInput.getSelectionStart();
                forInput.getText().insert(curPos, "-");
            }
        } else if (key == 12 && owner.valueInput == forInput && !owner.valueInput.getText().toString().contains(".")) {
            int curPos = owner.valueInput.getSelectionStart();
            owner.valueInput.getText().insert(curPos, ".");
        }
    }

    public final void show() {
        // Every call clears the selection and hides the address bar and keypad, even when the
        // overlay is already attached.
        this.selectedIndex = -1;
        setAddressVisible(false, "");
        setSearchPanelVisible(false);
        if (this.shownState == 0) {
            // Sizes the window to the full display, then subtracts the status bar height below.
            this.layoutParams.width = this.windowManager.getDefaultDisplay().getWidth();
            this.layoutParams.height = this.windowManager.getDefaultDisplay().getHeight();
            try {
                // Reads the platform's internal status_bar_height resource id by reflection and
                // converts it to pixels. If any step throws, the full display height is kept and
                // the failure is logged.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                int result_height = Integer.parseInt(c.getField("status_bar_height").get(c.newInstance()).toString());
                int sbar = AppUtils.getContext().getResources().getDimensionPixelSize(result_height);
                WindowManager.LayoutParams layoutParams = this.layoutParams;
                layoutParams.height -= sbar;
                Log.v("jdoe", "sbar is:" + sbar);
            } catch (Exception e1) {
                Log.v("jdoe", "get status bar height fail");
                e1.printStackTrace();
            }
            // Requires init() to have created rootView, windowManager and layoutParams.
            this.windowManager.addView(this.rootView, this.layoutParams);
            this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
        }
        // Set after the attach branch, so a repeated show() does not add the view a second time.
        this.shownState = 1;
    }

    public final void init(Context context) {
        this.shownState = 0;
        this.selectedIndex = -1;
        // The window manager and inflated view survive across calls, so a later init() only resets
        // shownState and selectedIndex.
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) context.getSystemService("window");
        }
        if (this.rootView == null) {
            this.rootView = LayoutInflater.from(context).inflate(R.layout.layout_listview, null);
            // Focusable in touch mode so that rootView can take focus and receive key events,
            // which BackKeyListener relies on for Back.
            this.rootView.setFocusableInTouchMode(true);
            this.rootView.setOnKeyListener(this.keyListener);
            // Pixel format, gravity, window type and flags are set from raw constants here. Width
            // and height are filled in by show().
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.format = 1;
            this.layoutParams.gravity = 17;
            this.layoutParams.type = 2003;
            this.layoutParams.flags = 4194304;
            this.rootView.findViewById(R.id.BtBack).setOnClickListener(this.clickListener);
            this.addressView = this.rootView.findViewById(R.id.AddressOption);
            this.rootView.findViewById(R.id.Cancel).setOnClickListener(this.clickListener);
            this.childLayout = this.rootView.findViewById(R.id.InputChildLayout);
            this.searchNearButton = (Button) this.rootView.findViewById(R.id.SearchNear);
            this.modifyMeButton = (Button) this.rootView.findViewById(R.id.ModifyMe);
            this.selectAllCheckBox = (CheckBox) this.rootView.findViewById(R.id.SelectAllCheckbox);
            this.rootView.findViewById(R.id.close_keybord).setOnClickListener(this.clickListener);
            this.selectAllCheckBox.setOnCheckedChangeListener(this.selectAllListener);
            this.lockCheckBox = (CheckBox) this.rootView.findViewById(R.id.SelectLock);
            this.offsetInput = (MyEditText) this.rootView.findViewById(R.id.InputOffset);
            this.addressText = (TextView) this.rootView.findViewById(R.id.StateMent_Address);
            this.searchNearButton.setOnClickListener(this.clickListener);
            this.modifyMeButton.setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number0).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number1).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number2).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number3).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number4).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number5).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number6).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number7).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number8).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.Number9).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.flag_native).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.flag_delete).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.flag_split).setOnClickListener(this.clickListener);
            this.rootView.findViewById(R.id.KeyModify).setOnClickListener(this.clickListener);
            this.keyboardTitle = (TextView) this.rootView.findViewById(R.id.KeyBoard_Title);
            this.modifyButton = (TextView) this.rootView.findViewById(R.id.BtModify);
            this.modifyButton.setOnClickListener(this.clickListener);
            this.valueInput = (MyEditText) this.rootView.findViewById(R.id.InputValue);
            this.valueInput.setFocusable(true);
            this.valueInput.setFocusableInTouchMode(true);
            this.offsetInput.setFocusable(true);
            this.offsetInput.setFocusableInTouchMode(true);
            // A long press on delete clears the text before the cursor, while a tap deletes one
            // character through inputKey.
            this.rootView.findViewById(R.id.flag_delete).setOnLongClickListener(new PanelClearInputListener(this));
            this.listView = (ListView) this.rootView.findViewById(R.id.ResultListView);
            // items is created only here, so the handler, the adapter and hide() all depend on
            // init() having run.
            this.items = new ArrayList();
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemLongClickListener(new PanelItemLongClickListener(this));
            this.listView.setOnItemClickListener(new PanelItemClickListener(this));
        }
    }

    public final void setSearchPanelVisible(boolean show) {
        // Opening first resets the offset, lock and value inputs and focuses the value field, then
        // decides the mode.
        if (show) {
            this.valueInput.requestFocus();
            this.valueInput.requestFocusFromTouch();
            this.offsetInput.setText("");
            this.lockCheckBox.setChecked(false);
            this.valueInput.setText("");
            int total;
            String desc;
            // Batch mode counts the checked rows. With none, it shows a message through
            // AppUtils.showLongToast and returns with the keypad still hidden.
            if (this.selectedIndex == -1) {
                total = 0;
                int count = this.items.size();
                int selected = 0;
                while (selected < count) {
                    if (((PanelItem) this.items.get(selected)).checked) {
                        total++;
                    }
                    selected++;
                }
                if (total == 0) {
                    AppUtils.showLongToast("\u8bf7\u5148\u9009\u4e2d\u81f3\u5c11\u4e00\u9879\u624d\u80fd\u4fee\u6539\u6492");
                    return;
                }
                // The title gives the checked-row count in batch mode, or the long-pressed row's
                // hex address in single mode.
                desc = new StringBuilder(String.valueOf("\u5f53\u524d\u9009\u4e2d")).append(total).append("\u9879").toString();
                this.keyboardTitle.setText(desc);
            } else {
                desc = new StringBuilder(String.valueOf("\u7f16\u8f91\u5730\u5740:0x")).append(((PanelItem) this.items.get(this.selectedIndex)).address).toString();
                this.keyboardTitle.setText(desc);
            }
            this.childLayout.setVisibility(View.VISIBLE);
            // The list is disabled while the keypad is open, so row taps cannot change checks or
            // the selection mid-edit.
            this.listView.setEnabled(false);
            return;
        }
        this.childLayout.setVisibility(View.GONE);
        this.listView.setEnabled(true);
    }

    public final void setAddressVisible(boolean show, String text) {
        if (show) {
            // Shows the given label and disables the list until the bar is hidden again.
            this.addressText.setText(text);
            this.addressView.setVisibility(View.VISIBLE);
            this.listView.setEnabled(false);
            return;
        }
        this.addressView.setVisibility(View.GONE);
        this.listView.setEnabled(true);
    }

    public final void hide() {
        // Removes the view only if show() attached it, so calling hide() on a detached panel is
        // harmless.
        if (this.shownState == 1) {
            this.shownState = 0;
            this.windowManager.removeView(this.rootView);
        }
        // Clears the results and redraws, so the panel opens empty until the next msg_end_find
        // fills it.
        if (this.items.size() > 0) {
            this.items.clear();
            this.adapter.notifyDataSetChanged();
        }
    }
}
