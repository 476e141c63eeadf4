/*
 * Builds the search keyboard view from layout_input and holds the state its listeners share: the
 * input box, the two option panels, the split and search buttons, and searchMode. initView must
 * run before getView, resetInput or setModifyMode, because they use the views it finds.
 * InputClickListener reads and writes the package-private fields directly and calls back into
 * keyCall and changeInputValue. resetInput and setModifyMode switch the keyboard between exact
 * search mode 1 and change mode 5.
 */
package com.pelvevik.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.pelvevik.hl.R;
import com.pelvevik.widget.MyEditText;

public final class InputKeyboard {
	private View rootView = null;
	MyEditText inputValue = null;
	InputMethodManager inputMethodManager;

	/**
	 * Set to 1, 2 or 3 by the mode buttons and to 5 by setModifyMode; InputClickListener also
	 * treats 4 as an exact search.
	 */
	int searchMode = 1; // 1、精确查询 2、模糊查询 3、联合查询 5、修改
	private int modifyMode = 0;
	View wheelOptionView = null;
	View changeOptionView = null;
	private Button searchButton = null;
	Button splitButton = null;
	// 内部按键事件监听器
	protected OnClickListener clickListener = new InputClickListener(this);
	// 键盘输入事件监听器
	private OnKeyListener keyListener = new InputKeyListener(this);

	// 发送改变方式消息
	static void changeInputValue(int mode) {
		// Sends what 308 with arg1 1, the change code as arg2 and a fixed "0" value, since no
		// typed text is involved; the mode-5 search sends the same what with arg1 0.
		Bundle bundle = new Bundle();
		bundle.putString("value", "0");
		Message message = new Message();
		message.what = 308;
		message.setData(bundle);
		message.arg1 = 1;
		message.arg2 = mode;
		SearchPage.dispatchMessageTo(SearchPage.class, message);
	}

	// 数字键盘按键处理：0-9 数字，10 删除，11 负号，12 分隔符
	static void keyCall(InputKeyboard keyboard, int key) {
		// Digits are inserted at selectionStart, so any selected text is kept rather than
		// replaced.
		if (key >= 0 && key <= 9) {
			int location = keyboard.inputValue.getSelectionStart();
			keyboard.inputValue.getText().insert(location, "" + key);
		} else if (key == 10) {
			if (keyboard.inputValue.getText().toString().length() > 0) {
				int location = keyboard.inputValue.getSelectionStart();
				// Removes the character before the cursor; at position 0 nothing happens.
				if (location > 0) {
					keyboard.inputValue.getText().delete(location - 1, location);
				}
			}
		} else if (key == 11) {
			String text = keyboard.inputValue.getText().toString();
			if (text.length() > 0) {
				int location = keyboard.inputValue.getSelectionStart();
				// A minus goes in at the start when the cursor is at 0. Otherwise it goes in only
				// after a ';' or into an empty box, so "12;" with the cursor at the end becomes
				// "12;-" while "12" is left unchanged.
				if (location <= 0) {
					keyboard.inputValue.getText().insert(0, "-");
					return;
				}
				text = text.substring(location - 1, location);
			}
			if (text.equals(";") || text.length() == 0) {
				int location = keyboard.inputValue.getSelectionStart();
				keyboard.inputValue.getText().insert(location, "-");
			}
		} else if (key == 12) {
			// In union mode a ';' is inserted at the cursor unless the character before it is
			// already ';'. With the cursor at 0 the first character is checked instead, and an
			// empty box gets nothing.
			if (3 == keyboard.searchMode) {
				String text = keyboard.inputValue.getText().toString();
				if (text.length() > 0) {
					int location = keyboard.inputValue.getSelectionStart();
					if (location <= 0) {
						location = 1;
					}
					if (!text.substring(location - 1, location).equals(";")) {
						int insertAt = keyboard.inputValue.getSelectionStart();
						keyboard.inputValue.getText().insert(insertAt, ";");
					}
				}
			} else if (!keyboard.inputValue.getText().toString().contains(".")) {
				// Other modes allow only one '.' anywhere in the text.
				int location = keyboard.inputValue.getSelectionStart();
				keyboard.inputValue.getText().insert(location, ".");
			}
		}
	}
	
	public void resetInput(){
		// Returns to exact mode 1 with both panels hidden and the search label restored, undoing
		// setModifyMode.
		inputValue.setText("");
		inputValue.setHint("点击右边按钮选择查询方式");
		splitButton.setText(".");
		searchButton.setText("搜索");
		searchMode = 1;
		wheelOptionView.setVisibility(View.GONE);
		changeOptionView.setVisibility(View.GONE);
	}

	public void initView(Context context) {
		searchMode = 1;
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_input, null);
		// The root view and the input box share one key listener, so a back-key release is seen
		// from either.
		rootView.setOnKeyListener(keyListener);
		View btSearch = rootView.findViewById(R.id.BtSearch);
		btSearch.setOnClickListener(clickListener);

		wheelOptionView = rootView.findViewById(R.id.WheelOption);
		wheelOptionView.setVisibility(View.GONE);
		changeOptionView = rootView.findViewById(R.id.ChangeOption);
		changeOptionView.setVisibility(View.GONE);

		inputValue = (MyEditText) rootView.findViewById(R.id.InputValue);
		inputValue.setOnClickListener(new HideKeyboardListener(this));
		inputValue.setOnKeyListener(keyListener);
		inputValue.setOnClickListener(clickListener);

		View number0 = rootView.findViewById(R.id.Number0);
		View number1 = rootView.findViewById(R.id.Number1);
		View number2 = rootView.findViewById(R.id.Number2);
		View number3 = rootView.findViewById(R.id.Number3);
		View number4 = rootView.findViewById(R.id.Number4);
		View number5 = rootView.findViewById(R.id.Number5);
		View number6 = rootView.findViewById(R.id.Number6);
		View number7 = rootView.findViewById(R.id.Number7);
		View number8 = rootView.findViewById(R.id.Number8);
		View number9 = rootView.findViewById(R.id.Number9);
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
		// 区分 + 与 -
		View flagNative = rootView.findViewById(R.id.flag_native);
		flagNative.setOnClickListener(clickListener);

		View flagDelete = rootView.findViewById(R.id.flag_delete);
		flagDelete.setOnClickListener(clickListener);

		// 改变模式
		View modify1 = rootView.findViewById(R.id.changeBig);
		View modify2 = rootView.findViewById(R.id.changeSmall);
		View modify3 = rootView.findViewById(R.id.change);
		View modify4 = rootView.findViewById(R.id.changeNo);

		modify1.setOnClickListener(clickListener);
		modify2.setOnClickListener(clickListener);
		modify3.setOnClickListener(clickListener);
		modify4.setOnClickListener(clickListener);

		// 长按清零操作
		flagDelete.setOnLongClickListener(new ClearLongClickListener(this));

		// 分号或小数点
		splitButton = (Button) rootView.findViewById(R.id.flag_split);
		splitButton.setOnClickListener(clickListener);
		splitButton.setText(".");

		// 继续、搜索逻辑
		searchButton = (Button) rootView.findViewById(R.id.KeySearch);
		searchButton.setOnClickListener(clickListener);

		// 搜索模式
		View valueSearch = rootView.findViewById(R.id.valueSearch);
		valueSearch.setOnClickListener(clickListener);

		View fuzzySearch = rootView.findViewById(R.id.fuzzySearch);
		fuzzySearch.setOnClickListener(clickListener);

		View unionSearch = rootView.findViewById(R.id.unionSearch);
		unionSearch.setOnClickListener(clickListener);
		inputValue.setHint("点击右边按钮选择查询方式");
	}

	public void setModifyMode(){
		// Switches to mode 5, where the search key sends the typed text as a change value and the
		// toggle button opens the change options panel instead of the mode wheel.
		inputValue.setText("");
		inputValue.setHint("输入改变值，右侧按钮模糊查询");
		splitButton.setText(".");
		searchButton.setText("继续");
		searchMode = 5; // 修改状态
		modifyMode = 4;
	}

	public View getView() {
		// Returns null until initView has run.
		return rootView;
	}
}
