package com.valbelia.asas;

import com.ZenteTix.MyETSetting;
import com.valbelia.audio.Setting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native end-pointer of the ASAS engine, as a Robolectric shadow of ASASUtil.
 * Speech begins at the first chunk whose RMS reaches Setting.VolumnThreashold (doubled at low
 * sensitivity, halved at high), and ends once quiet chunks after it add up to the maximum pause.
 */
@Implements(ASASUtil.class)
public class ShadowASASUtil {
	private static int threshold;
	private static int maxPauseSamples;
	private static boolean speaking;
	private static int quietSamples;

	@Implementation
	protected static synchronized int ASASInitEndPointer(int level, int max_pause) {
		threshold = level == 0 ? Setting.VolumnThreashold * 2
				: level == 2 ? Setting.VolumnThreashold / 2 : Setting.VolumnThreashold;
		maxPauseSamples = max_pause * MyETSetting.FileSampleRate / 1000;
		speaking = false;
		quietSamples = 0;
		return 0;
	}

	/** 1 where speech begins, 2 where it ends, else 0. */
	@Implementation
	protected static synchronized int ASASGetEPTag(byte[] sample_audio, int sample_length) {
		boolean loud = ShadowASASEngine.rms(sample_audio, sample_length) >= threshold;
		if (!speaking) {
			speaking = loud;
			return loud ? 1 : 0;
		}
		quietSamples = loud ? 0 : quietSamples + sample_length / 2;
		return !loud && quietSamples >= maxPauseSamples ? 2 : 0;
	}
}
