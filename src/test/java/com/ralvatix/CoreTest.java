/*
 * Checks the SDK's core entry points through script lines. Where the output cannot show a result,
 * it reads GPLog, static RALVATIX fields and Robolectric shadows instead. The tests cover launch
 * and lifecycle hooks, init from the cache and manifest meta-data, service mode and base URL,
 * alerts, the build flag and a forced crash, and Utility's toast, storage and phone calls.
 */
package com.ralvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** J1 host start, J2 javaInitSDK, J4 service mode, J17 alert and toast, J26 build flag and crash, J28 Utility. */
public class CoreTest extends AppTest {

	@Test
	public void launchRegistersListenerAndHandsLifecycleToSdk() {
		// before javaInitSDK: the launch alone gave the SDK its listener and context
		assertShows(run("javaLogout"), unity("didFailedLogout", ""));
		run("javaInitSDK GAME01 -1 true activity");
		// Clearing the log here leaves only the hooks fired by "restart"; each hook must name the
		// current top activity.
		GPLog.clearLogs();
		run("restart");
		String log = GPLog.toLogString();
		for (String hook : new String[] { "onCRPause", "onCRStart", "onCRResume" }) {
			assertTrue(log, log.contains("[RALVATIX] " + hook + " - activity : " + host.top()));
		}
	}

	@Test
	public void initSdkReadsCacheAndManifest() {
		GPLog.clearLogs();
		assertShows(run("javaInitSDK GAME01 -1 true activity", "javaGetUser"), "= {\"", "\"market\":\"");
		// The init logs the SDK version, so the log is cleared before it.
		assertTrue(GPLog.toLogString().contains("SDK Version : 0.8.6(86)"));

		// a login caches its platform; the next init takes it from the cache
		run("javaLogin 1000", "RALVATIX.setPlatformType -1", "javaSetUnityBuild false");
		String out = run("javaInitSDK GAME01 -1 false activity", "RALVATIX.getPlatformType", "RALVATIX.getStoreType",
				"RALVATIX.getOnestoreID");
		// "= 1\n" with its newline keeps "= 1000" from satisfying the store-type check.
		assertShows(out, "= 1000", "= 1\n", "= OA00700001");
		// The init reads BUILD_TYPE from the manifest again, so the false set just before it does
		// not last.
		assertTrue("BUILD_TYPE UNITY_BUILD", RALVATIX.isUnityBuild);

		// an app whose manifest has no meta-data at all
		Context app = RuntimeEnvironment.getApplication();
		// With metaData null the init must not crash, and with no BUILD_TYPE the Unity flag is
		// left false.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
		assertNotShows(run("javaInitSDK GAME01 -1 true activity"), "crash:");
		assertFalse(RALVATIX.isUnityBuild);
	}

	@Test
	public void serviceModeIsCachedAndCleared() {
		run("javaInitSDK GAME01 -1 true activity");
		assertShows(run("javaGetServiceMode"), "= ALPHA");
		// With no mode set, javaGetServiceMode reports ALPHA; 0 gives BETA and 1 gives REAL, and
		// getServiceMode returns the number.
		assertShows(run("javaSetServiceMode 0", "javaGetServiceMode", "RALVATIX.getServiceMode"), "= BETA", "= 0");
		assertShows(run("javaSetServiceMode 1", "javaGetServiceMode", "RALVATIX.getServiceMode"), "= REAL", "= 1");

		// without UnityHost's setting, every mode's platform server is reached over https
		String local = System.clearProperty("ralvatix.platform.url");
		try {
			String urls = run("RALVATIX.getPlatformBaseUrl", "javaSetServiceMode 0", "RALVATIX.getPlatformBaseUrl",
					"javaSetServiceMode -1", "RALVATIX.getPlatformBaseUrl");
			assertShows(urls, "= https://");
			assertNotShows(urls, "= http:");
		} finally {
			System.setProperty("ralvatix.platform.url", local);
		}

		run("javaLogin 1000");
		// Clearing caches brings the mode back to ALPHA, which is -1.
		assertShows(run("javaClearAllCaches", "javaGetServiceMode", "RALVATIX.getServiceMode"), "= ALPHA", "= -1");
		// the cached platform went with the rest
		String out = run("javaLogout");
		// With no cached platform, logout fails in the SDK without any server request.
		assertShows(out, unity("didFailedLogout", ""));
		assertNotShows(out, "server <-");
	}

	@Test
	public void alertNotOverAccountScreenAndToast() {
		run("javaInitSDK GAME01 -1 true activity");
		// The newline in the alert text is printed escaped as \n, and a toast is printed as
		// "toast: <text>".
		assertShows(run("javaShowAlert \"two\nlines\"", "dialog positive", "javaShowToastMessage hi"), "dialog: two\\nlines [",
				"toast: hi");
		// An alert is not shown while the account info screen is up, and shows again once the
		// screen is closed.
		assertNotShows(run("javaShowAccountInfo", "open", "javaShowAlert hidden"), "dialog: hidden");
		assertShows(run("click button_close", "javaShowAlert shown"), "dialog: shown");
	}

	@Test
	public void unityBuildFlagPicksIconAndForcedCrashThrows() {
		// the manifest's UNITY_BUILD would give app_icon; the flag switches to the launcher icon
		run("javaInitSDK GAME01 -1 true activity", "javaSetUnityBuild false", "javaSendLocalPushNotification 0 hello", "alarm");
		// "alarm" fires the due local push; a delay of 0 makes it due at once.
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(R.mipmap.ic_launcher, shadowOf(manager).getAllNotifications().get(0).getSmallIcon().getResId());

		// The forced crash surfaces in the output as "crash: ".
		assertShows(run("javaForceCrash"), "crash: ");
	}

	@Test
	public void utilityToastStorageAndPhone() {
		run("javaInitSDK GAME01 -1 true activity");
		// Before storage is mounted, the free size is 0.
		assertShows(run("Utility._SetContext activity", "Utility._ShowToastMsg hey", "Utility._GetFreeSDCardMemorySizeByByte"),
				"toast: hey", "= 0\n");

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats gives 100 blocks, 20 free and 10 available; the expected size uses the
		// available count times a 4096-byte block, so 10 × 4096 = 40960, not 20 × 4096.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number("01012345678");
		assertShows(run("Utility._GetFreeSDCardMemorySizeByByte", "Utility._GetPhoneNumber"), "= " + 10L * 4096, "= 01012345678");
	}
}
