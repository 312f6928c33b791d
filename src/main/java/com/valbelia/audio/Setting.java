package com.valbelia.audio;

/**
 * Times are in milliseconds. VolumnThreashold is compared against RMS sample amplitude.
 */
public class Setting {
	public static int MaxStartingTime = 5300;// Maximum starting time of recording
	public static int MaxWaitingTime = 500;// Maximum pause time
	public static int MaxRecordLength = 10000;// Maximum recording time
	public static int MaxRecordTime = 12000;
	public static int VolumnThreashold = 500;
}
