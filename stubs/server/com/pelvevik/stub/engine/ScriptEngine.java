// Stand-in for the script engine inside the game, the peer of IpcServer: a plain stand-in that
// can't run the game's compiled scripts. It connects to IpcServer on this machine, sends its
// version, and takes ConfigMessage's commands: 257 runs the script file in strBody1 (answers 257,
// or 258 with 2 while another runs, 0 when there is no such file), 258 stops it (answers 258 with 1
// when one ran), 261 captures the screen to strBody1 (answers 261), 262 takes the rotation.
package com.pelvevik.stub.engine;

import com.pelvevik.stub.Screen;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public final class ScriptEngine {
	static final int VERSION = 1;
	private final Socket socket;
	private final DataOutputStream out;
	/** The script file running now, null while none runs. */
	private String script = null;
	int rotation = 0;

	private ScriptEngine(int port) throws IOException {
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(VERSION);
		out.flush();
	}

	/** Run as: ScriptEngine port, the port of IpcServer (the setting hl.engine.port). */
	public static void main(String[] args) throws IOException {
		new ScriptEngine(Integer.parseInt(args[0])).serve();
	}

	/** Connects to IpcServer at port and answers on a thread of its own. */
	public static ScriptEngine start(int port) throws IOException {
		final ScriptEngine engine = new ScriptEngine(port);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				engine.serve();
			}
		});
		thread.setDaemon(true);
		thread.start();
		return engine;
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void serve() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				int what = in.readInt();
				int arg1 = in.readInt();
				int cmd = in.readInt();
				String body = in.readUTF();
				answer(cmd != 0 ? cmd : what, arg1, body);
			}
		} catch (IOException e) {
			System.err.println("engine: " + e);
		}
	}

	private void answer(int command, int arg1, String body) throws IOException {
		if (command == 257) {
			if (script != null) {
				send(258, 2);
			} else if (new File(body).isFile()) {
				script = body;
				send(257, 0);
			} else {
				send(258, 0);
			}
		} else if (command == 258 && script != null) {
			script = null;
			send(258, 1);
		} else if (command == 261 && Screen.capture(new File(body))) {
			send(261, 0);
		} else if (command == 262) {
			rotation = arg1;
		}
	}

	private synchronized void send(int what, int arg1) throws IOException {
		out.writeInt(what);
		out.writeInt(arg1);
		out.writeUTF("");
		out.flush();
	}
}
