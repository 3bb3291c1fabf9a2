/*
 * Runs each download on a pool of three threads and keeps only active tasks in mTasks, keyed by
 * entity id. Pause and cancel never interrupt a thread; they set volatile flags that the task's
 * copy loop checks between reads, and the task itself drops its mTasks entry and reports its final
 * status. Once paused, an entity is known only to DataObservable's paused list, which the
 * resume-all and cancel-all actions read back.
 */
package com.fennovel.app.utils.yzydownloads;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载服务，由 DownLoadManager 以 intent 驱动：
 * key_download_entity 为 DownLoadEntity，key_download_action 为
 * 0 下载，1 暂停，2 继续，3 取消，4 全部暂停，5 全部继续，6 全部取消。
 * 文件先写到 dir/name.tmp，完成后改名为 dir/name；继续下载时以 Range 从 .tmp 的长度接着下。
 * 每次状态变化都在主线程发给 DataObservable。
 */
public class DownLoadService extends Service {

    /**
     * Holds queued and running tasks only; start refuses an id already present, so a second start
     * or resume of an active url does nothing.
     */
    private final Map<String, DownLoadTask> mTasks = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mThreadPool;
    private OkHttpClient mHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // At most three downloads transfer at once; further tasks wait in the pool's queue,
        // already in mTasks and already marked downloading.
        mThreadPool = Executors.newFixedThreadPool(3);
        mHttpClient = new OkHttpClient();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // Nothing to act on without an intent; START_NOT_STICKY asks the system not to
            // recreate the service after killing it.
            return START_NOT_STICKY;
        }
        // May be null, e.g. for the all-at-once actions; start, pause and cancel each return early
        // on null.
        DownLoadEntity entity = (DownLoadEntity) intent.getSerializableExtra("key_download_entity");
        switch (intent.getIntExtra("key_download_action", -1)) {
            case 0:
            case 2:
                start(entity);
                break;
            case 1:
                pause(entity);
                break;
            case 3:
                cancel(entity);
                break;
            case 4:
                for (DownLoadTask task : mTasks.values()) {
                    // Only tasks in mTasks are flagged; a task still waiting in the pool sees the
                    // flag at its first loop check and ends as paused right after opening its
                    // connection.
                    task.paused = true;
                }
                break;
            case 5: {
                List<DownLoadEntity> paused = DataObservable.getInstance().getPausedEntrys();
                if (paused != null) {
                    // Each entry goes through start, which skips ids already active.
                    for (DownLoadEntity e : paused) {
                        start(e);
                    }
                }
                break;
            }
            case 6: {
                // Running tasks only get their cancel flag, while paused ones have no task, so
                // cancel deletes their .tmp file and reports them at once.
                List<DownLoadEntity> all = new ArrayList<>();
                for (DownLoadTask task : mTasks.values()) {
                    all.add(task.entity);
                }
                List<DownLoadEntity> paused = DataObservable.getInstance().getPausedEntrys();
                if (paused != null) {
                    all.addAll(paused);
                }
                for (DownLoadEntity e : all) {
                    cancel(e);
                }
                break;
            }
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        for (DownLoadTask task : mTasks.values()) {
            task.paused = true;
        }
        // shutdown still runs queued and running tasks; with the flags set they stop at their next
        // loop check and report paused.
        mThreadPool.shutdown();
        super.onDestroy();
    }

    private void start(DownLoadEntity entity) {
        if (entity == null || mTasks.containsKey(entity.id)) {
            return;
        }
        DownLoadTask task = new DownLoadTask(entity);
        mTasks.put(entity.id, task);
        // Status is set and posted before the task is queued, so observers see downloading even
        // while the task waits for a free thread.
        entity.status = DownLoadEntity.DownLoadStatus.downloading;
        post(entity);
        mThreadPool.execute(task);
    }

    private void pause(DownLoadEntity entity) {
        DownLoadTask task = entity == null ? null : mTasks.get(entity.id);
        if (task != null) {
            // The task keeps its mTasks entry until its loop notices the flag and ends; a start
            // for the same id before then is ignored.
            task.paused = true;
        }
    }

    /**
     * A running download is stopped by its own thread, which then deletes the partial file; one
     * that is not running has its partial file deleted here.
     */
    private void cancel(DownLoadEntity entity) {
        if (entity == null) {
            return;
        }
        DownLoadTask task = mTasks.get(entity.id);
        if (task != null) {
            task.cancelled = true;
        } else {
            // No task means the entity is paused or unknown here; deleting a missing .tmp just
            // returns false.
            new File(entity.dir, entity.name + ".tmp").delete();
            entity.status = DownLoadEntity.DownLoadStatus.cancelled;
            post(entity);
        }
    }

    private void post(final DownLoadEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                DataObservable.getInstance().postStatus(entity);
            }
        });
    }

    private class DownLoadTask implements Runnable {
        final DownLoadEntity entity;
        volatile boolean paused = false;
        volatile boolean cancelled = false;

        DownLoadTask(DownLoadEntity entity) {
            this.entity = entity;
        }

        @Override
        public void run() {
            File dir = new File(entity.dir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File tempFile = new File(dir, entity.name + ".tmp");
            // Resumes from the bytes the .tmp file already holds, e.g. 500000 bytes sends Range:
            // bytes=500000-.
            long downloaded = tempFile.exists() ? tempFile.length() : 0;
            Request.Builder builder = new Request.Builder().url(entity.url);
            if (downloaded > 0) {
                builder.addHeader("Range", "bytes=" + downloaded + "-");
            }
            try {
                Response response = mHttpClient.newCall(builder.build()).execute();
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    // Any non-2xx answer or missing body ends through the catch below, as error,
                    // or as cancelled if flagged meanwhile.
                    throw new IOException("HTTP " + response.code());
                }
                // Only a 206 answer continues the partial file; a 200 carries the whole file.
                boolean append = response.code() == 206;
                // On a 200 counting starts again from 0 and append is off, so the .tmp file is
                // rewritten from its start.
                entity.currentLength = append ? downloaded : 0;
                // Total is the remaining body plus what was on disk, e.g. 1500000 left after
                // 500000 gives 2000000; -1 means the server sent no length.
                entity.totalLength = body.contentLength() < 0 ? -1 : body.contentLength() + entity.currentLength;
                InputStream in = body.byteStream();
                FileOutputStream out = new FileOutputStream(tempFile, append);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    // Both flags are checked before every read, so a pause or cancel takes effect
                    // within one 4 KB chunk, once a blocking read returns.
                    while (!paused && !cancelled && (len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        entity.currentLength += len;
                    }
                } finally {
                    // Closing the file and the body even when a write throws keeps neither held
                    // open.
                    out.close();
                    body.close();
                }
                // Cancel wins when both flags are set.
                if (cancelled) {
                    tempFile.delete();
                    entity.status = DownLoadEntity.DownLoadStatus.cancelled;
                } else if (paused) {
                    entity.status = DownLoadEntity.DownLoadStatus.paused;
                } else {
                    File file = new File(dir, entity.name);
                    // Any older file under the final name goes first so the rename can take its
                    // place.
                    file.delete();
                    // Only a successful rename counts as complete; after a failed one the data
                    // stays in the .tmp file and the status is error.
                    entity.status = tempFile.renameTo(file) ? DownLoadEntity.DownLoadStatus.complete : DownLoadEntity.DownLoadStatus.error;
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (cancelled) {
                    tempFile.delete();
                }
                // A paused task that hits an I/O error reports error and keeps its .tmp, so a
                // later start resumes from it.
                entity.status = cancelled ? DownLoadEntity.DownLoadStatus.cancelled : DownLoadEntity.DownLoadStatus.error;
            }
            // Removed before posting, so an observer reacting to the final status can start the
            // same id again at once.
            mTasks.remove(entity.id);
            post(entity);
        }
    }
}
