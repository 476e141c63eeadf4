// Stand-in for the apkplug plugin framework, which can't be had here.
package org.osgi.framework;

public interface BundleContext {
	Bundle[] getBundles();

	ServiceReference getServiceReference(String clazz);

	Object getService(ServiceReference reference);

	boolean ungetService(ServiceReference reference);

	void addBundleListener(SynchronousBundleListener listener);
}
