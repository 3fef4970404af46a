/*
 * Stand-in for Google Play services, which this project can't have: the result of a failed
 * connection, only as the code names it.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
