/*
 * Parses one condition element that pairs an input with an output response, used for the canned
 * billing responses. parseXml walks the children and stores what it reads from the input and
 * output elements. Each subclass decides how an input element becomes its key type. validateXml
 * then insists that both were found.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import org.xmlpull.v1.XmlPullParser;

abstract class ConditionResponse<T> implements XmlParserUtil.IXmlParser {
	
	T input;
	OutputResponse output;

	abstract T parseXmlInputCondition(XmlPullParser parser, String ns) throws Exception;

	@Override
	public void parseXml(XmlPullParser parser, String ns) throws Exception {
		// Relies on the input and output readers leaving the parser on their own end tags; a
		// repeated input or output overwrites the earlier one.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			
			if ("input".equals(parser.getName())) {
				this.input = parseXmlInputCondition(parser, ns);
			} else if ("output".equals(parser.getName())) {
				this.output = XmlParserUtil.newInstance(parser, OutputResponse.class, ns);
			}
		}
	}

	@Override
	public void validateXml() throws Exception {
		if (input == null) {
			throw new IllegalArgumentException("Condition cannot have null input!");
		}
		if (output == null) {
			throw new IllegalArgumentException("Condition cannot have null ouput!");
		}
	}

	@Override
	public String xmlTagName() {
		return "condition";
	}
	
	@Override
	public String toString() {
		return "INPUT CONDITION: " + input + " --> OUTPUT: " + output;
	}
	
	public static class IsBillingSupportedResponse extends ConditionResponse<ItemType> {
		
		@Override
		ItemType parseXmlInputCondition(XmlPullParser parser, String ns) throws Exception {
			// The input element must have no content, because the single next() has to land on its
			// end tag or require throws.
			parser.require(XmlPullParser.START_TAG, ns, "input");
			ItemType itemType = XmlParserUtil.getItemTypeFromAttribute(parser, ns);
			parser.next();
			parser.require(XmlPullParser.END_TAG, ns, "input");
			
			return itemType;
		}
	}

	@SuppressWarnings("rawtypes")
	public static class OnQueryItemFilterResponse extends ConditionResponse<OnQueryItemFilter> {

		@Override
		OnQueryItemFilter parseXmlInputCondition(XmlPullParser parser, String ns) throws Exception {
			return XmlParserUtil.newInstance(parser, OnQueryItemFilter.class, ns);
		}

	}
	
	public static class ConsumePurchaseResponse extends ConditionResponse<String> {

		@Override
		String parseXmlInputCondition(XmlPullParser parser, String ns) throws Exception {
			parser.require(XmlPullParser.START_TAG, ns, "input");
			// A missing purchaseToken attribute yields null, which validateXml then rejects.
			String purchaseToken = parser.getAttributeValue(ns, "purchaseToken");
			parser.next();
			parser.require(XmlPullParser.END_TAG, ns, "input");
			
			return purchaseToken;
		}

	}
	
}
