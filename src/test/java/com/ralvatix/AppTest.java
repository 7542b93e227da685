package com.ralvatix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.BillingService;
import com.facebook.AccessToken;
import com.ralvatix.authentication.GPGooglePlay;
import com.ralvatix.example.UnityHost;
import com.ralvatix.interfaces.RALVATIX;
import com.skplanet.dodo.IapPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts the app as Unity does (UnityHost: stand-in server, launcher intent), runs script
 * lines through it and checks what was printed: Unity messages, server requests, screens, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected UnityHost host;

	@Before
	public void startApp() throws Exception {
		// a new process: the SDK's static flags start as they do when the app is launched
		RALVATIX.isCallAccountInfoActivity = false;
		RALVATIX.isShowAccountInfoActivity = false;
		GPGooglePlay.googlePlayerID = "";
		host = new UnityHost();
		// bannerFile runs before the host starts, so overrides must not use host.
		host.start(bannerFile());
	}

	@After
	public void stopApp() {
		host.stop();
		// These flags and the Facebook token are static; they are reset so one test's purchase or
		// login does not reach the next.
		BillingService.setPaid(false);
		IapPlugin.setPaid(false);
		AccessToken.setCurrentAccessToken(null);
	}

	/** A banner file for the server, or null. */
	protected String bannerFile() throws Exception {
		return null;
	}

	protected String run(String... lines) {
		return host.run(lines);
	}

	protected static void assertShows(String out, String... expected) {
		// Each string is checked with contains on its own; their order in out is not checked.
		for (String line : expected) {
			assertTrue("expected [" + line + "] in:\n" + out, out.contains(line));
		}
	}

	protected static void assertNotShows(String out, String unexpected) {
		assertFalse("unexpected [" + unexpected + "] in:\n" + out, out.contains(unexpected));
	}

	/**
	 * unity("didFinishedBilling", "0") gives Unity <- GPListener.didFinishedBilling("0").
	 */
	protected static String unity(String method, String arg) {
		return "Unity <- GPListener." + method + "(\"" + arg + "\")";
	}
}
