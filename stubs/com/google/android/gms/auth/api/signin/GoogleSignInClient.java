// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInClient: the sign-in screen's intent, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient
{
	private final Activity mActivity;

	GoogleSignInClient(Activity activity)
	{
		mActivity = activity;
	}

	public Intent getSignInIntent()
	{
		return new Intent(mActivity, SignInHubActivity.class);
	}

	// Forgets the sign-in; the device's account itself stays.
	public void signOut()
	{
		mActivity.getSharedPreferences(GoogleSignIn.PREFS, Context.MODE_PRIVATE).edit()
				.remove(GoogleSignIn.KEY_SIGNED_IN).commit();
	}
}
