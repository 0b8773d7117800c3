/*
 * Performs one GET per call and returns the body as text. Each call builds its own client with a
 * connection manager that knows only the http scheme, and closes it before returning.
 */
package com.obralia.gulf.league.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP GET. The client honours the JVM's proxy settings (http.proxyHost, http.proxyPort).
 * The feed is plain http, and the connection manager is given so that the client never loads its
 * SSL classes, whose names Android's own legacy org.apache.http classes shadow.
 */
public class NetUtils {

	/**
	 * Returns the body as UTF-8 text. An answer with an error status throws
	 * HttpResponseException, a ClientProtocolException.
	 */
	public static String doGet(String url) throws ClientProtocolException, IOException {
		// useSystemProperties makes the client read the JVM proxy settings.
		CloseableHttpClient client = HttpClients.custom().useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			// The body is read before the status is checked, which consumes the entity so the
			// connection can be released on both paths.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			if (status >= 300) {
				// Any status of 300 or more, for example 404, throws with that code and the URL as
				// the message, so callers never see an error page as data.
				throw new HttpResponseException(status, url);
			}
			return body;
		} finally {
			// Closing in finally shuts down the per-call connection manager even when execute or
			// the status check throws.
			client.close();
		}
	}
}
