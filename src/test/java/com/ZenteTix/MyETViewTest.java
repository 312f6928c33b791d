package com.ZenteTix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class MyETViewTest extends RunningApp {

	@Test
	public void startLoadsThePageWithTheServersPortAndServesIsAlive() throws Exception {
		assertEquals(MyETView.WEB_URL + "?port=" + port, MyETLauncher.pageUrl(controller));
		assertEquals("<FlashGame APReturn=\"IS_ALIVE\" Port=\"" + port + "\" ProcessID=\""
				+ ProcessHandle.current().pid() + "\" />",
				request("<FlashGame Action=\"IS_ALIVE\" />"));
	}

	@Test
	public void scriptBridgeAnswersTheRegistrationIdAndThePageAddress() {
		JavaScriptEventCallback bridge = bridge(controller.get());
		assertEquals("com.ZenteTix:" + CommonUtilities.SENDER_ID, bridge.get("GCMId"));
		assertEquals(MyETView.WEB_URL, bridge.get("URL"));
	}

	static JavaScriptEventCallback bridge(MyETView view) {
		WebView web = view.findViewById(R.id.view_web);
		return (JavaScriptEventCallback) shadowOf(web).getJavascriptInterface("MyET");
	}
}
