// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: starts the login screen and turns its result into the current token and a callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager
{
	public static final int REQUEST_CODE = 64206;

	private static final LoginManager sInstance = new LoginManager();

	private LoginManager() {}

	public static LoginManager getInstance()
	{
		return sInstance;
	}

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback)
	{
		((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data)
			{
				if (resultCode != Activity.RESULT_OK)
				{
					callback.onCancel();
					return true;
				}

				String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
				if (userId == null)
				{
					callback.onError(new FacebookException("login result has no user"));
					return true;
				}

				// The token string is made here as the user id, a dot and 32 random hex digits;
				// the real SDK gets its token from Facebook's login.
				AccessToken token = new AccessToken(userId + "." + randomHex(32), userId);
				AccessToken.setCurrentAccessToken(token);
				callback.onSuccess(new LoginResult(token));
				return true;
			}
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
	{
		Intent intent = new Intent(activity, FacebookActivity.class);
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut()
	{
		// Only the token is cleared; the SDK's logOut also clears the current Profile.
		AccessToken.setCurrentAccessToken(null);
	}

	private static String randomHex(int length)
	{
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
		{
			sb.append(Character.forDigit(random.nextInt(16), 16));
		}
		return sb.toString();
	}
}
