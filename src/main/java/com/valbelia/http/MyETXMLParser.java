/*
 * Parses the whole input inside the constructor with a namespace-aware SAX reader that feeds
 * MyETXMLHandler, so getXMLRequest returns a finished result. That result is null when the input
 * has no FlashGame element. Any parse error is thrown from the constructor.
 */
package com.valbelia.http;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MyETXMLParser {
	
	private static String name = "MyETXMLParser";
	
	MyETXMLHandler xmlHandler;
	XMLReader xmlreader;
	SAXParser parser;
    public MyETXMLParser(InputSource xmlst) 
    		throws ParserConfigurationException, SAXException, IOException{
    	
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
		parser = factory.newSAXParser();
		xmlHandler = new MyETXMLHandler();			
		xmlreader = parser.getXMLReader();
		xmlreader.setContentHandler(xmlHandler);
		// Never resolve external entities from request data
		xmlreader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				// Every external entity resolves to empty input, so nothing outside the request
				// text is read.
				return new InputSource(new StringReader(""));
			}
		});
		xmlreader.parse( xmlst);

    }
    
    public void printResult()
    {
      // Logs the request as JSON text.
      XMLRequest xmlrequest = xmlHandler.getXMLRequest();
      Log.d(name, xmlrequest.toString());
    }
    
    public XMLRequest getXMLRequest(){
    	return xmlHandler.getXMLRequest();
    }
}
