// Stand-in for the apkplug plugin framework, which can't be had here.
// Not finished: see the issue "Plugin bundles: the plugin framework stand-in, the installed-plugins tab and bundles in the grid"
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public interface BundleControl {
	void install(BundleContext context, String location, installCallback callback, int startLevel, boolean autoStart);
}
