// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage: an FCM message read from the Bundle it arrives in ("from" is the sender, every other String entry is data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage
{
	private final String mFrom;
	private final Map<String, String> mData = new LinkedHashMap<String, String>();

	public RemoteMessage(Bundle bundle)
	{
		mFrom = bundle.getString("from");
		for (String key : bundle.keySet())
		{
			Object value = bundle.get(key);
			// Firebase also drops google.* and other reserved keys.
			if (!key.equals("from") && value instanceof String)
			{
				mData.put(key, (String) value);
			}
		}
	}

	public String getFrom()
	{
		return mFrom;
	}

	public Map<String, String> getData()
	{
		return mData;
	}
}
