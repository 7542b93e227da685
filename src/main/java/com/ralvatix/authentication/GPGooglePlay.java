/*
 * Handles Google Play Games sign-in and the achievement and leaderboard calls on top of
 * BaseGameActivity's helper. Construction checks that Google Play services are available; login
 * either reuses an already known player id or creates the sign-in helper on the main looper.
 * finishSignIn copies the player into the shared GPUser before GPPlatformAPI.login and records
 * Google Play as the platform type on success. Availability, player id and player info are static,
 * so every instance and the static finishSignIn share them.
 */
package com.ralvatix.authentication;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.util.BaseGameActivity;
import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;

public class GPGooglePlay extends BaseGameActivity
{
	/**
	 * Set by initGooglePlay from the Play services check, and readable or overridable through the
	 * static accessors below.
	 */
	private static boolean gpgAvailable = false;
	public static boolean isStopLogin = false;

	public static String googlePlayerID = "";
	public static Player playerInfo;

	public static boolean getGPGSAvailable()
	{
		return gpgAvailable;
	}

	public static void setGPGSAvailable(boolean available)
	{
		gpgAvailable = available;
	}

	public GPGooglePlay()
	{
		initGooglePlay();
	}
	
	private void initGooglePlay()
	{
		GPLog.pushLog("[GPGooglePlay] initGooglePlay");

		Context context = RALVATIX.getContext();

		if (context != null)
		{
			// Each construction with a context forgets any previous player, so a following login
			// connects again rather than reusing the old player.
			googlePlayerID = "";
			playerInfo = null;

			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

			if (resultCode == ConnectionResult.SUCCESS)
			{
				gpgAvailable = true;
				GPLog.pushLog("[GPGooglePlay] initGooglePlay - resultCode = ConnectionResult.SUCCESS");
			}
			else 
			{
				gpgAvailable = false;

				// When the check does not return SUCCESS the platform error dialog is shown with
				// request code 2; the cast requires the RALVATIX context to be an Activity.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity) context, 2).show();
				
				GPLog.pushLog("[GPGooglePlay] initGooglePlay - resultCode : " + resultCode);
			}
			
		}
	}
	
	public void login()
	{
		// A non-empty player id means a sign-in already completed, so the profile is sent again
		// without reconnecting.
		if (googlePlayerID.length() > 0)
		{
			GPLog.pushLog("[login] already logined.");
			
			finishSignIn();
		}
		else
		{
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					connectGPGS();
					
					// isStopLogin is cleared each time a new connection is started.
					isStopLogin = false;
					
					GPLog.pushLog("[GPGooglePlay] login");
				}
			}, 0);
		}
	}

	public void logout()
	{
		disconnetGPGS();
		
		GPLog.pushLog("[GPGooglePlay] logout");

		// Clearing the token and resetting the platform type to None happen only when a user
		// object exists; the sign-out above runs either way.
		GPUser user = RALVATIX.getUser();
		if (user != null)
		{
			user.updateToken("");
			RALVATIX.setPlatformType(EPlatformType.EPlatformTypeNone);
			GPUtil.setCacheDataInt("platformtype", EPlatformType.EPlatformTypeNone);
			GPLog.pushLog("[clearToken] clear all user token.");
		}
	}
	
	public boolean isConectedGPGS()
	{
		return isSignedIn();
	}
	
	protected void connectGPGS()
	{
		createHelper();

		GPLog.pushLog("[GPGooglePlay] connectGPGS");
	}
	
	protected void disconnetGPGS()
	{
		signOut();

		GPLog.pushLog("[GPGooglePlay] disconnetGPGS");
	}

	/**
	 * Requires googlePlayerID and playerInfo to be set first, since playerInfo is dereferenced for
	 * the log and the profile. Provider "4" marks a Google Play Games profile, and a failed
	 * platform login clears it again.
	 */
	public static void finishSignIn()
	{
		GPLog.pushLog("[login] google play is logined - googlePlayerID : " + googlePlayerID + " googlePlayerName : " + playerInfo.getName());
		
		GPUser user = RALVATIX.getUser();
		if (user != null)
		{
			user.provider = "4";
			user.uid = googlePlayerID;
			user.name = playerInfo.getName();
			user.pictureURL = playerInfo.getIconImageUrl();
			
			GPPlatformAPI.login(new RALVATIX.GPCommonListener() {
				
				@Override
				public void didSuccessed()
				{
					RALVATIX.setPlatformType(EPlatformType.EPlatformTypeGooglePlay);
					GPUtil.setCacheDataInt("platformtype", RALVATIX.getPlatformType());
					GPLog.pushLog("[finishSignIn] profile : " + user.toString());
				}
				
				@Override
				public void didFailed()
				{
					user.clearUserProfile();
				}
			});
		}
	}
	
	public void openAchievementUI(Activity activity)
	{
		if (activity == null)
		{
			GPLog.pushLog("[openAchievementUI] activity is null");
			return;
		}
		
		// This method and the score and achievement calls below stop with only a log entry when
		// not signed in; the UI screens are started with request code 0.
		if(isConectedGPGS() == false)
		{
			GPLog.pushLog("[GPGooglePlay] openAchievementUI - mGoogleApiClient is not connected.");
			return;
		}

		GPLog.pushLog("openAchievementUI");

		if (getGoogleApiClient() != null)
		{
			activity.startActivityForResult(Games.Achievements.getAchievementsIntent(getGoogleApiClient()), 0);
		}
	}
	
	public void openLeaderboarUI(Activity activity)
	{
		if (activity == null)
		{
			GPLog.pushLog("[openLeaderboarUI] activity is null");
			return;
		}
		
		if(isConectedGPGS() == false)
		{
			GPLog.pushLog("[GPGooglePlay] openLeaderboarUI - mGoogleApiClient is not connected.");
			return;
		}

		GPLog.pushLog("openLeaderboarUI");

		if (getGoogleApiClient() != null)
		{
		    activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getGoogleApiClient()), 0);
		}
	}
	
	public void submitScoreToLeaderboard(String id, long score)
	{
		if(isConectedGPGS() == false)
		{
			GPLog.pushLog("[GPGooglePlay] submitScoreToLeaderboard - mGoogleApiClient is not connected.");
			return;
		}

		GPLog.pushLog("submitScoreToLeaderboard - id : " + id + " score : " + score);

		if (getGoogleApiClient() != null)
		{
			Games.Leaderboards.submitScore(getGoogleApiClient(), id, score);
		}
	}
	
	public void unlockAchievement(String id)
	{
		if(isConectedGPGS() == false)
		{
			GPLog.pushLog("[GPGooglePlay] unlockAchievement - mGoogleApiClient is not connected.");
			return;
		}

		GPLog.pushLog("unlockAchievement - id : " + id);

		if (getGoogleApiClient() != null)
		{
			Games.Achievements.unlock(getGoogleApiClient(), id);
		}
	}
	
}
