// Stand-in for the apkplug plugin framework, which can't be had here.
package org.apkplug.Bundle;

import org.osgi.framework.BundleContext;

public interface BundleControl {
	void install(BundleContext context, String location, installCallback callback, int startLevel, boolean autoStart);
}
