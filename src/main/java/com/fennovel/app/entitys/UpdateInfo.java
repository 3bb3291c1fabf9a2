/*
 * Carries update metadata, such as version fields and a download URL, together with the progress
 * of its download, and moves both between components as a Parcelable. The Parcel constructor and
 * writeToParcel use one fixed order: ten metadata values, then state, current length and total
 * size. A reader must match that order field for field, because a Parcel stores no names. The
 * no-argument constructor leaves every field null or zero for the setters to fill.
 */
package com.fennovel.app.entitys;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {

    private String appName;
    private String creationDate;
    private String plat;
    private String newContent;
    private String fileName;
    private String versionNo;
    private String versionCode;
    private int upgradeIdentity;//更新标识
    private String downUrl;
    private String packageSize;

    /**
     * These three are left out of toString but are parceled after the metadata, so progress
     * survives a round trip.
     */
    private int mUpdateState;//下载状态
    private long mUpdateLength;//下载进度 当前
    private long mUpdateMaxSize;//下载进度 总长度

    public UpdateInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getNewContent() {
        return newContent;
    }

    public void setNewContent(String newContent) {
        this.newContent = newContent;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public int getUpgradeIdentity() {
        return upgradeIdentity;
    }

    public void setUpgradeIdentity(int upgradeIdentity) {
        this.upgradeIdentity = upgradeIdentity;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }


    /**
     * The progress setters are plain writes; nothing checks that the length stays at or below the
     * max size.
     */
    public void setUpdateState(int updateState) {
        this.mUpdateState = updateState;
    }

    public void setUpdateMaxSize(long updateMaxSize) {
        this.mUpdateMaxSize = updateMaxSize;
    }

    public void setUpdateLength(long updateLength) {
        this.mUpdateLength = updateLength;
    }

    public int getUpdateState() {
        return mUpdateState;
    }

    public long getUpdateMaxSize() {
        return mUpdateMaxSize;
    }

    public long getUpdateLength() {
        return mUpdateLength;
    }

    /**
     * Lists only the metadata fields; state, length and max size are left out.
     */
    @Override
    public String toString() {
        return "UpdateInfo{" +
                "appName='" + appName + '\'' +
                ", creationDate='" + creationDate + '\'' +
                ", plat='" + plat + '\'' +
                ", newContent='" + newContent + '\'' +
                ", fileName='" + fileName + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", upgradeIdentity=" + upgradeIdentity +
                ", downUrl='" + downUrl + '\'' +
                ", packageSize='" + packageSize + '\'' +
                '}';
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding one read without the
     * matching write shifts every later value into the wrong field.
     */
    protected UpdateInfo(Parcel in) {
        this.appName = in.readString();
        this.creationDate = in.readString();
        this.plat = in.readString();
        this.newContent = in.readString();
        this.fileName = in.readString();
        this.versionNo = in.readString();
        this.versionCode = in.readString();
        // The only int among the metadata, so this readInt must line up with the writeInt at the
        // same position in writeToParcel.
        this.upgradeIdentity = in.readInt();
        this.downUrl = in.readString();
        this.packageSize = in.readString();

        this.mUpdateState = in.readInt();
        this.mUpdateLength = in.readLong();
        this.mUpdateMaxSize = in.readLong();
    }



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.creationDate);
        dest.writeString(this.plat);
        dest.writeString(this.newContent);
        dest.writeString(this.fileName);
        dest.writeString(this.versionNo);
        dest.writeString(this.versionCode);
        dest.writeInt(this.upgradeIdentity);
        dest.writeString(this.downUrl);
        dest.writeString(this.packageSize);

        // Written last, matching the last three reads in the Parcel constructor.
        dest.writeInt(this.mUpdateState);
        dest.writeLong(this.mUpdateLength);
        dest.writeLong(this.mUpdateMaxSize);
    }


    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field; Android looks it up by name to rebuild single
     * instances and arrays.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };
}
