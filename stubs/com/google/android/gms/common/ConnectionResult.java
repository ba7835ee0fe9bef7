/*
 * Stand-in for Google Play services' ConnectionResult (play-services-base; Play services itself
 * cannot run here): the reason a GoogleApiClient could not connect. The simulated Cast device
 * never refuses a connection, so the stand-ins never create one.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
