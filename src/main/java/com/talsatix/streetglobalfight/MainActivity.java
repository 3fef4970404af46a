/*
 * Runs the main game screen: it binds to GlobalService through a ServiceManager, answers shots
 * fired at this player, reports the outcome of the player's own shots, and hosts a drawer menu
 * that switches the pages of a SwitchFragment. Service messages arrive on ServiceIncommingHandler,
 * and an incoming shot is scored by computeShoot against the player's location, which may lower
 * life in the App object and send a reply. Life changes reach lifeObserver through the observer
 * manager, which opens the death dialog at zero life. When that dialog times out, onTimeOut
 * revives the player. The service binding and the observer are both set up in onCreate and
 * released in onDestroy.
 */
package com.talsatix.streetglobalfight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatix.streetglobalfight.controller.WeaponController;
import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.menu.LateralMenu;
import com.talsatix.streetglobalfight.menu.MenuHelper;
import com.talsatix.streetglobalfight.menu.SwitchFragment;
import com.talsatix.streetglobalfight.notifications.Notifications;
import com.talsatix.streetglobalfight.options.CameraFragment;
import com.talsatix.streetglobalfight.options.Gallery;
import com.talsatix.streetglobalfight.options.OuterMapFragment;
import com.talsatix.streetglobalfight.options.PlaceHolderFragment;
import com.talsatix.streetglobalfight.service.GlobalService;
import com.talsatix.streetglobalfight.service.abs.ServiceManager;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends BaseFragmentActivity implements
		WeaponController.OnShootListener,DeathDialog.OnDeathDialogTimeOutListener{

	public final String TAG = "MainActivity";

	private MenuHelper mMenuHelper;
	private ActionBarDrawerToggle mDrawerToggle;
	SwitchFragment mSwitchFragment;
	Vibrator mVibrator;
	ServiceManager mService;
	/**
	 * Identity put into shot replies and compared against uuid2 of incoming responses; onCreate
	 * sets it to ALL followed by the device's ANDROID_ID.
	 */
	private String UUID;

	@SuppressLint("HandlerLeak")
	private Handler ServiceIncommingHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// incoming shoot from an enemy
			case GlobalService.MSG_RECIVER_SHOOT:
				try {
					GlobalContract.Shoot shoot = (GlobalContract.Shoot) msg.obj;
					// The shooter's position is recorded before the death check, so it is tracked
					// even while this player is dead.
					getApp().updateLocationEnenmy(shoot);
					if (!getApp().isDeath()) {
						String senderUUID = shoot.getUuid();
						// computeShoot can lower this player's life as a side effect, so it is
						// called once per incoming shot.
						int code = computeShoot(shoot);
						// out of range: no response is sent
						if (code != GlobalService.MSG_RESPONSE_SHOOT_TOO_FAR) {
							GlobalContract.ShootResponse shootResponse = new GlobalContract.ShootResponse(
									code, UUID, senderUUID);
							// The reply goes out as MSG_RESPONSE_SHOOT with our UUID and the
							// shooter's, so the shooter can tell it is the one being answered.
							mService.send(GlobalService.MSG_RESPONSE_SHOOT, 0, 0, shootResponse);
						}
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
					// A message whose obj is not a Shoot is only logged, and no reply is sent.
					e.printStackTrace();
				}
				break;

			// response to one of our shoots
			case GlobalService.MSG_RESPONSE_SHOOT_FAR:
			case GlobalService.MSG_RESPONSE_SHOOT_WOUNDED:
			case GlobalService.MSG_RESPONSE_SHOOT_DEAD:
				// While this player is dead, responses to earlier shots are ignored.
				if (!getApp().isDeath()) {
					try {
						GlobalContract.ShootResponse shoot = (GlobalContract.ShootResponse) msg.obj;

						// Only a response naming this device's UUID as uuid2 is acted on, and a
						// FAR code shows nothing.
						if (shoot.getUuid2().equals(UUID)) {
							int code = shoot.getCode();
							switch (code) {
							case GlobalService.MSG_RESPONSE_SHOOT_DEAD:
								Notifications.makeText(MainActivity.this,
										"Tango down!").show();
								break;

							case GlobalService.MSG_RESPONSE_SHOOT_WOUNDED:
								Notifications.makeText(MainActivity.this,
										"Tango wounded!").show();
								break;

							case GlobalService.MSG_RESPONSE_SHOOT_FAR:
								break;

							default:
								break;
							}

						}
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				super.handleMessage(msg);
				break;
			}

		}
	};

	/**
	 * Returns 8 when out of range, 2 on a miss, 4 when the hit kills and 3 when it wounds.
	 */
	public int computeShoot(GlobalContract.Shoot shoot) {
		int code;
		int distance = shoot.getWeaponDistance();
		float shootAngle = shoot.getAngle();

		// The enemy Location starts as a copy of the player's own so it shares its provider, then
		// takes the shooter's coordinates from the Shoot.
		Location locationMe = getApp().getLocation();
		Location locationEnemy = new Location(locationMe);
		locationEnemy.setLatitude(shoot.getLat());
		locationEnemy.setLongitude(shoot.getLng());

		// distanceTo returns metres, so the weapon distance is compared as metres here.
		if (locationMe.distanceTo(locationEnemy) > distance) {
			code = GlobalService.MSG_RESPONSE_SHOOT_TOO_FAR;
		} else {
			// bearingTo gives degrees; tan takes the difference in radians.
			double direction = locationMe.bearingTo(locationEnemy);
			// desv is the sideways offset, at the weapon's full distance, between the shot angle
			// and the bearing from this player to the shooter. Example: distance 50 and a 10
			// degree gap give 50 × tan(10°) ≈ 8.8, a hit; a 15 degree gap gives about 13.4, a
			// miss.
			double desv = distance * Math.tan(Math.toRadians(Math.abs(direction - shootAngle)));
			if (Math.abs(desv) > 10.0) {
				code = GlobalService.MSG_RESPONSE_SHOOT_FAR;
			} else {
				Notifications.makeText(this, "Ahhhhhh ").show();
				mVibrator.vibrate(500l);
				// decLife lowers life; a true result makes this hit fatal and the reply DEAD,
				// otherwise it is WOUNDED.
				if (getApp().decLife()) {
					code = GlobalService.MSG_RESPONSE_SHOOT_DEAD;
				} else {
					code = GlobalService.MSG_RESPONSE_SHOOT_WOUNDED;
				}
			}
		}
		return code;
	}
	
	/**
	 * Shows the death dialog when life runs out.
	 * */
	Observer lifeObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			int life = (Integer) data;
			showDialog(life);
		}

		public void showDialog(int life) {
			// Any life at or below zero shows the dialog; positive values do nothing.
			if (life <= 0) {
				showDialogFragment(DeathDialog.newInstance(0L));
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		mService = new ServiceManager(this, GlobalService.class,
				ServiceIncommingHandler);
		mService.bind();
		UUID = "ALL"
				+ Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);

		setContentView(R.layout.activity_main);
		mMenuHelper = new MenuHelper(this);
		mDrawerToggle = new MenuHelper.DrawerToggleBuilder(this,
				mMenuHelper.getDrawerLayout())
				.setIcon(R.drawable.ic_navigation_drawer)
				.setOpenedTitle(R.string.drawer_open)
				.setClosedTitle(R.string.drawer_close)
				.setOnDrawerListener(new DrawerLayout.DrawerListener() {

					@Override
					public void onDrawerClosed(View drawerView) {
						supportInvalidateOptionsMenu();
					}

					@Override
					public void onDrawerOpened(View drawerView) {
						supportInvalidateOptionsMenu();
					}

					@Override
					public void onDrawerSlide(View drawerView, float slideOffset) {
					}

					@Override
					public void onDrawerStateChanged(int newState) {
					}
				}).build();
		mMenuHelper.addDrawerToggle(mDrawerToggle);
		// If the menu XML cannot be read or parsed, the drawer gets a null adapter and the rest of
		// onCreate still runs.
		try {
			mMenuHelper.setAdapter(new MenuAdapter(this,
					R.layout.drawer_list_item, LateralMenu.build(this,
							R.xml.menu)));
		} catch (XmlPullParserException e) {
			mMenuHelper.setAdapter(null);
			e.printStackTrace();
		} catch (IOException e) {
			mMenuHelper.setAdapter(null);
			e.printStackTrace();
		} catch (ParseException e) {
			mMenuHelper.setAdapter(null);
			e.printStackTrace();
		}
		mMenuHelper.setOnItemClickListener(new DrawerItemClickListener());
		mMenuHelper.setContentAdapter(new ContentAdapter(
				getSupportFragmentManager()));

		// SwitchFragment
		mSwitchFragment = (SwitchFragment) findViewById(R.id.content_frame);
		// Drawer positions are passed straight to this pager by selectItem, so each drawer entry's
		// index selects the ContentAdapter page with the same index.
		mSwitchFragment.setAdapter(new ContentAdapter(getSupportFragmentManager()));
		
		//Observer
		getObserverManager().addObserver(App.NOTIF_SHOOT,lifeObserver, new Handler());

	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		//check fragment dialog
		if(getSupportFragmentManager().findFragmentByTag("dialog") == null){ 
			int life = getApp().getLife();
			lifeObserver.update(null, life);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// sync the drawer toggle with the drawer state
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mMenuHelper.syncState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes both registrations from onCreate so neither the observer nor the service
		// connection keeps pointing at this destroyed activity.
		getObserverManager().deleteObserver(App.NOTIF_SHOOT, lifeObserver);
		mService.unbind();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mMenuHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		mMenuHelper.isDrawerOpen();
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (mMenuHelper.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class DrawerItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectItem(position);

			Log.i(TAG, "item selected: " + position);

		}

	}

	/**
	 * Renders LateralMenu entries with the given row layout, which must contain the
	 * menu_lateral_title and menu_lateral_icon views.
	 */
	public class MenuAdapter extends ArrayAdapter<LateralMenu> {

		int resourceLayoutId;
		LayoutInflater mLayoutInflater;

		public MenuAdapter(Context context, int resource,
				List<LateralMenu> list) {
			super(context, resource, list);
			mLayoutInflater = LayoutInflater.from(context);
			this.resourceLayoutId = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder = null;
			// A row is inflated only when there is no recycled view; its ViewHolder is stored as
			// the view's tag, so later calls skip findViewById and read the holder back from the
			// tag.
			if (view == null) {
				view = mLayoutInflater.inflate(resourceLayoutId, parent, false);
				holder = new ViewHolder();

				holder.title = (TextView) view
						.findViewById(R.id.menu_lateral_title);
				holder.icon = (ImageView) view
						.findViewById(R.id.menu_lateral_icon);

				view.setTag(holder);
			}
			holder = (ViewHolder) view.getTag();
			LateralMenu lateralMenu = getItem(position);
			holder.title.setText(lateralMenu.getTitle());
			holder.icon.setImageResource(lateralMenu.getResId());
			return view;
		}

		public class ViewHolder {
			public TextView title;
			public ImageView icon;
		}

	}

	/**
	 * Last drawer position switched to; it starts at -1, so the first selection always switches
	 * pages.
	 */
	int lastItem = -1;
	Handler handler = new Handler();

	/**
	 * Choosing the current page again only closes the drawer. Otherwise the drawer closes at once,
	 * the pager shows the placeholder page after 300 ms, and it shows the chosen page after 2000
	 * ms.
	 */
	private void selectItem(final int position) {
		if (lastItem == position) {
			// no need to change from the previous view
			mMenuHelper.closeDrawer();
		} else {
			lastItem = position;
			// show the placeholder page first, then the selected page
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mSwitchFragment.setCurrentItem(ContentAdapter.PLACE_HOLDER);
				}
			}, 300);
			
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mSwitchFragment.setCurrentItem(position);
				}
			}, 2000);

			// highlight the selected view background
			mMenuHelper.setItemChecked(position, true);
			mMenuHelper.closeDrawer();

		}
	}

	/**
	 * Pages 0 to 4; GALLERY and SETTING both fall to the default case and show a Gallery, and
	 * PLACE_HOLDER is the page shown between switches.
	 */
	public class ContentAdapter extends FragmentStatePagerAdapter {
		private static final int COUNT = 5;
		private static final int CAMERA = 0;
		private static final int MAP = 1;
		private static final int GALLERY = 2;
		private static final int SETTING = 3;
		private static final int PLACE_HOLDER = 4;

		public ContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return COUNT;
		}

		/**
		 * FragmentStatePagerAdapter calls this whenever it needs a page, and each call builds a
		 * new fragment instance.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
			case CAMERA:
				fragment = CameraFragment.newInstance();
				break;
			case MAP:
				fragment = OuterMapFragment.newInstance();
				break;
			case PLACE_HOLDER:
				fragment = new PlaceHolderFragment();
				break;
			default:
				fragment = new Gallery();
				break;
			}
			return fragment;
		}

	}

	@Override
	public void onShoot(int distance) {
		try {
			// MSG_SHOOT carries the weapon distance in arg1.
			mService.send(GlobalService.MSG_SHOOT, distance, 0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTimeOut() {
		getApp().revive();
	}

}
