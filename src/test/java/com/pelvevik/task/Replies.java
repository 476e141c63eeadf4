package com.pelvevik.task;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** A handler on the main looper that keeps what reaches it, and waiting for the other threads. */
public class Replies extends Handler {
	public final List<Message> messages = new ArrayList<>();
	private int read = 0;

	public Replies() {
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Message copy = new Message();
		copy.copyFrom(msg);
		messages.add(copy);
	}

	/** The next 309 that came, its "msg" and "content" as "msg:content". */
	String next() throws Exception {
		until(() -> messages.size() > read);
		Message message = messages.get(read++);
		return message.getData().getString("msg") + ":" + message.getData().getString("content");
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("waited in vain");
			}
			Thread.sleep(20);
		}
	}
}
