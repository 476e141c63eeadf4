package com.pelvevik.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {
	private DownloadDao dao;

	@Before
	public void setUp() throws Exception {
		dao = new DownloadDao(RuntimeEnvironment.getApplication());
		Field field = HttpCacheDao.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}

	private static Map progress(int... pairs) {
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void threadProgressIsInsertedOrUpdatedPerThread() {
		dao.saveThreadProgress("http://h/a.apk", progress(0, 10, 1, 20));
		dao.saveThreadProgress("http://h/a.apk", progress(1, 25, 2, 5));
		assertEquals(progress(0, 10, 1, 25, 2, 5), dao.loadThreadProgress("http://h/a.apk"));

		// update changes stored threads only
		dao.updateThreadProgress("http://h/a.apk", progress(0, 11, 9, 99));
		assertEquals(progress(0, 11, 1, 25, 2, 5), dao.loadThreadProgress("http://h/a.apk"));
		assertTrue(dao.loadThreadProgress("http://h/other.apk").isEmpty());
	}

	@Test
	public void fileInfoKeepsItsFirstNameAndPathWhileTheSizeChanges() {
		dao.saveFileInfo("http://h/a.apk", 100, "a.apk", "/sd/a.apk");
		dao.saveFileInfo("http://h/a.apk", 250, "b.apk", "/sd/b.apk");

		FileInfo byUrl = dao.getFileInfoByUrl("http://h/a.apk");
		assertEquals(250, byUrl.size);
		assertEquals("a.apk", byUrl.fileName);
		assertEquals("/sd/a.apk", byUrl.absPath);
		assertEquals("http://h/a.apk", dao.getFileInfoByPath("/sd/a.apk").url);
		assertNull(dao.getFileInfoByPath("/sd/b.apk"));
		assertNull(dao.getFileInfoByUrl("http://h/none.apk"));
	}

	@Test
	public void deletingAFileRemovesItsThreadProgress() {
		dao.saveFileInfo("http://h/a.apk", 100, "a.apk", "/sd/a.apk");
		dao.saveThreadProgress("http://h/a.apk", progress(0, 40));
		dao.saveFileInfo("http://h/b.apk", 100, "b.apk", "/sd/b.apk");
		dao.saveThreadProgress("http://h/b.apk", progress(0, 7));

		dao.deleteFileInfo("http://h/a.apk");

		assertNull(dao.getFileInfoByUrl("http://h/a.apk"));
		assertTrue(dao.loadThreadProgress("http://h/a.apk").isEmpty());
		assertEquals(progress(0, 7), dao.loadThreadProgress("http://h/b.apk"));
	}

	@Test
	public void httpCacheSavesThenReplacesTheBodyOfAUrl() {
		HttpCacheDao cache = HttpCacheDao.getInstance(RuntimeEnvironment.getApplication());
		assertNull(cache.getContent("http://h/list"));
		cache.saveContent("http://h/list", "[1]");
		cache.saveContent("http://h/list", "[1,2]");
		cache.saveContent("http://h/other", "x");
		assertEquals("[1,2]", cache.getContent("http://h/list"));
		assertEquals("x", cache.getContent("http://h/other"));
	}
}
