/*
 * When a notification is dismissed, this clears the cached "push_open" and "push_extras" values to
 * empty strings and logs the notification id.
 */
package com.ralvatix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;

public class GPFCMDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        GPUtil.setCacheDataString("push_open", "" );
        GPUtil.setCacheDataString("push_extras", "" );

        // getInt yields 0 when the id extra is absent.
        int notificationId = intent.getExtras().getInt("com.gongames.notificationId");

        GPLog.pushLog("[GPFCMDismissReceiver] onReceive - notificationId : " + notificationId);
    }
}
