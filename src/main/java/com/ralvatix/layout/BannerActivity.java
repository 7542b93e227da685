/*
 * Shows one promotion banner whose page loads into a WebView chosen by the banner type in the
 * launching intent. When the page finishes loading, the matching layout appears after 300 ms: top
 * and bottom types slide in, and big and ending types just become visible. The flags isAnimating
 * and isShowBanner gate showing and closing, so each runs only when the other has settled. A close
 * slides the banner out, finishes the activity, removes the head of the shared
 * GPPromotion.bannerList and asks GPPromotion for the next banner. An optional timer closes the
 * banner after showTime seconds unless it was touched.
 */
package com.ralvatix.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPConfig.EBannerActionType;
import com.ralvatix.core.GPConfig.EBannerType;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.ralvatix.promotion.GPPromotion;

/**
 * Promotion Banner 화면
 * 
 */
public class BannerActivity extends Activity {

	private TextView			buttonBannerClose;	// dismiss 버튼
	private RelativeLayout	layoutSlideTop;	// slide top
	private RelativeLayout	layoutSlideBottom;	// slide bottom
	private RelativeLayout	layoutBigBasic;	// big basic
	private RelativeLayout	layoutBigFull;	// big full
	private RelativeLayout	layoutEndingVertical;	// ending vertical
	private RelativeLayout	layoutEndingHorizontal;	// ending horizontal
	private WebView				webviewMain;	// WebView

	/**
	 * isAnimating is true for the 2×durationBannerAni window after a show or close starts, and
	 * blocks both showBanner and pushCloseBanner. isShowBanner is true from showBanner until a
	 * close begins.
	 */
	private boolean				isAnimating								= false;
	private boolean				isShowBanner							= false;
	private boolean				isTodayOn								= false;	// 오늘 다시 보지 않기
	/**
	 * Set by any link touch. It cancels the pending auto-close in showBanner.
	 */
	private boolean				isTouchedBanner							= false;

	private int						bannerType								= -1;
	/**
	 * In seconds. showBanner truncates it to whole seconds for the auto-close delay, and a value
	 * of 0 or less turns auto-close off.
	 */
	private float					showTime								= 0;
	private boolean				showToday								= false;
	private String					bannerID								= "";
	private String					bannerName								= "";
	private String					bannerURL								= "";
	private String					linkType								= "";    // 0: web, 1: app
	private String					linkURL									= "";
	/**
	 * In milliseconds. Slides run this long, the close finishes the activity after 1× this value,
	 * and the flags unlock after 2× this value.
	 */
	private long					durationBannerAni						= 300;

	/**
	 * 배너 WebView Javascript Interface
	 * 
	 */
	private class AndroidWebviewBridge {
		@JavascriptInterface
		public void showWebView(String url) {
			final String _url = url;
			runOnUiThread(new Runnable() {
				public void run() {
					GPLog.pushLog("showWebView - url : " + _url);

					if (_url.contains("http://") || _url.contains("https://")) {
						Context context = RALVATIX.getContext();
						if (context == null) {
							return;
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
						// The URL is started from the RALVATIX context rather than this activity,
						// so NEW_TASK lets the start work even when that context is not an
						// activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						context.startActivity(intent);

						// Stops the auto-close. When the user comes back, onResume closes the
						// banner instead.
						isTouchedBanner = true;
					}
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 메인 layout을 설정한다.
		setContentView(R.layout.activity_banner);
		
		// Each string extra is null when the intent does not carry it.
		Intent intent = getIntent();

		isAnimating = false;
		isShowBanner = false;
		bannerID = intent.getStringExtra("bannerID");
		bannerName = intent.getStringExtra("bannerName");
		bannerType = intent.getIntExtra("bannerType", -1);
		showTime = intent.getFloatExtra("showTime", 0);
		bannerURL = intent.getStringExtra("bannerURL");
		linkType = intent.getStringExtra("linkType");
		linkURL = intent.getStringExtra("linkURL");
		showToday = intent.getBooleanExtra("showToday", false);

		// 컨트롤들 초기화
		initControls();
		// Hides every layout, so nothing shows until the page has loaded and showBanner runs.
		initAllBanners();
		// WebView 를 로드
		loadWebview();
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the same gated close, so it is ignored before the banner shows and
		// while an animation runs.
		pushCloseBanner();
	}

	@Override
	public void onResume() {
		// On first creation isShowBanner is still false, so this returns. It acts only when the
		// user returns to a banner already on screen, for example from a link opened in the
		// browser.
		super.onResume();
		
		if (!isShowBanner || isAnimating) {
			return;
		}

		// Marked closed, so the pending auto-close does not close it again and skip the next banner.
		isShowBanner = false;
		// Finishes at once, without the slide-out animation.
		pushClose();
		
		// Shows the next queued banner 1000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showNextBanner();
			}
		}, 1000);
	}


	/**
	 * 컨트롤의 리소스를 제어
	 */
	private void initControls() {
		buttonBannerClose = (TextView) findViewById(R.id.button_banner_close);
		if (buttonBannerClose != null) { 
			buttonBannerClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		layoutSlideTop = (RelativeLayout) findViewById(R.id.layout_banner_slide_top);
		if (layoutSlideTop != null) { 
			// A listener makes the layout clickable, so taps on the banner area are consumed here
			// and not passed to views behind it.
			layoutSlideTop.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}

		layoutSlideBottom = (RelativeLayout) findViewById(R.id.layout_banner_slide_bottom);
		if (layoutSlideBottom != null) { 
			layoutSlideBottom.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}

		layoutBigBasic = (RelativeLayout) findViewById(R.id.layout_banner_big_basic);
		if (layoutBigBasic != null) { 
			layoutBigBasic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}

		layoutBigFull = (RelativeLayout) findViewById(R.id.layout_banner_big_full);
		if (layoutBigFull != null) { 
			layoutBigFull.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}

		layoutEndingVertical = (RelativeLayout) findViewById(R.id.layout_banner_ending_vertical);
		if (layoutEndingVertical != null) { 
			layoutEndingVertical.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}

		layoutEndingHorizontal = (RelativeLayout) findViewById(R.id.layout_banner_ending_horizontal);
		if (layoutEndingHorizontal != null) { 
			layoutEndingHorizontal.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
		}

		// Despite its id, this button opens the banner link through pushTouchBanner; it does not
		// close the banner.
		TextView buttonSlideTopClose = (TextView)findViewById(R.id.button_slide_top_close);
		if (buttonSlideTopClose != null) {
			buttonSlideTopClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushTouchBanner();
				}
			});
		}

		TextView buttonSlideBottomClose = (TextView)findViewById(R.id.button_slide_bottm_close);
		if (buttonSlideBottomClose != null) {
			buttonSlideBottomClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushTouchBanner();
				}
			});
		}

		// Every image close button goes through the gated pushCloseBanner.
		ImageView bannerSlideTopClose = (ImageView)findViewById(R.id.banner_slide_top_close);
		if (bannerSlideTopClose != null) {
			bannerSlideTopClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		ImageView bannerSlideBottomClose = (ImageView)findViewById(R.id.banner_slide_bottom_close);
		if (bannerSlideBottomClose != null) {
			bannerSlideBottomClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		ImageView bannerBigBasicClose = (ImageView)findViewById(R.id.banner_big_basic_close);
		if (bannerBigBasicClose != null) {
			bannerBigBasicClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		ImageView bannerBigFullClose = (ImageView)findViewById(R.id.banner_big_full_close);
		if (bannerBigFullClose != null) {
			bannerBigFullClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		ImageView bannerEndingVerticalClose = (ImageView)findViewById(R.id.banner_ending_vertical_close);
		if (bannerEndingVerticalClose != null) {
			bannerEndingVerticalClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		ImageView bannerEndingHorizontalClose = (ImageView)findViewById(R.id.banner_ending_horizontal_close);
		if (bannerEndingHorizontalClose != null) {
			bannerEndingHorizontalClose.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushCloseBanner();
				}
			});
		}

		CheckBox checkBoxTodayBasic = (CheckBox)findViewById(R.id.checkbox_today_basic);
		if (checkBoxTodayBasic != null) {
			// Hidden unless the intent asked for the "today" option. INVISIBLE keeps the
			// checkbox's layout space.
			checkBoxTodayBasic.setVisibility(showToday ? View.VISIBLE : View.INVISIBLE);
			checkBoxTodayBasic.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushToday();
				}
			});
		}

		CheckBox checkBoxTodayFull = (CheckBox)findViewById(R.id.checkbox_today_full);
		if (checkBoxTodayFull != null) {
			checkBoxTodayFull.setVisibility(showToday ? View.VISIBLE : View.INVISIBLE);
			checkBoxTodayFull.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pushToday();
				}
			});
		}

		TextView textTodayBasic = (TextView)findViewById(R.id.text_today_basic);
		if (textTodayBasic != null) {
			textTodayBasic.setVisibility(showToday ? View.VISIBLE : View.INVISIBLE);
			textTodayBasic.setText(R.string.notice_duration);
		}

		TextView textTodayFull = (TextView)findViewById(R.id.text_today_full);
		if (textTodayFull != null) {
			textTodayFull.setVisibility(showToday ? View.VISIBLE : View.INVISIBLE);
			textTodayFull.setText(R.string.notice_duration);
		}
	}

	/**
	 * WebView 를 로드
	 */
	protected void loadWebview() {
		// Each family of banner types has its own WebView in the layout. Types that match no
		// branch leave webviewMain null, and nothing loads.
		if ((bannerType == EBannerType.EBannerTypeSlideVerticalTop) || (bannerType == EBannerType.EBannerTypeSlideHorizontalTop)) {
			webviewMain = (WebView) findViewById(R.id.webview_slide_top);
		} else if ((bannerType == EBannerType.EBannerTypeSlideVerticalBottom) || (bannerType == EBannerType.EBannerTypeSlideHorizontalBottom)) {
			webviewMain = (WebView) findViewById(R.id.webview_slide_bottom);
		} else if ((bannerType == EBannerType.EBannerTypeBigVerticalCenter) || (bannerType == EBannerType.EBannerTypeBigHorizontalCenter) || (bannerType == EBannerType.EBannerTypeWebVerticalCenter) || (bannerType == EBannerType.EBannerTypeWebHorizontalCenter)) {
			webviewMain = (WebView) findViewById(R.id.webview_big_basic);
		} else if ((bannerType == EBannerType.EBannerTypeBigVerticalCenterFull) || (bannerType == EBannerType.EBannerTypeBigHorizontalCenterFull) || (bannerType == EBannerType.EBannerTypeWebVerticalCenterFull) || (bannerType == EBannerType.EBannerTypeWebHorizontalCenterFull)) {
			webviewMain = (WebView) findViewById(R.id.webview_big_full);
		} else if (bannerType == EBannerType.EBannerTypeEndingVerticalCenter) {
			webviewMain = (WebView) findViewById(R.id.webview_ending_vertical);
		} else if (bannerType == EBannerType.EBannerTypeEndingHorizontalCenter) {
			webviewMain = (WebView) findViewById(R.id.webview_ending_horizontal);
		}

		// Loads only a non-empty URL that contains "http".
		if ((webviewMain != null) && (bannerURL.length() > 0) && (bannerURL.contains("http") || bannerURL.contains("https"))) {
			// Called from onCreate on the UI thread, so runOnUiThread runs this block immediately.
			runOnUiThread(new Runnable() {
				@Override
				@SuppressLint({ "NewApi", "JavascriptInterface" })
				public void run() {
					webviewMain.setVisibility(View.VISIBLE);
					webviewMain.setBackgroundColor(Color.WHITE);
					
					// Exposes the bridge to page JavaScript as the global object "Android".
					webviewMain.addJavascriptInterface(new AndroidWebviewBridge(), "Android");
					// Initial scale 1 together with the wide viewport starts the page zoomed out
					// to fit the view's width.
					webviewMain.setInitialScale(1);
					// No cache, so every display fetches the banner page fresh.
					webviewMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
					webviewMain.getSettings().setAppCacheEnabled(false);
					webviewMain.getSettings().setJavaScriptEnabled(true);
			        webviewMain.getSettings().setUseWideViewPort(true);
					webviewMain.loadUrl(bannerURL);
					// The client is attached in the same UI-thread block as loadUrl, so it is in
					// place before any page callback is dispatched.
					webviewMain.setWebViewClient(new WebViewClient() {
						public void onPageStarted(WebView webview, String url) {
							
						}
						
						@Override
						public void onPageFinished(WebView view, String url) {
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showBanner(bannerType);
								}
							}, 300);
							GPLog.pushLog("url : " + url);
						}
					});
				}
			});
			
			// Alerts are logged and confirmed at once, so no dialog appears and the page's alert()
			// returns immediately.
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
		
	/**
	 * dismiss 
	 */
	private void pushClose() {
		GPLog.pushLog("[BannerActivity] pushClose");

		// stack 의 마지막 광고일 경우만 종료시 푸시 이벤트
		if (GPPromotion.bannerList.size() == 1) {
			RALVATIX.getMainListener().didFinishedBanner(GPPromotion.bannerList.get(0).bannerName);
		}
		
		finish();
	}

	/**
	 * banner close button event
	 */
	private void pushCloseBanner() {
		// Ignores a close before the banner is shown or while a show or close animation runs.
		if (!isShowBanner || isAnimating) {
			return;
		}

		GPLog.pushLog("[BannerActivity] pushCloseBanner : " + bannerType);

		if ((bannerType == EBannerType.EBannerTypeSlideVerticalTop) || (bannerType == EBannerType.EBannerTypeSlideHorizontalTop)) {
			if (layoutSlideTop != null) {
				layoutSlideTop.setVisibility(View.VISIBLE);
				// Slides up by the layout's own height. fillAfter keeps it off-screen until
				// initAllBanners clears the animation.
				TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -layoutSlideTop.getHeight());
				animate.setDuration(durationBannerAni);
				animate.setFillAfter(true);
				layoutSlideTop.startAnimation(animate);
			}
		} else if ((bannerType == EBannerType.EBannerTypeSlideVerticalBottom) || (bannerType == EBannerType.EBannerTypeSlideHorizontalBottom)) {
			if (layoutSlideBottom != null) {
				layoutSlideBottom.setVisibility(View.VISIBLE);
				// Slides down by the layout's own height, the mirror of the top case.
				TranslateAnimation animate = new TranslateAnimation(0, 0, 0, layoutSlideBottom.getHeight());
				animate.setDuration(durationBannerAni);
				animate.setFillAfter(true);
				layoutSlideBottom.startAnimation(animate);
			}
		} else if (bannerType >= EBannerType.EBannerTypeBigVerticalCenter) {
			initAllBanners();
		}

		isAnimating = true;
		isShowBanner = false;
		
		// With the default 300 ms this fires at 600 ms. It unlocks the flags and hides all
		// layouts.
		Handler handlerClose = new Handler();
		handlerClose.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAnimating = false;

				initAllBanners();
			}
		}, durationBannerAni*2);
		
		// Fires at 300 ms, when the slide-out ends. It finishes this activity and then asks
		// GPPromotion for the next banner.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pushClose();

				if (buttonBannerClose != null) {
					buttonBannerClose.setVisibility(View.INVISIBLE);
				}
				
				showNextBanner();
			}
		}, durationBannerAni);

		if (isTodayOn) {
			// For example, bannerID "7" stores today's date under "banner_7".
			String key = String.format("banner_%s", bannerID);
			if (key.length() > 0) {
				GPUtil.setCacheDataString(key, GPUtil.getCurrentDate());
			}
		}
	}

	/**
	 * today checkbox event
	 */
	private void pushToday() {
		// Flipped on each click rather than read from the checkbox. Both today checkboxes share
		// this one flag.
		isTodayOn = !isTodayOn;
	}
	
	/**
	 * WebView touch event
	 */
	private void pushTouchBanner() {
		// Marks the banner touched first, so the auto-close skips it and onResume closes it when
		// the user returns.
		isTouchedBanner = true;

		// Reports the link touch to the platform. The response is ignored.
		GPPlatformAPI.sendBannerAction(EBannerActionType.EBannerActionTypeLinkTouch, bannerID, new RALVATIX.GPCommonResopnseListener() {
			public void didReceivedResponse(String result) {
			}
		});
		
		// For "0", only http(s) URLs open in an external viewer. For "1", linkURL is handed to the
		// app's main listener. Any other value is only reported.
		if (linkType.equals("0")) {
			if (linkURL.contains("http://") || linkURL.contains("https://")) {
				Context context = RALVATIX.getContext();
				if (context == null) {
					return;
				}
				
				GPLog.pushLog("pushTouchBanner - web : " + linkURL);
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else if (linkType.equals("1")) {
			GPLog.pushLog("pushTouchBanner - app : " + linkURL);

			RALVATIX.getMainListener().didReceivedBannerLink(linkURL);
		}
	}
	
	/**
	 * 기정의 값에 따라서 Banner 를 나타내기
	 * 
	 * @param type
	 */
	private void showBanner(int type) {
		GPLog.pushLog("[showBanner] type : " + type);
		// Runs once per banner. Repeat page-finished calls and calls during an animation are
		// ignored.
		if (isAnimating || isShowBanner) {
			return;
		}
		
		initAllBanners();

		bannerType = type;
		
		if ((type == EBannerType.EBannerTypeSlideVerticalTop) || (type == EBannerType.EBannerTypeSlideHorizontalTop)) {
			showBannerSlide(true); // top
		} else if ((type == EBannerType.EBannerTypeSlideVerticalBottom) || (type == EBannerType.EBannerTypeSlideHorizontalBottom)) {
			showBannerSlide(false); // bottom
		} else if (type >= EBannerType.EBannerTypeBigVerticalCenter) {		// big, ending
			showBannerWeb(type);
		}

		isAnimating = true;
		isShowBanner = true;
		
		// After 600 ms with the defaults, the flags unlock and the dismiss button appears.
		Handler handlerShow = new Handler();
		handlerShow.postDelayed(new Runnable() {
			@Override
			public void run() {
				isAnimating = false;

				if (buttonBannerClose != null) {
					buttonBannerClose.setVisibility(View.VISIBLE);
				}
			}
		}, durationBannerAni*2);
		
		if (showTime > 0) {
			Handler handlerAutoClose = new Handler();
			// The cast happens before multiplying, so fractions are dropped: showTime 2.5 gives
			// 300 + 2000 = 2300 ms.
			handlerAutoClose.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A touched banner stays open. If a close has already started,
					// pushCloseBanner's guard makes this a no-op.
					if (!isTouchedBanner) {
						pushCloseBanner();
					}
				}
			}, durationBannerAni + (long)showTime*1000);
		} 
	}
	
	private void initAllBanners() {
		if (layoutSlideTop != null) {
			// clearAnimation removes the translation kept by fillAfter, so the next slide starts
			// from the layout's real position.
			layoutSlideTop.clearAnimation();
			layoutSlideTop.setVisibility(View.INVISIBLE);
		}

		if (layoutSlideBottom != null) {
			layoutSlideBottom.clearAnimation();
			layoutSlideBottom.setVisibility(View.INVISIBLE);
		}

		if (layoutBigBasic != null) {
			layoutBigBasic.setVisibility(View.INVISIBLE);
		}

		if (layoutBigFull != null) {
			layoutBigFull.setVisibility(View.INVISIBLE);
		}

		if (layoutEndingVertical != null) {
			layoutEndingVertical.setVisibility(View.INVISIBLE);
		}

		if (layoutEndingHorizontal != null) {
			layoutEndingHorizontal.setVisibility(View.INVISIBLE);
		}

		if (buttonBannerClose != null) {
			buttonBannerClose.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @param isTop
	 */
	private void showBannerSlide(boolean isTop) {
		GPLog.pushLog("[showBannerSlide] isTop : " + isTop);

		// Slides in from one height above (top) or below (bottom) its place, ending at offset 0.
		if (isTop) {
			if (layoutSlideTop != null) {
				layoutSlideTop.setVisibility(View.VISIBLE);
				TranslateAnimation animate = new TranslateAnimation(0, 0, -layoutSlideTop.getHeight(), 0);
				animate.setDuration(durationBannerAni);
				animate.setFillAfter(true);
				layoutSlideTop.startAnimation(animate);
			}
		} else {
			if (layoutSlideBottom != null) {
				layoutSlideBottom.setVisibility(View.VISIBLE);
				TranslateAnimation animate = new TranslateAnimation(0, 0, layoutSlideBottom.getHeight(), 0);
				animate.setDuration(durationBannerAni);
				animate.setFillAfter(true);
				layoutSlideBottom.startAnimation(animate);
			}
		}
	}
	
	private void showBannerWeb(int type) {
		GPLog.pushLog("[showBannerWeb] type : " + type);

		// Uses the same type groups as loadWebview, so the shown layout is the one holding the
		// loaded WebView. No animation is used.
		if ((type == EBannerType.EBannerTypeBigVerticalCenter) || (type == EBannerType.EBannerTypeBigHorizontalCenter) || (type == EBannerType.EBannerTypeWebVerticalCenter) || (type == EBannerType.EBannerTypeWebHorizontalCenter)) {
			if (layoutBigBasic != null) {
				layoutBigBasic.setVisibility(View.VISIBLE);
			}
		} else if ((type == EBannerType.EBannerTypeBigVerticalCenterFull) || (type == EBannerType.EBannerTypeBigHorizontalCenterFull) || (type == EBannerType.EBannerTypeWebVerticalCenterFull) || (type == EBannerType.EBannerTypeWebHorizontalCenterFull)) {
			if (layoutBigFull != null) {
				layoutBigFull.setVisibility(View.VISIBLE);
			}
		} else if (type == EBannerType.EBannerTypeEndingVerticalCenter) {
			if (layoutEndingVertical != null) {
				layoutEndingVertical.setVisibility(View.VISIBLE);
			}
		} else if (type == EBannerType.EBannerTypeEndingHorizontalCenter) {
			if (layoutEndingHorizontal != null) {
				layoutEndingHorizontal.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void showNextBanner() {
		// Removes this banner from the head of the queue, then asks GPPromotion to show the next
		// one, passing the current type. An empty list does nothing.
		if (GPPromotion.bannerList.size() > 0) {
			GPPromotion.bannerList.remove(0);
			GPPromotion.showBannerPopup(bannerType);
		}
	}

}
