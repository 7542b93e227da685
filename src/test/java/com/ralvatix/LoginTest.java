package com.ralvatix;

import org.junit.Test;

/** J5 guest login, J6 auto login, J10 logout. */
public class LoginTest extends AppTest {

	@Test
	public void guestLogin() {
		String out = run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000", "javaGetUser");
		// Platform 1000 is sent as pIDP 1, and the server's first user key is U000001.
		assertShows(out, "= 1000", "server <- /v1/login.aspx", "\"pIDP\":\"1\"", "\"pDeviceId\":", unity("didFinishedLogin", ""),
				"\"platformUID\":\"U000001\"");
	}

	@Test
	public void loginFailsWithoutNetworkOrWhenServerRefuses() {
		run("javaInitSDK GAME01 -1 true activity");
		String out = run("network off", "javaLogin 1000");
		// Without network the call returns -1 and reports -1000 before any request.
		assertShows(out, "= -1", unity("didFailedLogin", "-1000"));
		assertNotShows(out, "server <-");

		// no game key: the server refuses, and the guest platform is not cached
		out = run("network on", "javaInitSDK \"\" -1 true activity", "javaLogin 1000", "javaLogin 10000");
		// javaLogin 10000 is auto login; its -1 shows the refused guest login cached nothing.
		assertShows(out, "server <- /v1/login.aspx", unity("didFailedLogin", "400"), "= -1");
		assertNotShows(out, "didFinishedLogin");
		// a refused Play Games login is told so, and drops the player it sent
		out = run("javaLogin 1001", "javaGetUser");
		assertShows(out, "\"pIDP\":\"4\"", unity("didFailedLogin", "400"));
		assertNotShows(out, "\"provider\":\"4\"");
	}

	@Test
	public void autoLoginUsesCachedPlatform() {
		// nothing cached (-1): no login at all
		String out = run("javaInitSDK GAME01 -1 true activity", "javaLogin 10000");
		assertShows(out, "= -1");
		assertNotShows(out, "server <-");

		run("javaLogin 1000");
		// 10000 takes the platform cached by the guest login before it, so 1000 runs again.
		out = run("javaLogin 10000", "javaGetUser");
		assertShows(out, "= 1000", "\"pIDP\":\"1\"", unity("didFinishedLogin", ""), "\"platformUID\":\"U000001\"");
	}

	@Test
	public void guestLogoutAndFailedLogoutForgetsPlatform() {
		run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000");
		String out = run("javaLogout", "javaGetUser");
		assertShows(out, "server <- /v1/logout.aspx {\"pGameIdx\":\"GAME01\",\"pUserKey\":\"U000001\",\"pLinkToken\":",
				unity("didFinishedLogout", ""));
		assertNotShows(out, "platformUID");

		// A second logout has no platform left, so it fails at once with no request.
		out = run("javaLogout");
		assertShows(out, unity("didFailedLogout", ""));
		assertNotShows(out, "server <-");

		// the restored account's token was logged out: the server refuses, the platform is still forgotten
		run("javaRestoreLogin");
		out = run("javaLogout", "javaLogin 10000");
		assertShows(out, "server <- /v1/logout.aspx", unity("didFailedLogout", ""), "= -1");
	}
}
