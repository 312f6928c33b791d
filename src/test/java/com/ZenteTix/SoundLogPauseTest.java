/*
 * Covers PLAY_SOUND and STOP_SOUND against the shadowed media player, which treats any source as 1
 * s long. Also covers the LOG command's output in the storage folder, and how the app behaves
 * while its activity is paused. RunningApp serves the sound bytes and reads the .log files.
 */
package com.ZenteTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

public class SoundLogPauseTest extends RunningApp {
	static final String OK = "<FlashGame APReturn=\"PLAY_SOUND_OK\" />";
	/**
	 * 0.3 s at 22050 Hz: 6615 samples, 13230 bytes.
	 */
	static final byte[] VOICE = tone(0.3, 440, 8000);
	static final String ALIVE = "<FlashGame Action=\"IS_ALIVE\" />";

	String playSound(String file) {
		// File names the local copy in the storage folder; Url is where the three test bytes are
		// fetched from.
		return "<FlashGame Action=\"PLAY_SOUND\" File=\"" + file + "\" Url=\"" + serve("ding.mp3", new byte[] { 1, 2, 3 }) + "\" />";
	}

	/** Requests PLAY_SOUND and waits until the player has started (10 s at most). */
	Future<String> startSound() throws Exception {
		List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
		// Collects each player's shadow so the loop can wait for the first one to reach STARTED.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Future<String> sound = requestLater(playSound("ding.mp3"));
		for (int i = 0; i < 1000 && (players.isEmpty() || players.get(0).getState() != State.STARTED); i++) {
			Thread.sleep(10);
		}
		return sound;
	}

	@Test
	public void playSoundDownloadsAndAnswersWhenTheSoundEndsOrStopSoundEndsIt() throws Exception {
		Future<String> sound = requestLater(playSound("ding.mp3"));
		MyETLauncher.idle(500);
		// The reply waits for the sound to end, and the sound lasts 1 s, so after 500 ms the
		// request is still pending.
		assertFalse(sound.isDone());
		assertEquals(OK, await(sound));
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(MyETSetting.storagePath, "ding.mp3").toPath()));

		sound = startSound();
		assertEquals("<FlashGame APReturn=\"STOP_SOUND_OK\" />", request("<FlashGame Action=\"STOP_SOUND\" />"));
		// STOP_SOUND makes the pending PLAY_SOUND request answer OK within 2 s.
		assertEquals(OK, sound.get(2, TimeUnit.SECONDS));
	}

	@Test
	public void playSoundNeitherFetchesNorPlaysAFileOutsideTheStorageFolder() throws Exception {
		// Still answered OK, but a path leading out of the folder must leave no file there.
		assertEquals(OK, request(playSound("../outside.mp3")));
		assertFalse(new File(MyETSetting.storagePath, "../outside.mp3").exists());
	}

	@Test
	public void logWritesRequestsAndRepliesInFullOrShortAndWebEvents() throws Exception {
		// Verbose 8309 logs in full: the page URL, each raw request, and the reply with its
		// callback wrapper.
		request("<FlashGame Action=\"LOG\" Verbose=\"8309\" />");
		request(ALIVE);
		// Page events from the script bridge are logged with a "Web:" prefix.
		MyETViewTest.bridge(controller.get()).onEvent("page shown");
		String log = log();
		assertTrue(log, log.startsWith("URL: " + MyETView.WEB_URL + "\n"));
		assertTrue(log.contains("Recv: " + ALIVE + "\nSend: cb(<FlashGame APReturn=\"IS_ALIVE\" Port=\"" + port + "\""));
		assertTrue(log.endsWith("Web: page shown\n"));

		request("<FlashGame Action=\"LOG\" Verbose=\"71\" />");
		request(ALIVE);
		// With Verbose 71 the lines lose the XML brackets and the callback wrapper.
		assertTrue(log().endsWith("Recv: FlashGame Action=\"IS_ALIVE\"\nSend: FlashGame APReturn=\"IS_ALIVE\"\n"));
	}

	@Test
	public void logWithoutAKnownVerboseWritesNothing() throws Exception {
		request("<FlashGame Action=\"LOG\" />");
		request("<FlashGame Action=\"LOG\" Verbose=\"1\" />");
		request(ALIVE);
		// Neither a missing Verbose nor a Verbose of 1 turns logging on, so no log lines exist.
		assertEquals("", log());
	}

	@Test
	public void logSavesEachRecordingNextToTheTeacherFileUntilClear() throws Exception {
		request("<FlashGame Action=\"PRELOAD\"><Sentences><Sentence Index=\"0\" OWVUrl=\""
				+ serve("a.owv", tone(1, 300, 6000)) + "\" /></Sentences></FlashGame>");
		request("<FlashGame Action=\"RENEW\" SentenceIdxArray=\"0\" APSessionID=\"1\" />");
		request("<FlashGame Action=\"LOG\" Verbose=\"71\" />");
		record(VOICE);
		// The recording is saved beside the teacher file, with .stu added to its name.
		File saved = new File(MyETSetting.storagePath, "a.owv.stu");
		assertTrue(saved.length() > VOICE.length);

		assertEquals("<FlashGame APReturn=\"Yes\" />", request("<FlashGame Action=\"CLEAR\" />"));
		// Deleted so the next recording shows whether CLEAR stopped the saving.
		assertTrue(saved.delete());
		record(VOICE);
		assertFalse(saved.exists());
	}

	@Test
	public void whilePausedEveryRequestGetsAnEmptyReplyAndRecordingAndSoundStop() throws Exception {
		ShadowAudioRecord.setSource(new MyETLauncher.Microphone(tone(10, 440, 8000)));
		request("<FlashGame Action=\"STARTREC\" State=\"1\" />");
		Future<String> sound = startSound();
		controller.pause();
		// Pausing ends the sound, so its pending request answers OK.
		assertEquals(OK, sound.get(2, TimeUnit.SECONDS));
		// While paused the server sends an empty body, which request turns into an empty string.
		assertEquals("", request(ALIVE));
		assertEquals("", request(REC_STATE));
		controller.resume();
		// After resume, the recording is reported as ended.
		awaitRecordingEnd();
	}
}
