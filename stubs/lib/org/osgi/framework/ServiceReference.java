// Stand-in for the apkplug plugin framework, which can't be had here.
package org.osgi.framework;

public interface ServiceReference {
}
