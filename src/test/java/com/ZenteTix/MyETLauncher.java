package com.ZenteTix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app as Android would, with Robolectric as the host (see README):
 * mvn test -Dtest=MyETLauncher -Dmic=voice.pcm -Dseconds=600
 * The microphone plays the 16-bit mono PCM file -Dmic, then silence; microphone and speaker run
 * in real time; the media player knows any data source (1 s long). Ends after -Dseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class MyETLauncher {

	@Test
	public void run() throws Exception {
		String mic = System.getProperty("mic");
		ActivityController<MyETView> controller =
				start(mic == null ? new byte[0] : Files.readAllBytes(Paths.get(mic)));
		System.out.println("Page: " + pageUrl(controller));
		System.out.println("Storage: " + MyETSetting.storagePath);
		// -Dseconds defaults to 600; for example, -Dseconds=30 runs for 30000 ms.
		long end = System.currentTimeMillis() + 1000L * Long.getLong("seconds", 600);
		while (System.currentTimeMillis() < end) {
			// Sleeping and advancing the looper clock by the same 10 ms keeps main-looper time
			// close to wall time, which the paced microphone and speaker follow.
			idle(10);
		}
		// Android's order applies here: the conductor pauses before it stops.
		controller.pause().stop().destroy();
	}

	/** Creates MyETView and runs the main looper until it has loaded its page (30 s at most). */
	static ActivityController<MyETView> start(byte[] microphone) throws InterruptedException {
		// These are set before setup so every AudioRecord and AudioTrack the app makes uses them
		// from the start.
		ShadowAudioRecord.setSource(new Microphone(microphone));
		ShadowAudioTrack.addAudioDataListener((track, audioData, format) -> pace(audioData.length));
		// Every media source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<MyETView> controller = Robolectric.buildActivity(MyETView.class).setup();
		// pageUrl stays null until LoadWebPage, which arrives once the server has its port.
		for (int i = 0; i < 3000 && pageUrl(controller) == null; i++) {
			idle(10);
		}
		return controller;
	}

	static String pageUrl(ActivityController<MyETView> controller) {
		WebView web = controller.get().findViewById(R.id.view_web);
		return shadowOf(web).getLastLoadedUrl();
	}

	/** Lets the main looper and its clock run for the given time. */
	static void idle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Sleeps as long as the bytes take to play at 22050 Hz, 16-bit mono. */
	static void pace(int bytes) {
		try {
			// 22050 samples/s times 2 bytes is 44100 bytes/s; for example, 4410 bytes sleep 100
			// ms.
			Thread.sleep(bytes * 1000L / 44100);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so the calling thread still sees it.
			Thread.currentThread().interrupt();
		}
	}

	/** PCM bytes, then silence, at the pace of a real microphone. */
	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		private final byte[] pcm;
		private int position;

		Microphone(byte[] pcm) {
			this.pcm = pcm;
		}

		@Override
		public synchronized int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				// Past the end of the PCM, zeros are silence, so a recording can detect the
				// voice's end.
				data[offset + i] = position < pcm.length ? pcm[position++] : 0;
			}
			pace(size);
			// The method always fills and reports the whole request, blocking or not.
			return size;
		}
	}
}
