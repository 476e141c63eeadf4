package com.pelvevik.plugin;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelvevik.hl.R;
import com.pelvevik.utils.AppUtils;

/**
 * 游戏防闪: switched on for the game in front, it starts that game again when the helper reports
 * its process killed (message 308).
 */
public final class AssistPlugin extends PluginItem {
	private View rootView = null;
	/**
	 * The game it is on for, null while off: by the time the kill is reported, another app may be
	 * in front.
	 */
	private String gamePackage = null;

	public AssistPlugin(String title, ViewGroup container) {
		super(R.drawable.ic_anti_flash, 2, title, container);
	}

	@Override
	public final boolean activate() {
		if (rootView == null) {
			rootView = LayoutInflater.from(AppUtils.getContext()).inflate(R.layout.layout_assist, null);
			((CheckBox) rootView.findViewById(R.id.antiFlash)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked) {
					gamePackage = null;
					if (checked && gamePid() == 0) {
						AppUtils.showLongToast("系统进程不建议防闪");
						button.setChecked(false);
					} else if (checked) {
						gamePackage = targetPackage;
					}
				}
			});
		}
		showView(rootView);
		return true;
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onMessage(Message msg) {
		if (msg.what == 308 && gamePackage != null) {
			AppUtils.showLongToast("游戏已退出，正在重新启动");
			AppUtils.startApp(gamePackage);
		}
	}
}
