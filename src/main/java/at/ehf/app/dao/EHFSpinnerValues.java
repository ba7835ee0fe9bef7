/*
 * Holds one spinner entry: id, title, season id and linked content page id, and passes it between
 * components as a Parcelable. writeToParcel and the private Parcel constructor, reached through
 * CREATOR, must keep the same field order and types: long, string, int, long.
 */
package at.ehf.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class EHFSpinnerValues implements Parcelable {

	private Long id;
	private String title;
	private Integer saisonID;
	private Long contentPageId;

	public EHFSpinnerValues() {
	}

	/**
	 * Must read in the order used by writeToParcel.
	 */
	private EHFSpinnerValues(Parcel in) {
		this.id = in.readLong();
		this.title = in.readString();
		this.saisonID = in.readInt();
		this.contentPageId = in.readLong();
	}

	public EHFSpinnerValues(Long id) {
		this.id = id;
	}

	public EHFSpinnerValues(Long id, String title, Integer saisonID, Long contentPageID) {
		this.id = id;
		this.title = title;
		this.saisonID = saisonID;
		this.contentPageId = contentPageID;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getSaisonID() {
		return saisonID;
	}

	public void setSaisonID(Integer saisonID) {
		this.saisonID = saisonID;
	}

	public Long getContentPageId() {
		return contentPageId;
	}

	public void setContentPageId(Long contentPageId) {
		this.contentPageId = contentPageId;
	}

	/**
	 * The Long and Integer fields are unboxed here, so id, saisonID and contentPageId must be
	 * non-null before writing.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(title);
		dest.writeInt(saisonID);
		dest.writeLong(contentPageId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<EHFSpinnerValues> CREATOR = new Parcelable.Creator<EHFSpinnerValues>() {

		@Override
		public EHFSpinnerValues createFromParcel(Parcel source) {
			return new EHFSpinnerValues(source);
		}

		@Override
		public EHFSpinnerValues[] newArray(int size) {
			return new EHFSpinnerValues[size];
		}
	};
}
