/*
 * Base for the social login classes, holding a platform type and name plus helpers that write or
 * clear the token on the shared RALVATIX user, doing nothing when there is no user.
 */
package com.ralvatix.authentication;

import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPUser;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

public class GPSocialObject
{
	public int platformType;
	public String platformName;
	
	/**
	 * clear() runs during construction, so creating any subclass resets the type to None and
	 * empties the current user's token.
	 */
	public GPSocialObject()
	{
		platformName = "";
		
		clear();
	}

	protected void clear()
	{
		platformType = EPlatformType.EPlatformTypeNone;
		platformName = "";

		clearToken();
		
	}
	
	public void updateToken(String token)
	{
		GPUser user = RALVATIX.getUser();
		if (user != null)
		{
			user.updateToken(token);
		}
	}
	
	public void clearToken()
	{
		GPUser user = RALVATIX.getUser();
		if (user != null)
		{
			user.updateToken("");
			GPLog.pushLog("[clearToken] clear all user token.");
		}
	}
}
