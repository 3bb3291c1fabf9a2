/*
 * Mirrors the instruction type reply: the device model text mcType and a data list of entries,
 * each a text id with a typeName. Only its typeName marks the car series entry, so that entry can
 * be recognised by that text alone. data stays null if the reply omits it.
 */
package com.fennovel.app.entitys;

import java.util.List;

/**
 * The instruction types a V50+ device offers; the one named "车系分类" selects the car series.
 */
public class V50Types {
    private String mcType;
    private List<DataBean> data;

    public String getMcType() {
        return mcType;
    }

    public void setMcType(String mcType) {
        this.mcType = mcType;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String typeName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
