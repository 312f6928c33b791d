/*
 * Checks that MyETXMLParser turns a FlashGame element into an XMLRequest. Its action is the Action
 * attribute. Under the Sentences key it holds a JSON array with one object of attributes per
 * Sentence, in document order. Any other root element gives null.
 */
package com.valbelia.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class MyETXMLHandlerTest {

	/**
	 * Wraps the string in an InputSource, so each test parses XML held in memory.
	 */
	static XMLRequest parse(String xml) throws Exception {
		return new MyETXMLParser(new InputSource(new StringReader(xml))).getXMLRequest();
	}

	@Test
	public void sentencesBecomeAnArrayOfTheirAttributesInOrder() throws Exception {
		XMLRequest request = parse("<FlashGame Action=\"PRELOAD\"><Sentences>"
				+ "<Sentence Index=\"0\" OWVUrl=\"http://h/a.owv\"/><Sentence Index=\"1\" OWVUrl=\"http://h/b.owv\"/>"
				+ "</Sentences></FlashGame>");
		assertEquals("PRELOAD", request.getAction());
		JSONArray sentences = request.getJSONArray(MyETXMLFormat.SENTENCES_TAG);
		assertEquals(2, sentences.length());
		assertEquals("0", sentences.getJSONObject(0).getString("Index"));
		assertEquals("http://h/b.owv", sentences.getJSONObject(1).getString("OWVUrl"));
	}

	@Test
	public void onlyAFlashGameElementMakesARequest() throws Exception {
		// A FlashGame with no Sentences child still gives a request, but one without a Sentences
		// key.
		assertFalse(parse("<FlashGame Action=\"RENEW\" SentenceIdxArray=\"3\"/>").has("Sentences"));
		// The same content under a Game element yields no request at all.
		assertNull(parse("<Game Action=\"IS_ALIVE\"><Sentences><Sentence Index=\"0\"/></Sentences></Game>"));
	}
}
