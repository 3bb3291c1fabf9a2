/*
 * Plain data holder for one advert, with a getter and setter for each field. Nothing is checked or
 * defaulted, so a field that was never set stays null, or 0 for adType and position. It is
 * Serializable, so an advert can be passed whole in an Intent or Bundle.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * One advert: adType 2 is a picture (pics), 3 a video (videoUrl); url is the link it opens.
 */
public class ADbean implements Serializable {
    private String url;
    /**
     * Only the values 2 and 3 are described; nothing in this class rejects any other number.
     */
    private int adType;
    private String pics;
    private String videoUrl;
    private int position;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
