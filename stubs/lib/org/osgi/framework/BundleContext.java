// Stand-in for the apkplug plugin framework, which can't be had here.
// Not finished: see the issue "Plugin bundles: the plugin framework stand-in, the installed-plugins tab and bundles in the grid"
package org.osgi.framework;

public interface BundleContext {
	Bundle[] getBundles();

	ServiceReference getServiceReference(String clazz);

	Object getService(ServiceReference reference);

	boolean ungetService(ServiceReference reference);

	void addBundleListener(SynchronousBundleListener listener);
}
