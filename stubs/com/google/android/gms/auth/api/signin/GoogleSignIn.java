// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignIn: the client, and the account read back from the sign-in screen's result.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class GoogleSignIn
{
	static final String PREFS = "com.google.android.gms.signin.stub";
	static final String KEY_SIGNED_IN = "signed_in";

	private GoogleSignIn() {}

	public static GoogleSignInClient getClient(Activity activity)
	{
		return new GoogleSignInClient(activity);
	}

	// The account in a sign-in result, or null for a canceled or empty one.
	public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data)
	{
		// Play services returns a Task here; this stub gives the account or null.
		if (data == null || data.getStringExtra(SignInHubActivity.EXTRA_ID) == null)
		{
			return null;
		}
		String photo = data.getStringExtra(SignInHubActivity.EXTRA_PHOTO_URL);
		return new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID),
				data.getStringExtra(SignInHubActivity.EXTRA_DISPLAY_NAME),
				data.getStringExtra(SignInHubActivity.EXTRA_EMAIL),
				photo == null ? null : Uri.parse(photo));
	}
}
