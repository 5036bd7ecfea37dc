/*
 * List of country codes with area names that can be read from JSON and passed between Android
 * components as a Parcelable. The outer bean parcels its list with writeList, and each CountryCode
 * parcels its own two strings. The receiving side rebuilds both through their CREATOR objects.
 */
package com.wellevia.global.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区代码
 */
public class CountryCodeBean implements Parcelable {

    @SerializedName("codes")
    @Expose
    private List<CountryCode> codes;

    @Override
    public String toString() {
        return "CountryCodeBean{" +
                "codes=" + codes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each CountryCode as a Parcelable value, so reading it back needs
        // CountryCode's class loader to find its CREATOR.
        dest.writeList(codes);
    }

    public CountryCodeBean() {
    }

    private CountryCodeBean(Parcel in) {
        // Starts from a fresh list, so an unparceled bean always has a non-null codes list, while
        // a bean made by the public constructor holds null until setCodes is called.
        this.codes = new ArrayList<>();
        in.readList(this.codes, CountryCode.class.getClassLoader());
    }

    public static final Creator<CountryCodeBean> CREATOR = new Creator<CountryCodeBean>() {
        @Override
        public CountryCodeBean createFromParcel(Parcel source) {
            return new CountryCodeBean(source);
        }

        @Override
        public CountryCodeBean[] newArray(int size) {
            return new CountryCodeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public List<CountryCode> getCodes() {
        return codes;
    }

    public void setCodes(List<CountryCode> codes) {
        this.codes = codes;
    }

    /**
     * One entry: a code string and its area name, each written and read as a single string.
     */
    public static class CountryCode implements Parcelable {

        private String countryCode;
        private String areaName;


        @Override
        public String toString() {
            return "CountryCode{" +
                    "countryCode='" + countryCode + '\'' +
                    ", areaName='" + areaName + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the private constructor, countryCode
            // first and then areaName; swapping only one side swaps the two values.
            dest.writeString(countryCode);
            dest.writeString(areaName);
        }

        public CountryCode() {
        }

        private CountryCode(Parcel in) {
            countryCode = in.readString();
            areaName = in.readString();
        }

        public static final Creator<CountryCode> CREATOR = new Creator<CountryCode>() {
            @Override
            public CountryCode createFromParcel(Parcel source) {
                return new CountryCode(source);
            }

            @Override
            public CountryCode[] newArray(int size) {
                return new CountryCode[size];
            }
        };

        public String getAreaName() {
            return areaName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
