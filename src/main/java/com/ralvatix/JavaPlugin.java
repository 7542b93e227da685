/*
 * Exposes static entry points that Unity calls by name to drive the SDK: initialization, service
 * mode, login and logout, popups and activities, alerts, local push, purchases, banners and
 * logging. Calls are forwarded to RALVATIX, GPUtil's cache, GPBilling, GPPush and
 * AccountInfoActivity. Most activities and dialogs are built on the context returned by
 * RALVATIX.getContext(), so they depend on that context being available. The service mode is kept
 * both in RALVATIX and as a cached string under the key "servicemode", which javaSetServiceMode
 * writes and javaGetServiceMode reads back.
 */
package com.ralvatix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvatix.core.GPConfig.EServiceMode;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.iap.GPBilling;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.layout.AccountInfoActivity;
import com.ralvatix.layout.LogViewerActivity;
import com.ralvatix.notification.GPPush;
import com.ralvatix.layout.UnityPlayerActivity;

/**
 * Static bridge called from Unity; every method is static and reaches the SDK through RALVATIX's
 * shared context rather than through this activity instance.
 */
public class JavaPlugin extends UnityPlayerActivity {

	private static int platformType;

	private static Context mContext;

	// ------------------------------------------------------------ //
	// 반드시, 해당 플러그인이 적용된 액티비티를 인자로 지정해야 합니다.
	// ------------------------------------------------------------ //
	public static void javaInitSDK(final String gameKey, final int serviceMode, final boolean isGoogleStore, final Activity activity) {

		// Posting with zero delay to the main looper runs initSDK on the UI thread whatever thread
		// the caller is on; the call is only queued, so the log line below is written before
		// initialization actually runs.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				RALVATIX.initSDK(gameKey, serviceMode, isGoogleStore, activity);
			}
		}, 0);

		GPLog.pushLog("[JavaPlugin] javaInitSDK - gameKey : " + gameKey + " serviceMode : " + serviceMode + " activity : " + activity);
	}

	public static void javaInitPush(final String appId, final String apiKey, final Activity activity) {

		// Firebase setup is skipped, with no log entry, when either the app id or the API key is
		// empty; otherwise the init is queued onto the main looper the same way as in javaInitSDK.
		if (appId.length() > 0 && apiKey.length() > 0) {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GPPush.initFirebase(activity, appId, apiKey);
				}
			}, 0);

			GPLog.pushLog("[JavaPlugin] javaInitPush - appId : " + appId + " apiKey : " + apiKey + " activity : " + activity);
		}
	}

	/**
	 * Reads the string saved by javaSetServiceMode; an empty cached value is reported as "ALPHA",
	 * the same default that javaSetServiceMode and javaClearAllCaches fall back to.
	 */
	public static String javaGetServiceMode() {
		String serviceMode = GPUtil.getCacheDataString("servicemode");
		if (serviceMode.length() <= 0) {
			serviceMode = "ALPHA";
		}

		return serviceMode;
	}

	public static void javaSetServiceMode(int mode) {
		// The integer is mapped to a name first, so any value other than the Beta or Real
		// constants, including unknown numbers, becomes "ALPHA"; for example passing
		// EServiceModeReal caches "REAL" and sets RALVATIX to EServiceModeReal.
		String serviceMode = "ALPHA";
		if (mode == EServiceMode.EServiceModeBeta) {
			serviceMode = "BETA";
		} else if (mode == EServiceMode.EServiceModeReal) {
			serviceMode = "REAL";
		}

		// The name always matches one of these three branches, so the cached string and the mode
		// given to RALVATIX stay in step.
		if (serviceMode.equals("ALPHA")) {
			GPUtil.setCacheDataString("servicemode", "ALPHA");
			RALVATIX.setServiceMode(EServiceMode.EServiceModeAlpha);
		} else if (serviceMode.equals("BETA")) {
			GPUtil.setCacheDataString("servicemode", "BETA");
			RALVATIX.setServiceMode(EServiceMode.EServiceModeBeta);
		} else if (serviceMode.equals("REAL")) {
			GPUtil.setCacheDataString("servicemode", "REAL");
			RALVATIX.setServiceMode(EServiceMode.EServiceModeReal);
		}
	}

	public static int javaLogin(int type) {

		GPLog.pushLog("[JavaPlugin] javaLogin - type : " + type);

		// The int that RALVATIX.Login returns for the given type goes back to Unity unchanged.
		return RALVATIX.Login(type);
	}

	public static int javaLoginForLink(int type, boolean checkLinked) {

		GPLog.pushLog("[JavaPlugin] javaLogin - type : " + type + " checkLinked : " + checkLinked);

		return RALVATIX.LoginForLink(type, checkLinked);
	}

	public static void javaShowLoginPopup() {
		GPLog.pushLog("[JavaPlugin] javaShowLoginPopup");
		RALVATIX.ShowLoginPopup(RALVATIX.getContext());
	}

	public static void javaLogout() {
		GPLog.pushLog("[JavaPlugin] javaLogout");
		RALVATIX.Logout();
	}

	public static void javaShowLogoPopup(Activity activity) {
		GPLog.pushLog("[JavaPlugin] javaShowLogoPopup");
		RALVATIX.ShowLogoPopup(activity);
	}

	public static void javaShowLogViewer() {
		Intent intent = new Intent(RALVATIX.getContext(), LogViewerActivity.class);
		RALVATIX.getContext().startActivity(intent);

		GPLog.pushLog("[JavaPlugin] javaShowLogViewer");
	}

	public static void javaShowAccountInfo() {
		Intent intent = new Intent(RALVATIX.getContext(), AccountInfoActivity.class);
		// REORDER_TO_FRONT brings an existing AccountInfoActivity to the top of the task instead
		// of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		RALVATIX.getContext().startActivity(intent);

		GPLog.pushLog("[JavaPlugin] javaShowAccountInfo");
	}

	public static void javaClearAllCaches() {
		GPUtil.clearAllCache();
		// After the cache is wiped the SDK is put back in Alpha mode, matching the "ALPHA" default
		// javaGetServiceMode reports for an empty cached value.
		RALVATIX.setServiceMode(EServiceMode.EServiceModeAlpha);
		GPLog.pushLog("[JavaPlugin] javaClearAllCaches.");
	}

	public static String javaGetUser() {

		GPLog.pushLog("[JavaPlugin] javaGetUser");

		GPUser user = RALVATIX.getUser();

		// Unity receives an empty string when there is no user object, otherwise the user's
		// toString form, which is also logged.
		if (user == null) {
			return "";
		} else {
			GPLog.pushLog("[JavaPlugin] User Profile : " + user.toString());
			return user.toString();
		}
	}

	// 발송시간과 메시지만 입력한다.
	public static void javaSendLocalPushNotification(int interval, String message) {
		RALVATIX.SendLocalPushNotification(interval, message);
	}

	// 발송시간과 메시지, 소리 파일만 입력한다.
	public static void javaSendLocalPushNotification(int interval, String message, String soundName) {
		RALVATIX.SendLocalPushNotification(interval, message, soundName);
	}

	public static void javaShowAlert(String message) {

		GPLog.pushLog("[javaShowAlert] message : " + message);

		// No alert is shown while the account info activity is being opened or is on screen; in
		// those cases the message is only logged.
		if (RALVATIX.isCallAccountInfoActivity) {
			GPLog.pushLog("[javaShowAlert] isCallAccountInfoActivity is true");
			return;
		}

		if (RALVATIX.isShowAccountInfoActivity) {
			GPLog.pushLog("[javaShowAlert] isShowAccountInfoActivity is true");
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(RALVATIX.getContext());

		TextView view = new TextView(RALVATIX.getContext());
		// The text view gets one line more than GPUtil.getLines counts for the message, e.g. a
		// message counted as 2 lines gets a 3-line view.
		view.setLines(GPUtil.getLines(message) + 1);
		view.setText(message);
		view.setGravity(Gravity.CENTER);
		alert.setView(view);
		// The only button just dismisses the dialog; this listener sends nothing back to Unity.
		alert.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}

	public static void javaShowToastMessage(String message) {
		Toast.makeText(RALVATIX.getContext(), message, Toast.LENGTH_LONG).show();
	}

	public static void javaPurchaseItem(String productID, boolean isGooglePlay) {
		// Store type 0 is set for Google Play and 1 for any other store before the purchase
		// starts, so GPBilling.purchaseItem runs with the store type already set.
		if (isGooglePlay) {
			RALVATIX.setStoreType(0);
		} else {
			RALVATIX.setStoreType(1);
		}

		GPBilling.purchaseItem(productID);
	}

	public static void javaShowAlertLinkConfirm() {
		AccountInfoActivity.showAlertLinkAccount();
	}

	public static void javaGetAccountLinkStatus() {
		RALVATIX.GetAccountLinkStatus();
	}

	public static void javaShowAlertAccountInfo(String message) {

		GPLog.pushLog("[javaShowAlertAccountInfo] message : " + message);

		// An empty message is ignored, so no alert is raised in AccountInfoActivity.
		if (message.length() > 0) {
			AccountInfoActivity.showAlert(message);
		}
	}

	public static void javaShowBanner(String type) {

		GPLog.pushLog("javaShowBanner - type : " + type);

		RALVATIX.ShowBanner(type);
	}

	public static void javaShowBannerTestPopup() {

		GPLog.pushLog("javaShowBannerTestPopup");

		RALVATIX.ShowBannerTestPopup();
	}

	public static void javaShowSupportView()
	{
		GPLog.pushLog("javaShowSupportView");

		RALVATIX.ShowSupportView();
	}

	public static void javaShowAgreementView(String message) {
		GPLog.pushLog("javaShowAgreementView - message : " + message);

		// An empty message leaves RALVATIX.pushAlertMessage as it was, so the agreement view still
		// opens with any earlier message.
		if (message.length() > 0) {
			RALVATIX.pushAlertMessage = message;
		}

		RALVATIX.ShowAgreementView();
	}

	public static void javaPushLog(String log) {
		GPLog.pushLog(log);
	}

	public static void javaSetUnityBuild(boolean isUnity) {
		GPLog.pushLog("javaSetUnityBuild : " + isUnity);

		// Only sets the shared RALVATIX.isUnityBuild flag; nothing else happens here.
		RALVATIX.isUnityBuild = isUnity;
	}

	public static void javaRestoreLogin() {
		GPLog.pushLog("javaRestoreLogin");

		RALVATIX.RestoreLogin();

	}

	public static void javaForceCrash() {

		GPLog.pushLog("javaForceCrash");

		// The startActivity call is posted to the main looper so it runs on the UI thread, after
		// this method has already returned.
		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(mContext, null);
				mContext.startActivity(intent);
			}
		});
	}
}
