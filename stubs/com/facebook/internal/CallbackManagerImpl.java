// Stand-in for the Facebook SDK's com.facebook.internal.CallbackManagerImpl: one handler per request code.
package com.facebook.internal;

import android.content.Intent;

import com.facebook.CallbackManager;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager
{
	public interface Callback
	{
		boolean onActivityResult(int resultCode, Intent data);
	}

	private final Map<Integer, Callback> mCallbacks = new HashMap<Integer, Callback>();

	public void registerCallback(int requestCode, Callback callback)
	{
		mCallbacks.put(requestCode, callback);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Callback callback = mCallbacks.get(requestCode);
		// Unlike the Facebook SDK, no static callbacks are tried before returning false.
		if (callback == null)
		{
			return false;
		}
		return callback.onActivityResult(resultCode, data);
	}
}
