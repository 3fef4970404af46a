/*
 * Tests App's stored lives and death time, its event logging, the Notifications toasts and the
 * progress dialog fragment, all on Robolectric's application instance. Lives are read back from
 * the gsf shared preferences, so they carry over between App objects that share a base context.
 */
package com.talsatix.streetglobalfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.talsatix.streetglobalfight.notifications.Notifications;
import com.talsatix.streetglobalfight.notifications.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final App app = (App) RuntimeEnvironment.getApplication();

	@Test
	public void livesAreKeptAcrossARestart() {
		app.decLife();
		App restarted = new App();
		// attachBaseContext is protected, so it is called by reflection to give the new App the
		// same preferences.
		ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
				ReflectionHelpers.ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		// One life lost from three leaves two, and the fresh App reads that back.
		assertEquals(2, restarted.getLife());
	}

	@Test
	public void decLifeAtOneKillsAndAtZeroStaysDead() {
		SharedPreferences prefs = app.getSharedPreferences("gsf", Context.MODE_PRIVATE);
		// Starting from three lives, the calls reaching 2 and 1 return false; the third reaches 0
		// and returns true.
		assertFalse(app.decLife());
		assertFalse(app.decLife());
		assertTrue(app.decLife());
		assertEquals(0, app.getLife());
		long death = prefs.getLong(App.DEATH_TIME, 0);
		assertNotEquals(0, death);
		// At zero, decLife still reports death but leaves the life count and the death time
		// unchanged.
		assertTrue(app.decLife());
		assertEquals(0, app.getLife());
		assertEquals(0, prefs.getInt(App.LIFE, -1));
		assertEquals(death, prefs.getLong(App.DEATH_TIME, 0));
		app.revive();
		assertEquals(3, prefs.getInt(App.LIFE, -1));
	}

	@Test
	public void eventsReachTheTracker() {
		app.sendEvent("Game", "shoot");
		// The first Tracker log line holds the category and the action as a map.
		assertEquals("hit: {category=Game, action=shoot}", ShadowLog.getLogsForTag("Tracker").get(0).msg);
	}

	@Test
	public void toastsReplaceTheStringOneBefore() {
		Toast first = Notifications.makeText(app, "one");
		first.show();
		Notifications.makeText(app, "two").show();
		// Showing a second toast cancels the first.
		assertTrue(shadowOf(first).isCancelled());
		assertEquals("two", Phone.toast());
		Toast fromResource = Notifications.makeText(app, R.string.drawer_open);
		fromResource.show();
		// This yields null, and so fails the assertion, unless the resource toast is the latest
		// one shown.
		assertEquals("Open menu", ShadowToast.getLatestToast() == fromResource ? Phone.text(fromResource) : null);
		// The current toast is the one shown last and is not cancelled.
		assertFalse(shadowOf(Notifications.getToast()).isCancelled());
	}

	@Test
	public void progressDialogShowsTitleAndMessage() throws Exception {
		// a plain FragmentActivity: AppCompat's resources load framework drawables through the
		// system class loader, outside Robolectric's sandbox
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ProgressDialogFragment.newInstance("Loading", "Wait for it").show(host.getSupportFragmentManager(), "dialog");
		// Runs the pending fragment transaction so that the dialog exists and is showing.
		Phone.idle();
		ProgressDialog dialog = (ProgressDialog) ((ProgressDialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Loading", shadowOf(dialog).getTitle().toString());
		assertEquals("Wait for it", shadowOf(dialog).getMessage().toString());
	}
}
