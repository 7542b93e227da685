/*
 * Drives the terms screen through UnityHost script lines. It checks items, opens one term's web
 * page, agrees, and takes the shortcut when terms were already agreed; the last test reads the
 * JSON that the agreement call posts for a logged-in guest.
 */
package com.ralvatix;

import org.junit.Test;

/** J25: the terms screen, its rules, and the agreement call to the server. */
public class AgreementTest extends AppTest {

	private static final String INIT = "javaInitSDK GAME01 -1 true activity";

	@Test
	public void checkItemsReadTermsAgreeThenAgreedAtOnce() {
		// button_check1_v opens term 1 in CommonWebActivity, so its URL carries pTermsType=1 along
		// with the game key and the "en" language.
		String out = run(INIT, "javaShowAgreementView \"Night push is on\"", "open", "click checkbox_agreement1_v",
				"click button_check1_v", "open");
		assertShows(out, "screen AgreementActivity:", "checkbox_agreement1_v \"\" [ ]", "screen CommonWebActivity:",
				"/Service/CSCenter/Type5/View5.aspx?pGameIdx=GAME01&pLanguage=en&pTermsType=1");
		// "back" closes the web page; with items 1 to 3 checked, agree-all reports night push and
		// then terms, and shows the text given to javaShowAgreementView as a dialog.
		out = run("back", "click checkbox_agreement2_v", "click checkbox_agreement3_v", "click button_agreeall_v");
		assertShows(out, "closed CommonWebActivity", unity("didAgreedTermsAndNightPush", ""), "closed AgreementActivity",
				unity("didAgreedTerms", ""), "dialog: Night push is on");

		// Once terms are agreed, a new request answers didAgreedTerms at once and never starts the
		// screen.
		out = run("javaShowAgreementView \"\"");
		assertShows(out, unity("didAgreedTerms", ""));
		assertNotShows(out, "started AgreementActivity");
	}

	@Test
	public void agreeNeedsItemsOneAndTwoSelectAllChecksThem() {
		// Checking only item 1 blocks agree-all; select-all checks the needed items, so the second
		// agree-all goes through.
		String out = run(INIT, "javaShowAgreementView \"\"", "open", "click checkbox_agreement1_v", "click button_agreeall_v");
		assertNotShows(out, "didAgreedTerms");
		out = run("click button_selectall_v", "click button_agreeall_v");
		assertShows(out, unity("didAgreedTermsAndNightPush", ""), unity("didAgreedTerms", ""), "closed AgreementActivity");
	}

	@Test
	public void agreeTermsReachesServer() {
		String out = run(INIT, "javaLogin 1000", "GPPlatformAPI.agreeTerms true null");
		assertShows(out, "server <- /agreement.aspx {\"pGameIdx\":\"GAME01\",\"pUserKey\":\"U000001\",\"pIDP\":\"1\",\"pIsNightPush\":true}");
	}
}
