/*
 * Checks MyETView once it has started: the page URL it loads, the server's IS_ALIVE reply, the
 * Referer check on requests, and the answers from the MyET script bridge.
 */
package com.ZenteTix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;

public class MyETViewTest extends RunningApp {

	@Test
	public void startLoadsThePageWithTheServersPortAndServesIsAlive() throws Exception {
		assertEquals(MyETView.WEB_URL + "?port=" + port, MyETLauncher.pageUrl(controller));
		// The reply carries the test JVM's process id, because Robolectric runs the app in the
		// same process as the test.
		assertEquals("<FlashGame APReturn=\"IS_ALIVE\" Port=\"" + port + "\" ProcessID=\""
				+ ProcessHandle.current().pid() + "\" />",
				request("<FlashGame Action=\"IS_ALIVE\" />"));
	}

	@Test
	public void theServerAnswersOnlyRequestsFromThePagesOrigin() throws Exception {
		assertEquals(403, isAliveFrom("http://elsewhere.example/page.html").getResponseCode());
		HttpURLConnection page = isAliveFrom(MyETView.WEB_URL + "?port=" + port);
		assertEquals(200, page.getResponseCode());
		// The allowed origin is the scheme, host and port of WEB_URL.
		assertEquals("http://127.0.0.1:8080", page.getHeaderField("Access-Control-Allow-Origin"));
	}

	HttpURLConnection isAliveFrom(String referer) throws Exception {
		// Left unopened so the caller can set Referer first; getResponseCode then sends the
		// request.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/?callback=cb&"
				+ URLEncoder.encode("<FlashGame Action=\"IS_ALIVE\" />", "UTF-8")).openConnection();
		connection.setRequestProperty("Referer", referer);
		return connection;
	}

	@Test
	public void scriptBridgeAnswersTheRegistrationIdAndThePageAddress() {
		JavaScriptEventCallback bridge = bridge(controller.get());
		assertEquals("com.ZenteTix:" + CommonUtilities.SENDER_ID, bridge.get("GCMId"));
		assertEquals(MyETView.WEB_URL, bridge.get("URL"));
	}

	static JavaScriptEventCallback bridge(MyETView view) {
		WebView web = view.findViewById(R.id.view_web);
		// Answers the object that MyETView.onCreate registered under the name MyET.
		return (JavaScriptEventCallback) shadowOf(web).getJavascriptInterface("MyET");
	}
}
