package com.pelvevik.download;

import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Process-wide downloader. Each url downloads on a thread of its own into its folder; the file's
 * size, name and path and the downloaded length are kept by DownloadDao, so a download that was
 * paused, stopped or cut off resumes where it left off. Status: 1 connected (arg: total size),
 * 2 downloading, 3 paused, 4 finished, 5 removed, 6 network error (arg 2: no storage), 7 no storage.
 */
public final class DownloadManager {
	private static DownloadManager instance = null;
	private final Map tasks = new HashMap();
	private DownloadDao dao = null;
	private DownloadListener defaultListener = null;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * The last part of the url's path, without its query.
	 */
	public static String getFileName(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Pauses every running download; their progress stays stored.
	 */
	public static void stop() {
		DownloadManager manager = getInstance();
		synchronized (manager) {
			for (Iterator it = manager.tasks.values().iterator(); it.hasNext();) {
				((Task) it.next()).halt(3);
			}
		}
	}

	/**
	 * Drops the manager; the next getInstance starts a fresh one from the stored progress.
	 */
	public static synchronized void release() {
		instance = null;
	}

	// One DownloadDao for all threads: its calls take turns on the database.
	private synchronized DownloadDao dao() {
		if (dao == null) {
			dao = new DownloadDao(AppUtils.getContext());
		}
		return dao;
	}

	private synchronized Task task(String url) {
		return (Task) tasks.get(url);
	}

	public void download(String url, String dir, DownloadListener listener) {
		startTask(url, dir, dir, listener);
	}

	/**
	 * Like download, but the file grows in tempDir and moves to dir when it is complete. The
	 * listener is the one the url had before, else the default listener.
	 */
	public void startDownload(String url, String dir, String tempDir) {
		Task old = task(url);
		startTask(url, dir, tempDir, old == null ? defaultListener : old.listener);
	}

	/** The listener startDownload gives a url that has none yet. */
	public void setDefaultListener(DownloadListener listener) {
		defaultListener = listener;
	}

	private synchronized void startTask(String url, String dir, String workDir, DownloadListener listener) {
		Task old = (Task) tasks.get(url);
		if (old != null && old.running) {
			old.listener = listener;
			return;
		}
		Task task = new Task(url, dir, workDir, listener);
		tasks.put(url, task);
		task.thread.start();
	}

	public void pause(String url) {
		Task task = task(url);
		if (task != null) {
			task.halt(3);
		}
	}

	/**
	 * Pauses a running download, or resumes a paused one into the same folders.
	 */
	public void toggleDownload(String url) {
		Task task = task(url);
		if (task == null) {
			return;
		}
		if (task.running) {
			task.halt(3);
		} else {
			startTask(url, task.dir, task.workDir, task.listener);
		}
	}

	/**
	 * Stops the download and removes its part file and its stored progress.
	 */
	public void cancelDownload(String url) {
		Task task = task(url);
		if (task != null && task.running) {
			task.halt(5);
		} else {
			removeDownload(url, task == null ? null : task.listener);
		}
	}

	private void removeDownload(String url, DownloadListener listener) {
		Task task = task(url);
		String part = task != null ? new File(task.workDir, getFileName(url)).getAbsolutePath() : getSavePath(url);
		if (part != null) {
			new File(part).delete();
		}
		delete(url);
		if (listener != null) {
			listener.onStatusChanged(url, 5, 0);
		}
	}

	/**
	 * Forgets the download's record; a downloaded file stays where it is.
	 */
	public boolean delete(String url) {
		boolean known;
		synchronized (this) {
			known = tasks.remove(url) != null;
		}
		known |= dao().getFileInfoByUrl(url) != null;
		dao().deleteFileInfo(url);
		return known;
	}

	public String getSavePath(String url) {
		Task task = task(url);
		if (task != null) {
			return new File(task.dir, getFileName(url)).getAbsolutePath();
		}
		FileInfo info = dao().getFileInfoByUrl(url);
		return info == null ? null : info.absPath;
	}

	public int getTotalSize(String url) {
		Task task = task(url);
		if (task != null && task.total > 0) {
			return task.total;
		}
		FileInfo info = dao().getFileInfoByUrl(url);
		return info == null ? 0 : info.size;
	}

	public int getDownloadedSize(String url) {
		Task task = task(url);
		if (task != null) {
			return task.downloaded;
		}
		return storedLength(url);
	}

	private int storedLength(String url) {
		int sum = 0;
		for (Iterator it = dao().loadThreadProgress(url).values().iterator(); it.hasNext();) {
			sum += ((Integer) it.next()).intValue();
		}
		return sum;
	}

	public int getSpeed(String url) {
		Task task = task(url);
		return task != null && task.running ? task.speed : 0;
	}

	/**
	 * 0 when nothing is known of the url; a stored download is 4 when complete, 3 otherwise.
	 */
	public int getStatus(String url) {
		Task task = task(url);
		if (task != null) {
			return task.status;
		}
		FileInfo info = dao().getFileInfoByUrl(url);
		if (info == null) {
			return 0;
		}
		return info.size > 0 && storedLength(url) >= info.size ? 4 : 3;
	}

	/**
	 * True once no thread works on the url any more, however it ended.
	 */
	public boolean isFinished(String url) {
		Task task = task(url);
		return task == null || !task.running;
	}

	private final class Task implements Runnable {
		final String url;
		final String dir;
		final String workDir;
		volatile DownloadListener listener;
		volatile int status = 1;
		volatile int total = 0;
		volatile int downloaded = 0;
		volatile int speed = 0;
		volatile boolean running = true;
		private volatile int haltStatus = 0;
		final Thread thread;

		Task(String url, String dir, String workDir, DownloadListener listener) {
			this.url = url;
			this.dir = dir;
			this.workDir = workDir;
			this.listener = listener;
			this.thread = new Thread(this, "download " + getFileName(url));
		}

		void halt(int status) {
			haltStatus = status;
		}

		private void report(int status, int arg) {
			this.status = status;
			DownloadListener current = listener;
			if (current != null) {
				current.onStatusChanged(url, status, arg);
			}
		}

		@Override
		public void run() {
			String name = getFileName(url);
			File folder = new File(workDir);
			File target = new File(dir, name);
			if (!(folder.isDirectory() || folder.mkdirs()) || !(new File(dir).isDirectory() || new File(dir).mkdirs())) {
				running = false;
				report(7, 0);
				return;
			}
			File part = new File(folder, name);
			FileInfo stored = dao().getFileInfoByUrl(url);
			int offset = stored != null && part.exists() ? Math.min(storedLength(url), (int) part.length()) : 0;
			HttpURLConnection conn = null;
			RandomAccessFile out = null;
			boolean storageFailed = false;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Accept-Encoding", "identity");
				if (offset > 0) {
					conn.setRequestProperty("Range", "bytes=" + offset + "-");
				}
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					offset = 0;
				} else if (code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("http " + code);
				}
				int length = conn.getContentLength();
				total = length < 0 ? 0 : offset + length;
				dao().saveFileInfo(url, total, name, target.getAbsolutePath());
				downloaded = offset;
				report(1, total);
				storageFailed = true;
				out = new RandomAccessFile(part, "rw");
				out.setLength(offset);
				out.seek(offset);
				storageFailed = false;
				status = 2;
				InputStream in = conn.getInputStream();
				byte[] buffer = new byte[8192];
				long windowStart = System.currentTimeMillis();
				int windowBytes = 0;
				long lastSave = windowStart;
				int len;
				while (haltStatus == 0 && (len = in.read(buffer)) != -1) {
					storageFailed = true;
					out.write(buffer, 0, len);
					storageFailed = false;
					downloaded += len;
					windowBytes += len;
					long now = System.currentTimeMillis();
					if (now - windowStart >= 1000) {
						speed = (int) (windowBytes * 1000L / (now - windowStart));
						windowStart = now;
						windowBytes = 0;
					}
					if (now - lastSave >= 500) {
						saveProgress();
						lastSave = now;
					}
					DownloadListener current = listener;
					if (current != null) {
						current.onProgress(url, downloaded, total, speed);
					}
				}
				in.close();
				out.close();
				out = null;
				if (haltStatus == 0) {
					if (total <= 0) {
						total = downloaded;
						dao().saveFileInfo(url, total, name, target.getAbsolutePath());
					}
					saveProgress();
					if (!part.equals(target) && !part.renameTo(target)) {
						throw new IOException("can't move " + part);
					}
				}
			} catch (IOException e) {
				Logger.info("download " + url + ": " + e.toString());
				closeQuietly(out);
				saveProgress();
				speed = 0;
				running = false;
				report(6, storageFailed ? 2 : 0);
				return;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			speed = 0;
			running = false;
			if (haltStatus == 5) {
				removeDownload(url, listener);
			} else if (haltStatus != 0) {
				saveProgress();
				report(haltStatus, downloaded);
			} else {
				report(4, 0);
			}
		}

		private void saveProgress() {
			if (total > 0 || downloaded > 0) {
				Map progress = new HashMap();
				progress.put(Integer.valueOf(0), Integer.valueOf(downloaded));
				dao().saveThreadProgress(url, progress);
			}
		}

		private void closeQuietly(RandomAccessFile file) {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
