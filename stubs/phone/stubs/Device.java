/*
 * Stand-in for the phone, Robolectric being the app's Android here: it does the host's part (GPS
 * with a fix, compass and accelerometer, a device id, GlobalService created and bound) and starts
 * the app from ScreenSplash as a tap on its launcher icon does. The app's clock runs with real
 * time, and the screen draws a frame as it goes, so scrolls and slides settle; its log lines and
 * toasts are printed as they come. A phone started with "off" for its position has GPS off and no
 * fix. Commands, one a line on standard input: screen, drawer N, tap ID, back, gps LAT LNG,
 * gps off, turn DEG, wait S, quit. The phone ends with the app's last screen. Started by
 * stubs/phone.sh.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsatix.streetglobalfight.MainActivity;
import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.ScreenSplash;
import com.talsatix.streetglobalfight.service.GlobalService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Device {

	/**
	 * The host's part: device id, sensors, a GPS fix, and GlobalService created with its binder
	 * registered for bindService.
	 */
	public static ServiceController<GlobalService> boot(String id, double lat, double lng) {
		gps(lat, lng);
		return boot(id);
	}

	/** The host's part with no GPS fix yet. */
	public static ServiceController<GlobalService> boot(String id) {
		Application app = RuntimeEnvironment.getApplication();
		// A phone makes its own ANDROID_ID, which apps can't write; here it is set to the given
		// id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// The service is created before the app runs and one binder answers each bindService,
		// where a phone creates it when the app first binds or starts it.
		ServiceController<GlobalService> service = Robolectric.buildService(GlobalService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GlobalService.class),
				service.get().onBind(new Intent()));
		return service;
	}

	/** GPS on, with this fix. */
	public static void gps(double lat, double lng) {
		gpsEnabled(true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(1);
		location.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	public static void gpsEnabled(boolean enabled) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
	}

	/** Readings of a phone held flat, pointing deg degrees from north. */
	public static void turn(float deg) {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		double rad = Math.toRadians(deg);
		// Each reading is sent once and without noise, where a phone's sensors keep reporting at
		// the rate asked.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 0, 9.81f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
				.setValues(new float[] { (float) (-20 * Math.sin(rad)), (float) (20 * Math.cos(rad)), -40 }).build());
	}

	/** A frame every 16 ms, as a phone's screen draws. */
	private static final long FRAME = 16;

	private ActivityController<? extends Activity> controller;
	private Activity activity;
	private int toasts;
	private final Canvas screen = new Canvas();

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		if (System.getProperty(GlobalService.SERVER_SETTING) == null)
			System.setProperty(GlobalService.SERVER_SETTING, "http://127.0.0.1:9080/getip");
		String id = System.getProperty("phone.id", "player");
		String lat = System.getProperty("phone.lat", "48.8566");
		ServiceController<GlobalService> service;
		if (lat.equals("off")) {
			gpsEnabled(false);
			service = boot(id);
		} else
			service = boot(id, Double.parseDouble(lat), Double.parseDouble(System.getProperty("phone.lng", "2.3522")));
		controller = Robolectric.buildActivity(ScreenSplash.class).setup();
		activity = controller.get();

		BlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				String line;
				while ((line = in.readLine()) != null)
					commands.add(line.trim());
			} catch (Exception e) {
				// no more input
			}
			commands.add("quit");
		});
		reader.setDaemon(true);
		reader.start();

		long last = System.currentTimeMillis();
		while (activity != null) {
			String command = commands.poll(FRAME, TimeUnit.MILLISECONDS);
			long now = System.currentTimeMillis();
			// The app's clock moves by real time but in steps of about a frame, where a phone runs
			// each message when due.
			ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
			last = now;
			frame();
			follow();
			if (activity == null)
				break;
			if (command == null || command.isEmpty())
				continue;
			if (command.equals("quit"))
				break;
			try {
				execute(command.split("\\s+"));
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			follow();
		}
		service.destroy();
		System.exit(0);
	}

	/**
	 * The screen draws itself when a view has changed: each view's scroll moves on with the app's
	 * clock.
	 */
	private void frame() {
		View decor = activity.getWindow().getDecorView();
		if (decor.isDirty())
			decor.draw(screen);
	}

	/**
	 * Moves to a started activity, ends a finished one (with the app's last screen, the phone
	 * ends), and prints new toasts.
	 */
	private void follow() {
		ActivityController<? extends Activity> shown = controller;
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
			// Only MainActivity is built from a started intent; another activity is printed but
			// never shown, where a phone would show it.
			controller = Robolectric.buildActivity(MainActivity.class, next).setup();
			activity = controller.get();
			System.out.println("* MainActivity started");
		} else if (next != null) {
			System.out.println("* started " + next);
		}
		if (shown.get().isFinishing()) {
			shown.pause().stop().destroy();
			System.out.println("* " + shown.get().getClass().getSimpleName() + " finished");
			if (shown == controller)
				activity = null;
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			View view = ShadowToast.getLatestToast().getView();
			TextView text = view == null ? null : (TextView) view.findViewById(R.id.notification_text);
			System.out.println("* toast: " + (text == null ? ShadowToast.getTextOfLatestToast() : text.getText()));
		}
	}

	private void execute(String[] args) {
		switch (args[0]) {
		case "screen":
			System.out.println("* activity " + activity.getClass().getSimpleName());
			texts(activity.getWindow().getDecorView(), "  ");
			Dialog dialog = dialog();
			if (dialog != null) {
				System.out.println("* dialog");
				texts(dialog.getWindow().getDecorView(), "  ");
			}
			if (activity instanceof FragmentActivity)
				maps(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
			break;
		case "drawer":
			ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
			int position = Integer.parseInt(args[1]);
			// The row comes new from the adapter, and no touch is made, so the drawer needn't be
			// open.
			drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
			break;
		case "tap":
			View view = find(activity.getWindow().getDecorView(), args[1]);
			if (view == null && dialog() != null)
				view = find(dialog().getWindow().getDecorView(), args[1]);
			if (view == null)
				throw new IllegalArgumentException("no view " + args[1]);
			// performClick reaches the listener even of a disabled or hidden view, which a finger
			// on a phone could not.
			view.performClick();
			break;
		case "back":
			// onBackPressed is called directly, so an open dialog can't take the back key first as
			// on a phone.
			activity.onBackPressed();
			break;
		case "gps":
			if (args[1].equals("off"))
				gpsEnabled(false);
			else
				gps(Double.parseDouble(args[1]), Double.parseDouble(args[2]));
			break;
		case "turn":
			turn(Float.parseFloat(args[1]));
			break;
		case "wait":
			// Each step moves the app's clock on at once, so the app sees S seconds pass without
			// the command taking them.
			for (long ms = TimeUnit.SECONDS.toMillis(Long.parseLong(args[1])); ms > 0; ms -= FRAME) {
				ShadowLooper.idleMainLooper(Math.min(ms, FRAME), TimeUnit.MILLISECONDS);
				frame();
			}
			break;
		default:
			throw new IllegalArgumentException("unknown command " + args[0]);
		}
	}

	/** The dialog shown: a dialog fragment's, or an alert. */
	private Dialog dialog() {
		if (activity instanceof FragmentActivity) {
			Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialog");
			if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null)
				return ((DialogFragment) fragment).getDialog();
		}
		Dialog alert = ShadowAlertDialog.getLatestDialog();
		return alert != null && alert.isShowing() ? alert : null;
	}

	private View find(View root, String name) {
		Context context = root.getContext();
		int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
		if (id == 0)
			id = context.getResources().getIdentifier(name, "id", "android");
		return id == 0 ? null : root.findViewById(id);
	}

	private void texts(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			System.out.println(indent + name + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View child = ((ViewGroup) view).getChildAt(i);
				// of a pager, only the page on screen
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX())
					texts(child, indent);
			}
		}
	}

	/** Prints each map among these fragments and their children; the list may be null. */
	private void maps(List<Fragment> fragments) {
		if (fragments == null)
			return;
		for (Fragment fragment : fragments) {
			if (fragment == null)
				continue;
			if (fragment instanceof com.google.android.gms.maps.SupportMapFragment)
				System.out.println("* map: " + ((com.google.android.gms.maps.SupportMapFragment) fragment).getMap());
			maps(fragment.getChildFragmentManager().getFragments());
		}
	}
}
