/*
 * Paged result wrapper: a list of T plus page and row counters.
 */
package com.fennovel.app.entitys;

import java.util.List;

public class MsgInfo<T>{
    public int pageSize;
    public int currentPage;
    public int totalPage;
    public int totalRecord;
    public int startRow;
    public int endRow;
    public List<T> result;
}
