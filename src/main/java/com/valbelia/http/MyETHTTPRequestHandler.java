package com.valbelia.http;

import android.util.Log;

import com.ZenteTix.MyETCoreConductor;
import com.ZenteTix.MyETSetting;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MyETHTTPRequestHandler implements HttpRequestHandler {
	
	MyETCoreConductor.CoreEventObserver callback = null; 
	
	public void setCoreEventObserver(MyETCoreConductor.CoreEventObserver listener){
	    this.callback = listener;
	}
	
    class OurContentProducer implements ContentProducer{
    	private String returnString;
    	private String jqueryCB;
    	
    	public OurContentProducer(String retStr, String jqueryCB){
    		this.jqueryCB = jqueryCB;
    		this.returnString = retStr;
    	}
    	
		public void writeTo(OutputStream outstream) throws IOException {
			
			JSONObject jObj = new JSONObject();
            try {
				jObj.put("value", returnString );
	            if (MyETSetting.ENABLE_HTTP_LOG)
	                Log.i("APReturn", jObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		    String responseStr = jqueryCB+"("+jObj.toString()+")";

			OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
	        writer.write(responseStr);
	        writer.flush();
		}
    	
    }
    
	
	public void handle(HttpRequest req, HttpResponse resp,
			HttpContext context) throws HttpException, IOException {
		

		String uri = req.getRequestLine().getUri();
		String decode = URLDecoder.decode(uri, "UTF-8");
		decode = decode.substring(2);
		
		String[] message = decode.split("&");
		if (MyETSetting.ENABLE_HTTP_LOG)
		    Log.i("MyETHTTPRequestHandler", message[1] );
        String xmlString = message[1];
		String jqueryCB  = message[0].split("=")[1];
		
		XMLRequest MyETRequest = null;

		// Parsing string to XML and save to XMLRequest
		try {
            String requestXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "+xmlString;
			
	        InputStream in = new ByteArrayInputStream(requestXML.getBytes("UTF-8"));
			
        	MyETXMLParser parser = new MyETXMLParser(new InputSource(in));
        	MyETRequest = parser.getXMLRequest();

			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		
        
        // Deal with the request and return a JSON format string
        String retString = ""; // Default is empty
        if ( MyETRequest != null){
            try {
                String action = MyETRequest.getString("Action");
                retString = callback.onEvent(action, MyETRequest, jqueryCB, xmlString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (retString.length() > 2)
        {
        	// Setup HTTP response
            EntityTemplate body = new EntityTemplate(new OurContentProducer(retString, jqueryCB));
            body.setContentType("application/json");
            resp.setHeader("Content-Type", "application/json");
            resp.setHeader("Access-Control-Allow-Origin", "*");
            resp.setHeader("Access-Control-Allow-Headers", "Content-Type");
            resp.setHeader("Access-Control-Allow-Methods", "PUT, GET, POST, DELETE, OPTIONS");
            resp.setEntity(body);

        }
        
        return;
        
 
	}
}
