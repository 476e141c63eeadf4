/*
 * Starts the whole app with or without root and checks the outcome. With root, the frame shows the
 * tool grid, and gridTitles reads the grid's titles page by page. Without root, the root tool
 * dialog shows and no frame appears.
 */
package com.pelvevik.hl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvevik.task.Replies;
import com.pelvevik.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppRun run;

	/**
	 * Each test assigns run before it can fail, so stop always has a run to close.
	 */
	@After
	public void tearDown() throws Exception {
		run.stop();
	}

	/** The titles the grid's pages show, page by page. */
	public static List<String> gridTitles(View frame) throws Exception {
		ViewPager pager = frame.findViewById(R.id.child_pager);
		// The pager may build its page views after the adapter is set, so the wait lasts until
		// there is one child per adapter page; reading earlier would miss titles.
		Replies.until(() -> pager.getAdapter() != null && pager.getChildCount() == pager.getAdapter().getCount());
		List<String> titles = new ArrayList<String>();
		for (int page = 0; page < pager.getChildCount(); page++) {
			GridView grid = (GridView) pager.getChildAt(page);
			for (int i = 0; i < grid.getChildCount(); i++) {
				titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.ItemGridViewName)).getText().toString());
			}
		}
		return titles;
	}

	@Test
	public void withRootTheFrameShowsTheGridOfToolPages() throws Exception {
		run = AppRun.start(true);
		View frame = run.frame();
		// With root the app is left pending, while without root it is not.
		assertTrue(AppUtils.pending);
		assertEquals(Arrays.asList("内存修改", "游戏防闪", "游戏变速", "按键精灵", "挂机辅助", "音量管理", "游戏截屏", "拓展应用",
				"游戏攻略", "脚本调试"), gridTitles(frame));
		assertEquals(2, ((ViewGroup) frame.findViewById(R.id.page)).getChildCount());
	}

	@Test
	public void withoutRootTheRootToolDialogShows() throws Exception {
		run = AppRun.start(false);
		// Waits until a view holding the download button is attached, then checks that no window
		// holds the frame.
		run.await(R.id.BtDown);
		assertFalse(AppUtils.pending);
		for (View view : run.windows()) {
			assertNull(view.findViewById(R.id.MainFrameLayout));
		}
	}
}
