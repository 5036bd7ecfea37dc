/*
 * Represents one simulated purchase that can be built in code, from a purchase XML element, or as
 * a copy. The public constructors compute a JSON description from the fields, sign it once with
 * the given signature service, and then validate. The XML path fills the fields through parseXml
 * and leaves the JSON and signature null. Equality, hash code and ordering all rest on the token
 * alone. The JSON field names come from the nested JsonKey class.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

class SimulatedPurchase implements Purchase, Comparable<Purchase>, XmlParserUtil.IXmlParser, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String TAG = SimulatedPurchase.class.getName();

    /**
     * A single formatter is shared by all instances for the purchaseTime attribute. It uses a
     * day-month-year hour:minute pattern in the device's default locale.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

    private ItemType type;
    private String orderId;
    private String itemId;
    private Date purchaseTime;
    private PurchaseState state;
    private String devPayload;
    private String token;

    /**
     * toJson is the exact string given to the signature service, and signature is the result of
     * signing it.
     */
    private String toJson;
    private String signature;

    /**
     * Coming from XML.
     */
    public SimulatedPurchase() {
    }

    /**
     * Fills every field except the token with fixed defaults and uses the current time, so
     * validation passes as long as the token is not null.
     */
    public SimulatedPurchase(String token, final SignatureService signatureService) {
        this(ItemType.IN_APP, "default_orderId", "default_item_id", new Date(), PurchaseState.PURCHASED, "default_developer_payload", token, signatureService);
    }

    public SimulatedPurchase(ItemType type, String orderId, String itemId, PurchaseState state, String devPayload, String token, SignatureService signatureService) {
        this(type, orderId, itemId, new Date(), state, devPayload, token, signatureService);
    }

    /**
     * Fields are assigned before constructPurchaseData because it reads them through the getters,
     * and signing needs the finished JSON. constructPurchaseData dereferences state and
     * purchaseTime, so if either is null it throws NullPointerException before validateXml runs.
     * validateXml then rejects a null token or a time later than now with
     * IllegalArgumentException.
     */
    public SimulatedPurchase(ItemType type, String orderId, String itemId, Date purchaseTime, PurchaseState state, String devPayload, String token, SignatureService signatureService) {
        this.type = type;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.devPayload = devPayload;
        this.token = token;
        this.toJson = constructPurchaseData();
        this.signature = signatureService.sign(toJson);
        validateXml();
    }

    /**
     * Copies an already computed JSON string and signature without signing again or validating.
     * clone is its only caller here.
     */
    private SimulatedPurchase(ItemType type, String orderId, String itemId, Date purchaseTime, PurchaseState state, String devPayload, String token, String toJson,
            String signature) {
        this.type = type;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.devPayload = devPayload;
        this.token = token;
        this.toJson = toJson;
        this.signature = signature;
    }
    
    /*
     * @see com.solsalor.sdk.test.billing.XmlParserUtil.IXmlParser#parseXml(org.xmlpull.v1.XmlPullParser, java.lang.String)
     */
    @Override
    public void parseXml(XmlPullParser parser, String namespace) throws Exception {
        // Reads only attributes, so the parser stays on the start tag for XmlParserUtil to
        // advance. A missing type or state attribute makes valueOf throw. devPayload is not read
        // from XML.
        type = ItemType.valueOf(parser.getAttributeValue(namespace, "type"));
        orderId = parser.getAttributeValue(namespace, "orderId");
        itemId = parser.getAttributeValue(namespace, "itemId");
        state = PurchaseState.valueOf(parser.getAttributeValue(namespace, "state"));
        token = parser.getAttributeValue(namespace, "token");
        // A missing or empty purchaseTime attribute becomes the current time. Otherwise the text
        // must match DATE_FORMATTER, or ParseException is thrown.
        purchaseTime = parsePurchaseTime(parser.getAttributeValue(namespace, "purchaseTime"));
    }
    
    /*
     * @see com.solsalor.sdk.test.billing.XmlParserUtil.IXmlParser#validateXml()
     */
    @Override
    public void validateXml() {
        if (token == null)
            throw new IllegalArgumentException("Purchase token cannot be null!!" + this);
        if (purchaseTime == null)
            throw new IllegalArgumentException("Purchase time cannot be null!!" + this);
        // Only times strictly later than now are rejected. A time taken with new Date() just
        // before this check passes.
        if (purchaseTime.after(new Date()))
            throw new IllegalArgumentException("Purchase time cannot be set in future!!" + this);
    }

    /**
     * Strings are quoted and appended as they are, so a null payload appears as the text null. The
     * state and time are bare numbers. For example:
     * {"developerPayload":"p","orderId":"o","productId":"i","purchaseState":0,"purchaseTime":1000,"purchaseToken":"t"}.
     */
    private String constructPurchaseData() {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"");
        sb.append(JsonKey.DEVELOPER_PAYLOAD);
        sb.append("\":\"");
        sb.append(getDeveloperPayload());
        sb.append("\",\"");
        sb.append(JsonKey.ORDER_ID);
        sb.append("\":\"");
        sb.append(getOrderId());
        sb.append("\",\"");
        sb.append(JsonKey.PRODUCT_ID);
        sb.append("\":\"");
        sb.append(getItemId());
        sb.append("\",\"");
        sb.append(JsonKey.PURCHASE_STATE);
        sb.append("\":");
        // The JSON carries the state's ordinal, so its value follows the declaration order of
        // PurchaseState.
        sb.append(getState().ordinal());
        sb.append(",\"");
        sb.append(JsonKey.PURCHASE_TIME);
        sb.append("\":");
        // The time is written as milliseconds since the epoch.
        sb.append(getPurchaseTime().getTime());
        sb.append(",\"");
        sb.append(JsonKey.PURCHASE_TOKEN);
        sb.append("\":\"");
        sb.append(getToken());
        sb.append("\"}");
        return sb.toString();
    }
    
    private Date parsePurchaseTime(String dateStr) throws ParseException {
        if (dateStr == null || dateStr.length() == 0)
            return new Date();
        return DATE_FORMATTER.parse(dateStr);
    }

    @Override
    public boolean equals(Object obj) {
        // Only tokens are compared, which keeps equals consistent with hashCode and compareTo. For
        // example, two purchases with different items but the same token are equal.
        Purchase other = (Purchase) obj;
        return other.getToken().equals(getToken());
    }

    @Override
    public int compareTo(Purchase another) {
        return (getToken().compareTo(((Purchase) another).getToken()));
    }

    @Override
    public int hashCode() {
        return getToken().hashCode();
    }

    @Override
    public SimulatedPurchase clone() {
        // The copy keeps the original JSON and signature and shares the same Date object.
        return new SimulatedPurchase(type, orderId, itemId, purchaseTime, state, devPayload, token, toJson, signature);
    }

    public static SimulatedPurchase create(Item item, String developerPayload, PurchaseState state, SignatureService signatureService) {
        // Each call gets a newly generated order id and token, and the current time.
        return new SimulatedPurchase(item.getType(), IDGenerator.newOrderID(), item.getId(), state, developerPayload, IDGenerator.newTokenID(), signatureService);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SimulatedPurchase{type=").append(type);
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", itemId='").append(itemId).append('\'');
        sb.append(", purchaseTime=").append(purchaseTime);
        sb.append(", state=").append(state);
        sb.append(", devPayload='").append(devPayload).append('\'');
        sb.append(", token='").append(token).append('\'');
        sb.append(", toJson='").append(toJson).append('\'');
        sb.append(", signature='").append(signature).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getDeveloperPayload()
     */
    @Override
    public String getDeveloperPayload() {
        return devPayload;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getItemId()
     */
    @Override
    public String getItemId() {
        return itemId;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getItemType()
     */
    @Override
    public ItemType getItemType() {
        return type;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getOrderId()
     */
    @Override
    public String getOrderId() {
        return orderId;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getPurchaseTime()
     */
    @Override
    public Date getPurchaseTime() {
        return purchaseTime;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getSignature()
     */
    @Override
    public String getSignature() {
        return signature;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getState()
     */
    @Override
    public PurchaseState getState() {
        return state;
    }

    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#getToken()
     */
    @Override
    public String getToken() {
        return token;
    }
    
    /*
     * (non-Javadoc)
     * @see com.solsalor.sdk.billing.Purchase#toJson()
     */
    @Override
    public String toJson() {
        return toJson;
    }

    /**
     * Only state changes. toJson and signature still describe the state the purchase had when it
     * was built.
     */
    public void updateToState(PurchaseState newState) {
        state = newState;
    }

    /*
     * @see com.solsalor.sdk.test.billing.XmlParserUtil.IXmlParser#xmlTagName()
     */
    @Override
    public String xmlTagName() {
        // XmlParserUtil requires this tag name both at the start tag and at the end tag of the
        // element.
        return "purchase";
    }
    
    /**
     * Keys used in the JSON built by constructPurchaseData. The item id is written under
     * productId.
     */
    private class JsonKey{
    	static final String DEVELOPER_PAYLOAD 	= "developerPayload";
    	static final String ORDER_ID 			= "orderId";
    	static final String PRODUCT_ID 			= "productId";
    	static final String PURCHASE_STATE 		= "purchaseState";
    	static final String PURCHASE_TIME 		= "purchaseTime";
    	static final String PURCHASE_TOKEN 		= "purchaseToken";
    }
    
}
