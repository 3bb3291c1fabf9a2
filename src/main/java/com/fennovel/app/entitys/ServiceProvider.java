/*
 * Holds an organisation's id, name and telephone as plain public strings.
 */
package com.fennovel.app.entitys;

public class ServiceProvider {
    public String orgId;
    public String orgName;
    public String orgTel;
}
