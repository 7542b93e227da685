/*
 * Holds the SDK's fixed configuration values: a version triple, integer code sets grouped as
 * nested interfaces, and a table of in-app purchase response messages. Interface fields are
 * implicitly public, static and final, so each code is a compile-time int constant that callers
 * compare with ==.
 */
package com.ralvatix.core;

public class GPConfig {
	
	/**
	 * Together these give version 0.8.6, split into major, minor and bundle parts.
	 */
	public static final int MAJOR_VERSION = 0;
	public static final int MINOR_VERSION = 8;
	public static final int BUNDLE_VERSION = 6;
	
	public interface EServiceMode {
		public static final int EServiceModeAlpha = -1;
		public static final int EServiceModeBeta = 0;
		public static final int EServiceModeReal = 1;
	}
	
	public interface EStoreType {
		public static final int EStoreTypeGooglePlayStore = 0;
		public static final int EStoreTypeOneStore = 1;
	}
	
	/**
	 * Nine messages sit at indexes 0 to 8, with index 0 meaning success; an index outside that
	 * range throws ArrayIndexOutOfBoundsException.
	 */
	public static String EIAPResponseMessage[] =
		{
			"Success",
			"User pressed back or canceled a dialog" , 
			"Network connection is down",
			"Billing API version is not supported for the type requested",
			"Requested product is not available for purchase",
			"Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or properly set up for In-app Billing in Google Play, or does not have the necessary permissions in its manifest",
			"Fatal error during the API action",
			"Failure to purchase since item is already owned",
			"Failure to consume since item is not owned"
		};
	
	/**
	 * Platform codes are not contiguous: Facebook is 0, Google Plus 1, guest 1000, Google Play
	 * 1001, auto 10000 and none -1, so they cannot serve as array indexes.
	 */
	public interface EPlatformType {
	    int EPlatformTypeNone = -1;
	    int EPlatformTypeGuest = 1000;
		int EPlatformTypeGooglePlay = 1001;
	    int EPlatformTypeGooglePlus = 1;
	    int EPlatformTypeFacebook = 0;
	    int EPlatformTypeAuto = 10000;
	}
	
	public interface EResponseType {
		public static final int EResponseTypeOK = 0;
		public static final int EResponseTypeError = 1;
	}
	
	/**
	 * All codes share one int space but some overlap: EResponseCodeOK and
	 * EResponseCodeGPGSCanceled are both 0, so a received 0 cannot tell them apart and the two
	 * cannot both be case labels in one switch.
	 */
	public interface EResponseCode {
		public static final int EResponseCodeResponseOK = 200;
		public static final int EResponseCodeOK = 0;
		public static final int EResponseCodeError = -2;
		public static final int EResponseCodeFail = -1;
		/**
		 * The values -1000 to -1002 keep these three apart from every other value in this
		 * interface.
		 */
		public static final int EResponseCodeNetworkError = -1000;
		public static final int EResponseCodeRequestError = -1001;
		public static final int EResponseCodeResponseError = -1002;
		public static final int EResponseCodeResponseAlreadyLinked = 201;
		public static final int EResponseCodeBlockUser = 100;
		
		public static final int EResponseCodeGPGSCanceled = 0;
		public static final int EResponseCodeGPGSReconnectRequired = 10001;
		public static final int EResponseCodeGPGSSignInFailed = 10002;
		public static final int EResponseCodeGPGSLicenseFailed = 10003;
		public static final int EResponseCodeGPGSAppMisconfigured = 10004;
		public static final int EResponseCodeGPGSLeftRoom = 10005;
	}
	/**
	 * Failure states are negative and success states are 0 and 1, so any value of 0 or more is one
	 * of the two success states.
	 */
	public interface EBillingState {
		public static final int EBILLING_CANCELED = -2;
		public static final int EBILLING_FAILED = -1;
		public static final int EBILLING_SUCCESSED = 0;
		public static final int EBILLING_SUCCESSED_VERIFY = 1;
	}
	
	public interface EBillingType {
		public static final int EBILLING_TYPE_CONSUMABLE = 1;
		public static final int EBILLING_TYPE_SUBSCRIPTION = 2;
	}
	
	/**
	 * Layouts come in groups: 0 none, 1 to 4 slide, 5 to 8 big, 9 to 12 web and 13 to 14 ending.
	 * The big and web groups order their variants differently, so an offset from 5 does not pick
	 * the same variant as the same offset from 9.
	 */
	public interface EBannerType {
		public static final int EBannerTypeNone = 0;
		public static final int EBannerTypeSlideVerticalTop = 1;
		public static final int EBannerTypeSlideVerticalBottom = 2;
		public static final int EBannerTypeSlideHorizontalTop = 3;
		public static final int EBannerTypeSlideHorizontalBottom = 4;
		
		public static final int EBannerTypeBigVerticalCenter = 5;
		public static final int EBannerTypeBigVerticalCenterFull = 6;
		public static final int EBannerTypeBigHorizontalCenter = 7;
		public static final int EBannerTypeBigHorizontalCenterFull = 8;
		public static final int EBannerTypeWebVerticalCenter = 9; 
		public static final int EBannerTypeWebHorizontalCenter = 10;
		public static final int EBannerTypeWebVerticalCenterFull = 11;
		public static final int EBannerTypeWebHorizontalCenterFull = 12;
		
		public static final int EBannerTypeEndingVerticalCenter = 13;
		public static final int EBannerTypeEndingHorizontalCenter = 14;
	}
	
	public interface EBannerActionType {
		public static final int EBannerActionTypeShow = 0;
		public static final int EBannerActionTypeLinkTouch = 1;
		public static final int EBannerActionTypeLinkPayment = 2;
	}
}
