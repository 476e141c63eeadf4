/*
 * Single click handler for every button of the numeric search keyboard, chosen by view id. Digit,
 * sign, delete and separator keys edit the owner's input box through InputKeyboard.keyCall. The
 * mode buttons set owner.searchMode and clear the box. The search key checks the text against the
 * current mode's format and sends it to SearchPage as a Message, so the mode picked earlier
 * decides both the check and the message built.
 */
package com.pelvevik.plugin;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

final class InputClickListener implements OnClickListener{

	private final InputKeyboard owner;
	
	InputClickListener(InputKeyboard owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.InputValue:
				owner.wheelOptionView.setVisibility(View.GONE);
				owner.changeOptionView.setVisibility(View.GONE);
				break;
			case R.id.BtSearch:
				// In mode 5 the toggle shows or hides the change options panel instead of the
				// search mode wheel.
				if(owner.searchMode == 5){  // 修改模式
					if (owner.changeOptionView.getVisibility() == View.GONE) {
						owner.changeOptionView.setVisibility(View.VISIBLE);
					} else {
						owner.changeOptionView.setVisibility(View.GONE);
					}
				}else{
					if (owner.wheelOptionView.getVisibility() == View.GONE) {
						owner.wheelOptionView.setVisibility(View.VISIBLE);
					} else {
						owner.wheelOptionView.setVisibility(View.GONE);
					}	
				}
				break;
			case R.id.flag_native:
				// keyCall codes: 11 inserts a minus sign, 10 deletes one character and 12 inserts
				// the mode's separator.
				InputKeyboard.keyCall(owner, 11);
				break;
			case R.id.flag_delete:
				InputKeyboard.keyCall(owner, 10);
				break;
			case R.id.flag_split:
				InputKeyboard.keyCall(owner, 12);
				break;
			case R.id.Number0:
				InputKeyboard.keyCall(owner, 0);
				break;
			case R.id.Number1:
				InputKeyboard.keyCall(owner, 1);
				break;
			case R.id.Number2:
				InputKeyboard.keyCall(owner, 2);
				break;
			case R.id.Number3:
				InputKeyboard.keyCall(owner, 3);
				break;
			case R.id.Number4:
				InputKeyboard.keyCall(owner, 4);
				break;
			case R.id.Number5:
				InputKeyboard.keyCall(owner, 5);
				break;
			case R.id.Number6:
				InputKeyboard.keyCall(owner, 6);
				break;
			case R.id.Number7:
				InputKeyboard.keyCall(owner, 7);
				break;
			case R.id.Number8:
				InputKeyboard.keyCall(owner, 8);
				break;
			case R.id.Number9:
				InputKeyboard.keyCall(owner, 9);
				break;
			case R.id.KeySearch:
				String value = owner.inputValue.getText().toString();
				// Modes 1 and 4 need an optional minus, one to ten digits and an optional
				// fraction, so "-12.5" passes, while "1;2" or an empty box shows an error toast
				// and sends nothing.
				if(owner.searchMode == 1 || owner.searchMode == 4){ // 精确匹配
					// 确认匹配
					if (!value.matches("^([\\-]?[0-9]{1,10}(\\.\\d+)?)$")) {
						AppUtils.showLongToast("输入格式有误");
						return;
					} 
				}else if(owner.searchMode == 3){ // 联合
					// A missing trailing semicolon is added first, so "12;-7" becomes "12;-7;",
					// which then matches one or more signed integer groups, each ended by ';'.
					if (value.length() != 0 && !value.matches("^(.*\\;)$")) {
						value = value + ";";
					}
					if (!value.matches("^([\\-]?[0-9]{1,10}\\;){1,}$")) {
						AppUtils.showLongToast("输入格式有误");
						return;
					}
				}else if(owner.searchMode == 5){ // 修改模式
					
					// Mode 5 sends what 308 with the raw text and no format check, then leaves the
					// switch.
					Bundle bun = new Bundle();
					bun.putString("value", value);
					Message msg = new Message();
					msg.what = 308;
					msg.setData(bun);
					msg.arg1 = 0; // 修改模式
					
					msg.arg2 = 5;
					SearchPage.dispatchMessageTo(SearchPage.class, msg);

					break;
					
				}else if(owner.searchMode != 2){ // 模糊查询不校验输入
					// Only mode 2 falls through without a format check, and any mode outside 1 to
					// 5 sends nothing.
					break;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("value", value);
				Message message = new Message();
				message.what = 304;
				message.setData(bundle);

				// arg2 sizes the value: 5 for a decimal, otherwise 1 for 0..255, 2 for 256..65535
				// and 4 for the rest. For example "300" gives 2 and "-5" gives 4, and "4294967296"
				// passes the exact regex but overflows parseInt, becomes -1 and gives 4. Union
				// text always ends in ';', so parsing fails and it also gets 4.
				if (value.contains(".")) {
					message.arg2 = 5;
				} else {

					int i = 0;
					try {
						i = Integer.parseInt(value);
					} catch (Exception e) {
						e.printStackTrace();
						// beyond int, or a union list of values: 4 bytes
						i = -1;
					}
					
					if ((i >= 0x0) && (i <= 0xff))
						message.arg2 = 1;
					else if ((i >= 0x100) && (i < 0x10000))
						message.arg2 = 2; // 2字节
					else
						message.arg2 = 4; // 4字节
				}
				
				// 模糊查询情况
				if(owner.searchMode == 2){
					// Fuzzy search forces the size to 4 whatever was typed.
					message.arg2 = 4;
				}
				message.arg1 = owner.searchMode;

				/** 发送查询消息 */
				SearchPage.dispatchMessageTo(SearchPage.class, message);
				break;
			case R.id.valueSearch: // 精确
				// Each mode button clears the box and relabels the separator key: '.' for exact
				// and fuzzy, ';' for union, matching what keyCall 12 inserts in that mode.
				owner.searchMode = 1;
				owner.splitButton.setText(".");
				owner.wheelOptionView.setVisibility(View.GONE);
				owner.inputValue.setText("");
				owner.inputValue.setHint("精确查询直接输入数字查询");
				break;
			case R.id.fuzzySearch: // 模糊
				owner.searchMode = 2;
				owner.splitButton.setText(".");
				owner.inputValue.setText("");
				owner.inputValue.setHint("模糊查询不需输入直接搜索");
				owner.wheelOptionView.setVisibility(View.GONE);
				break;
			case R.id.unionSearch: // 联合
				owner.searchMode = 3;
				owner.splitButton.setText(";");
				owner.inputValue.setText("");
				owner.inputValue.setHint("联合查询用分号分割多个数字");
				owner.wheelOptionView.setVisibility(View.GONE);
				break;
			case R.id.changeBig: // 变大

				// The change buttons send codes 1, 2, 6 and 4 through changeInputValue without
				// reading the input box.
				InputKeyboard.changeInputValue(1);
				break;
			case R.id.changeSmall: // 变小

				InputKeyboard.changeInputValue(2);
				break;
			case R.id.change: // 改变

				InputKeyboard.changeInputValue(6);
				break;
			case R.id.changeNo: // 不变
				InputKeyboard.changeInputValue(4);
				break;
			default:
				break;
			}
		}

}
