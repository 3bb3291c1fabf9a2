/*
 * Mirrors one letter group of the brand list reply: prefix is the group's letter and result holds
 * its brands, each a text id with a shown name. The ids are text, so they can be sent back
 * unchanged. Nothing here sorts the brands or checks that each name really starts with prefix.
 */
package com.fennovel.app.entitys;

import java.util.List;

/**
 * The vehicle brands that start with one letter (prefix).
 */
public class VehicleBrand {
    private String prefix;
    private List<ResultBean> result;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private String brandId;
        private String brandName;

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }
    }
}
