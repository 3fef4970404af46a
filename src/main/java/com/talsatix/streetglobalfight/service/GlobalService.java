/*
 * Runs the game's background service, which gets a first location fix and a reply from the
 * server's getip call, then opens a socket to that server and passes game messages through two
 * string queues. The message handlers add outgoing strings (init, shoot, shoot response) to the
 * write queue, and ReadingThread turns strings from the read queue into Messages. Setup waits on a
 * two-count latch: the first location fix and the HTTP reply each count it down once. A closed
 * socket runs the same setup again, and stopping the service stops the thread, the sensors, the
 * sound and the socket.
 */
package com.talsatix.streetglobalfight.service;

import android.annotation.SuppressLint;
import android.location.Location;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseIntArray;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.talsatix.streetglobalfight.R;
import com.talsatix.streetglobalfight.data.GlobalContract;
import com.talsatix.streetglobalfight.net.http.HttpCaller;
import com.talsatix.streetglobalfight.net.http.HttpMessageCaller;
import com.talsatix.streetglobalfight.net.http.MessageHanlder;
import com.talsatix.streetglobalfight.net.http.MessageResponse;
import com.talsatix.streetglobalfight.net.socket.SocketManager;
import com.talsatix.streetglobalfight.parser.Parser;
import com.talsatix.streetglobalfight.sensors.GyroService;
import com.talsatix.streetglobalfight.service.abs.AbsGlobalService;

import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

public class GlobalService extends AbsGlobalService
		implements
		LocationListener,
		GyroService.Gyroscope.OrientationListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		SocketManager.OnSocketClosedListener {

  public static final String URL_IP = "http://203.0.113.15/sgfgame/getip.php";
  /** System property that points the getip call and the socket at another server: its getip URL. */
  public static final String SERVER_SETTING = "streetglobalfight.server";
  /**
   * Every digit in URL_IP, joined into one long. The getip reply's digits are compared with this
   * value, and a reply equal to it leaves mHash unset.
   */
  public static final long IP = Long.parseLong(URL_IP.replaceAll("[^\\d]", ""));

  private static final long UPDATE_INTERVAL = 5000;

  private static final long FASTEST_INTERVAL = 1000; // fastest updates 1 second
  private static final int MILLISECONDS_PER_SECOND = 1000;
  public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
  private static final int ONE_MINUTES = MILLISECONDS_PER_SECOND * 60; // 1
                                                                       // minute
                                                                       // 60
                                                                       // seconds
  private static final int TWO_MINUTES = ONE_MINUTES * 2; // 2 minute
                                                          // 120 seconds
  private static final int FASTEST_INTERVAL_IN_SECONDS = 1;
  public static final int DISTANCE_BETWEEN_UPDATES = 5;

  /******************
   * Activity Message
   ******************/
  public static final int MSG_SERVER_REQUEST = 0;
  /**
   * Some codes share a value: MSG_USER_IN and MSG_SERVER_REQUEST are 0, MSG_SHOOT and
   * MSG_RECIVER_SHOOT are 1, and MSG_UPDATE_ORIENTATION and MSG_USER_OUT are 5. Each switch below
   * therefore treats a given `what` by whichever meaning its case names.
   */
  public static final int MSG_USER_IN = 0;
  public static final int MSG_SHOOT = 1;
  public static final int MSG_RECIVER_SHOOT = 1;
  public static final int MSG_RELEASE = 2;
  public static final int MSG_INIT = 3;
  public static final int MSG_RESPONSE_SHOOT = 4;
  public static final int MSG_UPDATE_ORIENTATION = 5;
  public static final int MSG_USER_OUT = 5;
  public static final int MSG_USER_CHAT = 6;
  public static final int MSG_UPDATE_LOCATION = 7;

  public static final int MSG_RESPONSE_SHOOT_FAR = 2;
  public static final int MSG_RESPONSE_SHOOT_TOO_FAR = 8;
  public static final int MSG_RESPONSE_SHOOT_WOUNDED = 3;
  public static final int MSG_RESPONSE_SHOOT_DEAD = 4;
  /**
   * Status codes the service sends out: MSG_LOC after the first fix, MSG_IP after a parsed getip
   * reply, and MSG_ERR when the first setup fails.
   */
  public static final int MSG_LOC = 98;
  public static final int MSG_IP = 97;
  public static final int MSG_CONN = 99;
  public static final int MSG_ERR = 96;

  /**
   * Written by the HTTP callback and read by doInBackground after the latch opens, so it is
   * volatile. The service uses null to mean that no valid server reply has arrived.
   */
  private volatile String mHash = null;
  public static final String TAG = "GlobalService";
  private LocationRequest mLocationRequest;
  private LocationClient mLocationClient;
  private Queue<String> mWriteQueue = new ConcurrentLinkedQueue<String>();
  private Queue<String> mReadQueue = new ConcurrentLinkedQueue<String>();
  /**
   * Set by both location listeners and read by the shoot and init handlers on other threads.
   */
  private volatile Location mBestLocation = null;
  private volatile boolean isInit = false;
  private GyroService mGyroService;
  private volatile float mCurrOrientation;
  private SoundPool mSoundPool;
  private SparseIntArray effectIds = new SparseIntArray();
  private String UUIDMe;
  private ReadingThread mReadingThread;
  /**
   * Holds a count of 2, one for the location step and one for the HTTP step. onScocketClosed
   * replaces it once it has been used.
   */
  private CountDownLatch lock;

  SocketManager mSocketManager;
  HandlerThread mHandlerThread;

  /**
   * Consumer of the read queue: it drains every string present, sleeps 250 ms, and repeats until
   * setStop(true) is called.
   */
  public class ReadingThread extends Thread {
    private Queue<String> mQueue;
    private volatile boolean stop = false;
    private String data;

    public ReadingThread(Queue<String> queue) {
      mQueue = queue;
    }

    @Override
    public void run() {
      Log.e(TAG, "reading thread id: " + currentThread().getId());
      while (!stop) {
        while ((data = mQueue.poll()) != null) {
          try {
            // A string that fails reflective parsing is printed and skipped, and the loop moves on
            // to the next string.
            Parser messageParser = Parser.parseStrategy(data);
            Message m = messageParser.buildMessage();
            switch (m.what) {
            case MSG_USER_IN:
              GlobalContract.Enemies.Enemy enemy = (GlobalContract.Enemies.Enemy) m.obj;
              getApp().setEnemy(enemy);
              break;

            // Because MSG_USER_OUT equals MSG_UPDATE_ORIENTATION, any parsed message with what 5
            // removes the enemy whose id is in obj.
            case MSG_USER_OUT:
              String id = (String) m.obj;
              getApp().removeEnemy(id);
              break;
            default:
              // Every other parsed message is passed on unchanged through send.
              send(m);
              break;
            }
          } catch (NoSuchMethodException e) {
            e.printStackTrace();
          } catch (InstantiationException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (InvocationTargetException e) {
            e.printStackTrace();
          }
        }
        try {
          Thread.sleep(250);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

    public void setStop(boolean stop) {
      this.stop = stop;
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mLocationRequest = LocationRequest.create();
    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    mLocationRequest.setInterval(UPDATE_INTERVAL);
    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
    mLocationRequest.setSmallestDisplacement(DISTANCE_BETWEEN_UPDATES);

    // The player id is "ALL" followed by the device's ANDROID_ID. shootHandle sends nothing while
    // this is null.
    UUIDMe = "ALL" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

    initSoundLoaders();

    mReadingThread = new ReadingThread(mReadQueue);
    mReadingThread.start();
    // The latch is created before the background setup starts so that both counting sources have
    // it when they fire.
    lock = new CountDownLatch(2);
    startDoInBackground(lock);
  }

  public void initSoundLoaders() {
    // Up to 5 streams at once on the music stream. Each load id is stored under the weapon range
    // that shootHandle later receives in arg1.
    mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    // effects are keyed by the weapon's shooting distance
    effectIds.put(25, mSoundPool.load(getApplicationContext(), R.raw.effect_gun, 1));
    effectIds.put(55, mSoundPool.load(getApplicationContext(), R.raw.effect_shotgun, 1));
    effectIds.put(300, mSoundPool.load(getApplicationContext(), R.raw.effect_sniper, 1));
    effectIds.put(110, mSoundPool.load(getApplicationContext(), R.raw.effect_submachinegun, 1));
    effectIds.put(15, mSoundPool.load(getApplicationContext(), R.raw.effect_knife, 1));
  }

  @Override
  public boolean onHandleMessage(Message m) {
    boolean isHanlde = true;

    // Returns false for any code not listed here, so those messages are reported as unhandled.
    switch (m.what) {
    case MSG_SHOOT:
      shootHandle(m);
      break;
    case MSG_INIT:
      initHandle();
      break;
    case MSG_RESPONSE_SHOOT:
      responseShootHandle(m);
      break;

    default:
      isHanlde = false;
    }
    return isHanlde;
  }

  public void responseShootHandle(Message m) {
    GlobalContract.ShootResponse sr = (GlobalContract.ShootResponse) m.obj;
    mWriteQueue.add(sr.toString());
    Log.i(TAG, "response Shoot: " + sr.toString());
  }

  public void shootHandle(Message m) {
    // Nothing is sent until there is both a location fix and a player id. The shot carries the
    // fix, the range from arg1 and the latest orientation.
    if (mBestLocation != null && UUIDMe != null) {
      int range = m.arg1;
      GlobalContract.Shoot shoot = new GlobalContract.Shoot(UUIDMe, mBestLocation, range, mCurrOrientation);
      mWriteQueue.add(shoot.toString());
      // SparseIntArray.get returns 0 for a range with no loaded effect, for example arg1 = 40, so
      // playSound then receives id 0.
      playSound(effectIds.get(m.arg1));
      Log.i(TAG, "Shoot: " + shoot.toString());
    }
  }

  public void initHandle() {
    GlobalContract.Init init = new GlobalContract.Init(UUIDMe, mBestLocation, mHash);
    mWriteQueue.add(init.toString());
    Log.i(TAG, "init: " + init.toString());
  }

  public void cleanQueues() {
    mWriteQueue.clear();
    mReadQueue.clear();
  }

  public void playSound(int id) {
    mSoundPool.play(id, 1, 1, 1, 0, 1f);
  }

  public void removeLocationUpdates() {
    mLocationClient.removeLocationUpdates(this);
  }

  /**
   * One-shot listener for the first fix. It stores the fix, swaps itself out for the service's own
   * onLocationChanged filter, reports MSG_LOC and counts the latch down once.
   */
  LocationListener mPositionListener = new LocationListener() {

    @Override
    public void onLocationChanged(Location location) {
      mBestLocation = location;
      getApp().setLocation(location);
      mLocationClient.removeLocationUpdates(this);
      mLocationClient.requestLocationUpdates(mLocationRequest, GlobalService.this);
      send(MSG_LOC, 0, 0, null);
      lock.countDown();
    }

  };

  @SuppressLint("HandlerLeak")
  @Override
  public void doInBackground(CountDownLatch lock) {
    boolean allSeted = true;
    // switch(0) always starts at case 0 and falls through to case 1 and case 2. A break inside
    // case 1 skips the socket step and goes straight to the failure check.
    switch (0) {
    case 0:
      // Clearing the hash means only a fresh getip reply from this run can pass the check after
      // await.
      mHash = null;
      try {
        Thread.sleep(4000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    case 1:
      try {

        if (mGyroService == null) {
          mGyroService = new GyroService(this);
          mGyroService.registerUpdate(this);
        }

        if (mBestLocation == null) {
          mLocationClient = new LocationClient(this, this, this);
          mLocationClient.connect();
        } else
          lock.countDown();

        HttpMessageCaller call = new HttpMessageCaller(HttpCaller.factory(R.id.methode_get));

        call.execute(System.getProperty(SERVER_SETTING, URL_IP), null, mMessageHanlder);

        // Blocks until the location step and the HTTP reply have both counted down. A failed
        // connection or a reply that cannot be parsed also counts down, so the two null checks
        // below decide the outcome.
        lock.await();

        if (mHash == null) {
          allSeted = false;
          break;
        }

        if (mBestLocation == null) {
          allSeted = false;
          break;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
        return;
      }

    case 2:
      if (allSeted) {
        // Drops strings left over from a previous connection before the new socket starts.
        cleanQueues();

        // The Init message is requested only on the first successful setup, not on reconnects.
        if (!isInit)
          setRequest(MSG_INIT, 0, 0, null);

        // The socket goes to the host of the getip URL (or of the system-property override) on
        // port 9000, using the two shared queues.
        mSocketManager = new SocketManager(URI.create(System.getProperty(SERVER_SETTING, URL_IP)).getHost(), 9000, mWriteQueue, mReadQueue);
        mSocketManager.addOnSocketClosedListener(this);
        mSocketManager.start();
        allSeted = true;
        isInit = true;
      }
    }
    // If setup fails after the service has already been initialised, onScocketClosed starts it
    // again. A failure on the first setup only sends MSG_ERR.
    if (!allSeted) {
      if (isInit)
        onScocketClosed();
      else
        send(MSG_ERR, 0, 0, null);
    }
  }

  @Override
  public void onScocketClosed() {
    // A count of 2 means the latch has not been used yet. Any other count gets a fresh two-count
    // latch so the next await does not pass at once.
    if (lock.getCount() != 2)
      lock = new CountDownLatch(2);
    startDoInBackground(lock);
    Log.i(TAG, "try to reconnect");
  }

  MessageHanlder mMessageHanlder = new MessageHanlder() {

    @Override
    public void onHandleMessage(Message data) {
      MessageResponse response = (MessageResponse) data.obj;
      try {

        /*
         * the response holds an IP address; all its digits are parsed as one number
         */
        long ip = Long.valueOf(response.content.replaceAll("[^\\d]", ""));
        if (ip != IP) {
          mHash = String.valueOf(2001 * ip + 1991);
        }
        send(MSG_IP, 0, 0, null);
      } catch (NumberFormatException e) {
        mHash = null;
      }
      // The latch is counted down on every reply, whether it parses or not, so await in
      // doInBackground never waits on this step twice.
      lock.countDown();
    }

  };

  @Override
  public void onConnectionFailed(ConnectionResult result) {
    // No fix can come: the background setup goes on without one and reports the error.
    lock.countDown();
  }

  @Override
  public void onConnected(Bundle bundle) {
    // Only the one-shot listener is registered here. The service itself starts receiving updates
    // once that listener gets its first fix.
    mLocationClient.requestLocationUpdates(mLocationRequest, mPositionListener);

  }

  @Override
  public void onDisconnected() {
    removeLocationUpdates();

  }

  @Override
  public void onOrientedChange(float val) {
    mCurrOrientation = val;
  }

  @Override
  public void onLocationChanged(Location location) {
    // After the first fix, a new fix replaces the stored one only if isBetterLocation accepts it.
    if (isBetterLocation(location, mBestLocation)) {
      mBestLocation = location;
      getApp().setLocation(location);
    }
  }

  protected boolean isBetterLocation(Location location, Location currentBestLocation) {
    if (currentBestLocation == null) {
      // A new mBestLocation is always better than no mBestLocation
      return true;
    }

    // Check whether the new mBestLocation fix is newer or older
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    // Example: a fix taken 90,000 ms later than the stored one with 3 m accuracy is accepted at
    // once, because it is more than a minute newer and under 5 m. A fix more than 60,000 ms older
    // is always rejected.
    boolean isSignificantlyNewer = timeDelta > ONE_MINUTES;
    boolean isSignificantlyOlder = timeDelta < -ONE_MINUTES;
    boolean isNewer = timeDelta > 0;
    boolean isAccurate = location.getAccuracy() < 5;

    // If it's been more than one minute since the current mBestLocation fix
    // and the new fix is accurate, use the new mBestLocation
    // because the user has likely moved
    if (isSignificantlyNewer && isAccurate) {
      return true;
      // If the new mBestLocation fix is more than one minute older, it must be
      // worse
    } else if (isSignificantlyOlder) {
      return false;
    }

    // Check whether the new mBestLocation fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 5;

    // Check if the old and new mBestLocation are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

    // Determine mBestLocation quality using a combination of timeliness and
    // accuracy
    if (isMoreAccurate) {
      return true;
    } else if (isNewer && !isLessAccurate) {
      return true;
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
      return true;
    }
    return false;
  }

  private boolean isSameProvider(String provider1, String provider2) {
    // Two null providers count as the same provider.
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }

  @Override
  public void onServiceContected() {
  }

  @Override
  public void onStartService() {
  }

  @Override
  public void onStopService() {
    // Clearing the fix and the hash makes any later setup fetch both again.
    mBestLocation = null;
    mHash = null;
    mReadingThread.setStop(true);

    if (mSoundPool != null)
      mSoundPool.release();
    // Updates are removed and the client disconnected only when it is connected, since
    // mLocationClient is null if a fix existed before setup began.
    if (mLocationClient != null && mLocationClient.isConnected()) {
      removeLocationUpdates();
      mLocationClient.disconnect();
    }
    if (mGyroService != null) {
      mGyroService.onDestroy();
      mGyroService.unregisterUpdate(this);
      mGyroService = null;
    }
    if (mSocketManager != null) {
      mSocketManager.closeThread();
    }
  }

}
