/*
 * Parcelable pair of ints. writeToParcel and the Parcel constructor must keep x before y, because
 * changing one order without the other swaps the coordinates.
 */
package com.calrevex.color.chenren.gape.irolocn.talpe;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * A position on the picture, as a plate item lists its unpainted regions.
 */
@Keep
public class Oitisoprcn implements Parcelable {

    public int x;
    public int y;

    public Oitisoprcn(Parcel parcel) {
        x = parcel.readInt();
        y = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(x);
        parcel.writeInt(y);
    }

    /**
     * Required by Parcelable: Android looks up this static CREATOR field by name when reading the
     * objects back from a parcel.
     */
    public static final Creator<Oitisoprcn> CREATOR = new Creator<Oitisoprcn>() {
        @Override
        public Oitisoprcn createFromParcel(Parcel parcel) {
            return new Oitisoprcn(parcel);
        }

        @Override
        public Oitisoprcn[] newArray(int size) {
            return new Oitisoprcn[size];
        }
    };
}
