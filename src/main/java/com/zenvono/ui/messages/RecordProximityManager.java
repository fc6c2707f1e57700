/*
 * Turns proximity sensor readings into near or far notifications for a ProximityDirector.
 * startTracking registers this listener on the default proximity sensor and stopTracking
 * unregisters it. Between those calls, every reading after the first is judged and passed to the
 * director set with setDirector. On a device without a proximity sensor, both calls do nothing.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zenvono.utils.Log;

public class RecordProximityManager implements SensorEventListener {
    private static final String TAG = "RecordProximityManager";

    private SensorManager sensorManager;
    private Sensor proximitySensor = null;
    private boolean tracking = false;
    /**
     * startTracking sets this and the next event clears it, so the first reading after each start
     * is skipped.
     */
    private boolean ignoreFirstReading = true;
    private ProximityDirector director = null;

    public RecordProximityManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (tracking) {
            if (!ignoreFirstReading) {
                float distance = event.values[0];
                float maxRange = event.sensor.getMaximumRange();
                // Near means a non-negative distance below 4 and below the sensor's maximum range;
                // for example, with a 5.0 maximum, 0.0 is near and 5.0 is far, while with a 1.0
                // maximum even 3.0 counts as far.
                boolean tracked = (distance >= 0.0 && distance < 4 && distance < maxRange);
                if (tracked) {
                    Log.debug(TAG, "Tracked : " + tracked);
                    if (director != null) {
                        director.onProximityChanged(true);
                    }
                } else {
                    Log.debug(TAG, "Tracked : " + tracked);
                    if (director != null) {
                        director.onProximityChanged(false);
                    }
                }
            }
        }
        // Cleared on any event, including events that arrive when not tracking.
        if (ignoreFirstReading) {
            ignoreFirstReading = false;
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public synchronized void startTracking() {
        Log.debug(TAG, "startTracking...");
        // The tracking flag prevents registering twice, and the first-reading skip is re-armed on
        // every start.
        if (proximitySensor != null && !tracking) {
            ignoreFirstReading = true;
            Log.debug(TAG, "Register sensor");
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            tracking = true;
        }
    }


    public synchronized void stopTracking() {
        Log.debug(TAG, "stopTracking...");
        // Does nothing unless tracking, so repeated stops are harmless.
        if (proximitySensor != null && tracking) {
            tracking = false;
            sensorManager.unregisterListener(this);
            Log.debug(TAG, "Unregister to sensor is done !!!");
        }
    }

    /**
     * The director may be null, in which case readings are only logged.
     */
    public void setDirector(ProximityDirector proximityDirector) {
        director = proximityDirector;
    }

    public interface ProximityDirector {
        void onProximityChanged(boolean tracked);
    }

}
