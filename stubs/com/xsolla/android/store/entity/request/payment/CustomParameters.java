/* Stand-in for Xsolla's store SDK (com.xsolla.android.store.entity.request.payment): custom order parameters. */
package com.xsolla.android.store.entity.request.payment;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomParameters {
    private final Map<java.lang.String, Value> params;

    private CustomParameters(Map<java.lang.String, Value> params) {
        this.params = params;
    }

    public Map<java.lang.String, Value> getParams() {
        return params;
    }

    public abstract static class Value {
        /**
         * Only the string kind of value exists here; Xsolla's SDK also has number and boolean
         * values.
         */
        public static final class String extends Value {
            private final java.lang.String value;

            public String(java.lang.String value) {
                this.value = value;
            }

            public java.lang.String getValue() {
                return value;
            }
        }
    }

    public static class Builder {
        private final Map<java.lang.String, Value> params = new LinkedHashMap<>();

        public Builder addParam(java.lang.String key, Value value) {
            params.put(key, value);
            return this;
        }

        public CustomParameters build() {
            return new CustomParameters(params);
        }
    }
}
