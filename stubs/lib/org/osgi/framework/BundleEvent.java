// Stand-in for the apkplug plugin framework, which can't be had here.
package org.osgi.framework;

public class BundleEvent {
	public static final int INSTALLED = 1, STARTED = 2, STOPPED = 4, UPDATED = 8, UNINSTALLED = 16;
	private final int type;
	private final Bundle bundle;

	public BundleEvent(int type, Bundle bundle) {
		this.type = type;
		this.bundle = bundle;
	}

	public int getType() {
		return type;
	}

	public Bundle getBundle() {
		return bundle;
	}
}
