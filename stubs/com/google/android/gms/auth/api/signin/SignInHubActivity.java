// Stand-in for Google sign-in's screen (com.google.android.gms.auth.api.signin.SignInHubActivity): signs the device's account in at once, or hands back a cancel when a test asks for one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;

public class SignInHubActivity extends Activity
{
	static final String EXTRA_ID = "id";
	static final String EXTRA_DISPLAY_NAME = "displayName";
	static final String EXTRA_EMAIL = "email";
	static final String EXTRA_PHOTO_URL = "photoUrl";

	// Set by a test: the next sign-in screen hands back RESULT_CANCELED (reset after use).
	public static boolean cancelNext = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (cancelNext)
		{
			cancelNext = false;
			setResult(RESULT_CANCELED);
		}
		else
		{
			Intent data = accountResult(this);
			getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
					.putBoolean(GoogleSignIn.KEY_SIGNED_IN, true).commit();
			setResult(RESULT_OK, data);
		}
		finish();
	}

	// The device's Google account (an id made once and kept, name and email from it; no photo) as result extras.
	static Intent accountResult(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString("account_id", null);
		if (id == null)
		{
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			sb.append(1 + random.nextInt(9));
			for (int i = 1; i < 21; i++)
			{
				sb.append(random.nextInt(10));
			}
			id = sb.toString();
			prefs.edit().putString("account_id", id).commit();
		}

		Intent data = new Intent();
		data.putExtra(EXTRA_ID, id);
		data.putExtra(EXTRA_DISPLAY_NAME, "Google User " + id.substring(id.length() - 4));
		data.putExtra(EXTRA_EMAIL, "user" + id + "@example.com");
		return data;
	}
}
