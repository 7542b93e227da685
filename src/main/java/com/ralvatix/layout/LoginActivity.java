package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

/**
 * Login popup: one button per platform (Guest 1000, Facebook 0, Google Plus 1, Google Play 1001).
 * A pick closes the popup and then starts that login through RALVATIX.Login.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GPLog.pushLog("[LoginActivity] onCreate");

		// requestWindowFeature has to run before setContentView; moving it after throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_login);

		initActivity();
	}

	protected void initActivity() {
		Button buttonClose = (Button) findViewById(R.id.button_close);
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPLog.pushLog("[buttonClose] Close");

					finish();
				}
			});
		}

		// A button missing from the layout is skipped, so a layout may offer any subset of these
		// four platforms.
		initLoginButton(R.id.button_guest, 1000);
		initLoginButton(R.id.button_facebook, 0);
		initLoginButton(R.id.button_googleplus, 1);
		initLoginButton(R.id.button_googleplay, 1001);
	}

	/**
	 * type is final so the click listener can capture it; it reaches RALVATIX.Login unchanged.
	 */
	private void initLoginButton(int id, final int type) {
		Button button = (Button) findViewById(id);
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPLog.pushLog("[LoginActivity] login - type : " + type);

					// Closed first; the login itself runs on RALVATIX's context, not on this popup.
					finish();
					RALVATIX.Login(type);
				}
			});
		}
	}
}
