/*
 * Stand-in for the Flexion Test Data app's remote interface (com.solsalor.sdk.test.service), the
 * separate app the Flexion test mode binds to when flexion.xml asks for remote test data: the
 * intent action, the binder interface and its parcelable items and purchases.
 */
package com.solsalor.sdk.test.service.billing;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ParcelablePurchase implements Parcelable {
    public String typeStr;
    public String itemId;
    public String orderId;
    public Date purchaseTime;
    public String stateStr;
    public String devPayload;
    public String token;

    public ParcelablePurchase() {
    }

    private ParcelablePurchase(Parcel in) {
        typeStr = in.readString();
        itemId = in.readString();
        orderId = in.readString();
        long time = in.readLong();
        purchaseTime = time < 0 ? null : new Date(time);
        stateStr = in.readString();
        devPayload = in.readString();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(typeStr);
        out.writeString(itemId);
        out.writeString(orderId);
        out.writeLong(purchaseTime == null ? -1 : purchaseTime.getTime());
        out.writeString(stateStr);
        out.writeString(devPayload);
        out.writeString(token);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParcelablePurchase> CREATOR = new Creator<ParcelablePurchase>() {
        @Override
        public ParcelablePurchase createFromParcel(Parcel in) {
            return new ParcelablePurchase(in);
        }

        @Override
        public ParcelablePurchase[] newArray(int size) {
            return new ParcelablePurchase[size];
        }
    };
}
