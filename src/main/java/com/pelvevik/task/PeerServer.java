package com.pelvevik.task;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One end of a channel to another program on this machine: listens on the port that a setting
 * names (a JVM system property) and talks to the program that connected last; a newer one
 * replaces it. What the program sends is read on a thread of its own until it goes away.
 */
abstract class PeerServer {
	private ServerSocket server = null;
	private Socket peer = null;

	/** Binds the port of the setting (or the given default; 0 is any free port) and starts accepting; -1 when it can't. */
	final synchronized int listen(String portSetting, int port) {
		if (server == null) {
			try {
				server = new ServerSocket(Integer.getInteger(portSetting, port).intValue(), 1, InetAddress.getLoopbackAddress());
			} catch (IOException e) {
				Log.v("HL", portSetting + ": " + e.getMessage());
				return -1;
			}
			startThread(new Runnable() {
				@Override
				public void run() {
					accept();
				}
			});
		}
		return server.getLocalPort();
	}

	private static void startThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		try {
			while (true) {
				final Socket socket = server.accept();
				synchronized (this) {
					close();
					peer = socket;
					attach(socket.getOutputStream());
				}
				startThread(new Runnable() {
					@Override
					public void run() {
						read(socket);
					}
				});
			}
		} catch (IOException e) {
			Log.v("HL", "stopped accepting: " + e.getMessage());
		}
	}

	private void read(Socket socket) {
		try {
			receive(socket.getInputStream());
		} catch (IOException e) {
			Log.v("HL", "peer gone: " + e.getMessage());
		}
		synchronized (this) {
			if (peer == socket) {
				close();
			}
		}
	}

	/** Drops the program connected now, if any. */
	final synchronized void close() {
		if (peer != null) {
			try {
				peer.close();
			} catch (IOException e) {
				Log.v("HL", e.getMessage());
			}
			peer = null;
			detach();
		}
	}

	/** A program connected: what is sent to it goes to out from now on. */
	abstract void attach(OutputStream out) throws IOException;

	/** The program went away. */
	abstract void detach();

	/** Reads what the program sends until it goes away. */
	abstract void receive(InputStream in) throws IOException;
}
