// Stand-in for the Play Games sample helper com.google.util.BaseGameActivity (a plain class here): connects, signs the device's player in and hands the sign-in to GPGooglePlay.
package com.google.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Player;
import com.ralvatix.authentication.GPGooglePlay;
import com.ralvatix.interfaces.RALVATIX;

import java.security.SecureRandom;

public class BaseGameActivity
{
	private static final String PREFS = "com.google.android.gms.games.stub";

	private GoogleApiClient mClient;

	// Connects, signs the device's player in and reports it through GPGooglePlay.finishSignIn().
	protected void createHelper()
	{
		Context context = RALVATIX.getContext();
		connect(context);
		prefs(context).edit().putBoolean("signed_in", true).commit();
		GPGooglePlay.finishSignIn();
	}

	// Connects again when a player signed in before and did not sign out.
	public void onStartHelper()
	{
		Context context = RALVATIX.getContext();
		if (!isSignedIn() && prefs(context).getBoolean("signed_in", false))
		{
			connect(context);
		}
	}

	public void onStopHelper()
	{
		if (mClient != null)
		{
			mClient.disconnect();
		}
	}

	public void signOut()
	{
		onStopHelper();
		prefs(RALVATIX.getContext()).edit().remove("signed_in").commit();
		GPGooglePlay.googlePlayerID = "";
		GPGooglePlay.playerInfo = null;
	}

	public boolean isSignedIn()
	{
		return mClient != null && mClient.isConnected();
	}

	public GoogleApiClient getGoogleApiClient()
	{
		return mClient;
	}

	private void connect(Context context)
	{
		mClient = new GoogleApiClient(context);
		mClient.connect();

		// The device's player: an id made once and kept, name and icon from it.
		SharedPreferences prefs = prefs(context);
		String playerId = prefs.getString("player_id", null);
		if (playerId == null)
		{
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder("g");
			for (int i = 0; i < 20; i++)
			{
				sb.append(random.nextInt(10));
			}
			playerId = sb.toString();
			prefs.edit().putString("player_id", playerId).commit();
		}

		GPGooglePlay.googlePlayerID = playerId;
		GPGooglePlay.playerInfo = new Player(playerId, "Player " + playerId.substring(playerId.length() - 4),
				"content://com.google.android.gms.games.background/images/" + playerId);
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
