/*
 * Sends HTTP POST requests with Apache HttpClient and returns the response body as a string. Each
 * variant builds a fresh DefaultHttpClient, adds a fixed proxy when the shared static IS_CMWAP
 * flag is set, and executes the request. It reads the body only on status 200. The variants differ
 * in the body they send: a string entity with optional query parameters, a URL-encoded form built
 * from a map, or raw bytes from an array or a file path. A null or empty url returns null early,
 * and most later failures are caught, logged and returned as an empty string.
 */
package com.telmerex.statistics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HttpClient工具类,可用于post Json/string/map/file
 */
public class HttpClientUtils {
	/**
	 * Shared mutable flag read by every request-building method; while true, each new request is
	 * routed through the proxy at CMWAP_HOST:CMWAP_PORT.
	 */
	public static boolean IS_CMWAP = false;
	private static final String TAG = "http";
	private static final String CHARSET = "UTF-8";
	/**
	 * Parameter key under which the proxy HttpHost is stored in a request's params.
	 */
	private static final String PROXY_NAME = "http.route.default-proxy";
	private static final String CMWAP_HOST = "10.8.6.3";
	private static final int CMWAP_PORT = 8083;

	/**
	 * Releases a finished call by aborting the request and then shutting down the client's
	 * connection manager. Exceptions from either step are swallowed, so cleanup in a finally block
	 * cannot replace the method's result.
	 */
	private static void abortConnection(HttpRequestBase httpRequestBase,
			HttpClient httpClient) {
		if (httpRequestBase != null) {
			try {
				httpRequestBase.abort();
			} catch (Exception e) {
			}
		}
		if (httpClient != null) {
			try {
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creates a new client for each call, with 10-second connect and read timeouts, a 9216-byte
	 * socket buffer, redirects enabled and a fixed browser User-Agent.
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset) {
		final BasicHttpParams httpParams = new BasicHttpParams();

		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 9216);

		HttpClientParams.setRedirecting(httpParams, true);

		HttpProtocolParams
				.setUserAgent(
						httpParams,
						"Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");

		return new DefaultHttpClient(httpParams);
	}

	/**
	 * Copies the entries into name/value pairs in the map's iteration order; a null or empty map
	 * yields null rather than an empty list.
	 */
	private static List<NameValuePair> getParamsList(Map<String, String> paramsMap) {
		if (paramsMap == null || paramsMap.size() == 0)
			return null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> map : paramsMap.entrySet()) {
			params.add(new BasicNameValuePair(map.getKey(), map.getValue()));
		}
		return params;
	}

	/**
	 * post json String.
	 */
	public static String post(String url, String data) {
		// Sends data as a UTF-8 string body with no query parameters.
		return post(url, data, CHARSET, null);
	}

	/**
	 * post String Data.
	 */
	public static String post(String url, String data, String charset,
			Map<String, String> paramsMap) {
		// Stays null only for the early return on an empty url; after that point any failure sets
		// it to "".
		String res = null;
		if (url == null || "".equals(url))
			return res;
		DefaultHttpClient mDefaultHttpClient = null;
		HttpPost httpPost = null;
		try {
			String paramString = "";

			mDefaultHttpClient = getDefaultHttpClient(charset);
			if (paramsMap != null) {
				List<NameValuePair> params = getParamsList(paramsMap);
				if (params != null && params.size() > 0) {//已转urlencode
					if (charset == null)
						charset = CHARSET;
					paramString = URLEncodedUtils.format(params, charset);
					if (url.indexOf("?") < 0)
						url += "?" + paramString;
					else
						url = url.substring(0, url.indexOf("?") + 1)
								+ paramString;
				}
			}
			httpPost = new HttpPost(url);
			if (IS_CMWAP) {
				HttpHost httpHost = new HttpHost(CMWAP_HOST, CMWAP_PORT);
				httpPost.getParams().setParameter(PROXY_NAME, httpHost);
			}
			// With null data no entity is attached, so the POST carries no body.
			if (data != null)
				httpPost.setEntity(new StringEntity(data, charset));
			HttpResponse mHttpResponse = mDefaultHttpClient
					.execute(httpPost);

			int httpStatusCode = mHttpResponse.getStatusLine().getStatusCode();

			// The reply is decoded with CHARSET (UTF-8) whatever charset the caller passed.
			if (httpStatusCode == HttpStatus.SC_OK) {
				res = EntityUtils.toString(mHttpResponse.getEntity(),
						CHARSET);
			} else {
				// Non-200 statuses are thrown, so the shared catch turns them into an empty-string
				// result.
				throw new Exception("HttpResponse error statuscode:"
						+ httpStatusCode);
			}

		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
			res = "";
		} finally {
			// Runs after both success and failure, so each call releases the client it created.
			abortConnection(httpPost, mDefaultHttpClient);
		}
		return res;
	}

	/**
	 * post String Data.
	 */
	public static String post(String url, String data, Map<String, String> paramsMap) {
		// Same as the two-argument string post, but the map entries are appended as a UTF-8 query
		// string.
		return post(url, data, CHARSET, paramsMap);
	}

	/**
	 * post Map Data.
	 */
	public static String post(String url, Map<String, String> paramsMap) {
		// Sends the map as a UTF-8 URL-encoded form body.
		return post(url, paramsMap, CHARSET);
	}
	public static String post(String url, Map<String, String> paramsMap,
			String charset) {
		// Also rejects urls beginning with "null/", such as one produced by concatenating a null
		// base string with a path.
		if (url == null || "".equals(url) || url.startsWith("null/"))
			return null;
		String res = "";
		HttpPost httpPost = null;
		DefaultHttpClient mDefaultHttpClient = null;
		try {
			mDefaultHttpClient = getDefaultHttpClient(charset);
			httpPost = new HttpPost(url);
			if (IS_CMWAP) {
				HttpHost httpHost = new HttpHost(CMWAP_HOST, CMWAP_PORT);
				httpPost.getParams().setParameter(PROXY_NAME, httpHost);
			}
			UrlEncodedFormEntity entity = null;
			// A null or empty charset uses the UrlEncodedFormEntity constructor without an
			// explicit encoding.
			if (charset != null && !"".equals(charset)) {
				entity = new UrlEncodedFormEntity(getParamsList(paramsMap), charset);
				EntityUtils.toString(entity);
			} else {
				entity = new UrlEncodedFormEntity(getParamsList(paramsMap));
			}
			httpPost.setEntity(entity);

			HttpResponse mHttpResponse = mDefaultHttpClient
					.execute(httpPost);

			int httpStatusCode = mHttpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode != HttpStatus.SC_OK) {
				throw new Exception("HttpResponse error statuscode:" + httpStatusCode);
			}
			// Unlike the string and byte variants, this one decodes the reply with the caller's
			// charset.
			res = EntityUtils.toString(mHttpResponse.getEntity(), charset);

		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
			res = "";
		} finally {
			abortConnection(httpPost, mDefaultHttpClient);
		}
		return res;
	}

	/**
	 * post File(Byte[]).
	 */
	public static String post(String url, byte[] data) {
		// A null or empty url returns null before any client is created.
		if (url == null || "".equals(url))
			return null;
		String res = "";
		HttpPost httpPost = null;
		DefaultHttpClient mDefaultHttpClient = null;
		try {
			mDefaultHttpClient = getDefaultHttpClient(CHARSET);
			httpPost = new HttpPost(url);
			if (IS_CMWAP) {
				HttpHost httpHost = new HttpHost(CMWAP_HOST, CMWAP_PORT);
				httpPost.getParams().setParameter(PROXY_NAME, httpHost);
			}
			// The bytes are sent unchanged as a ByteArrayEntity, and no content type is set here.
			if (data != null)
				httpPost.setEntity(new ByteArrayEntity(data));
			HttpResponse mHttpResponse = mDefaultHttpClient
					.execute(httpPost);

			int httpStatusCode = mHttpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpStatus.SC_OK) {
				res = EntityUtils.toString(mHttpResponse.getEntity(),
						CHARSET);
			} else {
				throw new Exception("HttpResponse error statuscode:"
						+ httpStatusCode);
			}

		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
			res = "";
		} finally {
			abortConnection(httpPost, mDefaultHttpClient);
		}
		return res;
	}

	/**
	 * post File(file path).
	 */
	public static String postFile(String url, String savePath) {
		// result starts as "", so a caught failure returns "", while a null url or unreadable file
		// returns null.
		String result = "";
		if (url == null || "".equals(url))
			return null;
		try {
			// If reading savePath gives null, the method returns null before any request is built.
			byte[] b = Util.getBytes(savePath);
			if (b == null)
				return null;
			HttpClient mDefaultHttpClient = getDefaultHttpClient(CHARSET);
			HttpPost httpPost = new HttpPost(url);
			if (IS_CMWAP) {
				HttpHost httpHost = new HttpHost(CMWAP_HOST, CMWAP_PORT);
				httpPost.getParams().setParameter(PROXY_NAME, httpHost);
			}
			httpPost.setEntity(new ByteArrayEntity(b));
			HttpResponse mHttpResponse = mDefaultHttpClient
					.execute(httpPost);

			int httpStatusCode = mHttpResponse.getStatusLine().getStatusCode();
			if (httpStatusCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(mHttpResponse.getEntity(),
						CHARSET);
			} else {
				throw new Exception("HttpResponse error statuscode:"
						+ httpStatusCode);
			}

		} catch (ClientProtocolException e) {
			Log.w(e);
			e.printStackTrace();
		} catch (ParseException e) {
			Log.w(e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.w(e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.w(e);
			e.printStackTrace();
		}
		return result;
	}
}
