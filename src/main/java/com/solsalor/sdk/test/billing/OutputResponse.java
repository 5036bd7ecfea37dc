/*
 * Outcome of one simulated billing call: OK, user-cancelled or a BillingError. It is filled either
 * by a constructor or by parsing the billingResponse and errorMessage attributes of an output
 * element. isOk is true only when the response is neither cancelled nor in error, and toString
 * renders each of the three cases.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;

import org.xmlpull.v1.XmlPullParser;

class OutputResponse implements XmlParserUtil.IXmlParser {

    private boolean isCancelled;

    private BillingError billingError;

    OutputResponse() {
    }

    OutputResponse(BillingError billingError) {
        this.billingError = billingError;
    }

    boolean isOk() {
        return !isCancelled() && this.billingError == null;
    }

    @Override
    public void parseXml(XmlPullParser parser, String ns) throws Exception {
        // A missing billingResponse attribute leaves the response OK.
        final String billingResponse = parser.getAttributeValue(ns, "billingResponse");
        if (billingResponse != null) {
            // CANCELLED must match exactly, while OK matches in any case and with surrounding
            // spaces. Any other value is looked up as a ResponseType constant name, untrimmed and
            // case-sensitive, and valueOf throws IllegalArgumentException for an unknown name.
            if ("CANCELLED".equals(billingResponse)) {
                this.isCancelled = true;
            } else if (!"OK".equalsIgnoreCase(billingResponse.trim().toUpperCase())) {
                BillingError.ResponseType responseType = BillingError.ResponseType.valueOf(billingResponse);
                if (responseType == null)
                    throw new IllegalArgumentException("Invalid billingResponse value '" + billingResponse + "'");
                String errorMsg = parser.getAttributeValue(ns, "errorMessage");
                this.billingError = new TestBillingErrorImpl(responseType, errorMsg);
            }
        }
    }

    @Override
    public String xmlTagName() {
        return "output";
    }

    @Override
    public void validateXml() throws Exception {
    }

    @Override
    public String toString() {
        if (isOk()) {
            return "{OK}";
        } else if (isCancelled()) {
            return "{USER_CANCELED}";
        } else {
            return "{" + this.billingError + "}";
        }
    }

    BillingError getBillingError() {
        return this.billingError;
    }

    boolean isCancelled() {
        return this.isCancelled;
    }

}
