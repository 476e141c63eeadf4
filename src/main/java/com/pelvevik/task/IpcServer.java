// Not finished: see the issue "The root helper channel (com.pelvevik.task) and its stand-ins"
package com.pelvevik.task;

import android.content.Context;
import android.os.Handler;

public final class IpcServer {
	private static IpcServer instance = null;
	Handler handler = null;

	public static synchronized IpcServer getInstance(Context context) {
		if (instance == null) {
			instance = new IpcServer();
		}
		return instance;
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	public boolean sendMessage(ConfigMessage message) {
		return false;
	}
}
