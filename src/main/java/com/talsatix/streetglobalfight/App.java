package com.talsatix.streetglobalfight;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.observer.ObserverManager;

import java.util.List;

/**
 * Application class. Only one instance for App.
 *
 */
public class App extends Application {

	public static final int DEFAULT_LIFE = 3;
	public static final String NOTIF_SHOOT = "shoot";
	public static final String NOTIF_ENEMIES = "enemies";
	private GlobalContract.Enemies mEnemies = new GlobalContract.Enemies();
	public static final String NOTIF_LOCATION = "location";
	private Location mMe;
	private volatile int life;
	private SharedPreferences mSharedPref;
	public static final String LIFE = "life";
	public static final String DEATH_TIME = "death_time";
	private long deathDate;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mSharedPref =  this.getSharedPreferences("gsf", Context.MODE_PRIVATE);
		// The saved count survives restarts. A first run, with nothing saved yet, starts with
		// DEFAULT_LIFE (3).
		life = mSharedPref.getInt(LIFE, DEFAULT_LIFE); //get life from preferances
		// Stays 0 until a death has been recorded by decLife.
		deathDate = mSharedPref.getLong(DEATH_TIME, 0);
	}

	//Enemies 
	/**
	 * Get all enemies. The list contains Enemy objects only,
	 * each have uuid and geographic location. 
	 * @return List of Enemy.
	 */
	public List<GlobalContract.Enemies.Enemy> getEnemies() {
		return mEnemies;
	}
	/**
	 * Get enemies count.
	 * @return Enemies count
	 */
	public int getEnemiesCount() {
		return mEnemies.size();
	}
	/**
	 * Add an Enemy instance to the Enemies list.
	 * @param enemy
	 */
	public void setEnemy(GlobalContract.Enemies.Enemy enemy) {
		 mEnemies.add(enemy);
		 
			// Observers get the live enemy list itself, so later changes show up in what they
			// hold.
			getObserverManager().notifyObservers(App.NOTIF_ENEMIES, mEnemies);
	}
	/**
	 * Remove a specific Enemy (uuid) from Enemies.
	 * @param uuid
	 */
	public void removeEnemy(String uuid) {
		 mEnemies.remove(uuid);
		 
			getObserverManager().notifyObservers(App.NOTIF_ENEMIES, mEnemies);
	}
	/**
	 * Update the enemy's location.
	 * @param shoterWrapper
	 */
	public void updateLocationEnenmy(GlobalContract.Shoot shoterWrapper) {
		// A shot carries the shooter's uuid and position, so the enemy is rebuilt from it before
		// the list is updated.
		GlobalContract.Enemies.Enemy enemy = new GlobalContract.Enemies.Enemy(shoterWrapper.getUuid(), shoterWrapper.getLat(), shoterWrapper.getLng());
		 mEnemies.updateLocation(enemy);
		 
		getObserverManager().notifyObservers(App.NOTIF_ENEMIES, mEnemies);
	}
	
	//Location
	/**
	 *  Set the player's location and notify observers.
	 */
	public void setLocation(Location location) {
		mMe = location;
		getObserverManager().notifyObservers(App.NOTIF_LOCATION, mMe); 
	}
	/**
	 * Get location.
	 * @return location.
	 */
	public Location getLocation() {
		return mMe;
	}
	/**
	 * Get an object of observer manger
	 * @return observer manager
	 */
	public ObserverManager getObserverManager() {
		return ObserverManager.getInstance();
	}
	/**
	 * Get the life counter.
	 * @return life value.
	 */
	public int getLife() {
		return life;
	}
	/**
	 * Reset values.
	 */
	public void revive() {
		// saveLife stores it and tells NOTIF_SHOOT observers about the restored count.
		life = DEFAULT_LIFE;
		saveLife();
	}
	/**
	 * Try to reduce life attr and save it, and check for death.
	 */
	public synchronized boolean decLife() {
		// Synchronized so two hits can't both read the same count. Only the final step down, 1 to
		// 0, saves and stamps the death time.
		--life;
		// A hit at 0 makes -1. The count is clamped back to 0 and reported as dead, with nothing
		// saved or notified, so DEATH_TIME keeps the first death's time.
		if(life<0) {
			life = 0;
			return true;
		}
		saveLife();
		
		// Example: life 1 -> 0 is saved, isDeath() is true and DEATH_TIME gets the current millis.
		boolean isDeath = isDeath();
		if(isDeath) {
			long timeInMs = System.currentTimeMillis();
			Editor edit = mSharedPref.edit();
			edit.putLong(DEATH_TIME, timeInMs);
			edit.apply();
		}
		
		return isDeath;
	}
	/**
	 * Save life on shared preference.
	 */
	public void saveLife() {
		// Negative counts are never notified or stored. apply() writes in the background, so the
		// value may not be on disk yet when this returns.
		if(life<0) return;
		App.this.getObserverManager().notifyObservers(App.NOTIF_SHOOT, life);
		Editor edit = mSharedPref.edit();
		edit.putInt(LIFE, life);
		edit.apply();
	}
	/**
	 * determine if the player is death.
	 * @return true if player death.
	 */
	public boolean isDeath() {
		return life<=0;
	}
	/**
	 * tracker object from google analytics.
	 */
	Tracker mTracker;
	/**
	 * Get Tracker object from google analytics method.
	 * @return Tracker object
	 */
	public Tracker getTracker() {
		  // Built lazily on first use and reused after that. Creation is not synchronized.
		  if (mTracker == null) {
		    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		   
		    mTracker = analytics.newTracker(R.xml.global_tracker);
		  }
		  return mTracker;
	}
	/**
	 * Send track event.
	 */
	public void sendEvent(HitBuilders.EventBuilder builder) {
		Tracker tracker = getTracker();
		tracker.send(builder.build());
	}
	/**
	 * Send track event.
	 * @param category
	 * @param action
	 */
	public void sendEvent(String category, String action) {
		Tracker tracker = getTracker();
		tracker.send(new HitBuilders.EventBuilder(category, action).build());
	}
}
