/*
 * Parcelable data holder for one plate: id, color, selection flag, group number, total and
 * unpainted counts, a stored progress value and the list of unpainted positions. writeToParcel,
 * readFromParcel and the Parcel constructor must all use the same field order. CREATOR rebuilds
 * instances through that constructor. @Keep stops code shrinkers from removing or renaming the
 * class.
 */
package com.calrevex.color.chenren.gape.irolocn.talpe;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class Titneatadetalprcy implements Parcelable {


    private int identify;

    /**
     * Parceled as a byte, 1 or 0, and read back as a nonzero test.
     */
    private boolean isSelected;

    private int originColor;

    /**
     * Stored and parceled, but the adapter computes its own percentage from totalSize and
     * unPaintSize.
     */
    private float progress;

    private int group;

    private int unPaintSize;

    private int totalSize;

    /**
     * Starts as an empty list, and the setter replaces the reference.
     */
    private ArrayList<Oitisoprcn> unPaintedPositions = new ArrayList<>();


    public static Parcelable.Creator<Titneatadetalprcy> getCREATOR() {
        return CREATOR;
    }

    public int getIdentify() {
        return identify;
    }

    public void setIdentify(int identify) {
        this.identify = identify;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getOriginColor() {
        return originColor;
    }

    public void setOriginColor(int originColor) {
        this.originColor = originColor;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getUnPaintSize() {
        return unPaintSize;
    }

    public void setUnPaintSize(int unPaintSize) {
        this.unPaintSize = unPaintSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public ArrayList<Oitisoprcn> getUnPaintedPositions() {
        return unPaintedPositions;
    }

    public void setUnPaintedPositions(ArrayList<Oitisoprcn> unPaintedPositions) {
        this.unPaintedPositions = unPaintedPositions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The order is: identify, originColor, progress, group, selection byte, totalSize, the
        // position list, unPaintSize. Every reader must follow it exactly or the later values
        // shift.
        parcel.writeInt(identify);
        parcel.writeInt(originColor);
        parcel.writeFloat(progress);
        parcel.writeInt(group);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeInt(totalSize);
        // writeTypedList records a null list as a marker, so a null list comes back as null and
        // not as an empty list.
        parcel.writeTypedList(unPaintedPositions);
        parcel.writeInt(unPaintSize);
    }



    /**
     * Overwrites this object's fields in place, in the same order as the Parcel constructor.
     */
    public void readFromParcel(Parcel parcel){

        identify = parcel.readInt();
        originColor = parcel.readInt();
        progress = parcel.readFloat();
        group = parcel.readInt();
        isSelected = parcel.readByte()!=0;
        totalSize = parcel.readInt();
        unPaintedPositions = parcel.createTypedArrayList(Oitisoprcn.CREATOR);
        unPaintSize = parcel.readInt();
    }

    public static final Creator<Titneatadetalprcy> CREATOR = new Creator<Titneatadetalprcy>() {

        @Override
        public Titneatadetalprcy createFromParcel(Parcel parcel) {
            return new Titneatadetalprcy(parcel);
        }

        @Override
        public Titneatadetalprcy[] newArray(int i) {
            return new Titneatadetalprcy[i];
        }
    };

    /**
     * Leaves numbers at 0, the flag false and the position list empty.
     */
    public Titneatadetalprcy(){

    }

    public Titneatadetalprcy(Parcel parcel) {

        this.identify = parcel.readInt();
        this.originColor = parcel.readInt();
        this.progress = parcel.readFloat();
        this.group = parcel.readInt();
        this.isSelected = parcel.readByte()!=0;
        this.totalSize = parcel.readInt();
        this.unPaintedPositions = parcel.createTypedArrayList(Oitisoprcn.CREATOR);
        this.unPaintSize = parcel.readInt();
    }
}
