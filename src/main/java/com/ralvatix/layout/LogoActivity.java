/*
 * Builds a title-less full-screen window from activity_logo and sets the logo image if the layout
 * has that view. It then posts one delayed task on a Handler, and that task is the only path out
 * of this screen: it finishes the activity and then calls didFinishedShowLogo on RALVATIX's main
 * listener.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

/**
 * Shows the logo for LOGO_TIME_MS, then closes and reports didFinishedShowLogo to the main
 * listener.
 */
public class LogoActivity extends Activity {

	private static final int LOGO_TIME_MS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GPLog.pushLog("[LogoActivity] onCreate");

		// Window features must be requested before setContentView, or Android throws, so these two
		// calls stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_logo);

		ImageView imageLogo = (ImageView) findViewById(R.id.image_logo);
		if (imageLogo != null) {
			imageLogo.setImageResource(R.drawable.logo_placeholder);
		}

		// A Handler made with no Looper binds to the creating (main) thread, so run executes on
		// the UI thread about 2000 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				GPLog.pushLog("[LogoActivity] finished show logo");

				// The activity is set to finish before the listener is told, so whatever the
				// listener starts comes after this screen is already closing.
				finish();
				RALVATIX.getMainListener().didFinishedShowLogo();
			}
		}, LOGO_TIME_MS);
	}
}
