// Stand-in for OneStore's payment request parameters (com.skplanet.dodo.helper.PaymentParams).
package com.skplanet.dodo.helper;

public class PaymentParams
{
	private final String mAppId;
	private final String mProductId;

	private PaymentParams(String appId, String productId)
	{
		mAppId = appId;
		mProductId = productId;
	}

	public String getAppId()
	{
		return mAppId;
	}

	public String getProductId()
	{
		return mProductId;
	}

	public static class Builder
	{
		private final String mAppId;
		private final String mProductId;

		public Builder(String appId, String productId)
		{
			mAppId = appId;
			mProductId = productId;
		}

		public PaymentParams build()
		{
			return new PaymentParams(mAppId, mProductId);
		}
	}
}
