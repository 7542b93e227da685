// Stand-in for OneStore's payment plugin (com.skplanet.dodo.IapPlugin): a payment request answers later on the
// main looper with the payment result JSON. It answers unpaid (result code "9100", canceled) unless a test called
// IapPlugin.setPaid(true); paid, it answers "0000" with a new txid and receipt and the product at a flat 1,100 (KRW).
// A request without a product id is refused with code "1001".
package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.skplanet.dodo.helper.PaymentParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class IapPlugin
{
	public static final int PRICE = 1100;

	private static boolean paid = false;
	private static int requestCount = 0;

	private final String mMode;

	public interface RequestCallback
	{
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	// Only a test calls this; nothing else makes a payment succeed. Set it back to false after the test.
	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	private IapPlugin(String mode)
	{
		mMode = mode;
	}

	// mode: "development" or "release"
	public static IapPlugin getPlugin(Context context, String mode)
	{
		return new IapPlugin(mode);
	}

	public String sendPaymentRequest(final RequestCallback callback, PaymentParams params)
	{
		final String reqid = String.format("%s-%d", mMode, ++requestCount);
		final String content = paymentResult(params.getProductId());
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onResponse(new IapResponse(content));
			}
		});
		return reqid;
	}

	private static String paymentResult(String productId)
	{
		try
		{
			JSONObject result = new JSONObject();
			if (productId == null || productId.length() <= 0)
			{
				// a payment must name a product, paid or not
				result.put("code", "1001");
				result.put("message", "The product id is missing.");
			}
			else if (!paid)
			{
				result.put("code", "9100");
				result.put("message", "The payment was canceled by the user.");
			}
			else
			{
				String txid = "TX" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
				JSONObject product = new JSONObject();
				product.put("id", productId);
				product.put("price", PRICE);
				result.put("code", "0000");
				result.put("message", "success");
				result.put("txid", txid);
				result.put("receipt", UUID.randomUUID().toString().replace("-", "") + txid);
				result.put("product", new JSONArray().put(product));
			}
			return new JSONObject().put("result", result).toString();
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
	}
}
