// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: a push token made once per app id and kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId
{
	private static final String PREFS = "com.google.firebase.iid.stub";
	private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

	private FirebaseInstanceId() {}

	public static FirebaseInstanceId getInstance()
	{
		return sInstance;
	}

	// Null until FirebaseApp.initializeApp ran.
	public synchronized String getToken()
	{
		FirebaseApp app = FirebaseApp.getInstance();
		// Without a default app this stub answers a null token, unlike Firebase, where
		// FirebaseApp.getInstance() throws IllegalStateException before initializeApp ran.
		if (app == null)
		{
			return null;
		}

		SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = "token|" + app.getOptions().getApplicationId();
		String token = prefs.getString(key, null);
		if (token == null)
		{
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 40; i++)
			{
				sb.append(Character.forDigit(random.nextInt(16), 16));
			}
			token = sb.toString();
			prefs.edit().putString(key, token).commit();
		}
		return token;
	}
}
