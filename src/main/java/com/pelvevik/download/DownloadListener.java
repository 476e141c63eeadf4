package com.pelvevik.download;

/**
 * What a download tells its owner. Status: 1 waiting, 2 downloading, 4 finished, 5 removed,
 * 6 network error (arg 2: no storage), 7 no storage.
 */
public interface DownloadListener {
	public void onProgress(String url, int downloaded, int total, int speed);

	public void onStatusChanged(String url, int status, int arg);
}
