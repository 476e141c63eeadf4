// Not finished: see the issue "Downloads: DownloadManager, its listeners, and the root tool download screens"
package com.pelvevik.download;

public final class DownloadManager {
	private static DownloadManager instance = null;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static void stop() {
	}

	public static void release() {
	}

	public void download(String url, String dir, DownloadListener2 listener) {
	}

	public void startDownload(String url, String dir, String tempDir) {
	}

	public void pause(String url) {
	}

	public void toggleDownload(String url) {
	}

	public void cancelDownload(String url) {
	}

	public boolean delete(String url) {
		return false;
	}

	public String getSavePath(String url) {
		return null;
	}

	public int getTotalSize(String url) {
		return 0;
	}

	public int getDownloadedSize(String url) {
		return 0;
	}

	public int getSpeed(String url) {
		return 0;
	}

	public int getStatus(String url) {
		return 0;
	}

	public boolean isFinished(String url) {
		return false;
	}
}
