/*
 * Checks that a plugin apk built by PluginApks becomes a PluginManager grid item once the plugin
 * tab is opened. The test then opens the apk's activity from the grid, which starts its bundle,
 * and checks that uninstalling the bundle takes the item out again. tearDown calls
 * PluginApks.clean after the test.
 */
package com.pelvevik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.pelvevik.hl.R;
import com.pelvevik.hl.plug.PluginApks;
import com.pelvevik.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundlePluginTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		PluginApks.clean();
	}

	@Test
	public void anInstalledBundleJoinsTheGridAfterTheBuiltInPagesAndOpensItsActivity() throws Exception {
		// AppUtils gets a main-looper handler before the manager is built.
		AppUtils.initWithHandler(app, new Handler(Looper.getMainLooper()));
		// The label holds the title before the ';', which getTitle returns as "Plug One".
		PluginApks.make("one.apk", "com.example.one", "Plug One;The first plugin", "1.0", "com.example.one.Main");
		View frame = LayoutInflater.from(app).inflate(R.layout.layout_frame, null);
		PluginManager manager = new PluginManager(frame.findViewById(R.id.page),
				frame.findViewById(R.id.MainFrameChildLayout), frame.findViewById(R.id.hlplugliner));
		// Ten built-in items come first; opening the tab adds the bundle as the eleventh, at index
		// 10.
		assertEquals(10, manager.sortedItems.size());
		PluginApks.openTab();
		assertEquals(11, manager.sortedItems.size());
		BundlePlugin item = (BundlePlugin) manager.sortedItems.get(10);
		assertEquals("Plug One", item.getTitle());

		// Measuring and laying out the frame at 1080 by 1920 gives it a size before layoutPages
		// runs.
		frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		frame.layout(0, 0, 1080, 1920);
		manager.layoutPages();
		ViewPager pager = frame.findViewById(R.id.child_pager);
		// With nine items per page, as Pages.open also counts them, index 10 falls on page 10 / 9
		// = 1 at position 10 % 9 = 1.
		GridView secondPage = (GridView) pager.getAdapter().instantiateItem(pager, 1);
		assertEquals(Integer.valueOf(1), secondPage.getTag());
		secondPage.performItemClick(null, 1, 0);
		assertEquals("com.example.one.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Bundle.ACTIVE, item.bundle.getState());

		// Uninstalling the bundle removes its item, so the list is back to the ten built-ins, with
		// no bundle at the end.
		item.bundle.uninstall();
		assertEquals(10, manager.sortedItems.size());
		assertFalse(manager.sortedItems.get(9) instanceof BundlePlugin);
	}
}
