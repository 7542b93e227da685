package com.ralvatix.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;

/**
 * Shows the SDK log held by GPLog in a scrolling TextView; GPLog appends new lines to the same view
 * while it is shown.
 */
public class LogViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GPLog.pushLog("[LogViewerActivity] onCreate");

		// requestWindowFeature must come before setContentView, or Android throws, so the window
		// flags are set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_logviewer);

		initActivity();
	}

	protected void initActivity() {
		Button buttonClose = (Button) findViewById(R.id.button_close);
		// Each view is looked up by id and skipped when the layout lacks it, so no listener is set
		// and nothing fails.
		if (buttonClose != null) {
			buttonClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GPLog.pushLog("[buttonClose] Close");

					finish();
				}
			});
		}

		TextView textLog = (TextView) findViewById(R.id.text_log);
		if (textLog != null) {
			// setTextviewLog clears the view, so the held log is filled in after it.
			GPLog.getInstance().setTextviewLog(textLog);
			textLog.setText(GPLog.toLogString());
		}
	}
}
