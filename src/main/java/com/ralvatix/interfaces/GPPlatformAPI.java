/*
 * Sends account, purchase, promotion, terms and push-open requests to the platform server and
 * turns the replies into listener calls. Each public method reads shared state held elsewhere: the
 * current user and device from RALVATIX and the last purchase fields from GPBilling. It adds only
 * the values it needs to a JSON body and hands that body to GPNetwork. Login writes the platform
 * key and link token back into the user, and logout, verifyItem, logIAP, the banner calls and
 * agreeTerms later send them as pUserKey and pLinkToken. Logout resets that user through
 * updateToken and clearUserProfile. Replies with a numeric "code" field are checked against
 * EResponseCodeResponseOK, while the banner, terms and push calls pass the raw reply text straight
 * to their listeners.
 */
package com.ralvatix.interfaces;

import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.core.GPConfig.EResponseCode;
import com.ralvatix.core.GPDevice;
import com.ralvatix.core.GPNetwork;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.iap.GPBilling;
import com.ralvatix.layout.AccountInfoActivity;
import com.ralvatix.support.GPSupport;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static facade over the platform's HTTP endpoints. Every call builds a JSON body from the current
 * RALVATIX user and device, logs it, and POSTs it asynchronously, so listener callbacks run whenever
 * the network layer delivers a result, after the method has returned.
 */
public class GPPlatformAPI {		

	private static String TAG = "GPPlatformAPI";

	/**
	 * Created on the first getInstance call and kept for the life of the class loader; the request
	 * methods are static and do not go through it.
	 */
	private static GPPlatformAPI instance = null;
	
	private static void clearCachePlatformInfo()
	{
	}
	
	private static String decodeReceipt(byte[] cipherText, String deviceID)
	{
		return null;
	}	
	
	/**
	 * Synchronized so two threads making the first call cannot each see null and build separate
	 * instances.
	 */
	public synchronized static GPPlatformAPI getInstance() {
		if (instance == null) {
			instance = new GPPlatformAPI();
		}
		return instance;
	}	
	
	public static void login(final RALVATIX.GPCommonListener listener) {
		// Builds base URL + "/v1" + "/login.aspx?"; the query string stays empty because all
		// parameters travel in the POST body.
		final String url = String.format("%s%s%s", RALVATIX.getPlatformBaseUrl(),"/v1","/login.aspx?");
		
		final GPUser user = RALVATIX.getUser();
		// Returns without calling the listener when there is no user or device, so a caller
		// waiting on the listener gets no callback at all.
		if(user == null) return;
		
		final GPDevice device = RALVATIX.getDevice();
		if(device == null) return;

		JSONObject body = new JSONObject();
		
		try {
			// Copies the game key and the global night-push flag into the user before the body is
			// built; the user keeps these values even if the request later fails.
			user.gameID = RALVATIX.getGameKey();
			user.isAgreedNightPush = GPSupport.isAgreedNightPush;
			
			body.put("pOS", "2");

			// Each optional field is added only when its string is non-empty, so the server sees
			// the key as absent rather than "". Calling length() requires every one of these
			// values to be non-null.
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());

			// market code: "2" for Google Play, "3" otherwise
			if(RALVATIX.isGoogleStore())
			{
				body.put("pMarket", "2");
			}
			else
			{
				body.put("pMarket", "3");
			}
			
			body.put("pGP_Ver", RALVATIX.getSdkVersion());	
			
			if (user.uid.length() > 0)
				body.put("pUserId", user.uid);
			
			if(user.email.length() > 0)
				body.put("pEmail", user.email);
			
			if(device.mobileID.length() > 0)
				body.put("pDeviceId", device.mobileID);
			
			if(user.provider.length() > 0)
				body.put("pIDP", user.provider);
            
            if(device.osVersion.length() > 0)
                body.put("pOS_Ver",device.osVersion);
            
            if(device.locale.length() > 0)
                body.put("pLanguage", device.locale);
            
            if(device.country.length() > 0)
                body.put("pCountry", device.country);
            
            if(device.carrierName.length() > 0)
                body.put("pCarrier", device.carrierName);
            
			if (user.pushToken.length() > 0)
				body.put("pPushKey", user.pushToken);
			
			if(device.mobileModel.length() > 0)
				body.put("pDeviceType", device.mobileModel);
			
			String version = GPUtil.getVersionName(RALVATIX.getContext());
			
			// pGMT is sent on every login, unlike the optional fields around it.
			body.put("pGMT", GPUtil.getCurrnetGMTRegion());
			
			if(version.length() > 0)
				body.put("pGame_Ver", version);
			
			// isCheckLinked takes precedence: with both isCheckLinked and isLoginLink true, only
			// pCheckAcc "1" is sent, and pIsLink and pCurrUserKey are left out.
			if(RALVATIX.isCheckLinked) {
				body.put("pCheckAcc", "1");
			} else {
				if (RALVATIX.isLoginLink) {
					body.put("pIsLink", "1");
					// cachedPlatformUID holds the key from the first successful login (see the
					// success branch below), and a link login sends it as the current account key.
					if (user.cachedPlatformUID.length() > 0)
						body.put("pCurrUserKey", user.cachedPlatformUID);
				}
			}
			
			// Sent as a JSON boolean (true/false), not as the "1"/"0" strings used elsewhere in
			// the body.
			body.put("pIsNightPush", user.isAgreedNightPush);
 			
		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null)
				listener.didFailed();
		}	
		
		GPLog.pushLog("[login] url : " + url + " body : " + body.toString());
		// The anonymous listener runs later on whatever thread GPNetwork delivers on, and it
		// captures user and listener from this call.
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[login] result : " + result + " response : " + response);
				try {
					JSONObject json = new JSONObject(result);	
					if (json != null) {
						// Only code 200 updates the user and reports success; any other code reports
						// failure. The raw result goes on to excuteLoginEvent either way. A
						// non-numeric code throws NumberFormatException, which this catch does not handle.
						if (  Integer.parseInt(json.getString("code")) == EResponseCode.EResponseCodeResponseOK ) {	
							// getString throws JSONException when "userkey" or "linktoken" is
							// missing. The catch below then reports failure and passes "" to
							// excuteLoginEvent, and the user's fields stay as they were.
							user.platformUID = json.getString("userkey");
							user.gameToken = json.getString("linktoken");
							// A user counts as linked exactly when the server returned a non-empty
							// key.
							user.isLinked = user.platformUID.length() > 0;
							
							// Set only while the cache is empty, so the first key survives later
							// logins and can be sent as pCurrUserKey on a link login.
							if (user.cachedPlatformUID.length() <= 0)
								user.cachedPlatformUID = user.platformUID;
							
							// The snapshot is taken only on ordinary logins. A check-link login
							// leaves the earlier userInfoBefore in place so that it can be
							// compared afterwards.
							if(RALVATIX.isCheckLinked == false) {
								RALVATIX.userInfoBefore = user.copy();	
	            				GPLog.pushLog("[login] User(Before) : " + RALVATIX.userInfoBefore.toString());	
							}
								
							if (listener != null)
								listener.didSuccessed();
							
							GPLog.pushLog("[login] successed - platformUID " + user.platformUID);		
						} else if (listener != null) {
							listener.didFailed();
						}
						
						// The login event receives the raw reply text for both success and error
						// codes, and "" only when parsing or the network fails.
						GPManager.excuteLoginEvent(result);
					}
				} catch (JSONException e) {
					if (listener != null)
						listener.didFailed();
					GPManager.excuteLoginEvent("");
					e.printStackTrace();
				}
			}
			@Override
			public void didFailed(String error) {
				if (listener != null)
					listener.didFailed();
				GPManager.excuteLoginEvent("");
				GPLog.pushLog("[login] error : " + error);
			}
		});	
	}
	
	public static void logout(final RALVATIX.GPCommonListener listener) {
		// Logout needs only the user; the device ID is added further down if a device exists.
		final String url = String.format("%s%s%s", RALVATIX.getPlatformBaseUrl(),"/v1","/logout.aspx?");
		
		final GPUser user = RALVATIX.getUser();
		if(user == null) return;
		
		JSONObject body = new JSONObject();
		
		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());
			
			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);
			
			if(user.gameToken.length() > 0)
				body.put("pLinkToken", user.gameToken);

			body.put("pGP_Ver", RALVATIX.getSdkVersion());
			
			String version = GPUtil.getVersionName(RALVATIX.getContext());
			
			if(version.length() > 0)
				body.put("pGame_Ver", version);
			
			GPDevice device = RALVATIX.getDevice();
			if(device != null)
			{
				if(device.mobileID.length() > 0)
					body.put("pDeviceId", device.mobileID);
			}		
		} catch (JSONException e) {
			// A JSON error here is only printed, and the body built so far is still sent.
			e.printStackTrace();
		}		
		
		GPLog.pushLog("[logout] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[logout] result : " + result + " response : " + response);
				try {
					JSONObject json = new JSONObject(result);	
					if (json != null) {
						if (  Integer.parseInt(json.getString("code")) == EResponseCode.EResponseCodeResponseOK ) {		
							// The user is fetched again at reply time instead of using the
							// captured one. If none exists then, a success code produces no
							// listener call at all.
							GPUser user = RALVATIX.getUser();
							if(user != null) {
								// The user's token is emptied before the profile is cleared, so
								// pLinkToken is left out of later calls.
								user.updateToken("");
								user.clearUserProfile();
								
								// The platform type is reset both in memory and in the cached
								// value stored under "platformtype", which keeps the two in
								// agreement.
								RALVATIX.setPlatformType(EPlatformType.EPlatformTypeNone);
								GPUtil.setCacheDataInt("platformtype", EPlatformType.EPlatformTypeNone);
	            				
								GPLog.pushLog("[logout] successed");
	            				
	            				if (listener != null)
	            					listener.didSuccessed();

	    						// The account screen is refreshed only while it is showing.
	    						if (RALVATIX.isShowAccountInfoActivity) {
	        						AccountInfoActivity.updateControls();
	        					}
	    						
				    			// The caller's listener is notified before the main listener.
				    			// getMainListener() is dereferenced without a null check on the
				    			// success and failure paths here and below.
				    			RALVATIX.getMainListener().didFinishedLogout();
							}
						} else {
            				if (listener != null)
            					listener.didFailed();
    						
			    			RALVATIX.getMainListener().didFailedLogout();
            			}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null)
						listener.didFailed();
	    			RALVATIX.getMainListener().didFailedLogout();
				}
            }
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[logout] error : " + error);
				if (listener != null)
					listener.didFailed();
    			RALVATIX.getMainListener().didFailedLogout();
			}
		});
		
	}


	public static void verifyItem(final RALVATIX.GPCommonListener listener) {
		// Uses the "/Pay" path directly under the base URL, without the "/v1" segment that login
		// and logout use.
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(),"/Pay/chkReceipt.aspx?");
		
		final GPUser user = RALVATIX.getUser();
		if(user == null) return;
		
		final GPDevice device = RALVATIX.getDevice();
		if(device == null) return;
		
		JSONObject body = new JSONObject();
		
		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());
			
			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);
			
			if(user.gameToken.length() > 0)
				body.put("pLinkToken", user.gameToken);

			if(RALVATIX.isGoogleStore())
			{				
				body.put("pMarket", "2");
			}
			else
			{
				body.put("pMarket", "3");
			}

			// The purchase details come from GPBilling static fields filled by the billing flow
			// before this call. They must be non-null, and empty ones are left out.
			if (GPBilling.purchaseToken.length() > 0)
				body.put("pPurchaseToken", GPBilling.purchaseToken);

			if (GPBilling.purchaseReceipt.length() > 0)
				body.put("pReceipt", GPBilling.purchaseReceipt);
			
			if (GPBilling.packageName.length() > 0)
				body.put("pPackageName", GPBilling.packageName);
			
			if (GPBilling.productID.length() > 0)
				body.put("pProductId", GPBilling.productID);

			if (GPBilling.productPrice.length() > 0)
				body.put("pAmount", GPBilling.productPrice);
			
			if (GPBilling.productCurrency.length() > 0)
				body.put("pCurrency", GPBilling.productCurrency);

			if (GPBilling.purchaseTransactionID.length() > 0)
				body.put("pTx_Id", GPBilling.purchaseTransactionID);
			
			// pApp_Id goes only to the non-Google store, and only when an app ID is configured.
			// For Google Play the purchase token and receipt carry the proof.
			if(!RALVATIX.isGoogleStore() && RALVATIX.getOnestoreID().length() > 0)
				body.put("pApp_Id", RALVATIX.getOnestoreID());
			
			if(device.mobileID.length() > 0)
				body.put("pDeviceId", device.mobileID);

		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		GPLog.pushLog("[verifyItem] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[verifyItem] result : " + result + " response : " + response);
				try {
					JSONObject json = new JSONObject(result);	
					if (json != null) {
						// Only the response code matters here; the rest of the reply is logged and
						// otherwise ignored.
						if (  Integer.parseInt(json.getString("code")) == EResponseCode.EResponseCodeResponseOK ) {		
        					if (listener != null)
            					listener.didSuccessed();
						} else {
        					if (listener != null)
            					listener.didFailed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null)
						listener.didFailed();
				}				
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[verifyItem] error : " + error);
				if (listener != null)
					listener.didFailed();
			}
		});
	}

	/**
	 * code and message must be non-null, since length() is called on them. Empty values leave out
	 * pResponse and pReason.
	 */
	public static void logIAP(final String code, final String message, final RALVATIX.GPCommonListener listener) {
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(),"/Pay/logIAPCancel.aspx?");
		final GPUser user = RALVATIX.getUser();
		if(user == null) return;
		
		final GPDevice device = RALVATIX.getDevice();
		if(device == null) return;
		
		JSONObject body = new JSONObject();
		
		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());
			
			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);
			
			if(user.gameToken.length() > 0)
				body.put("pLinkToken", user.gameToken);
			
			if(RALVATIX.isGoogleStore())
			{				
				body.put("pMarket", "2");
			}
			else
			{
				body.put("pMarket", "3");
			}
			
			// Sends the product fields but not the purchase token, receipt or transaction ID that
			// verifyItem includes.
			if (GPBilling.packageName.length() > 0)
				body.put("pPackageName", GPBilling.packageName);
			
			if (GPBilling.productID.length() > 0)
				body.put("pProductId", GPBilling.productID);

			if (GPBilling.productPrice.length() > 0)
				body.put("pAmount", GPBilling.productPrice);
			
			if (GPBilling.productCurrency.length() > 0)
				body.put("pCurrency", GPBilling.productCurrency);
			
			if(code.length() > 0)
				body.put("pResponse", code);
			
			if(message.length() > 0)
				body.put("pReason", message);
			
			if(device.mobileID.length() > 0)
				body.put("pDeviceId", device.mobileID);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		GPLog.pushLog("[logIAP] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[logIAP] result : " + result + " response : " + response);
				try {
					JSONObject json = new JSONObject(result);	
					if (json != null) {
						if (  Integer.parseInt(json.getString("code")) == EResponseCode.EResponseCodeResponseOK ) {		
        					if (listener != null)
            					listener.didSuccessed();
						} else {
        					if (listener != null)
            					listener.didFailed();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (listener != null)
    					listener.didFailed();
				}				
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[logIAP] error : " + error);
				if (listener != null)
					listener.didFailed();
			}
		});
	}
	 
	public static void GetAccountLinkStatus(final RALVATIX.GPCommonListener listener) {

		
		// Needs only the game key and the user key, so no device is looked up.
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(),"/data/auth/authState.aspx?");
		final GPUser user = RALVATIX.getUser();
		if(user == null) return;
	
		JSONObject body = new JSONObject();
		
		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());
			
			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);
			
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		GPLog.pushLog("[getAccountStatus] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[getAccountStatus] result : " + result + " response : " + response);
				try {
					// The reply must be a JSON array. An object or an empty string throws here
					// before the reset below runs, so the stored link IDs stay unchanged and only
					// the caller's listener hears didFailed.
					JSONArray json = new JSONArray(result);
					
					// All six link fields are cleared before the loop, so a provider absent from
					// the reply reads as unlinked afterwards.
					user.facebookID = "";
					user.googlePlusID = "";
					user.googlePlayID = "";
					
					user.facebookEmail = "";
					user.googlePlusEmail = "";
					user.googlePlayEmail = "";
					
					for(int i = 0; i < json.length(); i++)
					{
						JSONObject object = json.getJSONObject(i);
						// cIdp and cUserId are required. If either is missing, the throw leaves
						// the fields partly cleared or filled and skips the main listener.
						String idp = object.getString("cIdp");
						String userID = object.getString("cUserId");
						String email = "";
						// isNull is true both for an absent key and for JSON null, so either case
						// leaves email as "".
						if(!object.isNull("cEmail")) {
						    email = object.getString("cEmail");
						}
						
						// Entries with an empty idp or user ID are skipped entirely and not
						// logged.
						if (idp.length() > 0 && userID.length() > 0)
						{
							// Each idp code selects one provider slot, and codes other than "3",
							// "5" and "4" are only logged. For example,
							// [{"cIdp":"4","cUserId":"x","cEmail":null}] sets googlePlayID to "x"
							// and leaves googlePlayEmail as "".
							if (idp.equals("3"))
							{
								user.facebookID = userID;
								// An email is kept only when it is non-empty, so the "" set by the
								// reset remains otherwise.
								if(email.length() > 0){
								    user.facebookEmail = email;
								}
							}
							
							else if (idp.equals("5"))
							{
								user.googlePlusID = userID;
								if(email.length() > 0){
								    user.googlePlusEmail = email;
								}
							}
							
							else if (idp.equals("4"))
							{
								user.googlePlayID = userID;
								if(email.length() > 0){
								    user.googlePlayEmail = email;
								}
							}
							
							GPLog.pushLog("[getAccountStatus] idp : " + idp + " userID : " + userID + " email : " + email);
						}
					}
                    // Called after every successfully parsed array, including an empty one, which
                    // means "no links". The main listener is notified before the caller's
                    // listener.
                    RALVATIX.getMainListener().didFinishedGetAccountLinkStatus(); 
                    if(listener != null) {
                        listener.didSuccessed();
                    }
				} catch (JSONException e) {
					e.printStackTrace();
					
					if(listener != null) {
						listener.didFailed();
					}
				}				
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[GetAccountLinkStatus] error : " + error);
				if(listener != null) {
				    listener.didFailed();
				}
			}
		});
	}
	
	/**
	 * name is sent as pCode and handed back beside the reply, so a listener serving several
	 * banners can tell which request answered. Failure is reported as ("", "").
	 */
	public static void requestBanner(final String name, final RALVATIX.GPCommonResopnseMessageListener listener) {
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(),"/Promotion/Info.aspx?");
		
		final GPUser user = RALVATIX.getUser();
		if(user == null) return;
		
		final GPDevice device = RALVATIX.getDevice();
		if(device == null) return;
		
		JSONObject body = new JSONObject();
		
		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());
			
			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);
			
			if(user.gameToken.length() > 0)
				body.put("pLinkToken", user.gameToken);

			if(user.provider.length() > 0)
				body.put("pIDP", user.provider);
						
			body.put("pCode", name);

		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null)
				listener.didReceivedResponse("", "");
		}	
		
		GPLog.pushLog("[requestBanner] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[requestBanner] result : " + result + " response : " + response);
				// The reply is passed on unparsed, so the listener has to read any code or banner
				// data from the text itself.
				if (listener != null)
					listener.didReceivedResponse(result, name);
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[requestBanner] error : " + error);
				if (listener != null)
					listener.didReceivedResponse("", "");
			}
		});
	}

	public static void sendBannerAction(final int action, final String bannerID, final RALVATIX.GPCommonResopnseListener listener) {
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(),"/Promotion/Action.aspx?");
		
		final GPUser user = RALVATIX.getUser();
		if(user == null) return;
		
		final GPDevice device = RALVATIX.getDevice();
		if(device == null) return;
		
		// A null or empty banner ID ends the call silently, with no request and no listener call.
		if(bannerID == null || bannerID.length() <= 0)
			return;
		
		JSONObject body = new JSONObject();
		
		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());
			
			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);
			
			if(user.gameToken.length() > 0)
				body.put("pLinkToken", user.gameToken);

			if(user.provider.length() > 0)
				body.put("pIDP", user.provider);
			
			if(bannerID.length() > 0)
				body.put("pPMIdx", bannerID);
			
			// The action number is sent as given in pStage, with no range check here.
			body.put("pStage", action);

		} catch (JSONException e) {
			e.printStackTrace();
			if (listener != null)
				listener.didReceivedResponse("");
		}
		
		GPLog.pushLog("[sendBannerAction] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[sendBannerAction] result : " + result + " response : " + response);
				// The reply is passed on as raw text; "" stands for a network failure.
				if (listener != null)
					listener.didReceivedResponse(result);
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[sendBannerAction] error : " + error);
				if (listener != null)
					listener.didReceivedResponse("");
			}
		});
	}
	public static void agreeTerms(boolean isNightPush, final RALVATIX.GPCommonResopnseListener listener) {
		// Unlike the other endpoints, this URL has no trailing "?".
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(), "/agreement.aspx");

		final GPUser user = RALVATIX.getUser();
		if(user == null) return;

		final GPDevice device = RALVATIX.getDevice();
		if(device == null) return;

		JSONObject body = new JSONObject();

		try {
			if (RALVATIX.getGameKey().length() > 0)
				body.put("pGameIdx", RALVATIX.getGameKey());

			if(user.platformUID.length() > 0)
				body.put("pUserKey", user.platformUID);

			if(user.provider.length() > 0)
				body.put("pIDP", user.provider);

			// Sends the given choice only. It does not update user.isAgreedNightPush or
			// GPSupport.isAgreedNightPush, and the next login reads the latter.
			body.put("pIsNightPush", isNightPush);
		} catch (JSONException e) {
			e.printStackTrace();

			if (listener != null)
				listener.didReceivedResponse("");
		}

		GPLog.pushLog("[agreeTerms] url : " + url + " body : " + body.toString());
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[agreeTerms] result : " + result + " response : " + response);
				// The raw reply goes to the listener without its code being checked, so success
				// and error replies reach it the same way.
				if (listener != null)
					listener.didReceivedResponse(result);
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[agreeTerms] error : " + error);
				if (listener != null)
					listener.didReceivedResponse("");
			}
		});
	}

	public static void openPushNotification(String pushIdx, final RALVATIX.GPCommonResopnseListener listener)
	{
		// Needs no user or device. With a null or empty pushIdx the request is still sent, with an
		// empty "{}" body.
		final String url = String.format("%s%s", RALVATIX.getPlatformBaseUrl(), "/data/push/openPush.aspx?");
		
		JSONObject body = new JSONObject();
		try
		{
			if((null != pushIdx) && (0 < pushIdx.length()))
				body.put("pPushIdx", pushIdx);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			if(null != listener)
				listener.didReceivedResponse("");
		}
		
		GPLog.pushLog("[openPushNotification] url : " + url + " body : " + body.toString());
		
		GPNetwork.sendAsyncRequestJSON(url, "POST", body.toString(), new GPNetwork.GPNetworkListener() {
			@Override
			public void didFinished(HttpResponse response, String result) {
				GPLog.pushLog("[openPushNotification] result : " + result + " response : " + response);
				
				// A network failure reaches the listener as "", the same value it would get from
				// an empty reply.
				if(null != listener)
					listener.didReceivedResponse(result);
			}
			@Override
			public void didFailed(String error) {
				GPLog.pushLog("[openPushNotification] error : " + error);
				
				if(null != listener)
					listener.didReceivedResponse("");
			}
		});
		
	}
	

}
