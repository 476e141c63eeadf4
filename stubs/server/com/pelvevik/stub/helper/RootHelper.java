// Stand-in for the root helper, the program that the app starts with root rights (HlEvent.checkInit)
// and that does the app's work on the game process: it connects to CommandServer on this machine,
// says whether it got root (msg_back_result), then answers each record "key:value:end" the app
// sends, working on a GameProcess read from a data file (stubs/data/game/memory.txt). It reports
// the game's end (msg_kill_process) and, when told, key events; a key record keeps how long it ran
// and a play replays that.
package com.pelvevik.stub.helper;

import com.pelvevik.stub.Screen;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

public final class RootHelper {
	final GameProcess game;
	private final Socket socket;
	private final Writer out;
	/** When the key record running now began, 0 while none runs. */
	private long recordStart = 0;
	/** How long the last key record ran, -1 before any. */
	private long recorded = -1;
	/** The play running now, null while none runs. */
	private Thread player = null;

	private RootHelper(File gameFile, boolean root, int port) throws IOException {
		game = new GameProcess(gameFile);
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		send("msg_back_result", root ? "1" : "0");
		if (!root) {
			socket.close();
		}
	}

	/**
	 * Run as: RootHelper game-data-file root port, root 1 when su gave it root rights, else 0 (it
	 * then says so and ends), port that of CommandServer (HlEvent adds it). Lines on its input tell
	 * it what a run wants: "poke address value" (the game writes a value), "kill" (the game's
	 * process ends) or "send msg content" (e.g. "send msg_key_event volumn_up").
	 */
	public static void main(String[] args) throws IOException {
		final RootHelper helper = new RootHelper(new File(args[0]), args[1].equals("1"), Integer.parseInt(args[2]));
		Thread control = new Thread(new Runnable() {
			@Override
			public void run() {
				helper.control(new BufferedReader(new InputStreamReader(System.in)));
			}
		});
		control.setDaemon(true);
		control.start();
		helper.serve();
	}

	/** Connects to CommandServer at port and answers on a thread of its own. */
	public static RootHelper start(File gameFile, boolean root, int port) throws IOException {
		final RootHelper helper = new RootHelper(gameFile, root, port);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				helper.serve();
			}
		});
		thread.setDaemon(true);
		thread.start();
		return helper;
	}

	/** The game writes value at the hex address. */
	public void poke(String address, String value) {
		game.write(Long.parseLong(address, 16), Double.parseDouble(value));
	}

	/** The game's process ends, and the helper says so. */
	public void kill() throws IOException {
		game.alive = false;
		send("msg_kill_process", "1");
	}

	public float speed() {
		return game.speed;
	}

	public float volume() {
		return game.volume;
	}

	public synchronized void send(String msg, String content) throws IOException {
		out.write(msg + ":" + content + ":end");
		out.flush();
	}

	public void stop() throws IOException {
		socket.close();
	}

	private void control(BufferedReader in) {
		try {
			String line;
			while ((line = in.readLine()) != null) {
				String[] words = line.trim().split(" ", 3);
				if (words[0].equals("poke")) {
					poke(words[1], words[2]);
				} else if (words[0].equals("kill")) {
					kill();
				} else if (words[0].equals("send")) {
					send(words[1], words[2]);
				}
			}
		} catch (IOException e) {
			System.err.println("helper input: " + e);
		}
	}

	private void serve() {
		if (socket.isClosed()) {
			return;
		}
		try {
			Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
			StringBuilder text = new StringBuilder();
			char[] buffer = new char[1024];
			int count;
			while ((count = in.read(buffer)) != -1) {
				text.append(buffer, 0, count);
				for (int end = recordEnd(text); end >= 0; end = recordEnd(text)) {
					String record = text.substring(0, end);
					text.delete(0, end + 4);
					int colon = record.indexOf(':');
					answer(record.substring(0, colon), record.substring(colon + 1));
				}
			}
		} catch (IOException e) {
			System.err.println("helper: " + e);
		}
	}

	/** Where ":end" closes the first record "key:value:end" in text, -1 until it is all there. */
	private static int recordEnd(StringBuilder text) {
		int value = text.indexOf(":", text.indexOf(":") + 1);
		return value < 0 ? -1 : text.indexOf(":end", value);
	}

	private void answer(String msg, String content) throws IOException {
		String[] words = content.split(",");
		try {
			if (msg.equals("msg_findval")) {
				send("msg_end_find", ofGame(words[0]) ? find(words) : "0");
			} else if (msg.equals("msg_getval")) {
				send(msg, game.list(Integer.parseInt(content)));
			} else if (msg.equals("msg_modifymem")) {
				send(msg, Integer.toString(ofGame(words[0]) ? game.modify(words, 1) : 0));
			} else if (msg.equals("msg_looknear_mem")) {
				send(msg, game.lookNear(Long.parseLong(content, 16)));
			} else if (msg.equals("msg_speed")) {
				boolean done = ofGame(words[0]);
				if (done) {
					game.speed = Float.parseFloat(words[1]);
				}
				send(msg, done ? "1" : "0");
			} else if (msg.equals("msg_setvolumn")) {
				boolean done = game.alive && words[0].equals(game.pkg);
				if (done) {
					game.volume = Float.parseFloat(words[1]);
				}
				send(msg, done ? "1" : "0");
			} else if (msg.equals("msg_kill_process")) {
				boolean done = ofGame(content);
				game.alive &= !done;
				send(msg, done ? "1" : "0");
			} else if (msg.equals("msg_capture")) {
				send(msg, (Screen.capture(new File(content)) ? "1&" : "0&") + content);
			} else if (msg.startsWith("msg_keyrecord_") || msg.startsWith("msg_keyplay_")) {
				keys(msg, words);
			} else if (msg.equals("msg_install_apk")) {
				send(msg, "0&" + (isApk(new File(content)) ? "1&" : "0&") + content);
			}
		} catch (RuntimeException e) {
			System.err.println("helper can't do " + msg + ":" + content + ": " + e);
		}
	}

	private boolean ofGame(String pid) {
		return game.alive && Integer.parseInt(pid) == game.pid;
	}

	/** msg_findval: "pid,method_start,method_normal,value,size", "pid,method_start,method_union,v1&v2&...,size", "pid,method_start,method_mh,size" or "pid,method_next,value,mode". */
	private String find(String[] words) {
		if (words[1].equals("method_next")) {
			return game.next(Integer.parseInt(words[3]), Double.parseDouble(words[2]));
		}
		if (words[2].equals("method_mh")) {
			return game.start(Integer.parseInt(words[3]), null);
		}
		String[] given = words[3].split("&");
		double[] values = new double[given.length];
		for (int i = 0; i < given.length; i++) {
			values[i] = Double.parseDouble(given[i]);
		}
		return game.start(Integer.parseInt(words[4]), values);
	}

	/**
	 * msg_keyrecord_start "pid", msg_keyrecord_end "pid", msg_keyplay_start "pid,count" (0: until
	 * ended), msg_keyplay_end "pid": answers 1 when it did it, else 0; a play that ran its count
	 * says msg_keyplay_end 1 too.
	 */
	private synchronized void keys(String msg, String[] words) throws IOException {
		boolean idle = recordStart == 0 && player == null;
		boolean done = true;
		if (msg.equals("msg_keyrecord_start") && idle && ofGame(words[0])) {
			recordStart = System.currentTimeMillis();
		} else if (msg.equals("msg_keyrecord_end") && recordStart != 0) {
			recorded = System.currentTimeMillis() - recordStart;
			recordStart = 0;
		} else if (msg.equals("msg_keyplay_start") && idle && recorded >= 0 && ofGame(words[0])) {
			play(Integer.parseInt(words[1]));
		} else if (msg.equals("msg_keyplay_end") && player != null) {
			player.interrupt();
			player = null;
		} else {
			done = false;
		}
		send(msg, done ? "1" : "0");
	}

	private void play(final int count) {
		final long length = Math.max(recorded, 1);
		player = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					for (int i = 0; count == 0 || i < count; i++) {
						Thread.sleep(length);
					}
					played(Thread.currentThread());
				} catch (InterruptedException e) {
					// ended by msg_keyplay_end
				} catch (IOException e) {
					System.err.println("helper: " + e);
				}
			}
		});
		player.setDaemon(true);
		player.start();
	}

	private synchronized void played(Thread play) throws IOException {
		if (player == play) {
			player = null;
			send("msg_keyplay_end", "1");
		}
	}

	/** msg_install_apk installs (cmd 0) an APK file: one that is there and is a zip with a manifest. */
	private static boolean isApk(File file) {
		try (ZipFile zip = new ZipFile(file)) {
			return zip.getEntry("AndroidManifest.xml") != null;
		} catch (IOException e) {
			return false;
		}
	}
}
