// Stand-in for Firebase's com.google.firebase.FirebaseApp: keeps the default app set up by initializeApp.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp
{
	private static FirebaseApp sDefault;

	private final Context mContext;
	private final FirebaseOptions mOptions;

	private FirebaseApp(Context context, FirebaseOptions options)
	{
		mContext = context;
		mOptions = options;
	}

	public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options)
	{
		sDefault = new FirebaseApp(context.getApplicationContext(), options);
		return sDefault;
	}

	// The default app, or null before initializeApp ran.
	public static synchronized FirebaseApp getInstance()
	{
		// Firebase throws IllegalStateException instead of returning null.
		return sDefault;
	}

	public Context getApplicationContext()
	{
		return mContext;
	}

	public FirebaseOptions getOptions()
	{
		return mOptions;
	}
}
