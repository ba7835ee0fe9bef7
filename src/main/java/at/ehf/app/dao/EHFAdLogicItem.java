/*
 * Holds one ad-logic record: an id, a timing type and an ad file type as integers, and a position
 * string, with getters, setters and three constructors. It implements Parcelable so instances can
 * travel between Android components. writeToParcel and the private Parcel constructor must keep
 * the same field order, because a Parcel is read back in sequence, with no field names.
 */
package at.ehf.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A specific advertisement campaign/position.
 */
public class EHFAdLogicItem implements Parcelable {

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getTimingType() {
        return timingType;
    }

    public void setTimingType(Integer timingType) {
        this.timingType = timingType;
    }

    public Integer getAdFileType() {
        return adFileType;
    }

    public void setAdFileType(Integer adFileType) {
        this.adFileType = adFileType;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    private Long id;
    private Integer timingType;
    private Integer adFileType;
    private String position;

    public EHFAdLogicItem() {
    }

    public EHFAdLogicItem(Long id) {
        this.id = id;
    }

    public EHFAdLogicItem(Long id, Integer timingType, Integer adFileType, String position) {
        this.id = id;
        this.timingType = timingType;
        this.adFileType = adFileType;
        this.position = position;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: long, int, int, string.
     */
    private EHFAdLogicItem(Parcel in) {
        id = in.readLong();
        timingType = in.readInt();
        adFileType = in.readInt();
        position = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The boxed id, timingType and adFileType are unboxed here, so each must be non-null when
        // the object is written.
        out.writeLong(id);
        out.writeInt(timingType);
        out.writeInt(adFileType);
        out.writeString(position);
    }

    /**
     * Android uses this static CREATOR field to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<EHFAdLogicItem> CREATOR
            = new Parcelable.Creator<EHFAdLogicItem>() {
        public EHFAdLogicItem createFromParcel(Parcel in) {
            return new EHFAdLogicItem(in);
        }

        public EHFAdLogicItem[] newArray(int size) {
            return new EHFAdLogicItem[size];
        }
    };

}
