/*
 * Wraps the native engine for one teacher and student session. setup loads the dictionaries and
 * models under storagePath, setPreloadFiles supplies the teacher file names, and RENEW or
 * RENEW_TWO_STAGE picks one file by index and returns its waveform as XML. GETSCORE then grades a
 * student recording against that teacher audio, returns score XML, and keeps the student samples
 * and both sets of word boundaries. getTeacherArray and getStudentArray later use these to cut out
 * one word's two-byte samples. The controller itself is passed into native calls, and the
 * two-stage renew finishes its analysis on a background thread that holds renew_lock.
 */
package com.valbelia.asas;

import android.util.Log;

import com.ZenteTix.MyETSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This controller encapsulate function and data structure of ASASEngine 
 *
 */
public class ASASController {
	public static Object lock = new Object();
	/**
	 * Serializes the background second-stage analyses that RENEW_TWO_STAGE starts, so overlapping
	 * renews analyze one at a time.
	 */
	public static Object renew_lock = new Object();
	
	/**
	 * Every file name is appended directly to this prefix, so it has to end with a path separator.
	 */
	private String storagePath = MyETSetting.storagePath; 
	private byte[] currentTeacherArray;
	private byte[] currentStudentArray;
	/**
	 * Word boundaries in sample units from the last successful grade; entries i and i+1 bound word
	 * i.
	 */
	private int[]  t_word_position;
	private int[]  s_word_position;	
	private String[] currentTeacherFilesName;
	/**
	 * Set by RENEW or RENEW_TWO_STAGE once the index is in range, even if the load that follows
	 * fails; -2 means no file has been chosen yet.
	 */
	private int currentTechAudioIndex = -2;
	
	/**
	 * Read by GetAudioPauseTime and logged after each RENEW.
	 */
	public double suggestedStopTime = 0.0; 
	
	public int GetProcessID(){ 
		return (int) ASASEngine.ASASGetProcessID();
	}
	
	public double GetAudioPauseTime(){ return suggestedStopTime; };
	
	/**
	 * Gives an empty string when no file is chosen or the index falls outside the preloaded names.
	 */
	public String GetCurrentTechFileName(){
		String ret = "";
		if (currentTeacherFilesName!= null && currentTechAudioIndex >= 0 && currentTeacherFilesName.length > currentTechAudioIndex ){
			ret = currentTeacherFilesName[currentTechAudioIndex];
		}
		return ret;
	}
	
	/**
	 * Loads the English, Chinese and Japanese dictionary and model pairs in that order; returns
	 * true only when the engine returns 0.
	 */
	public Boolean setup(){
		Log.i("ASASEngine", "Start init version " + ASASEngine.ASASLibVersion() +" "+ storagePath);
		int ret = ASASEngine.ASASInit(
				  storagePath +"LLabs-Dictionary.txt", // English_Tech
				  storagePath +"ASAS-db.hmm",
				  storagePath +"LCP_Dictory.txt",	// Chinese_Student	
				  storagePath +"ASAS-cdb.hmm",
				  storagePath +"LJP_Dictory.txt",	// Japanese_Student
				  storagePath +"ASAS-jdb.hmm");
		Log.i("ASASEngine", "End init " + Integer.toString(ret));
		
		return	ret == 0;		
	}
	
	/**
	 * Stores the caller's array reference, so changes the caller makes to it later are seen by
	 * RENEW and getTeacherArray.
	 */
	public void setPreloadFiles(String[] fileNames){
		currentTeacherFilesName = fileNames;
	}
	
	
	/**
	 * Retrieve the teacher audio array
	 * 
	 * @param reqJSOM { "WordIdx" : Integer , "Speed" : String }
	 * 
	 * @return Return the teacher audio samples, or null on failure
	 * 
	 */
	public byte[] getTeacherArray(JSONObject reqJSOM){
		int wordIdx, LineIdx = -1;
		String Speed ;
		Boolean hasLineIdx  = reqJSOM.has("LineIdx");
		
		// WordIdx and Speed are required even when LineIdx is given; if either is missing, the
		// method returns null.
		try {				
			wordIdx = reqJSOM.getInt("WordIdx");			
			Speed = reqJSOM.getString("Speed");
			if ( hasLineIdx ){
				LineIdx = reqJSOM.getInt("LineIdx");
			}
		} catch (JSONException e) {
			Log.e("getTeacherArray","JSONException " + e.toString());			
			return null;
		}

		// A non-negative LineIdx plays that preload file directly and ignores Speed, WordIdx and
		// the renewed audio.
		if ( hasLineIdx && LineIdx >= 0)
		{
			if ( LineIdx >= currentTeacherFilesName.length){ 
				Log.e("getTeacherArray","LineIdx >= File index, "+ LineIdx +" >="+currentTeacherFilesName.length);				
				return null;
			}
			currentTeacherArray = ASASEngine.ASASPlayTeacherAudio( storagePath + currentTeacherFilesName[LineIdx]);						
		}else{
			if ( currentTechAudioIndex < 0 ){
				Log.e("getTeacherArray","No Any teacher audio array be set before.");
				return null;
			}
			// Any Speed other than exactly "Slow", including a different case, takes normal speed
			// and returns only the requested word; the slow array is always returned whole.
			if (!"Slow".equals(Speed)){
				// The field is refreshed first because getSampleArray slices currentTeacherArray.
				currentTeacherArray = ASASEngine.ASASGetTeacherAudioArray();
				return getSampleArray( wordIdx, "TEACHER");
			}
			else
				currentTeacherArray = ASASEngine.ASASGetTeacherSlowAudioArray();
		}
					
		return currentTeacherArray;
	}
	
	/**
	 * Slices the student samples kept by the last successful GETSCORE; a missing WordIdx gives
	 * null and an out-of-range one gives the whole recording.
	 */
	public byte[] getStudentArray(JSONObject reqJSOM){	
		int wordIdx = -1;
		
		try {				
			wordIdx = reqJSOM.getInt("WordIdx");
			Log.d("playStudentWave", wordIdx + "");
		} catch (JSONException e) {
			return null;
		}
				
		return getSampleArray( wordIdx, "STUDENT");
		
	}
	
	private byte[] getSampleArray(int wordIdx, String who){
		// Teacher boundaries also come from GETSCORE, so teacher slicing returns the whole array
		// until a grade has succeeded.
		byte [] currentArray =  (who == "TEACHER")? currentTeacherArray : currentStudentArray;
		int[] word_position = (who == "TEACHER")? t_word_position : s_word_position;
		
		
		byte[] wordSamples;
		// A word needs both its own boundary and the next one, so the last entry cannot be
		// selected; out-of-range indexes, or no boundaries yet, return the whole array.
		if ( word_position == null || wordIdx < 0 || wordIdx + 1 >= word_position.length){
			wordSamples = currentArray;
		}else{
		    // each sample use 2 bytes
		    int start = word_position[wordIdx] * 2;
		    int end   = word_position[wordIdx+1] * 2;
		    
		    // A slice that falls outside the array or runs backwards returns the whole array, not
		    // an empty one.
		    if ( currentArray == null || start < 0 || end < start || end > currentArray.length ){
		    	return currentArray;
		    }
		    // Example: boundaries {100, 250, 400} with wordIdx 1 copy bytes 500 to 800, 300 bytes
		    // in all; wordIdx 2 fails the range check and returns the whole array.
		    wordSamples = new byte[end - start];
			for ( int i = 0; i < wordSamples.length; i++ ){
				wordSamples[i] = currentArray[start + i];
			}
		}
		return wordSamples;
	}
	
	/**
	 * Keeps student bytes from the head offset up to the last student boundary, and getSampleArray
	 * then reads s_word_position as offsets into this trimmed copy. Example: a head offset of 800
	 * samples and a last boundary of 5000 copy 10000 bytes starting at byte 1600. The tail offset
	 * is only logged.
	 */
	private void phonemeAnalysis(ASASScore score, byte[] original_stu_data){
		t_word_position = score.getWordIndex("TEACHER");
		s_word_position = score.getWordIndex("STUDENT");
		
		currentStudentArray = new byte[ s_word_position[s_word_position.length-1] * 2 ];
		
		int s_head_offset = score.s_audio_head_offset * 2;
		int s_tail_offset = score.s_audio_tail_offset * 2;
		
		for ( int i = 0; i < currentStudentArray.length; i++ ){
			currentStudentArray[i] = original_stu_data[s_head_offset + i];
		}		
		Log.i("phonemeAnalysis", original_stu_data.length + " " + s_head_offset + " " + s_tail_offset + " " + currentStudentArray.length );
	}
	
	/**
	 * The engine grades a clone, so the caller's array reaches phonemeAnalysis as it was passed.
	 * The XML is tagged with the current teacher index. On a nonzero result the method returns
	 * null, and the earlier boundaries and student samples stay in place.
	 */
	public String GETSCORE(byte[] student_data, boolean isSentenceFormatCN){
		ASASScore score = new ASASScore(isSentenceFormatCN);
		
		String xml = null;
		Log.i("ASASGrade","Analysis start, Stu Array Len " + student_data.length);
			
		int retVal = ASASEngine.ASASGrade(score, student_data.clone(), student_data.length);
		
		if ( retVal != 0 ){
			Log.e("ASASGrade","Grade Fail " + retVal);			
		}else{			
		    xml = score.genScoreXML( currentTechAudioIndex );
		    phonemeAnalysis(score, student_data);
		}		
		return xml; 	
	}	
	
	/**
	 * Renew the Teacher's audio array with sentence index( SentenceIdxArray )
	 * @param reqJSOM { SentenceIdxArray : Integer, APSessionID: Integer}
	 * @return Return the Teacher WAVE coordinate array with XML format.
	 */
	public String RENEW(JSONObject reqJSOM){
		int index = -1, sessionID = 0 ;
		String xml = "<FlashGame APReturn=\"INVALID_COMMAND\" />";
				
		try {
			index = reqJSOM.getInt("SentenceIdxArray");
			sessionID = reqJSOM.getInt("APSessionID");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("RENEW","JSONException " + e.toString());
		}
		// When parsing fails, index stays -1 and the request is rejected here, as it is before any preload.
		if (( currentTeacherFilesName == null || currentTeacherFilesName.length <= index) || index < 0 ){
			Log.e("RENEW","Invalid index " + index + " of " + (currentTeacherFilesName == null ? 0 : currentTeacherFilesName.length) );		
			return xml;
		}
		
		currentTechAudioIndex = index;
		Log.i("ASAS RENEW", storagePath + currentTeacherFilesName[index] + sessionID );
		
		// Only a non-negative result fetches the teacher samples and builds waveform XML; any
		// negative result returns INVALID_COMMAND.
		int ret = ASASEngine.ASASSetTeacherAudio(this, storagePath + currentTeacherFilesName[index], sessionID);
		if ( ret >= 0 ){
			currentTeacherArray  = ASASEngine.ASASGetTeacherAudioArray();
						
			xml = "<FlashGame APReturn=\"TEACHER_WAVE\"><t_wave_y>"+ 
					GenWaveFormXML.gen_waveform_xml( currentTeacherArray )+
					"</t_wave_y></FlashGame>";		
			Log.i("ASASGetTeacherAudioArray", xml);			
		}else{
			Log.e("RENEW","ASASSetTeacherAudio with " + storagePath + currentTeacherFilesName[index] + " Fail!");
			xml = "<FlashGame APReturn=\"INVALID_COMMAND\" />";
		}
		
		Log.i("ASAS RENEW","after set array " + suggestedStopTime) ;		
		return xml;
	}
	
	/**
	 * Validates like RENEW but loads only the first stage synchronously and returns its waveform
	 * XML at once; the analysis finishes later on another thread.
	 */
	public String RENEW_TWO_STAGE(JSONObject reqJSOM){
		int index = -1, sessionID = 0 ;
		String xml = "<FlashGame APReturn=\"INVALID_COMMAND\" />"; 
		
		try {
			index = reqJSOM.getInt("SentenceIdxArray");
			sessionID = reqJSOM.getInt("APSessionID");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("RENEW","JSONException " + e.toString());
		}
		if (( currentTeacherFilesName == null || currentTeacherFilesName.length <= index) || index < 0 ){
			Log.e("RENEW","Invalid index " + index + " of " + (currentTeacherFilesName == null ? 0 : currentTeacherFilesName.length) );		
			return xml;
		}
		
		currentTechAudioIndex = index;
		Log.i("ASAS RENEW_TWO_STAGE", storagePath + currentTeacherFilesName[index] + sessionID );
		
		
		currentTeacherArray = ASASEngine.ASASRenewLoad12( storagePath + currentTeacherFilesName[index]);
		
		if ( currentTeacherArray != null ){
			// Stage 1	
			xml = "<FlashGame APReturn=\"TEACHER_WAVE\"><t_wave_y>"+ 
				GenWaveFormXML.gen_waveform_xml( currentTeacherArray )+
				"</t_wave_y></FlashGame>";		

			Log.i("ASASRenewLoad1_2", xml);
			
			// Starts one new thread per call; renew_lock makes the analyses run one at a time, in
			// whatever order they acquire it.
			Thread t = new Thread( new AnalysisWorker( this, sessionID ));
			// Stage 2
	        t.start();
		}else{
			Log.e("RENEW_TWO_STAGE","ASASRenewLoad1_2 with " + storagePath + currentTeacherFilesName[index] + " Fail!");
			xml = "<FlashGame APReturn=\"INVALID_COMMAND\" />";
		}
		
		return xml;
		
	}
	
	/**
	 * Runs the second-stage analysis for one session, passing the owning controller to the native
	 * call.
	 */
	private class AnalysisWorker implements Runnable {
		
		int sessionID = 0;
		ASASController context;
		public AnalysisWorker ( ASASController proc, int session_id) {
			sessionID = session_id;
			context = proc;
		}

		@Override
		public void run() {
			synchronized(renew_lock){
				int ret = ASASEngine.ASASRenewAnalyze22( context, sessionID );
				Log.i("RENEW_TWO_STAGE","ASASRenewAnalyze2_2 : " + ret + " " +  suggestedStopTime);
			}
		}
	}
	

}
