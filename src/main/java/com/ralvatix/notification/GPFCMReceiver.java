/*
 * Caches "push_open" as "1" and logs the notification id. It then starts this package's launch
 * activity, while the cached "push_extras" left by GPFCMListener stays in place.
 */
package com.ralvatix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;

public class GPFCMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        GPUtil.setCacheDataString("push_open", "1" );

        // getInt yields 0 when the id extra is absent.
        int notificationId = intent.getExtras().getInt("com.gongames.notificationId");

        GPLog.pushLog("[GPFCMReceiver] onReceive - notificationId : " + notificationId);

        if(context != null)
        {
            String pkgName = context.getPackageName();
            // Asks the package manager for the launcher intent of this same package.
            Intent startIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            context.startActivity(startIntent);
        }
    }
}
