/*
 * Builds an XMLRequest from request XML as a SAX handler. Attributes of the FlashGame element
 * become top-level keys, and each Sentence element's attributes become a JSON object appended to
 * an array. When Sentences closes, that array is stored under "Sentences". Text content is
 * ignored.
 */
package com.valbelia.http;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyETXMLHandler extends DefaultHandler{
    XMLRequest MyETRequest = null ;

    JSONArray sentenceJArray = null;

    public XMLRequest getXMLRequest (){
        return MyETRequest;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)throws SAXException
    {
    	// localName is filled only by a namespace-aware parser, which MyETXMLParser enables; a
    	// second FlashGame element replaces the request and its earlier keys.
    	if( localName.equals(MyETXMLFormat.START_TAG)){
            MyETRequest = new XMLRequest();

            for( int i=0; i < attributes.getLength(); i++){
                String key = attributes.getLocalName(i);
                // The value is looked up by local name rather than by index.
                String value = attributes.getValue(key);

                try {
                    MyETRequest.put( key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        else if( localName.equals(MyETXMLFormat.SENTENCE)){
            JSONObject jsonObj = new JSONObject();

            for( int i=0; i < attributes.getLength(); i++){
                String key = attributes.getLocalName(i);
                String value = attributes.getValue(key);
                try {
                    jsonObj.put( key, value);
                } catch (JSONException e) {
                    Log.e("XML Parser", "Json error"+e.toString());
                }
            }


        	
            // The array is created on the first Sentence and kept for the whole parse, so a second
            // Sentences block stores the same, longer array.
            if( sentenceJArray == null)
            	sentenceJArray = new JSONArray();
            sentenceJArray.put(jsonObj);
        }
    }

    public void endElement(String uri,String localName,String qName)throws SAXException
    {
    	// Sentences found before any FlashGame element are collected but stored only if a request
    	// exists by the time Sentences closes.
    	if( localName.equals(MyETXMLFormat.SENTENCES_TAG) && sentenceJArray != null && MyETRequest != null){
    		try {
				MyETRequest.put(MyETXMLFormat.SENTENCES_TAG, sentenceJArray);
			} catch (JSONException e) {
				Log.e("XML Parser","EndElement Json error"+e.toString());
			}
    	}
    }

    public void characters(char[] ch,int start,int length) throws SAXException {
	}
}
