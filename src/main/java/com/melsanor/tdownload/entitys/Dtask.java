/*
 * Mutable record of one download task that also travels through Binder as a Parcelable. The Parcel
 * constructor and writeToParcel must list the nineteen fields in the same order and with the same
 * types, or every field after the first mismatch is misread; IDownloadManagerAidl relies on this
 * layout when it sends a task across.
 */
package com.melsanor.tdownload.entitys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 下载任务，对应数据库 task 表的一行
 */
public class Dtask implements Parcelable {
    private String id;
    /**
     * Stores a TaskMode.Condition number, not the enum itself.
     */
    private int condition;
    private int roaming;
    private String filepath;
    private String filename;
    private long starttime;
    private long endtime;
    private String title;
    /**
     * Stores a TaskMode.Action number.
     */
    private int showui;
    /**
     * TaskMode.Status 的取值：0 等待/暂停，1 下载中，2 完成，3 失败
     */
    private int status;
    /**
     * 下载进度百分比 0-100
     */
    private long progress;
    private String cachepath;
    private int supportcontinu;
    private String url;
    private String packagename;
    private long totalsize;
    private long downloadsize;
    private String suffix;
    private String action;

    public Dtask() {
    }

    /**
     * A Parcel carries no field names, so this read order mirrors writeToParcel exactly; reading
     * an int where a long was written would shift every later field.
     */
    protected Dtask(Parcel in) {
        // Strings written as null read back as null, so unset text fields survive the round trip.
        id = in.readString();
        condition = in.readInt();
        roaming = in.readInt();
        filepath = in.readString();
        filename = in.readString();
        starttime = in.readLong();
        endtime = in.readLong();
        title = in.readString();
        showui = in.readInt();
        status = in.readInt();
        progress = in.readLong();
        cachepath = in.readString();
        supportcontinu = in.readInt();
        url = in.readString();
        packagename = in.readString();
        totalsize = in.readLong();
        downloadsize = in.readLong();
        suffix = in.readString();
        action = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; a new field needs the same position in both methods.
        dest.writeString(id);
        dest.writeInt(condition);
        dest.writeInt(roaming);
        dest.writeString(filepath);
        dest.writeString(filename);
        dest.writeLong(starttime);
        dest.writeLong(endtime);
        dest.writeString(title);
        dest.writeInt(showui);
        dest.writeInt(status);
        dest.writeLong(progress);
        dest.writeString(cachepath);
        dest.writeInt(supportcontinu);
        dest.writeString(url);
        dest.writeString(packagename);
        dest.writeLong(totalsize);
        dest.writeLong(downloadsize);
        dest.writeString(suffix);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written, since every field is a string
        // or a primitive.
        return 0;
    }

    /**
     * Android looks up a Parcelable's factory through this public static CREATOR field, and
     * Stub.onTransact also calls it directly.
     */
    public static final Creator<Dtask> CREATOR = new Creator<Dtask>() {
        @Override
        public Dtask createFromParcel(Parcel in) {
            return new Dtask(in);
        }

        @Override
        public Dtask[] newArray(int size) {
            // Returns an array of nulls for Parcel to fill when it reads Dtask arrays.
            return new Dtask[size];
        }
    };

    /**
     * The id is a String; TDownloadManager.getTaskById finds tasks by it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getRoaming() {
        return roaming;
    }

    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowui() {
        return showui;
    }

    public void setShowui(int showui) {
        this.showui = showui;
    }

    public int getStatus() {
        return status;
    }

    /**
     * No setter checks its argument: setStatus(7) is stored even though TaskMode.Status only
     * defines 0 to 3.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Any long is accepted here, including values outside the percentage range.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getCachepath() {
        return cachepath;
    }

    public void setCachepath(String cachepath) {
        this.cachepath = cachepath;
    }

    public int getSupportcontinu() {
        return supportcontinu;
    }

    public void setSupportcontinu(int supportcontinu) {
        this.supportcontinu = supportcontinu;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The url is one of the keys that TDownloadManager filters on, either alone or together with
     * status or with file path and name.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public void setTotalsize(long totalsize) {
        this.totalsize = totalsize;
    }

    public long getDownloadsize() {
        return downloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        this.downloadsize = downloadsize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getAction() {
        return action;
    }

    /**
     * Builder.setAction and the pauseAllTask and removeAllTask commands also take an action
     * string.
     */
    public void setAction(String action) {
        this.action = action;
    }
}
