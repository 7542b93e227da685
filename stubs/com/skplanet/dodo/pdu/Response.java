// Stand-in for OneStore's payment answer (com.skplanet.dodo.pdu.Response): the result code and message.
package com.skplanet.dodo.pdu;

public class Response
{
	public Result result;

	public static class Result
	{
		public String code;
		public String message;
	}
}
