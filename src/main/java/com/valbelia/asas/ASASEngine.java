/*
 * Declares the JNI entry points of the native scoring engine. The static block loads the ASAS
 * library and then the ASASBridge library when the class is first initialized. If either library
 * cannot be loaded, that initialization throws UnsatisfiedLinkError and no method here can be
 * called.
 */
package com.valbelia.asas;

public class ASASEngine {
	
	static{
		System.loadLibrary("ASAS");
		System.loadLibrary("ASASBridge");
	}

	public static native int ASASInit(
			  String english_dict, String english_db,
			  String chinese_dict, String chinese_db,
			  String japanese_dict, String japanese_db);
	public static native int ASASDestroy();
	public static native String ASASLibVersion();
	public static native int ASASRenewAnalyze22(ASASController controller, int session_id);
	public static native byte[] ASASRenewLoad12(String techWavePath);
	
	public static native int ASASSetTeacherAudio(ASASController controller, String techWavePath, int session_id);
	public static native byte[] ASASPlayTeacherAudio( String techWavePath);
	public static native byte[] ASASGetTeacherAudioArray();
	public static native byte[] ASASGetTeacherSlowAudioArray();
	
	public static native byte[] ASASTC2SC(byte[] gb18030_tc, int len);

	/**
	 * Fills the given score object; GETSCORE treats a return value of 0 as success.
	 */
	public static native int ASASGrade(ASASScore score, byte[] student_data, int len);
	public static native double ASASGetProcessID();
	
	public static native int BridgeGetLengthTeacherAudio();
	public static native short[] BridgeGetTeacherAudio();
	public static native int GradeProc(ASASScore score);

}
