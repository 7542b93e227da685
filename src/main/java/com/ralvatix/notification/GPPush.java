/*
 * Shows Firebase push messages and schedules local notifications, and acts on a push once the user
 * opens it. initFirebase sets up the default FirebaseApp, which Firebase needs before
 * FirebaseInstanceId.getInstance can work, and initPush then fetches the token and caches it under
 * REG_ID and on the current GPUser. The Context/Bundle overload of sendNotification builds a
 * notification from the push fields and posts it under NOTIFICATION_ID, sending taps and
 * dismissals to broadcast receivers. receiveNotification reads the cached "push_extras" and
 * "push_open" entries, reports the open, and either starts a browser or passes the link to the
 * main listener. The delay overloads schedule an alarm broadcast that carries the title and
 * message.
 */
package com.ralvatix.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvatix.core.GPBitmapUrl;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class GPPush {
    /**
     * Every push notification is posted under this one id, and its tap and dismiss PendingIntents
     * use it too, so a new push replaces the one already shown instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    private static final String NOTIFICATION_SERVICE = "notification";
    /**
     * Cache key for the Firebase token; storeRegistrationId writes it and getRegistrationId reads
     * it.
     */
    public final static String REG_ID = "registration_id";

    /**
     * A null context makes this a no-op; otherwise it reads the cached token and then asks
     * Firebase for the current token through registerPushToken.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static void initPush(Context context) {
        if (context != null) {
            getRegistrationId(context);

            GPLog.pushLog("[GPPush] initPush");
            registerPushToken();
        }
    }



    /**
     * Builds FirebaseOptions from the app id and API key and initializes the default FirebaseApp.
     * The Firebase library rejects a second initialization of the default app, so this belongs
     * once per process, before initPush.
     */
    public static void initFirebase(Context context, String appID, String ApiKey) {
        if(context != null)
        {
            GPLog.pushLog("[GPPush] initFirebase");
            GPLog.pushLog("[GPPush] context : "+context + " appId : " + appID);

            FirebaseOptions.Builder builder = new FirebaseOptions.Builder()
                    .setApplicationId(appID)
                    .setApiKey(ApiKey);

            FirebaseApp.initializeApp(context, builder.build());
        }
    }



    /**
     * The token is stored only when it is non-empty and a GPUser exists. A null token (not issued
     * yet) or a missing user leaves both the user and the cached REG_ID unchanged.
     */
    public static void registerPushToken(){
        FirebaseInstanceId instance = null;

        instance = FirebaseInstanceId.getInstance();
        GPLog.pushLog("[registerPushToken] FirebaseInstanceId instance : "+instance);

        if(instance == null)
        {
            GPLog.pushLog("[registerPushToken] FirebaseInstanceId instance is null");
            return;
        }

        String pushToken = FirebaseInstanceId.getInstance().getToken();
        GPLog.pushLog("[registerPushToken] pushToken : "+pushToken);
        if(pushToken != null && pushToken.length() > 0)
        {
            GPUser user = RALVATIX.getUser();
            if(user != null) {
                user.pushToken = pushToken;
                storeRegistrationId(pushToken);
            }
        }
    }


    /**
     * Persists the token in the shared cache so it outlives the process.
     */
    private static void storeRegistrationId(String regId) {
        GPUtil.setCacheDataString(REG_ID, regId);
    }

    private static String getRegistrationId(Context context) {

        return GPUtil.getCacheDataString(REG_ID);
    }

    private static void registerInBackground(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    private static void sendRegistrationIdToBackend() {
    }

	/*
    handles the push payload cached as "push_extras" once the push has been opened.
     */
    public static void receiveNotification(Activity targetActivity) {
        // Acts on a push only after the cached "push_open" flag marks it as opened, so the same
        // activity can call this on every start without side effects when nothing is pending.
        GPLog.pushLog("[GPPush] receiveNotification - activity : "+targetActivity);

        String json_str =  GPUtil.getCacheDataString("push_extras");

        GPLog.pushLog("[GPPush] receiveNotification - json : "+json_str);

        if(targetActivity == null)
        {
            GPLog.pushLog("[receiveNotification] activity is null.");
        }
        else {
            // An empty cached payload means no pending push, and nothing beyond logging happens.
            if (json_str.length() > 0)
            {
                try {
                    JSONObject json = new JSONObject(json_str);

                    if(json != null){
                        String linkType = "";
                        String linkURL = "";
                        String pushIdx = "";

                        // Missing or JSON-null fields stay as empty strings, so the equals,
                        // contains and length checks below never see null.
                        if (!json.isNull("linktype")) {
                            linkType = json.getString("linktype");
                        }

                        if (!json.isNull("linkurl")) {
                            linkURL = json.getString("linkurl");
                        }
                        if (!json.isNull("pushidx")) {
                            pushIdx = json.getString("pushidx");
                        }

                        GPLog.pushLog("[receiveNotification] linktype : "+linkType);
                        GPLog.pushLog("[receiveNotification] linkurl : "+linkURL);
                        GPLog.pushLog("[receiveNotification] pushIdx : "+pushIdx);

                        // "1" in "push_open" is the only value that triggers the open report and
                        // the link action; any other value just clears the flag at the end.
                        String push_open = GPUtil.getCacheDataString("push_open");

                        if(pushIdx != null && pushIdx.length() > 0&&
                                push_open != null && push_open.equals("1"))
                        {
                            // open push api call
                            GPPlatformAPI.openPushNotification(pushIdx, null);
                        }

                        // play action
                        if(push_open != null && push_open.equals("1"))
                        {
                            // Returning here skips both cache clears, so the same payload and open
                            // flag are handled again on the next call.
                            Context context = RALVATIX.getContext();
                            if(context == null)
                                return;

                            if (linkType.equals("web")) {
                                //  link url action.

                                if (linkURL.contains("http://") || linkURL.contains("https://")) {
                                    GPLog.pushLog("receiveNotification - web : "+linkURL);

                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL));
                                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    context.startActivity(browserIntent);

                                    // The target activity is finished only in the browser branch;
                                    // app links leave it running.
                                    targetActivity.finish();
                                }
                            } else {
                                // Any linktype other than "web", including an empty one, hands a
                                // non-empty linkurl to the main listener.
                                GPLog.pushLog("receiveNotification - app : "+linkURL);

                                if(linkURL.length() > 0) {
                                    //  app action here ....
                                    RALVATIX.getMainListener().didReceivePushUrl(linkURL);
                                }
                            }

                            // The payload is cleared only after an opened push was handled; a
                            // payload without the open flag survives for a later call.
                            GPUtil.setCacheDataString("push_extras", "");
                        }

                        // The open flag is reset after every successful parse, whether or not a
                        // push was opened.
                        GPUtil.setCacheDataString("push_open", "");
                    }
                } catch (JSONException e) {
                    // On malformed JSON both cache entries keep their values, because the clearing
                    // steps are skipped.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * <p>
     * sendNotification
     * schedules a local notification after the given number of seconds.
     *
     * @param delay
     * @param message
     */
	public static void sendNotification(int delay, String message)
	{
        // The alarm's broadcast goes to GPBroadcastReceiver with the title, message and build type
        // as extras; this method posts no notification itself.
        Context context = RALVATIX.getContext();
        if(context != null) {
            AlarmManager alamrManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            Intent alarmIntent = new Intent(context, GPBroadcastReceiver.class);
            String title = "";

            // 타이틀
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            // labelRes 0 means the manifest label is a literal string, so nonLocalizedLabel is
            // used; otherwise the label resource is resolved in the current locale.
            final int stringId = applicationInfo.labelRes;
            title = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

            // 데이터 삽입
            alarmIntent.putExtra("title", title);
            alarmIntent.putExtra("message", message);
            // The build flag travels as the text "true" or "false".
            alarmIntent.putExtra("buildtype", String.valueOf(RALVATIX.isUnityBuild));

            // 알림 전송
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            GPUtil.getCurrentTimestamp();
            final Calendar calendar = Calendar.getInstance();

            // Time is wall-clock: delay 60 at 10:00:00 gives an alarm at 10:01:00. A zero or
            // negative delay gives a time not in the future, which AlarmManager fires at once.
            calendar.add(Calendar.SECOND, delay);

            // The PendingIntent always uses request code 0 and the same target, so each call
            // updates its extras and replaces the alarm already set; only the latest scheduled
            // notification remains. RTC_WAKEUP wakes the device to deliver it.
            alamrManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            GPLog.pushLog("[sendNotification] interval : " + delay + " title : " + title + " message : " + message);
        }
	}

    /**
     * Same scheduling as the two-argument form, but sound must be non-null, and it is added as an
     * extra only when non-empty.
     */
    public static void sendNotification(int delay, String message, String sound)
    {
        Context context = RALVATIX.getContext();
        if(context != null) {
            AlarmManager alamrManager = ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
            Intent alarmIntent = new Intent(context, GPBroadcastReceiver.class);
            String title = "";

            // 타이틀
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            final int stringId = applicationInfo.labelRes;
            title = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);

            // 데이터 삽입
            alarmIntent.putExtra("title", title);
            alarmIntent.putExtra("message", message);
            if(!sound.isEmpty())
                alarmIntent.putExtra("sound", sound);
            alarmIntent.putExtra("buildtype", String.valueOf(RALVATIX.isUnityBuild));

            // 알림 전송
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            GPUtil.getCurrentTimestamp();
            final Calendar calendar = Calendar.getInstance();

            calendar.add(Calendar.SECOND, delay);

            alamrManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

            GPLog.pushLog("[sendNotification] interval : " + delay + " title : " + title + " message : " + message);
        }
    }

    /**
     * <p>
     * sendNotification
     * builds and posts a notification from the push data.
     *
     * @param context
     * @param extras
     */
    public static void sendNotification(Context context, Bundle extras, int smallIconId) {
        // Pulls each push field from the Bundle, picks a plain or big-text layout, sets the
        // channel, sound and tap/dismiss intents, then posts with or without a big picture.
        GPLog.pushLog("[sendNotification] sendNotification is started.");

        if(extras == null) {
            GPLog.pushLog("[sendNotification] extras is null.");
            return;
        }

        if(context == null) {
            GPLog.pushLog("[sendNotification] context is null.");
            return;
        }

        String packageName = context.getPackageName();

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Stores this context globally when none is set, because receiveNotification and the alarm
        // scheduling read RALVATIX.getContext().
        if(RALVATIX.getContext() == null) {
            GPLog.pushLog("[sendNotification] RALVATIX context is null.");
            RALVATIX.setContext(context);
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The whole push Bundle rides on the app's launch intent under the key "extras".
        launchIntent.putExtra("extras", extras);
        PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        String title = "";
        String msg = "";
        String tickerText = "";
        String bigMsg = "";
        String bigImageURL = "";
        String linkType = "";
        String linkURL = "";
        String soundURL = "";
        String pushIdx = "";

        // jsonData mirrors the nine push fields, with "" for any key the Bundle lacks.
        JSONObject jsonData = new JSONObject();

        if (extras.containsKey("title")) {
            title = extras.getString("title");
        }

        if (extras.containsKey("msg")) {
            msg = extras.getString("msg");
        }

        if (extras.containsKey("ticker")) {
            tickerText = extras.getString("ticker");
        }

        if (extras.containsKey("bigmsg")) {
            bigMsg = extras.getString("bigmsg");
        }

        if (extras.containsKey("bigimage")) {
            bigImageURL = extras.getString("bigimage");
        }

        if (extras.containsKey("linktype")) {
            linkType = extras.getString("linktype");
        }

        if (extras.containsKey("linkurl")) {
            linkURL = extras.getString("linkurl");
        }

        if (extras.containsKey("sound")) {
            soundURL = extras.getString("sound");
        }

        if (extras.containsKey("buildtype")) {
            extras.getString("buildtype");
        }

        if (extras.containsKey("pushidx")) {
            pushIdx = extras.getString("pushidx");
        }

        GPUtil.putStringToJSON(jsonData, "title", title);

        GPUtil.putStringToJSON(jsonData, "msg", msg);

        GPUtil.putStringToJSON(jsonData, "ticker", tickerText);

        GPUtil.putStringToJSON(jsonData, "bigmsg", bigMsg);

        GPUtil.putStringToJSON(jsonData, "bigimage", bigImageURL);

        GPUtil.putStringToJSON(jsonData, "linktype", linkType);

        GPUtil.putStringToJSON(jsonData, "linkurl", linkURL);

        GPUtil.putStringToJSON(jsonData, "sound", soundURL);

        GPUtil.putStringToJSON(jsonData, "pushidx", pushIdx);

        NotificationCompat.Builder builder;

        // A non-empty bigmsg switches to BigTextStyle for the expanded view, while msg remains the
        // collapsed text.
        if(bigMsg.length() <= 0) {
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(smallIconId)
                    .setContentTitle(title)
                    .setTicker(tickerText)
                    .setContentText(msg);

        }else{

            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(smallIconId)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(bigMsg))
                    .setTicker(tickerText)
                    .setContentText(msg);
        }

        // On API 26 and above a channel is required. The id is fixed and the channel name is this
        // push's title; creating an existing channel id again keeps the channel and updates its
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = null;

            String CHANNEL_ID = "channel_id";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            mChannel = new NotificationChannel(CHANNEL_ID, title, importance);
            mNotificationManager.createNotificationChannel(mChannel);

            builder.setChannelId(CHANNEL_ID);

        }

        if (soundURL.length() <= 0) {
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        } else {
            String soundUri = "android.resource://" + context.getPackageName() + "/raw/" + soundURL;
            builder.setSound(Uri.parse(soundUri));
        }

        // Auto-cancel removes the notification on tap, and the tap and dismiss are delivered as
        // broadcasts to GPFCMReceiver and GPFCMDismissReceiver.
        builder.setAutoCancel(true); // cancel notification
        builder.setContentIntent(createTouchNotificationIntent(context, NOTIFICATION_ID));
        builder.setDeleteIntent(createDismissNotificationIntent(context, NOTIFICATION_ID));

        // 잠금 해제
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The flags ask for the screen and keyboard lights to come on as the lock is acquired,
            // so the screen lights up when the push arrives.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "TAG");

            wl.acquire(0);
        }

        // 푸시 알림 보내기
        if (bigImageURL.length() <= 0) {
            // Without a big image, the notification from the builder is posted, with big text if
            // bigmsg was set.
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
        else{

            // getBitmapFromURL returns the bitmap directly, so posting waits until it has been
            // fetched.
            Bitmap bitmap_big_img = GPBitmapUrl.getBitmapFromURL(bigImageURL);

            // The style attaches to the builder, and its build() yields the builder's notification
            // with the picture, the push title as expanded title and msg as summary.
            NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle(builder);
            notificationStyle.bigPicture(bitmap_big_img).setBigContentTitle(title).setSummaryText(msg);

            mNotificationManager.notify(NOTIFICATION_ID, notificationStyle.build());
        }

        GPLog.pushLog("[sendNotification] finished to send notification.");
    }


    /**
     * The request code is the notification id and the flags are 0, so a matching existing
     * PendingIntent is reused as it is rather than updated.
     */
    private static PendingIntent createDismissNotificationIntent(Context context, int notificationId) {
        final android.content.Intent broadcastIntent = new android.content.Intent(context, GPFCMDismissReceiver.class);
        broadcastIntent.putExtra("com.gongames.notificationId", notificationId);

        return android.app.PendingIntent.getBroadcast(
                context.getApplicationContext(), notificationId, broadcastIntent, 0);
    }

    /**
     * It shares the request code with the dismiss intent, but the two target different receiver
     * classes, so the system treats them as separate PendingIntents.
     */
    private static PendingIntent createTouchNotificationIntent(Context context, int notificationId) {
        final android.content.Intent broadcastIntent = new android.content.Intent(context, GPFCMReceiver.class);
        broadcastIntent.putExtra("com.gongames.notificationId", notificationId);

        return android.app.PendingIntent.getBroadcast(
                context.getApplicationContext(), notificationId, broadcastIntent, 0);
    }
}
