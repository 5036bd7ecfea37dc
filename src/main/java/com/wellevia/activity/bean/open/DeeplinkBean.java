/*
 * Pairs a deeplink string with a url, filled through the Builder. Nothing is validated, and the
 * public fields can be reassigned after build().
 */
package com.wellevia.activity.bean.open;

public class DeeplinkBean {

    public String deeplink;
    public String url;

    protected DeeplinkBean(Builder builder) {
        this.deeplink = builder.deeplink;
        this.url = builder.url;
    }

    public static class Builder {
        private String deeplink;
        private String url;

        public DeeplinkBean build() {
            return new DeeplinkBean(this);
        }

        public Builder setDeeplink(String deeplink) {
            this.deeplink = deeplink;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
