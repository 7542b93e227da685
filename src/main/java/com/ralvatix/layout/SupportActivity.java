package com.ralvatix.layout;

import android.os.Bundle;

import com.ralvatix.core.GPConstants;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

/**
 * Support page: CommonWebActivity with its "url" extra set to the support page of this game.
 */
public class SupportActivity extends CommonWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pGameIdx is appended straight after RALVATIX_URL_SUPPORT, so that constant has to carry
		// its own query separator.
		String url = String.format("%s%spGameIdx=%s&pLanguage=%s",
				RALVATIX.getPlatformBaseUrl(),
				GPConstants.RALVATIX_URL_SUPPORT,
				RALVATIX.getGameKey(),
				RALVATIX.getDevice().locale
		);

		GPLog.pushLog("[SupportActivity] onCreate - url : " + url);

		// CommonWebActivity reads the url extra in its onCreate.
		getIntent().putExtra("url", url);

		// super.onCreate runs last so the url extra is already set when it is read.
		super.onCreate(savedInstanceState);
	}
}
