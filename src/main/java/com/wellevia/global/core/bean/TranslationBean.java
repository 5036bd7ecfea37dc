/*
 * Carries one translation record as JSON keys: source and target language, source text, translated
 * text and a translation type string. Gson maps it through the SerializedName keys, and the
 * setters let code fill in a record by hand.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fields are package-private, so other classes in this package can read or write them
 * directly, bypassing the setters.
 */
public class TranslationBean {

    /**
     * String langFrom
     */
    @Expose
    @SerializedName("langFrom")
    String langFrom;

    /**
     * String langTo
     */
    @Expose
    @SerializedName("langTo")
    String langTo;

    /**
     * String textFrom
     */
    @Expose
    @SerializedName("textFrom")
    String textFrom;

    /**
     * String textTo
     */
    @Expose
    @SerializedName("textTo")
    String textTo;

    /**
     * String translationType
     */
    @Expose
    @SerializedName("translationType")
    String translationType;

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null' and an empty one as
     * ''.
     */
    @Override
    public String toString() {
        return "TranslationBean{" +
            "langFrom='" + langFrom + '\'' +
            ", langTo='" + langTo + '\'' +
            ", textFrom='" + textFrom + '\'' +
            ", textTo='" + textTo + '\'' +
            ", translationType='" + translationType + '\'' +
            '}';
    }

    public String getLangFrom() {
        return langFrom;
    }

    public String getLangTo() {
        return langTo;
    }

    public String getTextFrom() {
        return textFrom;
    }

    public String getTextTo() {
        return textTo;
    }

    public String getTranslationType() {
        return translationType;
    }

    public void setLangFrom(String langFrom) {
        this.langFrom = langFrom;
    }

    public void setLangTo(String langTo) {
        this.langTo = langTo;
    }

    public void setTextFrom(String textFrom) {
        this.textFrom = textFrom;
    }

    public void setTextTo(String textTo) {
        this.textTo = textTo;
    }

    public void setTranslationType(String translationType) {
        this.translationType = translationType;
    }
}
