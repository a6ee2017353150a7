/*
 * Lazily builds one Apache HttpClient over a thread-safe pooled connection manager, and returns
 * that same instance until destroy shuts the pool down and clears it. Both methods lock the class,
 * so concurrent first calls build just one client, and destroy cannot interleave with a build.
 */
package com.solvito.wdc.datajson;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * One HttpClient shared by every Parser thread. destroy() drops it, so the next getHttpClient()
 * builds a fresh one.
 */
public class CustomerHttpClient {
	/**
	 * Null before the first getHttpClient call and after destroy; it is written only under the
	 * class lock.
	 */
	private static HttpClient customerHttpClient;

	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Wait for a pooled connection, then connect and read timeouts
			ConnManagerParams.setTimeout(params, 5000);
			// At most 10 pooled connections go to one host and scheme; an eleventh concurrent
			// request waits up to the 5000 ms set above.
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(10));
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			SchemeRegistry schemes = new SchemeRegistry();
			schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			customerHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
		}
		return customerHttpClient;
	}

	public static synchronized void destroy() {
		if (customerHttpClient != null) {
			// Shutdown closes the pooled connections. Clearing the field next makes a later
			// getHttpClient build a new client rather than return the shut one.
			customerHttpClient.getConnectionManager().shutdown();
			customerHttpClient = null;
		}
	}
}
