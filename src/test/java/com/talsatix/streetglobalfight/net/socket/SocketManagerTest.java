/*
 * Checks that a SocketManager whose connection is refused reports this through its closed
 * listener. The port comes from a ServerSocket that is closed at once, so nothing listens there.
 * The test then waits up to five seconds for the listener to count down the latch.
 */
package com.talsatix.streetglobalfight.net.socket;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

	@Test
	public void aRefusedConnectionIsReportedAsClosed() throws Exception {
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		SocketManager manager = new SocketManager("127.0.0.1", port, new ConcurrentLinkedQueue<String>(), new ConcurrentLinkedQueue<String>());
		CountDownLatch closed = new CountDownLatch(1);
		manager.addOnSocketClosedListener(closed::countDown);
		manager.start();
		assertTrue(closed.await(5, TimeUnit.SECONDS));
	}
}
