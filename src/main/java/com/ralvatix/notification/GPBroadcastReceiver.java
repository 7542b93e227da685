/*
 * Turns a broadcast carrying "title", "message", "sound", "pushidx" and "buildtype" string extras
 * into a local notification through GPPush.sendNotification. Non-empty extras are copied into a
 * Bundle, and the link URL is always set to a fixed local-push value. The "buildtype" extra also
 * sets the shared static RALVATIX.isUnityBuild, which picks the notification icon.
 */
package com.ralvatix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

public class GPBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * onReceive does not compare the incoming action with this field, so every broadcast delivered
	 * here is handled the same way.
	 */
	String INTENT_ACTION = Intent.ACTION_BOOT_COMPLETED;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		GPLog.pushLog("[GPBroadcastReceiver] onReceive - context : " +  context + " intent : " + intent);

		if(intent != null)
		{
			String titleString = intent.getStringExtra("title");
			String messageString = intent.getStringExtra("message");
			String soundString = intent.getStringExtra("sound");
			String buildType = intent.getStringExtra("buildtype");
			String pushIdx = intent.getStringExtra("pushidx");

			Bundle extras = new Bundle();

			if(titleString != null && titleString.length() > 0)
			{

				extras.putString("title", titleString);
			}

			if(messageString != null && messageString.length() > 0)
			{
				// Stored under "msg", the same key GPFCMListener uses, so GPPush gets the same
				// Bundle layout from both paths.
				extras.putString("msg" , messageString);
			}

			if(soundString != null && soundString.length() > 0)
			{
				extras.putString("sound" , soundString);
			}

			extras.putString("linkurl" , "linkUrl://localPush");

			if(pushIdx != null && pushIdx.length() > 0)
			{
				extras.putString("pushidx" , pushIdx);
			}

			GPLog.pushLog("[GPBroadcastReceiver] onReceive - extras : " + extras);

			GPLog.pushLog("[GPBroadcastReceiver] onReceive - buildType : " + buildType);

			// Only the exact string "true" counts; null, "TRUE" or "1" all set the flag to false.
			if(buildType != null && buildType.equals("true"))
			{
				RALVATIX.isUnityBuild = true;
			}
			else
			{
				RALVATIX.isUnityBuild = false;
			}

			GPLog.pushLog("[GPBroadcastReceiver] onReceive - RALVATIX.isUnityBuild : " + RALVATIX.isUnityBuild);

			// app_icon is used for a Unity build and ic_launcher otherwise.
			if(RALVATIX.isUnityBuild == true)
			{
				GPPush.sendNotification(context, extras, R.drawable.app_icon);
			}
			else
			{
				GPPush.sendNotification(context, extras, R.mipmap.ic_launcher);
			}

			GPLog.pushLog("[GPBroadcastReceiver] onReceive - onReceive - message : " +  messageString);
		}
	}
}
