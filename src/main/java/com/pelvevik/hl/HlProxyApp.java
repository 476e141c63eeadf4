package com.pelvevik.hl;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvevik.hl.plug.DownloadResultCallback;
import com.pelvevik.plugin.PluginManager;
import com.pelvevik.utils.AppUtils;

import org.apkplug.app.FrameworkInstance;

/**
 * The process: sets up what every part shares (the app context for AppUtils, the image loader of
 * the lists, the plugin framework) and holds the frame's plugin manager and the install result
 * callback of the app list.
 */
public class HlProxyApp extends Application {
	public static Context context;
	public static HlProxyApp pluginFramework;
	public static PluginManager pluginManager;
	public static DownloadResultCallback installCallback;
	private FrameworkInstance frameworkInstance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		pluginFramework = this;
		AppUtils.initWithContext(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		frameworkInstance = new FrameworkInstance(this);
	}

	public FrameworkInstance getFrameworkInstance() {
		return frameworkInstance;
	}
}
