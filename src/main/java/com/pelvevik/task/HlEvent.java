package com.pelvevik.task;

import android.content.Context;
import android.util.Log;

import com.pelvevik.utils.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Starts the root helper and speaks to the game through it and through the script engine.
 */
public final class HlEvent {
	/** The helper program in the app's assets, copied to its files to be run. */
	static final String HELPER_FILE = "hlhelper";
	private static HlEvent instance = null;

	public static synchronized HlEvent getInstance() {
		if (instance == null) {
			instance = new HlEvent();
		}
		return instance;
	}

	/** Sends msg to the game of package pkg through the helper, with content "pkg,content". */
	public static boolean send(String pkg, String msg, String content) {
		return CommandServer.sendMessage(msg, pkg + "," + content);
	}

	/**
	 * Starts the helper with root rights, the port of CommandServer as its last argument. The
	 * setting hl.helper.start is the command that starts it; without it, su runs the helper file.
	 * The helper's first record, msg_back_result, tells whether it got root.
	 */
	public void checkInit() {
		int port = CommandServer.listen();
		if (port < 0) {
			return;
		}
		String command = System.getProperty("hl.helper.start");
		try {
			if (command != null) {
				Runtime.getRuntime().exec(command + " " + port);
			} else {
				Context context = AppUtils.getContext();
				AppUtils.copyAssetToFile(context, HELPER_FILE);
				File helper = context.getFileStreamPath(HELPER_FILE);
				helper.setExecutable(true, false);
				Runtime.getRuntime().exec(new String[] { "su", "-c", helper.getPath() + " " + port });
			}
		} catch (IOException e) {
			Log.v("HL", "helper not started: " + e.getMessage());
		}
	}

	/** The version of the script engine in the game, -1 when it is not there. */
	public int getInjectVer() {
		return IpcServer.getInstance(AppUtils.getContext()).engineVersion;
	}

	/** Tells the engine in the game the screen's rotation, which otherwise reaches it only on a change. */
	public void init() {
		ConfigMessage message = ConfigMessage.newBuilder().setWhat(262).setArg1(AppUtils.getScreenRotation()).build();
		IpcServer.getInstance(AppUtils.getContext()).sendMessage(message);
	}
}
