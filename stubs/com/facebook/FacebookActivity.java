// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity): signs the device's account in at once, or hands back a cancel when a test asks for one.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.security.SecureRandom;

public class FacebookActivity extends Activity
{
	public static final String EXTRA_USER_ID = "user_id";

	private static final String PREFS = "com.facebook.stub";

	// Set by a test: the next login screen hands back RESULT_CANCELED (reset after use).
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
			Intent data = new Intent();
			data.putExtra(EXTRA_USER_ID, deviceUserId());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	// The device's Facebook account: a user id made once and kept.
	private String deviceUserId()
	{
		SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String userId = prefs.getString(EXTRA_USER_ID, null);
		if (userId == null)
		{
			SecureRandom random = new SecureRandom();
			StringBuilder sb = new StringBuilder();
			sb.append(1 + random.nextInt(9));
			for (int i = 1; i < 15; i++)
			{
				sb.append(random.nextInt(10));
			}
			userId = sb.toString();
			prefs.edit().putString(EXTRA_USER_ID, userId).commit();
		}
		return userId;
	}
}
