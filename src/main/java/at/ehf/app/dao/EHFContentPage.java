/*
 * Represents one content page as a plain entity with twelve fields. EHFContentPageDao persists it,
 * and as a Parcelable it can be passed between Android components. menuId is a primitive long and
 * so always has a value; every other field is boxed and may be null in memory. The full
 * constructor takes its arguments in the same order as the DAO's column indices, which lets the
 * DAO build an entity straight from a cursor row.
 */
package at.ehf.app.dao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page for a menu-item, or one specific content like a news-item, liveticker, match-preview, etc.
 */
public class EHFContentPage implements Parcelable {

    /**
     * Stays null until the entity is inserted; after the insert, the DAO writes the new row id
     * back through setId.
     */
    private Long id;
    private String contentKey;
    private String fragmentClass;
    private String contentTitle;
    private String followingContent;
    private String pixelKey;
    private String pixelCategory;
    private String adPosition;
    private String adverserveKey;
    /**
     * Primitive, so it is 0 when an entity is built with one of the shorter constructors; its
     * table column is NOT NULL.
     */
    private long menuId;
    /**
     * Boxed and nullable, unlike menuId, matching a column that allows NULL.
     */
    private Long parentId;
    private Integer minimumApiLevel;

    public EHFContentPage() {
    }

    public EHFContentPage(Long id) {
        this.id = id;
    }

    /**
     * The parameter order matches columns 0 to 11 as read in EHFContentPageDao.readEntity, so a
     * new field must go into both places at the same position.
     */
    public EHFContentPage(Long id, String contentKey, String fragmentClass, String contentTitle,
                          String followingContent, String pixelKey, String pixelCategory, String adPosition,
                          String adverserveKey, long menuId, Long parentId, Integer minimumApiLevel) {
        this.id = id;
        this.contentKey = contentKey;
        this.fragmentClass = fragmentClass;
        this.contentTitle = contentTitle;
        this.followingContent = followingContent;
        this.pixelKey = pixelKey;
        this.pixelCategory = pixelCategory;
        this.adPosition = adPosition;
        this.adverserveKey = adverserveKey;
        this.menuId = menuId;
        this.parentId = parentId;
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

    public String getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(String fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getFollowingContent() {
        return followingContent;
    }

    public void setFollowingContent(String followingContent) {
        this.followingContent = followingContent;
    }

    public String getPixelKey() {
        return pixelKey;
    }

    public void setPixelKey(String pixelKey) {
        this.pixelKey = pixelKey;
    }

    public String getPixelCategory() {
        return pixelCategory;
    }

    public void setPixelCategory(String pixelCategory) {
        this.pixelCategory = pixelCategory;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdverserveKey() {
        return adverserveKey;
    }

    public void setAdverserveKey(String adverserveKey) {
        this.adverserveKey = adverserveKey;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getMinimumApiLevel() {
        return minimumApiLevel;
    }

    public void setMinimumApiLevel(Integer minimumApiLevel) {
        this.minimumApiLevel = minimumApiLevel;
    }

    // Parcelable:
    private EHFContentPage(Parcel in) {
        // Reads in the exact order writeToParcel writes; a Parcel carries no names, so a field
        // added to only one of the two methods shifts every value after it.
        id = in.readLong();
        contentKey = in.readString();
        fragmentClass = in.readString();
        contentTitle = in.readString();
        followingContent = in.readString();
        pixelKey = in.readString();
        pixelCategory = in.readString();
        adPosition = in.readString();
        adverserveKey = in.readString();
        menuId = in.readLong();
        // parentId is read as a plain long, so after a Parcel round trip it is never null.
        parentId = in.readLong();
        minimumApiLevel = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // id, parentId and minimumApiLevel are unboxed here, so each must be non-null when
        // written; menuId is primitive and has no such condition.
        out.writeLong(id);
        out.writeString(contentKey);
        out.writeString(fragmentClass);
        out.writeString(contentTitle);
        out.writeString(followingContent);
        out.writeString(pixelKey);
        out.writeString(pixelCategory);
        out.writeString(adPosition);
        out.writeString(adverserveKey);
        out.writeLong(menuId);
        out.writeLong(parentId);
        out.writeInt(minimumApiLevel);
    }

    // FACTORY CREATOR
    public static final Parcelable.Creator<EHFContentPage> CREATOR
            = new Parcelable.Creator<EHFContentPage>() {
        // Android calls this static CREATOR to rebuild instances and arrays from a Parcel.
        public EHFContentPage createFromParcel(Parcel in) {
            return new EHFContentPage(in);
        }

        public EHFContentPage[] newArray(int size) {
            return new EHFContentPage[size];
        }
    };

}
