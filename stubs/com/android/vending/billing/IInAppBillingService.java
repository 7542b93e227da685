// Stand-in for Google Play's in-app billing service interface (com.android.vending.billing.IInAppBillingService):
// only the calls GPGoogleIAP makes, for a binder in the same process (see BillingService).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		// Only a binder from this process is handed back; there is no proxy for a remote one.
		public static IInAppBillingService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IInAppBillingService)
				return (IInAppBillingService) iin;
			return null;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
