/*
 * Holds only the captcha picture's address; unlike most beans here, it is not Serializable.
 */
package com.fennovel.app.entitys;

/**
 * The login captcha: srcImage is the address of its picture.
 */
public class ImageCode {
    private String srcImage;

    public String getSrcImage() {
        return srcImage;
    }

    public void setSrcImage(String srcImage) {
        this.srcImage = srcImage;
    }
}
