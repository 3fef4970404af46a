/*
 * Tests ObserverManager's observers, which are keyed by a URI string. Updates must reach each
 * observer through its Handler, in the order sent, and stop after the observer is removed.
 * Notifying a URI with no observers is ignored, while deleting from an unknown URI throws.
 */
package com.talsatix.streetglobalfight.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {

	@Before
	public void setUp() {
		// Clears the singleton so each test's getInstance builds a fresh manager with no observers
		// left over from another test.
		ObserverManager.sObserverManager = null;
	}

	@Test
	public void updatesReachObserversOnTheirHandlersThread() throws Exception {
		HandlerThread thread = new HandlerThread("observers");
		thread.start();
		List<Object> seen = new ArrayList<Object>();
		Observer observer = (observable, data) -> {
			seen.add(data);
			seen.add(Thread.currentThread());
		};
		ObserverManager manager = ObserverManager.getInstance();
		manager.addObserver("shoot", observer, new Handler(thread.getLooper()));
		// two updates before the handler runs: both arrive
		manager.notifyObservers("shoot", 2);
		manager.notifyObservers("shoot", 1);
		// Idling the HandlerThread's looper through its shadow runs the queued deliveries now.
		// Each call records its data and its thread, which must be the handler's thread, in the
		// order the updates were sent.
		shadowOf(thread.getLooper()).idle();
		assertEquals(Arrays.asList(2, thread, 1, thread), seen);

		// After deleteObserver, a further notify reaches nobody, so the list stays at four
		// entries.
		manager.deleteObserver("shoot", observer);
		manager.notifyObservers("shoot", 0);
		shadowOf(thread.getLooper()).idle();
		assertEquals(4, seen.size());
		thread.quit();
	}

	@Test
	public void unknownUris() {
		ObserverManager manager = ObserverManager.getInstance();
		// Notifying a URI with no observers passes quietly, but deleting from it must throw
		// IllegalArgumentException.
		manager.notifyObservers("nobody", 1);
		try {
			manager.deleteObserver("nobody", (observable, data) -> { });
			fail();
		} catch (IllegalArgumentException e) {
			// refused
		}
	}
}
