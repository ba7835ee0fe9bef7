/*
 * Stand-in for Google Play services' CastDevice: the simulated Cast device of a MediaRouter
 * route (in the route's extras). It keeps the receiver app it runs and the message channels a
 * sender attached to it.
 */
package com.google.android.gms.cast;

import android.os.Bundle;

import java.util.HashMap;

public class CastDevice {

    private static final String EXTRA_DEVICE_ID = "com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID";

    private final String m_deviceId;

    /** application id of the running receiver app, null when none runs */
    String m_runningAppId;
    String m_sessionId;
    /** message callbacks by namespace */
    final HashMap<String, Cast.MessageReceivedCallback> m_channels = new HashMap<String, Cast.MessageReceivedCallback>();

    /** Stand-in only: the route provider creates the device it publishes. */
    public CastDevice(String deviceId) {
        m_deviceId = deviceId;
    }

    /** The device put in the bundle by putInBundle, null when there is none. */
    public static CastDevice getFromBundle(Bundle extras) {
        String deviceId = extras.getString(EXTRA_DEVICE_ID);
        return deviceId != null ? new CastDevice(deviceId) : null;
    }

    public void putInBundle(Bundle extras) {
        extras.putString(EXTRA_DEVICE_ID, m_deviceId);
    }
}
