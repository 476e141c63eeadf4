/*
 * Tests the installed-plugins tab with real APKs that `PluginApks` builds into the plug folder.
 * Opening the tab installs the folder's APKs as bundles and lists them; the tests cover listing,
 * starting, uninstalling, updating, an empty or non-directory plug path, a broken APK, and which
 * bundles survive a framework restart. The static `pluginList` and the plug folder are shared
 * across tabs, so setup and teardown both clean the folder.
 */
package com.pelvevik.hl.plug;

import static com.pelvevik.hl.plug.PlugDownActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.pelvevik.hl.R;
import com.pelvevik.plugin.PluginManager;
import com.pelvevik.utils.AppUtils;

import java.io.File;
import java.io.FileWriter;

import org.apkplug.app.FrameworkInstance;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osgi.framework.Bundle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlugPanelActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppUtils.initWithHandler(app, new Handler(Looper.getMainLooper()));
		View frame = LayoutInflater.from(app).inflate(R.layout.layout_frame, null);
		// `PluginApks.openTab` opens the centre from the frame, and that requires this
		// `PluginManager` to exist.
		new PluginManager(frame.findViewById(R.id.page),
				frame.findViewById(R.id.MainFrameChildLayout), frame.findViewById(R.id.hlplugliner));
		PluginApks.clean();
	}

	@After
	public void tearDown() {
		PluginApks.clean();
	}

	/** The list row whose title is title, or null. */
	static View row(PlugPanelActivity panel, String title) {
		ListView list = panel.findViewById(R.id.main_llPluginList);
		// `measure(0, 0)` means unspecified width and height, and the explicit layout to 720x1280
		// then makes the list create its child rows.
		list.measure(0, 0);
		list.layout(0, 0, 720, 1280);
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.item_tvSubTitle).equals(title))
				return list.getChildAt(i);
		return null;
	}

	@Test
	public void installsListsStartsAndUninstallsThePluginsOfThePlugFolder() throws Exception {
		// The label "Plug One;The first plugin" is split at the semicolon into a name and a
		// description; two activities are given so the test can check that the first one is
		// started.
		PluginApks.make("one.apk", "com.example.one", "Plug One;The first plugin", "1.2", "com.example.one.Main",
				"com.example.one.Other");
		PluginApks.make("two.apk", "com.example.two", "Plug Two", "2.0.1", "com.example.two.Start");
		PlugPanelActivity panel = PluginApks.openTab();

		assertEquals(2, PlugPanelActivity.pluginList.size());
		assertEquals(View.GONE, panel.findViewById(R.id.Wait).getVisibility());
		View one = row(panel, "Plug One");
		assertEquals("The first plugin\r\n当前版本:1.2", text(one, R.id.item_tvDesc));
		// A label with no semicolon gets the default 描述 as its description.
		assertEquals("描述\r\n当前版本:2.0.1", text(row(panel, "Plug Two"), R.id.item_tvDesc));

		one.findViewById(R.id.BtStart).performClick();
		// Start launches the manifest's first activity, `com.example.one.Main`, not `Other`.
		assertEquals("com.example.one.Main", shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		for (Object bundle : PlugPanelActivity.pluginList)
			assertEquals(((Bundle) bundle).getName().startsWith("Plug One"), ((Bundle) bundle).getState() == Bundle.ACTIVE);

		row(panel, "Plug Two").findViewById(R.id.BtDel).performClick();
		assertNull(row(panel, "Plug Two"));
		assertEquals(1, PlugPanelActivity.pluginList.size());
		// Uninstalling also deletes the APK, so only one.apk stays in the folder.
		assertArrayEquals(new String[] { "one.apk" }, PluginApks.PLUG_DIR.list());
	}

	@Test
	public void withNoPluginTheTabSaysSoAndSwitchesToThePluginList() {
		PluginApks.PLUG_DIR.mkdirs();
		PluginApks.openTab();
		assertEquals("还没有安装插件", ShadowToast.getTextOfLatestToast());
		// With an empty plug folder the centre switches to the plugin list tab so a plugin can be
		// fetched.
		assertEquals(PluginActivity.plugDownTag, PluginActivity.tabHost.getCurrentTabTag());
	}

	@Test
	public void aPlugPathThatIsNoFolderMeansNoPlugin() throws Exception {
		PluginApks.PLUG_DIR.getParentFile().mkdirs();
		// The plug path is created as a plain file, so listing it gives no entries, just as with
		// an empty folder.
		PluginApks.PLUG_DIR.createNewFile();
		PluginApks.openTab();
		assertEquals("还没有安装插件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerVersionOfAnInstalledPluginUpdatesIt() throws Exception {
		PluginApks.make("one.apk", "com.example.one", "Plug One", "1.0", "com.example.one.Main");
		PluginApks.openTab();
		PluginApks.make("one-2.apk", "com.example.one", "Plug One", "1.1", "com.example.one.Main");
		// Clears the toasts from the first open, so the latest toast comes from the update.
		ShadowToast.reset();
		PluginApks.openTab();
		assertEquals("Plug One安装成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PlugPanelActivity.pluginList.size());
		// The same package at 1.1 replaces the 1.0 bundle rather than being added, and the bundle
		// now points at the new file.
		assertEquals("file:" + new File(PluginApks.PLUG_DIR, "one-2.apk"), ((Bundle) PlugPanelActivity.pluginList.get(0)).getLocation());
	}

	@Test
	public void aBadApkGivesTheFailureToast() throws Exception {
		PluginApks.PLUG_DIR.mkdirs();
		FileWriter writer = new FileWriter(new File(PluginApks.PLUG_DIR, "broken.apk"));
		writer.write("not an apk");
		writer.close();
		PluginApks.openTab();
		assertTrue(ShadowToast.showedToast("broken.apk安装失败"));
		assertEquals(0, PlugPanelActivity.pluginList.size());
	}

	@Test
	public void aRestartKeepsInstalledPluginsAndTheUninstalledOneIsCleaned() throws Exception {
		PluginApks.make("one.apk", "com.example.one", "Plug One", "1.0", "com.example.one.Main");
		PluginApks.make("two.apk", "com.example.two", "Plug Two", "1.0", "com.example.two.Main");
		PlugPanelActivity panel = PluginApks.openTab();
		row(panel, "Plug Two").findViewById(R.id.BtDel).performClick();

		// A fresh `FrameworkInstance` reads the bundles that were saved, as it would after a
		// restart: the system bundle and only the plugin that was kept.
		Bundle[] bundles = new FrameworkInstance(app).getSystemBundleContext().getBundles();
		assertEquals(2, bundles.length);
		assertEquals("System Bundle", bundles[0].getName());
		assertEquals("Plug One", bundles[1].getName());
		File bundleDir = new File(app.getFilesDir(), "bundle/apkplug/mybundle");
		// The uninstalled bundle's folder is still on disk (2 entries) until
		// `cleanUninstalledBundles` removes it, leaving 1.
		assertEquals(2, bundleDir.list().length);
		AppUtils.cleanUninstalledBundles();
		assertEquals(1, bundleDir.list().length);
		assertEquals("Plug One", new FrameworkInstance(app).getSystemBundleContext().getBundles()[1].getName());
	}
}
