/*
 * Stand-in for the object-storage client library the storage SDK imports under com.wellevia.qcloud,
 * com.wellevia.cos.xml and com.wellevia.sss (not served on Maven Central): only the members the
 * code calls, doing real uploads over HTTP (OkHttp) against the storage stand-in.
 */
package com.wellevia.cos.xml.c;

import com.wellevia.cos.xml.task.CosXmlModels;

/** Told the steps of one transfer. */
public abstract class d {
    /** The transfer is set up; listeners for its progress and result go on the task. */
    public abstract void onPrepared(CosXmlModels task);

    /** A field the transfer needs is empty; nothing is sent. */
    public abstract void onMissingField(String fieldName, Throwable error);

    /** The transfer is over, whatever its result. */
    public abstract void onFinished();
}
