/*
 * Callback that receives a plugin result code together with the OSGi Bundle it concerns.
 */
package com.pelvevik.hl.plug;

import org.osgi.framework.Bundle;

public interface PluginResultCallback{
	public void onPluginResult(int type,final Bundle bundle);
}
