package com.brilezo.lock.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP client of the locker API: form POST and GET with query parameters, UTF-8.
 * LockerApi records the connection type before each call; on a WAP connection without Wi-Fi
 * the request goes through the operator's WAP proxy.
 */
public final class HttpClient2 {
    /**
     * Used both to encode form and query parameters and to decode the response body.
     */
    private static final String CHARSET = "UTF-8";

    private static final String WAP_PROXY_HOST = "10.0.0.172";

    private static final int WAP_PROXY_PORT = 80;

    /** The active connection is a WAP APN (cmwap, uniwap, ...). */
    public static boolean wapConnected = false;

    /** Wi-Fi is connected. */
    public static boolean wifiConnected = false;

    private HttpClient2() {
    }

    /**
     * Posts the parameters as a form and returns the response body, or null when the server
     * does not answer 200. Connection failures are thrown.
     */
    public static String doPost(String url, Map<String, String> params) throws IOException {
        HttpPost post = new HttpPost(url);
        List<NameValuePair> pairs = toPairs(params);
        // An empty map, or one with only null values, sends the POST with no body at all.
        if (pairs.size() > 0) {
            post.setEntity(new UrlEncodedFormEntity(pairs, CHARSET));
        }
        return execute(post);
    }

    public static String doGet(String url) throws IOException {
        return doGet(url, null);
    }

    /** GETs the url with the parameters appended to its query. */
    public static String doGet(String url, Map<String, String> params) throws IOException {
        List<NameValuePair> pairs = toPairs(params);
        if (pairs.size() > 0) {
            // Appends with "&" when the url already has a query. For example, "a?x=1" with {y: "2
            // 3"} becomes "a?x=1&y=2+3".
            url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(pairs, CHARSET);
        }
        return execute(new HttpGet(url));
    }

    private static List<NameValuePair> toPairs(Map<String, String> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are skipped rather than sent as empty.
                if (entry.getValue() != null) {
                    pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }
            }
        }
        return pairs;
    }

    private static String execute(HttpRequestBase request) throws IOException {
        // Each call builds its own client: 15 s to connect, 20 s between reads, redirects
        // followed.
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
        HttpConnectionParams.setSoTimeout(httpParams, 20000);
        HttpClientParams.setRedirecting(httpParams, true);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        // Wi-Fi takes precedence: the proxy is used only when the WAP flag is set and Wi-Fi is
        // not.
        if (wapConnected && !wifiConnected) {
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(WAP_PROXY_HOST, WAP_PROXY_PORT));
        }
        try {
            HttpResponse response = client.execute(request);
            // Any other status gives null without reading the body, so callers cannot tell 404
            // from 500.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), CHARSET);
        } finally {
            // The body is read before this, since shutting down the manager closes the connection;
            // it runs on failure too.
            client.getConnectionManager().shutdown();
        }
    }
}
