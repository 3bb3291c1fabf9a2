/*
 * Holds a fileDate string, a count and a list of UserFileEntity through accessors, plus a public
 * isAllSelected flag starting false; count is stored as set, not computed from the list size.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class PhotoVieoData {
    private String fileDate;
    private int count;
    private List<UserFileEntity> deviceFile;
    public boolean isAllSelected = false;

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public List<UserFileEntity> getDeviceFile() {
        return deviceFile;
    }

    public void setDeviceFile(List<UserFileEntity> deviceFile) {
        this.deviceFile = deviceFile;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
