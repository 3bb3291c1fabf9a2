/*
 * Data holder for one recording row. It mixes what the server or the local database supplies (ids,
 * file name, download address, time, type and status) with play and selection state that changes
 * while the list is in use. The row also keeps the adapter's view holder that shows it. There is a
 * getter and setter for each field, plus a second getter for hasPlayed.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.modules.device.adapter.DeviceRecordAdapter;

/**
 * One row of the recording list: stype 0 is a recording from the server, stype 1 a record
 * command sent from this phone and kept in the local database (status -1 sending, 0 sent,
 * 1 failed). timestamps is in milliseconds.
 */
public class MessageEntity {
    private String id;
    private String key;
    private String fname;
    private String avinfo;
    private String downloadRUL;
    private String recordType;
    /**
     * A long, because millisecond times do not fit in an int; for example, 1.7e12 is far above
     * 2^31.
     */
    private long timestamps;
    /**
     * Chooses which source applies, and so which meanings of status hold. It is 0 by default, so a
     * new row counts as a server recording until this is set.
     */
    private int stype;
    /**
     * Meaningful only for local rows (stype 1). The default of 0 reads as sent, so a new local row
     * needs -1 while its command is in flight.
     */
    private int status;
    private String notes;
    private String username;
    private String device;
    private int duration;
    /**
     * Play and selection flags live on the data, not in the view, so they survive row recycling
     * and a rebinding view can restore them.
     */
    private boolean checked;
    private boolean playing;
    private boolean hasPlayed;
    private boolean playNext;
    /**
     * Public, unlike the other flags, so it is read and set directly without accessors.
     */
    public boolean isShowShareIcon;
    /**
     * Marked transient, so serialising the row leaves the view holder out.
     */
    private transient DeviceRecordAdapter.ViewHoder holder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getAvinfo() {
        return avinfo;
    }

    public void setAvinfo(String avinfo) {
        this.avinfo = avinfo;
    }

    public String getDownloadRUL() {
        return downloadRUL;
    }

    public void setDownloadRUL(String downloadRUL) {
        this.downloadRUL = downloadRUL;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public long getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long timestamps) {
        this.timestamps = timestamps;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isHasPlayed() {
        return hasPlayed;
    }

    /**
     * Returns the same field as isHasPlayed.
     */
    public boolean hasPlayed() {
        return hasPlayed;
    }

    public void setHasPlayed(boolean hasPlayed) {
        this.hasPlayed = hasPlayed;
    }

    public boolean isPlayNext() {
        return playNext;
    }

    public void setPlayNext(boolean playNext) {
        this.playNext = playNext;
    }

    public DeviceRecordAdapter.ViewHoder getHolder() {
        return holder;
    }

    public void setHolder(DeviceRecordAdapter.ViewHoder holder) {
        this.holder = holder;
    }
}
