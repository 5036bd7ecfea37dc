package com.solsalor.sdk.test.billing;

import android.content.res.AssetManager;
import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the Flexion descriptor (assets/flexion.xml): a root element, e.g. {@code <flexion>}, whose
 * {@code <billing>} child holds the test data. Other children are skipped. Files the descriptor
 * names (a Google Play CSV) are opened through assetManager.
 */
class DescriptorXmlParser {

	final AssetManager assetManager;

	DescriptorXmlParser(AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	FlexionDescriptor parseXml(InputStream in) throws Exception {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces off, getName returns the tag as written, prefix included.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves to the root element, so depth is the root's depth.
			parser.nextTag();
			FlexionDescriptor descriptor = new FlexionDescriptor();
			int depth = parser.getDepth();
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				// depth + 1 matches only direct children of the root; a billing element nested
				// deeper is ignored.
				if (parser.getDepth() == depth + 1 && parser.getName().equals("billing")) {
					descriptor.setBillingData(new BillingXmlParser(this).readBillingData(parser));
				}
			}
			return descriptor;
		} finally {
			// The stream is closed even when parsing throws.
			in.close();
		}
	}
}
