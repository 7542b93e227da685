/*
 * Shows a full-screen terms agreement screen with three checkboxes, each with a portrait and a
 * landscape copy of every control; only the copy for the current orientation is visible. The
 * boolean fields are the single state: click handlers update them through the push methods, and
 * updateControls then redraws both copies. Checking items 1 and 3 together notifies RALVATIX's
 * main listener of night-push consent. The agree button only acts when items 1 and 2 are both
 * checked. In that case it restores the context saved in onCreate, caches the agreement, closes
 * the screen and notifies the listener.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPDevice;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.support.GPSupport;

public class AgreementActivity extends Activity {

	/**
	 * Mirrors isChecked1 && isChecked2, which updateControls recomputes; pushSelectAll flips it to
	 * choose whether select-all checks or clears everything.
	 */
	private boolean isAgreedAll		= false;
	/**
	 * Agreement state for the three items; the checkbox widgets are redrawn from these fields
	 * rather than read back from them.
	 */
	private boolean isChecked1		= false;
	private boolean isChecked2		= false;
	private boolean isChecked3		= false;

	/**
	 * RALVATIX's context from before this screen took over in onCreate; pushAgree hands it back.
	 */
	private Context	previousContext		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title feature has to be requested before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		setContentView(R.layout.activity_agreement);

		// initControls resets the flags and wires the listeners; updateControls must follow it so
		// both layout copies show the cleared state and the disabled agree-button colors.
		initControls();
		updateControls();

		int orientation = getResources().getConfiguration().orientation;
		updateOrientation(orientation);

		// Saved before setContext(this) overwrites it, so pushAgree can restore the prior context.
		previousContext = RALVATIX.getContext();
		// From here on RALVATIX.getContext() returns this activity, so pushText1 and pushText2 start
		// the web screen from it.
		RALVATIX.setContext(this);
	}

	/**
	 * Android calls this only when the activity handles the change itself, so the views are not
	 * rebuilt. Both layouts already exist, and it is enough to swap their visibility and resync
	 * them from the flags.
	 */
	@Override
	public void onConfigurationChanged(Configuration config) {
		updateOrientation(config.orientation);
		updateControls();

		super.onConfigurationChanged(config);
	}

	/**
	 * Back does nothing, so within this class the screen closes only through pushAgree's finish().
	 */
	@Override
	public void onBackPressed() {
		/**
		 * BACK KEY -> NOTHING
		 */
	}

	/**
	 * Every control exists twice, with ids ending _v for portrait and _h for landscape, and each
	 * pair gets the same text and the same handler. The null checks let either layout omit a view
	 * without a crash.
	 */
	private void initControls() {
		isAgreedAll		= false;
		isChecked1		= false;
		isChecked2		= false;
		isChecked3		= false;

		TextView textTitleV = (TextView)findViewById(R.id.text_title_v);
		if(textTitleV != null) textTitleV.setText(R.string.string_game_agreement_title);

		TextView textTitleH = (TextView)findViewById(R.id.text_title_h);
		if(textTitleH != null) textTitleH.setText(R.string.string_game_agreement_title);

		TextView textCheck1V = (TextView)findViewById(R.id.text_check1_v);
		if(textCheck1V != null) textCheck1V.setText(R.string.string_agreement_text1);

		TextView textCheck1H = (TextView)findViewById(R.id.text_check1_h);
		if(textCheck1H != null) textCheck1H.setText(R.string.string_agreement_text1);

		TextView textCheck2V = (TextView)findViewById(R.id.text_check2_v);
		if(textCheck2V != null) textCheck2V.setText(R.string.string_agreement_text2);

		TextView textCheck2H = (TextView)findViewById(R.id.text_check2_h);
		if(textCheck2H != null) textCheck2H.setText(R.string.string_agreement_text2);

		TextView textCheck3V = (TextView)findViewById(R.id.text_check3_v);
		if(textCheck3V != null) textCheck3V.setText(R.string.string_agreement_text3);

		TextView textCheck3H = (TextView)findViewById(R.id.text_check3_h);
		if(textCheck3H != null) textCheck3H.setText(R.string.string_agreement_text3);

		Button selectAllButtonV = (Button)findViewById(R.id.button_center_v);
		if(selectAllButtonV != null) selectAllButtonV.setText(R.string.string_select_all);

		Button selectAllButtonH = (Button)findViewById(R.id.button_center_h);
		if(selectAllButtonH != null) selectAllButtonH.setText(R.string.string_select_all);

		Button agreeAllButtonV = (Button)findViewById(R.id.button_agreeall_v);
		if(agreeAllButtonV != null) agreeAllButtonV.setText(R.string.string_agreement);

		Button agreeAllButtonH = (Button)findViewById(R.id.button_agreeall_h);
		if(agreeAllButtonH != null) agreeAllButtonH.setText(R.string.string_agreement);

		CheckBox checkBoxAgreement1V = (CheckBox)findViewById(R.id.checkbox_agreement1_v);
		if(checkBoxAgreement1V != null) {
			// The click has already toggled the box, so isChecked() is the new state; the portrait
			// and landscape checkbox for the same item both route to one push method.
			checkBoxAgreement1V.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null) {
						CheckBox checkbox	= (CheckBox) v;
						boolean isChecked	= checkbox.isChecked();
						pushCheck1(isChecked);
					}
				}
			});
		}

		CheckBox checkBoxAgreement2V = (CheckBox)findViewById(R.id.checkbox_agreement2_v);
		if(checkBoxAgreement2V != null) {
			checkBoxAgreement2V.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null) {
						CheckBox checkbox	= (CheckBox) v;
						boolean isChecked	= checkbox.isChecked();
						pushCheck2(isChecked);
					}
				}
			});
		}

		CheckBox checkBoxAgreement3V = (CheckBox)findViewById(R.id.checkbox_agreement3_v);
		if(checkBoxAgreement3V != null) {
			checkBoxAgreement3V.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null) {
						CheckBox checkbox	= (CheckBox) v;
						boolean isChecked	= checkbox.isChecked();
						pushCheck3(isChecked);
					}
				}
			});
		}

		CheckBox checkBoxAgreement1H = (CheckBox)findViewById(R.id.checkbox_agreement1_h);
		if(checkBoxAgreement1H != null) {
			checkBoxAgreement1H.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null) {
						CheckBox checkbox	= (CheckBox) v;
						boolean isChecked	= checkbox.isChecked();
						pushCheck1(isChecked);
					}
				}
			});
		}

		CheckBox checkBoxAgreement2H = (CheckBox)findViewById(R.id.checkbox_agreement2_h);
		if(checkBoxAgreement2H != null) {
			checkBoxAgreement2H.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null) {
						CheckBox checkbox	= (CheckBox) v;
						boolean isChecked	= checkbox.isChecked();
						pushCheck2(isChecked);
					}
				}
			});
		}

		CheckBox checkBoxAgreement3H = (CheckBox)findViewById(R.id.checkbox_agreement3_h);
		if(checkBoxAgreement3H != null) {
			checkBoxAgreement3H.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != null) {
						CheckBox checkbox	= (CheckBox) v;
						boolean isChecked	= checkbox.isChecked();
						pushCheck3(isChecked);
					}
				}
			});
		}

		Button checkButton1V = (Button)findViewById(R.id.button_check1_v);
		if(checkButton1V != null) {
			checkButton1V.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushText1();
				}
			});
		}

		Button checkButton2V = (Button)findViewById(R.id.button_check2_v);
		if(checkButton2V != null) {
			checkButton2V.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushText2();
				}
			});
		}

		Button checkButton1H = (Button)findViewById(R.id.button_check1_h);
		if(checkButton1H != null) {
			checkButton1H.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushText1();
				}
			});
		}

		Button checkButton2H = (Button)findViewById(R.id.button_check2_h);
		if(checkButton2H != null) {
			checkButton2H.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushText2();
				}
			});
		}

		Button selectAllListenerV = (Button)findViewById(R.id.button_selectall_v);
		if(selectAllListenerV != null) {
			selectAllListenerV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushSelectAll();
				}
			});
		}

		Button agreeButtonV = (Button)findViewById(R.id.button_agreeall_v);
		if(agreeButtonV != null) {
			agreeButtonV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushAgree();
				}
			});
		}

		Button selectAllListenerH = (Button)findViewById(R.id.button_selectall_h);
		if(selectAllListenerH != null) {
			selectAllListenerH.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushSelectAll();
				}
			});
		}

		Button agreeButtonH = (Button)findViewById(R.id.button_agreeall_h);
		if(agreeButtonH != null) {
			agreeButtonH.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushAgree();
				}
			});
		}
	}

	/**
	 * Copies the three flags onto both layout copies and colors each item's label by its state. It
	 * then recomputes isAgreedAll from items 1 and 2 only and styles both agree buttons as enabled
	 * or disabled. Every push method calls it after changing a flag, so the widgets never lag the
	 * fields.
	 */
	private void updateControls() {
		CheckBox checkBoxAgreement1V = (CheckBox)findViewById(R.id.checkbox_agreement1_v);
		if(checkBoxAgreement1V != null) checkBoxAgreement1V.setChecked(isChecked1);

		CheckBox checkBoxAgreement1H = (CheckBox)findViewById(R.id.checkbox_agreement1_h);
		if(checkBoxAgreement1H != null) checkBoxAgreement1H.setChecked(isChecked1);

		CheckBox checkBoxAgreement2V = (CheckBox)findViewById(R.id.checkbox_agreement2_v);
		if(checkBoxAgreement2V != null) checkBoxAgreement2V.setChecked(isChecked2);

		CheckBox checkBoxAgreement2H = (CheckBox)findViewById(R.id.checkbox_agreement2_h);
		if(checkBoxAgreement2H != null) checkBoxAgreement2H.setChecked(isChecked2);

		CheckBox checkBoxAgreement3V = (CheckBox)findViewById(R.id.checkbox_agreement3_v);
		if(checkBoxAgreement3V != null) checkBoxAgreement3V.setChecked(isChecked3);

		CheckBox checkBoxAgreement3H = (CheckBox)findViewById(R.id.checkbox_agreement3_h);
		if(checkBoxAgreement3H != null) checkBoxAgreement3H.setChecked(isChecked3);

		if(isChecked1) {
			TextView textV = (TextView)findViewById(R.id.text_check1_v);
			if(textV != null) textV.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));

			TextView textH = (TextView)findViewById(R.id.text_check1_h);
			if(textH != null) textH.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
		}
		else {
			TextView textV = (TextView)findViewById(R.id.text_check1_v);
			if(textV != null) textV.setTextColor(Color.rgb(0xA6, 0xAB, 0xBD));

			TextView textH = (TextView)findViewById(R.id.text_check1_h);
			if(textH != null) textH.setTextColor(Color.rgb(0xA6, 0xAB, 0xBD));
		}

		if(isChecked2) {
			TextView textV = (TextView)findViewById(R.id.text_check2_v);
			if(textV != null) textV.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));

			TextView textH = (TextView)findViewById(R.id.text_check2_h);
			if(textH != null) textH.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
		}
		else {
			TextView textV = (TextView)findViewById(R.id.text_check2_v);
			if(textV != null) textV.setTextColor(Color.rgb(0xA6, 0xAB, 0xBD));

			TextView textH = (TextView)findViewById(R.id.text_check2_h);
			if(textH != null) textH.setTextColor(Color.rgb(0xA6, 0xAB, 0xBD));
		}

		if(isChecked3) {
			TextView textV = (TextView)findViewById(R.id.text_check3_v);
			if(textV != null) textV.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));

			TextView textH = (TextView)findViewById(R.id.text_check3_h);
			if(textH != null) textH.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
		}
		else {
			TextView textV = (TextView)findViewById(R.id.text_check3_v);
			if(textV != null) textV.setTextColor(Color.rgb(0xA6, 0xAB, 0xBD));

			TextView textH = (TextView)findViewById(R.id.text_check3_h);
			if(textH != null) textH.setTextColor(Color.rgb(0xA6, 0xAB, 0xBD));
		}

		// Item 3 is optional: with 1 and 2 checked and 3 unchecked, the agree button still shows
		// as enabled.
		isAgreedAll = isChecked1 && isChecked2;
		if(isAgreedAll) {
			Button agreeAllButtonV = (Button)findViewById(R.id.button_agreeall_v);
			if(agreeAllButtonV != null) {
				agreeAllButtonV.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
				agreeAllButtonV.setBackgroundColor(Color.rgb(0xFF, 0x84, 0x3A));
			}

			Button agreeAllButtonH = (Button)findViewById(R.id.button_agreeall_h);
			if(agreeAllButtonH != null) {
				agreeAllButtonH.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
				agreeAllButtonH.setBackgroundColor(Color.rgb(0xFF, 0x84, 0x3A));
			}
		}
		else {
			Button agreeAllButtonV = (Button)findViewById(R.id.button_agreeall_v);
			if(agreeAllButtonV != null) {
				agreeAllButtonV.setTextColor(Color.rgb(0x1E, 0x23, 0x35));
				agreeAllButtonV.setBackgroundColor(Color.rgb(0x99, 0x9E, 0xB0));
			}

			Button agreeAllButtonH = (Button)findViewById(R.id.button_agreeall_h);
			if(agreeAllButtonH != null) {
				agreeAllButtonH.setTextColor(Color.rgb(0x1E, 0x23, 0x35));
				agreeAllButtonH.setBackgroundColor(Color.rgb(0x99, 0x9E, 0xB0));
			}
		}
	}

	/**
	 * Portrait shows the _v layout and landscape the _h layout; INVISIBLE hides a layout but still
	 * reserves its space. Any other orientation value, such as undefined, leaves both visibilities
	 * as they were.
	 */
	private void updateOrientation(int orientation) {
		RelativeLayout layoutV = (RelativeLayout)findViewById(R.id.layout_agreement_v);
		RelativeLayout layoutH = (RelativeLayout)findViewById(R.id.layout_agreement_h);

		if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(layoutV != null) layoutV.setVisibility(View.INVISIBLE);
			if(layoutH != null) layoutH.setVisibility(View.VISIBLE);
		}
		else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(layoutV != null) layoutV.setVisibility(View.VISIBLE);
			if(layoutH != null) layoutH.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Item 1 pairs with item 3 for the night-push callback. The callback fires each time either
	 * becomes checked while the other already is, so it can run several times per visit.
	 */
	private void pushCheck1(boolean isChecked) {
		isChecked1 = isChecked;
		updateControls();

		if(isChecked1 && isChecked3) {
			RALVATIX.getMainListener().didAgreedTermsAndNightPush();
		}
	}

	/**
	 * Item 2 only affects whether agreement is possible and takes no part in the night-push
	 * callback.
	 */
	private void pushCheck2(boolean isChecked) {
		isChecked2 = isChecked;
		updateControls();
	}

	private void pushCheck3(boolean isChecked) {
		isChecked3 = isChecked;
		updateControls();

		if(isChecked1 && isChecked3) {
			RALVATIX.getMainListener().didAgreedTermsAndNightPush();
		}
	}

	/**
	 * Opens CommonWebActivity with the item 1 terms page, passed as the "url" extra. The URL is
	 * the platform base URL, a fixed service path, and a query with the game key, the device
	 * locale and pTermsType=1. If either the RALVATIX context or the device is null, the click
	 * does nothing.
	 */
	private void pushText1() {
		// onCreate set this context to this activity, so the web screen is started from here
		// unless something has replaced it since.
		Context context = RALVATIX.getContext();
		if(context != null) {
			Intent intent = new Intent(context, CommonWebActivity.class);

			GPDevice device = RALVATIX.getDevice();
			if(device != null) {
				String host = RALVATIX.getPlatformBaseUrl();
				String url = String.format("%s%spGameIdx=%s&pLanguage=%s&pTermsType=1",
						host,
						"/Service/CSCenter/Type5/View5.aspx?",
						RALVATIX.getGameKey(),
						device.locale
				);

				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Same as pushText1 but requests pTermsType=3 for item 2's text; item 3 has no text button.
	 */
	private void pushText2() {
		Context context = RALVATIX.getContext();
		if(context != null) {
			Intent intent = new Intent(context, CommonWebActivity.class);

			GPDevice device = RALVATIX.getDevice();
			if(device != null) {
				String host = RALVATIX.getPlatformBaseUrl();
				String url = String.format("%s%spGameIdx=%s&pLanguage=%s&pTermsType=3",
						host,
						"/Service/CSCenter/Type5/View5.aspx?",
						RALVATIX.getGameKey(),
						device.locale
				);

				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * A toggle, not a pure "select all". Because isAgreedAll tracks items 1 and 2, pressing it
	 * when 1 and 2 are checked but 3 is not sets isAgreedAll to false and clears all three boxes.
	 * Pressing it again checks all three.
	 */
	private void pushSelectAll() {
		isAgreedAll = !isAgreedAll;

		isChecked1 = isAgreedAll;
		isChecked2 = isAgreedAll;
		isChecked3 = isAgreedAll;

		updateControls();

		// After a toggle the three flags are equal, so this fires only when select-all has just
		// checked everything.
		if(isChecked1 && isChecked3) {
			RALVATIX.getMainListener().didAgreedTermsAndNightPush();
		}
	}

	/**
	 * isAgreedAll is recomputed instead of trusted, so the button does nothing unless items 1 and
	 * 2 are checked right now.
	 */
	private void pushAgree() {
		isAgreedAll = isChecked1 && isChecked2;
		if(isAgreedAll) {
			GPLog.pushLog("pushAgree - isAgreedNightPush : " + isChecked3);

			// restore the context that was active before this screen
			RALVATIX.setContext(previousContext);

			// Stores "1" under "agreeterms" through GPUtil's cache; this method never clears it.
			GPUtil.setCacheDataString("agreeterms", "1");
			// finish() only schedules the close, so the statements below still run in this call.
			finish();
			// The listener runs before GPSupport.isAgreedNightPush is assigned, so listener code
			// reading that flag during this callback sees its earlier value.
			RALVATIX.getMainListener().didAgreedTerms();
			GPSupport.isAgreedNightPush	= isChecked3;

			// The push alert only appears when night push was accepted and RALVATIX holds a
			// non-empty message. It goes through GPUtil.showAlert rather than this class's own
			// showAlert, since this activity is finishing.
			if(isChecked1 && isChecked3 && RALVATIX.pushAlertMessage.length() > 0) {
				GPUtil.showAlert(RALVATIX.pushAlertMessage);
			}
		}
	}

	/**
	 * Builds a dialog whose body is a centered TextView with one more line than GPUtil.getLines
	 * reports for the message. Its single confirm button just closes the dialog.
	 */
	private void showAlert(String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		TextView view = new TextView(this);
		view.setLines(GPUtil.getLines(message) + 1);
		view.setText(message);
		view.setGravity(Gravity.CENTER);
		alert.setView(view);

		alert.setPositiveButton(R.string.string_confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// EMPTY
					}
				}
		);

		alert.show();
	}
}
