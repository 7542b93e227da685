/*
 * Runs in-app billing through the IInAppBillingService binder. initIAP binds the service, and
 * mService is set once the connection arrives. purchaseItem then asks it for a buy intent on the
 * UI thread and launches it with request code 1001. The host activity must pass its results to
 * onActivityResult, which looks up the price, stores receipt, signature, token and package in
 * GPBilling, and consumes the purchase. consumeItem starts GPBilling.verifyItem only after a
 * successful consume, and other outcomes reach the main listener as -1 for failure or -2 for
 * cancellation.
 */
package com.ralvatix.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.ralvatix.core.GPConfig;
import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GPGoogleIAP
{
    /**
     * Stays null until onServiceConnected runs, and every billing call below uses it, so initIAP
     * must have been called and the connection must have completed before a purchase.
     */
    private static IInAppBillingService mService = null;
    private static ServiceConnection mServiceConn = null;

    /**
     * Billing service response codes, where 0 is success and 1 is a user cancellation.
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public static void initIAP()
    {
        GPLog.pushLog( "[GPGoogleIAP] initIAP" );

        // The callback only assigns mService; a disconnect is logged and mService keeps its last
        // value.
        mServiceConn = new ServiceConnection()
        {
            @Override
            public void onServiceDisconnected( ComponentName name )
            {
                GPLog.pushLog( "onServiceDisconnected" );
            }

            @Override
            public void onServiceConnected( ComponentName name, IBinder service )
            {
                GPLog.pushLog( "onServiceConnected" );
                mService = IInAppBillingService.Stub.asInterface( service );
            }
        };

        // Setting the package makes the intent explicit, which Android requires for bindService,
        // and it limits binding to the com.android.vending billing service.
        Intent serviceIntent = new Intent( "com.android.vending.billing.InAppBillingService.BIND" );
        serviceIntent.setPackage( "com.android.vending" );

        RALVATIX.getContext().bindService( serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE );
    }

    public static void purchaseItem( final String productID )
    {
        GPLog.pushLog( "[GPGoogleIAP] purchaseItem : " + productID );

        // An empty ID is logged and returned here, with no listener callback.
        if( productID.length() <= 0 )
        {
        	GPLog.pushLog( "[purchaseItem] productID is none." );
            return;
        }

        // Stored so that onActivityResult can query the price of the same SKU when the purchase
        // screen returns.
        GPBilling.productID = productID;

        // The context must be an Activity, because runOnUiThread and startIntentSenderForResult
        // are called on it.
        Activity activity = (Activity) RALVATIX.getContext();

        Runnable onPurchaseTask = new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    // A billingType of 1 selects "inapp" and any other value selects "subs", with
                    // API version 3; the final string argument goes to the service as the
                    // developer payload.
                    Bundle buyIntentBundle;
                    if(GPBilling.billingType == 1)
                        buyIntentBundle = mService.getBuyIntent(3, RALVATIX.getContext().getPackageName(), GPBilling.productID, "inapp", "etdez+V7g/yqDXvKRqq+JTFn4uQZbgezezepf9RzJ");
                    else
                        buyIntentBundle = mService.getBuyIntent(3, RALVATIX.getContext().getPackageName(), GPBilling.productID, "subs", "etdez+V7g/yqDXvKRqq+JTFn4uQZbgezezepf9RzJ");

                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    GPLog.pushLog( "[purchaseItem] (play) purchase : " + pendingIntent );

                    // When no buy intent comes back, every owned "inapp" purchase is consumed so
                    // that a later attempt can buy again. This branch returns without notifying
                    // the listener, and an exception in it is only printed.
                    if (pendingIntent == null)
                    {
                    	GPLog.pushLog( "[purchaseItem] pendingIntent is null." );

                        //이전에 구매한 것이 등록되어 있을 경우.
                        try {
                            Bundle ownedItems = mService.getPurchases(3, RALVATIX.getContext().getPackageName(),"inapp", null);
                            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                            for (String purchaseData : purchaseDataList) {
                                JSONObject item = new JSONObject(purchaseData);
                                String token = item.getString("purchaseToken");

                                mService.consumePurchase(3, RALVATIX.getContext().getPackageName(), token );
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    // 1001: request code of the purchase flow
                    ((Activity) RALVATIX.getContext()).startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                }
                catch (RemoteException e)
                {
                    e.printStackTrace();
                }
                catch (IntentSender.SendIntentException e)
                {
                    e.printStackTrace();
                }

            }
        };

        // The task runs on the UI thread because the purchase screen is started from the activity;
        // the service calls inside the task run there too.
        activity.runOnUiThread(onPurchaseTask);
    }


    /**
     * Consuming the purchase lets the same product be bought again, and verification starts only
     * after the consume returns 0. Any other response reports -1 without verification, and a
     * RemoteException is only printed, with no listener callback.
     */
    private static void consumeItem( String token )
    {
        GPLog.pushLog( "[GPGoogleIAP] consumeItem : " + token );
        try
        {
            int response = mService.consumePurchase(3, RALVATIX.getContext().getPackageName(), token );
            if (response == BILLING_RESPONSE_RESULT_OK)
            {
                //구매 검증.
                GPBilling.verifyItem(GPBilling.productID);
                GPLog.pushLog( "[consumeItem] consume is finished : " + token );
            }
            else
            {
                RALVATIX.getMainListener().didFinishedBilling(-1);
                GPLog.pushLog( "[consumeItem] consume is failed." );
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }


    //####################################################################
    //
    // 결제 화면이 완료된 후.
    //
    //####################################################################
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        GPLog.pushLog( "[GPGoogleIAP] onActivityResult - requestCode : " + requestCode + " resultCode : " + resultCode + " data : " + data );

        // Returns true only for the 1001 request code started in purchaseItem, so the caller can
        // hand other request codes elsewhere.
        if ( requestCode == 1001 )
        {
            // The price is queried for the single stored productID, with the type chosen by
            // billingType as in purchaseItem; a RemoteException leaves skuDetails null, and the
            // price fields then stay empty.
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add( GPBilling.productID );

            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            //구글에서 가져오는 가격 정보.
            Bundle skuDetails = null;
            try {
                if(GPBilling.billingType == 1)
                    skuDetails = mService.getSkuDetails(3, RALVATIX.getContext().getPackageName(), "inapp", querySkus);
                else
                    skuDetails = mService.getSkuDetails(3, RALVATIX.getContext().getPackageName(), "subs", querySkus);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }

            //구매 완료 후.
            if( data == null )
            {
                GPLog.pushLog( "[onActivityResult] data is null." );
                RALVATIX.getMainListener().didFinishedBilling(-1);
            }
            else
            {
                // A missing RESPONSE_CODE extra defaults to 0 and is treated as success.
                int responseCode = data.getIntExtra( "RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK );
                GPLog.pushLog( "[onActivityResult] responseCode : " + responseCode );

                if(responseCode != BILLING_RESPONSE_RESULT_OK)
                {
                    // A non-zero code is logged with its message taken from
                    // GPConfig.EIAPResponseMessage, using the response code itself as the index.
                    String errCode = String.format("%d", responseCode);
                    GPPlatformAPI.logIAP(errCode, GPConfig.EIAPResponseMessage[responseCode], null);
                }

                if(responseCode == BILLING_RESPONSE_RESULT_OK)
                {
                    //가격 정보 가져오기.
                    if(skuDetails != null )
                    {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                        GPLog.pushLog( "[onActivityResult] responseList : " + responseList );

                        for (String thisResponse : responseList)
                        {
                            try {
                                JSONObject object = new JSONObject(thisResponse);
                                String price = object.getString("price_amount_micros");
                                String currency = object.getString("price_currency_code");

                                // price_amount_micros is in millionths and integer division
                                // truncates it: 1990000000 gives "1990", and 1500000 gives "1".
                                price = String.valueOf(Long.parseLong(price) / 1000000);

                                // With one SKU in the query the loop normally runs once; if
                                // several details came back, the last one would set the fields.
                                GPBilling.productPrice = price;
                                GPBilling.productCurrency = currency;

                                GPLog.pushLog( "[onActivityResult] price : " + price + " currency : " + currency );
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    String purchaseData = data.getStringExtra( "INAPP_PURCHASE_DATA" );
                    String dataSignature = data.getStringExtra( "INAPP_DATA_SIGNATURE" );

                    GPLog.pushLog( "[onActivityResultForIAB] PURCHASE DATA: " + purchaseData );

                    // The purchase is consumed only when both the response code is 0 and the
                    // result code is RESULT_OK. RESULT_CANCELED reports -2, and any other result
                    // code reaches no listener call.
                    if( resultCode == Activity.RESULT_OK )
                    {
                        try
                        {
                            if(purchaseData.length() > 0)
                                GPBilling.purchaseReceipt = purchaseData;

                            if(dataSignature.length() > 0)
                                GPBilling.purchaseSignature = dataSignature;

                            // productId is read only so that a missing key throws, and a
                            // JSONException here reports -1 without consuming.
                            JSONObject jo = new JSONObject( purchaseData );
                            jo.getString( "productId" );
                            String purchaseToken = jo.getString( "purchaseToken" );
                            String packageName = jo.getString( "packageName" );

                            GPBilling.packageName = packageName;
                            GPBilling.purchaseToken = purchaseToken;

                            GPPlatformAPI.logIAP("", "start to purchase iap.", null);
                            //상품 소진. < - > 구매 검증.
                            consumeItem( purchaseToken );
                        }
                        catch( JSONException e )
                        {
                            GPLog.pushLog( "[onActivityResult] Failed to verify to purchase." );

                            RALVATIX.getMainListener().didFinishedBilling( -1 );

                            e.printStackTrace();
                        }
                    }
                    else if ( resultCode == Activity.RESULT_CANCELED )
                    {
                        GPLog.pushLog( "[onActivityResult] canceled to purchase." );

                        RALVATIX.getMainListener().didFinishedBilling(-2);
                    }
                }
                else if(responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED)
                {
                    // A user cancellation reports -2, and every other non-zero response code
                    // reports -1.
                    GPLog.pushLog( "[onActivityResult] canceled to purchase.(BILLING_RESPONSE_RESULT_USER_CANCELED)" );

                    RALVATIX.getMainListener().didFinishedBilling(-2);
                }
                else
                {
                    RALVATIX.getMainListener().didFinishedBilling(-1);
                }
            }

            return true;
        }

        return false;
    }

}
