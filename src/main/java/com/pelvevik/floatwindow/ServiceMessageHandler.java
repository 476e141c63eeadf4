/*
 * Dispatches service messages to the floating window by what code. It switches window modes,
 * selects target processes and runs the one-time root-grant setup. It also routes command-channel
 * results (309) to KeySpritePlugin, AssistPlugin, the install callback or SearchPage, runs the
 * capture sequence with CaptureTimeoutTask, and adjusts layout on rotation. Unlisted codes are
 * ignored.
 */
package com.pelvevik.floatwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.hl.HlProxyApp;
import com.pelvevik.plugin.AssistPlugin;
import com.pelvevik.plugin.KeySpritePlugin;
import com.pelvevik.plugin.ScreenCapturePlugin;
import com.pelvevik.plugin.SearchPage;
import com.pelvevik.task.CommandServer;
import com.pelvevik.task.HlEvent;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.Logger;

import java.util.Timer;

final class ServiceMessageHandler extends Handler {
	final FloatWindow window;

	ServiceMessageHandler(FloatWindow floatWindow) {
		this.window = floatWindow;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 301:
			// Only arg1 18, 16 and 21 pass through unchanged; any other value, such as the 0
			// ForegroundWatcher sends, selects mode 17.
			if (message.arg1 == 18) {
				this.window.switchMode(18);
				return;
			}
			if (message.arg1 == 16) {
				this.window.switchMode(16);
				return;
			}
			if (message.arg1 == 21) {
				this.window.switchMode(21);
				return;
			}
			this.window.switchMode(17);
			return;
		case 303:
			FloatWindow.selectProcess(this.window, message.arg1, message.getData().getString("packagename"));
			return;
		case 305:
			// arg1 0 only asks HlEvent to check its initialisation; arg1 1 takes the grant path
			// below, other values do nothing.
			if (message.arg1 == 0) {
				HlEvent.getInstance().checkInit();
				return;
			}
			// The pending check lets the grant path run once; setting pending also lets
			// ForegroundWatcher begin polling.
			if ((message.arg1 == 1) && (!AppUtils.pending)) {
				Log.i("HL", "+++++++log 0");
				AppUtils.pending = true;
				AppUtils.showLongToast("已经获取root权限");
				SharedPreferences prefs = AppUtils.getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
				String savedKey = prefs.getString("key", null);
				// The package name is written under key only when no value exists, so a saved
				// value is never overwritten.
				if (savedKey == null) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("key", AppUtils.getContext().getPackageName());
					editor.commit();
					Log.v("hulei", "save success");
				}
				this.window.switchMode(17);
				try {
					// Init is skipped when getInjectVer returns -1; an exception is logged and
					// ends the handling.
					int injectVer = HlEvent.getInstance().getInjectVer();
					Log.i("hulei", "injectVer:" + injectVer);
					if (injectVer != -1) {
						HlEvent.getInstance().init();
					}
				} catch (Exception e) {
					Log.v("HL", e.getLocalizedMessage());

					return;
				}
			}
			return;

		case 306:
			if (message.arg1 >= 0) {
				this.window.updateFrameLayout(11);
				return;
			}
			return;
		case 309:
			Bundle data = message.getData();
			String msg = data.getString("msg");
			String content = data.getString("content");
			// Result 1 is re-posted as 305 with arg1 1 and so enters the grant path; any other
			// result shows the download dialog, but only while pending is false.
			if (msg.equals("msg_back_result")) {
				if (content.equals("1")) {
					Message granted = new Message();
					granted.what = 305;
					granted.arg1 = 1;
					AppUtils.sendMessage(granted);
					return;
				}
				if (!AppUtils.pending) {
					Logger.verbose("root adafasfas");
					this.window.downloadDialog.show();
					return;
				}
				return;
			}

			if (msg.equals("msg_key_event")) {
				// Volume down, volume up and power become 319, 318 and 317 for KeySpritePlugin; an
				// unknown key is dropped.
				if (content.equals("volumn_down")) {
					Message keyMessage = new Message();
					keyMessage.what = 319;
					KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,keyMessage);
					return;
				}else{
				  if (content.equals("volumn_up")) {
					Message keyMessage = new Message();
					keyMessage.what = 318;
					KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,keyMessage);
					return;
				}else if (content.equals("power")) {
					Message keyMessage = new Message();
					keyMessage.what = 317;
					KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,keyMessage);
					return;
				}
				}
				return;
			}
			if (msg.equals("msg_keyrecord_start")) {
				// Record (320) and playback (321) results share one arg1 encoding: start gives 1
				// for content 1 and 0 otherwise, end gives 2 and 3.
				Message keyMessage = new Message();
				keyMessage.what = 320;
				if (content.equals("1")) {
					keyMessage.arg1 = 1;
				} else {
					keyMessage.arg1 = 0;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						keyMessage);
				return;
			}
			if (msg.equals("msg_keyrecord_end")) {
				Message keyMessage = new Message();
				keyMessage.what = 320;
				if (content.equals("1")) {
					keyMessage.arg1 = 2;
				} else {
					keyMessage.arg1 = 3;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						keyMessage);
				return;
			}
			if (msg.equals("msg_keyplay_start")) {
				Message keyMessage = new Message();
				keyMessage.what = 321;
				if (content.equals("1")) {
					keyMessage.arg1 = 1;
				} else {
					keyMessage.arg1 = 0;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						keyMessage);
				return;
			}
			if (msg.equals("msg_keyplay_end")) {
				Message keyMessage = new Message();
				keyMessage.what = 321;
				if (content.equals("1")) {
					keyMessage.arg1 = 2;
				} else {
					keyMessage.arg1 = 3;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						keyMessage);
				return;
			}
			if (msg.equals("msg_capture")) {
				try {
					// Success needs exactly two &-separated parts with the first equal to 1, such
					// as 1&path; anything else or an exception gives the failure toast, and both
					// outcomes return the window to mode 17.
					String[] parts = content.split("&");
					if ((parts.length == 2) && (parts[0].equals("1"))) {
						AppUtils.showLongToast("截图成功保存在sd卡hyimage目录下");
						this.window.pluginManager.sendMessageToHandler(306, 2);
						this.window.switchMode(17);
						return;
					}
				} catch (Exception e) {

				}
				AppUtils.showLongToast("截图失败");
				this.window.switchMode(17);
				return;
			}
			if (msg.equals("msg_kill_process")) {
				AssistPlugin.sendMessageTo(AssistPlugin.class, 308, 0);
				return;
			}
			if (msg.equals("msg_install_apk")) {
				String[] parts = content.split("&");
				// Content must be cmd&ret&data with integers in the first two parts, or parseInt
				// throws out of the handler; other part counts are ignored.
				if ((parts != null) && (parts.length == 3)) {
					int cmd = Integer.parseInt(parts[0]);
					int ret = Integer.parseInt(parts[1]);
					String returnValue = parts[2];
					Bundle bundle = new Bundle();
					bundle.putInt("cmd", cmd);
					bundle.putInt("ret", ret);
					bundle.putString("data", returnValue);
					HlProxyApp.installCallback.onBundleResult(bundle);
				}
				return;
			}
			// Any other msg goes to SearchPage as what 309 with its bundle unchanged.
			Message forward = new Message();
			forward.what = 309;
			forward.setData(data);
			SearchPage.dispatchMessageTo(SearchPage.class, forward);
			break;
		case 310:
			// Capture runs in two steps: arg1 0 drops the window to mode 16 and, 500 ms later,
			// CaptureTimeoutTask posts 310 with arg1 100, which sends the capture command. The new
			// Timer replaces whatever speedTimer held.
			if (message.arg1 == 0) {
				this.window.switchMode(16);
				this.window.speedTimer = new Timer();
				this.window.speedTimer.schedule(new CaptureTimeoutTask(this), 500L, 1000L);
				return;
			}
			if (message.arg1 == 100) {
				String imagePath = AppUtils.newImagePath();
				// The path is stored in ScreenCapturePlugin.sharePath before the command goes out;
				// the outcome returns later as msg_capture under 309.
				ScreenCapturePlugin.sharePath = imagePath;
				CommandServer.sendMessage("msg_capture", imagePath);
				return;
			}
			break;
		case 311:
			AppUtils.showLongToast("内部错误,重新启动修改器");
			break;
		case 302:
		case 312:
			// Rotation (302 from ForegroundWatcher) and 312 share this: in mode 17 the frame
			// layout is updated with 20, otherwise savedHeight becomes density times heightRatio,
			// e.g. 2.0 and 200 give 400.
			if (this.window.mode == 17) {
				this.window.updateFrameLayout(20);
				return;
			}
			this.window.savedHeight = ((int) (AppUtils.getDensity() * this.window.heightRatio));
			return;
		case 314:
			this.window.resetButton.setVisibility(View.VISIBLE);
			return;

		case 316:
			String text = message.getData().getString("param1");
			Toast.makeText(AppUtils.getContext(), text,
					Toast.LENGTH_SHORT).show();
			break;
		case 326:
			this.window.pluginManager.sendMessageToHandler(326, 2);
			break;
		case 327:
			this.window.pluginManager.showPluginList();
			break;
		case 328:
			// obj must be a Double; any other type throws ClassCastException.
			this.window.updateBallPosition((Double) message.obj);
			break;
		case 329:
			// Reports result 0 to the plugin manager only once root has been granted; otherwise
			// the message is dropped.
			if (AppUtils.pending) {
				this.window.pluginManager.onPluginResult(0, null);
				return;
			}
			break;
		}
	}
}
