package com.pelvevik.plugin;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.view.ViewGroup;

import com.pelvevik.hl.R;
import com.pelvevik.task.CommandServer;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.PrefsHelper;

/**
 * 按键精灵: the helper records the player's touches in the game and plays them back. The hot keys
 * the helper reports drive it in the game: the volume key chosen on the page (pref hot_sprite, 0
 * volume down, 1 volume up) starts a record, the other volume key a play of the count in
 * inputValue ("无限" or no number: until ended); while either runs, a volume key or power ends it.
 */
public final class KeySpritePlugin extends PluginItem {
	EditText inputValue;
	private View rootView = null;
	/** 0 idle, 1 recording, 2 playing, as the helper's answers tell. */
	private int state = 0;

	public KeySpritePlugin(String title, ViewGroup container) {
		super(R.drawable.ic_key_sprite, 4, title, container);
	}

	@Override
	public final boolean activate() {
		if (rootView == null) {
			rootView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_keysprite, null);
			inputValue = (EditText) rootView.findViewById(R.id.inputValue);
			inputValue.setOnLongClickListener(new ClearTextLongClickListener(this));
			RadioGroup hotKey = (RadioGroup) rootView.findViewById(R.id.hotKey);
			hotKey.check(PrefsHelper.getPrefInt(AppUtils.getContext(), "hot_sprite") == 1 ? R.id.rdUp : R.id.rdDown);
			hotKey.setOnCheckedChangeListener(new HotSpriteCheckListener(this));
		}
		showView(rootView);
		return true;
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onMessage(Message msg) {
		// The hot keys act once the page has been opened.
		if (rootView == null) {
			return;
		}
		if (msg.what == 317) {
			stop();
		} else if (msg.what == 318 || msg.what == 319) {
			// 318 volume up, 319 volume down; hot_sprite 1 makes volume up the record key.
			boolean recordKey = (msg.what == 318) == (PrefsHelper.getPrefInt(AppUtils.getContext(), "hot_sprite") == 1);
			if (state != 0) {
				stop();
			} else if (gamePid() == 0) {
				AppUtils.showLongToast("系统进程不建议录制按键");
			} else if (recordKey) {
				CommandServer.sendMessage("msg_keyrecord_start", Integer.toString(targetPid));
			} else {
				String count = inputValue.getText().toString();
				CommandServer.sendMessage("msg_keyplay_start", targetPid + "," + (count.matches("\\d+") ? count : "0"));
			}
		} else if (msg.what == 320 || msg.what == 321) {
			// arg1: 1 started, 0 could not start, 2 ended, 3 could not end.
			String job = msg.what == 320 ? "录制" : "播放";
			if (msg.arg1 == 1) {
				state = msg.what == 320 ? 1 : 2;
				AppUtils.showLongToast("开始" + job);
			} else if (msg.arg1 == 2) {
				state = 0;
				AppUtils.showLongToast(job + "结束");
			} else {
				state = 0;
				AppUtils.showLongToast(job + "失败");
			}
		}
	}

	private void stop() {
		if (state == 1) {
			CommandServer.sendMessage("msg_keyrecord_end", Integer.toString(targetPid));
		} else if (state == 2) {
			CommandServer.sendMessage("msg_keyplay_end", Integer.toString(targetPid));
		}
	}
}
