/*
 * Holds the download folder location. rootPath starts as the plugin name wrapped in separators,
 * and StorageCheckTask later prefixes the external storage root.
 */
package com.pelvevik.net;

import java.io.File;

public final class StoragePaths {
    final UpdateManager manager;
	public String rootPath;
    public File downloadDir;

    public StoragePaths(UpdateManager manager)
    {
        super();
        this.manager = manager;
        rootPath = File.separator + Config.pluginName + File.separator; 
    }
}
