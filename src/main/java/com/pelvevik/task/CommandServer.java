package com.pelvevik.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelvevik.utils.AppUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;

/**
 * The app's end of the channel to the root helper. The helper connects to the port of the setting
 * hl.helper.port (0 by default: any free port, which HlEvent hands to the helper on its command
 * line). Both ways go records "key:value:end"; each record the helper sends reaches the handler as
 * message 309 with the strings "msg" (the key) and "content" (the value).
 */
public final class CommandServer {
	static Handler handler = null;
	static HelperServer server = null;

	public static void setHandler(Handler handler) {
		CommandServer.handler = handler;
	}

	/** Whether the record reached a connected helper. */
	public static boolean sendMessage(String msg, String content) {
		HelperServer helper = server;
		return helper != null && helper.send(msg, content);
	}

	/** Drops the connected helper, which ends with its channel. */
	public static void close() {
		HelperServer helper = server;
		if (helper != null) {
			helper.close();
		}
	}

	/** Starts listening for the helper once; the port it listens on, -1 when it can't. */
	static synchronized int listen() {
		if (server == null) {
			server = new HelperServer();
		}
		return server.listen("hl.helper.port", 0);
	}

	/** The length of the first whole record at the start of text, or -1 while it is still incomplete. */
	private static int recordEnd(String text) {
		int valueEnd = text.indexOf(':', text.indexOf(':') + 1);
		int end = valueEnd < 0 ? -1 : text.indexOf(":end", valueEnd);
		return end < 0 ? -1 : end + 4;
	}

	private static void deliver(AppUtils record) {
		Handler target = handler;
		if (record != null && target != null) {
			Message message = target.obtainMessage(309);
			Bundle bundle = new Bundle();
			bundle.putString("msg", record.key);
			bundle.putString("content", record.value);
			message.setData(bundle);
			target.sendMessage(message);
		}
	}

	static final class HelperServer extends PeerServer {
		private BufferedWriter writer;

		@Override
		void attach(OutputStream out) throws IOException {
			writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
		}

		@Override
		void detach() {
			writer = null;
		}

		synchronized boolean send(String msg, String content) {
			return writer != null && AppUtils.writeRecord(writer, msg, content);
		}

		@Override
		void receive(InputStream in) throws IOException {
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[1024];
			int count;
			while ((count = reader.read(buffer)) != -1) {
				text.append(buffer, 0, count);
				int end;
				while ((end = recordEnd(text.toString())) > 0) {
					deliver(AppUtils.parseRecord(text.substring(0, end)));
					text.delete(0, end);
				}
			}
		}
	}
}
