package com.obralia.gulf.league.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP GET. The client honours the JVM's proxy settings (http.proxyHost, http.proxyPort).
 */
public class NetUtils {

	/**
	 * Returns the body as UTF-8 text. An answer with an error status throws
	 * HttpResponseException, a ClientProtocolException.
	 */
	public static String doGet(String url) throws ClientProtocolException, IOException {
		CloseableHttpClient client = HttpClients.createSystem();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			int status = response.getStatusLine().getStatusCode();
			if (status >= 300) {
				throw new HttpResponseException(status, url);
			}
			return body;
		} finally {
			client.close();
		}
	}
}
