/*
 * Gson model for a resource patch configuration: a base SDK value, a patch version and a list of
 * sources, each with a url and an md5 value. With a Gson built to exclude fields that lack
 * @Expose, only these annotated fields are read. There are getters but no setters, so values come
 * from deserialization.
 */
package com.wellevia.global.core.update;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ResConfigBean {
    @Expose
    @SerializedName("baseSdk")
    private String baseSdk;
    @Expose
    @SerializedName("resVersion")
    private String resVersion;// patch版本
    @Expose
    @SerializedName("sources")
    private List<ResSource> sources;

    public static class ResSource {
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("md5")
        public String md5;
    }

    /**
     * sources is printed with List.toString, and ResSource has no toString of its own, so each
     * entry shows as its class name and hash.
     */
    @Override
    public String toString() {
        return "ResConfigBean{" +
                "baseSdk='" + baseSdk + '\'' +
                ", resVersion='" + resVersion + '\'' +
                ", sources=" + sources +
                '}';
    }

    public String getBaseSdk() {
        return baseSdk;
    }

    public String getResVersion() {
        return resVersion;
    }

    public List<ResSource> getSources() {
        return sources;
    }
}
