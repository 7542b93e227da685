package com.ralvatix.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ralvatix.authentication.GPGooglePlus;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPManager;

/**
 * Runs the Google sign-in for GPGooglePlus, chosen by the "action" extra: "login" signs in and
 * hands the account to GPGooglePlus.getMyProfile, "logout" signs out. It closes itself either way.
 */
public class SignInActivity extends Activity {

	/**
	 * Only this request code is handled; any other result leaves the activity open.
	 */
	private static final int RC_SIGN_IN = 9002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// A missing extra gives null, which falls to the last branch and only closes.
		String action = getIntent().getStringExtra("action");

		GPLog.pushLog("[SignInActivity] onCreate - action : " + action);

		if ("login".equals(action)) {
			// The activity stays open until onActivityResult receives the sign-in result.
			startActivityForResult(GoogleSignIn.getClient(this).getSignInIntent(), RC_SIGN_IN);
		} else if ("logout".equals(action)) {
			// The sign-out result is not waited for; the activity closes at once.
			GoogleSignIn.getClient(this).signOut();
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		GPLog.pushLog("[SignInActivity] onActivityResult - requestCode : " + requestCode + " resultCode : " + resultCode);

		if (requestCode == RC_SIGN_IN) {
			GoogleSignInAccount acct = GoogleSignIn.getSignedInAccountFromIntent(data);
			if (acct != null) {
				// A new GPGooglePlus clears the user's token, as every provider construction does.
				new GPGooglePlus().getMyProfile(acct);
			} else {
				GPLog.pushLog("[SignInActivity] google sign-in is failed or canceled.");

				// Failure and cancel report an empty login result, as GPFacebook does.
				GPManager.excuteLoginEvent("");
			}

			finish();
		}
	}
}
