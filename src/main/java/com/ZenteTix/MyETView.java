package com.ZenteTix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;

import org.json.JSONObject;

/**
 * The app's screen: hosts the web page, which talks JSONP to the HTTP server that
 * MyETCoreConductor runs on 127.0.0.1.
 */
public class MyETView extends Activity {

	// give your web page url here; the server's port is added as ?port=
	public static final String WEB_URL = "http://127.0.0.1:8080/MyET/index.html";

	private MyETCoreConductor conductor;
	private UIEventObserver uiObserver;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		webView = findViewById(R.id.view_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page sees this object as MyET, and script can call only its @JavascriptInterface
		// methods.
		webView.addJavascriptInterface(new JavaScriptObserver(), "MyET");

		// Read by the conductor's parts when they are created, so it is set first.
		MyETSetting.storagePath = getFilesDir().getAbsolutePath() + File.separator;
		uiObserver = new UIEventObserver();
		conductor = new MyETCoreConductor();
		conductor.setup(getApplicationContext(), uiObserver);
		conductor.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		conductor.resume();
	}

	@Override
	protected void onPause() {
		// The conductor pauses before the activity does; while paused, the server answers empty
		// replies and recording and sound stop.
		conductor.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		conductor.stop();
		super.onDestroy();
	}

	public class UIEventObserver implements UIEventCallback {

		@Override
		public void onEvent(String EventName, final int EventValue) {
			if (EventName.equals("LoadWebPage")) {
				// WebView must be used on the UI thread, and onEvent may come from another thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// EventValue is the server's port; for example, port 41235 loads
						// WEB_URL?port=41235.
						webView.loadUrl(WEB_URL + "?port=" + EventValue);
					}
				});
			}
		}

		@Override
		public void onEventWithData(String EventName, JSONObject jo) {
		}

		@Override
		public String get(String key) {
			if (key.equals("URL")) {
				return WEB_URL;
			}
			// An unknown key gives an empty string, never null.
			return "";
		}

		public Context getContext() {
			return MyETView.this;
		}
	}

	class JavaScriptObserver implements JavaScriptEventCallback {

		@Override
		@JavascriptInterface
		public String get(String key) {
			// GCMId goes to the conductor, and every other key falls through to
			// UIEventObserver.get.
			if (key.equals("GCMId")) {
				return conductor.getGCMId();
			}
			return uiObserver.get(key);
		}

		@Override
		@JavascriptInterface
		public void onEvent(String event) {
			// When logging is on, each script event becomes a "Web: ..." line in the log.
			conductor.webLog(event);
		}
	}
}
