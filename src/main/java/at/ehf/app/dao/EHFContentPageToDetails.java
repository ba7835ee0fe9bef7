/*
 * Pairs a page id with a details id, and adds an integer parsing order and parsing interval for
 * that pairing. The record has its own id as well. It implements Parcelable so pairings can travel
 * between Android components, with read and write methods that mirror each other.
 */
package at.ehf.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Mapping of content-pages with a belonging item of ContentDetails.
 */
public class EHFContentPageToDetails implements Parcelable{

    private Long id;
    /**
     * Both linked ids are nullable Longs in memory.
     */
    private Long pageId;
    private Long detailsId;
    private Integer parsingOrder;
    private Integer parsingInterval;

    public EHFContentPageToDetails() {
    }

    public EHFContentPageToDetails(Long id) {
        this.id = id;
    }

    public EHFContentPageToDetails(Long id, Long pageId, Long detailsId, Integer parsingOrder, Integer parsingInterval) {
        this.id = id;
        this.pageId = pageId;
        this.detailsId = detailsId;
        this.parsingOrder = parsingOrder;
        this.parsingInterval = parsingInterval;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPageId() {
        return pageId;
    }

    public void setPageId(Long pageId) {
        this.pageId = pageId;
    }

    public Long getDetailsId() {
        return detailsId;
    }

    public void setDetailsId(Long detailsId) {
        this.detailsId = detailsId;
    }

    public Integer getParsingOrder() {
        return parsingOrder;
    }

    public void setParsingOrder(Integer parsingOrder) {
        this.parsingOrder = parsingOrder;
    }

    public Integer getParsingInterval() {
        return parsingInterval;
    }

    public void setParsingInterval(Integer parsingInterval) {
        this.parsingInterval = parsingInterval;
    }

    // Parcelable:

    private EHFContentPageToDetails (Parcel in){
        // Reads three longs and then two ints, the order writeToParcel writes them, so the two
        // methods must change together.
        id = in.readLong();
        pageId = in.readLong();
        detailsId = in.readLong();
        parsingOrder = in.readInt();
        parsingInterval = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // All five boxed fields are unboxed here, so each must be non-null when the object is
        // written to a Parcel.
        out.writeLong(id);
        out.writeLong(pageId);
        out.writeLong(detailsId);
        out.writeInt(parsingOrder);
        out.writeInt(parsingInterval);
    }

    // FACTORY CREATOR
    public static final Parcelable.Creator<EHFContentPageToDetails> CREATOR
            = new Parcelable.Creator<EHFContentPageToDetails>() {
        // Android calls this static CREATOR to rebuild instances and arrays from a Parcel.
        public EHFContentPageToDetails createFromParcel(Parcel in) {
            return new EHFContentPageToDetails(in);
        }

        public EHFContentPageToDetails[] newArray(int size) {
            return new EHFContentPageToDetails[size];
        }
    };
}
