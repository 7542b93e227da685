// Stand-in for Firebase's com.google.firebase.FirebaseOptions: the app id and API key an app is set up with.
package com.google.firebase;

public class FirebaseOptions
{
	private final String mApplicationId;
	private final String mApiKey;

	private FirebaseOptions(String applicationId, String apiKey)
	{
		mApplicationId = applicationId;
		mApiKey = apiKey;
	}

	public String getApplicationId()
	{
		return mApplicationId;
	}

	public String getApiKey()
	{
		return mApiKey;
	}

	public static class Builder
	{
		private String mApplicationId;
		private String mApiKey;

		public Builder setApplicationId(String applicationId)
		{
			mApplicationId = applicationId;
			return this;
		}

		public Builder setApiKey(String apiKey)
		{
			mApiKey = apiKey;
			return this;
		}

		public FirebaseOptions build()
		{
			// No check; Firebase rejects an empty application id.
			return new FirebaseOptions(mApplicationId, mApiKey);
		}
	}
}
