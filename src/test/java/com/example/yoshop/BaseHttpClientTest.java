/*
 * Checks that every request method of BaseHttpClient reports an empty string, not null, to
 * requestResult when nothing listens on the target port.
 */
package com.example.yoshop;

import static org.junit.Assert.assertEquals;

import com.example.yoshop.contacts.Contacts;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class BaseHttpClientTest extends AppTestBase {

	@Test
	public void aRequestToAnUnreachableServerGivesAnEmptyResult() throws Exception {
		// Binding port 0 lets the system pick a free port, and closing the socket at once leaves a
		// port that nothing listens on.
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		final String url = "http://" + URI.create(Contacts.HOST).getHost() + ":" + port + "/mobile/index.php";
		for (final BaseHttpClient.HttpRequest method : BaseHttpClient.HttpRequest.values()) {
			// The one-element array carries the result out of the callback; null means no answer
			// yet, which is what waitFor polls on.
			final String[] result = new String[1];
			new BaseHttpClient(RuntimeEnvironment.getApplication()) {
				protected String getHttpUrl() {
					return url;
				}

				protected List<NameValuePair> setRequestParams() {
					return new ArrayList<NameValuePair>();
				}

				protected HttpRequest getHttpRequest() {
					return method;
				}

				protected void requestResult(String r) {
					result[0] = r;
				}
			}.execute().start();
			waitFor(() -> result[0] != null);
			assertEquals("", result[0]);
		}
	}
}
