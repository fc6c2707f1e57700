// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK is not served):
// instead of GPS/network positioning, each fix is the position of the zenvono.location setting
// (see com.baidu.mapapi.StandInPlaces), with the address of the nearest known place when the
// option asks for one. Fixes are delivered on the main thread after start(), then every scan span
// until stop(), like the SDK does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInPlaces;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** Starts delivering fixes; a client already started goes on as it was. */
    public void start() {
        if (!started) {
            started = true;
            handler.post(fixTask);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fixTask);
    }

    /** The current fix; without a position setting, a fix at 0,0 without address (a failed one). */
    private BDLocation locate() {
        double[] position = StandInPlaces.devicePosition();
        if (position == null) {
            return new BDLocation(0, 0, 0, null);
        }
        String address = null;
        if (option.isNeedAddress) {
            List<StandInPlaces.Place> near = StandInPlaces.near(position[0], position[1]);
            if (!near.isEmpty()) {
                address = near.get(0).address;
            }
        }
        return new BDLocation(position[0], position[1], (float) position[2], address);
    }
}
