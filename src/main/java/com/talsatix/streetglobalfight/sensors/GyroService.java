/*
 * Reports the device's compass heading to listeners. Accelerometer and magnetic-field readings are
 * combined into an orientation on every change of either sensor. A single-thread scheduler starts
 * 300 ms after construction and repeats every 3000 ms, posting the latest compensated orientation
 * to a main-looper handler. That handler converts the azimuth to degrees and calls each registered
 * listener on the main thread. onDestroy stops both the sensor listening and the scheduling.
 */
package com.talsatix.streetglobalfight.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class GyroService  {

    public static final String TAG = "GyroService";



    ScheduledExecutorService mService = Executors.newSingleThreadScheduledExecutor();

    Gyroscope gyro;


    public GyroService(Context context) {
        gyro = new Gyroscope(context);
        // Listeners see the heading at most once per tick, however often the sensors report in
        // between.
        mService.scheduleAtFixedRate(gyro, 300, 3000, TimeUnit.MILLISECONDS);
    }

    public void registerUpdate(Gyroscope.OrientationListener listener){
        gyro.registerUpdateListener(listener);
    }
    public void unregisterUpdate(Gyroscope.OrientationListener listener){
        gyro.unregisterUpdateListener(listener);

    }

    public void onDestroy() {


        // Setting mService to null makes a repeat call skip the unregister and shutdown and only
        // log.
        if (mService != null) {
            gyro.onDestroy();
            mService.shutdown();
            mService = null;

        }
        Log.i(TAG, "destroy gyroscope");

    }


    public static class Gyroscope implements SensorEventListener, Runnable {

        public static final int NOTIFY_ORIENTATION = 0x5b;

        float azimuth;
        float pitch;
        float roll;

        /**
         * getRotationMatrix fills mR with the rotation matrix and mI with the inclination matrix.
         * getOrientation writes azimuth, pitch and roll in radians into mOrientation.
         */
        private float[] mR = new float[9];
        private float[] mI =  new float[9];
        private float[] mOrientation =  new float[3];
        /**
         * The same array object is posted on every tick, so the handler reads whatever it holds
         * when the message is handled. Until the first successful rotation matrix all three values
         * are 0, which gives listeners 0 degrees.
         */
        private float[] mOrCompensed = new float[3];
        private List<OrientationListener> mListeners = new ArrayList<>();
        /**
         * The handler shares this very list object, so listeners added or removed later are seen
         * by it.
         */
        private OrientationHandler mHandler = new OrientationHandler(mListeners);

        private float[] magnet = new float[3];
        private float[] accel = new float[3];
        private SensorManager mSensorManager;

        public Gyroscope(Context context) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            initListeners();
        }


        public void onDestroy() {
            mSensorManager.unregisterListener(this);
        }
        public void registerUpdateListener(OrientationListener listener) {
            mListeners.add(listener);
        }

        public void unregisterUpdateListener(OrientationListener listener) {
            mListeners.remove(listener);
        }

        public void initListeners() {

            Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor msensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            mSensorManager.registerListener(this, gsensor, SensorManager.SENSOR_DELAY_GAME);
            mSensorManager.registerListener(this, msensor, SensorManager.SENSOR_DELAY_GAME);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_ACCELEROMETER) {
                System.arraycopy(event.values, 0, accel, 0, 3);
            } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
                System.arraycopy(event.values, 0, magnet, 0, 3);
            } else {
                // we should not be here.
                return;
            }

            // getRotationMatrix returns false for unusable readings, such as accel still at its
            // initial zeros. In that case the previous compensated values stay in place.
            if(SensorManager.getRotationMatrix(mR, mI, accel, magnet)){
                SensorManager.getOrientation(mR,mOrientation);

                azimuth = mOrientation[0];
                pitch = mOrientation[1];
                roll = mOrientation[2];

                // compensate the azimuth when the device is held upside down or tilted strongly
                if (Math.abs(roll) > (Math.PI - Math.PI / 10.0f)) {
                    // The threshold is 0.9π, about 2.83 rad or 162°, and the shift is half a turn.
                    azimuth = (float) (azimuth + Math.PI);
                }
                // When pitch and roll both pass 0.4π (72°), the heading moves by a quarter turn:
                // minus for positive roll, plus otherwise.
                if (Math.abs(pitch) > (Math.PI / 2.5f) && Math.abs(roll) > (Math.PI / 2.5f)) {
                    if (roll > 0) {
                        azimuth = (float) (azimuth - Math.PI / 2);
                    } else {
                        azimuth = (float) (azimuth + Math.PI / 2);
                    }
                }
                // Negative headings are moved up by one full turn. For example, -0.5 rad becomes
                // about 5.78 rad, which setOrientation reports as about 331.4°.
                azimuth = azimuth >= 0 ? azimuth : azimuth + (float) (2 * Math.PI);


                mOrCompensed[0] = azimuth;
                mOrCompensed[1] = pitch;
                mOrCompensed[2] = roll;
            }




        }
        @Override
        public void run() {
            // run executes on the scheduler thread; sendMessage only queues the message, and the
            // main looper delivers it to handleMessage.
            Message m = mHandler.obtainMessage(NOTIFY_ORIENTATION, 0 , 0 , mOrCompensed);

            mHandler.sendMessage(m);


        }


        public static class OrientationHandler extends Handler {

            List<OrientationListener> mListeners;

            public OrientationHandler(List<OrientationListener> listeners) {
                // must be post in main looper
                super(Looper.getMainLooper());
                mListeners = listeners;
            }

            @Override
            public void handleMessage(Message msg) {

                if (msg.what == NOTIFY_ORIENTATION) {
                    setOrientation((float[]) msg.obj);
                } else {
                    super.handleMessage(msg);
                }


            }

            public void setOrientation(float[] arg) {
                float radianAngle = arg[0];
                // For example, π rad comes out as 180°.
                float azimuth = (float) Math.toDegrees(radianAngle);

                for (OrientationListener listener : mListeners) {
                    listener.onOrientedChange(azimuth);
                }

            }




        }
        /**
         * Implementations are passed to registerUpdate, and they receive the compensated azimuth
         * in degrees once per scheduler tick.
         */
        public interface OrientationListener {
            void onOrientedChange(float azimuth);
        }
    }


}
