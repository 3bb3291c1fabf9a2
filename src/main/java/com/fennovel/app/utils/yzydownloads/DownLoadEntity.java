/*
 * Describes one download as a Serializable value that travels inside intents; identity rests on
 * the url alone, so two entities for the same url are equal and hash alike whatever their dir,
 * status or progress.
 */
package com.fennovel.app.utils.yzydownloads;

import java.io.Serializable;

/**
 * 一个下载：url 下载到目录 dir 下，文件名取 url 的最后一段
 */
public class DownLoadEntity implements Serializable {

    public enum DownLoadStatus {
        downloading, paused, cancelled, complete, error
    }

    /**
     * 等于 url，DataObservable 以它区分下载
     */
    public String id;
    public String url;
    public String dir;
    public String name;
    public DownLoadStatus status;
    public long currentLength;
    public long totalLength;

    public DownLoadEntity(String url, String dir) {
        this.id = url;
        this.url = url;
        this.dir = dir;
        // Drops any query before taking the last path segment, e.g. "files/app.apk?v=2" gives
        // "app.apk".
        String path = url.split("\\?")[0];
        this.name = path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownLoadEntity && id.equals(((DownLoadEntity) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
