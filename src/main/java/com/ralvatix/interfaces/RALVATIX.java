/*
 * Static entry point a game calls to set up and drive the SDK. initSDK records the game key,
 * service mode, store type and context, restores the cached platform type, and then starts push,
 * billing and manifest metadata checks. The other static methods forward login, billing, banner,
 * notification and support calls to GPManager, GPBilling, GPPush and GPPlatformAPI. All state
 * lives in static fields shared by the whole process, so the context set by initSDK or onCRStart
 * is the one that later calls, dialogs and activity launches use. Permission handling can re-enter
 * checkPermissions from the grant results and the alert dialogs until the cached
 * "permission_allow" flag is true, and then it reports didAllowedPermissions to the main listener.
 */
package com.ralvatix.interfaces;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.ralvatix.R;
import com.ralvatix.authentication.GPFacebook;
import com.ralvatix.authentication.GPGooglePlay;
import com.ralvatix.core.GPConfig;
import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPConfig.EResponseCode;
import com.ralvatix.core.GPConfig.EServiceMode;
import com.ralvatix.core.GPDevice;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.iap.GPBilling;
import com.ralvatix.iap.GPGoogleIAP;
import com.ralvatix.layout.BannerTestActivity;
import com.ralvatix.layout.LoginActivity;
import com.ralvatix.layout.LogoActivity;
import com.ralvatix.notification.GPPush;

public class RALVATIX
{
	public static String TAG = "RALVATIX";
	
	/**
	 * initSDK replaces this context without condition, while setContext and onCRStart replace it
	 * only with non-null values. checkPermissions and showPermissionAlert cast it to Activity, so
	 * it must hold an Activity when they run.
	 */
	private static Context mContext = null;
	/**
	 * This is the object initSDK returns. It carries no state of its own, because every field here
	 * is static.
	 */
	private static RALVATIX instance = new RALVATIX();

	private static String mGameKey = "";					// 게임키 ( *서비스 기간 동안 변동 없음)
	private static String mOnestoreID = "";					// 원스토어 적용을 위한 ID

	/**
	 * initSDK sets this to 0 when isGoogleStore is true and to 1 when it is false. setStoreType
	 * can also write it directly.
	 */
	private static int mStoreType = 0;						// 마켓구분 ( "0" : 구글마켓 "1" : 원스토어 )
	
	/**
	 * setVersion writes this from the package info. showSDKVersionInfo overwrites it with the
	 * integer parsed from the sdk_version string resource.
	 */
	private static int versionCode;
	private static String sdkVersion;
	
	private static GPDevice deviceInfo = null;
	private static GPUser userInfo = null;
	/**
	 * RestoreLogin copies this snapshot back into userInfo and dereferences it. initInstances
	 * creates it, so initSDK must run before RestoreLogin.
	 */
	public static GPUser userInfoBefore = null;
	
	/**
	 * This stays Alpha until initSDK or setServiceMode changes it. It selects the base URL in
	 * getPlatformBaseUrl and decides whether initSDK fetches the app key hash.
	 */
	private static int mServiceMode = EServiceMode.EServiceModeAlpha;
	/**
	 * This stays None until initSDK restores it from the cache key "platformtype", or until
	 * RestoreLogin or setPlatformType sets it.
	 */
	private static int platformType = EPlatformType.EPlatformTypeNone;
	
	/**
	 * onActivityResult compares requestCode against these three constants to choose the handler.
	 * Only the purchase code is public.
	 */
	private static final int REQUEST_FACEBOOK = 64206;
	private static final int REQUEST_GPGS = 9001;
	public static final int REQUEST_PURCHASE_IAP = 1001;
	
	
	/**
	 * The host registers these callbacks through setMainListener. onActivityResult,
	 * checkPermissions and isAllowedAllPermissions call into the listener without a null check, so
	 * a listener must be set before those paths run.
	 */
	public interface GPMainListener
	{
		public void didFailedLogin(int errorCode);
		public void didFinishedLogin();
		public void didFinishedLoginForLink();
		public void didFinishedGetAccountLinkStatus();
		public void didFinishedLogout();
		public void didFailedLogout();

		public void didFinishedBanner(String bannerName);
		public void didFinishedShowLogo();
		public void didFinishedBilling(int result);
		
		public void didAgreedTerms();
		public void didAgreedTermsAndNightPush();
		
		public void didReceivedResponseCode(int responseCode);
		public void didReceivedBannerLink(String bannerUrl);
		public void didReceivePushUrl(String url);
		public void didAllowedPermissions();
	}
	
	public interface GPCommonListener
	{
		public void didSuccessed();
		public void didFailed();
	}
	
	public interface GPCommonResopnseListener
	{
		public void didReceivedResponse(String result);
	}
	
	public interface GPCommonResopnseMessageListener
	{
		public void didReceivedResponse(String resultCode, String message);
	}
	
	private static GPMainListener mMainListener = null;
	
	
	/**
	 * @return 구글스토어 타입
	 **/
	public static boolean isGoogleStore() {
		// The expression reduces to mStoreType == 0. It is true only after initSDK with
		// isGoogleStore true or after setStoreType(0).
		return true ? mStoreType == 0 : false;
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public static int getServiceMode() {
		return mServiceMode;
	}
	
	public static void setStoreType(int value) {
		mStoreType = value;
	}
	
	public static int getStoreType() {
		return mStoreType;
	}

	public static int getPlatformType() {
		return platformType;
	}
	
	public static void setPlatformType(int type) {
		platformType = type;
	}
	
	public static String getSdkVersion() {
		return sdkVersion;
	}
	
	/**
	 * The GPDevice is created lazily, so this never returns null. This holds even after
	 * setDeviceInfo(null), because the next call creates a new one.
	 */
	public static GPDevice getDevice() {		
		if (deviceInfo == null) {
			deviceInfo = new GPDevice();
		}
		
		return deviceInfo;
	}
	
	/**
	 * Any platformType other than the four listed ones, including None, yields "Not yet logined.".
	 */
	public static String getPlatformName()
	{
		String res = "Not yet logined.";
		if (platformType == EPlatformType.EPlatformTypeGuest) {
			res = "Guest";
		} else if (platformType == EPlatformType.EPlatformTypeFacebook) {
			res = "Facebook";
		} else if (platformType == EPlatformType.EPlatformTypeGooglePlus) {
			res = "Google Plus";
		}
		else if (platformType == EPlatformType.EPlatformTypeGooglePlay) {
			res = "Google Play";
		}
		return res;
	}
	
	/**
	 * The provider codes "1", "3", "5" and "4" map to the same names the no-argument overload
	 * uses. For example, "4" gives "Google Play". provider must be non-null because equals is
	 * called on it, and unknown codes give "Not yet logined.".
	 */
	public static String getPlatformName(String provider)
	{
		String res = "Not yet logined.";
		if (provider.equals("1")) {
			res = "Guest";
		} else if (provider.equals("3")) {
			res = "Facebook";
		} else if (provider.equals("5")) {
			res = "Google Plus";
		}
		else if (provider.equals("4")) {
			res = "Google Play";
		}
		return res;
	}
	
	/**
	 * This reverses getPlatformName(). Each name it produces maps back to its constant, and any
	 * other string, including "Not yet logined.", gives EPlatformTypeNone.
	 */
	public static int getPlatformType(String name) 
	{
		int res = EPlatformType.EPlatformTypeNone;
		if (name.equals("Guest")) {
			res = EPlatformType.EPlatformTypeGuest;
		} else if (name.equals("Facebook")) {
			res = EPlatformType.EPlatformTypeFacebook;
		} else if (name.equals("Google Plus")) {
			res = EPlatformType.EPlatformTypeGooglePlus;
		}
		else if (name.equals("Google Play")) {
			res = EPlatformType.EPlatformTypeGooglePlay;
		}
		return res;
	}
	
	/**
	 * It uses the same provider codes as getPlatformName(String) but returns the constants.
	 * RestoreLogin uses it to derive platformType from the restored user's provider.
	 */
	public static int getPlatformTypeForProvider(String provider) {
		int res = EPlatformType.EPlatformTypeNone;
		if (provider.equals("1")) {
			res = EPlatformType.EPlatformTypeGuest;
		} else if (provider.equals("3")) {
			res = EPlatformType.EPlatformTypeFacebook;
		} else if (provider.equals("5")) {
			res = EPlatformType.EPlatformTypeGooglePlus;
		} else if (provider.equals("4")) {
			res = EPlatformType.EPlatformTypeGooglePlay;
		}
		return res;
	}
	
	public static GPUser getUser()
	{
		return userInfo;
	}
	
	public static String getGameKey() {
		return mGameKey;
	}
	
	public static String getOnestoreID() {
		return mOnestoreID;
	}
	
	/**
	 * A null argument is ignored, so the earlier context is kept.
	 */
	public static void setContext(Context context) {
		if (context != null) {
			mContext = context;
		}
	}
	
	public static void setServiceMode(int value) {
		mServiceMode = value;
	}

	public static void setDeviceInfo(GPDevice deviceInfo) {
		RALVATIX.deviceInfo = deviceInfo;
	}
	
	public static GPMainListener getMainListener()
	{
		return mMainListener;
	}
	
	public static void setMainListener(GPMainListener listener)
	{
		mMainListener = listener;
	}
	
	/**
	 * Login sets this to false and LoginForLink sets it to true, and each does so before
	 * GPManager.login runs. initSDK resets both flags to false.
	 */
	public static boolean isLoginLink = false;
	public static boolean isCheckLinked = false;
	
	public static boolean isUnityBuild = false;
	
	public static String oldPlatformName = "";
	public static String curPlatformName = "";

	public static String pushAlertMessage = "";
	
	public static boolean isSupportAllStores = false;

	
	/**
	 * When this is non-null, onCRStart and a non-failing GPGS result call onStartHelper, and
	 * onCRStop calls onStopHelper.
	 */
	public static GPGooglePlay mGooglePlay = null;
	
	public static boolean isCallAccountInfoActivity = false;
	public static boolean isShowAccountInfoActivity = false;
	
    /**
     * The shared context is pointed at the starting activity first, so the Google Play helper and
     * the notification handling see the current screen.
     */
    public static void onCRStart(Activity act) {
    	GPLog.pushLog("[RALVATIX] onCRStart - activity : " + act);
    	
    	RALVATIX.setContext(act);

    	if(mGooglePlay != null) {
    		mGooglePlay.onStartHelper();
    	}
    	
    	GPPush.receiveNotification(act);
    }
    
    /**
     * The Google Play helper is stopped before the stop is logged.
     */
    public static void onCRStop(Activity act) {
    	
    	if(mGooglePlay != null) {
    		mGooglePlay.onStopHelper();
    	}
    	
    	GPLog.pushLog("[RALVATIX] onCRStop - activity : " + act);
    }
    
	/**
	 * This method only logs, and it skips the log when the activity is null.
	 */
	public static void onCRResume(Activity act) {
		if (act != null) {
			GPLog.pushLog("[RALVATIX] onCRResume - activity : " + act);
		}
     }
    
    /**
     * This method only logs, and it skips the log when the activity is null.
     */
    public static void onCRPause(final Activity act) {
		if (act != null) {
			GPLog.pushLog("[RALVATIX] onCRPause - activity : " + act);
		}
    }

    /**
     * This method is intentionally empty, because nothing here is released on destroy.
     */
    public static void onCRDestroy(Activity act) {
    }
    
    /**
     * It returns true for every request except purchases, where the GPGoogleIAP result is passed
     * through. Facebook results go to its callback manager, and GPGS results either report a
     * failed login or restart the Google Play helper.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = true;
		
		GPLog.pushLog("[onActivityResult] requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data);
		
		if(requestCode == REQUEST_PURCHASE_IAP) {
			ret = GPGoogleIAP.onActivityResult(requestCode, resultCode, data);
		} else if(requestCode == REQUEST_FACEBOOK) {
			GPFacebook.callbackManager.onActivityResult(requestCode, resultCode, data);
		}
		
		else if(requestCode == REQUEST_GPGS) {
			
			// Result codes between the canceled and left-room constants, inclusive, count as a
			// failed GPGS login. A cancel is reported as the generic error code, and every other
			// failure keeps its own code.
			if (resultCode >= EResponseCode.EResponseCodeGPGSCanceled && resultCode <= EResponseCode.EResponseCodeGPGSLeftRoom) {
				GPLog.pushLog("[onActivityResult] resultCode : " + resultCode);
				GPLog.pushLog("[onActivityResult] GPGS is not logged in.");
				
				if (resultCode == EResponseCode.EResponseCodeGPGSCanceled) {
					RALVATIX.getMainListener().didFailedLogin(EResponseCode.EResponseCodeError);
				} else {
					RALVATIX.getMainListener().didFailedLogin(resultCode);
				}
			} else {
				// Any GPGS result outside that range starts the helper again so it can finish
				// connecting.
				if(mGooglePlay != null) {
					mGooglePlay.onStartHelper();
				}
			}
		}

		return ret;
    }
    
	/**
	 * Each object is created only when it is null, so calling initSDK again keeps the existing
	 * user and device objects.
	 */
	private static void initInstances() {
		if (deviceInfo == null) {
			deviceInfo = new GPDevice();
		}
		
		if (userInfo == null) {
    		userInfo = new GPUser();
    	}
		
		if (userInfoBefore == null) {
    		userInfoBefore = new GPUser();
    	}	
	}
	
	/**
	 * When ctx is null or the package lookup fails, versionCode is left unchanged.
	 */
	private static void setVersion(Context ctx) {
		if (ctx != null) {
			PackageInfo pinfo = null;
			try {
				pinfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			if (pinfo != null) {
				versionCode = pinfo.versionCode;
			}
    	}
	}
    
	/**
	 * A service mode that matches none of the three constants leaves the label empty.
	 */
	private static void showSDKVersionInfo() {
		String strServiceMode = "";
    	
    	if (mServiceMode == EServiceMode.EServiceModeAlpha) {
    		strServiceMode = "EServiceModeAlpha";
    	} else if (mServiceMode == EServiceMode.EServiceModeBeta) {
    		strServiceMode = "EServiceModeBeta";
    	} else if (mServiceMode == EServiceMode.EServiceModeReal) {
    		strServiceMode = "EServiceModeReal";
    	}

    	// This needs a context, which initSDK sets before calling here. parseInt throws if the
    	// sdk_version resource is not an integer.
    	versionCode = Integer.parseInt(RALVATIX.getContext().getResources().getString(R.string.sdk_version));
    	// For example, major 1, minor 2 and bundle 3 give "1.2.3".
    	sdkVersion = String.format("%d.%d.%d", GPConfig.MAJOR_VERSION, GPConfig.MINOR_VERSION, GPConfig.BUNDLE_VERSION);
    	GPLog.pushLog("--------------------- RALVATIX -----------------------");
    	GPLog.pushLog(String.format("SDK Version : %d.%d.%d(%d)", GPConfig.MAJOR_VERSION, GPConfig.MINOR_VERSION, GPConfig.BUNDLE_VERSION, versionCode));
    	GPLog.pushLog(String.format("Service Mode : %s", strServiceMode));
    	GPLog.pushLog("---------------------------------------------------");
	}
	
    /**
     * A null context returns null without touching any state. mContext must be assigned before
     * showSDKVersionInfo, initOnestore and checkUnityBuild run, because each of them reads
     * getContext().
     */
    public static RALVATIX initSDK(String gameKey,int serviceMode, boolean isGoogleStore, Context context) {
    	if (context == null) {
    		return null;
    	}

    	initInstances();

    	mGameKey = gameKey;
    	mContext = context;
    	mServiceMode = serviceMode;
    	mStoreType = isGoogleStore ? 0 : 1;
    	
    	// A cached value equal to None leaves the current platformType as it is.
    	int curPlatform = GPUtil.getCacheDataInt("platformtype");
    	if (curPlatform != EPlatformType.EPlatformTypeNone) {
    		setPlatformType(curPlatform);
    	}
    	
    	isLoginLink = false;
    	isCheckLinked = false;
    	
    	showSDKVersionInfo();
    	
    	GPLog.pushLog("[RALVATIX] initSDK - gameKey : " + gameKey + " serviceMode : "+ serviceMode + " isGoogleStore : " + isGoogleStore + " context : "+ context);

    	initOnestore();
    	
    	GPPush.initPush(context);
    	
    	GPBilling.initIAP();

    	// The app key hash is only fetched outside Real mode.
    	if(serviceMode != EServiceMode.EServiceModeReal) {
    		GPUtil.getAppKeyHash(context);
    	}
    	
    	checkUnityBuild();
    	
    	return instance;
    }
    
	/**
	 * This is a standalone push setup for a non-null context. initSDK already calls
	 * GPPush.initPush itself.
	 */
	public static void initPush(Context context) {
		if (context != null) {
			GPPush.initPush(context);
		}
	}

	/**
	 * It reads ONESTORE_ID from the application meta-data in the manifest. A missing bundle, a
	 * missing key or a zero-length value keeps the previous mOnestoreID.
	 */
	private static void initOnestore() {
		try {
			Bundle metaData = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String oneStoreId = metaData == null ? null : metaData.getString("ONESTORE_ID");

			GPLog.pushLog("[RALVATIX] initOnestore - Onestore ID : " + oneStoreId);
			if (oneStoreId != null && oneStoreId.length() > 0) {
				mOnestoreID = oneStoreId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The flag is reset on every call and becomes true only when BUILD_TYPE equals "UNITY_BUILD".
	 * The cached "UNITY_BUILD" entry is written in that case but never cleared here.
	 */
	private static void checkUnityBuild() {
		isUnityBuild = false;
		
		try {
			Bundle metaData = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			String buildType = metaData == null ? null : metaData.getString("BUILD_TYPE");
			GPLog.pushLog("[RALVATIX] checkUnityBuild - BUILD_TYPE : " + buildType);
			if (buildType != null) {
				if(buildType.equals("UNITY_BUILD")) {
					isUnityBuild = true;
					GPUtil.setCacheDataString("UNITY_BUILD", "1");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This is set to the number of requested permissions when the request dialog is confirmed.
	 * isAllowedAllPermissions compares the granted count against it, so with a value of 0 any
	 * non-empty result array passes.
	 */
	private  static int permissionCounts = 0;
	
	@SuppressLint("NewApi")
	public static boolean checkPermissions() {
		boolean res = false;
		
		int currentapiVersion = Build.VERSION.SDK_INT; 
		  
        //마시멜로(API 23) 이전 버전이면
        if (currentapiVersion < android.os.Build.VERSION_CODES.M){
        	GPLog.pushLog("[checkPermissions] currentapiVersion is under API 23.");
        }
        else{ 
        	// The cast throws if the stored context is not an Activity, and a null context returns
        	// false.
        	Activity activity = (Activity)getContext();
    		if (activity == null) {
    			GPLog.pushLog("[checkPermissions] activity is null.");
    			return res;
    		}
    		
    		// checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the
    		// sum is 0 only when all six are granted. For example, two denials give -2, and the
    		// flag is cached as false.
    		int allowCount = 0;
    		allowCount += ContextCompat.checkSelfPermission(activity,
            		Manifest.permission.GET_ACCOUNTS);	// 계정정보 읽기
        	allowCount += ContextCompat.checkSelfPermission(activity,
            		Manifest.permission.READ_PHONE_STATE);// 폰 상태정보 읽기
        	allowCount += ContextCompat.checkSelfPermission(activity,
            		Manifest.permission.READ_EXTERNAL_STORAGE);			// 저장소 읽기
        	allowCount += ContextCompat.checkSelfPermission(activity,
            		Manifest.permission.WRITE_EXTERNAL_STORAGE);			// 저장소 쓰기
        	allowCount += ContextCompat.checkSelfPermission(activity,
            		Manifest.permission.RECEIVE_SMS); // 문자 수신
        	allowCount += ContextCompat.checkSelfPermission(activity,
            		Manifest.permission.CAMERA); // 카메라
    		
        	if (allowCount < 0) {
        		 //실행권한 설정하기
        		GPUtil.setCacheDataBool("permission_allow", false);
            } else {
            	GPUtil.setCacheDataBool("permission_allow", true);
            	GPLog.pushLog("[checkPermissions] all permissions is allowed.");
            }
        	GPLog.pushLog("[checkPermissions] allowCount : " + allowCount);
        	
        	// This reads back the value just written, so it mirrors the allowCount test.
        	final boolean isAllow = GPUtil.getCacheDataBool("permission_allow");
			// The method returns true synchronously only on this path. Otherwise it returns false
			// and the outcome arrives later through isAllowedAllPermissions.
			if (isAllow) {
				GPLog.pushLog("[checkPermissions] isAllow is true.");
				
				getMainListener().didAllowedPermissions();
				
	        	res = true;
			} else {
				AlertDialog.Builder alert = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
				alert.setCancelable(false);
				String message = "게임 이용을 위해 접근 권한을 허용해주세요.\n\n권한을 허용하지 않으시면 정상적인 게임 플레이가 불가능하며 언제든지 디바이스 설정 메뉴에서 변경 가능합니다.";
				alert.setMessage(message);
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// These are the same six permissions checked above, in a different order.
						String[] permissions = {
								Manifest.permission.GET_ACCOUNTS,	// 계정정보 읽기
			                	Manifest.permission.READ_PHONE_STATE,// 폰 상태정보 읽기
			                	Manifest.permission.RECEIVE_SMS,
			                	Manifest.permission.READ_EXTERNAL_STORAGE,			// 저장소 읽기
			                	Manifest.permission.WRITE_EXTERNAL_STORAGE,			// 저장소 쓰기
			                	Manifest.permission.CAMERA
							};
						
						// Request code 0 is passed here. The grant array for this request arrives
						// in the activity's onRequestPermissionsResult, and
						// isAllowedAllPermissions takes that array.
						ActivityCompat.requestPermissions(activity,
								permissions,
		                        0);//임의로 설정해서 넣는 것이니 그냥 사용해도 됩니다.
						
						permissionCounts = permissions.length;

						GPLog.pushLog("checkPermissions");
					}
				});

				// Any key, including back, dismisses the dialog and runs checkPermissions again
				// while the flag is false, which shows the dialog again. Returning false leaves
				// the key event unconsumed.
				alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

						dialog.dismiss();
						
						final boolean isAllow = GPUtil.getCacheDataBool("permission_allow");
						if (!isAllow) {
							checkPermissions();
						}
						
						return false;
					}
				});
				alert.show();
			}
        } 
        
        return res;
	}
	
	/**
	 * An empty array is treated as all permissions allowed. Otherwise the granted entries are
	 * counted. For example, with 6 requested and 4 granted, 4 is less than 6, so checkPermissions
	 * runs again and this returns false.
	 */
	public static boolean isAllowedAllPermissions(int[] grantResults) {
		boolean res = true;
		
        if (grantResults.length <= 0)
        {
        	GPUtil.setCacheDataBool("permission_allow", true);
        	GPLog.pushLog("[isAllowedAllPermissions] all permissions is allowed.");
        	
        	getMainListener().didAllowedPermissions();
        }
        else
        {
            // 퍼미션 획득에 대한 응답이 있는 경우
            int cnt = 0;
            for (int i = 0; i < grantResults.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    cnt++;
                }
            }

            if (cnt < permissionCounts)
            {
            	GPLog.pushLog("[isAllowedAllPermissions] allowCount : " + cnt + " permissionCounts : " + permissionCounts);
            	
                checkPermissions();
                
                res = false;
            }
            else
            {
            	GPUtil.setCacheDataBool("permission_allow", true);
            	GPLog.pushLog("[isAllowedAllPermissions] all permissions is allowed.");
            	
            	getMainListener().didAllowedPermissions();
            }
        }
        
        return res;
	}

	@SuppressLint("NewApi")
	public static void showPermissionAlert() {
		// This cast has the same Activity requirement as checkPermissions. A null context returns
		// without showing the dialog.
		final Activity activity = (Activity)getContext();
			
		if (activity == null) {
			return;
		} else {
			GPLog.pushLog("showPermissionAlert");
			
			AlertDialog.Builder alert = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
			alert.setCancelable(false);
			String message = "권한을 허용하지 않으시면, 이후 디바이스 설정 메뉴에서 권한을 재설정할 수 있습니다.";
			alert.setMessage(message);
			// Confirming always restarts the permission check. The key handler does so only while
			// the cached flag is still false.
			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					checkPermissions();
				}
			});

			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					dialog.dismiss();
					
					final boolean isAllow = GPUtil.getCacheDataBool("permission_allow");
					if (!isAllow) {
						checkPermissions();
					}
					
					return false;
				}
			});
			alert.show();
		}
	}
	
	// ********************************************************************************
	// COMMON API (Common)
	// ********************************************************************************
	// platform base url by service mode
	public static String getPlatformBaseUrl() {

		// Beta and Real resolve to the same server. A mode that matches none of the three has no
		// default URL unless the system property is set.
		String url = "";
		if (mServiceMode == EServiceMode.EServiceModeAlpha) {
			url = "https://203.0.113.10:10021";
		} else if (mServiceMode == EServiceMode.EServiceModeBeta) {
			url = "https://203.0.113.20:10021";
		} else if (mServiceMode == EServiceMode.EServiceModeReal) {
			url = "https://203.0.113.20:10021";
		}
		
		// A setting (system property) points the SDK at another platform server when it is set.
		return System.getProperty("ralvatix.platform.url", url);
	}
	
	// ********************************************************************************
	// Login (Common)
	// ********************************************************************************
	public static int Login(int platform)
	{
		// Clearing both link flags keeps a plain login from being treated as an account link.
		isLoginLink = false;
		isCheckLinked = false;
		
		return GPManager.login(platform);
	}
	
	public static int LoginForLink(int platform, boolean checkLinked)
	{
		// checkLinked is stored so the link flow can read it after GPManager.login starts.
		isLoginLink = true;
		isCheckLinked = checkLinked;
		
		return GPManager.login(platform);
	}

	public static boolean Logout()
	{
		return GPManager.logout();
	}

	public static void GetAccountLinkStatus (){
		// A null listener is passed, so the result is delivered only through the paths
		// GPPlatformAPI uses without one.
		GPPlatformAPI.GetAccountLinkStatus(null);
	}

	/**
	 * userInfo is replaced with userInfoBefore.copy(). oldPlatformName comes from the cached
	 * provider, while platformType comes from the current provider.
	 */
	public static void RestoreLogin() {
		GPLog.pushLog("[RestoreLogin] User(Before) : " + userInfoBefore.toString());
		
		userInfo = userInfoBefore.copy();

		oldPlatformName = getPlatformName(userInfo.cachedProvider);

		GPLog.pushLog("[RestoreLogin] platformType : " + getPlatformTypeForProvider(userInfo.provider));
		setPlatformType(getPlatformTypeForProvider(userInfo.provider));
		// initSDK reads this cached value back on the next start.
		GPUtil.setCacheDataInt("platformtype", getPlatformType());
		
		GPLog.pushLog("[RestoreLogin] Retored User : " + userInfo.toString());

		// Link status is requested again for the restored user.
		GetAccountLinkStatus();
	}
	
	public static void ShowLoginPopup(Context context) {
		if (context != null) {
			// A null context is ignored. Otherwise the login screen is started from that context.
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
	
	public static void ShowLogoPopup(Context context) {
		if (context != null) {
			// A null context is ignored. Otherwise the logo screen is started from that context.
			Intent intent = new Intent(context, LogoActivity.class);
			context.startActivity(intent);
		}
	}
	
	// ********************************************************************************
	// Notification (Common)
	// ********************************************************************************
	public static void SendLocalPushNotification(int delayTimeS, String message)
	{
		// The delay and message are passed unchanged to GPPush.
		GPPush.sendNotification(delayTimeS, message);
	}
	
	public static void SendLocalPushNotification(int delayTimeS, String message, String soundName)
	{
		GPPush.sendNotification(delayTimeS, message, soundName);
	}
	
	
	// ********************************************************************************
	// BILLING (Common)
	// ********************************************************************************
	public static void PurchaseItem(String productID)
	{
		// Purchase activity results that return with REQUEST_PURCHASE_IAP are routed to
		// GPGoogleIAP in onActivityResult.
		GPBilling.purchaseItem(productID);
	}

	public static void SubscribeItem(String productID) {
		GPBilling.subscribeItem(productID);
	}
	
	// ********************************************************************************
	// BANNER (Common)
	// ********************************************************************************
	public static void ShowBanner(String name)
	{
		GPLog.pushLog("ShowBanner - name : " + name);
		// The banner name is passed unchanged to GPManager.
		GPManager.showBanner(name);
	}
	
	public static void ShowBannerTestPopup() {
		
		GPLog.pushLog("ShowBannerTestPopup");

		// The shared context is used here, so nothing opens before initSDK, setContext or
		// onCRStart has stored a context.
		Context context = RALVATIX.getContext();
		if (context != null) {
			Intent intent = new Intent(context, BannerTestActivity.class);
			context.startActivity(intent);
		}
	}
	
	public static void ShowAlertForBannerTestPopup(String msg) {
		
		GPLog.pushLog("ShowAlertForBannerTestPopup");
		
		// The alert is shown through BannerTestActivity's static showAlert.
		BannerTestActivity.showAlert(msg);
	}
	
	// ********************************************************************************
	// ShowSupportView (Common)
	// ********************************************************************************
	public static void ShowSupportView()
	{
		GPLog.pushLog("ShowSupportView");
		// This forwards to GPManager after logging.
		GPManager.showSupportView();
	}

	public static void ShowAgreementView(){
		GPLog.pushLog("ShowAgreementView");
		// This forwards to GPManager after logging.
		GPManager.showAgreementView();
	}
}
