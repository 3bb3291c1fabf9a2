/*
 * Describes one user file entry that can be parceled, sorted and placed in hash collections.
 * Identity rests on key alone: equals and hashCode use only key, and compareTo orders entries by
 * key in reverse. The Parcel constructor and writeToParcel share one order, the Dtask first and
 * then eleven strings. proView is left out of both and plays no part in identity.
 */
package com.fennovel.app.entitys;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.fennovel.app.views.DownloadProgressView;
import com.melsanor.tdownload.entitys.Dtask;

public class UserFileEntity implements Parcelable, Comparable<UserFileEntity> {

    private String id;
    private String deviceId;
    private String key;
    private String shrinkKey;//截图key
    private String creationDate;

    private String avinfo;
    private String fname;
    private String platformId;
    private String fileType;
    private String recordDate;
    private String recordType;
    /**
     * A view reference held only in memory; it is not parceled, so an entity rebuilt from a Parcel
     * has proView null.
     */
    public DownloadProgressView proView;
    private Dtask task;

    public UserFileEntity() {

    }

    protected UserFileEntity(Parcel in) {
        // The Dtask class loader is passed so the nested Parcelable's class can be resolved; this
        // read must stay first to match writeToParcel.
        task = in.readParcelable(Dtask.class.getClassLoader());
        id = in.readString();
        deviceId = in.readString();
        key = in.readString();
        shrinkKey = in.readString();
        creationDate = in.readString();
        avinfo = in.readString();
        fname = in.readString();
        platformId = in.readString();
        fileType = in.readString();
        recordDate = in.readString();
        recordType = in.readString();
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getShrinkKey() {
        return shrinkKey;
    }

    public void setShrinkKey(String shrinkKey) {
        this.shrinkKey = shrinkKey;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getAvinfo() {
        return avinfo;
    }

    public void setAvinfo(String avinfo) {
        this.avinfo = avinfo;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public Dtask getTask() {
        return task;
    }

    public void setTask(Dtask task) {
        this.task = task;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records null when task is null, and readParcelable then returns null for
        // it.
        dest.writeParcelable(task, flags);
        dest.writeString(id);
        dest.writeString(deviceId);
        dest.writeString(key);
        dest.writeString(shrinkKey);
        dest.writeString(creationDate);
        dest.writeString(avinfo);
        dest.writeString(fname);
        dest.writeString(platformId);
        dest.writeString(fileType);
        dest.writeString(recordDate);
        dest.writeString(recordType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserFileEntity> CREATOR = new Creator<UserFileEntity>() {
        @Override
        public UserFileEntity createFromParcel(Parcel in) {
            return new UserFileEntity(in);
        }

        @Override
        public UserFileEntity[] newArray(int size) {
            return new UserFileEntity[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // UserFileEntity.
        if (o == null || getClass() != o.getClass()) return false;

        UserFileEntity userFileEntity = (UserFileEntity) o;

        // Two entries with the same key are equal whatever their other fields hold, so hash sets
        // and contains checks treat them as one file; two null keys also match.
        return key != null ? key.equals(userFileEntity.key) : userFileEntity.key == null;
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public int compareTo(@NonNull UserFileEntity o) {
        // The operands are swapped to give descending key order: for keys "a" and "b", comparing a
        // to b returns "b".compareTo("a"), which is positive, so b sorts first.
        return o.key.compareTo(key);
    }
}
