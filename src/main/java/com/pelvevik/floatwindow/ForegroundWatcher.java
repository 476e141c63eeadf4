/*
 * Polls which app is in front and keeps the floating window in step with it. It does nothing until
 * AppUtils.pending is set, nor while AppUtils.running is set. Each run first reports a display
 * rotation change locally as message 302 and over IpcServer as what 262, then compares the top
 * package with the app's own. Another app hides the window once and, if its package is new, asks
 * messageHandler to select its process; the app itself, outside MainActivity, shows the window
 * once.
 */
package com.pelvevik.floatwindow;

import android.os.Bundle;
import android.os.Message;

import com.pelvevik.task.ConfigMessage;
import com.pelvevik.task.IpcServer;
import com.pelvevik.utils.AppUtils;

import java.util.TimerTask;

final class ForegroundWatcher extends TimerTask
{
  /**
   * Last foreign package acted on; set to the app's own package on the first run, so the first
   * foreign package seen is always treated as new.
   */
  private String currentPackage = "com.pelvevik.hl";
  private int retryCount = 0;
  private String selfPackage = "";
  String sharedUserId = "";
  String foregroundPackage = "";
  String cachedLabel = "";
  /**
   * Set on the first run past the pending and running checks, so the own package name and shared
   * user id are looked up once.
   */
  boolean initialized = false;
  final FloatWindow window;

  ForegroundWatcher(FloatWindow paramFloatWindow){
    this.window = paramFloatWindow;
  }


  @Override
  public final void run()
  {
    if (!(AppUtils.pending)) {
      return;
    }
	if(!AppUtils.running){
		int rotation = this.window.windowManager.getDefaultDisplay().getRotation();
		// Compared with the rotation stored on the window, which is updated only after both
		// messages go out, so each change is reported once.
		if (rotation != this.window.rotation) {
			AppUtils.sendMessageWithArgs(302, rotation);
			ConfigMessage configMsg = ConfigMessage.newBuilder().setWhat(262).setArg1(rotation)
					.build();
			IpcServer.getInstance(AppUtils.getContext()).sendMessage(configMsg);
			this.window.rotation = rotation;
		}
		if (!this.initialized) {
			this.initialized = true;
			this.selfPackage = AppUtils.getContext().getPackageName();
			this.currentPackage = this.selfPackage;
			this.sharedUserId = AppUtils.getSharedUserId(this.selfPackage);
		}
		this.foregroundPackage = AppUtils.getTopPackageName();
		if (!(this.foregroundPackage.equals(this.selfPackage))) {
			// window.isShown works as an edge flag: message 301 is posted on the change from shown
			// to hidden, not on every poll.
			if (window.isShown) {
				this.window.isShown = false;
				AppUtils.sendMessageWithArgs(301, 0);
			}

			if (!(this.foregroundPackage.equals(this.currentPackage))) { // 当前包名改变
				this.currentPackage = this.foregroundPackage;
				// Message 303 carries the pid in arg1 and the package in the bundle;
				// ServiceMessageHandler passes both to FloatWindow.selectProcess.
				int processPid = AppUtils
						.getProcessPid(this.foregroundPackage);
				Message message = this.window.messageHandler
						.obtainMessage(303, processPid, 0);
				Bundle bundle = new Bundle();
				bundle.putString("packagename", this.foregroundPackage);
				message.setData(bundle);
				this.window.messageHandler.sendMessage(message);
			}

		} else {
			// Inside the app the window is shown again with message 301 and argument 16, except
			// while MainActivity is on top.
			if (!(AppUtils.getTopClassName().equals("com.pelvevik.hl.MainActivity"))) {
				if (!window.isShown) {
					window.isShown = true;
					AppUtils.sendMessageWithArgs(301, 16);
				}
			}
		}
	}
  }
}
