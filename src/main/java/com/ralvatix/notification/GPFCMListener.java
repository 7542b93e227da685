/*
 * Handles Firebase data messages. onMessageReceived logs the data map and hands the message
 * through receiveNotification to parseNotification. That method copies nine known keys with
 * non-empty values into a Bundle and sets RALVATIX.isUnityBuild from the cached "UNITY_BUILD"
 * value, which picks the icon. It then posts the notification through GPPush.sendNotification and
 * caches the Bundle as JSON under "push_extras". GPFCMReceiver and GPFCMDismissReceiver later mark
 * or clear that cached state.
 */
package com.ralvatix.notification;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvatix.R;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GPFCMListener extends FirebaseMessagingService {

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage message) {

        GPLog.pushLog("[onMessageReceived] Received Message : " + message.getData());

        receiveNotification(message);
    }


    private void receiveNotification(RemoteMessage message)
    {
        parseNotification(message);
    }


    private void parseNotification(RemoteMessage message)
    {
        if (message != null)
        {
            message.getFrom();

            // A key missing from the data map makes get return null, which the checks below treat
            // the same as an empty value.
            Map<String, String> extra = message.getData();

            // Each field starts as "", so the length checks below leave out any key that was
            // missing or empty. For example, a payload of title "Hi" and msg "" yields a Bundle
            // holding only "title".
            String title = "";
            String msg = "";
            String ticker = "";
            String bigmsg = "";
            String bigimage = "";
            String linktype = "";
            String linkurl = "";
            String sound = "";
            String pushidx = "";

            if(extra.get("title") != null && !extra.get("title").isEmpty())
            {
                title = extra.get("title");
            }

            if(extra.get("msg")!= null && !extra.get("msg").isEmpty())
            {
                msg = extra.get("msg");
            }

            if(extra.get("ticker")!= null && !extra.get("ticker").isEmpty())
            {
                ticker = extra.get("ticker");
            }

            if(extra.get("bigmsg")!= null && !extra.get("bigmsg").isEmpty())
            {
                bigmsg = extra.get("bigmsg");
            }

            if(extra.get("bigimage")!= null && !extra.get("bigimage").isEmpty())
            {
                bigimage = extra.get("bigimage");
            }

            if(extra.get("linktype")!= null && !extra.get("linktype").isEmpty())
            {
                linktype = extra.get("linktype");
            }

            if(extra.get("linkurl")!= null && !extra.get("linkurl").isEmpty())
            {
                linkurl = extra.get("linkurl");
            }

            if(extra.get("sound")!= null && !extra.get("sound").isEmpty())
            {
                sound = extra.get("sound");
            }

            if(extra.get("pushidx")!= null && !extra.get("pushidx").isEmpty())
            {
                pushidx = extra.get("pushidx");
            }

            Bundle bundle = new Bundle();

            if(title.length() > 0)
            {
                bundle.putString("title", title);
            }

            if(msg.length() > 0)
            {
                bundle.putString("msg" , msg);
            }

            if(ticker.length() > 0)
            {
                bundle.putString("ticker" , ticker);
            }

            if(bigmsg.length() > 0)
            {
                bundle.putString("bigmsg" , bigmsg);
            }

            if(bigimage.length() > 0)
            {
                bundle.putString("bigimage" , bigimage);
            }

            if(linktype.length() > 0)
            {
                bundle.putString("linktype" , linktype);
            }

            if(linkurl.length() > 0)
            {
                bundle.putString("linkurl" , linkurl);
            }

            if(sound.length() > 0)
            {
                bundle.putString("sound" , sound);
            }

            if(pushidx.length() > 0)
            {
                bundle.putString("pushidx" , pushidx);
            }

            GPLog.pushLog("[parseNotification] extras : " + bundle);

            // The cached value must be exactly "1" here, while GPBroadcastReceiver looks for the
            // string "true" in its extra.
            String buildType = GPUtil.getCacheDataString("UNITY_BUILD");

            GPLog.pushLog("[parseNotification] buildType : " + buildType);

            if(buildType != null && buildType.equals("1"))
            {
                RALVATIX.isUnityBuild = true;
            }
            else
            {
                RALVATIX.isUnityBuild = false;
            }

            GPLog.pushLog("[parseNotification] RALVATIX.isUnityBuild : " + RALVATIX.isUnityBuild);

            if(RALVATIX.isUnityBuild)
            {
                GPPush.sendNotification(this, bundle, R.drawable.app_icon);
            }
            else
            {
                GPPush.sendNotification(this, bundle, R.mipmap.ic_launcher);
            }


            // Copies the Bundle into a JSON object key by key; a key whose put throws is left out
            // and the rest still go in.
            JSONObject result = new JSONObject();

            Set<String> keys = bundle.keySet();
            for (String key : keys)
            {
                try
                {
                    result.put(key, bundle.get(key));
                } catch(JSONException e)
                {
                }
            }

            // Written after the notification is posted, and it overwrites the previous push's
            // extras, so only the latest push is kept.
            GPUtil.setCacheDataString("push_extras", result.toString() );
        }
    }
}
