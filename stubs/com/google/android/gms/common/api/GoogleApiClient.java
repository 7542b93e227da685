// Stand-in for Play services' com.google.android.gms.common.api.GoogleApiClient: a connection that is either up or down.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient
{
	private final Context mContext;
	private boolean mConnected = false;

	public GoogleApiClient(Context context)
	{
		mContext = context;
	}

	public Context getContext()
	{
		return mContext;
	}

	/**
	 * Instant here; the library connects asynchronously.
	 */
	public void connect()
	{
		mConnected = true;
	}

	public void disconnect()
	{
		mConnected = false;
	}

	public boolean isConnected()
	{
		return mConnected;
	}
}
