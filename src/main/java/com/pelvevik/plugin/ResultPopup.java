/*
 * Manages a full-screen overlay window listing result entries, with select-all, per-row checks, an
 * address options panel and an input panel with its own number keys. initView inflates
 * layout_listview once and wires every control, and it must run before show, dismiss or the
 * visibility setters. popupState tracks whether popupView is attached to the WindowManager. show
 * adds the view only when the state is 0 and then sets it to 1; dismiss removes it only when the
 * state is 1; PopupKeyListener and resetState set it back to 0. LookNearHandler fills items and
 * calls show, and the shared adapter reads items.
 */
package com.pelvevik.plugin;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.widget.MyEditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ResultPopup {
	private ListView listView = null; // 列表
	View popupView = null; // 界面根视图
	private View addressOptionView = null;
	private View inputChildLayout = null; // 修改机制子视图
	private LayoutParams layoutParams;
	WindowManager windowManager = null;
	/**
	 * Holds ItemEntry objects; created in initView, so it stays null until then.
	 */
	List items = null; // 列表内容
	Button searchNearButton = null; // 附近
	Button modifyMeButton = null; // 修改我
	TextView modifyButton = null; // 修改
	private TextView addressStatementView = null; // 地址声明
	private TextView keyboardTitleView = null; // 输入法框标题
	private CheckBox selectAllCheckbox = null;
	CheckBox selectLockCheckbox = null; // 修改锁定
	/**
	 * 0 while popupView is detached, 1 while it is attached to the window manager.
	 */
	int popupState = 0; // 弹出框状态
	MyEditText inputValue = null; // 输入框
	int selectedIndex = -1; // 比较重要，-1 表示的就是选中所有项目 >=0 表示选中地址
	String selectedAddress = ""; // 记录选中的地址
	MyEditText inputOffset = null;

	// 通过集成listView的adapter
	BaseAdapter adapter = new ResultAdapter(this);

	private OnCheckedChangeListener checkedListener = new SelectAllListener(this);

	private OnKeyListener keyListener = new PopupKeyListener(this);

	private OnClickListener clickListener = new ControlClickListener(this);

	// 数字键盘按键处理，作用于当前获得焦点的输入框：0-9 数字，10 删除，11 负号，12 小数点
	static void keyCall(ResultPopup popup, int key) {
		MyEditText input;
		// Key presses go to inputValue when it has focus and to inputOffset otherwise, so the
		// offset box gets digits even when neither box is focused.
		if (popup.inputValue.isFocused()) {
			input = popup.inputValue;
		} else {
			input = popup.inputOffset;
		}
		if (key >= 0 && key <= 9) {
			int location = input.getSelectionStart();
			input.getText().insert(location, "" + key);
		} else if (key == 10) {
			if (input.getText().toString().length() > 0) {
				int location = input.getSelectionStart();
				if (location > 0) {
					input.getText().delete(location - 1, location);
				}
			}
		} else if (key == 11) {
			String text = input.getText().toString();
			if (text.length() > 0) {
				int location = input.getSelectionStart();
				// Same minus rule as the search keyboard: at the start when the cursor is at 0,
				// otherwise only after ';' or into an empty box.
				if (location <= 0) {
					input.getText().insert(0, "-");
					return;
				}
				text = text.substring(location - 1, location);
			}
			if (text.equals(";") || text.length() == 0) {
				int location = input.getSelectionStart();
				input.getText().insert(location, "-");
			}
		} else if (key == 12 && popup.inputValue == input
				&& !popup.inputValue.getText().toString().contains(".")) {
			// Reached only for key 12 while inputValue has focus and holds no '.', so inputOffset
			// never gets a '.' and inputValue gets at most one.
			int location = popup.inputValue.getSelectionStart();
			popup.inputValue.getText().insert(location, ".");
		}
	}

	// 返回键已移除视图，只需复位弹出状态
	static void resetState(ResultPopup popup) {
		// Only the attached flag changes, so a later show adds the view again.
		popup.popupState = 0;
	}

	public void show() {
		// Every call resets to whole-list selection and hides both panels, even when the popup is
		// already attached.
		selectedIndex = -1; // -1 表示选中所有 >=0 表示选中地址
		setAddressVisible(false, "");
		setInputVisible(false);
		if (popupState == 0) {

			// The window starts at full display size and the status bar height is then subtracted;
			// for example, a 1920-pixel display with a 72-pixel bar gives a height of 1848.
			layoutParams.width = windowManager.getDefaultDisplay().getWidth();
			layoutParams.height = windowManager.getDefaultDisplay().getHeight();

			try {
				// The status bar dimen id is read by reflection from the platform's internal
				// R$dimen class. If any step throws, the failure is logged and the full display
				// height is kept.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				int sbar = AppUtils.getContext().getResources()
						.getDimensionPixelSize(x);
				layoutParams.height -= sbar;
				Log.v("plugin", "sbar is:" + sbar);
			} catch (Exception e1) {
				Log.v("plugin", "get status bar height fail");
				e1.printStackTrace();
			}

			// popupState becomes 1 only after addView returns, so an addView that throws leaves
			// the state at 0.
			windowManager.addView(popupView, layoutParams);
			windowManager.updateViewLayout(popupView, layoutParams);
			popupState = 1;
		}
	}

	public void initView(Context context) {
		// Each call resets popupState and selectedIndex, but the window manager and the view tree
		// are built only on the first call, so later contexts are not used for them.
		popupState = 0;
		selectedIndex = -1;
		if (windowManager == null) {
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		if (popupView == null) {

			popupView = LayoutInflater.from(context).inflate(
					R.layout.layout_listview, null);
			// Focusable in touch mode so the root view can receive the key events PopupKeyListener
			// handles.
			popupView.setFocusableInTouchMode(true);
			layoutParams = new LayoutParams();
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			// TYPE_SYSTEM_ALERT places the view as an overlay outside any activity, which Android
			// allows only with the system alert window permission.
			layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.flags = LayoutParams.FLAG_DISMISS_KEYGUARD;
			popupView.setOnKeyListener(keyListener);

			View btBack = popupView.findViewById(R.id.BtBack);
			btBack.setOnClickListener(clickListener);

			addressOptionView = popupView.findViewById(R.id.AddressOption);

			View cancel = popupView.findViewById(R.id.Cancel);
			cancel.setOnClickListener(clickListener);

			inputChildLayout = popupView.findViewById(R.id.InputChildLayout);

			searchNearButton = (Button) popupView.findViewById(R.id.SearchNear);
			modifyMeButton = (Button) popupView.findViewById(R.id.ModifyMe);

			selectAllCheckbox = (CheckBox) popupView
					.findViewById(R.id.SelectAllCheckbox);
			
			View close_keybord = popupView.findViewById(R.id.close_keybord);
			close_keybord.setOnClickListener(clickListener);
			
			selectAllCheckbox.setOnCheckedChangeListener(checkedListener);
			selectLockCheckbox = (CheckBox) popupView
					.findViewById(R.id.SelectLock);
			inputOffset = (MyEditText) popupView.findViewById(R.id.InputOffset);

			addressStatementView = (TextView) popupView
					.findViewById(R.id.StateMent_Address);

			// 事件注册
			searchNearButton.setOnClickListener(clickListener);
			modifyMeButton.setOnClickListener(clickListener);

			// 数字添加
			View number0 = popupView.findViewById(R.id.Number0);
			View number1 = popupView.findViewById(R.id.Number1);
			View number2 = popupView.findViewById(R.id.Number2);
			View number3 = popupView.findViewById(R.id.Number3);
			View number4 = popupView.findViewById(R.id.Number4);
			View number5 = popupView.findViewById(R.id.Number5);
			View number6 = popupView.findViewById(R.id.Number6);
			View number7 = popupView.findViewById(R.id.Number7);
			View number8 = popupView.findViewById(R.id.Number8);
			View number9 = popupView.findViewById(R.id.Number9);
			number0.setOnClickListener(clickListener);
			number1.setOnClickListener(clickListener);
			number2.setOnClickListener(clickListener);
			number3.setOnClickListener(clickListener);
			number4.setOnClickListener(clickListener);
			number5.setOnClickListener(clickListener);
			number6.setOnClickListener(clickListener);
			number7.setOnClickListener(clickListener);
			number8.setOnClickListener(clickListener);
			number9.setOnClickListener(clickListener);

			// +-
			View flagNative = popupView.findViewById(R.id.flag_native);
			flagNative.setOnClickListener(clickListener);

			View flagDelete = popupView.findViewById(R.id.flag_delete);
			flagDelete.setOnClickListener(clickListener);

			// 小数点
			View splitButton = popupView.findViewById(R.id.flag_split);
			splitButton.setOnClickListener(clickListener);

			// 完成修改
			View key_modify = popupView.findViewById(R.id.KeyModify);
			key_modify.setOnClickListener(clickListener);

			keyboardTitleView = (TextView) popupView
					.findViewById(R.id.KeyBoard_Title);

			modifyButton = (TextView) popupView.findViewById(R.id.BtModify);
			modifyButton.setOnClickListener(clickListener);

			
			inputValue = (MyEditText) popupView.findViewById(R.id.InputValue);
			inputValue.setFocusable(true);
			inputValue.setFocusableInTouchMode(true);

			inputOffset.setFocusable(true);
			inputOffset.setFocusableInTouchMode(true);

			listView = (ListView) popupView.findViewById(R.id.ResultListView);

			// The list is created only when the views are first built, so later initView calls
			// keep the existing entries.
			items = new ArrayList(); // 重新申请内存
			// 长按清零
			View imgdelete = popupView.findViewById(R.id.flag_delete);
			// This is the same flag_delete view as flagDelete, now also given a long-click
			// listener.
			imgdelete.setOnLongClickListener(new ClearInputLongClickListener(this));

			listView.setAdapter(adapter);
			listView.setOnItemLongClickListener(new ItemLongClickListener(this));
			listView.setOnItemClickListener(new ItemClickListener(this));
		}

	}

	// 输入框弹出
	public void setInputVisible(boolean visiable) {
		// Opening the panel clears both boxes and the lock checkbox and focuses inputValue, which
		// keyCall then uses to choose its target box.
		if (visiable) {
			inputValue.requestFocus();
			inputValue.requestFocusFromTouch();

			inputOffset.setText("");
			selectLockCheckbox.setChecked(false);
			inputValue.setText("");
			// 当前没有单行选中 就认为批量操作
			if (selectedIndex == -1) {
				// With no single row selected, the edit applies to the checked rows: three checked
				// gives the title "当前选中3项". With none checked, a toast is shown and the method
				// returns before the panel opens, leaving the cleared boxes and the focus in
				// place.
				int number = 0;
				for (int i = 0, length = items.size(); i < length; i++) {
					if (((ItemEntry) items.get(i)).checked) {
						number++;
					}
				}
				if (number == 0) {
					AppUtils.showLongToast("请先选中至少一项才能修改撒");
					return;
				} else {
					String text = "当前选中" + number + "项";
					keyboardTitleView.setText(text);
				}
			} else {
				// A selected row's address is shown in the title with a 0x prefix.
				String text = "编辑地址:0x"
						+ ((ItemEntry) items.get(selectedIndex)).address;
				keyboardTitleView.setText(text);
			}
			inputChildLayout.setVisibility(View.VISIBLE);
			// The list stays disabled until setInputVisible(false) or setAddressVisible(false)
			// enables it again.
			listView.setEnabled(false); // 关闭列表可选
		} else {
			inputChildLayout.setVisibility(View.GONE);
			listView.setEnabled(true); // 恢复列表可选
		}
	}

	// 设置当前地址的声明
	public void setAddressVisible(boolean visible, String address) {
		// Both panel setters switch listView's enabled state, so hiding either panel re-enables
		// the list even if the other panel is still shown.
		if (visible) {
			addressStatementView.setText(address);
			addressOptionView.setVisibility(View.VISIBLE);
			listView.setEnabled(false);
		} else {
			addressOptionView.setVisibility(View.GONE);
			listView.setEnabled(true);
		}
	}

	public void dismiss() {
		// Detaches only when attached, keeping popupState in step with the window.
		if (popupState == 1) {
			popupState = 0;
			windowManager.removeView(popupView);
		}
		// Emptying items and notifying the adapter clears the list for the next reply, even when
		// the back key has already detached the window.
		if (items.size() > 0) {
			items.clear();
			adapter.notifyDataSetChanged(); // 数据更新
		}
	}

	// 查找自己响应的消息
	public Handler handler = new LookNearHandler(this);
}
