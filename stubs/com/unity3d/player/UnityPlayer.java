// Stand-in for Unity's com.unity3d.player.UnityPlayer: a plain view for the engine; UnitySendMessage prints and keeps each message.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout
{
	// Every message sent to Unity, in order; UnityHost and the tests read and clear it.
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Activity activity)
	{
		super(activity);
	}

	public static void UnitySendMessage(String obj, String method, String message)
	{
		String line = "Unity <- " + obj + "." + method + "(\"" + message + "\")";
		System.out.println(line);
		messages.add(line);
	}

	/**
	 * Empty here; Unity's quit, pause and resume drive the engine.
	 */
	public void quit() {}

	public void pause() {}

	public void resume() {}

	public void configurationChanged(Configuration newConfig) {}

	public void windowFocusChanged(boolean hasFocus) {}

	public boolean injectEvent(InputEvent event)
	{
		return false;
	}
}
