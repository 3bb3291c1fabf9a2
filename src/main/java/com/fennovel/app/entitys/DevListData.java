/*
 * Device counts and organization groups from a device list. inActiveNum and total start at 0,
 * while onlineNum and offlineNum start as null.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;
import java.util.List;

public class DevListData implements Serializable
{

    public List<DevListOrganize> orgList;
    public Integer onlineNum;
    public Integer offlineNum;
    public Integer inActiveNum = 0;
    public Integer total = 0;

}
