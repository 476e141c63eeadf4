/*
 * Receives the outcome of a bundle install. Status 7 or 5 counts as success: the bundle joins the
 * panel list, a toast is shown, and the plugin manager is told with code 1. If the download screen
 * is open, its listener gets code 0. Any other status is logged with a reason text and reported to
 * that listener with code 1.
 */
package com.pelvevik.hl.plug;

import android.util.Log;
import android.widget.Toast;

import com.pelvevik.hl.HlProxyApp;

import org.apkplug.Bundle.installCallback;
import org.osgi.framework.Bundle;

final class PluginInstallCallback implements installCallback {
	final PlugPanelActivity activity;

	PluginInstallCallback(PlugPanelActivity parent) {
		this.activity = parent;
	}

	public final void callback(int status, Bundle bundle) {
		String name = bundle.getName();
		String[] parts = name.split(";");
		// A name such as "Foo;Bar" is cut to Foo for the toasts.
		if ((parts == null) || (parts.length >= 2))
			name = parts[0];
		if (status == 7 || status == 5) {
			PlugPanelActivity.pluginList.add(bundle);
			Toast.makeText(activity.selfRef, name + "安装成功", Toast.LENGTH_SHORT).show();
			HlProxyApp.pluginManager.onPluginResult(1, bundle);
			if (PlugDownActivity.instance != null)
				PlugDownActivity.instance.bundleListener.onPluginResult(0, bundle);
		} else {
			// The default text, with the raw status, is kept only if no branch below matches.
			String reason = "安装状态:" + status;
			if (status == 0)
				reason = "缺少SymbolicName";
			else if (status == 1)
				reason = "已是最新版本";
			else if (status == 2) {
				reason = "版本号不正确";
			} else if (status == 3) {
				reason = " 版本相等";
			} else if (status == 4) {
				reason = "无法获取正确的证书";
			} else if (status == 5) {
				reason = "更新成功";
			} else if (status == 6) {
				reason = "证书不一致";
			} else if (status == 7) {
				reason = "安装成功";
			} else {
				reason = "状态信息不正确";
			}
			Log.v("devuser", "插件安装失败 ：" + reason);
			Toast toast = Toast.makeText(this.activity.selfRef, name + "安装失败", Toast.LENGTH_SHORT);
			toast.show();
			if (PlugDownActivity.instance != null)
				PlugDownActivity.instance.bundleListener.onPluginResult(1, bundle);
		}
	}
}
