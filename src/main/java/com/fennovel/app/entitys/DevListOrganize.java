/*
 * Groups devices under one organization and hands out copies of its device list, optionally sorted
 * with HanziComparator.
 */
package com.fennovel.app.entitys;

import com.fennovel.app.utils.HanziComparator;

import java.util.ArrayList;
import java.util.Collections;

public class DevListOrganize
{
    public String id;
    public String organizeName;
    public ArrayList<Device> deviceInfoList;
    public String total;
    HanziComparator hanziComparator = new HanziComparator();

    /**
     * Returns a new list on each call, so sorting never reorders deviceInfoList. A null list gives
     * an empty result, and false keeps the stored order.
     */
    public ArrayList<Device> getDevicePyList(boolean status)
    {
        ArrayList<Device> tempList = new ArrayList<Device>();
        if (deviceInfoList == null)
        {
            return tempList;
        }
        tempList.addAll(deviceInfoList);
        if (status)
        {
            Collections.sort(tempList, hanziComparator);
        }
        return tempList;
    }
}
