/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml;

import java.util.HashSet;
import java.util.Set;

/** Where a storage client sends its requests: region, scheme and host, headers left out of signing. */
public class CosXmlServiceConfig {
    final String region;
    final boolean https;
    final String host;
    final Set<String> noSignHeaders;

    CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        host = builder.host;
        noSignHeaders = builder.noSignHeaders;
    }

    public static class Builder {
        private String region;
        private boolean https;
        private String host;
        private final Set<String> noSignHeaders = new HashSet<>();

        /** The region. */
        public Builder b(String region) {
            this.region = region;
            return this;
        }

        /** Whether https is asked for. */
        public Builder a(boolean https) {
            this.https = https;
            return this;
        }

        /** The host (and port) the bucket is reached at. */
        public Builder a(String host) {
            this.host = host;
            return this;
        }

        /** A header that is sent but not signed. */
        public Builder c(String header) {
            noSignHeaders.add(header);
            return this;
        }

        /** Builds the config. */
        public CosXmlServiceConfig a() {
            return new CosXmlServiceConfig(this);
        }
    }
}
