// Stand-in for the apkplug plugin framework, which can't be had here.
// Not finished: see the issue "Plugin bundles: the plugin framework stand-in, the installed-plugins tab and bundles in the grid"
package org.osgi.framework;

public class BundleEvent {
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
