/*
 * Drives the update check end to end: each test starts the web server with its variant folders,
 * runs UpdateManager.startCheck, waits for the dialog whose message gives a size in MB, then
 * presses buttons and follows the dialogs each press brings up. Presses go through click, which
 * idles the main looper so posted work runs. Waits go through ServerSupport.await, which polls for
 * up to ten seconds. A finished download is checked by the view intent the app starts and by
 * comparing the saved apk with the served file byte for byte.
 */
package com.pelvevik.net;

import static com.pelvevik.net.ServerSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.pelvevik.stub.web.WebServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The update check against the stand-in service offering version 2.0 to this 1.0 build. The exit
 * buttons (System.exit) are never pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
	private static final File SERVED_APK = new File("stubs/data/web/files/hlproxy_2.0.apk");
	private Application app;
	private WebServer server;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The card gets 1000 blocks total, free and available, so it has room;
		// aFullCardDownloadsIntoTheAppsOwnFiles sets free and available to zero.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	@After
	public void tearDown() {
		// Every test sets server through startCheck, so it is not null here.
		server.stop();
	}

	private AlertDialog startCheck(String... variants) throws Exception {
		server = ServerSupport.startServer(variants);
		new UpdateManager(app).startCheck();
		// Waiting for "MB" returns only once the dialog offering the download with its size is
		// showing.
		return awaitDialog("MB");
	}

	/** Waits for a showing dialog whose message holds the text. */
	private static AlertDialog awaitDialog(String text) throws Exception {
		await(() -> showing() != null && message(showing()).contains(text));
		return showing();
	}

	private static AlertDialog showing() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none, so a wait never matches a dialog that has already
		// closed.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Presses a button of the dialog and returns the dialog showing after it. */
	private static AlertDialog click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs what the click posted, so the returned dialog may be a new one, such as the
		// progress dialog, or the same one if nothing new appeared.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		// String.valueOf turns a missing message into the text "null", so the contains checks
		// never throw.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	private Intent awaitInstall() throws Exception {
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "hlproxy/hlproxy_2.0.apk");
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("file://" + apk, intent.getData().toString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// The saved apk must match the file in the server's web folder byte for byte.
		assertArrayEquals(Files.readAllBytes(SERVED_APK.toPath()), Files.readAllBytes(apk.toPath()));
		return intent;
	}

	@Test
	public void aNewerVersionIsDownloadedCheckedAndInstalled() throws Exception {
		AlertDialog tip = startCheck();
		assertTrue(message(tip).contains("约0.00MB"));
		// The positive button starts the download, and the dialog that shows next is the progress
		// dialog.
		ProgressDialog progress = (ProgressDialog) click(tip, DialogInterface.BUTTON_POSITIVE);
		awaitInstall();
		// By the time the install intent is sent, progress has reached 100 and the progress dialog
		// is dismissed.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void aForcedUpdateDeclinedOffersExitOrUpdateAgain() throws Exception {
		AlertDialog tip = startCheck("web-force");
		// In the web-force variant, the negative button of the offer does not close the check; it
		// brings up a dialog about the forced update.
		AlertDialog exit = click(tip, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(exit.isShowing());
		assertTrue(message(exit).contains("强制更新"));

		// Here the negative button starts the update; the exit button is never pressed, because
		// System.exit would end the test JVM.
		click(exit, DialogInterface.BUTTON_NEGATIVE);
		awaitInstall();
		AlertDialog exitAfterInstall = awaitDialog("强制更新");
		// After the install, the forced-update dialog shows again as a new dialog rather than the
		// earlier one.
		assertNotSame(exit, exitAfterInstall);
	}

	@Test
	public void aMismatchedMd5AsksToDownloadAgainThenToGiveUp() throws Exception {
		AlertDialog tip = startCheck("web-badmd5");
		click(tip, DialogInterface.BUTTON_POSITIVE);
		// The web-badmd5 variant serves an apk whose checksum does not match, so the first attempt
		// ends in a retry dialog that still has its negative button.
		AlertDialog retry = awaitDialog("请重新下载");
		assertEquals(View.VISIBLE, retry.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		click(retry, DialogInterface.BUTTON_POSITIVE);
		// A second mismatch gives up: that dialog hides its negative button, and no install is
		// ever started.
		AlertDialog giveUp = awaitDialog("网络状况太差");
		assertEquals(View.GONE, giveUp.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aDownloadThatCannotReachTheServerOffersToTryAgain() throws Exception {
		AlertDialog tip = startCheck();
		// Stopping the server after the offer shows makes the download fail to connect.
		server.stop();
		click(tip, DialogInterface.BUTTON_POSITIVE);
		AlertDialog onCard = awaitDialog("请重新下载");
		// The second attempt runs with the card unmounted and still ends in a fresh retry dialog.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(onCard, DialogInterface.BUTTON_POSITIVE);
		assertNotSame(onCard, awaitDialog("请重新下载"));
	}

	@Test
	public void aFullCardDownloadsIntoTheAppsOwnFiles() throws Exception {
		// With zero free and available blocks the apk lands in the app's files folder, as the
		// intent's file URI shows.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
		click(startCheck(), DialogInterface.BUTTON_POSITIVE);
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		File apk = new File(app.getFilesDir(), "hlproxy_2.0.apk");
		assertEquals("file://" + apk, shadowOf(app).getNextStartedActivity().getDataString());
		assertArrayEquals(Files.readAllBytes(SERVED_APK.toPath()), Files.readAllBytes(apk.toPath()));
	}
}
