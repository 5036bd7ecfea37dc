/*
 * Mirrors a translation response nested as {"data":{"translations":[...]}}, where each array
 * element gives the translated text, the detected source language and the model name. Gson builds
 * the three levels from the SerializedName keys. A level absent from the JSON leaves its getter
 * returning null, so callers walking from data to translations to an element must check each step.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslateBean {

    /**
     * DataBean data
     */
    @Expose
    @SerializedName("data")
    private DataBean data;

    /**
     * Nested toString calls print the whole tree, for example
     * TranslateBean{data=DataBean{translations=[TranslationsBean{...}]}}; a missing level prints
     * as null.
     */
    @Override
    public String toString() {
        return "TranslateBean{" +
            "data=" + data +
            '}';
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds the list of results in the same order as the JSON array lists them.
     */
    public static class DataBean {

        /**
         * List<TranslationsBean> translations
         */
        @Expose
        @SerializedName("translations")
        private List<TranslationsBean> translations;

        @Override
        public String toString() {
            return "DataBean{" +
                "translations=" + translations +
                '}';
        }

        public List<TranslationsBean> getTranslations() {
            return translations;
        }

        public void setTranslations(List<TranslationsBean> translations) {
            this.translations = translations;
        }

        /**
         * One translation result; any of its three keys absent from the JSON stays null.
         */
        public static class TranslationsBean {

            /**
             * String translatedText
             */
            @Expose
            @SerializedName("translatedText")
            private String translatedText;

            /**
             * String detectedSourceLanguage
             */
            @Expose
            @SerializedName("detectedSourceLanguage")
            private String detectedSourceLanguage;

            /**
             * String model
             */
            @Expose
            @SerializedName("model")
            private String model;

            @Override
            public String toString() {
                return "TranslationsBean{" +
                    "translatedText='" + translatedText + '\'' +
                    ", detectedSourceLanguage='" + detectedSourceLanguage + '\'' +
                    ", model='" + model + '\'' +
                    '}';
            }

            public String getDetectedSourceLanguage() {
                return detectedSourceLanguage;
            }

            public String getModel() {
                return model;
            }

            public String getTranslatedText() {
                return translatedText;
            }

            public void setDetectedSourceLanguage(String detectedSourceLanguage) {
                this.detectedSourceLanguage = detectedSourceLanguage;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public void setTranslatedText(String translatedText) {
                this.translatedText = translatedText;
            }
        }
    }
}
