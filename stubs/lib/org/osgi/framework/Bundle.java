// Stand-in for the apkplug plugin framework, which can't be had here.
package org.osgi.framework;

import android.graphics.Bitmap;

public interface Bundle {
	int UNINSTALLED = 1;
	int RESOLVED = 4;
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
