/*
 * Item definition used as simulated billing test data; it is serializable and can be parsed from
 * XML. It is filled either from an item tag's attributes by parseXml or directly by a constructor,
 * and the constructor runs validateXml to reject a missing id or type. Items sort by type and then
 * by id, and are equal on id and type alone.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

class SimulatedItem implements Item, Comparable<Item>, XmlParserUtil.IXmlParser, Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private ItemType type;
	private String price;
	private String title;
	private String description;
	private Long priceAmountMicros;
	private String priceCurrencyCode;

	/**
	 * Leaves every field null for parseXml to fill. No validation runs here.
	 */
	public SimulatedItem() {
	}

	public SimulatedItem(String id, ItemType itemType) {
		// Default values: the title is the id, the description is the id plus " description", and
		// the price is 99.99 GBP with micros 99990000 (99.99 × 1,000,000).
		this(id, itemType, "£99.99", id, id + " description", 99990000L, "GBP");
	}

	public SimulatedItem(String id, ItemType type, String price, String title, String description, Long priceAmountMicros, String priceCurrencyCode) {
		super();
		this.id = id;
		this.type = type;
		this.price = price;
		this.title = title;
		this.description = description;
		this.priceAmountMicros = priceAmountMicros;
		this.priceCurrencyCode = priceCurrencyCode;
		// Validating at construction makes a direct build fail at once with
		// IllegalArgumentException.
		validateXml();
	}

	@Override
	public void parseXml(XmlPullParser xmlPullParser, String nsInfo) throws Exception {
		id = xmlPullParser.getAttributeValue(nsInfo, "id");
		// valueOf throws on a missing or unrecognised type attribute, which aborts the parse.
		type = ItemType.valueOf(xmlPullParser.getAttributeValue(nsInfo, "type"));
		price = xmlPullParser.getAttributeValue(nsInfo, "price");
		title = xmlPullParser.getAttributeValue(nsInfo, "title");
		description = xmlPullParser.getAttributeValue(nsInfo, "description");
		String priceAmountMicrosStr = xmlPullParser.getAttributeValue(nsInfo, "priceAmountMicros");
		// A missing or non-numeric priceAmountMicros falls back to 0 instead of failing the parse.
		try {
			priceAmountMicros = Long.valueOf(priceAmountMicrosStr);
		} catch (Exception ignore) {
			priceAmountMicros = 0L;
		}
		priceCurrencyCode = xmlPullParser.getAttributeValue(nsInfo, "priceCurrencyCode");
	}

	@Override
	public void validateXml() {
		// An empty id is rejected as well as a null one.
		if (id == null || id.length() < 1) {
			throw new IllegalArgumentException("Item Id cannot be null or empty!!");
		}
		if (type == null) {
			throw new IllegalArgumentException("Item (id: " + id + ") cannot have a null ItemType!!");
		}
	}

	@Override
	public int compareTo(Item another) {
		// Type decides first, and ids are compared as strings only within the same type. For
		// example, ids "a" and "b" of one type order "a" before "b" whatever their prices.
		if (another.getType().equals(getType())) {
			return getId().compareTo(another.getId());
		} else {
			return getType().compareTo(another.getType());
		}
	}

	@Override
	public boolean equals(Object o) {
		SimulatedItem anotherItem = (SimulatedItem) o;
		// Price, title and the other fields are ignored, so two items with the same id and type
		// are equal.
		return anotherItem.getId().equals(getId()) && anotherItem.getType().equals(getType());
	}

	@Override
	public int hashCode() {
		// Uses only id and type, matching equals. An id hash h and a type hash t give 31 × (17 +
		// h) + t.
		final int prime = 31;
		int result = 17;
		result = result + id.hashCode();
		result = prime * result + type.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "Item [id=" + id + ", type=" + type + ", price=" + price + ", title=" + title + ", description=" + description + ", priceAmountMicros=" + priceAmountMicros + ", priceCurrencyCode=" + priceCurrencyCode + "]";
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	public String getPrice() {
		return price;
	}

	public Long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public String getTitle() {
		return title;
	}

	public ItemType getType() {
		return type;
	}

	@Override
	public String xmlTagName() {
		return "item";
	}
}
