package com.pelvevik.task;

import android.content.Context;
import android.os.Handler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's end of the channel to the script engine inside the game. The engine connects to the
 * port of the setting hl.engine.port and first sends its version (a 4-byte int); after that it
 * sends answers as what and arg1 (4-byte ints) and a string (modified UTF-8), which reach the
 * handler as a message what/arg1/obj. Commands go to it as ConfigMessage.writeTo writes them.
 */
public final class IpcServer extends PeerServer {
	private static IpcServer instance = null;
	Handler handler = null;
	private DataOutputStream out;
	/** The version of the connected engine, -1 while none is connected. */
	volatile int engineVersion = -1;

	public static synchronized IpcServer getInstance(Context context) {
		if (instance == null) {
			instance = new IpcServer();
			instance.listen("hl.engine.port", 9526);
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Whether the message reached a connected engine. */
	public synchronized boolean sendMessage(ConfigMessage message) {
		if (out == null) {
			return false;
		}
		try {
			message.writeTo(out);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	void attach(OutputStream stream) {
		out = new DataOutputStream(stream);
	}

	@Override
	void detach() {
		out = null;
		engineVersion = -1;
	}

	@Override
	void receive(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		engineVersion = data.readInt();
		while (true) {
			int what = data.readInt();
			int arg1 = data.readInt();
			String obj = data.readUTF();
			Handler target = handler;
			if (target != null) {
				target.obtainMessage(what, arg1, 0, obj).sendToTarget();
			}
		}
	}
}
