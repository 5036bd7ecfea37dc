/*
 * Table of canned outcomes keyed by an input, which is an item type, an item query filter or, for
 * consume calls, a string. Each entry is set to OK or to a BillingError and is read back as an
 * OutputResponse.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.ItemType;

interface IResponses<INPUT> {

    void clear();

    OutputResponse getResponse(INPUT input);

    /**
    * @param input
    * @return true if had a response and removed successfully
    */
    boolean removeResponse(INPUT input);

    void setErrorResponse(INPUT input, BillingError error);

    void setOkResponse(INPUT input);

    public interface IIsBillingSupportedResponses extends IResponses<ItemType> {
    }

    public interface IOnQueryItemFilterResponses extends IResponses<OnQueryItemFilter> {
    }

    public interface IOnConsumePurchaseResponses extends IResponses<String> {
    }

}
