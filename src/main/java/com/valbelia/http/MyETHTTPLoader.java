/*
 * Downloads one URL to a local file on a background thread and reports percent progress. run()
 * opens a GET connection whose Accept header is the given MIME type, then readStream copies the
 * body in 2048-byte chunks to path+filename, updating progress as it goes. A local file whose
 * length already equals Content-Length is kept and the download is skipped. When enableOWVCheck is
 * set, the skip also requires ASASEngine to return non-empty audio for that file, checked under
 * the shared static lock. stopDownload disconnects the connection stored by run, so it must only
 * be called after run has opened one.
 */
package com.valbelia.http;

import android.util.Log;

import com.valbelia.asas.ASASEngine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyETHTTPLoader extends Thread {
	String NAME = "MyETHTTPLoader";
    String urlstr = null;
    String filename = "1.owv";
    String path;
    String MIME_TYPE = "audio/owv";
    double progress = 0 ;
    static public Object lock = new Object();
    HttpURLConnection httpConnection;
    Boolean enableOWVCheck = false;
	
	public MyETHTTPLoader(String url, String desire_path, String targetfile,String mimetype){
        // Spaces become %20 in the URL and underscores in the file name, so "a b.owv" is saved as
        // "a_b.owv".
        urlstr = url.replace(" ", "%20");
        filename = targetfile.replace(" ", "_");
        path = desire_path;
        MIME_TYPE = mimetype;
        
	}
	
	public int progress(){
		return (int) progress;
	}

    public String getFileName(){
        return filename;
    }

    public String getPath(){
        // Joins the two without a separator, so path must end with one for this to name the file
        // that readStream writes.
        return path+filename;
    }

    public void stopDownload(){
        httpConnection.disconnect();

    }
    public void run(){
        try {
        	// createConnecion also stores the connection in the field, which is what lets
        	// stopDownload reach it from another thread.
        	httpConnection = createConnecion( urlstr, "GET", MIME_TYPE);
        	readStream(httpConnection);
        } catch (IOException e) {
        	Log.e("HTTP Download", "createConnecion");
			e.printStackTrace();
			return;
		}
		finally{
			// The finally block disconnects after success, failure or an early return from
			// readStream.
			if ( httpConnection != null){
                httpConnection.disconnect();
            }
		}




    }
    private HttpURLConnection createConnecion(String urlStr, String method, String property) 
    					 throws IOException, MalformedURLException {
        URL url = new URL( urlStr);
        httpConnection = (HttpURLConnection) url.openConnection();
        httpConnection.setRequestMethod( method);
        httpConnection.setRequestProperty( "Accept", property);
        return httpConnection;
    }
    private void readStream( HttpURLConnection conn) throws IOException{
        InputStream inputSt = httpConnection.getInputStream();
        int fileLength = httpConnection.getContentLength();
        
        // Content-Length is -1 when the server sends none, so both unknown and empty bodies write
        // nothing.
        if ( fileLength > 0){
        	File file = new File(path , filename);
        	
        	// Skip the download when a local file of the same length exists
        	// (and, if enabled, the engine can load it as teacher audio)
        	if (file != null && file.length() == fileLength){
        		if ( !enableOWVCheck){
        			inputSt.close();
        			return;
        		}
        		else{
        			synchronized( lock){
        				byte[] teacher_wav = ASASEngine.ASASPlayTeacherAudio(path+filename);
        				if (teacher_wav != null && teacher_wav.length > 0 ){
            				inputSt.close();
            				return;
            			}
        			}
        		}
        	}
        	
        	FileOutputStream fp = null;
        	try {
				fp = new FileOutputStream(path+filename);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				inputSt.close();
				return;
			}
        	
        	// Starting at 1 makes the loop run at least once; it ends when read returns -1 at end
        	// of stream.
        	int len = 1 ;
        	int readSize = 2048;
        	byte[] readBuf;
        	int totalReadLen = 0 ;
        	// the streams are closed also when reading or writing fails
        	try {
        	while( len > 0){
    			readBuf = new byte[ readSize];
            	len = inputSt.read( readBuf, 0, readBuf.length);
            	
    			if ( fp != null && len > 0){
    				totalReadLen += len;
    				fp.write( readBuf,0,len);
    				// The 100L makes the product a long, so large byte counts cannot overflow; for
    				// example 1024 of 4096 bytes gives 102400/4096 = 25.
    				progress = totalReadLen*100L/(fileLength);
				}

        	}
        	// Set to 100 even if the stream ended early; only the length check below tells a
        	// complete download apart.
        	progress = 100 ;
        	} finally {
        	fp.close();
        	inputSt.close();
        	}
            
			if ( fileLength == totalReadLen)
				Log.d(NAME, "Download "+filename+" complete with length " + fileLength/1024+" KB");
        }
        else
            Log.d(NAME, " Target URL " +httpConnection.getURL().toString()+ " size is 0.");

    }
}
