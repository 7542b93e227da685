package com.ralvatix;

import org.junit.Test;

/** J11 account link, J12 link status, J13 account screens. Play Games (1001) signs in without a screen. */
public class AccountTest extends AppTest {

	@Test
	public void linkCheckThenLink() {
		run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000");
		String out = run("javaLoginForLink 1001 true");
		// Type 1001 reaches the server as pIDP 4 (guest 1000 as 1); a link login with the check on
		// reports only didFinishedLoginForLink, never didFinishedLogin.
		assertShows(out, "\"pIDP\":\"4\"", "\"pCheckAcc\":\"1\"", unity("didFinishedLoginForLink", ""));
		assertNotShows(out, "didFinishedLogin(");

		// not linked before: "yes" links Play Games to the guest's account
		assertShows(run("javaShowAlertLinkConfirm", "wait 1"), "dialog: ");
		// In this dialog the negative button is the one that links.
		out = run("dialog negative", "javaGetUser");
		assertShows(out, "\"pIsLink\":\"1\",\"pCurrUserKey\":\"U000001\"", unity("didFinishedLogin", ""),
				"\"platformUID\":\"U000001\",\"provider\":\"4\"");
	}

	@Test
	public void linkedAccountSwitchAlreadyLinkedAndRestore() {
		// Play Games logs in first, so it owns U000001 and the later guest gets U000002.
		run("javaInitSDK GAME01 -1 true activity", "javaLogin 1001", "javaLogin 1000");
		run("javaLoginForLink 1001 true");
		assertShows(run("javaShowAlertLinkConfirm", "wait 1"), "[Google Play(U000001), Guest(U000002)]");

		// the check left the snapshot of the guest account alone
		String out = run("javaRestoreLogin", "javaGetUser");
		assertShows(out, "server <- /data/auth/authState.aspx", unity("didFinishedGetAccountLinkStatus", ""),
				"\"platformUID\":\"U000002\",\"provider\":\"1\"");

		// With the check off, a platform already linked to another account fails with 201 and the
		// current user stays U000002.
		assertShows(run("javaLoginForLink 1001 false"), "\"pCurrUserKey\":\"U000002\"", unity("didFailedLogin", "201"));

		// the dialog's Play Games button switches to that account
		out = run("dialog positive", "javaGetUser");
		// A switch is a plain login and sends no pIsLink.
		assertNotShows(out, "pIsLink");
		assertShows(out, unity("didFinishedLogin", ""), "\"platformUID\":\"U000001\",\"provider\":\"4\"");
	}

	@Test
	public void accountLinkStatus() {
		run("javaInitSDK GAME01 -1 true activity", "javaLogin 1001");
		String out = run("javaGetAccountLinkStatus", "javaGetUser");
		// The status request carries only the game and user key.
		assertShows(out, "server <- /data/auth/authState.aspx {\"pGameIdx\":\"GAME01\",\"pUserKey\":\"U000001\"}",
				unity("didFinishedGetAccountLinkStatus", ""), "\"googlePlayID\":\"g");
	}

	@Test
	public void accountScreen() {
		run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000");
		assertShows(run("javaShowAccountInfo", "open"), "screen AccountInfoActivity:", "Guest\"", "uid \"User Key : U000001\"");
		assertShows(run("click textview_account_link_status"), "server <- /data/auth/authState.aspx",
				unity("didFinishedGetAccountLinkStatus", ""), "UserKey : U000001");
		assertShows(run("javaShowAlertAccountInfo note"), "dialog: note [");

		// logging out while this screen is up answers here, not to Unity
		String out = run("javaLogout", "wait 1");
		assertShows(out, "server <- /v1/logout.aspx", "dialog: ");
		assertNotShows(out, "Unity <-");
		assertShows(run("click button_close"), "closed AccountInfoActivity");
	}

	@Test
	public void accountScreenLinksAnotherPlatform() {
		run("javaInitSDK GAME01 -1 true activity", "javaLogin 1000", "javaShowAccountInfo", "open");
		assertShows(run("click button_account", "open"), "started AccountLinkActivity", "closed AccountInfoActivity",
				"screen AccountLinkActivity:");
		assertShows(run("click button_googleplay"), "closed AccountLinkActivity", "\"pCheckAcc\":\"1\"",
				unity("didFinishedLoginForLink", ""));

		// the linked login comes back to the account screen with its result
		String out = run("javaShowAlertLinkConfirm", "wait 1", "dialog negative");
		assertShows(out, "\"pIsLink\":\"1\"", "started AccountInfoActivity");
		// A link started from the account screen answers there, never as didFinishedLogin to
		// Unity.
		assertNotShows(out, unity("didFinishedLogin", ""));
		assertShows(run("open", "wait 1"), "Google Play\"", "uid \"User Key : U000001\"", "UserKey : U000001");

		// Play Games is in use now: it can't be linked to itself
		out = run("click button_account", "open", "click button_googleplay");
		assertShows(out, "dialog: ");
		assertNotShows(out, "server <-");
		run("click button_close");
	}
}
