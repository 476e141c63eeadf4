/*
 * Drives the tool pages of the floating grid through Pages, opened on the game with pid 4242 or on
 * pid 0, and checks what each page does: the helper's speed and volume, recording and playing key
 * events, writing and sharing a screenshot, relaunching a killed game, refusal toasts without a
 * game, and the activities started for the plugin centre and the guide. Each test builds its own
 * Pages into the field that tearDown stops. Waits go through Replies.until, which idles the main
 * looper until the expected state is reached, and started() polls the application's shadow for the
 * next launched activity.
 */
package com.pelvevik.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvevik.hl.R;
import com.pelvevik.hl.RaiderActivity;
import com.pelvevik.hl.plug.PluginActivity;
import com.pelvevik.net.Config;
import com.pelvevik.task.Replies;
import com.pelvevik.utils.AppUtils;
import com.pelvevik.utils.HttpTask;
import com.pelvevik.utils.PrefsHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tool pages of the grid besides the memory search, on the stand-in game (pid 4242). */
@RunWith(RobolectricTestRunner.class)
public class ToolPagesTest {
	/**
	 * A fresh directory per test; only the screenshot test points the image folder at it, so the
	 * written file can be found and is removed with the folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private Pages pages;

	@After
	public void tearDown() throws Exception {
		// Runs after every test, a failed one too, on the Pages that test last assigned.
		pages.stop();
	}

	/** The next activity the app started, waiting for it. */
	private Intent started() throws Exception {
		// A one-element array, because the lambda may only capture effectively final locals but
		// must hand back the intent it finds.
		final Intent[] intent = new Intent[1];
		// Each poll idles the main looper first, so a start posted from another thread has run;
		// the first non-null intent both ends the wait and is kept.
		Replies.until(() -> (intent[0] = shadowOf(pages.run.app).getNextStartedActivity()) != null);
		return intent[0];
	}

	@Test
	public void speedSetsTheGameSpeedStepByStep() throws Exception {
		pages = new Pages(4242);
		pages.open("游戏变速");
		pages.click(R.id.MainFrameSpeedInc);
		pages.click(R.id.MainFrameSpeedInc);
		// Polled rather than read once, since the helper need not have the value yet when click
		// returns; two increments must end at 2.0, shown in the label as "2.0X".
		Replies.until(() -> pages.helper.speed() == 2.0f);
		assertEquals("2.0X", ((TextView) pages.container.findViewById(R.id.MainFrameSpeedValue)).getText().toString());
	}

	@Test
	public void volumeSetsTheSystemAndTheGameVolume() throws Exception {
		pages = new Pages(4242);
		pages.open("音量管理");
		((SeekBar) pages.container.findViewById(R.id.ChildSpeedSeekBar)).setProgress(3);
		// The first bar sets the music stream volume directly, so progress 3 reads back as volume
		// 3 at once.
		assertEquals(3, ((AudioManager) pages.run.app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		((SeekBar) pages.container.findViewById(R.id.ChildSpeedSeekBar_1)).setProgress(4);
		// The second bar reaches the game: progress 4 arrives as 0.4, and only after a wait.
		Replies.until(() -> pages.helper.volume() == 0.4f);
	}

	@Test
	public void keySpriteRecordsAndPlaysOnTheChosenHotKeys() throws Exception {
		pages = new Pages(4242);
		pages.open("按键精灵");
		pages.click(R.id.rdUp);
		// Choosing the up-key radio stores 1 under hot_sprite, so volume-up now starts and ends
		// recording and volume-down plays back.
		assertEquals(1, PrefsHelper.getPrefInt(pages.run.app, "hot_sprite"));
		pages.helper.send("msg_key_event", "volumn_up");
		pages.shows("开始录制");
		pages.helper.send("msg_key_event", "volumn_up");
		pages.shows("录制结束");
		((EditText) pages.container.findViewById(R.id.inputValue)).setText("2");
		pages.helper.send("msg_key_event", "volumn_down");
		pages.shows("开始播放");
		// With the count field at 2, playback ends by itself and its end toast follows without
		// further input.
		pages.shows("播放结束");

		((EditText) pages.container.findViewById(R.id.inputValue)).setText("无限");
		pages.helper.send("msg_key_event", "volumn_down");
		pages.shows("开始播放");
		// With the unbounded count, playback doesn't end on its own; the power key event stops it
		// and brings the end toast.
		pages.helper.send("msg_key_event", "power");
		pages.shows("播放结束");
	}

	@Test
	public void screenshotWritesTheImageAndOffersIt() throws Exception {
		// Without external storage, as here, images would go to the file system's root.
		Field imageDir = AppUtils.class.getDeclaredField("imageDir");
		imageDir.setAccessible(true);
		Object dir = imageDir.get(null);
		// The old static value is kept first, so it can be put back after the test.
		imageDir.set(null, folder.getRoot().getPath());
		pages = new Pages(4242);
		pages.open("游戏截屏");
		pages.click(R.id.BtCapture);
		Intent chooser;
		try {
			chooser = started();
		} finally {
			// Restored in finally, so a timeout in started() still leaves AppUtils pointing where
			// other tests expect.
			imageDir.set(null, dir);
		}
		// sharePath holds the path of the last capture, which must lie directly in the temporary
		// folder.
		File image = new File(ScreenCapturePlugin.sharePath);
		assertEquals(folder.getRoot(), image.getParentFile());
		assertTrue(image.isFile());
		// The chooser wraps the send intent in EXTRA_INTENT; its stream must be the file URI of
		// the written image.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(((ImageView) pages.container.findViewById(R.id.captureImage)).getDrawable() instanceof BitmapDrawable);
		// The chooser's app in front keeps the frame hidden; the game in front again brings it back.
		FollowGameTest.inFront(pages.run.app, "android", 1000);
		// Waiting until the process label no longer shows the game makes sure the change of front
		// app was seen before the frame is checked.
		Replies.until(() -> !((TextView) pages.frame.findViewById(R.id.ProcessName)).getText().toString().equals("DemoGame"));
		assertFalse(pages.run.windows().contains(pages.frame));
		FollowGameTest.foregroundGame(pages.run.app, "DemoGame", 4242);
		Replies.until(() -> pages.run.windows().contains(pages.frame));
	}

	@Test
	public void antiFlashStartsTheKilledGameAgain() throws Exception {
		pages = new Pages(4242);
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pages.run.app.getPackageManager()).addActivityIfNotPresent(main);
		// Registers a MAIN/LAUNCHER activity for the game's package, so the relaunch has a
		// component to resolve; exactly this component must appear in the started intent.
		shadowOf(pages.run.app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		pages.open("游戏防闪");
		pages.click(R.id.antiFlash);
		// Killing the game while the anti-flash box is checked must start the registered launcher
		// activity.
		pages.helper.kill();
		assertEquals(main, started().getComponent());
	}

	@Test
	public void withNoGameThePagesThatNeedOneShowTheirToasts() throws Exception {
		// With pid 0 there is no game, and each page that needs one must refuse with its own
		// toast.
		pages = new Pages(0);
		pages.open("内存修改");
		Pages.type(pages.container, "5");
		pages.click(R.id.KeySearch);
		pages.shows("系统进程不建议修改");
		pages.open("游戏变速");
		pages.click(R.id.MainFrameSpeedInc);
		pages.shows("系统进程不建议变速");
		pages.open("按键精灵");
		pages.helper.send("msg_key_event", "volumn_down");
		pages.shows("系统进程不建议录制按键");
		pages.open("游戏防闪");
		pages.click(R.id.antiFlash);
		pages.shows("系统进程不建议防闪");
		// The refused click leaves the box unchecked, so anti-flash isn't left on without a game.
		assertFalse(((CheckBox) pages.container.findViewById(R.id.antiFlash)).isChecked());
	}

	@Test
	public void extensionAppsOpenThePluginCentre() throws Exception {
		pages = new Pages(4242);
		pages.open("拓展应用");
		// Opening this page only launches an activity; the test compares the class name of its
		// component.
		assertEquals(PluginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void theGuideShowsTheServersPageForTheGamesName() throws Exception {
		pages = new Pages(4242);
		pages.open("游戏攻略");
		Intent intent = started();
		// The game's name travels as the "name" extra of the started intent.
		assertEquals("DemoGame", intent.getStringExtra("name"));
		RaiderActivity page = Robolectric.buildActivity(RaiderActivity.class, intent).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The guide page built from that intent loads raiderUrl with the name as query, and
		// fetching the same URL with httpGet must return the game's guide text.
		assertEquals(Config.raiderUrl + "?name=DemoGame", url);
		assertTrue(HttpTask.httpGet(url).contains("DemoGame guide"));
	}
}
