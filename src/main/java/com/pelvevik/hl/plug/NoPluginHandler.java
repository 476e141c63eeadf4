/*
 * Handles the message sent when plugin loading ends. It hides the wait view and, if the plugin
 * list is empty, shows a toast and posts message 2 to PluginActivity's tab handler.
 */
package com.pelvevik.hl.plug;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.utils.AppUtils;

final class NoPluginHandler extends Handler {
	final PlugPanelActivity activity;

	NoPluginHandler(PlugPanelActivity parent) {
		this.activity = parent;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1) {
			activity.waitView.setVisibility(8);
			try {
				if (PlugPanelActivity.pluginList.size() <= 0) {
					Toast.makeText(AppUtils.getContext(), "还没有安装插件", 0).show();
					PluginActivity.instance.tabHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
