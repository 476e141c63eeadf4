package com.pelvevik.plugin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.hl.AppRun;
import com.pelvevik.hl.R;
import com.pelvevik.hl.StartTest;
import com.pelvevik.stub.helper.RootHelper;
import com.pelvevik.task.CommandServer;
import com.pelvevik.task.HelperChannelTest;
import com.pelvevik.task.Replies;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app started on the stand-ins with the game in front, as ForegroundWatcher selects it, and
 * its frame's grid to open the tool pages from. The root helper runs in this process, so that a
 * test can act as the game (poke, kill) and as the helper (send).
 */
final class Pages {
	static final int[] DIGITS = { R.id.Number0, R.id.Number1, R.id.Number2, R.id.Number3, R.id.Number4, R.id.Number5,
			R.id.Number6, R.id.Number7, R.id.Number8, R.id.Number9 };
	final AppRun run;
	final View frame;
	/** Where the open page shows. */
	final ViewGroup container;
	final RootHelper helper;

	/** The game's process has pid, 0 for none to work on. */
	Pages(int pid) throws Exception {
		run = AppRun.start(true);
		try {
			frame = run.await(R.id.MainFrameLayout);
			container = frame.findViewById(R.id.MainFrameChildLayout);
			CommandServer.close();
			Method listen = CommandServer.class.getDeclaredMethod("listen");
			listen.setAccessible(true);
			helper = RootHelper.start(HelperChannelTest.GAME, true, (Integer) listen.invoke(null));
			// The helper ignores this record; it goes through once the channel holds the new helper.
			Replies.until(() -> CommandServer.sendMessage("msg_none", "0"));
			FollowGameTest.foregroundGame(run.app, "DemoGame", pid);
			TextView title = frame.findViewById(R.id.ProcessName);
			Replies.until(() -> title.getText().toString().equals("DemoGame"));
		} catch (Exception e) {
			run.stop();
			throw e;
		}
	}

	void stop() throws Exception {
		run.stop();
	}

	/** Goes back to the grid and clicks the page of that title. */
	void open(String title) throws Exception {
		frame.findViewById(R.id.BtBack).performClick();
		List<String> titles = StartTest.gridTitles(frame);
		int index = titles.indexOf(title);
		ViewPager pager = frame.findViewById(R.id.child_pager);
		AdapterView grid = (AdapterView) pager.getChildAt(index / 9);
		grid.performItemClick(grid.getChildAt(index % 9), index % 9, index % 9);
		Replies.until(() -> true);
	}

	/** Clicks the view of id in the open page. */
	void click(int id) throws Exception {
		container.findViewById(id).performClick();
		Replies.until(() -> true);
	}

	/** Clicks the keys of text (digits, '-', and '.' or ';' as the split key) on a keypad in view. */
	static void type(View view, String text) throws Exception {
		for (char key : text.toCharArray()) {
			int id = key == '-' ? R.id.flag_native : key == '.' || key == ';' ? R.id.flag_split : DIGITS[key - '0'];
			view.findViewById(id).performClick();
		}
	}

	/** Waits for a floating toast of text, and takes it away as its time would. */
	void shows(final String text) throws Exception {
		Replies.until(() -> {
			for (View view : run.windows()) {
				if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
					((WindowManager) run.app.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
					return true;
				}
			}
			return false;
		});
	}

	/** The index-th results overlay the window manager shows: 0 the search results, 1 look-near. */
	View overlay(int index) {
		List<View> overlays = new ArrayList<View>();
		for (View view : run.windows()) {
			if (view.findViewById(R.id.ResultListView) != null) {
				overlays.add(view);
			}
		}
		return overlays.size() > index ? overlays.get(index) : null;
	}

	/** The rows the list of an overlay shows. */
	static List<String> rows(View overlay) {
		List<String> rows = new ArrayList<String>();
		ListView list = overlay.findViewById(R.id.ResultListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.Address_value)).getText().toString());
		}
		return rows;
	}

	/** Waits until the index-th overlay shows these rows. */
	void showsRows(final int index, final List<String> expected) throws Exception {
		Replies.until(() -> overlay(index) != null && rows(overlay(index)).equals(expected));
	}
}
