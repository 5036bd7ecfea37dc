/*
 * Reads objects that implement IXmlParser from an XmlPullParser. newInstance creates one object
 * and checks that the element has the object's own start and end tag. readSet collects such
 * elements under an enclosing tag into a set and rejects duplicates.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

class XmlParserUtil {

	interface IXmlParser {

		public abstract void parseXml(XmlPullParser parser, String namespace) throws Exception;
		
		public abstract void validateXml() throws Exception;

		public abstract String xmlTagName();
	}
	
	static <T extends IXmlParser> T newInstance(XmlPullParser parser, Class<T> clazzDef) throws Exception{
		return newInstance(parser, clazzDef, null);
	}

	static <T extends IXmlParser> T newInstance(XmlPullParser parser, Class<T> clazzDef, String namespace)
			throws Exception {
		
		// Class.newInstance needs a public no-argument constructor, and any failure here is thrown
		// before the wrapping try.
		T result = clazzDef.newInstance();
		
		try{
	        // read the element
	        parser.require(XmlPullParser.START_TAG, namespace, result.xmlTagName());
	        result.parseXml(parser, namespace);
	        result.validateXml();
	        // parseXml reads attributes only, so the parser is still on the start tag. One next()
	        // reaches the end tag of an empty element. An element with child content makes the
	        // require below fail.
	        if (parser.getEventType() != XmlPullParser.END_TAG) 
	        	parser.next();
	        parser.require(XmlPullParser.END_TAG, namespace, result.xmlTagName());
	        return result;
		} catch (Exception e){
			// The original failure is kept as the cause, and the element tag name is added to the
			// message.
			throw new Exception("Failed to read element: "+result.xmlTagName(), e);
		}
	}

	static <T extends IXmlParser> Set<T> readSet(XmlPullParser parser, Class<T> contentType, String readSetTag) throws Exception {
		return readSet(parser, contentType, readSetTag, null);
	}

	static <T extends IXmlParser> Set<T> readSet(XmlPullParser parser, Class<T> contentType, String readSetTag, String namespace) throws Exception {
		Set<T> result = new HashSet<T>();
		try{
			parser.require(XmlPullParser.START_TAG, namespace, readSetTag);
			// Text and whitespace events between elements are skipped. The loop ends at the set's
			// own end tag, because each child has already consumed its own end tag.
			while (parser.next() != XmlPullParser.END_TAG) {
				if (parser.getEventType() != XmlPullParser.START_TAG) 
					continue;
				T i = newInstance(parser, contentType, namespace);
				// Duplicates are decided by equals. For purchases that means two elements with the
				// same token.
				if(!result.contains(i))
					result.add(i);
				else
					throw new IllegalArgumentException("Duplicates of for "+i.xmlTagName()+" are not allowed in "+readSetTag+" set!");
			}
			parser.require(XmlPullParser.END_TAG, namespace, readSetTag);
			return result;
		} catch (Exception e){
			throw new Exception("Failed to read set of elements: "+readSetTag, e);
		}
	}
	
	static ItemType getItemTypeFromAttribute(XmlPullParser parser, String namespace){
		String typeStr = parser.getAttributeValue(namespace, "type");
        // valueOf throws IllegalArgumentException for a name that matches no constant, and
        // NullPointerException when the attribute is absent.
        ItemType type = ItemType.valueOf(typeStr);
        if(type == null)
        	throw new IllegalArgumentException("Invalid item type: "+typeStr);
        return type;
	}
}
