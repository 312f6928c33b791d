/*
 * Exercises the sentence commands over the app's HTTP server. PRELOAD fetches teacher files from
 * the test file server, and RENEW selects one of them and answers its wave. Playback and recording
 * commands drive the shadowed speaker and microphone, and GETSCORE reports on the scored
 * recording. Most tests run PRELOAD and RENEW first, because the later commands act on the renewed
 * sentence; without it they answer INVALID_COMMAND or a score of -1.
 */
package com.ZenteTix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import com.valbelia.asas.ASASUtil.EPLevel;
import com.valbelia.audio.Setting;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public class SentenceJobsTest extends RunningApp {
	/**
	 * Tones at 22050 Hz with 2 bytes per sample: A is 44100 bytes, B is 22050 and VOICE is 26460
	 * (13230 samples).
	 */
	static final byte[] A = tone(1, 300, 6000);
	static final byte[] B = tone(0.5, 500, 6000);
	static final byte[] VOICE = tone(0.6, 440, 8000);
	/**
	 * Turns logging on with short lines, which the log checks below expect.
	 */
	static final String SHORT_LOG = "<FlashGame Action=\"LOG\" Verbose=\"71\" />";

	String preload() throws Exception {
		return request("<FlashGame Action=\"PRELOAD\"><Sentences>"
				+ "<Sentence Index=\"0\" OWVUrl=\"" + serve("a.owv", A) + "\" />"
				+ "<Sentence Index=\"1\" OWVUrl=\"" + serve("b.owv", B) + "\" />"
				+ "</Sentences></FlashGame>");
	}

	String renew(int index) throws Exception {
		return request("<FlashGame Action=\"RENEW\" SentenceIdxArray=\"" + index + "\" APSessionID=\"7\" />");
	}

	@Test
	public void preloadDownloadsEverySentenceIntoTheStorageFolder() throws Exception {
		assertEquals("<FlashGame APReturn=\"SENTENCES_READY\" />", preload());
		assertArrayEquals(A, Files.readAllBytes(Paths.get(MyETSetting.storagePath, "a.owv")));
		assertArrayEquals(B, Files.readAllBytes(Paths.get(MyETSetting.storagePath, "b.owv")));
	}

	@Test
	public void renewAnswersTheTeacherWaveAndRejectsAnIndexPastTheList() throws Exception {
		// Before any PRELOAD the sentence list is empty, so even index 0 is rejected.
		assertEquals("<FlashGame APReturn=\"INVALID_COMMAND\" />", renew(0));
		preload();
		request(SHORT_LOG);
		Matcher wave = Pattern.compile("<FlashGame APReturn=\"TEACHER_WAVE\"><t_wave_y>(.*)</t_wave_y></FlashGame>")
				.matcher(renew(1));
		assertTrue(wave.matches());
		String[] points = wave.group(1).trim().split(" ");
		// The wave is reduced to exactly 100 points.
		assertEquals(100, points.length);
		for (String point : points) {
			// Each point lies within 10 of minus 6000, the amplitude of B.
			assertTrue(point, Integer.parseInt(point) <= -5990);
		}
		// Only indexes 0 and 1 were preloaded.
		assertEquals("<FlashGame APReturn=\"INVALID_COMMAND\" />", renew(2));
		assertTrue(log().endsWith("Send: FlashGame APReturn=\"INVALID_COMMAND\"\n"));
	}

	@Test
	public void playTeacherWavePlaysTheWordAndStopPlayStopsIt() throws Exception {
		AtomicInteger played = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		preload();
		renew(0);
		request(SHORT_LOG);
		String ok = "<FlashGame APReturn=\"PLAY_TEACHER_WAVE_OK\" />";
		// LineIdx 1 plays B even though sentence 0 was renewed. The reply comes only after all
		// 22050 bytes have reached the speaker.
		assertEquals(ok, request("<FlashGame Action=\"PLAY_TEACHER_WAVE\" WordIdx=\"0\" Speed=\"Normal\" LineIdx=\"1\" />"));
		assertEquals(B.length, played.get());
		// Without LineIdx the renewed sentence A plays, bringing the total to 66150 bytes.
		assertEquals(ok, request("<FlashGame Action=\"PLAY_TEACHER_WAVE\" WordIdx=\"0\" Speed=\"Normal\" />"));
		assertEquals(B.length + A.length, played.get());

		Future<String> slow = requestLater("<FlashGame Action=\"PLAY_TEACHER_WAVE\" WordIdx=\"0\" Speed=\"Slow\" />");
		// Waits until the slow playback has written something, so that STOPPLAY interrupts it
		// partway through.
		for (int i = 0; i < 1000 && played.get() == A.length + B.length; i++) {
			Thread.sleep(10);
		}
		assertEquals("<FlashGame APReturn=\"PLAY_STATE\" State=\"0\" />", request("<FlashGame Action=\"STOPPLAY\" />"));
		// The pending slow request answers only after playback has stopped, and it gives its own
		// reply.
		assertEquals("<FlashGame APReturn=\"PLAY_TEACHER_WAVE_STOPPED\" />", await(slow));
		assertTrue(log().contains("Send: FlashGame APReturn=\"PLAY_TEACHER_WAVE_STOPPED\"\n"));
		// Less than one more whole copy of A reached the speaker.
		assertTrue(played.get() < A.length + B.length + A.length);
	}

	@Test
	public void startRecReportsWhileRecordingAndStopRecEndsIt() throws Exception {
		assertEquals("<FlashGame APReturn=\"VOLUME\" Value=\"0.0\" Status=\"-1\" Type=\"-1\" />",
				request("<FlashGame Action=\"GETSTATUS\" />"));
		// Ten seconds of tone keep the recording running until STOPREC arrives.
		ShadowAudioRecord.setSource(new MyETLauncher.Microphone(tone(10, 440, 8000)));
		assertEquals("<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"1\" />",
				request("<FlashGame Action=\"STARTREC\" State=\"1\" />"));
		MyETLauncher.idle(200);
		// While recording, Status is 0 and Type is 1; the volume may be negative or written in
		// exponent form.
		assertTrue(request("<FlashGame Action=\"GETSTATUS\" />")
				.matches("<FlashGame APReturn=\"VOLUME\" Value=\"[-0-9.E]+\" Status=\"0\" Type=\"1\" />"));
		assertEquals("<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"1\" />", request(REC_STATE));
		// STOPREC answers 0 at once; the wait below confirms that the recorder has really ended.
		assertEquals("<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"0\" />",
				request("<FlashGame Action=\"STOPREC\" />"));
		awaitRecordingEnd();
	}

	@Test
	public void aRecordingThatHearsNoSpeechLetsTheMicrophoneGo() throws Exception {
		List<AudioRecord> microphones = new CopyOnWriteArrayList<>();
		// Keeps each AudioRecord the app creates and feeds it only silence.
		ShadowAudioRecord.setSourceProvider(record -> {
			microphones.add(record);
			return new MyETLauncher.Microphone(new byte[0]);
		});
		int startingTime = Setting.MaxStartingTime;
		// A 500 ms limit makes the no-speech failure come quickly; the old value is restored
		// afterwards.
		Setting.MaxStartingTime = 500;
		try {
			request("<FlashGame Action=\"STARTREC\" State=\"1\" />");
			awaitRecordingEnd();
		} finally {
			Setting.MaxStartingTime = startingTime;
			EPLevel.medium_sense.decreaseLevel(); // the failure raised the shared end-pointer level
		}
		// The microphone was stopped and released, and release leaves it uninitialized.
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, microphones.get(0).getRecordingState());
		assertEquals(AudioRecord.STATE_UNINITIALIZED, microphones.get(0).getState());
	}

	@Test
	public void getScoreScoresTheRecordingAfterTheLatestRenewOnly() throws Exception {
		String noScore = "<FlashGame APReturn=\"SCORE\" Score=\"-1\" />";
		String score = "<FlashGame Action=\"GETSCORE\" />";
		preload();
		renew(0);
		// Nothing has been recorded yet, so the score is -1.
		assertEquals(noScore, request(score));
		record(VOICE);
		// The sentence_text "a" comes from the file name a.owv, and 22050 is A's sample count.
		Matcher scores = Pattern.compile("<FlashGame APReturn=\"SCORE\" SentenceIdx=\"0\" "
				+ "Score=\"(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)\" .*<sentence_text>a</sentence_text>.*"
				+ "<t_number_of_samples>22050</t_number_of_samples>.*").matcher(request(score));
		assertTrue(scores.matches());
		for (int i = 1; i <= 5; i++) {
			assertTrue(Integer.parseInt(scores.group(i)) <= 100);
		}
		// A new RENEW drops the score of the previous recording.
		renew(0);
		assertEquals(noScore, request(score));
	}

	@Test
	public void playStudentWavePlaysTheScoredWord() throws Exception {
		AtomicInteger played = new AtomicInteger();
		preload();
		renew(0);
		// Nothing has been recorded yet, so the student wave is refused.
		assertEquals("<FlashGame APReturn=\"INVALID_COMMAND\" />",
				request("<FlashGame Action=\"PLAY_STUDENT_WAVE\" WordIdx=\"0\" />"));
		record(VOICE);
		request("<FlashGame Action=\"GETSCORE\" />");
		request(SHORT_LOG);
		// Added only now, so the count covers just the student playback.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		assertEquals("<FlashGame APReturn=\"PLAY_STUDENT_WAVE_OK\" />",
				request("<FlashGame Action=\"PLAY_STUDENT_WAVE\" WordIdx=\"0\" />"));
		// Must exceed VOICE's 26460 bytes.
		assertTrue(played.get() > VOICE.length);
		assertTrue(log().endsWith("Send: FlashGame APReturn=\"PLAY_STUDENT_WAVE_OK\"\n"));
	}

	@Test
	public void manualRecAndDetectNoiseAnswerAsCoded() throws Exception {
		String on = "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"1\" />";
		// Both commands answer recording state 1, with no further checks here.
		assertEquals(on, request("<FlashGame Action=\"MANUALREC\" />"));
		assertEquals(on, request("<FlashGame Action=\"DETECT_BG_NOISY\" />"));
	}

	@Test
	public void setSentenceFormatGivesAChineseSentenceInTraditionalOrSimplifiedCharacters() throws Exception {
		// The file is served under a percent-encoded UTF-8 name, and the sentence text is taken
		// from that name.
		request("<FlashGame Action=\"PRELOAD\"><Sentences><Sentence Index=\"0\" OWVUrl=\""
				+ serve("%E4%B8%AD%E5%9C%8B.owv", A) + "\" /></Sentences></FlashGame>");
		renew(0);
		record(VOICE);
		String ok = "<FlashGame APReturn=\"SET_SENTENCE_FORMAT_OK\" />";
		// zh_TW and zh_CN each switch the scored text between traditional and simplified
		// characters.
		assertEquals(ok, request("<FlashGame Action=\"SetSentenceFormat\" Value=\"zh_TW\" />"));
		assertTrue(request("<FlashGame Action=\"GETSCORE\" />").contains("<sentence_text>中國</sentence_text>"));
		assertEquals(ok, request("<FlashGame Action=\"SetSentenceFormat\" Value=\"zh_CN\" />"));
		assertTrue(request("<FlashGame Action=\"GETSCORE\" />").contains("<sentence_text>中国</sentence_text>"));
	}
}
