/*
 * Gson holder for one int read from the exist key; with no setter, only parsing fills it, and a
 * missing key leaves 0.
 */
package com.wellevia.global.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestCodeExist
{
    @Expose
    @SerializedName("exist")
    private int exist;


    @Override
    public String toString()
    {
        return "GuestCodeExist{" +
                "exist=" + exist +
                '}';
    }


    public int getExist()
    {
        return exist;
    }
}
