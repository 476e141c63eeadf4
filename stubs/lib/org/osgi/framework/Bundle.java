// Stand-in for the apkplug plugin framework, which can't be had here.
// Not finished: see the issue "Plugin bundles: the plugin framework stand-in, the installed-plugins tab and bundles in the grid"
package org.osgi.framework;

import android.graphics.Bitmap;

public interface Bundle {
	int ACTIVE = 32;

	String getName();

	String getVersion();

	String getLocation();

	int getState();

	void start() throws BundleException;

	void uninstall() throws BundleException;

	String getBundleActivity();

	Bitmap getBundle_icon();
}
