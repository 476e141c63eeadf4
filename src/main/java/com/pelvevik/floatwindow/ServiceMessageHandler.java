package com.pelvevik.floatwindow;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
			if (message.arg1 == 0) {
				HlEvent.getInstance().checkInit();
				return;
			}
			if ((message.arg1 == 1) && (!AppUtils.pending)) {
				Log.i("HL", "+++++++log 0");
				AppUtils.pending = true;
				AppUtils.showLongToast("已经获取root权限");
				SharedPreferences localSharedPreferences = AppUtils.getContext().getSharedPreferences("data", 0);
				String str2 = localSharedPreferences.getString("key", null);
				if (str2 == null) {
					SharedPreferences.Editor localEditor = localSharedPreferences.edit();
					localEditor.putString("key", AppUtils.getContext().getPackageName());
					localEditor.commit();
					Log.v("hulei", "save success");
				}
				this.window.switchMode(17);
				try {
					int i = HlEvent.getInstance().getInjectVer();
					Log.i("hulei", "injectVer:" + i);
					if (i != -1) {
						HlEvent.getInstance().init();
					}
				} catch (Exception localException) {
					Log.v("HL", localException.getLocalizedMessage());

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
			Bundle localBundle = message.getData();
			String str3 = localBundle.getString("msg");
			String str4 = localBundle.getString("content");
			if (str3.equals("msg_back_result")) {
				if (str4.equals("1")) {
					Message localMessage = new Message();
					localMessage.what = 305;
					localMessage.arg1 = 1;
					AppUtils.sendMessage(localMessage);
					return;
				}
				if (!AppUtils.pending) {
					Logger.verbose("root adafasfas");
					this.window.downloadDialog.show();
					return;
				}
				return;
			}

			if (str3.equals("msg_key_event")) {
				if (str4.equals("volumn_down")) {
					Message localMessage2 = new Message();
					localMessage2.what = 319;
					KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,localMessage2);
					return;
				}else{
				  if (str4.equals("volumn_up")) {
					Message localMessage2 = new Message();
					localMessage2.what = 318;
					KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,localMessage2);
					return;
				}else if (str4.equals("power")) {
					Message localMessage2 = new Message();
					localMessage2.what = 317;
					KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,localMessage2);
					return;
				}
				}
				return;
			}
			if (str3.equals("msg_keyrecord_start")) {
				Message localMessage2 = new Message();
				localMessage2.what = 320;
				if (str4.equals("1")) {
					localMessage2.arg1 = 1;
				} else {
					localMessage2.arg1 = 0;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						localMessage2);
				return;
			}
			if (str3.equals("msg_keyrecord_end")) {
				Message localMessage2 = new Message();
				localMessage2.what = 320;
				if (str4.equals("1")) {
					localMessage2.arg1 = 2;
				} else {
					localMessage2.arg1 = 3;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						localMessage2);
				return;
			}
			if (str3.equals("msg_keyplay_start")) {
				Message localMessage2 = new Message();
				localMessage2.what = 321;
				if (str4.equals("1")) {
					localMessage2.arg1 = 1;
				} else {
					localMessage2.arg1 = 0;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						localMessage2);
				return;
			}
			if (str3.equals("msg_keyplay_end")) {
				Message localMessage2 = new Message();
				localMessage2.what = 321;
				if (str4.equals("1")) {
					localMessage2.arg1 = 2;
				} else {
					localMessage2.arg1 = 3;
				}
				KeySpritePlugin.dispatchMessageTo(KeySpritePlugin.class,
						localMessage2);
				return;
			}
			if (str3.equals("msg_capture")) {
				try {
					String[] arrayOfString = str4.split("&");
					if ((arrayOfString.length == 2) && (arrayOfString[0].equals("1"))) {
						AppUtils.showLongToast("截图成功保存在sd卡hyimage目录下");
						this.window.pluginManager.sendMessageToHandler(306, 2);
						this.window.switchMode(17);
						return;
					}
				} catch (Exception localException3) {

				}
				AppUtils.showLongToast("截图失败");
				this.window.switchMode(17);
				return;
			}
			if (str3.equals("msg_kill_process")) {
				AssistPlugin.sendMessageTo(AssistPlugin.class, 308, 0);
				return;
			}
			if (str3.equals("msg_install_apk")) {
				String[] arrayOfString = str4.split("&");
				if ((arrayOfString != null) && (arrayOfString.length == 3)) {
					int i = Integer.parseInt(arrayOfString[0]);
					int cmd = Integer.parseInt(arrayOfString[1]);
					String returnValue = arrayOfString[2];
					Bundle bundle = new Bundle();
					bundle.putInt("cmd", i);
					bundle.putInt("ret", cmd);
					bundle.putString("data", returnValue);
					HlProxyApp.installCallback.onBundleResult(bundle);
				}
				return;
			}
			Message localMessage3 = new Message();
			localMessage3.what = 309;
			localMessage3.setData(localBundle);
			SearchPage.dispatchMessageTo(SearchPage.class, localMessage3);
			break;
		case 310:
			if (message.arg1 == 0) {
				this.window.switchMode(16);
				this.window.speedTimer = new Timer();
				this.window.speedTimer.schedule(new CaptureTimeoutTask(this), 500L, 1000L);
				return;
			}
			if (message.arg1 == 100) {
				String str1 = AppUtils.newImagePath();
				ScreenCapturePlugin.sharePath = str1;
				CommandServer.sendMessage("msg_capture", str1);
				return;
			}
			break;
		case 311:
			AppUtils.showLongToast("内部错误,重新启动修改器");
			break;
		case 302:
		case 312:
			if (this.window.mode == 17) {
				this.window.updateFrameLayout(20);
				return;
			}
			this.window.savedHeight = ((int) (AppUtils.getDensity() * this.window.heightRatio));
			return;
		case 314:
			this.window.resetButton.setVisibility(0);
			return;

		case 316:
			String str = message.getData().getString("param1");
			Toast.makeText(AppUtils.getContext(), str,
					Toast.LENGTH_SHORT).show();
			break;
		case 326:
			this.window.pluginManager.sendMessageToHandler(326, 2);
			break;
		case 327:
			this.window.pluginManager.showPluginList();
			break;
		case 328:
			double d = ((Double) message.obj).doubleValue();
			this.window.updateBallPosition(d);
			break;
		case 329:
			if (AppUtils.pending) {
				this.window.pluginManager.onPluginResult(0, null);
				return;
			}
			break;
		}
	}
}
