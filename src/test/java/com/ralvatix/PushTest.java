/*
 * Drives push through script lines: javaInitPush with Firebase, local pushes fired by "alarm", and
 * remote pushes given as "push key=value". The tests check the posted notification, its small
 * icon, what a tap starts, the openPush server call and Unity's didReceivePushUrl.
 */
package com.ralvatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvatix.notification.GPPush;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Push: Firebase set-up (J3), local push (J18), remote push (J19). */
public class PushTest extends AppTest {

	private static int smallIcon() {
		// Reads the small icon of the notification posted under GPPush.NOTIFICATION_ID, the id the
		// local and remote pushes here are read under.
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(GPPush.NOTIFICATION_ID).getSmallIcon().getResId();
	}

	@Test
	public void initPushPutsTokenOnUser() {
		FirebaseApp before = FirebaseApp.getInstance();
		run("javaInitPush \"\" API-KEY activity", "javaInitPush 1:100:android:push \"\" activity");
		// The FirebaseApp instance is compared by identity: an empty app id or an empty key leaves
		// it untouched.
		assertSame("an empty key skips Firebase", before, FirebaseApp.getInstance());

		String out = run("javaInitPush 1:100:android:push API-KEY activity", "javaInitSDK GAME01 -1 true activity", "javaGetUser");
		assertNotSame(before, FirebaseApp.getInstance());
		// With both values given, a new FirebaseApp exists and its token lands in the user JSON
		// after init.
		assertShows(out, "\"pushToken\":\"" + FirebaseInstanceId.getInstance().getToken() + "\"");
	}

	@Test
	public void localPushShowsWhenDueAndTapOpensApp() {
		String out = run("javaInitSDK GAME01 -1 true activity", "javaSendLocalPushNotification 60 later", "alarm");
		// A 60-second delay is not yet due, so "alarm" shows nothing.
		assertNotShows(out, "notification:");
		// a later push, here with a sound, replaces the pending one's message
		out = run("javaSendLocalPushNotification 60 \"see you\" bell", "wait 61", "alarm");
		assertShows(out, "notification: Ralvatix / see you");
		// the manifest's BUILD_TYPE makes this a Unity build
		assertEquals(R.drawable.app_icon, smallIcon());
		// Tapping the local push starts JavaPlugin.
		assertShows(run("notification tap"), "started JavaPlugin");
		assertShows(run("javaSendLocalPushNotification 0 again", "alarm"), "notification: Ralvatix / again");
	}

	@Test
	public void dismissClearsCachedPushAndOtherBuildsUseLauncherIcon() {
		// A remote push is shown with the app icon, since the manifest makes this a Unity build.
		run("javaInitSDK GAME01 -1 true activity", "push title=Sale msg=Now linktype=app linkurl=game://shop pushidx=7");
		assertEquals(R.drawable.app_icon, smallIcon());

		// Dismissing clears the remote payload, and with the flag off the local push uses the
		// launcher icon.
		run("notification dismiss", "javaSetUnityBuild false", "javaSendLocalPushNotification 0 hi", "alarm");
		assertEquals(R.mipmap.ic_launcher, smallIcon());
		// tapping the local push starts the app, and the dismissed remote payload is gone
		String out = run("notification tap", "restart");
		assertShows(out, "started JavaPlugin");
		assertNotShows(out, "openPush");
		assertNotShows(out, "didReceivePushUrl");
	}

	@Test
	public void remotePushTapStartsClosedAppWithItsLink() {
		String out = run("javaInitSDK GAME01 -1 true activity", "push title=Event msg=Open linktype=app linkurl=game://event pushidx=42");
		assertShows(out, "notification: Event / Open");
		// "back" closes JavaPlugin; the tap starts it again, and "open" posts pushidx 42 and gives
		// Unity the app link.
		out = run("back", "notification tap", "open");
		assertShows(out, "closed JavaPlugin", "started JavaPlugin", "server <- /data/push/openPush.aspx {\"pPushIdx\":\"42\"}",
				unity("didReceivePushUrl", "game://event"));
	}

	@Test
	public void webPushOpensBrowserOnlyOnceTapped() {
		String out = run("javaInitSDK GAME01 -1 true activity",
				"push title=News msg=Read linktype=web linkurl=https://example.com/news pushidx=43", "restart");
		// Receiving a web push, even across a restart, neither reports it to the server nor opens
		// a browser.
		assertNotShows(out, "openPush");
		assertNotShows(out, "action.VIEW");

		out = run("notification tap", "restart");
		// Only the tap reports pushidx 43 and opens the link in a browser, and a web link never
		// goes to Unity.
		assertShows(out, "server <- /data/push/openPush.aspx {\"pPushIdx\":\"43\"}", "started android.intent.action.VIEW https://example.com/news");
		assertNotShows(out, "didReceivePushUrl");
	}
}
