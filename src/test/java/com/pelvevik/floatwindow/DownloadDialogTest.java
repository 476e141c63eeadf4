package com.pelvevik.floatwindow;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.pelvevik.ExitTrap;
import com.pelvevik.download.RootToolDownload;
import com.pelvevik.hl.AppRun;
import com.pelvevik.hl.R;
import com.pelvevik.widget.HLProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogTest {
	private AppRun run;
	private View dialog;

	@Before
	public void setUp() throws Exception {
		run = AppRun.start(false);
		dialog = run.await(R.id.BtDown);
		RootToolDownload.begin();
	}

	@After
	public void tearDown() throws Exception {
		RootToolDownload.end();
		run.stop();
	}

	@Test
	public void theRootToolDownloadsThenOpensTheInstallerAndExits() throws Exception {
		DownloadDialog owner = run.window().downloadDialog;
		dialog.findViewById(R.id.BtDown).performClick();
		assertEquals("准备..", ((Button) dialog.findViewById(R.id.BtDown)).getText().toString());
		RootToolDownload.awaitExit();
		HLProgressView progress = dialog.findViewById(R.id.DownRoot);
		assertEquals(progress.getMax(), progress.getProgress());
		RootToolDownload.assertInstallerStarted(owner.downloadUrl);
	}

	@Test
	public void withoutStorageItSaysSoAndCancelExits() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		dialog.findViewById(R.id.BtDown).performClick();
		assertEquals("没有sd卡或者sd卡不可用，无法下载", ShadowToast.getTextOfLatestToast());
		try {
			dialog.findViewById(R.id.BtCancel).performClick();
		} catch (ExitTrap.Exit e) {
			return;
		}
		throw new AssertionError("cancel did not exit");
	}
}
