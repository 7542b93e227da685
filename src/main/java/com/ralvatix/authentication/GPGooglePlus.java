/*
 * Handles Google sign-in by launching SignInActivity with an "action" extra of "login" or
 * "logout". getMyProfile takes a signed-in account, copies its fields into the shared GPUser and
 * completes GPPlatformAPI.login, which records Google Plus as the platform type on success and
 * clears the profile on failure.
 */
package com.ralvatix.authentication;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.SignInActivity;

public class GPGooglePlus extends GPSocialObject
{
	private Context mContext;
	
	public GPGooglePlus()
	{
		mContext = RALVATIX.getContext();
		
		initGooglePlus();
	}

	private void initGooglePlus()
	{
		if (mContext == null)
		{
			GPLog.pushLog("[login] context is null.");
		}
		else
		{
			GPLog.pushLog("[initGooglePlus] start to init google plus.");
		}
	}

	public void login()
	{
		Intent intent = new Intent(mContext, SignInActivity.class);
		intent.putExtra("action", "login");
		mContext.startActivity(intent);
	}

	public void logout()
	{
		Intent intent = new Intent(mContext, SignInActivity.class);
		intent.putExtra("action","logout");
		mContext.startActivity(intent);
		
		// The token is cleared right after the activity is started, without waiting for the
		// sign-out it performs.
		clearToken();
		
		GPLog.pushLog("[logout] finished logout");
	}
	
	public void getMyProfile(GoogleSignInAccount acct)
	{
		GPLog.pushLog("[getMyProfile] start to request my profile.");
		
		if (acct != null)
		{
			GPUser user = RALVATIX.getUser();
			if (user != null)
			{
				user.uid = acct.getId();
				user.name = acct.getDisplayName();
				user.email = acct.getEmail();

				// Without a photo URL the user's previous pictureURL is left in place; provider
				// "5" marks a Google sign-in profile.
				if (acct.getPhotoUrl() != null)
				{
					user.pictureURL = acct.getPhotoUrl().toString();
				}

				user.provider = "5";
				
				GPPlatformAPI.login(new RALVATIX.GPCommonListener() {

					@Override
					public void didSuccessed()
					{
						RALVATIX.setPlatformType(EPlatformType.EPlatformTypeGooglePlus);
						GPUtil.setCacheDataInt("platformtype", RALVATIX.getPlatformType());
						GPLog.pushLog("[getMyProfile] user : " + user.toString());
					}

					@Override
					public void didFailed()
					{
						user.clearUserProfile();
					}
				});
			}
		}
	}
}
