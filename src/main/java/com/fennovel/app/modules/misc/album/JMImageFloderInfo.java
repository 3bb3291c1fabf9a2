package com.fennovel.app.modules.misc.album;

import java.io.File;

/**
 * One folder holding images: its path, its name, the path of the first image seen in it and the
 * number of images.
 */
public class JMImageFloderInfo {
    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * The name is the last part of the path, e.g. "Camera" for "/sdcard/DCIM/Camera".
     */
    public void setDir(String dir) {
        this.dir = dir;
        this.name = new File(dir).getName();
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
