// Stand-in for Play services' com.google.android.gms.common.ConnectionResult: the success code.
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
}
