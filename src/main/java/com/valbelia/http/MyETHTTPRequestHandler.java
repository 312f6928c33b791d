/*
 * Answers requests from the app's page as JSONP. handle refuses a request whose Origin or Referer
 * names another origin, splits the query into a callback name and an XML payload, parses the XML
 * with MyETXMLParser into an XMLRequest, and passes its Action to the observer. The observer's
 * string is wrapped as callback({"value": ...}) by OurContentProducer. setCoreEventObserver has to
 * be called before the first request that parses, because handle calls the observer without a null
 * check.
 */
package com.valbelia.http;

import android.util.Log;

import com.ZenteTix.MyETCoreConductor;
import com.ZenteTix.MyETSetting;
import com.ZenteTix.MyETView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URLDecoder;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MyETHTTPRequestHandler implements HttpRequestHandler {
	
	// Scheme, host and port of the app's page: a request that a browser sends from another origin is refused
	static final URI PAGE = URI.create(MyETView.WEB_URL);
	static final String PAGE_ORIGIN = PAGE.getScheme() + "://" + PAGE.getRawAuthority();
	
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
    	
		/**
		 * For returnString "ok" and callback "cb" this writes cb({"value":"ok"}) in UTF-8; it
		 * flushes but leaves closing the stream to the caller.
		 */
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
		

		// A browser names the page that sent the request in Origin or Referer
		Header origin = req.getFirstHeader("Origin");
		if (origin == null)
			origin = req.getFirstHeader("Referer");
		if (origin != null && !(origin.getValue() + "/").startsWith(PAGE_ORIGIN + "/")) {
			resp.setStatusCode(HttpStatus.SC_FORBIDDEN);
			return;
		}

		String uri = req.getRequestLine().getUri();
		// Split before decoding, so that an encoded "&" stays in the XML
		String decode = uri.substring(2);
		
		String[] message = decode.split("&");
        String xmlString = message.length > 1 ? URLDecoder.decode(message[1], "UTF-8") : "";
		if (MyETSetting.ENABLE_HTTP_LOG)
		    Log.i("MyETHTTPRequestHandler", xmlString );
		// Takes the text after the first "="; with no "=", indexOf gives -1 and the whole field is
		// used.
		String jqueryCB  = URLDecoder.decode(message[0].substring(message[0].indexOf('=') + 1), "UTF-8");
		
		XMLRequest MyETRequest = null;

		// Parsing string to XML and save to XMLRequest
		try {
            // The prolog declares UTF-8 to match the getBytes encoding on the next line.
            String requestXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?> "+xmlString;
			
	        InputStream in = new ByteArrayInputStream(requestXML.getBytes("UTF-8"));
			
        	MyETXMLParser parser = new MyETXMLParser(new InputSource(in));
        	// A SAX or configuration error leaves the request null, while an IOException from the
        	// parser leaves handle.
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
                // A request without Action throws JSONException, which leaves the result empty.
                retString = callback.onEvent(action, MyETRequest, jqueryCB, xmlString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Results of two characters or fewer get no entity, so the response carries no body.
        if (retString.length() > 2)
        {
        	// Setup HTTP response
            EntityTemplate body = new EntityTemplate(new OurContentProducer(retString, jqueryCB));
            body.setContentType("application/json");
            resp.setHeader("Content-Type", "application/json");
            // Cross-origin reads are allowed only for the page's own origin.
            resp.setHeader("Access-Control-Allow-Origin", PAGE_ORIGIN);
            resp.setHeader("Access-Control-Allow-Headers", "Content-Type");
            resp.setHeader("Access-Control-Allow-Methods", "PUT, GET, POST, DELETE, OPTIONS");
            resp.setEntity(body);

        }
        
        return;
        
 
	}
}
