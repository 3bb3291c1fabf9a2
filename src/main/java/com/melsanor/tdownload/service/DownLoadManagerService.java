/*
 * Runs a bound download service. Clients call the AIDL binder to add, start, pause or remove Dtask
 * records, which are stored through TaskManager and run as DownloadTask callables on a thread
 * pool. A running task stays in runningTasks and futures under its id until it completes, fails or
 * is paused; it is then saved with a new status and removed. Downloads resume from a cache file
 * with an HTTP Range header, and the file is renamed to its final path when done. The UI learns
 * about progress and state changes only through broadcasts that carry the task's action string.
 */
package com.melsanor.tdownload.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.melsanor.tdownload.Enum.TaskMode;
import com.melsanor.tdownload.IDownloadManagerAidl;
import com.melsanor.tdownload.database.TaskManager;
import com.melsanor.tdownload.entitys.Dtask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadManagerService extends Service {

    /**
     * The pool sizes follow the processor count. With 4 processors the core size is 5 and the
     * maximum is 9.
     */
    private static final int cpuCount  = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount + 1;
    private static final int maxPoolSize = 2 * cpuCount + 1;
    /**
     * The queue is static and bounded at 128. Once the core threads are busy, up to 128 downloads
     * wait here; beyond that, extra threads up to maxPoolSize are started.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
    private ThreadPoolExecutor threadPool;

    private TaskManager taskStore = null;
    private LinkedBlockingQueue<Dtask> pendingTasks = new LinkedBlockingQueue<Dtask>(Integer.MAX_VALUE);
    /**
     * An id's presence here is what makes startDownload refuse a duplicate, and it is how pause
     * requests find the live worker. onCompleted, onFailed and onPaused remove the id.
     */
    private ConcurrentHashMap<String, DownloadTask> runningTasks = new ConcurrentHashMap<String, DownloadTask>();
    private ConcurrentHashMap<String, Future<String>> futures = new ConcurrentHashMap<>();


    private final IDownloadManagerAidl.Stub binder = new IDownloadManagerAidl.Stub() {
        @Override
        public void addTask(Dtask task) {
            // The download starts only when insertTask returns 1. Any other result is ignored with
            // no broadcast.
            if ( taskStore.insertTask(task) == 1 ){
                startDownload(task);
            }
        }

        @Override
        public void startTask(Dtask task) {
            if ( task != null ){
                // Result 0 falls through into case 1, so both start the download. Result 2
                // broadcasts add_task_fail, and other values do nothing.
                switch ( taskStore.insertTask(task) ) {
                    case 0:
                        Log.i("Terran_DM","*********** addTask *************");
                    case 1:
                        startDownload(task);
                        break;
                    case 2:
                        // task insert failed, tell the activity
                        Intent intent = new Intent("add_task_fail");
                        intent.putExtra("action",task.getAction());
                        sendBroadcast(intent);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void pauseTask(Dtask task) {
            // Only raises the worker's flag. The transfer stops at the next chunk read in
            // writeResponse, which throws and leads to onPaused.
            if ( runningTasks.get(task.getId()) != null ) {
                runningTasks.get(task.getId()).setPaused(true);
            }
        }

        /**
         * Pause every running task
         */
        @Override
        public void pauseAllTask(String action) {
            List<Dtask> tasks;
            // Walks every stored task and pauses those found in runningTasks. The action argument
            // is not used.
            tasks = taskStore.getAllTasks();
            for ( Dtask t : tasks ) {
                if ( runningTasks.get(t.getId()) != null ) {
                    runningTasks.get(t.getId()).setPaused(true);
                }
            }
        }

        /**
         * Pause the task if it is running, delete its cache or completed file
         * and remove it from the task store
         */
        @Override
        public void removeTask(Dtask task) {

            if ( runningTasks.get(task.getId()) != null ) {
                runningTasks.get(task.getId()).setPaused(true);
            }

            // Statuses 0, 1 and 3 delete the cache file. Status 2 deletes the finished file at
            // filepath/filename, the same path onCompleted renames to.
            switch ( task.getStatus() ){
                case 0:
                    // no break
                case 1:
                    // no break
                case 3:
                    File cache = new File(task.getCachepath());
                    if ( cache.exists() ) {
                        cache.delete();
                    }
                    break;
                case 2: {
                    File complete = new File(task.getFilepath() + File.separator + task.getFilename());
                    if ( complete.exists() ) {
                        complete.delete();
                    }
                    break;
                }
                default:
                    break;
            }
            taskStore.deleteTask(task);
        }

        /**
         * Pause every running task, delete the files of all tasks and clear the task store
         */
        @Override
        public void removeAllTask(String action) {
            List<Dtask> tasks = taskStore.getAllTasks();
            for ( Dtask t : tasks ) {
                if ( runningTasks.get(t.getId()) != null ) {
                    runningTasks.get(t.getId()).setPaused(true);
                }
                switch ( t.getStatus() ){
                    case 0:
                        // no break
                    case 1:
                        // no break
                    case 3:
                        File cache = new File(t.getCachepath());
                        if ( cache.exists() ) {
                            cache.delete();
                        }
                        break;
                    case 2: {
                        File complete = new File(t.getFilepath() + File.separator + t.getFilename());
                        if ( complete.exists() ) {
                            complete.delete();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // The store is cleared after the file loop, so every task's paths are read before
            // their records are gone.
            taskStore.deleteAllTasks();

        } //endof removeAll
    };

    /**
     * Start downloading the task unless it is already running,
     * otherwise tell the activity that the task exists
     * @param task, need its id
     */
    private void startDownload(Dtask task) {

        // The id check blocks a second worker for the same task. A repeat instead broadcasts
        // task_exists with the task's action.
        if ( !runningTasks.containsKey(task.getId()) ){
            // The status is set before DownloadTask is built, because its constructor saves the
            // task and broadcasts update_all with this status.
            task.setStatus(TaskMode.Status.DOWNLOADING.getValue());
            runningTasks.put(task.getId(), new DownloadTask(task));

            // submit wraps the FutureTask in another task and returns a Future for it. That Future
            // is stored under the task id.
            Future<String> downloadResult = (Future<String>) threadPool.submit(new FutureTask<String>(runningTasks.get(task.getId())));
            futures.put(task.getId(), downloadResult);
        }else{
            Log.e("Terran_DM","****** 任务已存在 ******");
            Intent intent = new Intent("task_exists");
            intent.putExtra("action",task.getAction());
            sendBroadcast(intent);
        }
    }


    /**
     * Send message to the activity for updating the list items
     * @param action, update the list about the param action
     */
    private void sendUpdateAll(String action){
        Intent intent = new Intent("update_all");
        intent.putExtra("action",action);
        sendBroadcast(intent);
    }

    /**
     * Send the progress message to the activity, update the progress of the task which been working
     */
    private void sendProgress(Dtask task, long totalSize, long iWrited) {
        task.setDownloadsize(iWrited);
        // Percent is written / total × 100, truncated. For example 512 of 2048 bytes gives 25. A
        // total of 0 makes a float NaN or Infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        int percent = (int) ( (float)iWrited / (float)totalSize * 100f);
        task.setProgress(percent);
        Intent intent = new Intent("update_singel");
        intent.putExtra("action", task.getAction());
        intent.putExtra("progress", percent);
        // Sizes are sent in MB with two decimals, so 1572864 bytes becomes "1.50". String.format
        // uses the default locale's decimal separator.
        intent.putExtra("downloadedSize",String.format("%.2f",iWrited/(1024.0*1024.0)));
        intent.putExtra("totalSize",String.format("%.2f",totalSize/(1024.0*1024.0)));
        intent.putExtra("item",task);
        sendBroadcast(intent);
    }

    /**
     * Downloads one Dtask to its cache file, then records the outcome. The outcome is complete,
     * failed or paused (status WAIT), and each one removes the task from runningTasks and futures.
     */
    private class DownloadTask implements Callable {

        private Dtask   task;
        private File    cacheFile;

        /**
         * Stays null unless a cache file already exists. When it is null, the request is sent
         * without a Range header and the whole body is written from the start.
         */
        private String  rangeHeader = null;
        private boolean paused = false;
        private String tag = "";

        @Override
        public Object call() {

            download();

            return null;
        }

        public DownloadTask(Dtask task){
            this.task = task;
            taskStore.updateTask(task);
            sendUpdateAll(task.getAction());
        }

        public void setPaused(boolean paused){
            this.paused = paused;
        }

        public String download(){

            try {

                // prepare file
                prepareFile(task.getFilepath() + File.separator + task.getFilename());
                prepareFile(task.getCachepath());

                cacheFile = new File(task.getCachepath());
                if ( cacheFile.exists() ){
                    // Resumes from the cached length. A 1000-byte cache file gives "bytes=1000-".
                    rangeHeader = "bytes=" + cacheFile.length() + "-";
                }

                OkHttpClient client = new OkHttpClient();

                Request request = !TextUtils.isEmpty(rangeHeader) ?
                        new Request.Builder().url(task.getUrl()).addHeader("Range", rangeHeader).build() :
                        new Request.Builder().url(task.getUrl()).build();

                Response response = client.newCall(request).execute();
                // A non-2xx status throws an IOException. Its message lacks "pause_interrupted",
                // so it ends in onFailed.
                if ( !response.isSuccessful() ) {
                    response.body().close();
                    throw new IOException("HTTP " + response.code());
                }

                writeResponse(response);

                onCompleted();

            }catch (IOException e){
                Log.e("Terran_DM","[1111] " + e.getMessage());
                // A pause is told apart from a real I/O error only by this message text, which
                // writeResponse throws when the paused flag is set.
                if ( e.getMessage() != null && e.getMessage().contains("pause_interrupted") ){
                    Log.e("Terran_DM","Download task: " + task.getUrl() + " Canceled ID:" + task.getId());
                    onPaused();
                }else{
                    onFailed();
                }
            }catch (Exception e){
                Log.e("Terran_DM","[2222] " + e );
                onFailed();
            }

            return null;
        }


        public void onProgress( long iWrited ) {
            sendProgress(task,task.getTotalsize(),iWrited);
        }

        private void onCompleted() {
            Log.i("Terran_DM","*********Completed********");
            // update the task list status
            task.setEndtime(System.currentTimeMillis());
            task.setStatus(TaskMode.Status.FINISH.getValue());
            // The finished cache file is moved to filepath/filename. The return value of renameTo
            // is not checked.
            cacheFile.renameTo(new File(task.getFilepath() + File.separator + task.getFilename()));
            taskStore.updateTask(task);
            runningTasks.remove(task.getId());
            futures.remove(task.getId());
            sendUpdateAll(task.getAction());
        }

        private void onFailed() {
            Log.i("Terran_DM","*********Failed********");
            task.setEndtime(System.currentTimeMillis());
            task.setStatus(TaskMode.Status.FAILE.getValue());
            taskStore.updateTask(task);
            runningTasks.remove(task.getId());
            futures.remove(task.getId());
            sendUpdateAll(task.getAction());
        }

        private void onPaused() {
            Log.i("Terran_DM","*********Paused********");
            task.setEndtime(System.currentTimeMillis());
            task.setStatus(TaskMode.Status.WAIT.getValue());
            taskStore.updateTask(task);
            runningTasks.remove(task.getId());
            futures.remove(task.getId());
            sendUpdateAll(task.getAction());
        }

        private void writeResponse(Response response) throws IOException {

            ResponseBody rb = response.body();

            // set output stream
            FileOutputStream oStrm;
            String rsp = response.headers().get("Content-Range");
            // Appends only when the server's Content-Range mentions the current cache length. With
            // a 1000-byte cache, "bytes 1000-4999/5000" appends; a missing header restarts the
            // file from zero.
            if ( rsp == null || !rsp.contains(Long.toString(cacheFile.length())) ){
                oStrm = new FileOutputStream(cacheFile,false);
            }else{
                oStrm = new FileOutputStream(cacheFile,true);
            }
            InputStream iStrm = rb.byteStream();

            // set file total size
            if ( TextUtils.isEmpty(rangeHeader) ){
                task.setTotalsize(rb.contentLength());
            }else{
                task.setTotalsize(rb.contentLength()+cacheFile.length());
            }

            byte[] buffer = new byte[1024];
            int len = 0;
            while ( (len = iStrm.read(buffer)) != - 1){
                // The pause flag is checked once per 1024-byte chunk, before writing. The chunk
                // just read is dropped and the streams are left open when it throws.
                if ( paused ) {
                    throw new IOException("pause_interrupted");
                }
                oStrm.write(buffer,0,len);
                // Progress uses the cache file's length on disk, which already includes the cached
                // bytes of a resumed download.
                onProgress(cacheFile.length());
            }
            oStrm.flush();
            oStrm.close();
            iStrm.close();

        }

        private String prepareFile(String path) {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            return file.getAbsolutePath();
        }

    } //endof class DownloadTask


    @Override
    public void onCreate() {
        super.onCreate();
        // The pool and the task store are created here, before any binder call. Every binder
        // method uses taskStore, and startDownload submits to threadPool.
        if ( threadPool == null){
            threadPool = new ThreadPoolExecutor(corePoolSize,maxPoolSize,1,TimeUnit.SECONDS,workQueue);
        }
        if ( taskStore == null ) {
            // TaskManager.getInstance receives this service as its Context.
            taskStore = TaskManager.getInstance(this);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("Terran_DM","---------onBind-------");
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("Terran_DM","---------onRebind-------");
        super.onRebind(intent);
    }
}
