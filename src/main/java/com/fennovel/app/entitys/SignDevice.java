/*
 * Holds only the device's imei as a public text field.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * A device a fence is applied to.
 */
public class SignDevice implements Serializable {
    public String imei;
}
