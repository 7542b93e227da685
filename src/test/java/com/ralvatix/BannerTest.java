/*
 * Writes a banner list to a temp JSON file that the server serves, shows banners by code, and
 * checks which layout view is visible, when BannerActivity closes and what Unity hears. ONE holds
 * one banner timed at 2 seconds. TWO holds a timed banner followed by an untimed one. MAIN starts
 * with a once-a-day banner followed by a top-slide banner with an app link. LAND pairs a vertical
 * banner with a horizontal bottom one.
 */
package com.ralvatix;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** J22 banners for the screen's orientation, J23 the banner test popup. */
public class BannerTest extends AppTest {

	private static final String INIT = "javaInitSDK GAME01 -1 true activity";

	@Override
	protected String bannerFile() throws Exception {
		File file = File.createTempFile("banners", ".json");
		file.deleteOnExit();
		// Per banner: code, id, type, direction (V or H), location (C, T or B), once-a-day flag,
		// seconds shown, link type and link; each banner's page URL ends in b<id>.html.
		String json = "[" + banner("ONE", "11", "2", "V", "C", false, 2, "0", "")
				+ "," + banner("MAIN", "21", "2", "V", "C", true, 0, "0", "")
				+ "," + banner("MAIN", "22", "1", "V", "T", false, 0, "1", "app://shop")
				+ "," + banner("LAND", "31", "2", "V", "C", false, 0, "0", "")
				+ "," + banner("LAND", "32", "1", "H", "B", false, 0, "0", "")
				+ "," + banner("TWO", "41", "2", "V", "C", false, 2, "0", "") + "," + banner("TWO", "42", "2", "V", "C", false, 0, "0", "") + "]";
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file.getPath();
	}

	private static String banner(String code, String id, String type, String direction, String location,
			boolean oneday, int seconds, String linkType, String link) {
		// %b and %d write the once-a-day flag and the seconds unquoted, so they are a JSON boolean
		// and a JSON number while every other field is a string.
		return String.format("{\"code\":\"%s\",\"cPMIdx\":\"%s\",\"cType\":\"%s\",\"cDirection\":\"%s\",\"cLocation\":\"%s\","
				+ "\"cOneday\":%b,\"cShowSec\":%d,\"cAccessUrl\":\"http://127.0.0.1/b%s.html\",\"cLinkType\":\"%s\",\"cLinkUrl\":\"%s\"}",
				code, id, type, direction, location, oneday, seconds, id, linkType, link);
	}

	private boolean shown(String idName) {
		// Resolves the view id by its name at run time on the top activity; isShown is false when
		// the view or any of its parents is not visible.
		int id = host.top().getResources().getIdentifier(idName, "id", host.top().getPackageName());
		return host.top().findViewById(id).isShown();
	}

	@Test
	public void portraitBannerShowsThenClosesByItself() {
		// After "wait 1" the 2-second banner is still up, so there is no didFinishedBanner yet;
		// "wait 2" brings the total to 3 seconds, past its limit.
		String out = run(INIT, "javaShowBanner ONE", "open", "loaded", "wait 1");
		assertShows(out, "\"pCode\":\"ONE\"", "screen BannerActivity:");
		assertTrue(shown("layout_banner_big_basic"));
		assertNotShows(out, "didFinishedBanner");
		out = run("wait 2");
		assertShows(out, "closed BannerActivity", unity("didFinishedBanner", "ONE"));
	}

	@Test
	public void returningToBannerMovesOnOnce() {
		run(INIT, "javaShowBanner TWO", "open", "loaded", "wait 1");
		// the user leaves and comes back before banner 41 closes by itself: banner 42 follows
		String out = run("restart", "wait 1", "open", "loaded", "wait 3");
		// Banner 42 has 0 seconds, so even "wait 3" doesn't close it. Only its close button ends
		// code TWO, with a single didFinishedBanner.
		assertShows(out, "closed BannerActivity", "started BannerActivity");
		assertNotShows(out, "didFinishedBanner");
		assertTrue(shown("layout_banner_big_basic"));
		assertShows(run("click banner_big_basic_close", "wait 1"), unity("didFinishedBanner", "TWO"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeScreenGetsLandscapeBanner() {
		// The land qualifier runs this test in landscape, and banner 32 (direction H, location B)
		// appears as the bottom slide while the big basic view stays hidden.
		run(INIT, "javaShowBanner LAND", "open", "loaded", "wait 1");
		assertTrue(shown("layout_banner_slide_bottom"));
		assertTrue(!shown("layout_banner_big_basic"));
	}

	@Test
	public void todayBoxSkipsBannerAndTouchSendsAppLink() {
		// Checking the today box on banner 21 and closing it moves on to banner 22, shown as the
		// top slide, without finishing code MAIN.
		String out = run(INIT, "javaShowBanner MAIN", "open", "loaded", "wait 1", "click checkbox_today_basic",
				"click banner_big_basic_close", "wait 1", "open", "loaded", "wait 1");
		assertShows(out, "closed BannerActivity", "started BannerActivity");
		assertNotShows(out, "didFinishedBanner");
		assertTrue(shown("layout_banner_slide_top"));

		// Closing banner 22, whose link type is 1, posts its id to the promotion action URL and
		// hands its app link to Unity.
		out = run("click button_slide_top_close");
		assertShows(out, "server <- /Promotion/Action.aspx", "\"pPMIdx\":\"22\"", unity("didReceivedBannerLink", "app://shop"));

		// banner 21 is marked for today: the next request skips it to banner 22
		out = run("javaShowBanner MAIN");
		assertShows(out, unity("didFinishedBanner", "MAIN"), "started BannerActivity");
	}

	@Test
	public void bannerTestPopupShowsBannersForTypedCode() { // J23
		// With the code field empty, the show button requests nothing from /Promotion/Info.aspx.
		String out = run(INIT, "javaShowBannerTestPopup", "open", "click button_show_banner");
		assertShows(out, "screen BannerTestActivity:");
		assertNotShows(out, "/Promotion/Info.aspx");
		out = run("type edit_banner_code ONE", "click button_show_banner", "RALVATIX.ShowAlertForBannerTestPopup hello");
		assertShows(out, "\"pCode\":\"ONE\"", "started BannerActivity", "dialog: hello");
		// After the dialog is answered and "back" closes the test popup, the popup's alert call
		// shows no dialog.
		out = run("dialog positive", "back", "RALVATIX.ShowAlertForBannerTestPopup again");
		assertShows(out, "closed BannerTestActivity");
		assertNotShows(out, "dialog:");
	}
}
