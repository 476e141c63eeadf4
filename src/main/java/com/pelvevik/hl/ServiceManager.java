// Not finished: see the issue "Start and floating window: the app starts, checks root, and shows its floating frame over the game"
package com.pelvevik.hl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ServiceManager extends Service {

	public static void stopServices(Context context) {
	}

	public static void stop(String path) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
