package com.valbelia.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Logger;

/**
 * Routes each message by mode to the Android log or to a per-instance file; mode 0, the default,
 * drops every message.
 */
public class Logging {

	private static final Logger logger	= Logger.getLogger("MyETLogger");
	private FileHandler 				fileHandler 		;
	
	// 1: Android log, 2: short message to file, 3: full message to file
	int mode				= 0;
	String Error			= "Error";
	String Warning			= "Warning";
	String Info				= "Info";
	String Debug			= "Debug";
	String Verbose			= "Verbose";
	String FilePath			="";
	String dateName			="";
	
	long startTime=0;

	BufferedWriter logWritter=null;
	
	
	
	public Logging(String FilePath){
		this.FilePath=FilePath;
		startTime=MyETTime.now();
		// Spaces are replaced so the date text can sit in the file name, which keeps one file per
		// Logging instance.
		dateName=MyETTime.date().replace(" ", "_");
	}
	
	/**
	 * Mode 2 writes logMsg and mode 3 writes fullMsg; t picks the Android log level in mode 1.
	 */
	public void Log(String logMsg,String fullMsg,String t){
		if(this.mode==1)
			androidLog( t, logMsg);
		else if(this.mode==2)
			toFile(logMsg,t);
		else if(this.mode==3)
			toFile(fullMsg,t);
			
	}
	public void setMode(int mode){
		this.mode=mode;
	}
	private BufferedWriter createWritter() throws IOException{
		// The true flag appends, so messages from earlier opens are kept.
		return new BufferedWriter(new FileWriter(new File(FilePath+dateName+".log"), true));
	}
	private synchronized void toFile(String msg,String t){
		
		try {
			// the file is opened in append mode and closed again for every message; synchronized so
			// that a message from another request thread waits instead of being dropped
			if(logWritter==null){
				logWritter=createWritter();
				logWritter.write(msg);
				logWritter.newLine();
				logWritter.close();
				logWritter=null;
			}
			// fileHandler is never assigned in this class, so this branch stays off unless set
			// elsewhere.
			if(fileHandler!=null){
				logger.info(msg);
			}
		} catch (IOException e) {
			// A failed write is dropped silently; the writer is closed, and resetting it lets the
			// next message try again.
			try {
				if(logWritter!=null)
					logWritter.close();
			} catch (IOException e1) {
			}
			logWritter=null;
		}
		
	}
	private void androidLog(String logtype, String msg){
		if(logtype.equals(Error)){
			android.util.Log.e("APLOG", msg);
		}else if(logtype.equals(Warning)){
			android.util.Log.w("APLOG", msg);
		}else if(logtype.equals(Info)){
			android.util.Log.i("APLOG", msg);
		}else if(logtype.equals(Debug)){
			android.util.Log.d("APLOG", msg);
		}else{
			android.util.Log.v("APLOG", msg);
		}
	}
}
