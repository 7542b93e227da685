/*
 * Runs purchases through the IapPlugin payment library. initIAP creates the plugin on the main
 * looper in "release" or "development" mode. purchaseItem stores the product ID in GPBilling and
 * sends a payment request that uses the single static callback. The callback parses the JSON
 * result: code "0000" writes receipt, price, currency and transaction ID into GPBilling and starts
 * verification. Code "9100" reports -2, and any other code reports -1.
 */
package com.ralvatix.iap;

import android.os.Handler;
import android.os.Looper;

import com.ralvatix.interfaces.GPLog;
import com.ralvatix.interfaces.GPPlatformAPI;
import com.ralvatix.interfaces.RALVATIX;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.helper.ConverterFactory;
import com.skplanet.dodo.helper.PaymentParams;
import com.skplanet.dodo.pdu.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPOnestoreIAP
{
    /**
     * Set only when the task posted by initIAP runs, and requestPayment calls it directly, so that
     * task must have executed before any purchase.
     */
    private static IapPlugin mPlugin = null;
    /**
     * One shared callback serves every payment request and writes into the GPBilling static
     * fields, so overlapping purchases would write to the same state.
     */
    private static IapPlugin.RequestCallback mRequestCallback = new IapPlugin.RequestCallback()
    {
        @Override
        public void onResponse(IapResponse data)
        {
            GPLog.pushLog("[requestPayment] data : " + data);
            // A missing or empty response body reports -1 before any parsing.
            if (data == null || data.getContentLength() <= 0)
            {
                RALVATIX.getMainListener().didFinishedBilling(-1);
            } else
            {

                Response response;
                // The converted Response is used only for logging and the null check; the result
                // fields are read again from the raw JSON below.
                response = ConverterFactory.getConverter().fromJson(data.getContentToString());

                GPLog.pushLog("[requestPayment] response : " + response);
                GPLog.pushLog("[requestPayment] response.result : " + response.result);
                GPLog.pushLog("[requestPayment] response.result.code : " + response.result.code);

                if (response == null)
                {
                    GPLog.pushLog( "[requestPayment] failed to purchase.(CRBILLING_FAILED)" );
                } else
                {
                    try
                    {
                        JSONObject jsonResult;
                        jsonResult = new JSONObject(data.getContentToString()).getJSONObject("result");

                        // Missing code or message keys throw JSONException, which is caught below
                        // and reported as -1.
                        String code = jsonResult.getString("code");
                        String message = jsonResult.getString("message");

                        // "0000": success
                        if (!code.equals("0000")) {
                            GPPlatformAPI.logIAP(code, message, null);
                        }

                        if (code.equals("0000")) {
                            GPLog.pushLog("[requestPayment] jsonResult : " + jsonResult);

                            String txid = jsonResult.getString("txid");
                            String receipt = jsonResult.getString("receipt");

                            // Only the first product entry is read; its integer price becomes
                            // productPrice and the currency is fixed to "KRW". An empty array
                            // makes getJSONObject(0) throw, which ends in -1.
                            JSONArray product = jsonResult.getJSONArray("product");

                            if (product != null) {
                                JSONObject obj = product.getJSONObject(0);

                                if (obj != null) {
                                    int price = obj.getInt("price");

                                    GPBilling.purchaseReceipt = receipt;
                                    GPBilling.productPrice = Integer.toString(price);
                                    GPBilling.productCurrency = "KRW";
                                    GPBilling.purchaseTransactionID = txid;

                                    GPLog.pushLog("[requestPayment] txid : " + txid + " price : " + price + " receipt : " + receipt);

                                    GPPlatformAPI.logIAP("", "start to purchase iap.", null);

                                    //구매 검증 요청.
                                    GPBilling.verifyItem(GPBilling.productID);
                                }
                            }
                        } else if (code.equals("9100")) {
                            GPLog.pushLog("[requestPayment] canceled to purchase.(CRBILLING_CANCELED)");

                            RALVATIX.getMainListener().didFinishedBilling(-2);
                        } else {
                            GPLog.pushLog("[requestPayment] failed to purchase.(EBILLING_FAILED)");

                            RALVATIX.getMainListener().didFinishedBilling(-1);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        GPLog.pushLog("[requestPayment] failed to purchase.(CRBILLING_FAILED)");

                        RALVATIX.getMainListener().didFinishedBilling(-1);
                    }
                }
            }
        }

        // A request-level error from the plugin reports -1 with no parsing.
        @Override
        public void onError(String reqid, String errcode, String errmsg)
        {
            GPLog.pushLog( "[requestPayment] failed to purchase.(CRBILLING_FAILED) - reqid : " + reqid + " errcode : " + errcode + " errmsg : " + errmsg );
            RALVATIX.getMainListener().didFinishedBilling(-1);
        }
    };

    public static void initIAP()
    {
        GPLog.pushLog( "[GPOnestoreIAP] initIAP" );

        // A delay of 0 still queues the plugin creation on the main thread instead of running it
        // inline, so mPlugin is still null when initIAP returns.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Service mode 1 selects "release", and every other value selects "development".
                if(RALVATIX.getServiceMode() == 1)
                    mPlugin = IapPlugin.getPlugin(RALVATIX.getContext(), "release");
                else
                    mPlugin = IapPlugin.getPlugin(RALVATIX.getContext(), "development");
            }
        }, 0);
    }

    //####################################################################
    //
    // IAP를 시작한다.
    //
    //####################################################################
    public static void purchaseItem( String productID )
    {
        GPLog.pushLog( "[GPOnestoreIAP] purchaseItem : " + productID );

        GPBilling.productID = productID;

        requestPayment();
    }

    //####################################################################
    //
    // 상품 구매를 시작한다.
    //
    //####################################################################
    private static boolean requestPayment()
    {
        GPLog.pushLog("[requestPayment] AppID : " + RALVATIX.getOnestoreID() + " PID : " + GPBilling.productID);

        // The request combines the app ID from RALVATIX.getOnestoreID with the productID that
        // purchaseItem just stored.
        PaymentParams params = new PaymentParams.Builder(RALVATIX.getOnestoreID(), GPBilling.productID).build();

        String req = mPlugin.sendPaymentRequest(mRequestCallback, params);

        // A null request ID means nothing was sent; false is returned, and no listener callback is
        // made here.
        if (req == null)
        {
            GPLog.pushLog("[GPOnestoreIAP] requestPayment is failed.");
            return false;
        }

        GPLog.pushLog("[GPOnestoreIAP] requestPayment is successed : " + req);
        return true;
    }

}
