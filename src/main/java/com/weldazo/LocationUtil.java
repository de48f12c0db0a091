/*
 * Starts and stops the system's GPS location updates and NMEA callbacks through one
 * LocationManager fetched in the constructor. registerListener requests both on the main looper
 * and stores the two listeners. unregisterListener removes only what was stored and then clears
 * the fields. The stored listeners are the only state, so the two methods are meant to be called
 * as a pair.
 */
package com.weldazo;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;

/**
 * 位置服务管理工具类，注册GPS定位和NMEA监听以启动系统GNSS引擎
 */
class LocationUtil {
    /**
     * GPS定位更新的最小间隔(毫秒)
     */
    private static final long MIN_TIME_MS = 1000;
    /**
     * 位置服务管理器
     */
    private final LocationManager mLocationManager;
    /**
     * 已注册的定位监听
     */
    private LocationListener mLocationListener = null;
    /**
     * 已注册的NMEA监听
     */
    private OnNmeaMessageListener mNmeaListener = null;

    public LocationUtil(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 系统位置服务是否开启
     *
     * @param context 上下文
     * @return {@code true}:已开启 | {@code false}:未开启
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getSystemService may return null, and the check turns that into false instead of a
        // NullPointerException.
        return null != manager && manager.isLocationEnabled();
    } // end of isLocationEnabled(Context context)

    /**
     * 注册GPS定位监听和NMEA监听，回调在主线程执行，可在任意线程调用
     *
     * @param locationListener 定位监听
     * @param nmeaListener     NMEA监听
     */
    public void registerListener(LocationListener locationListener, OnNmeaMessageListener nmeaListener) {
        Looper looper = Looper.getMainLooper();
        // A minimum distance of 0 means no distance filter, so updates are paced by MIN_TIME_MS
        // (1000 ms) alone.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_MS, 0, locationListener, looper);
        // The Handler is on the same main looper, so both location and NMEA callbacks run on the
        // main thread whichever thread called this method.
        mLocationManager.addNmeaListener(nmeaListener, new Handler(looper));
        // The fields are set only after both requests have returned, and unregisterListener
        // removes exactly these.
        mLocationListener = locationListener;
        mNmeaListener = nmeaListener;
    } // end of registerListener(LocationListener, OnNmeaMessageListener)

    /**
     * 注销已注册的监听
     */
    public void unregisterListener() {
        // Each listener is checked and cleared on its own, so a second call, or a call before
        // registering, does nothing.
        if (null != mLocationListener) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        } // end of if
        if (null != mNmeaListener) {
            mLocationManager.removeNmeaListener(mNmeaListener);
            mNmeaListener = null;
        } // end of if
    } // end of unregisterListener()
} // end of LocationUtil
