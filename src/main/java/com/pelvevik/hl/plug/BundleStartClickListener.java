/*
 * Start button handler for one installed bundle. It starts the bundle if it is not already active,
 * then opens the activity named in the bundle's BundleActivity value. If the start fails, it shows
 * a toast and stops. A bundle with no BundleActivity gets a toast instead of a launch.
 */
package com.pelvevik.hl.plug;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.osgi.framework.Bundle;

final class BundleStartClickListener implements View.OnClickListener {
	private final Bundle bundle;
	final PluginListAdapter adapter;

	BundleStartClickListener(PluginListAdapter pluginListAdapter,
			Bundle pluginBundle) {
		this.adapter = pluginListAdapter;
		bundle = pluginBundle;
	}

	public final void onClick(View v) {
		Log.v("devuser", "state:" + this.bundle.getState());
		if (bundle.getState() != Bundle.ACTIVE) {
			try {
				bundle.start();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(adapter.activity.selfRef, "插件启动失败", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (this.bundle.getBundleActivity() != null) {
			Intent intent = new Intent();
			Log.v("devuser", bundle.getBundleActivity().split(",")[0]);
			// Only the text before the first comma is used, so "a.Main,a.Other" launches a.Main,
			// resolved against the panel activity's context.
			intent.setClassName(adapter.activity.selfRef, bundle.getBundleActivity().split(",")[0]);
			adapter.activity.selfRef.startActivity(intent);
		} else {
			Toast.makeText(adapter.activity.selfRef, "该插件没有配置BundleActivity",
					Toast.LENGTH_SHORT).show();
		}
	}
}
