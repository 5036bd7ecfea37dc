/*
 * Key describing an item query: an item type plus a set of item IDs. It is built either in code or
 * from an input XML element whose itemRef children supply the IDs. equals and hashCode compare the
 * type and the ID set, so filters with the same IDs in any order, or with duplicates, match the
 * same stored response.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

class OnQueryItemFilter implements XmlParserUtil.IXmlParser {

	public ItemType type;

	public Set<String> itemIds = new HashSet<String>();

	public OnQueryItemFilter() {
	}

	public OnQueryItemFilter(ItemType type, String... itemIds) {
		this.type = type;
		for (String itemId: itemIds) {
			this.itemIds.add(itemId);
		}
	}

	public OnQueryItemFilter(ItemType type, Collection<String> itemIds) {
		this.type = type;
		this.itemIds.addAll(itemIds);
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = result + type.hashCode();
		// HashSet.hashCode sums its element hashes, so {a,b} and {b,a} hash alike.
		result = 31 * result + itemIds.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		OnQueryItemFilter other = (OnQueryItemFilter) obj;
		return this.type.equals(other.type) && this.itemIds.equals(other.itemIds);
	}

	@Override
	public String toString() {
		return "{Input type: " + this.type + ", itemIds: " + this.itemIds + "}";
	}

	@Override
	public void parseXml(XmlPullParser parser, String ns) throws Exception {
		// The type comes from the element's attribute through XmlParserUtil; the itemRef children
		// are then read as a set, and only their IDs are kept.
		this.type = XmlParserUtil.getItemTypeFromAttribute(parser, ns);
		Set<ItemRef> itemRefs = XmlParserUtil.readSet(parser, ItemRef.class, "input");
		if (itemRefs != null && !itemRefs.isEmpty()) {
			for (ItemRef ref: itemRefs) {
				itemIds.add(ref.itemId);
			}
		}
	}

	@Override
	public String xmlTagName() {
		return "input";
	}

	@Override
	public void validateXml() throws Exception {

	}

	public static class ItemRef implements XmlParserUtil.IXmlParser {

		String itemId;

		@Override
		public void parseXml(XmlPullParser parser, String ns) throws Exception {
			this.itemId = parser.getAttributeValue(ns, "id");
		}

		@Override
		public void validateXml() throws Exception {
			// An itemRef whose id attribute is missing or empty is rejected.
			if (this.itemId == null || this.itemId.length() == 0) {
				throw new IllegalArgumentException("itemRef must have a valid id !");
			}
		}

		@Override
		public String xmlTagName() {
			return "itemRef";
		}
	}

}
