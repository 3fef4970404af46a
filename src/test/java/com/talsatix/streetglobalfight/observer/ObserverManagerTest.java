package com.talsatix.streetglobalfight.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Observer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObserverManagerTest {

	@Before
	public void setUp() {
		ObserverManager.sObserverManager = null;
	}

	@Test
	public void updatesReachObserversOnTheirHandlersThread() throws Exception {
		HandlerThread thread = new HandlerThread("observers");
		thread.start();
		Object[] seen = new Object[2];
		Observer observer = (observable, data) -> {
			seen[0] = data;
			seen[1] = Thread.currentThread();
		};
		ObserverManager manager = ObserverManager.getInstance();
		manager.addObserver("shoot", observer, new Handler(thread.getLooper()));
		manager.notifyObservers("shoot", 2);
		shadowOf(thread.getLooper()).idle();
		assertEquals(2, seen[0]);
		assertEquals(thread, seen[1]);

		manager.deleteObserver("shoot", observer);
		manager.notifyObservers("shoot", 1);
		shadowOf(thread.getLooper()).idle();
		assertEquals(2, seen[0]);
		thread.quit();
	}

	@Test
	public void unknownUris() {
		ObserverManager manager = ObserverManager.getInstance();
		manager.notifyObservers("nobody", 1);
		try {
			manager.deleteObserver("nobody", (observable, data) -> { });
			fail();
		} catch (IllegalArgumentException e) {
			// refused
		}
	}
}
