package com.valbelia.asas;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.icu.text.Transliterator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native ASAS speech engine (libASAS and libASASBridge), as a Robolectric shadow
 * of ASASEngine: only the natives that the app calls. Audio is 16-bit little-endian mono PCM at
 * 22050 Hz, and a teacher file is read as such. It recognises no speech: a recording is one word,
 * one syllable and one phoneme, and scores compare the student's recording with the teacher's by
 * length, loudness and zero-crossing rate. The sentence text is the teacher file's URL-decoded base
 * name: English when plain ASCII, else Taiwanese Chinese.
 */
@Implements(ASASEngine.class)
public class ShadowASASEngine {
	private static byte[] teacherAudio;
	private static String teacherPath;

	@Implementation
	protected static int ASASInit(String english_dict, String english_db, String chinese_dict,
			String chinese_db, String japanese_dict, String japanese_db) {
		return 0;
	}

	@Implementation
	protected static String ASASLibVersion() {
		return "ASAS stand-in (PCM length, loudness and zero-crossing scores)";
	}

	@Implementation
	protected static double ASASGetProcessID() {
		return ProcessHandle.current().pid();
	}

	@Implementation
	protected static byte[] ASASPlayTeacherAudio(String techWavePath) {
		return read(techWavePath);
	}

	@Implementation
	protected static synchronized byte[] ASASRenewLoad12(String techWavePath) {
		teacherPath = techWavePath;
		teacherAudio = read(techWavePath);
		return teacherAudio;
	}

	@Implementation
	protected static int ASASSetTeacherAudio(ASASController controller, String techWavePath,
			int session_id) {
		return ASASRenewLoad12(techWavePath) == null ? -1 : 0;
	}

	@Implementation
	protected static synchronized byte[] ASASGetTeacherAudioArray() {
		return teacherAudio;
	}

	/** The current teacher audio at half speed: each sample twice. */
	@Implementation
	protected static synchronized byte[] ASASGetTeacherSlowAudioArray() {
		if (teacherAudio == null) {
			return null;
		}
		byte[] slow = new byte[teacherAudio.length / 2 * 4];
		for (int i = 0; i + 1 < teacherAudio.length; i += 2) {
			slow[i * 2] = slow[i * 2 + 2] = teacherAudio[i];
			slow[i * 2 + 1] = slow[i * 2 + 3] = teacherAudio[i + 1];
		}
		return slow;
	}

	/** Suggests a 0.5 s end-of-speech pause and takes the whole teacher audio as one word. */
	@Implementation
	protected static synchronized int ASASRenewAnalyze22(ASASController controller, int session_id) {
		controller.suggestedStopTime = 0.5;
		try {
			Field words = ASASController.class.getDeclaredField("t_word_position");
			words.setAccessible(true);
			words.set(controller, new int[] { 0, teacherAudio.length / 2 });
		} catch (ReflectiveOperationException e) {
			return -1;
		}
		return 0;
	}

	@Implementation
	protected static synchronized int ASASGrade(ASASScore score, byte[] student_data, int len) {
		if (teacherAudio == null) {
			return -1;
		}
		int t_samples = teacherAudio.length / 2;
		int s_samples = len / 2;
		score.set_number_of_word((byte) 1);
		score.set_number_of_syllable((byte) 1);
		score.set_number_of_phoneme((byte) 1);
		score.get_t_phoneme_position()[1] = t_samples;
		score.get_s_phoneme_position()[1] = s_samples;
		score.t_number_of_sample = t_samples;
		score.s_number_of_sample = s_samples;
		String name = URLDecoder.decode(new File(teacherPath).getName().replaceFirst("\\.[^.]*$", ""),
				StandardCharsets.UTF_8);
		boolean english = StandardCharsets.US_ASCII.newEncoder().canEncode(name);
		score.int_t_lang = english ? 1234 : 1235;
		score.set_sentence_text_str(name.getBytes(english ? StandardCharsets.US_ASCII : Charset.forName("Big5")));

		int timing = similarity(t_samples, s_samples);
		int intensity = similarity(rms(teacherAudio, teacherAudio.length), rms(student_data, len));
		int pitch = similarity(zeroCrossingRate(teacherAudio, teacherAudio.length),
				zeroCrossingRate(student_data, len));
		int pronunciation = (timing + intensity + pitch) / 3;
		score.set_timing_score((byte) timing);
		score.set_intensity_score((byte) intensity);
		score.set_pitch_score((byte) pitch);
		score.set_pronunciation_score((byte) pronunciation);
		score.set_total_score((byte) pronunciation);
		return 0;
	}

	/** Traditional to simplified Chinese, GB18030 bytes in and out, by ICU's transliterator. */
	@Implementation
	protected static byte[] ASASTC2SC(byte[] text, int len) {
		Charset gb18030 = Charset.forName("GB18030");
		return Transliterator.getInstance("Traditional-Simplified")
				.transliterate(new String(text, 0, len, gb18030)).getBytes(gb18030);
	}

	/** min / max x 100; two zeros are alike. */
	private static int similarity(double a, double b) {
		double max = Math.max(a, b);
		return max == 0 ? 100 : (int) Math.round(Math.min(a, b) * 100 / max);
	}

	static short sample(byte[] pcm, int i) {
		return (short) ((pcm[2 * i + 1] & 0xFF) << 8 | (pcm[2 * i] & 0xFF));
	}

	/** Root mean square of the first len bytes' samples. */
	static double rms(byte[] pcm, int len) {
		double sum = 0;
		for (int i = 0; i < len / 2; i++) {
			sum += sample(pcm, i) * sample(pcm, i);
		}
		return len < 2 ? 0 : Math.sqrt(sum / (len / 2));
	}

	private static double zeroCrossingRate(byte[] pcm, int len) {
		int crossings = 0;
		for (int i = 1; i < len / 2; i++) {
			if ((sample(pcm, i - 1) < 0) != (sample(pcm, i) < 0)) {
				crossings++;
			}
		}
		return len < 4 ? 0 : (double) crossings / (len / 2 - 1);
	}

	private static byte[] read(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			return null;
		}
	}
}
