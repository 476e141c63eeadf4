/*
 * One click handler shared by the floating frame's buttons and menu entries, choosing by view id.
 * Some ids toggle the menu or speed panel, some forward requests to pluginManager or its handler,
 * some open help or forum activities and drop the window to mode 16, and some collapse it to mode
 * 18. An id that matches no branch is ignored.
 */
package com.pelvevik.floatwindow;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.pelvevik.hl.ForumActivity;
import com.pelvevik.hl.HelpActivity;
import com.pelvevik.hl.HlProxyApp;
import com.pelvevik.hl.R;
import com.pelvevik.hl.ServiceManager;
import com.pelvevik.utils.AppUtils;

final class MenuClickListener implements View.OnClickListener {
	final FloatWindow window;

	MenuClickListener(FloatWindow floatWindow) {
		this.window = floatWindow;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.MainFrameMenuBtn) {
			// 0 is View.VISIBLE and 8 is View.GONE, so the same button hides a shown menu and
			// shows a hidden one.
			if (this.window.menuView.getVisibility() == 0) {
				this.window.menuView.setVisibility(8);
				return;
			}
			this.window.menuView.setVisibility(0);
			return;
		}
		if (view.getId() == R.id.MainFrameQunBtn) {
			if (this.window.speedView.getVisibility() == 0) {
				this.window.speedView.setVisibility(8);
				return;
			}
			this.window.speedView.setVisibility(0);
			return;
		}
		if (view.getId() == R.id.MainFrameLog) {
			this.window.pluginManager.sendMessageToHandler(307, 0);
			return;
		}

		if (view.getId() == R.id.MainFrameMenu_exit) {
			// Stops the services but, unlike DownloadDialog.exitApp, does not end the process.
			ServiceManager.stopServices(AppUtils.getContext());
			return;
		} else if (view.getId() == R.id.MainFrameMenu_help) {
			// The activity is started with clear-top, then the window drops to mode 16 and the
			// menu is hidden.
			AppUtils.startActivityClearTop(HelpActivity.class);
			this.window.switchMode(16);
			this.window.menuView.setVisibility(8);
			return;
		} else if (view.getId() == R.id.MainFrameMenu_reback) {
			AppUtils.startActivityClearTop(ForumActivity.class);
			this.window.switchMode(16);

			this.window.menuView.setVisibility(8);
			return;
		} else if (view.getId() == R.id.BtBack) {
			this.window.pluginManager.showPluginList();
			return;
		} else if (view.getId() == R.id.BtBackView) {
			FloatWindow.showFrame(this.window);
			return;
		} else if (view.getId() == R.id.BtReset) {
			// Built like ForegroundWatcher's 303 but with arg1 left at 0, so no pid travels with
			// the package name; it goes to the plugin manager's handler, not the window's.
			Message message3 = new Message();
			Bundle bundle = new Bundle();
			message3.what = 303;
			bundle.putString("packagename", this.window.packageName);
			message3.setData(bundle);
			this.window.pluginManager.messageHandler.sendMessage(message3);
			return;
		} else if (view.getId() == R.id.ItemBtnQun) {
			String qqUrl = "http://shang.qq.com/wpa/qunwpa?idkey=YOUR_GROUP_IDKEY";
			String mcQun = "100000001";
			// Opens the group page, copies the group number to the clipboard and tells the user in
			// a long toast.
			AppUtils.openInBrowser(qqUrl);
			AppUtils.copyToClipboard(AppUtils.getContext(), mcQun);
			AppUtils.showLongToast("群号已被复制到剪贴板");
			return;
		} else if (view.getId() == R.id.btsmall) {
			this.window.switchMode(18);
			return;
		} else if (view.getId() == R.id.btMsg) {
			this.window.pluginManager.sendMessageToHandler(325, 0);
		}
		else if (view.getId() == R.id.MainFrameMenu_Share)
	    {
	      this.window.switchMode(18);
	      // The window collapses to mode 18 before the share chooser opens.
	      AppUtils.shareText(HlProxyApp.context,"晃游修改大师","解放您的双手想怎么改就怎么改");
	      return;
	    }
	}
}
