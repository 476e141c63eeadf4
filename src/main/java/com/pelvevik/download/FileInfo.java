/*
 * Carries one SmartFileInfo row's values plus its DAO; defaults hold size 0, "default.apk" and
 * empty strings until a lookup sets them.
 */
package com.pelvevik.download;

public final class FileInfo {

    final DownloadDao downloadDao;
    public String absPath;
    public String fileName;
    public int size;
    public String url;

    public FileInfo(DownloadDao downloadDao) {
        this.downloadDao = downloadDao;
        this.size = 0;
        this.fileName = "default.apk";
        this.absPath = "";
        this.url = "";
    }
}
