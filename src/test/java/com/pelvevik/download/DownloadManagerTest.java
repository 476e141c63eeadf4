package com.pelvevik.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevik.net.Config;
import com.pelvevik.net.ServerSupport;
import com.pelvevik.stub.web.WebServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WebServer server;
	private byte[] data;
	private File dir;
	private final String url = Config.serverUrl + "/big.bin?from=test";

	/** Records what a download tells its listener, and can stop it part way. */
	static final class Recorder implements DownloadListener {
		final List statuses = new ArrayList();
		final List progress = new ArrayList();
		int haltAt = -1;
		boolean cancel;

		public synchronized void onProgress(String url, int downloaded, int total, int speed) {
			progress.add(downloaded);
			if (haltAt >= 0 && downloaded >= haltAt) {
				haltAt = -1;
				if (cancel)
					DownloadManager.getInstance().cancelDownload(url);
				else
					DownloadManager.getInstance().pause(url);
			}
		}

		synchronized boolean ended() {
			return !statuses.isEmpty() && (Integer) statuses.get(statuses.size() - 1) >= 30;
		}

		public synchronized void onStatusChanged(String url, int status, int arg) {
			statuses.add(status * 10 + (status == 1 ? 0 : arg > 0 ? 1 : 0));
		}
	}

	@Before
	public void setUp() throws Exception {
		File served = tmp.newFolder("served");
		data = new byte[600 * 1024];
		new Random(7).nextBytes(data);
		Files.write(new File(served, "big.bin").toPath(), data);
		server = ServerSupport.startServer();
		server.stop();
		server = WebServer.startConfigured(served.getPath(), "stubs/data/web");
		DownloadManager.release();
		dir = new File(tmp.getRoot(), "down");
	}

	@After
	public void tearDown() {
		DownloadManager.stop();
		DownloadManager.release();
		server.stop();
	}

	private void run(Recorder recorder) throws Exception {
		run(recorder, url, dir.getPath());
	}

	/** Downloads until the listener hears an ending status. */
	private static void run(Recorder recorder, String url, String dir) throws Exception {
		DownloadManager.getInstance().download(url, dir, recorder);
		for (int i = 0; i < 1000 && !recorder.ended(); i++)
			Thread.sleep(10);
		assertTrue(recorder.ended());
		assertTrue(DownloadManager.getInstance().isFinished(url));
	}

	@Test
	public void aStoppedDownloadResumesFromItsStoredProgress() throws Exception {
		Recorder first = new Recorder();
		first.haltAt = 200 * 1024;
		run(first);
		DownloadManager manager = DownloadManager.getInstance();
		int stored = manager.getDownloadedSize(url);
		assertEquals(3, manager.getStatus(url));
		assertTrue(stored >= 200 * 1024 && stored < data.length);
		assertEquals(data.length, manager.getTotalSize(url));

		DownloadManager.release();
		assertEquals(stored, DownloadManager.getInstance().getDownloadedSize(url));
		Recorder second = new Recorder();
		run(second);
		assertTrue((Integer) second.progress.get(0) > stored);
		assertEquals(Arrays.asList(10, 40), second.statuses);
		File saved = new File(dir, "big.bin");
		assertEquals(saved.getAbsolutePath(), DownloadManager.getInstance().getSavePath(url));
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		assertEquals(4, DownloadManager.getInstance().getStatus(url));
		DownloadManager.release();
		assertEquals(4, DownloadManager.getInstance().getStatus(url));
	}

	@Test
	public void aCancelledDownloadLeavesNoFileAndNoRecord() throws Exception {
		Recorder recorder = new Recorder();
		recorder.haltAt = 100 * 1024;
		recorder.cancel = true;
		run(recorder);
		assertEquals(50, recorder.statuses.get(recorder.statuses.size() - 1));
		assertFalse(new File(dir, "big.bin").exists());
		assertEquals(0, DownloadManager.getInstance().getStatus(url));
		assertEquals(0, DownloadManager.getInstance().getDownloadedSize(url));
	}

	@Test
	public void aMissingFileOrFolderEndsInAnError() throws Exception {
		Recorder missing = new Recorder();
		run(missing, Config.serverUrl + "/files/none.apk", dir.getPath());
		assertEquals(Arrays.asList(60), missing.statuses);

		Recorder noStorage = new Recorder();
		run(noStorage, url, tmp.newFile("plain").getPath() + "/sub");
		assertEquals(Arrays.asList(70), noStorage.statuses);
	}
}
