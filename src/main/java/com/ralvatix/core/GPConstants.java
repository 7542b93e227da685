/*
 * Collects the SDK's string constants: a title, a log file name, server path fragments and cache
 * key names.
 */
package com.ralvatix.core;

public class GPConstants {
	public static final String RALVATIX_TITLE = "Gong SDK";
	public static final String RALVATIX_LOG_FILENAME = "log.txt";
	
	/**
	 * Each path fragment starts with a slash. Most end in '?' so a query string can follow
	 * directly, but this version segment and RALVATIX_API_AGREE_TERMS have none.
	 */
	public static final String RALVATIX_API_VERSION = "/v1";
	public static final String RALVATIX_API_LOGIN = "/login.aspx?";
	public static final String RALVATIX_API_LOGOUT = "/logout.aspx?";
	public static final String RALVATIX_API_ACCOUNT_STATUS = "/data/auth/authState.aspx?";
	public static final String RALVATIX_API_LOG_IAP = "/Pay/logIAPCancel.aspx?";
	public static final String RALVATIX_API_VERIFY_RECEIP = "/Pay/chkReceipt.aspx?";
	public static final String RALVATIX_API_OPEN_PUSH = "/data/push/openPush.aspx?"; 
	
	public static final String RALVATIX_API_REQUEST_BANNER = "/Promotion/Info.aspx?";
	public static final String RALVATIX_API_BANNER_ACTION = "/Promotion/Action.aspx?";
	public static final String RALVATIX_API_AGREE_TERMS = "/agreement.aspx";
	
	public static final String RALVATIX_URL_SUPPORT = "/Service/CSCenter/menu.aspx?";
	public static final String RALVATIX_URL_AGREEMENT = "/Service/CSCenter/Type5/View5.aspx?";
	
	/**
	 * These are key names for cached values; renaming one leaves values stored under the old name
	 * unread by lookups that use the new one.
	 */
	public static final String RALVATIX_CACHE_KEY_UUID = "uuid";
	public static final String RALVATIX_CACHE_KEY_PLATFORM_TYPE = "platformtype";
	public static final String RALVATIX_CACHE_KEY_SERVICE_MODE = "servicemode";
	public static final String RALVATIX_CACHE_KEY_AGREE_TERMS = "agreeterms";
	public static final String RALVATIX_CACHE_KEY_NOTICE_LIST_SHOW = "noticelist";
	public static final String RALVATIX_CACHE_KEY_PUSH_EXTRAS = "push_extras";
	public static final String RALVATIX_CACHE_KEY_PERMISSION_ALLOW = "permission_allow";
	
	
}
