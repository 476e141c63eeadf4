// Not finished: see the issue "The root helper channel (com.pelvevik.task) and its stand-ins"
package com.pelvevik.task;

import android.os.Handler;

public final class CommandServer {
	static Handler handler = null;

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static boolean sendMessage(String msg, String content) {
		return false;
	}
}
