// Stand-in for the Facebook SDK's com.facebook.AccessTokenTracker: told of every change of the current token from the moment it is made.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker
{
	/**
	 * No stopTracking: trackers stay registered.
	 */
	static final List<AccessTokenTracker> sTrackers = new ArrayList<AccessTokenTracker>();

	public AccessTokenTracker()
	{
		synchronized (sTrackers)
		{
			sTrackers.add(this);
		}
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
