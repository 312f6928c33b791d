/*
 * Names the XML tags that requests use, and the action and recording types they carry.
 */
package com.valbelia.http;

//Define the word of XML tag
public class MyETXMLFormat {
	public static String START_TAG = "FlashGame";
	public static String SENTENCES_TAG = "Sentences";
	public static String SENTENCE = "Sentence";
	public static String ACTION = "Action";
	/**
	 * Each action holds its string; only SET_SENTENCE_FORMAT uses a string that differs from its
	 * constant name.
	 */
	public  enum ACTIONTYPE{
        IS_ALIVE("IS_ALIVE"),
		PRELOAD("PRELOAD"),
		RENEW("RENEW"),
		STARTREC("STARTREC"),
		MANUALREC("MANUALREC"),
        DETECT_BG_NOISY("DETECT_BG_NOISY"),
		STOPREC("STOPREC"),
		PLAY_TEACHER_WAVE("PLAY_TEACHER_WAVE"),
		PLAY_STUDENT_WAVE("PLAY_STUDENT_WAVE"),
		GET_AUTO_REC_STATE("GET_AUTO_REC_STATE"),
        GETSTATUS("GETSTATUS"),
        GETSCORE("GETSCORE"),
		SET_SENTENCE_FORMAT("SetSentenceFormat"),
        CLEAR("CLEAR");
		
		final String str;
		ACTIONTYPE(String type){
			this.str = type;
		}
	};
	
	/**
	 * Recording modes with the integer codes 0, 1 and 2, returned by getValue.
	 */
	public enum AudioRecordingType{
		MANUALREC(0),
		STARTREC(1),
		DETECT_BG_NOISY(2);

        final int value;
        AudioRecordingType(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
	};

}
