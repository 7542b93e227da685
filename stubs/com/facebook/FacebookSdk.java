// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: only remembers that it was set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk
{
	private static boolean sInitialized = false;

	private FacebookSdk() {}

	public static synchronized boolean isInitialized()
	{
		return sInitialized;
	}

	public static synchronized void sdkInitialize(Context context)
	{
		sInitialized = true;
	}
}
