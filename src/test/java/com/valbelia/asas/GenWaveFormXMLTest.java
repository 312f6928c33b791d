/*
 * Checks that gen_waveform_xml turns 16-bit little-endian PCM into 100 space-separated integers,
 * each the minimum of its share of the samples, even when there are fewer samples than points.
 */
package com.valbelia.asas;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GenWaveFormXMLTest {

	/**
	 * Packs each int as a little-endian 16-bit sample, low byte first; for example -37 becomes
	 * 0xDB, 0xFF.
	 */
	static byte[] pcm(int[] samples) {
		byte[] pcm = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			pcm[2 * i] = (byte) samples[i];
			pcm[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		return pcm;
	}

	@Test
	public void eachOfTheHundredPointsIsTheMinimumOfItsSegment() {
		int[] samples = new int[1000];
		for (int i = 0; i < samples.length; i++) {
			// Makes offset 7 the only negative in each block of ten, so it is the block's minimum;
			// block 3 holds 30 to 39 with -37.
			samples[i] = i % 10 == 7 ? -i : i;
		}
		String[] points = GenWaveFormXML.gen_waveform_xml(pcm(samples)).split(" ");
		assertEquals(100, points.length);
		for (int k = 0; k < 100; k++) {
			assertEquals(-(10 * k + 7), Integer.parseInt(points[k]));
		}
	}

	@Test
	public void withFewerThanAHundredSamplesNeighbouringPointsShareASample() {
		int[] samples = new int[50];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = 10 * i;
		}
		String[] points = GenWaveFormXML.gen_waveform_xml(pcm(samples)).split(" ");
		assertEquals(100, points.length);
		for (int k = 0; k < 100; k++) {
			// With 50 samples for 100 points, points 2k and 2k+1 both read sample k, worth 10k.
			assertEquals(10 * (k / 2), Integer.parseInt(points[k]));
		}
	}
}
