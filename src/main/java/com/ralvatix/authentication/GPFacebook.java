/*
 * Runs the Facebook login path for the SDK: building an instance initializes the Facebook SDK and
 * registers a login callback and a token tracker, and login either reuses a current token or opens
 * the read-permission login. Each obtained token is written into the shared GPUser. getMyProfile
 * then fetches the profile from the Graph API over GPNetwork and finishes with
 * GPPlatformAPI.login, which on success records Facebook as the platform type in RALVATIX and in
 * the "platformtype" cache. The token is held in a static field shared by all instances, and
 * errors, cancels or a missing token report an empty login event through GPManager.
 */
package com.ralvatix.authentication;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPNetwork;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPManager;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;

import java.util.Arrays;

import org.apache.http.HttpResponse;

public class GPFacebook extends GPSocialObject
{
	/**
	 * With the Facebook SDK the registered login callback only fires once activity results are
	 * forwarded to this manager's onActivityResult.
	 */
	public static CallbackManager callbackManager;
	private static AccessToken mAccessTokenFB;

	private Context mContext;
	
	/**
	 * The superclass constructor has already run clear(), which empties the current user's token
	 * before Facebook is initialized.
	 */
	public GPFacebook()
	{
		mContext = RALVATIX.getContext();

		GPLog.pushLog("[GPFacebook] mContext : " + mContext);
		initFacebook();
	}
	
	private void initFacebook()
	{
		// sdkInitialize is only called when the SDK is not yet initialized, but every instance
		// still creates a new callback manager that overwrites the static one.
		if (FacebookSdk.isInitialized() == false)
		{
			FacebookSdk.sdkInitialize(mContext);
			GPLog.pushLog("[initFacebook] FacebookSdk.isInitialized is false.");
		}
		
		callbackManager = CallbackManager.Factory.create(); 
		
		GPLog.pushLog("[initFacebook] start to init facebook.");
		
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			
			@Override
			public void onSuccess(LoginResult result) {
				
				GPLog.pushLog("[login] facebook is logined : " + result.toString());
				
				// On success the token is stored in the static field and in the user before the
				// profile request, because getMyProfile stops with an empty login event when the
				// static token is null.
				AccessToken accesstoken = result.getAccessToken();
				
				if( accesstoken == null)
				{
					GPLog.pushLog("[login] facebook accessToken is null.");
				}
				else
				{
	                mAccessTokenFB = accesstoken;
					GPLog.pushLog("[login] facebook accessToken is received.");

					updateToken(accesstoken.getToken());
					
					getMyProfile();
				}
			}
			
			@Override
			public void onError(FacebookException error) {
				GPLog.pushLog("[login] facebook login is failed.(" + error.toString() + ")");
				
				GPManager.excuteLoginEvent("");
			}
			
			@Override
			public void onCancel() {
				GPLog.pushLog("[login] facebook login is canceled.");
				
				GPManager.excuteLoginEvent("");
			}
		});
		
        // The Facebook tracker starts listening when constructed, so no reference is kept; each
        // later token change is copied into the static field and the user, while a null token is
        // only logged.
        new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
					GPLog.pushLog("[onCurrentAccessTokenChanged] currentAccessToken is null.");
                } else {
                   mAccessTokenFB = currentAccessToken;
       					
           			updateToken(currentAccessToken.getToken());
		   			GPLog.pushLog("[onCurrentAccessTokenChanged] facebook accessToken is updated.");
                }
            }
        };
	
		// Picks up a token the Facebook SDK already holds from an earlier session, so getMyProfile
		// can run without a new login.
		mAccessTokenFB = AccessToken.getCurrentAccessToken();
	}
	
	public void login()
	{
		if (mContext == null)
		{
			GPLog.pushLog("[login] context is null.");
		}
		else
		{
			// An existing token skips the login dialog and goes straight to the profile request;
			// otherwise the result arrives later through the callback registered in initFacebook.
			// The cast requires the RALVATIX context to be an Activity.
			if(AccessToken.getCurrentAccessToken() != null) {
				GPLog.pushLog("[login] already logined.");
				String accessToken = AccessToken.getCurrentAccessToken().getToken();
				GPLog.pushLog("[login] facebook accessToken is available.");
				updateToken(accessToken);
				
				getMyProfile();
				
			} else {
				LoginManager.getInstance().logInWithReadPermissions(((Activity)mContext), Arrays.asList("public_profile"));
			}
		}
	}

	public void logout()
	{
		mAccessTokenFB = null;

		LoginManager.getInstance().logOut();
		
		clearToken();
		
		GPLog.pushLog("[logout] finished logout");
	}
	
	public void getMyProfile()
	{
		if (mAccessTokenFB == null)
		{
			GPLog.pushLog("[getMyProfile] facebook accessToken is null.");
			GPManager.excuteLoginEvent("");
			return;
		}
		
		GPLog.pushLog("[getMyProfile] start to request my profile.");
		
		String accessToken = AccessToken.getCurrentAccessToken().getToken();

		// The Graph base URL can be overridden with the ralvatix.graph.url system property; the
		// field list ends with "&" so the format below appends access_token directly, giving host
		// + "/me?fields=...,languages&access_token=" + token.
		String hostURL = System.getProperty("ralvatix.graph.url", "https://graph.facebook.com") + "/me?fields=name,email,birthday,hometown,gender,location,timezone,locale,languages&";
		
		if (accessToken.length() <= 0)
		{
			GPLog.pushLog("[getMyProfile] AccessToken is null. so can't request my profile.");
		}
		else
		{
			String url = String.format("%saccess_token=%s", hostURL, accessToken);
			
			GPNetwork.sendAsyncRequest(url, null, new GPNetwork.GPNetworkListener()
			{
				@Override
				public void didFinished(HttpResponse response, String result)
				{
					// Provider "3" marks a Facebook profile; the user is filled from the Graph
					// response before the platform login, and a failed platform login clears that
					// profile again.
					GPUser user = RALVATIX.getUser();
					user.provider = "3";
					user.updateMyProfile(result);

					GPPlatformAPI.login(new RALVATIX.GPCommonListener() {

						@Override
						public void didSuccessed()
						{
							RALVATIX.setPlatformType(EPlatformType.EPlatformTypeFacebook);
							GPUtil.setCacheDataInt("platformtype", RALVATIX.getPlatformType());
						}

						@Override
						public void didFailed()
						{
							user.clearUserProfile();
						}
					});
				}

				@Override
				public void didFailed(String error)
				{
					GPManager.excuteLoginEvent("");
				}
			});
		}
	}
}
