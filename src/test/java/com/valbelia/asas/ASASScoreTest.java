/*
 * Builds a small ASASScore by hand and checks both the word boundaries it derives and the SCORE
 * XML it writes.
 */
package com.valbelia.asas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ASASScoreTest {

	/** Two words over three phonemes of 2, 3 and 1 characters; the second word starts at 5. */
	static ASASScore twoWords() {
		ASASScore score = new ASASScore(false);
		score.set_number_of_word((byte) 2);
		score.set_number_of_syllable((byte) 2);
		score.set_number_of_phoneme((byte) 3);
		score.set_char_count_per_phoneme(new byte[] { 2, 3, 1 });
		score.set_word_start_position(new byte[] { 0, 5 });
		// Each phoneme has a start and an end, so the last phoneme starts at 500 and ends at 600.
		score.set_t_phoneme_position(new int[] { 100, 200, 300, 400, 500, 600 });
		score.set_s_phoneme_position(new int[] { 10, 20, 30, 40, 50, 60 });
		return score;
	}

	@Test
	public void wordIndexIsEachWordsFirstPhonemeStartThenTheLastPhonemeEnd() {
		ASASScore score = twoWords();
		// Phonemes cover characters 0–1, 2–4 and 5, so word 1, which starts at character 5, begins
		// with the last phoneme at 500. Word 0 begins at 100, and the final entry is the last
		// phoneme's end, 600.
		assertArrayEquals(new int[] { 100, 500, 600 }, score.getWordIndex("TEACHER"));
		assertArrayEquals(new int[] { 10, 50, 60 }, score.getWordIndex("STUDENT"));
	}

	@Test
	public void scoreXmlCarriesScoresTextCountsAndTheTrimmedStudentLength() {
		ASASScore score = twoWords();
		score.set_total_score((byte) 80);
		score.set_pronunciation_score((byte) 70);
		score.set_pitch_score((byte) 60);
		score.set_timing_score((byte) 50);
		score.set_intensity_score((byte) 40);
		// The apostrophe must appear as &#39; in the XML.
		score.set_sentence_text_str("it's".getBytes());
		score.s_number_of_sample = 16000;
		score.s_audio_head_offset = 800;
		score.s_audio_tail_offset = 1200;
		String xml = score.genScoreXML(3);
		assertTrue(xml, xml.startsWith("<FlashGame APReturn=\"SCORE\" SentenceIdx=\"3\" "
				+ "Score=\"80,70,60,50,40\" VData=\"1111\" Crabby=\"0\" RecQuality=\"0\"><t_lang>1234</t_lang>"
				+ "<sentence_text>it&#39;s</sentence_text><word_start_position>0 5</word_start_position>"));
		assertTrue(xml.contains("<char_count_per_phoneme>2 3 1</char_count_per_phoneme>"));
		// 16000 samples minus the 800 head offset and the 1200 tail offset leaves 14000.
		assertTrue(xml.contains("<s_number_of_samples>14000</s_number_of_samples>"));
		assertTrue(xml.contains("<t_phoneme_position>100 200 300 400 500 600</t_phoneme_position>"));
		assertTrue(xml.endsWith("</FlashGame>"));
	}
}
