// Not finished: see the issue "Start and floating window: the app starts, checks root, and shows its floating frame over the game"
package com.pelvevik.hl;

import android.app.Application;
import android.content.Context;

import com.pelvevik.hl.plug.DownloadResultCallback;
import com.pelvevik.hl.plug.PluginResultCallback;
import com.pelvevik.plugin.PluginManager;

import org.apkplug.app.FrameworkInstance;

public class HlProxyApp extends Application {
	public static Context context;
	public static HlProxyApp pluginFramework;
	public static PluginManager pluginManager;
	public static PluginResultCallback pluginListener;
	public static DownloadResultCallback installCallback;
	private FrameworkInstance frameworkInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		pluginFramework = this;
		frameworkInstance = new FrameworkInstance(this);
	}

	public FrameworkInstance getFrameworkInstance() {
		return frameworkInstance;
	}
}
