package com.ZenteTix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

/** Tests through the app started as MyETLauncher starts it, and its HTTP server. */
@RunWith(RobolectricTestRunner.class)
public abstract class RunningApp {
	static final String REC_STATE = "<FlashGame Action=\"GET_AUTO_REC_STATE\" />";
	ActivityController<MyETView> controller;
	int port;
	/**
	 * Requests run on their own threads because the main looper must be idled while they wait.
	 */
	private final ExecutorService requests = Executors.newCachedThreadPool();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private HttpServer fileServer;

	@Before
	public void startApp() throws Exception {
		controller = MyETLauncher.start(new byte[0]);
		String url = MyETLauncher.pageUrl(controller);
		// The port is everything after ?port=; for example, "...index.html?port=41235" gives
		// 41235.
		port = Integer.parseInt(url.substring(url.indexOf("?port=") + 6));
		// Port 0 lets the system pick a free port, which serve reads back.
		fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fileServer.createContext("/", exchange -> {
			byte[] data = files.get(exchange.getRequestURI().getRawPath());
			// An unknown path gets 404 with length -1, meaning no body.
			exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
			exchange.getResponseBody().write(data == null ? new byte[0] : data);
			exchange.close();
		});
		fileServer.start();
	}

	@After
	public void stopApp() {
		// The app is stopped before the request threads and file server, so it does not fetch from
		// a closed server.
		controller.pause().stop().destroy();
		requests.shutdownNow();
		fileServer.stop(0);
	}

	/** Serves the bytes on 127.0.0.1 as /name; answers the address. */
	String serve(String name, byte[] data) {
		files.put("/" + name, data);
		return "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/" + name;
	}

	/** All lines of the .log files in the storage folder, oldest first: Logging names a file after its start. */
	String log() throws Exception {
		// This matches Date.toString's layout with underscores for spaces; parsing it sorts files
		// by start time rather than by name.
		SimpleDateFormat started = new SimpleDateFormat("EEE_MMM_dd_HH:mm:ss_zzz_yyyy", Locale.US);
		Map<Date, File> logFiles = new TreeMap<>();
		for (File file : new File(MyETSetting.storagePath).listFiles((dir, name) -> name.endsWith(".log"))) {
			logFiles.put(started.parse(file.getName()), file);
		}
		StringBuilder lines = new StringBuilder();
		for (File file : logFiles.values()) {
			lines.append(new String(Files.readAllBytes(file.toPath())));
		}
		return lines.toString();
	}

	/** Starts a recording of the voice, then silence, and waits until it ends. */
	void record(byte[] voice) throws Exception {
		ShadowAudioRecord.setSource(new MyETLauncher.Microphone(voice));
		assertEquals("<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"1\" />",
				request("<FlashGame Action=\"STARTREC\" State=\"1\" />"));
		awaitRecordingEnd();
	}

	/** Waits until GET_AUTO_REC_STATE answers 0 (10 s at most). */
	void awaitRecordingEnd() throws Exception {
		String stopped = "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"0\" />";
		// The loop polls 100 times, 100 ms apart, which is 10 s.
		for (int i = 0; i < 100 && !request(REC_STATE).equals(stopped); i++) {
			MyETLauncher.idle(100);
		}
		assertEquals(stopped, request(REC_STATE));
	}

	/** 16-bit little-endian mono PCM at 22050 Hz: a sine of the given amplitude. */
	static byte[] tone(double seconds, double hertz, int amplitude) {
		// Each sample takes 2 bytes; for example, 1 s gives 44100 bytes and 0.5 s gives 22050.
		byte[] pcm = new byte[2 * (int) (seconds * 22050)];
		for (int i = 0; i < pcm.length / 2; i++) {
			int sample = (int) (amplitude * Math.sin(2 * Math.PI * hertz * i / 22050));
			// The low byte comes first, then the high byte (little-endian).
			pcm[2 * i] = (byte) sample;
			pcm[2 * i + 1] = (byte) (sample >> 8);
		}
		return pcm;
	}

	/** The reply's FlashGame XML, or "" for an empty reply. */
	String request(String xml) throws Exception {
		return await(requestLater(xml));
	}

	Future<String> requestLater(String xml) {
		return requests.submit(() -> {
			URL url = new URL("http://127.0.0.1:" + port + "/?callback=cb&"
					+ URLEncoder.encode(xml, "UTF-8"));
			try (InputStream in = url.openStream()) {
				String body = new String(in.readAllBytes(), UTF_8);
				// The reply is JSONP, cb( + JSON + ); substring(3, length - 1) keeps the JSON. A
				// paused server sends an empty body.
				return body.isEmpty() ? ""
						: new JSONObject(body.substring(3, body.length() - 1)).getString("value");
			}
		});
	}

	/** Runs the main looper until the reply comes (60 s at most). */
	String await(Future<String> reply) throws Exception {
		// 6000 rounds of 10 ms is 60 s; get then waits 1 s more and throws TimeoutException if
		// there is still no reply.
		for (int i = 0; i < 6000 && !reply.isDone(); i++) {
			MyETLauncher.idle(10);
		}
		return reply.get(1, TimeUnit.SECONDS);
	}
}
