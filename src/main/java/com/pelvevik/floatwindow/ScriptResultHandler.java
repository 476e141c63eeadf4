/*
 * Shows script and capture results: 261 returns the window to mode 17, 259 toasts obj with arg1 as
 * duration, 260 vibrates for arg1, and 257 is ignored. For 258, arg1 1 means finished with a 1000
 * ms vibration, 2 means another script is running, and other values mean failure.
 */
package com.pelvevik.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvevik.utils.AppUtils;

final class ScriptResultHandler extends Handler {
	final FloatWindow owner;

	ScriptResultHandler(FloatWindow floatWindow) {
		this.owner = floatWindow;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 261) { //截屏成功
			Log.i("hulei", "capture success ok!!!");
			this.owner.switchMode(17);
		} else if (message.what == 259) { //Toast 信息
			Toast.makeText(AppUtils.getContext(), (String) message.obj,
					message.arg1).show();
		} else if (message.what == 260) {
			AppUtils.vibrate(message.arg1);
		} else if (message.what == 257) {
		} else if (message.what == 258) { // 脚本执行结果
			if (message.arg1 == 1) {
				AppUtils.showLongToast("脚本执行完毕");
				AppUtils.vibrate(1000L);
			} else if (message.arg1 == 2) {
				AppUtils.showLongToast("有脚本在执行请先关闭");
			} else {
				AppUtils.showLongToast("脚本执行失败");
			}
		}
	}
}
