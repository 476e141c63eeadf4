// Stand-in for the apkplug plugin framework, which can't be had here.
package org.apkplug.Bundle;

import org.osgi.framework.Bundle;

public interface installCallback {
	void callback(int status, Bundle bundle);
}
