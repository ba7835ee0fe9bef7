/*
 * Defines a menu entry that Android can pass between components as a Parcelable. It holds an id, a
 * content key, a parent id, a title and a minimum API level. The private Parcel constructor, used
 * through CREATOR, reads the fields back in exactly the order writeToParcel writes them: long,
 * string, long, string, int. Changing the order or the type of one field on one side only would
 * shift every later value.
 */
package at.ehf.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class EHFMenuItem implements Parcelable {

	private Long id;

	private String contentKey;

	private Long parentId;

	private String contentTitle;

	private Integer minimumApiLevel;

	public EHFMenuItem() {
	};

	/**
	 * Reads in the same order writeToParcel writes.
	 */
	private EHFMenuItem(Parcel in) {
		this.id = in.readLong();
		this.contentKey = in.readString();
		this.parentId = in.readLong();
		this.contentTitle = in.readString();
		this.minimumApiLevel = in.readInt();
	}

	public EHFMenuItem(Long id) {
		this.id = id;
	}

	public EHFMenuItem(Long id, String contentKey, Long parentId, String contentTitle, Integer minimumApiLevel) {
		this.id = id;
		this.contentKey = contentKey;
		this.parentId = parentId;
		this.contentTitle = contentTitle;
		this.minimumApiLevel = minimumApiLevel;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContentKey() {
		return contentKey;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public Integer getMinimumApiLevel() {
		return minimumApiLevel;
	}

	public void setMinimumApiLevel(Integer minimumApiLevel) {
		this.minimumApiLevel = minimumApiLevel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * id, parentId and minimumApiLevel are unboxed by writeLong and writeInt, so all three must be
	 * set before an item is written.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(contentKey);
		out.writeLong(parentId);
		out.writeString(contentTitle);
		out.writeInt(minimumApiLevel);

	}

	/**
	 * Android uses this static field to rebuild items from a Parcel.
	 */
	public static final Parcelable.Creator<EHFMenuItem> CREATOR = new Parcelable.Creator<EHFMenuItem>() {

		@Override
		public EHFMenuItem createFromParcel(Parcel in) {
			return new EHFMenuItem(in);
		}

		@Override
		public EHFMenuItem[] newArray(int size) {
			return new EHFMenuItem[size];
		}
	};

}
