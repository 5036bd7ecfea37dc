/*
 * Maps a billing call's input condition to the canned OutputResponse returned for it. Each table
 * is a HashMap keyed by the input type. The private constructor allows only the three nested
 * subclasses, keyed by item type, by query filter and by purchase token string.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.ItemType;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class AbsResponses<INPUT> extends HashMap<INPUT, OutputResponse> implements IResponses<INPUT> {
	
	private static final long serialVersionUID = 1L;

	private AbsResponses() {}

	public static class IsBillingSupportedResponses extends AbsResponses<ItemType> 
		implements IResponses.IIsBillingSupportedResponses {
		private static final long serialVersionUID = 1L;

		public IsBillingSupportedResponses() {
			super();
		}
	}
	
	public static class OnQueryItemFilterResponses extends AbsResponses<OnQueryItemFilter>
		implements IResponses.IOnQueryItemFilterResponses {
		private static final long serialVersionUID = 1L;

		public OnQueryItemFilterResponses() {
			super();
		}
	}
	
	public static class OnConsumePurchaseResponses extends AbsResponses<String> 
		implements IResponses.IOnConsumePurchaseResponses {
		private static final long serialVersionUID = 1L;

		public OnConsumePurchaseResponses() {
			super();
		}
	}
	
	/**
	 * Returns null when no response is set for the input; keys match by their equals and hashCode.
	 */
	@Override
	public OutputResponse getResponse(INPUT input) {
		return get(input);
	}
	
	/**
	 * Both setters overwrite any response already mapped to the input.
	 */
	@Override
	public void setOkResponse(INPUT input) {
		put(input, new OutputResponse());
	}
	
	@Override
	public void setErrorResponse(INPUT input, BillingError error) {
		put(input, new OutputResponse(error));
	}
	
	@Override
	public boolean removeResponse(INPUT input) {
		// True only if a non-null response was mapped and has now been removed.
		return remove(input) != null;
	}
	
	@Override
	public String toString() {
		// Each entry gets a leading newline, so the dump can follow a heading directly.
		if (size() == 0) {
			return "{empty}";
		}
		
		StringBuilder msg = new StringBuilder();
	
		Set<java.util.Map.Entry<INPUT, OutputResponse>> entrySet = this.entrySet();
		for (java.util.Map.Entry<INPUT, OutputResponse> entry : entrySet) {
			msg.append("\n" + entry.getKey() + ": " + entry.getValue());
		}
		
		return msg.toString();
	}
	
}
