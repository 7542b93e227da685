// Stand-in for the Play Store app's billing service (bound with com.android.vending.billing.InAppBillingService.BIND).
// Keeps the owned purchases in memory and answers unpaid: the store screen (StoreActivity) cancels unless a test
// has called BillingService.setPaid(true).
// Price tier: every product, in-app or subscription, costs 1,100 KRW (price_amount_micros 1100000000).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingService extends Service
{
	public static final long PRICE_AMOUNT_MICROS = 1100000000L;
	public static final String PRICE_CURRENCY_CODE = "KRW";

	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_ITEM_ALREADY_OWNED = 7;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean paid = false;

	// purchaseToken -> type ("inapp" or "subs") and the purchase data JSON
	private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();

	// Only a test calls this; nothing else makes the store screen answer paid. Set it back to false after the test.
	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	static boolean isPaid()
	{
		return paid;
	}

	static synchronized void addOwned(String token, String type, String purchaseData)
	{
		owned.put(token, new String[] { type, purchaseData });
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return new IInAppBillingService.Stub()
		{
			// Ignores apiVersion and developerPayload; Play keeps the payload and returns it as
			// developerPayload in the purchase data, which StoreActivity's data lacks.
			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			{
				Bundle bundle = new Bundle();
				// An in-app product bought earlier and not consumed yet cannot be bought again.
				if (findOwned(packageName, sku, type) != null)
				{
					bundle.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
					return bundle;
				}

				Intent intent = new Intent(BillingService.this, StoreActivity.class);
				intent.putExtra(StoreActivity.EXTRA_SKU, sku);
				intent.putExtra(StoreActivity.EXTRA_TYPE, type);
				intent.putExtra(StoreActivity.EXTRA_PACKAGE, packageName);
				PendingIntent pendingIntent = PendingIntent.getActivity(BillingService.this, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putParcelable("BUY_INTENT", pendingIntent);
				return bundle;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			{
				ArrayList<String> dataList = new ArrayList<String>();
				synchronized (BillingService.class)
				{
					for (String[] purchase : owned.values())
					{
						if (purchase[0].equals(type) && packageName.equals(field(purchase[1], "packageName")))
							dataList.add(purchase[1]);
					}
				}
				// Unlike Play, this stub ignores continuationToken, and its bundle has no
				// INAPP_PURCHASE_ITEM_LIST, INAPP_DATA_SIGNATURE_LIST or INAPP_CONTINUATION_TOKEN.
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", dataList);
				return bundle;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			{
				synchronized (BillingService.class)
				{
					return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
				}
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			{
				ArrayList<String> details = new ArrayList<String>();
				ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
				if (ids != null)
				{
					for (String id : ids)
					{
						try
						{
							// Each detail carries only productId, type and the micros price and
							// currency; Play's details also carry price, title and description.
							JSONObject item = new JSONObject();
							item.put("productId", id);
							item.put("type", type);
							item.put("price_amount_micros", PRICE_AMOUNT_MICROS);
							item.put("price_currency_code", PRICE_CURRENCY_CODE);
							details.add(item.toString());
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putInt("RESPONSE_CODE", RESULT_OK);
				bundle.putStringArrayList("DETAILS_LIST", details);
				return bundle;
			}
		};
	}

	private static synchronized String findOwned(String packageName, String sku, String type)
	{
		for (Map.Entry<String, String[]> e : owned.entrySet())
		{
			String data = e.getValue()[1];
			if (e.getValue()[0].equals(type) && sku.equals(field(data, "productId")) && packageName.equals(field(data, "packageName")))
				return e.getKey();
		}
		return null;
	}

	private static String field(String json, String name)
	{
		try
		{
			return new JSONObject(json).getString(name);
		}
		catch (JSONException e)
		{
			return "";
		}
	}
}
