/*
 * Robolectric tests of the launch path through ScreenSplash. With no server, the splash must show
 * a connection error and start nothing. A failed location service connection must show the same
 * error, and destroying GlobalService must stop its reading thread. GPS off at start must offer
 * the location settings. With a server, a second player must receive this phone's join line before
 * the camera page opens with its default weapon. Each test stores its Phone in the field so
 * tearDown can close it after the test.
 */
package com.talsatix.streetglobalfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.talsatix.streetglobalfight.menu.SwitchFragment;
import com.talsatix.streetglobalfight.service.GlobalService;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Assigned at the start of every test and closed by tearDown.
	 */
	private Phone phone;

	@After
	public void tearDown() throws Exception {
		phone.close();
	}

	@Test
	public void noAddressFromGetipShowsTheConnectionError() throws Exception {
		phone = Phone.noServer();
		ScreenSplash splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		TextView state = (TextView) splash.findViewById(R.id.screensplash_state);
		// Polls until the error text appears; by then the progress view must be invisible and no
		// activity may have been started.
		Phone.waitFor(() -> "Connexion Error, try later".equals(state.getText().toString()));
		assertEquals(View.INVISIBLE, splash.findViewById(R.id.screen_progress).getVisibility());
		assertNull(phone.started());
	}

	@Test
	public void failedLocationServicesShowTheErrorAndTheDestroyedServiceStopsReading() throws Exception {
		phone = Phone.noServer(false);
		ScreenSplash splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		// The failure is produced by calling onConnectionFailed directly on the service instance
		// with a default ConnectionResult.
		phone.service.get().onConnectionFailed(new ConnectionResult());
		TextView state = (TextView) splash.findViewById(R.id.screensplash_state);
		Phone.waitFor(() -> "Connexion Error, try later".equals(state.getText().toString()));

		// mReadingThread is private, so reflection fetches the thread. After destroy, it must end
		// within a two-second join.
		Field field = GlobalService.class.getDeclaredField("mReadingThread");
		field.setAccessible(true);
		Thread reading = (Thread) field.get(phone.service.get());
		phone.service.destroy();
		reading.join(2000);
		assertFalse(reading.isAlive());
	}

	@Test
	public void gpsOffAtStartAsksToEnableIt() throws Exception {
		phone = Phone.noServer();
		Device.gpsEnabled(false);
		ScreenSplash splash = Robolectric.buildActivity(ScreenSplash.class).setup().get();
		// The latest alert dialog is the GPS prompt. Its positive button opens the location
		// settings and leaves the splash running; its negative button finishes the splash.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.started().getAction());
		assertFalse(splash.isFinishing());
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startJoinsTheServerAndOpensTheCameraPage() throws Exception {
		phone = Phone.withServer();
		try (Phone.Player other = new Phone.Player()) {
			// The other player joins first and waits for the server's 99/ line, so it is
			// registered before this phone starts. It must then receive this phone's line as
			// 0/UUID/LAT/LNG.
			other.send("0/ALLother/48.8567/2.3522/1");
			assertNotNull(other.await("99/"));
			MainActivity main = phone.start();
			assertTrue(phone.splashStates.toString(), phone.splashStates.containsAll(Arrays.asList("Reload guns", "Enemies in sight")));
			assertEquals("0/" + Phone.UUID + "/" + Phone.LAT + "/" + Phone.LNG, other.await("0/"));

			ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
			// The drawer has four entries, the pager opens on page 0 with Gun at 25 m, and the
			// enemy count must reach 1, which is the other player.
			assertEquals(4, drawer.getAdapter().getCount());
			assertEquals("Map", ((TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.menu_lateral_title)).getText().toString());
			SwitchFragment pager = (SwitchFragment) main.findViewById(R.id.content_frame);
			assertEquals(0, pager.getCurrentItem());
			assertEquals("Gun", ((TextView) main.findViewById(R.id.infoview_weapon)).getText().toString());
			assertEquals("25m", ((TextView) main.findViewById(R.id.infoview_distance)).getText().toString());
			Phone.waitFor(() -> main.getApp().getEnemiesCount() == 1);
		}
	}
}
