/*
 * Mutable row record holding a display name, a status code string and the key matched against
 * health data names.
 */
package com.fennovel.app.tailing.cloud.bean;

public class PhysicalExamination {
    public String name;
    public String status;
    public String key;
}
