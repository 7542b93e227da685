/*
 * Checks the SDK's own screens: each test sends command strings to run after the INIT command,
 * then matches the returned text, including the messages built by unity(), against expected
 * fragments.
 */
package com.ralvatix;

import android.widget.TextView;

import org.junit.Test;

/** J14-J16, J24: the SDK's own screens opened from Unity. */
public class ScreenTest extends AppTest {

	private static final String INIT = "javaInitSDK GAME01 -1 true activity";

	@Test
	public void loginPopupPickLogsIn() { // J14
		String out = run(INIT, "javaShowLoginPopup", "open", "click button_guest");
		assertShows(out, "screen LoginActivity:", "button_guest \"Guest\"", "button_facebook \"Facebook\"",
				"button_googleplus \"Google Plus\"", "button_googleplay \"Google Play\"", "closed LoginActivity",
				"server <- /v1/login.aspx", unity("didFinishedLogin", ""));
	}

	@Test
	public void logoPopupClosesAfterItsTime() { // J15
		String out = run(INIT, "javaShowLogoPopup activity", "open", "wait 1");
		assertShows(out, "screen LogoActivity:");
		assertNotShows(out, "didFinishedShowLogo");
		// The logo closes only after this second wait 1, so its closing and didFinishedShowLogo
		// appear in this later output and not the first.
		out = run("wait 1");
		assertShows(out, "closed LogoActivity", unity("didFinishedShowLogo", ""));
	}

	@Test
	public void logViewerShowsLogAndAddsNewLines() { // J16
		String out = run(INIT, "javaPushLog before-open", "javaShowLogViewer", "open");
		assertShows(out, "screen LogViewerActivity:", "] before-open");
		run("javaPushLog after-open");
		// Reads the text view of the top screen to check that a line pushed while the viewer is
		// open reaches the view itself.
		TextView log = (TextView) host.top().findViewById(R.id.text_log);
		assertShows(log.getText().toString(), "] before-open", "] after-open");
	}

	@Test
	public void supportViewOpensSupportPage() { // J24
		String out = run(INIT, "javaShowSupportView", "open");
		// The expected URL joins the ralvatix.platform.url system property with GAME01 from INIT
		// and the language en.
		assertShows(out, "screen SupportActivity:", "webview_common " + System.getProperty("ralvatix.platform.url")
				+ "/Service/CSCenter/menu.aspx?pGameIdx=GAME01&pLanguage=en");
	}
}
