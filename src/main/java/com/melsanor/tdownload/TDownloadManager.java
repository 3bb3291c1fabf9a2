/*
 * Contract for managing download tasks: lookups return Dtask records filtered by url, status,
 * package name, id or file location, control methods act on one task or on all, and Builder
 * assembles a new task.
 */
package com.melsanor.tdownload;

import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.entitys.Dtask;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * 下载管理器接口
 */
public interface TDownloadManager {

    Executor getExecutor();

    Builder builder();

    List<Dtask> getAllTask();

    List<Dtask> getAllTaskByUrl(String url);

    /**
     * Filters take the Status enum, while Dtask keeps its int value.
     */
    List<Dtask> getAllTaskByUrlandStatus(String url, TaskMode.Status status);

    List<Dtask> getAllTaskByPackageName(String name);

    List<Dtask> getTaskByStatusList(TaskMode.Status status);

    Dtask getTaskById(String taskId);

    Dtask getTaskByUrlandFile(String url, String filepath, String filename);

    void start(Dtask task);

    void pause(Dtask task);

    void remove(Dtask task);

    void removeAll();

    void cleanAll();

    /**
     * 构建下载任务
     */
    interface Builder {
        /**
         * Every setter returns the builder so that calls chain; the enum arguments supply the
         * numbers that Dtask stores.
         */
        Builder setUrl(String url);

        Builder setCondition(TaskMode.Condition condition);

        Builder setRoaming(TaskMode.Action action);

        Builder setFilepath(String filePath);

        Builder setFilename(String fileName);

        Builder setTitle(String title);

        Builder setShowui(TaskMode.Action action);

        Builder setCachepath(String cachePath);

        Builder setAction(String action);

        Dtask build();

        Dtask runTask();
    }
}
