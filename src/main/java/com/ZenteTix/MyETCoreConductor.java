/*
 * Runs an Android app's speaking-exercise engine. It owns an embedded HTTP server, an automatic
 * audio recorder, a scoring controller and a push-registration client, and it answers web-page
 * requests with short FlashGame XML replies. setup must run before start. start then, on a
 * background thread, initialises the scoring controller, registers with the push service and
 * starts the HTTP server, whose requests reach CoreEventObserver.onEvent. That dispatcher reads
 * and writes the conductor's fields (recorder, players, logger, flags), and MyETPlayerListener
 * lets playSound block until a sound ends or is stopped.
 */
package com.ZenteTix;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.valbelia.asas.ASASController;
import com.valbelia.audio.MyETAudioPlayer;
import com.valbelia.audio.MyETAutoAudioRecorder;
import com.valbelia.gcm.MyETGCMClient;
import com.valbelia.http.MyETHTTPLoader;
import com.valbelia.http.MyETHTTPServer;
import com.valbelia.http.MyETXMLFormat;
import com.valbelia.utils.Logging;
import com.valbelia.utils.MyETTime;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyETCoreConductor {
	/**
	 * Static, so it is shared by every instance; it guards swapping and stopping of currentPlayer
	 * and mp3Player between request threads and pause.
	 */
	public static Object lock = new Object();
	private MyETHTTPServer 			httpServer = new MyETHTTPServer();
	private MyETAutoAudioRecorder 	recorder = null;
	private CoreEventObserver 		observer = null;
	private MyETView.UIEventObserver 		UICallback;
	private ASASController 			ASAS = null;
	private Logging 				logger = null;
	private MyETGCMClient 			gcm_client = null;
	private byte[] 					currentStudentArray;
	
	private String 					gcm_register_id = "";
	/**
	 * -1 until a LOG request sets it to 1, and CLEAR sets it back to -1; read through
	 * getInt("EnableRecord").
	 */
	private int						enableRecord  = -1;
	/**
	 * Null until the first STARTREC; GETSTATUS reports Type -1 while it is null.
	 */
	private MyETXMLFormat.AudioRecordingType 	rec_type;
    MediaPlayer 					mp3Player;
	MyETPlayerListener 				mp3Comleter;
	MyETAudioPlayer 				currentPlayer = null;
	/**
	 * While true, every request gets an empty reply and is logged as INVALID_COMMAND.
	 */
	public boolean 					isPause = false;
	private boolean					isSentenceFormatCN  = false;
	/**
	 * RENEW clears it and STARTREC sets it, so GETSCORE only scores when a STARTREC came after the
	 * last RENEW.
	 */
	private boolean					didRenewThenRecord  = false;
	
	public MyETCoreConductor() {
		this.observer     = new CoreEventObserver(this);
		this.recorder     = new MyETAutoAudioRecorder();
		this.ASAS         = new ASASController();
	}
	
	
	public int getHTTPServrPort() {
		return httpServer.getCurrentPort();
	}
	
	
	
	/**
	 * Must precede start, because start reads gcm_client and the observer relies on UICallback;
	 * returns whatever the server's setup returns.
	 */
	public Boolean setup(Context applicationCtx, MyETView.UIEventObserver cb){
		gcm_client = new MyETGCMClient(this.observer,applicationCtx); // Delay setup
		UICallback = cb;
		return httpServer.setup(observer);
	}

	public void start() {
		Thread thread = new Thread(new Runnable(){  
			@Override  
			public void run() {
				// The server starts only when ASAS setup succeeds and the push client exists;
				// registration blocks this thread before the server starts.
				if(ASAS.setup()) {
					if(gcm_client != null) { 			// GCM Register
				 		gcm_register_id = gcm_client.register2CloudServer();
				 		httpServer.start();
					}
				}
				else {
					Log.e("MyET Setup", "ASAS init fail");
				}
			}
		});
		thread.start();
		// Cleared at once, before the background thread has finished its setup.
		isPause = false;
	}
	
	
	public void resume() {
		isPause = false;
	}
	
	/**
	 * Stops the teacher-wave player and any PLAY_SOUND under the shared lock, then the recorder,
	 * and only then marks the conductor paused.
	 */
	public void pause() {
		synchronized(lock) {
			if(this.currentPlayer != null) {
				this.currentPlayer.stop();
			}
			// stopSound also signals the listener, so a thread blocked in waitComplete returns.
			stopSound(false);
		}
		this.recorder.stopRecording(); 		// Set Stop Recording
		isPause = true;
	}
	
	public void stop() {
		this.recorder.stopRecording(); 		// Set Stop Recording
		httpServer.close();
	}
	
	public void webLog(String log) {
		if(logger != null) {
    		logger.Log("Web: " + log, "Web: " + log, "Info");
    	}
	}
	
	/**
	 * Starts one loader thread for each entry in the sentences array, then polls until all are
	 * done or the timeout passes. On success the downloaded file names go to ASAS in array order;
	 * on timeout every loader is stopped and false is returned.
	 */
	private Boolean preload(JSONObject jobject) throws JSONException {
		Boolean success = true; 
	 	JSONArray jUrls = jobject.getJSONArray(MyETXMLFormat.SENTENCES_TAG);
	 	MyETHTTPLoader loaders[] = new MyETHTTPLoader[jUrls.length()];
	 	for(int i=0 ;i< jUrls.length();i++){
	 		JSONObject url = jUrls.getJSONObject(i);
	 		Log.d("PRELOAD", "Index "+ url.getString("Index") +" "+url.getString("OWVUrl"));
	 		String urlStr =url.getString("OWVUrl");
	 		String mime = "audio/owv";
	 		String[] temp  = urlStr.split("/");
	 		if(temp.length > 1) {
	 		  String filename = temp[temp.length - 1];
	 		  loaders[i] = new MyETHTTPLoader(urlStr,MyETSetting.storagePath, filename, mime);
	 		  loaders[i].start();
	 		}
	 	}
		// TODO  Calculate Timeout by Network Speed
	 	Boolean isReady = false;
	 	int timeout = 50000;
	 	long start = MyETTime.now();
	 	
	 	// Busy loop with no sleep; a loader counts as done when it reports 100 or is no longer
	 	// alive, so one that ended early does not hold the wait.
	 	while( !isReady && (MyETTime.now() - start) < timeout) {	
	 		// Wait With Timeout Mechanism
	 		
	 		isReady = true;
	 		for(int i=0 ;i<loaders.length;i++) {
	 			if(loaders[i].progress() != 100 &&  (loaders[i].isAlive())){
		 				isReady = false;
	 			}
	 		}
	 	}
	 	
	 	if(!isReady) {
	 		Log.e("PRELOAD", "Stop by timeout ");
	 		for(int i=0 ;i<loaders.length;i++) {
	 			loaders[i].stopDownload();
		 	}
	 		success = false; // Timeout 
	 	}
	 	else {
		 	if(this.ASAS != null ) {
		 		String[] s = new String[loaders.length];
		 		for(int i=0;i<loaders.length;i++) {
		 			s[i] = loaders[i].getFileName();
		 		}
		 		this.ASAS.setPreloadFiles(s);
		 	}
	 	}
	 	return success; 
	}
	
	/**
	 * Downloads the file on the calling thread (run, not start), replaces the media player, plays
	 * the file and blocks until it completes, is stopped, or the listener's 120-second wait ends.
	 * Returns false if any of the caught exceptions occurs.
	 */
	private boolean playSound(JSONObject jobject){
		
		try {
			
			String filename = jobject.getString("File");
			String url = jobject.getString("Url");
			String mime = "";
			// The name must resolve inside the storage directory; for example "../x" is rejected
			// with an IOException, caught below, so the method returns false.
			if (!isInsideStoragePath(filename)) {
				throw new IOException("Invalid file name: " + filename);
			}
			MyETHTTPLoader flieDownloader = new MyETHTTPLoader(url,MyETSetting.storagePath, filename, mime);
			flieDownloader.run();
			Uri audio_path = Uri.parse(flieDownloader.getPath());
			// The previous sound's player is released; under lock, so that pause does not stop it then
			synchronized(lock) {
				if (mp3Player != null)
					mp3Player.release();
				mp3Player = new MediaPlayer();
			}
			if (mp3Player != null) {
				mp3Player.setDataSource(UICallback.getContext(), audio_path);
				mp3Player.prepare();
				if(mp3Comleter == null) {
					mp3Comleter = new MyETPlayerListener();
					
				}
				else {
					// A reused listener is marked running again before the new sound starts, so
					// waitComplete will block.
					mp3Comleter.init();
					mp3Comleter.signalAll();
				}
				mp3Player.setOnCompletionListener(mp3Comleter);
				mp3Player.start();
				// Blocks the request thread, so the PLAY_SOUND reply is returned only after
				// playback ends or is stopped.
				mp3Comleter.waitComplete();
	    	}
			return true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			Log.e("JSON Error", "PlaySound "+jobject);
		}
		return false;
	}
	
	/**
	 * Compares canonical paths, joining the storage path and filename directly, so the storage
	 * path needs a trailing separator. For example, with "/data/s/", "a.mp3" gives
	 * "/data/s/a.mp3", which starts with "/data/s/" and passes, while "../b" gives "/data/b" and
	 * fails.
	 */
	private static boolean isInsideStoragePath(String filename) throws IOException {
		String storage = MyETSetting.storagePath;
		String base = new File(storage.isEmpty() ? "." : storage).getCanonicalPath();
		String target = new File(storage + filename).getCanonicalPath();
		// The separator is added so that a sibling such as "/data/s2/x" does not match the base
		// "/data/s".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}
	
	private void stopSound(boolean sync){
		// Does nothing until a sound has been played once, since the listener is created lazily in
		// playSound.
		if(mp3Comleter != null){
			if(mp3Player != null) {
				mp3Player.stop();
			}
			mp3Comleter.StopSoundComplete();
		}
	}
	
	
	/**
	 * Only "LoadWebPage" is forwarded to the UI, together with the server's current port.
	 */
	public void onUIEvent(String event) {
		if(event.equals("LoadWebPage")) {
			this.UICallback.onEvent(event, this.httpServer.getCurrentPort());
		}
	}
	
	public String getGCMId() {
		return gcm_register_id;
	}
	
	/**
	 * Callback given to the HTTP server, recorder and push client. Each request type is mapped to
	 * an XML reply, and the reply tag is kept in lastAPReturn for the send log.
	 */
	public class CoreEventObserver implements CoreEventCallback {

		/**
		 * Verbose values from a LOG request that select logger mode 2 or 3; any other value leaves
		 * the default mode.
		 */
		public int SIMPLE_LOGGING = 71;
		public int FULL_LOGGING   = 8309;
		
		String lastAPReturn="";
		MyETCoreConductor context;
		
		public CoreEventObserver(MyETCoreConductor c) {
			context = c;
		}
		
		public void onRecvLog(String type,String fullMsg){
			if(logger != null) {
				logger.Log("Recv: FlashGame Action=\"" + type+ "\"" , "Recv: " + fullMsg, "Info");  
			}
		}
		public void onSendLog(String type,String fullMsg){
			if(logger != null) {
				logger.Log("Send: FlashGame APReturn=\"" + type+ "\"" , "Send: " + fullMsg, "Info");  
			}
		}
		
		
		@Override
		public String onEvent(String type, JSONObject jobject,String jqueryCB,String rawXMLReq) {
			String  xmlReturnString = "";
			onRecvLog(type,rawXMLReq);
			
			if(isPause == true) {
				lastAPReturn = "INVALID_COMMAND";
			}
			
			else if(type.equals("IS_ALIVE")) {
				// Reports the server port and the ASAS process id.
				String ALIVE_TEMPLATE = "<FlashGame APReturn=\"IS_ALIVE\" Port=\"%d\" ProcessID=\"%d\" />";
				xmlReturnString = String.format(ALIVE_TEMPLATE,httpServer.getCurrentPort(),ASAS.GetProcessID());
				lastAPReturn = "IS_ALIVE";
			}
			else if( type.equals("PRELOAD")) {
				
				// SENTENCES_READY is sent on success and also on a JSON error, but a timeout gives
				// an empty reply; lastAPReturn is SENTENCES_READY in every case.
				try {
					if(preload(jobject))
						xmlReturnString += "<FlashGame APReturn=\"SENTENCES_READY\" />";
				} catch (JSONException e) {
					Log.e("PRELOAD", "JsonERROR");
					xmlReturnString += "<FlashGame APReturn=\"SENTENCES_READY\" />";   // Send To JS force
				}
				lastAPReturn = "SENTENCES_READY";
			}
			else if( type.equals("RENEW")){
				// ASASController.lock serialises calls into ASAS across request threads.
				synchronized(ASASController.lock) {
					didRenewThenRecord = false;
					xmlReturnString += ASAS.RENEW_TWO_STAGE(jobject);
				}
				// RENEW's outcome is found by searching ASAS's reply text.
				if(xmlReturnString.contains("INVALID_COMMAND"))
					lastAPReturn = "INVALID_COMMAND";
				else 
					lastAPReturn = "TEACHER_WAVE";
			}
			else if( type.equals("STARTREC")){
				didRenewThenRecord = true;
				// A STARTREC during recording gets an empty reply and leaves lastAPReturn as it
				// was. The 0.5 pause time is used only when ASAS is null.
				if( !recorder.isRecording()){
					double audioPauseTime;
					if(ASAS != null)
						audioPauseTime = ASAS.GetAudioPauseTime();
					else
						audioPauseTime = 0.5;
					rec_type = MyETXMLFormat.AudioRecordingType.STARTREC;
					recorder.startRecording(observer,audioPauseTime);
					try {
						// Waits 100 ms after starting the recorder before replying with state 1.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					xmlReturnString += "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"1\" />";
					lastAPReturn = "AUTO_REC_STATE";
				}
				else {
					Log.d("STARTREC", "In recording ignore Request");
				}
			}
			else if( type.equals("MANUALREC")){
				xmlReturnString += "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\"1\" />";
				lastAPReturn = "AUTO_REC_STATE";
			}
			
			else if( type.equals("DETECT_BG_NOISY")){
				int state = 1;
				xmlReturnString += "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\""+state+"\" />";
				lastAPReturn = "AUTO_REC_STATE";
			}
			
			else if( type.equals("STOPREC")){
				recorder.stopRecording();
				int state = 0;
				
				
				xmlReturnString += "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\""+state+"\" />";
				lastAPReturn = "AUTO_REC_STATE";
			}
			
			
			else if( type.equals("PLAY_TEACHER_WAVE")) {
				byte[] teacherArray;
				synchronized(ASASController.lock) {
					teacherArray = ASAS.getTeacherArray(jobject);
				}
				if(teacherArray!=null) {
					// The new player is published under the shared lock so that STOPPLAY and pause
					// can stop it; playArray then blocks until playback ends, and its interrupt
					// flag chooses the reply.
					synchronized(lock) {
						if(currentPlayer != null)
							currentPlayer.stop();
						currentPlayer = new MyETAudioPlayer(MyETSetting.FileSampleRate, MyETSetting.Channel);
					}
					currentPlayer.playArray(teacherArray);
					Boolean interrupt = currentPlayer.interrupt;
					synchronized(lock) {
						currentPlayer = null; // Release
					}
					// Wait until any running renew has finished
					synchronized(ASASController.renew_lock) {
					}
					if(interrupt)
						xmlReturnString += "<FlashGame APReturn=\"PLAY_TEACHER_WAVE_STOPPED\" />";
					else
						xmlReturnString += "<FlashGame APReturn=\"PLAY_TEACHER_WAVE_OK\" />";
					lastAPReturn = interrupt ? "PLAY_TEACHER_WAVE_STOPPED" : "PLAY_TEACHER_WAVE_OK" ;
				}
				else {
					xmlReturnString += "<FlashGame APReturn=\"INVALID_COMMAND\" />"; 
					lastAPReturn = "INVALID_COMMAND" ;
				}	
			}
			else if( type.equals("PLAY_STUDENT_WAVE")) {
				// The helper sets lastAPReturn itself.
				xmlReturnString = playStudentWave(jobject);
			}
			else if(type.equals("PLAY_SOUND")) {
				xmlReturnString += "<FlashGame APReturn=\"PLAY_SOUND_OK\" />";
				lastAPReturn = "PLAY_SOUND_OK" ;
				Log.d("MyETPlayerListener", "PLAY_SOUND" );
				// The reply is fixed before playback, so a failed playSound still answers
				// PLAY_SOUND_OK.
				playSound(jobject);
			}
			else if(type.equals("STOP_SOUND") || type.equals("STOPSOUND")) {
				xmlReturnString += "<FlashGame APReturn=\"STOP_SOUND_OK\" />";
				lastAPReturn = "STOP_SOUND_OK" ;
				Log.d("MyETPlayerListener", "STOP_SOUND" );
				stopSound(true);
			}
			else if( type.equals("GET_AUTO_REC_STATE")) {
				int state = recorder.isRecording() ? 1 : 0;
				xmlReturnString += "<FlashGame APReturn=\"AUTO_REC_STATE\" State=\""+ state + "\" />";
				lastAPReturn = "AUTO_REC_STATE";
			}
			else if( type.equals("STOPPLAY")) {
				// STOPPLAY always replies with state 0, whether or not a player was running.
				int  state = 0;
				synchronized(lock) {
					if(currentPlayer != null) {
						Log.i("STOPPLAY", "STOPPLAY" );
						currentPlayer.stop();
					}
				}
				xmlReturnString += "<FlashGame APReturn=\"PLAY_STATE\" State=\""+ state +"\" />";
				lastAPReturn = "PLAY_STATE";
			}
			else if( type.equals("GETSTATUS")) {
			
				double value = recorder.getVolumn();
				
				// Status is the recorder's state while recording, otherwise -1.
				int i = recorder.isRecording() ? recorder.getRecordingState() : -1 ;
				
				xmlReturnString += "<FlashGame APReturn=\"VOLUME\" Value=\"" + value + 
									"\" Status=\"" + i + 
									"\" Type=\""+ (context.rec_type == null ? -1 : context.rec_type.getValue()) + "\" />"; 
				lastAPReturn = "VOLUME";
			}
			else if( type.equals("GETSCORE")) {
				// Score -1 is returned when no STARTREC followed the last RENEW, when the recorder
				// did not succeed, when the recorded data is empty, or when ASAS returns null.
				if (!didRenewThenRecord) {
					xmlReturnString = "<FlashGame APReturn=\"SCORE\" Score=\"-1\" />";
				} else if (recorder.isSuccess()) {
					xmlReturnString = null;
					currentStudentArray = recorder.getRecordData();
					if(currentStudentArray!=null && currentStudentArray.length > 0) { 
						synchronized(ASASController.lock) {
							xmlReturnString = ASAS.GETSCORE(currentStudentArray,isSentenceFormatCN);
						}
					}
					if(xmlReturnString == null)
						xmlReturnString = "<FlashGame APReturn=\"SCORE\" Score=\"-1\" />";
				}
				else {
					xmlReturnString = "<FlashGame APReturn=\"SCORE\" Score=\"-1\" />";
				}
				lastAPReturn = "SCORE";
			}
			else if( type.equals("SetSentenceFormat")) {
				String big5_or_gb;
				try {
					big5_or_gb = jobject.getString("Value");
					// Any Value other than "zh_CN" selects the other format; a missing Value
					// leaves the flag unchanged but still replies OK.
					if(big5_or_gb.equals("zh_CN")) {
						isSentenceFormatCN = true;
					}
					else {   // zh_TW
						isSentenceFormatCN = false;
					}
				} catch (JSONException e) {
				}
				xmlReturnString = "<FlashGame APReturn=\"SET_SENTENCE_FORMAT_OK\" />"; 
				lastAPReturn = "SET_SENTENCE_FORMAT_OK";
			}
			else if( type.equals("CLEAR")) {
				xmlReturnString += "<FlashGame APReturn=\"Yes\" />"; 
				enableRecord = -1;
				lastAPReturn = "Yes";
			}
			else if(type.equals("LOG")) {
    			// Stays 0 if Verbose is missing, which matches neither mode, so the logger keeps
    			// its default.
    			int verbose = 0;
    			try {
					verbose = jobject.getInt("Verbose");
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		
    			Log.i("Log Enable",jobject.toString());
				enableRecord = 1;
    		 	// Each LOG request replaces the previous logger with a new one.
    		 	logger = new Logging(MyETSetting.storagePath);
    		 	if( verbose == SIMPLE_LOGGING) {
    		 		logger.setMode(2);
    		 	}
    		 	else if(verbose == FULL_LOGGING) {
    		 		logger.setMode(3);
    		 	}
    	 	
    		 	logger.Log("URL: " + UICallback.get("URL"), "URL: " + UICallback.get("URL"), "Info");
    		 	xmlReturnString +="<FlashGame APReturn=\"Yes\" />";
    		 	lastAPReturn = "Yes";
			}
			else {
				// Unknown types get an empty reply.
				Log.e("Request Undefine", "Request type " + type + " is undefined.");
				lastAPReturn = "Undefine";
			}
			
			// The log shows the reply wrapped in the caller's callback name, but only the bare XML
			// is returned.
			onSendLog(lastAPReturn,jqueryCB + "(" +xmlReturnString + ")");
			return xmlReturnString;
		}
		
		private String playStudentWave(JSONObject jobject){
			String xmlReturnString = "<FlashGame APReturn=\"PLAY_STUDENT_WAVE_OK\" />"; 
			byte[] stuWordArray;
			synchronized(ASASController.lock) {
				stuWordArray = ASAS.getStudentArray(jobject);
			}
			if(stuWordArray!=null) {
				// Plays on the request thread without being stored in currentPlayer, so STOPPLAY
				// and pause do not reach this player.
				MyETAudioPlayer player = new MyETAudioPlayer(MyETSetting.FileSampleRate, MyETSetting.Channel);
				player.playArray(stuWordArray);
				lastAPReturn = "PLAY_STUDENT_WAVE_OK";
			}
			else {
				xmlReturnString = "<FlashGame APReturn=\"INVALID_COMMAND\" />"; 
				lastAPReturn = "INVALID_COMMAND";
			}
			return xmlReturnString;
		}
		
		@Override
		public void onEvent(String type) {
				
			if(type.equals("CreatedHTTPSERVER")) {
				context.onUIEvent("LoadWebPage");
			}
			else if( type.equals("StoppingRecord")) {
				// Nothing to do when recording stops
			}
			else if( type.equals("afterGCMRegister")){
				// start also starts the server after registering, so both paths lead here.
				httpServer.start();
			}
		}
		
		@Override
		public int getInt(String type) {
			
			if(type.equals("EnableRecord")) {
				return enableRecord;  
			}
			else
				return 0;
		}


		@Override
		public String getString(String type) {
			String ret ="";
			// Storage path plus ASAS's current teacher file name; any other key gives "".
			if(type.equals("StudentFileName")) {
				ret = MyETSetting.storagePath+ ASAS.GetCurrentTechFileName();
			}
			return ret;
		}
	}
	
	/**
	 * The lock and condition let playSound wait for completion, a stop, or 120 seconds. isRunning
	 * goes false on either signal, so a waitComplete call after the sound already ended does not
	 * block.
	 */
	public class MyETPlayerListener implements MediaPlayer.OnCompletionListener{
		
		final Lock lock = new ReentrantLock();
		final Condition complete = lock.newCondition();
		boolean notTimeout = false;
		boolean isRunning = true;
		
		public MyETPlayerListener() {
			init();
		}
		public void init() {
			isRunning = true;
		}
		
		/**
		 * Any IllegalMonitorStateException from the condition is logged and swallowed.
		 */
		public void signalAll() {
			try {
				complete.signalAll();
			}
			catch(IllegalMonitorStateException e) {
				Log.d("MyETPlayerListener", "Already completion.");
			}
		}
		
		@Override
		public void onCompletion(MediaPlayer player) {
			Log.i("MyETPlayerListener", "Complete");
			lock.lock();
			complete.signal();
			isRunning =false;
			lock.unlock();
		}
		
		public void StopSoundComplete() {
			Log.i("MyETPlayerListener", "StopSoundComplete");
			lock.lock();
			complete.signal();
			isRunning =false;
			lock.unlock();
		}
		
		
		public void waitComplete() {
			Log.d("MyETPlayerListener", "Wait player complete start");
			lock.lock();
			// Returns at once if completion or stop already cleared isRunning; await gives false
			// when the 120 seconds pass, which is kept in notTimeout for the log.
			if (isRunning) {
				try {
					notTimeout = complete.await(120, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Log.e("MyETPlayerListener", "thread interrupt");
				}
			}
			lock.unlock();
			
			Log.d("MyETPlayerListener", "Sucess : "+ notTimeout+ " ( false means timeout)");
		}
		
		public void interrupt() {
			complete.signalAll();
		}
	};
	
	
}
