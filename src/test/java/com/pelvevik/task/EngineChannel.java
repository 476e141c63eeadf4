package com.pelvevik.task;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/** Test support: the app's channel to the script engine, dropped so that the next use listens afresh. */
public final class EngineChannel {
	public static void drop() throws Exception {
		Field instance = IpcServer.class.getDeclaredField("instance");
		instance.setAccessible(true);
		IpcServer server = (IpcServer) instance.get(null);
		if (server != null) {
			Field socket = PeerServer.class.getDeclaredField("server");
			socket.setAccessible(true);
			if (socket.get(server) != null) {
				((ServerSocket) socket.get(server)).close();
			}
			instance.set(null, null);
		}
	}
}
