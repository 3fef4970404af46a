/*
 * Sets up the device and server side for the tests. It resets the shared ObserverManager, points
 * GlobalService at a getip URL, and boots Device with or without a GPS fix. It also starts either
 * a local GameServer or an HTTP endpoint that answers with an empty body. start drives the launch
 * through the splash into MainActivity; waitFor and Player.await run the main looper while they
 * poll; close tears down the activity, the service and the server in that order.
 */
package com.talsatix.streetglobalfight;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.talsatix.streetglobalfight.observer.ObserverManager;
import com.talsatix.streetglobalfight.service.GlobalService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSoundPool;

import stubs.Device;
import stubs.GameServer;

/**
 * The host's part for the tests: the phone (GPS fix, sensors, device id, GlobalService bound as
 * Android would) and the server stand-in on this machine.
 */
public class Phone {
	static final String ID = "me";
	/**
	 * The uuid under which the app's player appears in game lines, for example 0/ALLme.
	 */
	static final String UUID = "ALL" + ID;
	static final double LAT = 48.8566;
	static final double LNG = 2.3522;

	final Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
	GameServer server;
	final java.util.List<String> splashStates = new java.util.ArrayList<String>();
	ServiceController<GlobalService> service;
	private ActivityController<MainActivity> mainController;

	Phone(String getipUrl) throws IOException {
		this(getipUrl, true);
	}

	/** fix: whether GPS has a fix at boot. */
	Phone(String getipUrl, boolean fix) throws IOException {
		ObserverManagerReset.run();
		System.setProperty(GlobalService.SERVER_SETTING, getipUrl);
		service = fix ? Device.boot(ID, LAT, LNG) : Device.boot(ID);
	}

	/** With the server stand-in on this machine. */
	static Phone withServer() throws IOException {
		// The game socket is on port 9000, as Player expects, and HTTP is on 9080, as the getip
		// URL says.
		GameServer server = new GameServer(9000, 9080).start();
		Phone phone = new Phone("http://127.0.0.1:9080/getip");
		phone.server = server;
		return phone;
	}

	/** A getip that answers no address, for the whole run: no hash, so no game connection. */
	private static com.sun.net.httpserver.HttpServer noAddress;

	/** With no game server: getip answers no address. */
	static Phone noServer() throws IOException {
		return noServer(true);
	}

	static Phone noServer(boolean fix) throws IOException {
		if (noAddress == null) {
			// Port 0 takes a free loopback port. The server lives in a static field, so it is
			// created once and shared by every test in the run.
			noAddress = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
			noAddress.createContext("/", exchange -> {
				// A length of -1 sends status 200 with no body, so getip yields no address.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			});
			noAddress.start();
		}
		return new Phone("http://127.0.0.1:" + noAddress.getAddress().getPort() + "/getip", fix);
	}

	/** MainActivity, once the service has the GPS fix. */
	MainActivity main() {
		return controller().get();
	}

	ActivityController<MainActivity> controller() {
		// Runs the looper until the App has a location, so the activity starts with the fix; fails
		// after 20 s if the fix never arrives.
		waitFor(() -> ((App) app).getLocation() != null);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The intent of the activity started last, or null. */
	Intent started() {
		// Robolectric hands out each started intent once, so a second call returns the next
		// intent, or null.
		return shadowOf(app).getNextStartedActivity();
	}

	/** What the service's sound pool played. */
	ShadowSoundPool sounds() throws ReflectiveOperationException {
		// The private sound pool is read by reflection from the running service instance.
		Field pool = GlobalService.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		return shadowOf((android.media.SoundPool) pool.get(service.get()));
	}

	/** The launcher icon's tap: the splash, then MainActivity once the server has answered. */
	MainActivity start() {
		ActivityController<ScreenSplash> splash = Robolectric.buildActivity(ScreenSplash.class).create();
		((android.widget.TextView) splash.get().findViewById(R.id.screensplash_state)).addTextChangedListener(new android.text.TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				splashStates.add(s.toString());
			}

			public void afterTextChanged(android.text.Editable s) {
			}
		});
		splash.start().resume().visible();
		// A one-element array lets the lambda keep the intent it took, since each intent is handed
		// out only once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertTrue(splash.get().isFinishing());
		// MainActivity is built with the intent the splash started, so it gets whatever extras the
		// splash put in.
		mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		MainActivity main = mainController.get();
		splash.pause().stop().destroy();
		idle();
		return main;
	}

	/** The text of the latest toast of Notifications, or null. */
	static String toast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		return toast == null ? null : text(toast);
	}

	static String text(android.widget.Toast toast) {
		// Reads the notification_text view, so this works only for toasts built with the
		// Notifications layout.
		return ((android.widget.TextView) toast.getView().findViewById(R.id.notification_text)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, 20 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// Real sleeps let other threads, such as the socket readers, make progress between
				// looper runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Ends the game: the destroyed service closes its connection and connects no more. */
	void close() throws Exception {
		if (mainController != null)
			mainController.pause().stop().destroy();
		service.destroy();
		if (server != null)
			server.stop();
	}

	/** Another player: a plain socket client. */
	static class Player implements AutoCloseable {
		final Socket socket = new Socket("127.0.0.1", 9000);
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		/**
		 * Auto-flush on println sends each line at once.
		 */
		final PrintWriter out = new PrintWriter(socket.getOutputStream(), true);

		Player() throws IOException {
			// Reads give up after 200 ms, so await can run the main looper between tries instead
			// of blocking.
			socket.setSoTimeout(200);
		}

		void send(String line) {
			out.println(line);
		}

		/** The next answer line (2/, 3/ or 4/), or null after ms. */
		String answer(long ms) throws IOException {
			return await("[234]/.*", ms);
		}

		/** The next line that starts with prefix, while the main looper runs; null after 20 s. */
		String await(String prefix) throws IOException {
			return await(java.util.regex.Pattern.quote(prefix) + ".*", 20000);
		}

		String await(String regex, long ms) throws IOException {
			long end = System.currentTimeMillis() + ms;
			while (System.currentTimeMillis() < end) {
				idle();
				try {
					String line = in.readLine();
					// Lines that don't match are read and dropped, so a later await can't see
					// them.
					if (line != null && line.matches(regex))
						return line;
				} catch (SocketTimeoutException e) {
					// nothing yet
				}
			}
			return null;
		}

		@Override
		public void close() throws IOException {
			socket.close();
		}
	}

	/** Observers of earlier tests' screens would stay in the shared ObserverManager. */
	static class ObserverManagerReset {
		static void run() {
			try {
				Field field = ObserverManager.class.getDeclaredField("sObserverManager");
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
	}
}
