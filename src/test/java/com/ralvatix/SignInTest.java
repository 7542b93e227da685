/*
 * Drives Facebook, Google and Play Games sign-in, logout and Facebook linking through the stub
 * libraries. Each test sends commands to run after INIT, then checks the output for the screens
 * started, the server calls and the Unity messages. The pIDP and provider values in the JSON (3
 * Facebook, 5 Google, 4 Play Games) show which path ran.
 */
package com.ralvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.google.android.gms.games.Games;
import com.ralvatix.authentication.GPGooglePlay;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/** J7-J11: the three sign-ins through their stand-ins, the platform login, logout and linking. */
public class SignInTest extends AppTest {

	private static final String INIT = "javaInitSDK GAME01 -1 true activity";

	@Test
	public void facebookLoginThenTokenSkipsScreenThenLogout() { // J7, J10
		// javaLogin 0 takes the Facebook path, which is started with the stub LoginManager's
		// request code 64206; the token it makes is then sent in the /me call.
		String out = run(INIT, "javaLogin 0", "open", "javaGetUser");
		assertShows(out, "started FacebookActivity for result 64206", "server <- /me ", "access_token=",
				"\"pIDP\":\"3\"", "@facebook.example", unity("didFinishedLogin", ""), "\"provider\":\"3\"");

		// A second login with the token still set skips FacebookActivity but still makes the /me
		// and platform login calls.
		out = run("javaLogin 0");
		assertNotShows(out, "started FacebookActivity");
		assertShows(out, "server <- /me ", "server <- /v1/login.aspx", unity("didFinishedLogin", ""));

		out = run("javaLogout");
		assertShows(out, "server <- /v1/logout.aspx", unity("didFinishedLogout", ""));
		assertNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void facebookCanceledFailsLogin() { // J7
		// The stub FacebookActivity reads and resets this flag, so only this login is canceled;
		// the SDK must then report -1002 without the platform login.
		FacebookActivity.cancelNext = true;
		String out = run(INIT, "javaLogin 0", "open");
		assertShows(out, unity("didFailedLogin", "-1002"));
		assertNotShows(out, "/v1/login.aspx");
	}

	@Test
	public void googleSignInThenLogout() { // J8, J10
		// The two open steps match the two screens the output shows: SignInActivity, and
		// SignInHubActivity started from it for a result.
		String out = run(INIT, "javaLogin 1", "open", "open", "javaGetUser");
		assertShows(out, "started SignInActivity", "started SignInHubActivity for result", "closed SignInActivity",
				"\"pIDP\":\"5\"", unity("didFinishedLogin", ""), "\"provider\":\"5\"");

		out = run("javaLogout", "open");
		assertShows(out, "server <- /v1/logout.aspx", unity("didFinishedLogout", ""), "screen SignInActivity: closed at once");
	}

	@Test
	public void playGamesLoginAchievementsLeaderboardsLogout() { // J9, J10
		// These stub lists are static, so they are cleared to keep other tests' entries out.
		Games.Achievements.unlocked.clear();
		Games.Leaderboards.scores.clear();
		String out = run(INIT, "javaLogin 1001", "RALVATIX.mGooglePlay.unlockAchievement ach-1",
				"RALVATIX.mGooglePlay.submitScoreToLeaderboard lb-1 100",
				"RALVATIX.mGooglePlay.openAchievementUI activity", "open",
				"RALVATIX.mGooglePlay.openLeaderboarUI activity", "open");
		assertShows(out, "\"pIDP\":\"4\"", unity("didFinishedLogin", ""), "started GamesActivity for result 0",
				"screen GamesActivity:");
		assertTrue(Games.Achievements.unlocked.contains("ach-1"));
		assertEquals(Long.valueOf(100), Games.Leaderboards.scores.get("lb-1"));

		// After logout Play Games must read as disconnected, and an unlock must neither crash nor
		// reach the stub list.
		out = run("javaLogout", "RALVATIX.mGooglePlay.isConectedGPGS", "RALVATIX.mGooglePlay.unlockAchievement ach-2");
		assertShows(out, "server <- /v1/logout.aspx", unity("didFinishedLogout", ""), "= false");
		assertNotShows(out, "crash:");
		assertFalse(Games.Achievements.unlocked.contains("ach-2"));

		out = run("javaLogin 1001", "RALVATIX.mGooglePlay.isConectedGPGS", "RALVATIX.mGooglePlay.openAchievementUI activity");
		assertShows(out, unity("didFinishedLogin", ""), "= true", "started GamesActivity for result 0");
	}

	@Test
	public void playGamesSignInScreenResultZeroFailsLogin() { // J9
		run(INIT);
		// Feeds request code 9001 with result code 0 and no data to the top activity; the SDK must
		// then tell Unity didFailedLogin with -2.
		shadowOf(host.top()).callOnActivityResult(9001, 0, null);
		assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(unity("didFailedLogin", "-2")));
	}

	@Test
	public void facebookLinkedToGuestAccount() { // J11
		// javaLogin 1000 signs in first and javaLoginForLink 0 links Facebook to that user,
		// U000001, whose provider then reads 3.
		String out = run(INIT, "javaLogin 1000", "javaLoginForLink 0 false", "open", "javaGetAccountLinkStatus", "javaGetUser");
		assertShows(out, "\"pIsLink\":\"1\",\"pCurrUserKey\":\"U000001\"", unity("didFinishedLogin", ""),
				unity("didFinishedGetAccountLinkStatus", ""), "\"platformUID\":\"U000001\",\"provider\":\"3\"");
	}
}
