// Stand-in for the Facebook SDK's com.facebook.AccessToken: a token string for a user; the current one is kept here and each change is told to the live trackers.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class AccessToken
{
	private static AccessToken sCurrent;

	private final String mToken;
	private final String mUserId;

	public AccessToken(String token, String userId)
	{
		mToken = token;
		mUserId = userId;
	}

	public String getToken()
	{
		return mToken;
	}

	public String getUserId()
	{
		return mUserId;
	}

	public static synchronized AccessToken getCurrentAccessToken()
	{
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token)
	{
		AccessToken old;
		synchronized (AccessToken.class)
		{
			old = sCurrent;
			sCurrent = token;
		}
		if (old == token)
		{
			return;
		}

		List<AccessTokenTracker> trackers;
		synchronized (AccessTokenTracker.sTrackers)
		{
			trackers = new ArrayList<AccessTokenTracker>(AccessTokenTracker.sTrackers);
		}
		// Called synchronously here; the Facebook SDK notifies trackers by broadcast.
		for (AccessTokenTracker tracker : trackers)
		{
			tracker.onCurrentAccessTokenChanged(old, token);
		}
	}
}
