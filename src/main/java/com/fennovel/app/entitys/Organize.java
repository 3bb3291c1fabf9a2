/*
 * Public text fields hold the group's id, name and total, so the total must be parsed before it is
 * used as a count.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A device group of the organisation tree; devList is filled only by the search reply.
 */
public class Organize implements Serializable {
    public String id;
    public String organizeName;
    public String total;
    public List<OrganizeDetail> devList;
}
