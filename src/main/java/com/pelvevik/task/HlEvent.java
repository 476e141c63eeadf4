// Not finished: see the issue "The root helper channel (com.pelvevik.task) and its stand-ins"
package com.pelvevik.task;

public final class HlEvent {
	private static HlEvent instance = null;

	public static synchronized HlEvent getInstance() {
		if (instance == null) {
			instance = new HlEvent();
		}
		return instance;
	}

	public static boolean send(String pkg, String msg, String content) {
		return false;
	}

	public void checkInit() {
	}

	public int getInjectVer() {
		return -1;
	}

	public void init() {
	}
}
