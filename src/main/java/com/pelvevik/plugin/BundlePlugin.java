package com.pelvevik.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.ViewGroup;

import com.pelvevik.utils.AppUtils;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * A grid page for one installed plugin bundle: activating it starts the bundle and opens the first
 * of its activities, as the installed-plugins tab does.
 */
public final class BundlePlugin extends PluginItem {
	public Bundle bundle;

	public BundlePlugin(String title, ViewGroup container) {
		super(-1, 100, title, container);
	}

	@Override
	public final boolean activate() {
		try {
			if (bundle.getState() != Bundle.ACTIVE)
				bundle.start();
		} catch (BundleException e) {
			e.printStackTrace();
		}
		if (bundle.getBundleActivity() != null) {
			Context context = AppUtils.getContext();
			Intent intent = new Intent();
			intent.setClassName(context, bundle.getBundleActivity().split(",")[0]);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// A separate activity opens, so the grid stays visible.
		return false;
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onMessage(Message msg) {
	}
}
