// Stand-in for the apkplug plugin framework, which can't be had here.
// Not finished: see the issue "Plugin bundles: the plugin framework stand-in, the installed-plugins tab and bundles in the grid"
package org.osgi.framework;

public interface SynchronousBundleListener {
	void bundleChanged(BundleEvent event);
}
