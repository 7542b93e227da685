// Stand-in for OneStore's JSON converter (com.skplanet.dodo.helper.ConverterFactory): turns a payment answer into a
// pdu.Response (parsed with org.json).
package com.skplanet.dodo.helper;

import com.skplanet.dodo.pdu.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverterFactory
{
	public static Converter getConverter()
	{
		return new Converter();
	}

	public static class Converter
	{
		// Answers null when the text is not a JSON object with a "result" object.
		public Response fromJson(String json)
		{
			try
			{
				JSONObject result = new JSONObject(json).getJSONObject("result");
				Response response = new Response();
				response.result = new Response.Result();
				response.result.code = result.optString("code");
				response.result.message = result.optString("message");
				return response;
			}
			catch (JSONException e)
			{
				return null;
			}
		}
	}
}
