/*
 * Lets the user pick a social service to link to the current account. Each service button first
 * compares RALVATIX.getPlatformType() with its own platform; if they match, it shows an in-screen
 * alert and stays open. Otherwise it finishes the screen, sets RALVATIX.isCallAccountInfoActivity
 * and calls RALVATIX.LoginForLink with that platform and true. The close button only finishes the
 * screen.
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
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPConfig.EPlatformType;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

public class AccountLinkActivity extends Activity {

	private static String          TAG            = "AccountLinkActivity";

	/**
	 * This is an instance field, unlike AccountInfoActivity's static one, so after onCreate it
	 * always points at this screen.
	 */
	private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // These calls must come before setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_accountlink);

        initActivity();
    }
    
    protected void initActivity(){
    	
    	Button buttonGooglePlay = (Button) findViewById(R.id.button_googleplay);
    	if (buttonGooglePlay != null) {
    		buttonGooglePlay.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {
        			
        			// A user already on this platform cannot link to it again; they get the alert,
        			// and the screen stays open for another choice.
        			if (RALVATIX.getPlatformType() == EPlatformType.EPlatformTypeGooglePlay) {
            			showAlert("동일한 소셜 서비스간 연동은 불가합니다 다른 소셜 서비스를 선택해 주세요");
        			}
        			else
        			{
        	        	// finish() only schedules the close, so the rest of this handler still
        	        	// runs. The flag is set before LoginForLink, so it is already true while
        	        	// that call runs.
        	        	finish();
               			RALVATIX.isCallAccountInfoActivity = true;
        	        	RALVATIX.LoginForLink(EPlatformType.EPlatformTypeGooglePlay, true);
        			}
               	}
        	});
    	}    	
    	
    	Button buttonGooglePlus = (Button) findViewById(R.id.button_googleplus);
    	if (buttonGooglePlus != null) {
    		buttonGooglePlus.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {

        			// The same check as the first button, here for Google Plus.
        			if (RALVATIX.getPlatformType() == EPlatformType.EPlatformTypeGooglePlus) {
            			showAlert("동일한 소셜 서비스간 연동은 불가합니다 다른 소셜 서비스를 선택해 주세요");
        			}
        			else
        			{
        				finish();
               			RALVATIX.isCallAccountInfoActivity = true;
        	        	
        	        	RALVATIX.LoginForLink(EPlatformType.EPlatformTypeGooglePlus, true);
        			}
               	}
       
        	});

    	}    	
    	
    	Button buttonFacebook = (Button) findViewById(R.id.button_facebook);
    	if (buttonFacebook != null) {
    		buttonFacebook.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {
        			
        			// The same check as the first button, here for Facebook.
        			if (RALVATIX.getPlatformType() == EPlatformType.EPlatformTypeFacebook) {
            			showAlert("동일한 소셜 서비스간 연동은 불가합니다 다른 소셜 서비스를 선택해 주세요");
        			}
        			else
        			{
        				finish();
               			RALVATIX.isCallAccountInfoActivity = true;
        	        	
                		RALVATIX.LoginForLink(EPlatformType.EPlatformTypeFacebook, true);
        			}
			
               	}
        	});
    	}    	

    	Button buttonClose = (Button) findViewById(R.id.button_close);
    	if (buttonClose != null) {
        	buttonClose.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {
        			
        			// Closing does not touch isCallAccountInfoActivity and does not reopen
        			// AccountInfoActivity.
        			finish();
               	}
        	});
    	}    	

    }
    
    public void showAlert(String message) {
        
    	// mContext is set in onCreate, so once the screen exists this always shows a dialog.
    	if (mContext != null) {
                
            GPLog.pushLog("[AccountLinkActivity] showAlert - message : " + message);
                    
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

	    //Dialog 크기 줄이기 위해서 사용
	    TextView tv = new TextView(mContext); 
	    // The height is fixed at 3 lines, unlike the message-dependent count in
	    // AccountInfoActivity.showAlert, so longer messages may not fully fit.
	    tv.setLines(3); //text 줄 수 
	    tv.setText(message);
	    tv.setGravity(Gravity.CENTER); //가운데 정렬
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
