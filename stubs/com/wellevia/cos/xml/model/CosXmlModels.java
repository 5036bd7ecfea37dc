/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.model;

public class CosXmlModels {
    /** The result of a transfer. */
    public static class CosXmlResult extends com.wellevia.cos.xml.model.CosXmlResult {
    }
}
