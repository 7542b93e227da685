// Stand-in for OneStore's plugin response (com.skplanet.dodo.IapResponse): the JSON content of a payment answer.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse
{
	private final String mContent;

	IapResponse(String content)
	{
		mContent = content;
	}

	public int getContentLength()
	{
		return mContent.getBytes(StandardCharsets.UTF_8).length;
	}

	public String getContentToString()
	{
		return mContent;
	}
}
