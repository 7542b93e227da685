/*
 * Full-screen activity that loads the intent's "url" extra into one WebView, with JavaScript on
 * and caching off. The page can close the activity by calling Android.close(). JavaScript alerts
 * are logged and confirmed without showing a dialog.
 */
package com.ralvatix.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvatix.R;
import com.ralvatix.interfaces.GPLog;

public class CommonWebActivity extends Activity {
	
	private String					url						= "";
	private WebView 				webviewMain;

    /**
     * WebView Javascript Interface
     * 
     */
	private class AndroidWebviewBridge {
		/**
		 * Called from page JavaScript on a WebView thread, so finish is posted to the UI thread.
		 */
		@JavascriptInterface
		public void close() {
			runOnUiThread(new Runnable() {
				public void run() {
					GPLog.pushLog("close");
					
					finish();
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 타이틀 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 메인 layout을 설정한다.
		setContentView(R.layout.activity_commonweb);
		initControls();
		loadWebview();
	}

	private void initControls() {
		Intent intent = getIntent();
		// Null when the intent carries no "url" extra.
		url = intent.getStringExtra("url");
	}

	/**
	 * WebView 를 로드
	 */
	protected void loadWebview() {
		webviewMain = (WebView) findViewById(R.id.webview_common);
		
		// Loads nothing when the URL is empty or the WebView is missing from the layout. Called
		// from onCreate, so runOnUiThread runs the block at once.
		if ((url.length() > 0) && (webviewMain != null)) {
	        runOnUiThread(new Runnable() {
	            @Override
	            @SuppressLint({ "NewApi", "JavascriptInterface" })
	            public void run() {
	            	webviewMain.setVisibility(View.VISIBLE);
	            	webviewMain.setBackgroundColor(Color.WHITE);
	            	
	            	// Visible to the page as the global object "Android".
	            	webviewMain.addJavascriptInterface(new AndroidWebviewBridge(), "Android");
		            webviewMain.setInitialScale(1);
	            	webviewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	                webviewMain.getSettings().setAppCacheEnabled(false);
	                webviewMain.getSettings().setJavaScriptEnabled(true);
	                webviewMain.getSettings().setUseWideViewPort(true);
	    			webviewMain.loadUrl(url);
	    			// Attached in the same UI-thread block as loadUrl, before any callback is
	    			// dispatched. It only logs finished URLs.
	    			webviewMain.setWebViewClient(new WebViewClient() {
	    				public void onPageStarted(WebView webview, String url) {
	    					
	    				}
	    				
	    				@Override
	    				public void onPageFinished(WebView view, String url) {
	    					GPLog.pushLog("url : " + url);
	    				}
	    			});
	            }
	        });

	        // Confirms every alert immediately, so page scripts never block on a dialog.
	        webviewMain.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    GPLog.pushLog("[onJsAlert] view : " + view + " url : " + url + " message : " + message + " result : " + result);
                    result.confirm();  
                    return true;
                }
			});
		}
	}
}
