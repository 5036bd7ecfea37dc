package com.wellevia.activity.player.model;

import android.text.TextUtils;

public class PlayOption extends PlayOptionBase {
    public float rate;
    public String url;
    public String title;

    private PlayOption(final PlayOptionBuilder builder) {
        url = builder.url;
        rate = builder.rate;
        // Title falls back by type when none is given: type 0 shows the rate, e.g. rate 1.5 gives
        // "1.5X"; any other type shows the URL. The builder's type is read, as type is assigned
        // only on the next line.
        title = TextUtils.isEmpty(builder.title) ? builder.type == 0 ? String.valueOf(rate) + "X" : builder.url : builder.title;
        type = builder.type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final class PlayOptionBuilder {
        private String url;
        private float rate;
        private String title;
        private int type;

        public PlayOptionBuilder(int type) {
            this.type = type;
        }

        public final PlayOptionBuilder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public final PlayOptionBuilder setRate(final float rate) {
            this.rate = rate;
            return this;
        }

        public final PlayOptionBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public final PlayOption build() {
            return new PlayOption(this);
        }
    }
}
