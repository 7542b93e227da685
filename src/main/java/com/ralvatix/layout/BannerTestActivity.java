/*
 * onCreate inflates the layout and wires two buttons: close finishes the screen, and show passes
 * the trimmed code to RALVATIX.ShowBanner. onCreate sets mContext, and onDestroy clears it only
 * while it still points at this instance, so a newer popup's context survives an older one's
 * destroy. showAlert builds its dialog on that context.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

/**
 * Banner test popup: a banner code field and a button that shows the banners for that code.
 * mContext refers to the open popup, so showAlert does nothing once it has closed.
 */
public class BannerTestActivity extends Activity {

	public static Context mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		GPLog.pushLog("[BannerTestActivity] onCreate - mContext : " + mContext);

		// Called before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_bannertest);

		initActivity();
	}

	@Override
	protected void onDestroy() {
		if (mContext == this) {
			mContext = null;
		}

		super.onDestroy();
	}

	protected void initActivity() {
		Button buttonClose = (Button) findViewById(R.id.button_close);
		// Each view is looked up and may be missing from the layout; a missing button simply gets
		// no listener.
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPLog.pushLog("[buttonClose] Close");

					finish();
				}
			});
		}

		final EditText editBannerCode = (EditText) findViewById(R.id.edit_banner_code);

		Button buttonShowBanner = (Button) findViewById(R.id.button_show_banner);
		if (buttonShowBanner != null) {
			buttonShowBanner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String code = "";
					if (editBannerCode != null) {
						code = editBannerCode.getText().toString().trim();
					}

					GPLog.pushLog("[buttonShowBanner] code : " + code);

					// A blank or whitespace-only code does nothing.
					if (code.length() > 0) {
						RALVATIX.ShowBanner(code);
					}
				}
			});
		}
	}

	public static void showAlert(String message) {

		// Nothing is shown while no popup is open.
		if (mContext != null) {

			GPLog.pushLog("[BannerTestActivity] showAlert - message : " + message);

			AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

			TextView tv = new TextView(mContext);
			// The view is at least three lines tall: a one-line message gets 3 lines, and a
			// five-line one gets 5.
			tv.setLines(GPUtil.getLines(message) >= 3 ? GPUtil.getLines(message) : 3);
			tv.setText(message);
			tv.setGravity(Gravity.CENTER);
			alert.setView(tv);

			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.show();
		}
	}
}
