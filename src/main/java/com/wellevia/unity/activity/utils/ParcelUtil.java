/*
 * Deep-copies a Parcelable by writing it into a pooled Parcel and reading it back with the source
 * class's loader. Any exception, including one from a null source, makes the method return null.
 * The parcel is recycled in finally on every path.
 */
package com.wellevia.unity.activity.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtil {

    public static <T> T clone(Parcelable src) {
        Parcel parcel = null;
        T instance = null;
        try {
            parcel = Parcel.obtain ();
            parcel.writeParcelable (src, 0);
            // Rewinding is required, because after the write the position sits at the end of the
            // data and the read would find nothing.
            parcel.setDataPosition (0);
            instance = (T) parcel.readParcelable (src.getClass ().getClassLoader ());
        } catch (Exception e) {
            e.printStackTrace ();
        } finally {
            if (parcel != null) {
                parcel.recycle ();
            }
        }
        return instance;
    }

}
