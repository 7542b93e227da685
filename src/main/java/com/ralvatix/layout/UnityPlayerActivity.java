/*
 * Hosts a Unity player as the whole content of a full-screen activity and connects the RALVATIX
 * SDK to the Unity side. onCreate builds the player, then registers a main listener whose
 * callbacks mostly log and forward an event name to the Unity object "GPListener", and finally
 * logs the signing key hashes outside live service mode. Login and logout callbacks send their
 * result to AccountInfoActivity alerts instead when RALVATIX's static flags ask for the account
 * info screen. Lifecycle, activity result, permission and input events are passed on to the Unity
 * player, to RALVATIX, or to both.
 */
package com.ralvatix.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.ralvatix.core.GPConfig.EServiceMode;
import com.ralvatix.core.GPUser;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;

public class UnityPlayerActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{
    /**
     * Created in onCreate; every lifecycle and input override below dereferences it, so it has to
     * exist before any of them run.
     */
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // A 32-bit surface format whose fourth byte is unused, so the window carries no alpha
        // channel.
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Gives the player view focus so key events reach it.
        mUnityPlayer.requestFocus();

        // The main listener is registered during onCreate, before lifecycle hooks forward to RALVATIX
        // in onStart and onResume.
        initSDK();

        getAppKeyHash();
    }

    /**
     * Builds a SHA digest of each signing certificate of this package, Base64-encodes it and logs
     * it through GPLog. It returns at once in EServiceModeReal. An exception from the package
     * lookup or the digest ends the loop, and nothing more is logged.
     */
    private void getAppKeyHash()
    {
        // Skipped in live service mode
        if(RALVATIX.getServiceMode() == EServiceMode.EServiceModeReal)
        {
            return;
        }

        // Add code to print out the key hash
        try
        {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                // "SHA" is the standard name for SHA-1; a new digest per signature means each
                // logged hash covers one certificate only.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a line break to the output.
                String keyHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                GPLog.pushLog("[getAppKeyHash] Hash key : " + keyHash);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows a dialog whose body is a centred TextView holding the message, with a single positive
     * button whose click only dismisses the dialog.
     */
    protected void showAlert(String message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        TextView tv = new TextView(this);
        // Fixes the view at exactly three lines tall, so longer text does not make the dialog
        // grow.
        tv.setLines(3);
        tv.setText(message);
        tv.setGravity(Gravity.CENTER);

        alert.setView(tv);
        alert.setPositiveButton("확인",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });

        alert.show();
    }

    /**
     * Registers one anonymous GPMainListener with RALVATIX. Each forwarding callback calls
     * UnitySendMessage("GPListener", callbackName, arg), where arg is "" unless a code, URL, link
     * or banner name is passed. Codes are sent as decimal strings, so billing code 3 arrives as
     * "3". The method is protected, so a subclass can replace the whole listener.
     */
    protected void initSDK()
    {
        GPLog.pushLog("[UnityPlayerGameActivity] initSDK");

        RALVATIX.setMainListener(new RALVATIX.GPMainListener() {
            @Override
            public void didAllowedPermissions() {
                GPLog.pushLog("didAllowedPermissions");

                // UnitySendMessage calls the method of this name on the GameObject named
                // "GPListener", so the Unity scene has to provide both.
                UnityPlayer.UnitySendMessage("GPListener", "didAllowedPermissions", "");
            }

            @Override
            public void didFinishedShowLogo() {
                UnityPlayer.UnitySendMessage("GPListener", "didFinishedShowLogo", "");

            }

            @Override
            public void didFinishedLogin() {
                GPLog.pushLog("didFinishedLogin");

                // With isCallAccountInfoActivity set, no Unity message is sent. The account info
                // screen is started and the result is shown there instead.
                if(RALVATIX.isCallAccountInfoActivity)
                {
                    showAccountInfoActivity();

                    // showAlert runs on the main looper 300 ms after AccountInfoActivity was
                    // started, not in the same call that started it.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            // The user is read when the runnable fires, not when the callback
                            // arrived; a null user shows no alert.
                            GPUser user = RALVATIX.getUser();

                            if(user != null)
                            {
                                AccountInfoActivity.showAlert("로그인 성공" + " - type : " + user.provider + " IDP ID : " + user.uid + " UserKey : " + user.platformUID);
                            }

                        }
                    }, 300);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("GPListener", "didFinishedLogin", "");
                }

            }

            @Override
            public void didFinishedLoginForLink() {
                GPLog.pushLog("didFinishedLoginForLink");

                UnityPlayer.UnitySendMessage("GPListener", "didFinishedLoginForLink", "");
            }

            @Override
            public void didFailedLogin(final int code) {
                GPLog.pushLog("didFailedLogin - code : " + code);

                // Same routing as didFinishedLogin; code is final so the delayed runnable can
                // capture it.
                if(RALVATIX.isCallAccountInfoActivity)
                {
                    showAccountInfoActivity();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            AccountInfoActivity.showAlert("로그인 실패" + " - code : " + code);
                        }
                    }, 300);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("GPListener", "didFailedLogin", String.format("%d", code));
                }

            }

            @Override
            public void didFinishedLogout() {
                GPLog.pushLog("didFinishedLogout");

                // Logout checks isShowAccountInfoActivity, a different flag from the login
                // callbacks, and does not start AccountInfoActivity itself.
                if(RALVATIX.isShowAccountInfoActivity)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            AccountInfoActivity.showAlert("로그아웃 성공");
                        }
                    }, 300);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("GPListener", "didFinishedLogout", "");
                }
            }

            @Override
            public void didFailedLogout() {
                GPLog.pushLog("didFailedLogout");

                if(RALVATIX.isShowAccountInfoActivity)
                {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            AccountInfoActivity.showAlert("로그아웃 실패");
                        }
                    }, 300);
                }
                else
                {
                    UnityPlayer.UnitySendMessage("GPListener", "didFailedLogout", "");
                }
            }

            @Override
            public void didAgreedTerms() {
                GPLog.pushLog("didAgreedTerms");

                UnityPlayer.UnitySendMessage("GPListener", "didAgreedTerms", "");
            }

            @Override
            public void didAgreedTermsAndNightPush() {
                GPLog.pushLog("didAgreedTermsAndNightPush");

                UnityPlayer.UnitySendMessage("GPListener", "didAgreedTermsAndNightPush", "");
            }

			// The body is empty, so this code is neither logged nor forwarded to Unity.
			@Override
            public void didReceivedResponseCode(int code) {

             }

            @Override
            public void didReceivePushUrl(String url) {
                GPLog.pushLog("didReceivePushUrl : " + url);

                UnityPlayer.UnitySendMessage("GPListener", "didReceivePushUrl", url);
            }


            @Override
            public void didFinishedBilling(int code) {
                GPLog.pushLog("didFinishedBilling : " + code);

                UnityPlayer.UnitySendMessage("GPListener", "didFinishedBilling", String.format("%d", code));
            }

            @Override
            public void didFinishedGetAccountLinkStatus() {
                GPLog.pushLog("didFinishedGetAccountLinkStatus");

                // Unlike login and logout, the Unity message is always sent here; the link-status
                // alert is shown as well when isShowAccountInfoActivity is set.
                UnityPlayer.UnitySendMessage("GPListener", "didFinishedGetAccountLinkStatus", "");

                if(RALVATIX.isShowAccountInfoActivity)
                {
                    GPUser user = RALVATIX.getUser();

                    if(user != null)
                    {

                        // Lists the user key and the three linked provider IDs on separate lines,
                        // and only when getUser returns a user.
                        AccountInfoActivity.showAlert(String.format("[연동 상태] \n\n UserKey : " + user.platformUID
                                + "\nFacebook ID : " + user.facebookID
                                + "\nGoogle Plus ID : " + user.googlePlusID
                                + "\nGoogle Play ID : " + user.googlePlayID));
                    }
                }
            }


            @Override
            public void didReceivedBannerLink(String link) {
                GPLog.pushLog("didReceivedBannerLink - linkURL : " + link);

                UnityPlayer.UnitySendMessage("GPListener", "didReceivedBannerLink", link);
            }


            @Override
            public void didFinishedBanner(String bannerName) {
                GPLog.pushLog("didFinishedBanner - name : " + bannerName);

                UnityPlayer.UnitySendMessage("GPListener", "didFinishedBanner", bannerName);
            }

        });
    }

    /**
     * Starts AccountInfoActivity from RALVATIX's context rather than from this activity; setFlags
     * replaces any flags with FLAG_ACTIVITY_BROUGHT_TO_FRONT alone.
     */
    private void showAccountInfoActivity()
    {
        Intent intent = new Intent(RALVATIX.getContext(), AccountInfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        RALVATIX.getContext().startActivity(intent);
    }

    @Override public void onStart()
    {
        super.onStart();
        // The SDK is told of the start only after the framework's own onStart has finished.
        RALVATIX.onCRStart(this);
    }

    @Override protected void onStop()
    {
        GPLog.pushLog("onStop");

        super.onStop();
    }

    @Override protected void onDestroy()
    {
        GPLog.pushLog("onDestroy");

        // Sent before mUnityPlayer.quit() so the Unity side gets it while the player is still
        // running.
        UnityPlayer.UnitySendMessage("GPListener","didTerminateApp","");

        mUnityPlayer.quit();
        super.onDestroy();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Pause and resume run in mirror order: the framework first, then the player, then
        // RALVATIX.
        mUnityPlayer.pause();
        RALVATIX.onCRPause(this);
    }

    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        RALVATIX.onCRResume(this);
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player. Other key events take normal dispatch,
        // which reaches onKeyDown and onKeyUp below, and those inject them into the player too.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every activity result is handed to RALVATIX with its request code, result code and data
        // unchanged.
        RALVATIX.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults is passed on; the request code and permission names play no part in
        // the check.
        RALVATIX.isAllowedAllPermissions(grantResults);
    }

    /**
     * Each of these four handlers returns the player's injectEvent result, so the player decides
     * whether the event counts as consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
}
