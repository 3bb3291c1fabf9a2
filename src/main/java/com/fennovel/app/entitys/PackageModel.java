/*
 * Response envelope with code, msg and data of type T; EventBusModel.getData fills it via Gson and
 * sets isNullRecord.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

public class PackageModel<T> implements Serializable {
    public int code;
    private T data;
    public String msg;
    public boolean isNullRecord = true;
    public String dataTotalRows = "100";

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
