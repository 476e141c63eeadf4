/*
 * Checks the socket channel between CommandServer and the root helper: starting the helper,
 * searches and writes in the game memory described by GAME, whether sendMessage reports a
 * connected helper, and how records ended by ":end" are cut from the stream. Every message the
 * server receives goes to the Replies handler set in listen(), and next() returns them in arrival
 * order as msg:content. dropTheHelper clears the start command, closes any server and removes the
 * handler after each test.
 */
package com.pelvevik.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvevik.stub.helper.RootHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelperChannelTest {
	/** pid 4242; bytes of 100 at 7f001008 and 7f001018; ints of 70000 at 7f001004, 7f00100c, 7f00101c. */
	public static final File GAME = new File("stubs/data/game/memory.txt");
	/**
	 * Collects the server's messages on the main looper; next() reads them in order.
	 */
	final Replies replies = new Replies();

	@Before
	public void listen() {
		CommandServer.setHandler(replies);
	}

	@After
	public void dropTheHelper() {
		// Cleared so a command set by one test doesn't reach the next.
		System.clearProperty("hl.helper.start");
		if (CommandServer.server != null) {
			CommandServer.server.close();
		}
		CommandServer.setHandler(null);
	}

	/**
	 * Builds a command that runs RootHelper in a new JVM on the test class path, with the game
	 * file and the root flag "1" or "0"; checkInit starts it through the hl.helper.start property
	 * and the helper's first record echoes the flag.
	 */
	public static String helperCommand(String root) {
		return new File(System.getProperty("java.home"), "bin/java") + " -cp " + System.getProperty("java.class.path") + " "
				+ RootHelper.class.getName() + " " + GAME.getAbsolutePath() + " " + root;
	}

	RootHelper connectHelper() throws Exception {
		// The helper first reports root, so that record is consumed here and later next() calls
		// see only the test's own replies.
		RootHelper helper = RootHelper.start(GAME, true, CommandServer.listen());
		assertEquals("msg_back_result:1", replies.next());
		return helper;
	}

	@Test
	public void theStartedHelperSaysWhetherItGotRoot() throws Exception {
		System.setProperty("hl.helper.start", helperCommand("1"));
		HlEvent.getInstance().checkInit();
		assertEquals("msg_back_result:1", replies.next());
		// Besides msg and content, the message carries what 309.
		assertEquals(309, replies.messages.get(0).what);

		System.setProperty("hl.helper.start", helperCommand("0"));
		HlEvent.getInstance().checkInit();
		assertEquals("msg_back_result:0", replies.next());
	}

	@Test
	public void anExactSearchFindsTheAddressesAndANextSearchNarrowsThem() throws Exception {
		RootHelper helper = connectHelper();
		// Fields are pid, a new search, normal mode, value 70000 and size 4; the three int
		// addresses match.
		assertTrue(CommandServer.sendMessage("msg_findval", "4242,method_start,method_normal,70000,4"));
		assertEquals("msg_end_find:3 7f001004,70000 7f00100c,70000 7f00101c,70000", replies.next());

		helper.poke("7f00100c", "69000");
		// After the poke, a next search with 0 drops 7f00100c and keeps the two unchanged
		// addresses.
		assertTrue(CommandServer.sendMessage("msg_findval", "4242,method_next,0,4"));
		assertEquals("msg_end_find:2 7f001004,70000 7f00101c,70000", replies.next());
		assertTrue(CommandServer.sendMessage("msg_findval", "4242,method_next,70000,5"));
		assertEquals("msg_end_find:2 7f001004,70000 7f00101c,70000", replies.next());
		// Pid 1 is not the game in GAME, so the search answers with count 0 and no pairs.
		CommandServer.sendMessage("msg_findval", "1,method_start,method_normal,70000,4");
		assertEquals("msg_end_find:0", replies.next());
	}

	@Test
	public void aModifiedValueShowsInTheNextGetvalAndALockHoldsIt() throws Exception {
		RootHelper helper = connectHelper();
		CommandServer.sendMessage("msg_findval", "4242,method_start,method_normal,100,1");
		assertEquals("msg_end_find:2 7f001008,100 7f001018,100", replies.next());

		// Triples of address, value and lock flag: 7f001008 set to 120 unlocked, 7f001018 set to
		// 99 locked; the reply counts 2 writes.
		assertTrue(CommandServer.sendMessage("msg_modifymem", "4242,7f001008,120,0,7f001018,99,1"));
		assertEquals("msg_modifymem:2", replies.next());
		CommandServer.sendMessage("msg_getval", "1");
		assertEquals("msg_getval:2 7f001008,120 7f001018,99", replies.next());

		helper.poke("7f001008", "5");
		helper.poke("7f001018", "5");
		CommandServer.sendMessage("msg_getval", "1");
		// Both were poked to 5, but only the unlocked address shows it; the locked one reads 99
		// again.
		assertEquals("msg_getval:2 7f001008,5 7f001018,99", replies.next());
	}

	@Test
	public void sendMessageIsTrueOnlyWhileAHelperIsConnected() throws Exception {
		// No helper has connected yet, so sendMessage returns false.
		assertFalse(CommandServer.sendMessage("msg_getval", "1"));
		// A plain socket plays the helper; its first record makes the server treat it as
		// connected.
		Socket helper = new Socket(InetAddress.getLoopbackAddress(), CommandServer.listen());
		helper.getOutputStream().write("msg_back_result:1:end".getBytes("UTF-8"));
		assertEquals("msg_back_result:1", replies.next());
		assertTrue(CommandServer.sendMessage("msg_getval", "1"));
		// "msg_getval:1:end" is 16 UTF-8 bytes, so readFully takes exactly one record.
		byte[] record = new byte[16];
		new DataInputStream(helper.getInputStream()).readFully(record);
		assertEquals("msg_getval:1:end", new String(record, "UTF-8"));

		helper.close();
		// The server needs a moment to notice the closed peer before sendMessage turns false
		// again.
		Thread.sleep(500);
		assertFalse(CommandServer.sendMessage("msg_getval", "1"));
	}

	@Test
	public void recordsArriveWholeHoweverTheReadsCutThem() throws Exception {
		Socket helper = new Socket(InetAddress.getLoopbackAddress(), CommandServer.listen());
		OutputStream out = helper.getOutputStream();
		// Parts cut a record mid-address and mid-terminator and join two in one write; "endless"
		// shows that only a whole ":end" closes a record, not "end" inside the value. The sleeps
		// make each part its own read.
		for (String part : new String[] { "msg_end_find:1 7f00", "1008,100:endmsg_getval:0:e", "nd", "msg_speed:endless:end" }) {
			out.write(part.getBytes("UTF-8"));
			out.flush();
			Thread.sleep(100);
		}
		assertEquals("msg_end_find:1 7f001008,100", replies.next());
		assertEquals("msg_getval:0", replies.next());
		assertEquals("msg_speed:endless", replies.next());
		helper.close();
	}
}
