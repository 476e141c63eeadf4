package com.pelvevik.hl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.net.UpdateManager;
import com.pelvevik.utils.AppUtils;

/**
 * The launcher: prepares the phone side (float permission, shortcut, image folders, removed
 * bundles), starts the service that floats the window over the game, whose start asks for root,
 * and checks for a newer version.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!AppUtils.hasFloatPermission(this)) {
			AppUtils.openAppSettings(this);
		}
		if (!AppUtils.checkFirstRun(this)) {
			AppUtils.addLauncherShortcut(this);
		}
		AppUtils.createImageDirs();
		AppUtils.cleanUninstalledBundles();
		startService(new Intent(this, ServiceManager.class));
		new UpdateManager(this).startCheck();
	}
}
