/*
 * Carries one content-details record: an id, an item key, a URL, an integer file type, an encoding
 * name, a handler class name and a parse-immediately flag. Plain getters and setters expose the
 * fields. The class implements Parcelable through a private Parcel constructor that mirrors
 * writeToParcel field by field.
 */
package at.ehf.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A item holding information for one specific liveticker or other content.
 */
public class EHFContentDetails implements Parcelable {

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getHandlerClass() {
        return handlerClass;
    }

    public void setHandlerClass(String handlerClass) {
        this.handlerClass = handlerClass;
    }

    public Boolean getParseImmediately() {
        return parseImmediately;
    }

    public void setParseImmediately(Boolean parseImmediately) {
        this.parseImmediately = parseImmediately;
    }

    private Long id;
    private String itemKey;
    private String url;
    private Integer fileType;
    private String encoding;
    private String handlerClass;
    private Boolean parseImmediately;

    public EHFContentDetails() {
    }

    public EHFContentDetails(Long id) {
        this.id = id;
    }

    public EHFContentDetails(Long id, String itemKey, String url, Integer fileType, String encoding, String handlerClass, Boolean parseImmediately) {
        this.id = id;
        this.itemKey = itemKey;
        this.url = url;
        this.fileType = fileType;
        this.encoding = encoding;
        this.handlerClass = handlerClass;
        this.parseImmediately = parseImmediately;
    }

    // Parcelable:

    private EHFContentDetails(Parcel in) {
        // Reads in the order writeToParcel writes: long, two strings, int, two strings, then the
        // flag as an int; changing one side without the other shifts every later value.
        id = in.readLong();
        itemKey = in.readString();
        url = in.readString();
        fileType = in.readInt();
        encoding = in.readString();
        handlerClass = in.readString();
        // The flag travels as an int, so 1 comes back as true and any other value, 0 included, as
        // false.
        parseImmediately = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // id and fileType are unboxed here, so both must be non-null at write time.
        out.writeLong(id);
        out.writeString(itemKey);
        out.writeString(url);
        out.writeInt(fileType);
        out.writeString(encoding);
        out.writeString(handlerClass);
        // The conditional unboxes parseImmediately, so it must be non-null as well; true is
        // written as 1 and false as 0.
        out.writeInt(parseImmediately ? 1 : 0);
    }

    // FACTORY CREATOR
    public static final Parcelable.Creator<EHFContentDetails> CREATOR
            = new Parcelable.Creator<EHFContentDetails>() {
        // Android calls this static CREATOR to rebuild instances and arrays from a Parcel.
        public EHFContentDetails createFromParcel(Parcel in) {
            return new EHFContentDetails(in);
        }

        public EHFContentDetails[] newArray(int size) {
            return new EHFContentDetails[size];
        }
    };

}
