/*
 * Turns the billing section of the descriptor XML into a BillingTestData by walking the document
 * with an XmlPullParser. readBillingData finds a testData child and hands it to
 * readBillingTestData. That method reads the element's attributes, sends each child element to a
 * reader, and finally runs the integrity check. Each reader must leave the parser on its element's
 * end tag, because every loop stops at the first end tag it sees and treats it as its own. Unknown
 * elements are passed over by skip.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.test.billing.ConditionResponse.ConsumePurchaseResponse;
import com.solsalor.sdk.test.billing.ConditionResponse.IsBillingSupportedResponse;
import com.solsalor.sdk.test.billing.ConditionResponse.OnQueryItemFilterResponse;

import java.io.IOException;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class BillingXmlParser {

	private final DescriptorXmlParser parentParser;
	/**
	 * A null namespace makes require and getAttributeValue ignore namespaces.
	 */
	private final String ns = null;

	public BillingXmlParser(DescriptorXmlParser parentParser) {
		this.parentParser = parentParser;
	}

	public BillingData readBillingData(XmlPullParser parser) throws Exception {
		parser.require(XmlPullParser.START_TAG, ns, "billing");

		BillingData billingData = new BillingData();
		while (parser.next() != XmlPullParser.END_TAG) {
			// Text and other events that are not start tags between children are passed over.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("testData")) {
				billingData.setBillingTestData(readBillingTestData(parser));
			} else {
				skip(parser);
			}
		}

		return billingData;
	}

	public BillingTestData readBillingTestData(XmlPullParser parser) throws Exception {
		parser.require(XmlPullParser.START_TAG, ns, "testData");

		// Attributes are read here, while the parser still sits on the testData start tag; they
		// are not available once next() has moved past it.
		BillingTestData billingTestData = new BillingTestData(shouldUseRemoteTestDataService(parser), getNetworkDelay(parser));
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("items")) {
				billingTestData.addAllItems(XmlParserUtil.readSet(parser, SimulatedItem.class, "items"));
			} else if (name.equals("gpItemCsvImport")) {
				GooglePlayCsvImporter importer = XmlParserUtil.newInstance(parser, GooglePlayCsvImporter.class);
				Set<? extends Item> gpItems = null;
				// A CSV import that fails is logged and dropped, so the data keeps only the items
				// defined by other elements.
				try {
					gpItems = importer.loadGooglePlayCsvFile(parentParser);
				} catch (Exception e) {
					FSdkTestLog.warn("Could not parse Google Play CSV file " + importer.getAssetFilePath() + ": " + e.getMessage());
				}
				if (gpItems != null) {
					billingTestData.addAllItems(gpItems);
				}
			} else if (name.equals("purchases")) {
				billingTestData.addPurchases(XmlParserUtil.readSet(parser, SimulatedPurchase.class, "purchases"));
			} else if (name.equals("isBillingSupported")) {
				Set<IsBillingSupportedResponse> billingSupportedResponses = XmlParserUtil.readSet(parser, 
						IsBillingSupportedResponse.class, "isBillingSupported");
				// Conditions are added one by one, so a repeated input throws at its first repeat.
				for (IsBillingSupportedResponse r : billingSupportedResponses) {
					billingTestData.addBillingSupportedResponse(r.input, r.output);
				}
			} else if (name.equals("getPurchases")) {
				Set<OnQueryItemFilterResponse> ownedItemsResponse = XmlParserUtil.readSet(parser, 
						OnQueryItemFilterResponse.class, "getPurchases");
				for (OnQueryItemFilterResponse r : ownedItemsResponse) {
					billingTestData.addOwnedItem(r.input, r.output);
				}
			} else if (name.equals("getItemDetails")) {
				Set<OnQueryItemFilterResponse> itemDetailsResponse = XmlParserUtil.readSet(parser, 
						OnQueryItemFilterResponse.class, "getItemDetails");
				for (OnQueryItemFilterResponse r : itemDetailsResponse) {
					billingTestData.addItemDetails(r.input, r.output);
				}
			} else if (name.equals("consumePurchase")) {
				Set<ConsumePurchaseResponse> onConsumePurchaseResponse = XmlParserUtil.readSet(parser, 
						ConsumePurchaseResponse.class, "consumePurchase");
				for (ConsumePurchaseResponse r : onConsumePurchaseResponse) {
					billingTestData.addConsumeResponses(r.input, r.output);
				}
			} else if (name.equals("privateKey")) {
				billingTestData.setPrivateKey(parser.getAttributeValue(null, "key"));
				// A single next() moves from the start tag to the end tag of an empty privateKey
				// element, which keeps the loop at the right depth.
				parser.next();
			} else {
				skip(parser);
			}
		}

		// Confirms the loop ended on the end tag of testData itself before the cross-checks run.
		parser.require(XmlPullParser.END_TAG, ns, "testData");

		/*
		 * check integrity of data
		 */
		billingTestData.checkIntegrity();
		
		return billingTestData;
	}

	private boolean shouldUseRemoteTestDataService(XmlPullParser parser) throws Exception {
		String useRemoteTestDataService = parser.getAttributeValue(ns, "useRemoteTestDataService");
		if (useRemoteTestDataService == null) {
			return false;
		}
		// Case-insensitive: "TRUE" or "True" enable the remote service, while any other value,
		// such as "yes", disables it, as a missing attribute does.
		return useRemoteTestDataService.toLowerCase().equals("true");
	}

	private NetworkDelay getNetworkDelay(XmlPullParser parser) throws Exception {
		String networkDelay = parser.getAttributeValue(ns, "networkLatency");
		if (networkDelay == null) {
			// A missing networkLatency attribute defaults to NORMAL; any other value is converted
			// by NetworkDelay.fromValue.
			return NetworkDelay.NORMAL;
		}
		return NetworkDelay.fromValue(networkDelay);
	}

	/**
	 * Consumes the current element and all its descendants by counting start and end tags, and
	 * stops on the element's own end tag; for <a><b/></a>, depth goes 1, 2, 1, 0 and ends on </a>.
	 */
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			// Must start on a start tag, or the depth count would not match any element.
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}

}
