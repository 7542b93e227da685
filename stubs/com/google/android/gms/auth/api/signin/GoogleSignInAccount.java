// Stand-in for Google sign-in's com.google.android.gms.auth.api.signin.GoogleSignInAccount: the signed-in account's fields.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount
{
	private final String mId;
	private final String mDisplayName;
	private final String mEmail;
	private final Uri mPhotoUrl;

	GoogleSignInAccount(String id, String displayName, String email, Uri photoUrl)
	{
		mId = id;
		mDisplayName = displayName;
		mEmail = email;
		mPhotoUrl = photoUrl;
	}

	public String getId()
	{
		return mId;
	}

	public String getDisplayName()
	{
		return mDisplayName;
	}

	public String getEmail()
	{
		return mEmail;
	}

	// Null when the account has no photo.
	public Uri getPhotoUrl()
	{
		return mPhotoUrl;
	}
}
