package com.pelvevik.hl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelvevik.floatwindow.FloatWindow;
import com.pelvevik.task.CommandServer;
import com.pelvevik.utils.AppUtils;

/**
 * The service that holds the floating window while the app runs. Its start asks the root helper
 * for root (message 305 with 0); the answer decides between the frame and the root-tool dialog.
 */
public class ServiceManager extends Service {
	private FloatWindow window = null;

	public static void stopServices(Context context) {
		context.stopService(new Intent(context, ServiceManager.class));
	}

	/**
	 * Stops the root helper the app started from its files at path: the helper ends with its
	 * channel.
	 */
	public static void stop(String path) {
		CommandServer.close();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		window = new FloatWindow();
		window.initialize(this);
		AppUtils.sendMessageWithArgs(305, 0);
	}

	@Override
	public void onDestroy() {
		window.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
