// Stand-in for the Play Store app's purchase screen, started through the BUY_INTENT of BillingService.getBuyIntent.
// It ends as soon as it comes up: canceled (RESPONSE_CODE 1) unless a test called BillingService.setPaid(true);
// paid, it answers the purchase data and a signature (Base64 of SHA-256 over the data) and records the purchase as owned.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.UUID;

public class StoreActivity extends Activity
{
	static final String EXTRA_SKU = "sku";
	static final String EXTRA_TYPE = "type";
	static final String EXTRA_PACKAGE = "packageName";

	private static int orderCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent data = new Intent();
		if (!BillingService.isPaid())
		{
			data.putExtra("RESPONSE_CODE", BillingService.RESULT_USER_CANCELED);
			setResult(RESULT_CANCELED, data);
			finish();
			return;
		}

		String sku = getIntent().getStringExtra(EXTRA_SKU);
		String type = getIntent().getStringExtra(EXTRA_TYPE);
		String packageName = getIntent().getStringExtra(EXTRA_PACKAGE);
		String token = UUID.randomUUID().toString().replace("-", "");
		try
		{
			JSONObject purchase = new JSONObject();
			purchase.put("orderId", String.format("GPA.%04d-%s", ++orderCount, token.substring(0, 8)));
			purchase.put("packageName", packageName);
			purchase.put("productId", sku);
			purchase.put("purchaseTime", System.currentTimeMillis());
			purchase.put("purchaseState", 0);
			purchase.put("purchaseToken", token);
			String purchaseData = purchase.toString();

			BillingService.addOwned(token, type, purchaseData);

			data.putExtra("RESPONSE_CODE", BillingService.RESULT_OK);
			data.putExtra("INAPP_PURCHASE_DATA", purchaseData);
			// Play signs with an RSA key; this digest will not pass an RSA signature check.
			data.putExtra("INAPP_DATA_SIGNATURE", sign(purchaseData));
			setResult(RESULT_OK, data);
		}
		catch (JSONException e)
		{
			throw new RuntimeException(e);
		}
		finish();
	}

	private static String sign(String purchaseData)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
	}
}
