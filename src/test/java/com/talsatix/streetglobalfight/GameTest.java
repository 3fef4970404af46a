/*
 * Plays the app against a second player over a local GameServer. setUp starts the phone through
 * the splash, joins a plain socket client 20 m north, and waits until the app lists it as an
 * enemy. Each test then drives that client's lines and checks the app's answers, toasts, lives,
 * dialogs and map logs.
 */
package com.talsatix.streetglobalfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.Device;
import stubs.GameServer;

/**
 * The game between the app's player and another, a plain socket client, through the server
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/** 20 m north of the app's player. */
	static final double NORTH_20M = Phone.LAT + 20 / 111195.0;
	/**
	 * One degree of latitude is about 111195 m, so this point is 100 m north on the same
	 * longitude.
	 */
	static final double NORTH_100M = Phone.LAT + 100 / 111195.0;

	private Phone phone;
	private Phone.Player other;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		phone = Phone.withServer();
		main = phone.start();
		other = new Phone.Player();
		// The join line places ALLother 20 m north. The await below waits for a 0/ line about the
		// app's player, and only then is the enemy count checked.
		other.send("0/ALLother/" + NORTH_20M + "/" + Phone.LNG + "/1");
		assertNotNull(other.await("0/" + Phone.UUID));
		Phone.waitFor(() -> main.getApp().getEnemiesCount() == 1);
	}

	@After
	public void tearDown() throws Exception {
		other.close();
		phone.close();
	}

	private void shot(double lat, int distance, float angle) {
		// The fields follow the order of GlobalContract.Shoot: shooter uuid, latitude, longitude,
		// weapon distance, angle.
		other.send("1/ALLother/" + lat + "/" + Phone.LNG + "/" + distance + "/" + angle);
	}

	@Test
	public void hitsWoundThenKill() throws Exception {
		// A shot from 20 m north with range 25 and angle 180 wounds the app's player. The result
		// is answer 3, a toast, a 500 ms vibration and one life fewer.
		shot(NORTH_20M, 25, 180);
		assertEquals("3/" + Phone.UUID + "/ALLother", other.answer(20000));
		assertEquals("Ahhhhhh ", Phone.toast());
		assertEquals(500, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(2, main.getApp().getLife());
		shot(NORTH_20M, 25, 180);
		assertEquals("3/" + Phone.UUID + "/ALLother", other.answer(20000));
		shot(NORTH_20M, 25, 180);
		// The third hit takes the last life, so the answer is 4 and the death dialog follows.
		assertEquals("4/" + Phone.UUID + "/ALLother", other.answer(20000));
		Phone.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof DeathDialog);
	}

	@Test
	public void outOfRangeIsNotAnsweredAndAMissAnswers2() throws Exception {
		// A shot line with too few fields goes first; the lines after it must still be handled
		// normally.
		other.send("1/ALLother/1");
		shot(NORTH_100M, 25, 180);
		shot(NORTH_20M, 25, 90);
		// answer returns the first 2/, 3/ or 4/ line. Getting 2 here shows that the 100 m shot,
		// beyond the range of 25, drew no answer before the miss at angle 90.
		assertEquals("2/" + Phone.UUID + "/ALLother", other.answer(20000));
		assertEquals(3, main.getApp().getLife());
	}

	@Test
	public void firingSendsTheShotAndShowsItsResults() throws Exception {
		Device.turn(90);
		// Gives the turn to 90 3.5 s of real time before the looper runs and the shot is fired.
		Thread.sleep(3500);
		Phone.idle();

		main.findViewById(R.id.weapon_sniper).performClick();
		main.findViewById(R.id.fire).performClick();
		String line = other.await("1/");
		// The sniper's distance is 300. The trailing angle is compared within half a degree,
		// because the heading need not be exactly 90.
		String prefix = "1/" + Phone.UUID + "/" + Phone.LAT + "/" + Phone.LNG + "/300/";
		assertTrue(line, line.startsWith(prefix));
		assertEquals(90, Float.parseFloat(line.substring(prefix.length())), 0.5);
		assertTrue(phone.sounds().wasResourcePlayed(R.raw.effect_sniper));

		other.send("3/ALLother/" + Phone.UUID);
		Phone.waitFor(() -> "Tango wounded!".equals(Phone.toast()));
		other.send("4/ALLother/" + Phone.UUID);
		Phone.waitFor(() -> "Tango down!".equals(Phone.toast()));
		ShadowToast.reset();
		// A wound that names another shooter must not show a toast to the app's player.
		other.send("3/ALLother/ALLsomeoneelse");
		other.send("0/ALLthird/1/1/1");
		// Waiting until the third player is counted proves the earlier line was handled before the
		// no-toast check.
		Phone.waitFor(() -> main.getApp().getEnemiesCount() == 2);
		assertNull(Phone.toast());
	}

	@Test
	public void deathDialogCountsDownThenRevives() throws Exception {
		main.getApp().decLife();
		main.getApp().decLife();
		main.getApp().decLife();
		Phone.idle();
		DeathDialog dialog = (DeathDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
		String time = ((TextView) dialog.getDialog().findViewById(R.id.dialog_time)).getText().toString();
		// A second may pass before the text is read, so either 3:00 or 2:59 is accepted.
		assertTrue(time, time.matches("3:00|2:59"));
		assertTrue(!dialog.isCancelable());
		// Advancing the main looper's clock by three minutes runs the countdown to its end, which
		// restores three lives and dismisses the dialog.
		ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
		assertEquals(3, main.getApp().getLife());
		assertNull(main.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void playersInAndOutChangeTheTargets() throws Exception {
		TextView cameraTargets = (TextView) main.findViewById(R.id.infoview_targets);
		TextView mapTargets = (TextView) main.findViewById(R.id.infoView);
		// The camera page shows the bare count, while the map page prefixes it with Targets:.
		Phone.waitFor(() -> "1".equals(cameraTargets.getText().toString()) && "Targets: 1".equals(mapTargets.getText().toString()));
		other.close();
		Phone.waitFor(() -> "0".equals(cameraTargets.getText().toString()) && "Targets: 0".equals(mapTargets.getText().toString()));
	}

	@Test
	public void reconnectsAfterTheServerEndsTheConnection() throws Exception {
		other.close();
		phone.server.stop();
		// The new server uses the same ports, so the service finds it at the same addresses.
		phone.server = new GameServer(9000, 9080).start();
		other = new Phone.Player();
		// the service connects again after its 4 s pause; until then the shot meets no one
		long end = System.currentTimeMillis() + 20000;
		String answer = null;
		while (answer == null && System.currentTimeMillis() < end) {
			// Each try waits at most 1 s for an answer before shooting again.
			shot(NORTH_20M, 25, 180);
			answer = other.answer(1000);
		}
		assertEquals("3/" + Phone.UUID + "/ALLother", answer);
	}

	private static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(message))
				return true;
		}
		return false;
	}

	@Test
	public void mapShowsThePlayerAndTheEnemies() throws Exception {
		String me = Phone.LAT + "," + Phone.LNG;
		assertTrue(logged("GoogleMap", "camera at " + me + " zoom 17.0"));
		assertTrue(logged("GoogleMap", "marker added: " + me));
		Phone.waitFor(() -> logged("GoogleMap", "marker added: " + NORTH_20M + "," + Phone.LNG));
		assertEquals("Targets: 1", ((TextView) main.findViewById(R.id.infoView)).getText().toString());
		assertTrue(logged("Tracker", "category=Massa critica, action=matches, label=closed enemies:"));

		// a shot tells where its shooter is: 3 m leaves the marker, 30 m moves it
		double north23m = Phone.LAT + 23 / 111195.0;
		double north50m = Phone.LAT + 50 / 111195.0;
		shot(north23m, 25, 0);
		// Waiting for the answer makes sure the 23 m shot was handled before checking that no move
		// was logged.
		other.answer(20000);
		assertFalse(logged("GoogleMap", "marker moved: " + north23m));
		shot(north50m, 25, 0);
		Phone.waitFor(() -> logged("GoogleMap", "marker moved: " + north50m + "," + Phone.LNG));
		other.close();
		// The marker is removed from the last position it moved to.
		Phone.waitFor(() -> logged("GoogleMap", "marker removed: " + north50m + "," + Phone.LNG));
	}
}
