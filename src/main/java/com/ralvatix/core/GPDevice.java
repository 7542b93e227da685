/*
 * The constructor reads Build, the default Locale and, when a context exists, the
 * TelephonyManager; the id comes from GPUtil's cache.
 */
package com.ralvatix.core;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralvatix.interfaces.RALVATIX;

import java.util.Locale;
import java.util.UUID;

/**
 * The device's description sent with platform requests, filled once when made. The mobile id is
 * made once and kept in the cache.
 */
public class GPDevice {
	public String	mobileID		= "";
	public String	osVersion		= "";
	public String	locale			= "";
	public String	country			= "";
	public String	carrierName		= "";
	public String	mobileModel		= "";

	public GPDevice() {
		mobileID = GPUtil.getCacheDataString(GPConstants.RALVATIX_CACHE_KEY_UUID);
		// Without a context, the cache read gives "" and no id is made or stored, so mobileID
		// stays empty.
		if (mobileID.length() <= 0 && RALVATIX.getContext() != null) {
			mobileID = UUID.randomUUID().toString();
			GPUtil.setCacheDataString(GPConstants.RALVATIX_CACHE_KEY_UUID, mobileID);
		}

		osVersion = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
		locale = Locale.getDefault().getLanguage();
		country = Locale.getDefault().getCountry();
		mobileModel = Build.MODEL == null ? "" : Build.MODEL;

		Context context = RALVATIX.getContext();
		if (context != null) {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// carrierName stays "" without a context, a manager, or an operator name.
			if (manager != null && manager.getNetworkOperatorName() != null) {
				carrierName = manager.getNetworkOperatorName();
			}
		}
	}
}
