/*
 * Stand-in for the Flexion Test Data app's remote interface (com.solsalor.sdk.test.service), the
 * separate app the Flexion test mode binds to when flexion.xml asks for remote test data: the
 * intent action, the binder interface and its parcelable items and purchases.
 */
package com.solsalor.sdk.test.service.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableItem implements Parcelable {
    public String itemId;
    public String typeStr;
    public String price;
    public String title;
    public String description;
    public Long priceAmountMicros;
    public String priceCurrencyCode;

    public ParcelableItem() {
    }

    private ParcelableItem(Parcel in) {
        itemId = in.readString();
        typeStr = in.readString();
        price = in.readString();
        title = in.readString();
        description = in.readString();
        priceAmountMicros = (Long) in.readValue(Long.class.getClassLoader());
        priceCurrencyCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(itemId);
        out.writeString(typeStr);
        out.writeString(price);
        out.writeString(title);
        out.writeString(description);
        out.writeValue(priceAmountMicros);
        out.writeString(priceCurrencyCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelableItem> CREATOR = new Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel in) {
            return new ParcelableItem(in);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };
}
