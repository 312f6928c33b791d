package com.ZenteTix;

import android.media.MediaRecorder;

/**
 * App-wide settings read by the audio, ASAS and HTTP parts.
 */
public class MyETSetting {
	// Folder of the app's files, ending with a separator; MyETView sets it at start.
	public static String storagePath = "";
	/**
	 * The tests build PCM and pace the speaker at this rate with one channel, so these values and
	 * the test helpers must change together.
	 */
	public static int FileSampleRate = 22050;
	public static int Channel = 1;
	/**
	 * HTTP logging is on in debug builds only.
	 */
	public static boolean ENABLE_HTTP_LOG = BuildConfig.DEBUG;

	public static boolean enable_hardware_audio_process = false;
	public static boolean settings_enable_automatic_gain_control = false;
	public static boolean settings_enable_noise_suppressor = false;
	/**
	 * This is private and read only through the getter, so no other class can change the recording
	 * source.
	 */
	private static int settings_recoder_mode = MediaRecorder.AudioSource.MIC;

	public static int getSettings_recoder_mode() {
		return settings_recoder_mode;
	}

	public static String getCurrStringOfRecMode() {
		return "Recording source " + settings_recoder_mode;
	}
}
