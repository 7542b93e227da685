/*
 * Drives the SDK under Robolectric from a script: each line goes through exec(), which splits it
 * into words and hands the first word to act(). act() either performs a host action or passes the
 * line to call(), which invokes an SDK member by reflection. After every action, settle() runs the
 * main looper and the counted background tasks until things stay quiet. It then moves newly
 * started intents into pending, closes finishing screens and reports new dialogs, toasts and
 * notifications. Open screens live in stack, top last, and startedFor remembers who asked for each
 * screen's result. start() must run before any line, and once a line crashes, every later line is
 * skipped.
 */
package com.ralvatix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;

/**
 * The host's part, as Unity and Android play it: starts the stand-in platform server on 127.0.0.1 and
 * points the SDK at it, launches the app through its launcher intent, then runs a script line by line
 * (calls of the SDK's statics, and acts of the user, Android or a server), printing what the SDK does.
 *
 * mvn -q test -Dtest=UnityHost -Dscript=FILE [-Dbanners=FILE]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	/**
	 * Classes a script may call into. A target such as RALVATIX.ShowBanner picks the entry ending
	 * in .RALVATIX, while a target with no matching prefix goes to the first entry.
	 */
	private static final String[] CLASSES = { "com.ralvatix.JavaPlugin", "com.ralvatix.interfaces.RALVATIX",
			"com.ralvatix.interfaces.GPPlatformAPI", "plugins.gonggames.com.utility.Utility" };

	/** A started screen not yet opened, and who asked for its result. */
	private static class Started {
		Intent intent;
		Activity requester;
		/**
		 * A value of -1 means no result was asked for; giveResult and the "for result" print act
		 * only on codes of zero or more.
		 */
		int requestCode = -1;
	}

	/**
	 * Controllers of the open screens, bottom first; top() and most actions work on the last one.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Keyed by identity, so each activity finds the Started that opened it whatever its equals
	 * does; closeFinished removes the entry.
	 */
	private final Map<Activity, Started> startedFor = new IdentityHashMap<>();
	/**
	 * Started intents that resolved to a component in this app and are waiting for an open line;
	 * open takes the newest first.
	 */
	private final List<Started> pending = new ArrayList<>();
	private final Application app = RuntimeEnvironment.getApplication();
	private PlatformServer server;
	/**
	 * Tasks handed to the overridden AsyncTask executor and not yet finished; settle() counts as
	 * busy while this is above zero.
	 */
	private final AtomicInteger inFlight = new AtomicInteger();
	private final ExecutorService background = Executors.newCachedThreadPool();
	/**
	 * How many dialogs and toasts report() has already printed, so it prints only newer ones.
	 */
	private int dialogsSeen, toastsSeen;
	/**
	 * Every notification printed so far; the notification action uses the last one.
	 */
	private final List<Notification> notificationsSeen = new ArrayList<>();
	/**
	 * Total time idled by wait lines, added to wall time when the alarm action decides which
	 * alarms are due.
	 */
	private long waitedMillis;
	/**
	 * Set once a line throws something other than a host: message; both run methods then skip the
	 * remaining lines.
	 */
	private boolean crashed;
	/**
	 * Permission requests already answered, compared by identity, so a repeated permissions line
	 * skips a request that getLastRequestedPermission still returns.
	 */
	private final java.util.Set<Object> answered = java.util.Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	/**
	 * Fails before the server starts if -Dscript is missing. stop() sits in finally, so it runs
	 * even when reading the script throws.
	 */
	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		if (script == null) {
			throw new IllegalArgumentException("give the script with -Dscript=FILE");
		}
		// When -Dbanners is not given, null is passed to PlatformServer.start.
		start(System.getProperty("banners"));
		try {
			for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
				if (!crashed) {
					exec(line);
				}
			}
		} finally {
			stop();
		}
	}

	/** Starts the server, points the SDK at it, registers the store's billing service and launches the app. */
	public void start(String bannerFile) throws Exception {
		UnityPlayer.messages.clear();
		// background requests run on real threads, counted so that settle() knows when they are done
		ShadowPausedAsyncTask.overrideExecutor(command -> {
			inFlight.incrementAndGet();
			background.execute(() -> {
				try {
					command.run();
				} finally {
					inFlight.decrementAndGet();
				}
			});
		});
		// The platform and graph URLs both point at the one local server, and both are set before
		// the app is launched below.
		server = PlatformServer.start(bannerFile);
		System.setProperty("ralvatix.platform.url", server.getUrl());
		System.setProperty("ralvatix.graph.url", server.getUrl());

		// Registers the created BillingService's binder for the billing bind intent, so a
		// bindService call with that intent reaches it in-process.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		Service billing = Robolectric.buildService(BillingService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", BillingService.class.getName()), billing.onBind(bind));

		// The launcher intent has no requester and keeps code -1, so no result goes anywhere when
		// the first screen closes.
		Started launch = new Started();
		launch.intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		open(launch);
		settle();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
		background.shutdownNow();
	}

	/** Runs script lines and gives back everything printed meanwhile. */
	public String run(String... lines) {
		PrintStream original = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		PrintStream tee;
		try {
			tee = new PrintStream(new java.io.OutputStream() {
				// Every byte goes both to the real console and to the buffer, so output stays
				// visible while it is captured.
				public void write(int b) {
					original.write(b);
					captured.write(b);
				}
			}, true, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		System.setOut(tee);
		try {
			for (String line : lines) {
				if (!crashed) {
					exec(line);
				}
			}
		} finally {
			// Restored in finally, so System.out is never left redirected.
			System.setOut(original);
		}
		return new String(captured.toByteArray(), StandardCharsets.UTF_8);
	}

	/**
	 * Returns null when no screen is open.
	 */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Blank and comment-only lines give no words and print nothing. Any other line is echoed after
	 * > before it acts, and settle() runs only when act() returns normally.
	 */
	public void exec(String line) {
		List<String> words = split(line);
		if (words.isEmpty()) {
			return;
		}
		System.out.println("> " + line.trim());
		String verb = words.get(0);
		List<String> args = words.subList(1, words.size());
		try {
			act(verb, args);
			settle();
		} catch (Throwable e) {
			// An exception thrown by an invoked SDK method is unwrapped so it prints as itself. A
			// host: message marks a script mistake and the script goes on; anything else prints
			// crash and stops all later lines.
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			if (cause instanceof RuntimeException && cause.getMessage() != null && cause.getMessage().startsWith("host: ")) {
				System.out.println(cause.getMessage());
				return;
			}
			System.out.println("crash: " + cause);
			crashed = true;
		}
	}

	private void act(String verb, List<String> args) throws Exception {
		switch (verb) {
		case "open":
			// Opens the most recently started screen; any earlier ones stay pending.
			if (pending.isEmpty()) {
				throw new RuntimeException("host: no screen was started");
			}
			open(pending.remove(pending.size() - 1));
			break;
		case "click":
			// view() throws a host: error unless the named view is shown on the top screen.
			view(args.get(0)).performClick();
			break;
		// With no text argument the field is cleared to "".
		case "type":
			((TextView) view(args.get(0))).setText(args.size() > 1 ? args.get(1) : "");
			break;
		case "back":
			top().onBackPressed();
			break;
		case "dialog":
			// Only the latest alert dialog is pressed. The word positive presses its positive
			// button, and any other word presses the negative one.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog == null || !dialog.isShowing()) {
				throw new RuntimeException("host: no dialog is showing");
			}
			dialog.getButton(args.get(0).equals("positive") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
			break;
		case "loaded":
			// Calls onPageFinished on every WebView of the top screen that has loaded a URL and
			// has a client; WebViews without a loaded URL or a client are skipped.
			for (WebView web : webViews(top().getWindow().getDecorView(), new ArrayList<WebView>())) {
				String url = shadowOf(web).getLastLoadedUrl();
				if (url != null && shadowOf(web).getWebViewClient() != null) {
					shadowOf(web).getWebViewClient().onPageFinished(web, url);
				}
			}
			break;
		case "wait":
			// Seconds may be fractional: wait 1.5 gives 1500 ms, which is idled on the main looper
			// and added to waitedMillis.
			long millis = (long) (Double.parseDouble(args.get(0)) * 1000);
			waitedMillis += millis;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
			break;
		case "alarm":
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			// Walks a copy of the list and fires each alarm due by wall time plus all waited time.
			// For example, an alarm set 60 s ahead fires after wait 60 followed by alarm.
			for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
				if (alarm.triggerAtTime <= System.currentTimeMillis() + waitedMillis) {
					alarms.fireAlarm(alarm);
				}
			}
			break;
		case "notification":
			if (notificationsSeen.isEmpty()) {
				throw new RuntimeException("host: no notification");
			}
			// Acts on the newest notification seen. All notifications are cancelled first; then
			// tap sends its content intent and any other word sends its delete intent.
			Notification last = notificationsSeen.get(notificationsSeen.size() - 1);
			((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
			(args.get(0).equals("tap") ? last.contentIntent : last.deleteIntent).send();
			break;
		case "push":
			push(args);
			break;
		case "restart":
			// Takes the top screen through pause and stop, lets queued work run, then restarts and
			// resumes it.
			ActivityController<? extends Activity> topController = stack.get(stack.size() - 1);
			topController.pause().stop();
			settle();
			topController.restart().resume();
			break;
		case "permissions":
			// The first word is allow or deny; the words after it are short permission names that
			// get the opposite answer.
			answerPermissions(args.get(0).equals("allow"), args.subList(1, args.size()));
			break;
		case "network":
			ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
			// on sets a connected Wi-Fi network; any other word sets none, so
			// GPUtil.checkNetworkStatus then gives NETWORK_NOT_CONNECTED.
			shadowOf(connectivity).setActiveNetworkInfo(args.get(0).equals("on")
					? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
					: null);
			break;
		default:
			// Any verb not listed above is taken as an SDK call.
			call(verb, args);
		}
	}

	// ---------------------------------------------------------------- Unity's calls

	private void call(String target, List<String> args) throws Exception {
		// Splits the target at dots: an optional class prefix, then public fields followed from
		// object to object, with the method name last. For example, RALVATIX.ShowBanner 7 picks
		// com.ralvatix.interfaces.RALVATIX and calls its one-argument ShowBanner with "7". Without
		// a matching prefix, the first part is read as a field of the default class.
		String[] parts = target.split("\\.");
		Class<?> cls = null;
		Object object = null;
		int next = 0;
		for (String name : CLASSES) {
			if (parts.length > 1 && name.endsWith("." + parts[0])) {
				cls = Class.forName(name);
				next = 1;
			}
		}
		if (cls == null) {
			cls = Class.forName(CLASSES[0]);
		}
		// The first field is read statically because object is still null; each later field is
		// read on the object just fetched. A null field stops the call with a host: error.
		for (; next < parts.length - 1; next++) {
			Field field = cls.getField(parts[next]);
			object = field.get(object);
			if (object == null) {
				throw new RuntimeException("host: " + parts[next] + " is null");
			}
			cls = object.getClass();
		}
		String methodName = parts[parts.length - 1];
		// Takes whichever public method getMethods lists first with this name and argument count.
		// Overloads with the same count are not told apart by type, and without an object only
		// static methods qualify.
		for (Method method : cls.getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == args.size()
					&& (object != null || Modifier.isStatic(method.getModifiers()))) {
				Object[] values = new Object[args.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = convert(method.getParameterTypes()[i], args.get(i));
				}
				Object result = method.invoke(object, values);
				// A non-void result prints after "= "; a void call prints nothing.
				if (method.getReturnType() != void.class) {
					System.out.println("= " + result);
				}
				return;
			}
		}
		throw new RuntimeException("host: no method " + target + " with " + args.size() + " arguments");
	}

	/**
	 * Turns a script word into a value of the parameter type. int and long are parsed, and a bad
	 * number throws, which exec reports as a crash. boolean is true only for "true" in any case.
	 * The word activity means the bottom screen for any parameter that can hold an Activity. The
	 * word null gives null except for a String parameter, which gets the word itself.
	 */
	private Object convert(Class<?> type, String value) {
		if (type == int.class) {
			return Integer.parseInt(value);
		} else if (type == long.class) {
			return Long.parseLong(value);
		} else if (type == boolean.class) {
			return Boolean.parseBoolean(value);
		} else if (type.isAssignableFrom(Activity.class) && value.equals("activity")) {
			return stack.get(0).get();
		} else if (type != String.class && value.equals("null")) {
			return null;
		}
		return value;
	}

	// ---------------------------------------------------------------- Android's part

	/** Lets the main looper and the background requests run until nothing is left to do. */
	public void settle() {
		// Stops after three quiet rounds in a row or after 20 s of wall time, whichever comes
		// first; report() runs in either case.
		long end = System.currentTimeMillis() + 20000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			collectStarted();
			closeFinished();
			// A round is busy while a background task runs or the main looper has work due. A busy
			// round resets quiet to 0 and sleeps 20 ms; a quiet round sleeps 10 ms.
			boolean busy = inFlight.get() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			try {
				Thread.sleep(busy ? 20 : 10);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set; the loop still ends only when quiet or at the
				// deadline.
				Thread.currentThread().interrupt();
			}
		}
		report();
	}

	/**
	 * Drains every activity intent started since the last call. An intent naming or resolving to a
	 * component in this app goes to pending and prints as started Name; any other intent only
	 * prints its action and data.
	 */
	private void collectStarted() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			Started started = new Started();
			started.intent = intent;
			// the screen on top asked for it (Robolectric keeps one list of results asked for)
			started.requester = top();
			// The top screen's next result request counts only if its intent matches this one by
			// filterEquals; the request is then consumed and its code kept.
			ShadowActivity.IntentForResult forResult = started.requester == null ? null
					: shadowOf(started.requester).peekNextStartedActivityForResult();
			if (forResult != null && forResult.intent.filterEquals(intent)) {
				shadowOf(started.requester).getNextStartedActivityForResult();
				started.requestCode = forResult.requestCode;
			}
			ComponentName component = intent.getComponent();
			if (component == null) {
				// An implicit intent that resolves into another package keeps no component, so it
				// is printed but never opened.
				ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
				if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
					component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
				}
			}
			if (component != null) {
				System.out.println("started " + component.getClassName().substring(component.getClassName().lastIndexOf('.') + 1)
						+ (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
				pending.add(started);
			} else {
				System.out.println("started " + intent.getAction() + (intent.getData() != null ? " " + intent.getData() : ""));
			}
		}
	}

	/** The screen comes up; a launcher intent for a running app brings it back instead. */
	private void open(Started started) throws Exception {
		Intent intent = started.intent;
		// An intent without a component is resolved through the package manager to an activity of
		// this app.
		ComponentName component = intent.getComponent() != null ? intent.getComponent()
				: new ComponentName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
		// A launcher intent while screens are open only reprints the top screen, leaving the stack
		// unchanged.
		if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !stack.isEmpty()) {
			printScreen(top());
			return;
		}
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			// The previous screen pauses before the new one is created and stops only after the
			// new one is visible.
			previous.pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		controller.create();
		if (controller.get().isFinishing()) {
			// finished in onCreate: it never shows, and the screen below comes back with its result
			System.out.println("screen " + cls.getSimpleName() + ": closed at once");
			giveResult(started, controller.get());
			controller.destroy();
			if (previous != null) {
				previous.resume();
			}
			return;
		}
		// postCreate(null) passes no saved state.
		controller.start().postCreate(null).resume().visible();
		stack.add(controller);
		// Kept so closeFinished can send this screen's result to its requester.
		startedFor.put(controller.get(), started);
		if (previous != null) {
			previous.stop();
		}
		printScreen(controller.get());
	}

	/**
	 * Calls onActivityResult with the finished screen's result code and intent, but only when a
	 * code of zero or more was asked for and the requester is not destroyed.
	 */
	private void giveResult(Started started, Activity finished) {
		if (started != null && started.requestCode >= 0 && started.requester != null && !started.requester.isDestroyed()) {
			shadowOf(started.requester).callOnActivityResult(started.requestCode, shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		}
	}

	/** Finishing screens close; a result goes back to the screen that asked, and the one below comes back. */
	private void closeFinished() {
		// Walks from the top down. After each close, i is set to the stack size so the walk
		// restarts at the new top, which also catches screens finished during the callbacks just
		// run.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			Activity activity = controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			Started started = startedFor.remove(activity);
			ActivityController<? extends Activity> below = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
			// For the top screen the order is: it pauses, the one below restarts, the result is
			// delivered, the one below resumes, then the closing screen stops. A finishing screen
			// lower down is only destroyed.
			if (wasTop) {
				controller.pause();
			}
			if (below != null) {
				below.restart();
			}
			giveResult(started, activity);
			if (below != null) {
				below.resume();
			}
			if (wasTop) {
				controller.stop();
			}
			controller.destroy();
			System.out.println("closed " + activity.getClass().getSimpleName());
			i = stack.size();
		}
	}

	/** The permissions named (e.g. CAMERA) get the other answer. */
	private void answerPermissions(boolean allow, List<String> except) {
		// Searches from the top for the newest request not yet answered; each line answers at most
		// one request.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			if (request != null && answered.add(request)) {
				int[] results = new int[request.requestedPermissions.length];
				for (int p = 0; p < results.length; p++) {
					String name = request.requestedPermissions[p];
					// A permission is granted when allow differs from whether its short name is
					// listed. So permissions allow CAMERA grants everything except
					// android.permission.CAMERA, which is denied, and permissions deny CAMERA
					// grants only that one. Entries left at 0 count as granted.
					if (allow != except.contains(name.substring(name.lastIndexOf('.') + 1))) {
						shadowOf(app).grantPermissions(name);
					} else {
						results[p] = PackageManager.PERMISSION_DENIED;
					}
				}
				// as Android answers: through the activity's result dispatch, which also ends the request in progress
				Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
						.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
				shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
						Activity.RESULT_OK, answer);
				return;
			}
		}
		throw new RuntimeException("host: no permission request");
	}

	/** FCM delivers a data message to the service that handles the messaging event. */
	private void push(List<String> args) throws Exception {
		Bundle bundle = new Bundle();
		// Each key=value argument is split at its first =, so a=b=c gives key a with value b=c. An
		// argument without = throws, which exec reports as a crash.
		bundle.putString("from", "fcm");
		for (String pair : args) {
			int at = pair.indexOf('=');
			bundle.putString(pair.substring(0, at), pair.substring(at + 1));
		}
		Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
		// Finds this app's service for the messaging event action; each push creates a new
		// instance and hands it the message directly.
		ResolveInfo info = app.getPackageManager().resolveService(event, 0);
		if (info == null) {
			throw new RuntimeException("host: no messaging service");
		}
		Class<? extends FirebaseMessagingService> cls = Class.forName(info.serviceInfo.name).asSubclass(FirebaseMessagingService.class);
		Robolectric.buildService(cls, event).create().get().onMessageReceived(new RemoteMessage(bundle));
	}

	// ---------------------------------------------------------------- what shows

	private void report() {
		// Prints only what is new since the last call: dialogs past dialogsSeen, the latest toast
		// if the count grew, and notifications not yet in notificationsSeen. When several toasts
		// arrive in one settle, only the last is printed.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
			Dialog dialog = dialogs.get(dialogsSeen);
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				ShadowAlertDialog shadow = shadowOf(alert);
				// Reads the text from the dialog's own TextView when it has one, as
				// GPUtil.showAlert and BannerTestActivity.showAlert build it, and otherwise from
				// the message. Newlines print as \n so each dialog stays on one line.
				CharSequence text = shadow.getView() instanceof TextView ? ((TextView) shadow.getView()).getText() : shadow.getMessage();
				List<String> buttons = new ArrayList<>();
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
					// Only positive and negative buttons that exist and are visible are listed.
					if (alert.getButton(which) != null && alert.getButton(which).getVisibility() == View.VISIBLE) {
						buttons.add(alert.getButton(which).getText().toString());
					}
				}
				System.out.println("dialog: " + String.valueOf(text).replace("\n", "\\n") + " " + buttons);
			} else {
				System.out.println("dialog: " + dialog.getClass().getSimpleName());
			}
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			if (!notificationsSeen.contains(notification)) {
				notificationsSeen.add(notification);
				System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
						+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}
	}

	private void printScreen(Activity activity) {
		System.out.println("screen " + activity.getClass().getSimpleName() + ":");
		printViews(activity.getWindow().getDecorView());
	}

	/**
	 * A hidden view is skipped along with all its children. Only views with an id from the app's
	 * own resource package (top byte 0x7f) print, by entry name, with their text, check state or
	 * loaded URL. A WebView's children are not walked.
	 */
	private void printViews(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String line = "  " + view.getResources().getResourceEntryName(view.getId());
			if (view instanceof TextView) {
				line += " \"" + ((TextView) view).getText() + "\"";
			}
			if (view instanceof CompoundButton) {
				line += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
			}
			if (view instanceof WebView) {
				line += " " + shadowOf((WebView) view).getLastLoadedUrl();
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup && !(view instanceof WebView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/**
	 * Resolves the id name in this app's resources against the top screen. An unknown name, a
	 * missing view or a view that is not shown gives a host: error.
	 */
	private View view(String idName) {
		Activity activity = top();
		int id = activity.getResources().getIdentifier(idName, "id", app.getPackageName());
		View view = id == 0 ? null : activity.findViewById(id);
		if (view == null || !view.isShown()) {
			throw new RuntimeException("host: no view " + idName + " shown on " + activity.getClass().getSimpleName());
		}
		return view;
	}

	/**
	 * Collects every WebView under the view, hidden ones included, without looking inside any
	 * WebView.
	 */
	private static List<WebView> webViews(View view, List<WebView> found) {
		if (view instanceof WebView) {
			found.add((WebView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				webViews(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** Words, with quotes keeping spaces and "" an empty word; # starts a comment. */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<>();
		StringBuilder word = null;
		boolean quoted = false;
		// A quote toggles quoting and starts a word even if nothing follows it, so "" yields an
		// empty word. Quotes inside a word join its parts: a"b c" gives the single word ab c. An
		// unclosed quote runs to the end of the line, # included.
		for (char c : line.toCharArray()) {
			if (c == '"') {
				quoted = !quoted;
				if (word == null) {
					word = new StringBuilder();
				}
			} else if (!quoted && c == '#') {
				break;
			} else if (!quoted && Character.isWhitespace(c)) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				if (word == null) {
					word = new StringBuilder();
				}
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}
}
