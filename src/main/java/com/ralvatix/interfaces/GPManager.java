/*
 * Routes login and logout requests to the matching sign-in provider and turns the server's login
 * reply into callbacks on the main listener. login checks connectivity, resolves the auto type
 * from the type cached under "platformtype", then starts the provider flow. logout reads and
 * resets that cached type, asks the platform API to log out, and signs out of the provider only
 * after the server confirms. excuteLoginEvent is the completion step that reports success or
 * failure, and the last three methods forward to the support and promotion screens.
 */
package com.ralvatix.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.ralvatix.authentication.GPFacebook;
import com.ralvatix.authentication.GPGooglePlay;
import com.ralvatix.authentication.GPGooglePlus;
import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPConfig.EResponseCode;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.promotion.GPPromotion;
import com.ralvatix.support.GPSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class GPManager {
	public static String TAG = "GPManager";
	/**
	 * A single Google Play instance is shared by login and logout, so logout acts on the same
	 * object that login started.
	 */
	private static GPGooglePlay mPlay = new GPGooglePlay();

	public static int login(int platform) {
		
		
		// When offline, the failure callback is posted to the main looper rather than called
		// inline, so the listener hears of it only after login has returned -1.
		if(GPUtil.checkNetworkStatus(RALVATIX.getContext()) == GPUtil.NETWORK_NOT_CONNECTED){
			GPLog.pushLog("[login] Network is not connected.");
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					RALVATIX.getMainListener().didFailedLogin(EResponseCode.EResponseCodeNetworkError);
				}
			}, 0);
			
			return -1;
			
		}
		int cachedPlatformType = GPUtil.getCacheDataInt("platformtype");
		// 10000 means: use the cached platform type
		if (platform == EPlatformType.EPlatformTypeAuto) {
			platform = EPlatformType.EPlatformTypeNone;
			if (cachedPlatformType != EPlatformType.EPlatformTypeNone)
				platform = cachedPlatformType;
		}
		GPLog.pushLog("[login] type : " + platform);

		if (platform == EPlatformType.EPlatformTypeFacebook) { // facebook login
			GPFacebook facebook = new GPFacebook();
			facebook.login();

		} else if (platform == EPlatformType.EPlatformTypeGooglePlay) {
			mPlay.login();
			RALVATIX.mGooglePlay = mPlay;

		}else if (platform == EPlatformType.EPlatformTypeGooglePlus) { // google+ login
			
			GPGooglePlus plus = new GPGooglePlus();
			plus.login();
		} else if (platform == EPlatformType.EPlatformTypeGuest) { // guest login
			loginGuest();
		}

		// Returns the resolved type even when no branch matched. For example, auto with nothing
		// cached gives EPlatformTypeNone, and no login is started.
		return platform;

	}


	/**
	 * Does nothing when there is no current user. Otherwise it clears the profile and sets
	 * provider "1" before the server login. Only on success is the guest type stored and cached,
	 * and on failure the profile is cleared again.
	 */
	private static void loginGuest() {

		final GPUser user = RALVATIX.getUser();
		if (user != null) {

			user.clearUserProfile();
			user.provider = "1";
			GPPlatformAPI.login(new RALVATIX.GPCommonListener() {

				@Override
				public void didSuccessed() {
					RALVATIX.setPlatformType(EPlatformType.EPlatformTypeGuest);
					GPUtil.setCacheDataInt("platformtype", RALVATIX.getPlatformType());
				}

				@Override
				public void didFailed() {
					user.clearUserProfile();
					
				}

			});
		}

	}

	public static boolean logout() {

		int platformType = EPlatformType.EPlatformTypeNone;
		int cachedPlatformType =  GPUtil.getCacheDataInt("platformtype");
		
		if (cachedPlatformType != EPlatformType.EPlatformTypeNone)
			platformType  = cachedPlatformType;
		GPLog.pushLog("[logout] type : " + platformType);
		// The cache is reset before the server call, whatever its result, so a later auto login
		// finds no cached type.
		GPUtil.setCacheDataInt("platformtype", EPlatformType.EPlatformTypeNone); // initialize

		if (platformType == EPlatformType.EPlatformTypeFacebook) {

			GPPlatformAPI.logout(new RALVATIX.GPCommonListener() {

				@Override
				public void didSuccessed() {
					GPFacebook facebook = new GPFacebook();
					facebook.logout();
				}

				@Override
				public void didFailed() {
				}

			});

		} else if (platformType == EPlatformType.EPlatformTypeGooglePlay) {
			GPPlatformAPI.logout(new RALVATIX.GPCommonListener() {

				@Override
				public void didSuccessed() {
					mPlay.logout();

				}

				@Override
				public void didFailed() {
				}

			});
		} else if (platformType == EPlatformType.EPlatformTypeGooglePlus) {
			GPPlatformAPI.logout(new RALVATIX.GPCommonListener() {

				@Override
				public void didSuccessed() {
					final GPGooglePlus plus = new GPGooglePlus();
					plus.logout();
				}

				@Override
				public void didFailed() {
				}

			});

		} else if (platformType == EPlatformType.EPlatformTypeGuest) {
			GPPlatformAPI.logout(new RALVATIX.GPCommonListener() {

				@Override
				public void didSuccessed() {
				}

				@Override
				public void didFailed() {
				}

			});

		}else{
			
			// There is no cached type, or the cached type is not handled above, so the listener is
			// told and false is returned. The true below means only that a logout request was
			// sent, not that it finished.
			RALVATIX.getMainListener().didFailedLogout();
			return false;
		}
		
		return true;
	}

	public static void excuteLoginEvent(String strResult) {

		if (strResult.length() <= 0) {
			RALVATIX.getMainListener().didFailedLogin(
					EResponseCode.EResponseCodeResponseError);
			return;
		}

		GPLog.pushLog("[excuteLoginEvent] isCheckLinked : "
				+ RALVATIX.isCheckLinked);

		// In link-check mode the reply body is not parsed. The user counts as linked when
		// platformUID is non-empty, and only didFinishedLoginForLink fires.
		if (RALVATIX.isCheckLinked) {

			GPUser user = RALVATIX.getUser();
			if (user != null) {

				if (user.platformUID.length() <= 0) {
					user.isLinked = false;
				} else {
					user.isLinked = true;

				}
			}

			RALVATIX.getMainListener().didFinishedLoginForLink();
			return;
		}

		try {

			JSONObject json = new JSONObject(strResult);
			if (json != null) {
				// The code arrives as a JSON string and is parsed to an int. Any value other than
				// OK is passed unchanged to didFailedLogin.
				int result = Integer.parseInt(json.getString("code"));
				GPLog.pushLog("[excuteLoginEvent] code : "
						+ json.getString("code"));

				if (result == EResponseCode.EResponseCodeResponseOK) {
					GPUser user = RALVATIX.getUser();
					if (user != null) {
						// Copies the identity the server just confirmed into the cached fields and
						// records its platform name.
						user.cachedPlatformUID = user.platformUID;
						user.cachedProvider = user.provider;
						RALVATIX.oldPlatformName = RALVATIX
								.getPlatformName(user.cachedProvider);
						GPLog.pushLog("[excuteLoginEvent] cachedPlatformUID : "
								+ user.cachedPlatformUID);
					}

					RALVATIX.getMainListener().didFinishedLogin();
				} else {
					RALVATIX.getMainListener().didFailedLogin(result);

					GPLog.pushLog("[excuteLoginEvent] failed login : "
							+ json.getString("code"));
				}

			}

		} catch (JSONException e) {
			// A malformed body or a missing "code" key is reported as a response error.
			e.printStackTrace();
			RALVATIX.getMainListener().didFailedLogin(EResponseCode.EResponseCodeResponseError);
		}

	}

	/**
	 * These three methods forward straight to the promotion and support modules.
	 */
	public static void showBanner(String name) {

		GPPromotion.showBanner(name);
	}

	public static void showSupportView() {

		GPSupport.showSupportView();
	}

	public static void showAgreementView() {
		GPSupport.showAgreementView();
	}

}
