/*
 * Robolectric tests that drive MainActivity through the Phone helper with no server behind it.
 * They cover the drawer menu, the pager's detour through the placeholder page, the gallery slides,
 * weapon selection and firing, and the back lock. They also cover the menu's header and footer
 * rows, the camera preview lifecycle, the GPS and death dialogs, and the map's count of near
 * enemies. Each test builds its own activity. It then advances the main looper by explicit amounts
 * of virtual time, so that timed steps such as the drawer slide, the delayed page switch and the
 * dialog countdown happen in a known order before each assertion.
 */
package com.talsatix.streetglobalfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatix.streetglobalfight.camera.CameraPreview;
import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.menu.SwitchFragment;
import com.talsatix.streetglobalfight.observer.ObserverManager;
import com.talsatix.streetglobalfight.options.Gallery;
import com.talsatix.streetglobalfight.options.MapFragment;
import com.talsatix.streetglobalfight.options.PlaceHolderFragment;
import com.talsatix.streetglobalfight.ui.views.MenuList;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.Device;

/**
 * The app's screens with no server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Finds the view with that id under root and returns its text; a missing id or a view that is
	 * not a TextView makes the test fail with an exception.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Runs the drawer's slide as frames would. */
	private static void settle(DrawerLayout drawerLayout) {
		// Forty steps of 50 ms give the drawer two seconds of virtual time. computeScroll is
		// called by hand after each step, as a drawn frame would, so the drawer's scroller
		// advances.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			drawerLayout.computeScroll();
		}
	}

	@Test
	public void drawerSwitchesPagesThroughThePlaceholder() throws Exception {
		MainActivity main = Phone.noServer().main();
		DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		SwitchFragment pager = (SwitchFragment) main.findViewById(R.id.content_frame);
		// The titles are checked in adapter order, so positions 0 to 3 are Camera, Map, Gallery
		// and Settings.
		String[] titles = { "Camera", "Map", "Gallery", "Settings" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], text(drawer.getAdapter().getView(i, null, drawer), R.id.menu_lateral_title));

		// android.R.id.home stands for the action bar's home button; the activity's handler must
		// open the drawer from it, which the settle lets finish.
		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));

		// Clicking position 1 (Map) goes through the placeholder page first. At 300 ms the pager
		// is on page 4, and after 2000 ms in all it is on page 1, with the drawer closed.
		drawer.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertEquals(4, pager.getCurrentItem());
		ShadowLooper.idleMainLooper(1700, TimeUnit.MILLISECONDS);
		assertEquals(1, pager.getCurrentItem());
		settle(drawerLayout);
		assertFalse(drawerLayout.isDrawerOpen(drawer));

		main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawerLayout);
		assertTrue(drawerLayout.isDrawerOpen(drawer));
		// Starting from page 0, the same click followed by only settle's two seconds must still
		// close the drawer, while the test expects the pager to stay on page 0.
		pager.setCurrentItem(0);
		drawer.performItemClick(null, 1, 1);
		settle(drawerLayout);
		assertEquals(0, pager.getCurrentItem());
		assertFalse(drawerLayout.isDrawerOpen(drawer));
	}

	@Test
	public void placeholderAndGalleryPages() throws Exception {
		MainActivity main = Phone.noServer().main();
		SwitchFragment pager = (SwitchFragment) main.findViewById(R.id.content_frame);
		// Moving to page 4 and idling must leave both a PlaceHolderFragment and a Gallery among
		// the activity's fragments.
		pager.setCurrentItem(4);
		Phone.idle();
		Gallery gallery = null;
		boolean placeholder = false;
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			placeholder |= fragment instanceof PlaceHolderFragment;
			if (fragment instanceof Gallery)
				gallery = (Gallery) fragment;
		}
		assertTrue(placeholder);
		assertNotNull(gallery);
		// The descriptions of all slides are joined, so the check holds whatever order the child
		// fragments come in; every slide must show 1 for damage and for ammunition.
		String descriptions = "";
		for (Fragment page : gallery.getChildFragmentManager().getFragments()) {
			descriptions += text(page.getView(), R.id.slide_description);
			assertEquals("1", text(page.getView(), R.id.slide_damage));
			assertEquals("1", text(page.getView(), R.id.slide_ammunition));
		}
		assertTrue(descriptions, descriptions.contains("The Dustar Model 1") && descriptions.contains("The Beretta 8000"));
	}

	@Test
	public void weaponTapShowsItAndFiresItsDistance() throws Exception {
		Phone phone = Phone.noServer();
		MainActivity main = phone.main();
		// Picking the shotgun must set the info view to its name and a 55 m range. Firing after
		// that must play the shotgun effect, which the idle lets run.
		main.findViewById(R.id.weapon_shotgun).performClick();
		assertEquals("Shotgun", text(main.getWindow().getDecorView(), R.id.infoview_weapon));
		assertEquals("55m", text(main.getWindow().getDecorView(), R.id.infoview_distance));
		main.findViewById(R.id.fire).performClick();
		Phone.idle();
		assertTrue(phone.sounds().wasResourcePlayed(R.raw.effect_shotgun));
	}

	@Test
	public void backLockAsksForASecondPress() throws Exception {
		MainActivity main = Phone.noServer().main();
		// With the lock on, the first back press only shows the toast and the activity keeps
		// running; the second press finishes it.
		main.setLock(true);
		main.onBackPressed();
		assertEquals("Press again to skip", Phone.toast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void headerAndFooterRowsShowTheirData() throws Exception {
		MainActivity main = Phone.noServer().main();
		MenuList drawer = (MenuList) main.findViewById(R.id.left_drawer);
		ListAdapter rows = ((MenuList.WrapHeaderMenuAdapter) drawer.getAdapter()).getWrappedAdapter();
		// The header and footer are added before the adapter is rebuilt around the original rows.
		// The count is therefore 1 header + 4 rows + 1 footer = 6, with the footer at position 5.
		drawer.addHeader(R.layout.layout_menu_header, "Rambo", false);
		drawer.addFooter(R.layout.layout_menu_header, "Reserve", false);
		drawer.setAdapter(new MenuList.WrapHeaderMenuAdapter.Builder(drawer).addApapter(rows).build());
		ListAdapter adapter = drawer.getAdapter();
		assertEquals(6, adapter.getCount());
		assertEquals("Rambo", text(adapter.getView(0, null, drawer), R.id.header_menu_name));
		assertEquals("Camera", text(adapter.getView(1, null, drawer), R.id.menu_lateral_title));
		assertEquals("Reserve", text(adapter.getView(5, null, drawer), R.id.header_menu_name));
	}

	@Test
	public void cameraPreviewRunsWhileResumed() throws Exception {
		ActivityController<MainActivity> controller = Phone.noServer().controller();
		CameraPreview preview = (CameraPreview) controller.get().findViewById(R.id.cameraPreview);
		// Each callback registered on the shadow's fake holder is given surfaceCreated by hand,
		// and this is what starts the camera preview in this test.
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview)).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		// mCamera is private, so reflection reads the camera the preview opened; renaming that
		// field breaks this test.
		Field field = CameraPreview.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(preview);
		assertTrue(shadowOf(camera).isPreviewing());
		// Pausing the activity must release the camera the preview held.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void gpsOffOnTheCameraPageShowsGpsDialog() throws Exception {
		Phone phone = Phone.noServer();
		// Waits for App's first location, then turns GPS off before the activity is built, which
		// must then show a GPSDialog under the tag "dialog".
		Phone.waitFor(() -> ((App) phone.app).getLocation() != null);
		Device.gpsEnabled(false);
		MainActivity main = phone.main();
		AlertDialog alert = (AlertDialog) ((GPSDialog) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		assertTrue(alert.isShowing());
		// The negative button must remove the dialog and start no activity; the positive button,
		// tried next, must open the location source settings and also remove the dialog.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Phone.idle();
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertEquals(null, phone.started());

		// The lookup that follows relies on showDialogFragment using the same "dialog" tag.
		main.showDialogFragment(GPSDialog.newInstance());
		Phone.idle();
		alert = (AlertDialog) ((GPSDialog) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.started().getAction());
		assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	@Test
	public void deathDialogStartsAtItsInitTimeAndRevivesOnceAcrossARotation() throws Exception {
		ActivityController<MainActivity> controller = Phone.noServer().controller();
		MainActivity main = controller.get();
		// For a dialog made with ONE_MINUTE_IN_MILLISECS, the shown time must read 2:00, or 1:59
		// if a second has already passed before the text is read.
		main.showDialogFragment(DeathDialog.newInstance(DeathDialog.ONE_MINUTE_IN_MILLISECS));
		Phone.idle();
		DeathDialog dialog = (DeathDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
		String time = ((TextView) dialog.getDialog().findViewById(R.id.dialog_time)).getText().toString();
		assertTrue(time, time.matches("2:00|1:59"));

		// a death replaces that dialog; a minute later the screen turns
		main.getApp().decLife();
		// Three decLife calls are made, and the idle lets the App put up its dialog, which is then
		// looked up again by the tag.
		main.getApp().decLife();
		main.getApp().decLife();
		Phone.idle();
		dialog = (DeathDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
		int[] revivals = new int[1];
		// Each NOTIF_SHOOT notification counts as one revival.
		ObserverManager.getInstance().addObserver(App.NOTIF_SHOOT, (observable, life) -> revivals[0]++, null);
		// The 60 s before recreate and the 121 s after it add up to just over two minutes. The
		// same fragment instance must survive the rotation and fire exactly one revival, leaving
		// life at 3.
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		controller.recreate();
		assertSame(dialog, controller.get().getSupportFragmentManager().findFragmentByTag("dialog"));
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		assertEquals(1, revivals[0]);
		assertEquals(3, main.getApp().getLife());
	}

	@Test
	public void mapCountsTheNearEnemiesFromItsFirstEventAndTakesALocationWithoutItsMap() throws Exception {
		Phone phone = Phone.noServer();
		Phone.waitFor(() -> ((App) phone.app).getLocation() != null);
		((App) phone.app).setEnemy(new GlobalContract.Enemies.Enemy("ALLnear", Phone.LAT, Phone.LNG));
		phone.main();
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("closed enemies: 1}"));
		// A MapFragment that was never attached must take a location update without throwing.
		MapFragment.newMapFragment().updateLocation(((App) phone.app).getLocation());
	}
}
