/*
 * Holds the state of the current purchase in static fields and sends initialization, purchase and
 * subscription calls to GPGoogleIAP or GPOnestoreIAP according to the RALVATIX store checks. A
 * purchase or subscription clears every field and sets billingType. The chosen store class then
 * fills the product, price and receipt fields as results arrive and calls verifyItem. verifyItem
 * reports the outcome to the main listener through didFinishedBilling.
 */
package com.ralvatix.iap;

import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;

public class GPBilling
{
	// 1: in-app product, 2: subscription
	public static int billingType = 1;

	/**
	 * These are filled by the store classes during a purchase, and both store classes read
	 * productID back later in the same flow; an empty string means not yet set.
	 */
	public static String packageName = "";
	public static String productID = "";
    public static String productPrice = "";
    public static String productCurrency = "";

    /**
     * The Google path fills receipt, signature and token, while the GPOnestoreIAP path fills
     * receipt and transaction ID.
     */
    public static String purchaseReceipt = "";
	public static String purchaseSignature = "";
	public static String purchaseToken = "";
    public static String purchaseTransactionID = "";

    public static void initIAP()
    {
    	// When all stores are supported, both services are initialized so either one can take a
    	// purchase; otherwise only the one matching isGoogleStore() is set up.
    	if (RALVATIX.isSupportAllStores == true)
    	{
    		GPGoogleIAP.initIAP();
        	GPOnestoreIAP.initIAP();
        }
        else
        {
            if(RALVATIX.isGoogleStore())
            {
                GPGoogleIAP.initIAP();
            }
            else
            {
                GPOnestoreIAP.initIAP();
            }
        }
    }

    //####################################################################
    //
    // 상품 구매.
    //
    //####################################################################
    public static void purchaseItem(String productID)
    {
        // Clearing first drops values left from an earlier purchase, so whatever is read at
        // verification belongs to this purchase only.
        clearBillingInfo();
        billingType = 1;

        if(RALVATIX.isGoogleStore())
        {
        	GPGoogleIAP.purchaseItem(productID);
        }
        else
        {
        	GPOnestoreIAP.purchaseItem(productID);
        }
    }

	//####################################################################
	//
	// 구독 상품 구매.
	//
	//####################################################################
    public static void subscribeItem(String productID)
    {
    	clearBillingInfo();
    	// GPGoogleIAP reads billingType 2 to request the "subs" item type in getBuyIntent and
    	// getSkuDetails, so subscriptions go through the same purchaseItem entry.
    	billingType = 2;

    	if(RALVATIX.isGoogleStore())
    	{
			GPGoogleIAP.purchaseItem(productID);
    	}
    	else
		{
			GPOnestoreIAP.purchaseItem(productID);
		}
    }

    //####################################################################
    //
    // 구매 확인
    //
    //####################################################################
	public static void verifyItem(String productID)
	{
		// Verification success is reported as 0 and failure as -1; the store classes use -2 for
		// cancellation, so the main listener sees one code scheme from either store.
		GPPlatformAPI.verifyItem(new RALVATIX.GPCommonListener()
		{
			public void didSuccessed()
			{
				RALVATIX.getMainListener().didFinishedBilling(0);
			}
			public void didFailed()
			{
				RALVATIX.getMainListener().didFinishedBilling(-1);
			}
		});
	}

    //####################################################################
    //
    // 구매 정보를 삭제한다.
    //
    //####################################################################
    private static void clearBillingInfo()
    {
    	packageName = "";
		productID = "";
        productPrice = "";
        productCurrency = "";

		purchaseReceipt = "";
        purchaseSignature = "";
        purchaseToken = "";
        purchaseTransactionID = "";
	}
}
