/*
 * Starts a new thread on each call to startDoInBackground, and that thread runs the subclass's
 * doInBackground with the CountDownLatch the caller passed in. BackgroundRunnable only holds the
 * latch and forwards it.
 */
package com.talsatix.streetglobalfight.service.abs;

import java.util.concurrent.CountDownLatch;

public abstract class AbsGlobalService extends AbstractService {

	public class BackgroundRunnable implements Runnable {

		CountDownLatch mLock;
		BackgroundRunnable(CountDownLatch lock) {
			mLock = lock;
		}

		@Override
		public void run() {
			doInBackground(mLock);
		}
	}
	
	public void startDoInBackground(CountDownLatch lock) {
		Thread bgThread = new Thread(new BackgroundRunnable(lock));
		bgThread.start();
	}
	
	public abstract void doInBackground(CountDownLatch lock);
	
}
