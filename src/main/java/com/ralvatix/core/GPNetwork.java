/*
 * Sends HTTP requests on a background thread with Apache HttpClient and reports each outcome to a
 * GPNetworkListener. Each public overload fills the fields of a new HttpAsyncTask and starts it
 * with the URL and method as its two parameters. requestHttp builds a GET or POST, reads the body
 * into a string and sets mHttpResponse once that succeeds. onPostExecute then calls didFinished if
 * mHttpResponse is set and didFailed if it is not, while onPreExecute arms a 10-second timer that
 * cancels a still-running task and calls didFailed itself.
 */
package com.ralvatix.core;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.ralvatix.interfaces.GPLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class  GPNetwork {
	
	/**
	 * didFinished receives the response together with its body text. didFailed receives a message
	 * that is empty after a timeout or an unsupported method.
	 */
	public interface GPNetworkListener {
		public void didFinished(HttpResponse response, String result);
		public void didFailed(String error);
	};

	/**
	 * Sends a GET with no headers or body. An empty url is skipped silently and the listener is
	 * never called; a null url throws NullPointerException on the caller's thread.
	 */
	public static void sendAsyncRequest(String url, GPNetworkListener listener) {
		if ((url.length() > 0)) {
			GPLog.pushLog("[sendAsyncRequest] url : " + url);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
			httpAsyncTask.mListener = listener;
			HttpAsyncTask.execute(httpAsyncTask, url, "GET");
		}
	}
	
	/**
	 * Only "GET" and "POST" are sent. Any other method leaves the response null, so the listener
	 * gets didFailed with an empty string, and a body passed with GET is ignored.
	 */
	public static void sendAsyncRequest(String url, String method, List<NameValuePair> body, GPNetworkListener listener) {
		if ((url.length() > 0)) {
			GPLog.pushLog("[sendAsyncRequest] url : " + url);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
			httpAsyncTask.mBody = body;
			httpAsyncTask.mHeader = null;
			httpAsyncTask.mListener = listener;
			HttpAsyncTask.execute(httpAsyncTask, url, method);
		}
	}
	
	/**
	 * The JSON text is sent only with POST, because mBody is null here. A null body throws inside
	 * requestHttp, is caught there, and ends as didFailed.
	 */
	public static void sendAsyncRequestJSON(String url, String method, String body, GPNetworkListener listener) {
		if ((url.length() > 0)) {
			GPLog.pushLog("[sendAsyncRequest] url : " + url);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
			httpAsyncTask.mBody = null;
			httpAsyncTask.mHeader = null;
			httpAsyncTask.mBodyJson = body;
			httpAsyncTask.mListener = listener;
			HttpAsyncTask.execute(httpAsyncTask, url, method);
		}
	}
	
	public static void sendAsyncRequest(String url, List<NameValuePair> header, List<NameValuePair> body, GPNetworkListener listener) {
		if ((url.length() > 0)) {
			GPLog.pushLog("[sendAsyncRequest] url : " + url);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
			httpAsyncTask.mBody = body;
			httpAsyncTask.mHeader = header;
			httpAsyncTask.mListener = listener;
			HttpAsyncTask.execute(httpAsyncTask, url, "POST");
		}
	}
	
	public static void sendAsyncRequest(String url, List<NameValuePair> header, GPNetworkListener listener) {
		if ((url.length() > 0)) {
			GPLog.pushLog("[sendAsyncRequest] url : " + url);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
			httpAsyncTask.mBody = null;
			httpAsyncTask.mHeader = header;
			httpAsyncTask.mListener = listener;
			HttpAsyncTask.execute(httpAsyncTask, url, "GET");
		}
	}
	
	public static void sendAsyncRequest(String url, String method, List<NameValuePair> header, List<NameValuePair> body, GPNetworkListener listener) {
		if ((url.length() > 0)) {
			GPLog.pushLog("[sendAsyncRequest] url : " + url);
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask();
			httpAsyncTask.mBody = body;
			httpAsyncTask.mHeader = header;
			httpAsyncTask.mListener = listener;
			HttpAsyncTask.execute(httpAsyncTask, url, method);
		}
	}
	
	/**
	 * One instance serves one request. Its public fields are filled before execute and are read on
	 * both the background thread and the main thread.
	 */
	private static class HttpAsyncTask extends AsyncTask<String, String, String> {
		private String TAG = "HttpAsyncTask";
		private final String DEFAULT_CHARSET = HTTP.UTF_8;
		private final int NETWORK_TIMEOUT_MILLISEC = 10000;
		
		public GPRequestParams mParams = null;
		public List<NameValuePair> mHeader = null;
		public List<NameValuePair> mBody = null;
		/**
		 * Starts as an empty string rather than null, so the length check in requestHttp does not
		 * throw when no JSON body is set.
		 */
		public String mBodyJson = "";
		/**
		 * Set only after a response body has been read; onPostExecute treats null as failure.
		 */
		public HttpResponse mHttpResponse = null;
		public GPNetworkListener mListener = null;
		
		@Override
        protected void onPreExecute() { 
			final HttpAsyncTask task = this;
			
			// cancel the task and report failure if it is still running after the timeout
			Handler mHandler = new Handler(Looper.getMainLooper()); 
			// Posted with no delay to the main looper, so the CountDownTimer, which needs a Looper
			// thread, is created there.
			mHandler.postDelayed(new Runnable() { 
				@Override 
				public void run() { 
					// The interval equals the duration, so onTick has nothing to do and onFinish
					// fires once after 10000 ms.
					new CountDownTimer(NETWORK_TIMEOUT_MILLISEC, NETWORK_TIMEOUT_MILLISEC) {
					     public void onTick(long millisUntilFinished) {
					    	 
					     }
					     public void onFinish() {
					    	 // cancel(false) does not interrupt the running request. A cancelled
					    	 // AsyncTask skips onPostExecute, so the listener hears only this
					    	 // didFailed.
					    	 if (task.getStatus() == Status.RUNNING) {
					    		 task.cancel(false);
					    		 GPLog.pushLog("[onPreExecute] network connection was timeout.");
					    		 
					    		 if (HttpAsyncTask.this.mListener != null) {
					    			 HttpAsyncTask.this.mListener.didFailed("");
					    		 }
					    	 }
					    }
					 }.start();
				} 
			}, 0);
        }
		
		@Override
        protected void onPostExecute(String result) {
			GPLog.pushLog("[onPostExecute] result : " + result);
			
			// Success means a response arrived and its body was read, whatever its HTTP status, so
			// a 404 or 500 still reaches didFinished.
			if (mHttpResponse != null) {
				if (null != mListener) {
					mListener.didFinished(mHttpResponse, result);
				}
			} else {
				if (null != mListener) {
					mListener.didFailed(result);
				}
			}
        }
		
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			
			GPLog.pushLog("params[0] : " + params[0] + " params[1] : " + params[1]);

			result = requestHttp(params[0], params[1]);
			
			return result;
		}
		
		private String requestHttp(String url, String method) {
			String result = "";
			
			try {
		    	HttpClient httpclient = new DefaultHttpClient();
		    	HttpResponse httpResponse = null;
		    	
		    	if ("GET".equals(method)) {
	    			HttpGet httpget = new HttpGet(url);
					if (mHeader != null) {
						for (NameValuePair h : mHeader) {
							httpget.addHeader(h.getName(), h.getValue());	
						}
					}
					
					httpResponse = httpclient.execute(httpget);
					
		    	} else if ("POST".equals(method)) {
		    		HttpPost httppost = new HttpPost(url);

					if (mHeader != null) {
						for (NameValuePair h : mHeader) {
							httppost.addHeader(h.getName(), h.getValue());	
						}
					}
					
					// A form body takes precedence over JSON, and both are encoded as UTF-8.
					if (mBody != null) {
						UrlEncodedFormEntity entity = new UrlEncodedFormEntity(mBody, HTTP.UTF_8);
						httppost.setEntity(entity);
					} else if (mBodyJson.length() > 0) {
						StringEntity entity = new StringEntity(mBodyJson, HTTP.UTF_8);
						httppost.setEntity(entity);
					}
						
					httpResponse = httpclient.execute(httppost);
		    	}
				
				if (null == httpResponse) {
					result = "";
				} else {
					// A response without an entity throws here and is reported as a failure
					// through the catch below.
					InputStream inputStream = httpResponse.getEntity().getContent();
			        if(inputStream != null)
			            result = convertInputStreamToString(inputStream);
			        else
			            result = "Did not work!";
			        

					if (mParams != null && mParams.getHeaders() != null) {
				        List <NameValuePair> nvps = new ArrayList <NameValuePair>();
						for( Map.Entry<String, String> entry : mParams.getHeaders().entrySet()) {
				        	nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				        }
						
						if ( !nvps.isEmpty() ) {
							for (NameValuePair h : nvps) {
								((HttpMessage) httpclient).addHeader(h.getName(), h.getValue());
							}
						}
					}
					
					mHttpResponse = httpResponse;
				}
			} catch (Exception e) {
				GPLog.pushLog(e.getLocalizedMessage());
				mHttpResponse = null;
			}
			

			return result;
		}
		
		/**
		 * Joins lines without separators, so "a\nb" becomes "ab", and decodes with the platform
		 * default charset.
		 */
		private String convertInputStreamToString(InputStream inputStream) throws IOException{
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = "";
			String result = "";
			while((line = bufferedReader.readLine()) != null)
				result += line;

			inputStream.close();
			return result;
		} 
		
		public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task) {
			execute(task, (P[])null);
		}
		
		/**
		 * From API 11 on, AsyncTask runs tasks one at a time by default, so THREAD_POOL_EXECUTOR
		 * is chosen to let requests run in parallel. Older versions call execute directly.
		 */
		@SuppressLint("NewApi")
		public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, P... params) {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		    } else {
		        task.execute(params);
		    }
		}
		
	}

}
