/*
 * Shows the signed-in user's account screen and the dialogs around linking that account to another
 * social login. onCreate builds the view and stores the instance in static fields, so the static
 * updateControls, showAlert and showAlertLinkAccount methods can be called from outside through
 * those fields. It sets the shared flags RALVATIX.isShowAccountInfoActivity and
 * RALVATIX.isCallAccountInfoActivity, and finishActivity clears the show flag again. The account
 * button opens AccountLinkActivity. The logout and status controls pass straight through to
 * RALVATIX.
 */
package com.ralvatix.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralvatix.R;
import com.ralvatix.core.GPUser;
import com.ralvatix.core.GPUtil;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.RALVATIX;

public class AccountInfoActivity extends Activity {

	private static String          TAG            = "AccountInfoActivity";

	/**
	 * Set to the newest instance in onCreate and read by the static showAlert and the account
	 * button handler. Nothing here clears it, so it still points at this activity after
	 * finishActivity.
	 */
	public static Context 		   mContext		  = null;

	/**
	 * These static view references are filled by initActivity and read by the static
	 * updateControls, so they belong to whichever instance last ran initActivity.
	 */
	private static Button          buttonAccount   = null;
	private static Button          buttonLogout   = null;
	private static TextView        textStatus     = null;
	private static TextView        textUID        = null;
	private static TextView        textPlatformUID  = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        GPLog.pushLog("[AccountInfoActivity] onCreate - mContext : " + mContext);
        
        // The show flag stays true until finishActivity runs. The call flag is reset on every
        // creation; within these files only AccountLinkActivity sets it back to true, just before
        // starting a link login.
        RALVATIX.isShowAccountInfoActivity = true;
        RALVATIX.isCallAccountInfoActivity = false;

        // Window features must be requested before setContentView, or Android throws, so these two
        // steps have to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_accountinfo);

        initActivity();
        
        // This has to run after initActivity, because updateControls dereferences the static
        // buttons and text views that initActivity assigns.
        updateControls();
    }

	@Override
	public void onBackPressed() {
		// Back goes through finishActivity rather than plain finish, so the show flag is cleared
		// on this path too.
		finishActivity();
	}
    
    protected void initActivity(){
    	
        GPLog.pushLog("[AccountInfoActivity] initActivity");
    	
    	Button buttonClose = (Button) findViewById(R.id.button_close);
    	if (buttonClose != null) {
        	buttonClose.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View v) {
        			GPLog.pushLog("[buttonClose] Close");
        			
        	    	finishActivity();
               	}
        	});
    	}    	
 
    	buttonAccount = (Button)findViewById(R.id.button_account);
    	if(buttonAccount != null) {
    		buttonAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
            		// The link screen is started from the static context, and this screen then
            		// finishes itself, so AccountLinkActivity runs on its own.
            		Intent intent = new Intent(mContext, AccountLinkActivity.class);
            		mContext.startActivity(intent);

        			GPLog.pushLog("[buttonAccount] Account Link");

        			finishActivity();
                }
            });
    	}    	

    	buttonLogout  = (Button)findViewById(R.id.button_logout);
    	if(buttonLogout != null) {
    		buttonLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
        			GPLog.pushLog("[buttonLogout] Logout");
                	
                	RALVATIX.Logout();
                }
            });
    	}    	

    	TextView buttonAccountLinkStatus  = (TextView)findViewById(R.id.textview_account_link_status);
    	if(buttonAccountLinkStatus != null) {
    		buttonAccountLinkStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	
                	// The status label works as a button; it only asks RALVATIX for the link
                	// status, and this screen shows nothing from the answer itself.
                	RALVATIX.GetAccountLinkStatus();
        			GPLog.pushLog("[buttonAccountLinkStatus] Account Link Status");
                }
            });
    	}    	

    	textStatus = (TextView) findViewById(R.id.status);
    	textUID = (TextView) findViewById(R.id.uid);
    	textPlatformUID = (TextView) findViewById(R.id.platformuid);
    }
    
    // 화면에 보여지는 내용을 결정한다
    public static void updateControls() {
        
        // The account button is always made visible and logout always hidden, whatever the login
        // state. If no instance has run initActivity yet, these calls fail on null.
        buttonAccount.setVisibility(View.VISIBLE);
        buttonLogout.setVisibility(View.INVISIBLE);

        GPUser user = RALVATIX.getUser();
        // With no user, the three text views keep the text they had before.
        if(user != null) {
        	textStatus.setText(String.format("인증 상태 : %s", RALVATIX.getPlatformName()));
            textUID.setText(String.format("User Key : %s", user.platformUID));
            textPlatformUID.setText(String.format(""));
        }
    }

    /**
     * Nothing happens until some instance has set mContext. The dialog uses a custom TextView
     * instead of setMessage so its height can be set.
     */
    public static void showAlert(String message) {
        
	    if (mContext != null ) {
	    	
	            GPLog.pushLog("[AccountInfoActivity] showAlert - message : " + message);
	            
        	AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        	
        	//Dialog 크기 줄이기 위해서 사용
        	TextView tv = new TextView(mContext);
        	// The line count is GPUtil.getLines(message), but never less than 3. A value of 5
        	// keeps 5 lines, while 1 is raised to 3.
        	tv.setLines(GPUtil.getLines(message)>= 3? GPUtil.getLines(message): 3);
            tv.setText(message);
            tv.setGravity(Gravity.CENTER); //중앙 정렬
            alert.setView(tv);
            
            alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    /**
     * Every close path in this class ends here, so the show flag cannot stay true after an
     * explicit close.
     */
    public void finishActivity() {
        GPLog.pushLog("[AccountInfoActivity] finishActivity");

        RALVATIX.isShowAccountInfoActivity = false;
        
        finish();
    }
    /**
     * Shows the account link choice a short time after the call. It uses RALVATIX's context rather
     * than mContext, so it does not need this activity to exist.
     */
    public static void showAlertLinkAccount()
    {
    	// new Handler() binds to the calling thread's Looper, so this must be called from a thread
    	// that has one, usually the main thread. The dialog is built 300 ms later.
    	Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){

            	AlertDialog.Builder alert = new AlertDialog.Builder(RALVATIX.getContext());
            	
            	String text = "";
                String curPlatformLabel = "";
        	    String oldPlatformLabel = "";
            	
        		GPUser user = RALVATIX.getUser();
                
                // With no user, no dialog is built or shown.
                if(user != null) {
                    
                	GPLog.pushLog("didFinishedLoginForLink - user.isLinked : %d" + user.isLinked);
                	
            	    if (user.isLinked) {
            	    	
            	    	text = String.format("기존 연동 이력이 있는 계정입니다. \n아래에서 로그인을 하시고자 하는 계정을 선택하십시요.");
            	    	
            	    	// curPlatformName is stored on RALVATIX here, so the positive button's
            	    	// click reads this same value later.
            	    	RALVATIX.curPlatformName = RALVATIX.getPlatformName(user.provider);
            	    	
            	    	// Each label is "name(uid)". For example, old platform name G with cached
            	    	// UID 42 gives "G(42)".
            	    	oldPlatformLabel = String.format("%s(%s)", RALVATIX.oldPlatformName, user.cachedPlatformUID);
            	    	curPlatformLabel = String.format("%s(%s)", RALVATIX.curPlatformName, user.platformUID);
            	    	
            			//Dialog 크기 줄이기 위해서 사용
                	    TextView tv = new TextView(RALVATIX.getContext()); 
                	    tv.setLines(6); //text 줄 수 
                	    tv.setText(text);
                	    tv.setGravity(Gravity.CENTER); //가운데 정렬
                	    alert.setView(tv); 
            	    	
            	    	
		                // The positive button carries the current platform label and the negative
		                // the old one.
		                alert.setPositiveButton(curPlatformLabel, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	// The positive button logs in with the current platform and the
		                    	// negative one with the old platform, each mapped back to a type
		                    	// by name.
		                    	RALVATIX.Login(RALVATIX.getPlatformType(RALVATIX.curPlatformName));
		                        dialog.dismiss();
		                    }
		                });

		                alert.setNegativeButton(oldPlatformLabel, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	RALVATIX.Login(RALVATIX.getPlatformType(RALVATIX.oldPlatformName));
		                        dialog.dismiss();
		                    }
		                });
		                
            	    } else {
            	    	
            	    	text = String.format("기존 연동 이력이 없습니다. 계속 연동을 진행하시겠습니까?");
            	    	
            			//Dialog 크기 줄이기 위해서 사용
                	    TextView tv = new TextView(RALVATIX.getContext()); 
                	    tv.setLines(6); //text 줄 수 
                	    tv.setText(text);
                	    tv.setGravity(Gravity.CENTER); //가운데 정렬
                	    alert.setView(tv); 

		                // When there is no link history, the positive button logs back in with the
		                // old platform. The negative button continues the link with the current
		                // platform type, passing false.
		                alert.setPositiveButton("아니오", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	RALVATIX.Login(RALVATIX.getPlatformType(RALVATIX.oldPlatformName));
		                        dialog.dismiss();
		                    }
		                });

		                alert.setNegativeButton("예", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                    	RALVATIX.LoginForLink(RALVATIX.getPlatformType(), false);
		                        dialog.dismiss();
		                    }
		                });
            	    }
                    
                    // show() is called only inside the non-null user branch, on whichever of the
                    // two configurations was built.
                    alert.show();
                }            	

            }
    	}, 300);
    	
    	
    }
    
}
