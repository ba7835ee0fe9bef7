/*
 * Stand-in for Google Play services' CastMediaControlIntent: the MediaRouter control category of
 * Cast devices, and of a receiver app on them.
 */
package com.google.android.gms.cast;

public final class CastMediaControlIntent {

    public static final String CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST";

    /** The category of routes to Cast devices that can run the given receiver app. */
    public static String categoryForCast(String applicationId) {
        return CATEGORY_CAST + "/" + applicationId;
    }
}
