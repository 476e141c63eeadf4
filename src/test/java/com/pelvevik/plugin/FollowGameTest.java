/*
 * Puts a game package in the foreground through Robolectric's package-manager and activity-manager
 * shadows. It then checks that the running app picks the game up: the frame title shows the game's
 * label, and PluginItem's static target fields hold its pid, package and name. Pages also calls
 * foregroundGame, with its own pid, to set up the page tests.
 */
package com.pelvevik.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.hl.AppRun;
import com.pelvevik.hl.R;
import com.pelvevik.task.Replies;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowGameTest {
	private AppRun run;

	@After
	public void tearDown() throws Exception {
		run.stop();
	}

	/** Installs the stand-in helper's game as a package named label and brings it to the foreground. */
	public static void foregroundGame(Context context, String label) {
		// 4242 is the pid the page tests also pass as the game's process.
		foregroundGame(context, label, 4242);
	}

	/** The same with the game's process as pid: 0 is no process to work on. */
	static void foregroundGame(Context context, String label, int pid) {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		// nonLocalizedLabel gives the label the package manager reports for the app, which is the
		// name the frame must show.
		game.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context.getPackageManager()).installPackage(game);
		inFront(context, game.packageName, pid);
	}

	/** Makes the process pid of the package the one in front. */
	static void inFront(Context context, String packageName, int pid) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(packageName, pid, new String[] { packageName });
		// Both foreground importance and the top process state are set, so the process counts as
		// in front by either measure.
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		process.processState = ActivityManager.PROCESS_STATE_TOP;
		// setProcesses replaces the whole running list, making this process the only one and
		// therefore the one in front.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
	}

	@Test
	public void theGameInTheForegroundIsSelectedForThePages() throws Exception {
		run = AppRun.start(true);
		View frame = run.await(R.id.MainFrameLayout);
		foregroundGame(run.app, "DemoGame");
		TextView title = frame.findViewById(R.id.ProcessName);
		// The title change shows the app has seen the new foreground process, so the target fields
		// are read only after it.
		Replies.until(() -> title.getText().toString().equals("DemoGame"));
		assertEquals(4242, PluginItem.targetPid);
		assertEquals("com.example.game", PluginItem.targetPackage);
		assertEquals("DemoGame", PluginItem.targetName);
	}
}
