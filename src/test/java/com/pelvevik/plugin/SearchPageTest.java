/*
 * Exercises the memory search page against the game whose values the class comment lists, through
 * Pages, which starts the app with the game in front and a root helper in this process. The search
 * helper types keys on the page's keypad, presses search and waits for the result-count line. The
 * tests then open the results overlay, narrow results, modify and lock values, or check the toasts
 * of failed searches. helper.poke changes values behind the page's back, to see how later searches
 * and locks react.
 */
package com.pelvevik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.task.Replies;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 内存修改 on the stand-in game (pid 4242): ints of 70000 at 7f001004, 7f00100c, 7f00101c; bytes
 * of 100 at 7f001008 and 7f001018, of 7 at 7f001009; five ints in all.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {
	private Pages pages;

	@Before
	public void openThePage() throws Exception {
		pages = new Pages(4242);
		pages.open("内存修改");
	}

	@After
	public void tearDown() throws Exception {
		pages.stop();
	}

	/** Types on the page's keypad, searches and waits for the count of results. */
	private void search(String keys, int found) throws Exception {
		Pages.type(pages.container, keys);
		pages.click(R.id.KeySearch);
		found(found);
	}

	private void found(int count) throws Exception {
		// The state line carries the count, so matching text means the search finished with
		// exactly that many results.
		final String text = "查找到的" + count + "个结果";
		Replies.until(() -> {
			View state = pages.container.findViewById(R.id.StateMent);
			return state != null && ((TextView) state).getText().toString().equals(text);
		});
	}

	@Test
	public void anExactSearchListsTheAddressesAndANextSearchNarrowsThemToTheChangedValue() throws Exception {
		search("70000", 3);
		pages.click(R.id.BtLookMem);
		pages.showsRows(0, Arrays.asList("7f001004 : 70000", "7f00100c : 70000", "7f00101c : 70000"));
		// The overlay's back button removes its window, so no results overlay is left.
		pages.overlay(0).findViewById(R.id.BtBack).performClick();
		assertNull(pages.overlay(0));

		// Back on the page, the search key's text changes to "继续" once there are earlier results
		// to search within.
		pages.click(R.id.BtBack);
		Replies.until(() -> {
			View key = pages.container.findViewById(R.id.KeySearch);
			return key != null && ((TextView) key).getText().toString().equals("继续");
		});
		// Lowering 7f00100c from 70000 to 69000 makes it the only one of the three addresses that
		// changed.
		pages.helper.poke("7f00100c", "69000");
		pages.run.window().switchMode(17);
		pages.click(R.id.BtSearch);
		// The changeSmall search leaves one result, the lowered address.
		pages.click(R.id.changeSmall);
		found(1);
		pages.click(R.id.BtLookMem);
		pages.showsRows(0, Arrays.asList("7f00100c : 69000"));
	}

	@Test
	public void unionAndFuzzySearchesReachTheHelperInTheirOwnForms() throws Exception {
		pages.click(R.id.BtSearch);
		pages.click(R.id.unionSearch);
		// 4-byte values: the three ints of 70000 and the int of 100 at 7f001000
		search("70000;100", 4);
		// Reset returns the page to a new search, which shows once BtSearch is back in the
		// container.
		pages.frame.findViewById(R.id.BtReset).performClick();
		Replies.until(() -> pages.container.findViewById(R.id.BtSearch) != null);
		pages.click(R.id.BtSearch);
		pages.click(R.id.fuzzySearch);
		// A fuzzy search with no keys counts all five ints of the game.
		search("", 5);
	}

	@Test
	public void checkedRowsAreModifiedAtAnOffsetAndLockedAndLookNearListsTheNeighbourhood() throws Exception {
		search("100", 2);
		pages.click(R.id.BtLookMem);
		pages.showsRows(0, Arrays.asList("7f001008 : 100", "7f001018 : 100"));
		View overlay = pages.overlay(0);
		ListView list = overlay.findViewById(R.id.ResultListView);
		// Clicking row 0 selects 7f001008 alone, as the keyboard title's count of one confirms.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		overlay.findViewById(R.id.BtModify).performClick();
		assertEquals("当前选中1项", ((TextView) overlay.findViewById(R.id.KeyBoard_Title)).getText().toString());
		Pages.type(overlay, "120");
		overlay.findViewById(R.id.InputOffset).requestFocus();
		// The offset 16 moves the write from the selected 7f001008 to 0x7f001008 + 0x10 =
		// 7f001018, so that address becomes 120 while the selected one stays at 100.
		Pages.type(overlay, "16");
		((CheckBox) overlay.findViewById(R.id.SelectLock)).setChecked(true);
		overlay.findViewById(R.id.KeyModify).performClick();
		pages.showsRows(0, Arrays.asList("7f001008 : 100", "7f001018 : 120"));

		// Both addresses are changed behind the page; only the unlocked one shows its new value,
		// because the lock holds 7f001018 at 120.
		pages.helper.poke("7f001008", "7");
		pages.helper.poke("7f001018", "5");
		pages.click(R.id.BtLookMem);
		pages.showsRows(0, Arrays.asList("7f001008 : 7", "7f001018 : 120"));

		// Long-clicking row 1 makes 7f001018 the centre of the look-near list.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
		overlay.findViewById(R.id.SearchNear).performClick();
		Replies.until(() -> pages.overlay(1) != null && Pages.rows(pages.overlay(1)).size() == 10);
		List<String> near = Pages.rows(pages.overlay(1));
		// The first row lies 16 bytes below the centre: 0x7f001018 - 16 = 0x7f001008, which now
		// holds 7.
		assertEquals("-16  7f001008 : 7", near.get(0));
		assertTrue(near.contains("0  7f001018 : 120"));
	}

	@Test
	public void aSearchThatFindsNothingLeavesThePageToANewSearch() throws Exception {
		// 3000000000 is beyond int: a 4-byte search, so the byte of 0 at 7f001019 is no match
		Pages.type(pages.container, "3000000000");
		pages.click(R.id.KeySearch);
		// After the no-result toast, reopening the page finds the search key back at "搜索" for a
		// fresh search.
		pages.shows("没有找到符合条件的结果");
		pages.open("内存修改");
		assertEquals("搜索", ((TextView) pages.container.findViewById(R.id.KeySearch)).getText().toString());
	}

	@Test
	public void aWrongInputFormatShowsItsToastAndSendsNothing() throws Exception {
		Pages.type(pages.container, "-");
		pages.click(R.id.KeySearch);
		pages.shows("输入格式有误");
		// The input keeps the "-", and no wait text appears, so no search was started.
		assertEquals("-", ((TextView) pages.container.findViewById(R.id.InputValue)).getText().toString());
		assertNull(pages.container.findViewById(R.id.wait_text));
	}
}
