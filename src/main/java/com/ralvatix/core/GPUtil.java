/*
 * Static helpers for cache reads and writes, network and package lookups, time formatting and an
 * alert dialog, with no state beyond constants. Every cache method goes through getCache(), so all
 * of them share the ralvatix_cache file.
 */
package com.ralvatix.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device cache and small helpers shared by the SDK. The cache is one SharedPreferences file reached
 * through RALVATIX.getContext(); without a context, reads give their defaults and writes are dropped.
 */
public class GPUtil {

	/**
	 * Returned by checkNetworkStatus when no network is connected; the network types it returns
	 * otherwise are zero or more.
	 */
	public static final int NETWORK_NOT_CONNECTED = -1;

	private static final String CACHE_NAME = "ralvatix_cache";

	private static SharedPreferences getCache() {
		Context context = RALVATIX.getContext();
		if (context == null) {
			return null;
		}
		return context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
	}

	public static String getCacheDataString(String key) {
		SharedPreferences cache = getCache();
		return cache == null ? "" : cache.getString(key, "");
	}

	/**
	 * Gives -1 both for a missing key and when there is no context, so neither can be told apart
	 * from a stored -1.
	 */
	public static int getCacheDataInt(String key) {
		SharedPreferences cache = getCache();
		return cache == null ? -1 : cache.getInt(key, -1);
	}

	/**
	 * Gives false when the key is missing or there is no context.
	 */
	public static boolean getCacheDataBool(String key) {
		SharedPreferences cache = getCache();
		return cache != null && cache.getBoolean(key, false);
	}

	public static void setCacheDataString(String key, String value) {
		SharedPreferences cache = getCache();
		if (cache != null) {
			// apply() writes to disk in the background, but a read right after already sees the
			// new value.
			cache.edit().putString(key, value).apply();
		}
	}

	public static void setCacheDataInt(String key, int value) {
		SharedPreferences cache = getCache();
		if (cache != null) {
			cache.edit().putInt(key, value).apply();
		}
	}

	public static void setCacheDataBool(String key, boolean value) {
		SharedPreferences cache = getCache();
		if (cache != null) {
			cache.edit().putBoolean(key, value).apply();
		}
	}

	public static void clearAllCache() {
		SharedPreferences cache = getCache();
		if (cache != null) {
			cache.edit().clear().apply();
		}
	}

	/**
	 * The active network's type (ConnectivityManager.TYPE_*), or NETWORK_NOT_CONNECTED.
	 */
	public static int checkNetworkStatus(Context context) {
		// No context, no manager, no active network, or a network that is not connected all give
		// NETWORK_NOT_CONNECTED; a connected Wi-Fi network gives TYPE_WIFI.
		if (context == null) {
			return NETWORK_NOT_CONNECTED;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NOT_CONNECTED;
		}
		return info.getType();
	}

	public static void getAppKeyHash(Context context) {
		try {
			// Logs the Base64 of the SHA-1 digest of each signing certificate, one log line per
			// signature. Any failure is dropped, and nothing is returned.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				GPLog.pushLog("[getAppKeyHash] Hash key : " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
			}
		} catch (Exception e) {
		}
	}

	public static String getVersionName(Context context) {
		try {
			// A lookup failure or a missing versionName gives "".
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The device's offset from UTC, e.g. "GMT+09:00".
	 */
	public static String getCurrnetGMTRegion() {
		// The offset at this instant, daylight saving included, in whole minutes. For example,
		// 19800000 ms gives 330 and prints GMT+05:30, while -12600000 gives -210 and prints
		// GMT-03:30.
		int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		return String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
	}

	public static long getCurrentTimestamp() {
		return System.currentTimeMillis();
	}

	public static String getCurrentDate() {
		// Formats with the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static void putStringToJSON(JSONObject json, String key, String value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// A failing put is printed, and json is left without that key.
			e.printStackTrace();
		}
	}

	public static int getLines(String message) {
		// Limit -1 keeps trailing empty parts: "a\nb\n" gives 3, and an empty message gives 1.
		return message.split("\n", -1).length;
	}

	public static void showAlert(String message) {
		Context context = RALVATIX.getContext();
		// Nothing is shown without a context.
		if (context == null) {
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		TextView view = new TextView(context);
		// The view is one line taller than the message's line count.
		view.setLines(getLines(message) + 1);
		view.setText(message);
		view.setGravity(Gravity.CENTER);
		alert.setView(view);
		// The button only dismisses the dialog.
		alert.setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert.show();
	}
}
