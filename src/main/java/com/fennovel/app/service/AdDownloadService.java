/*
 * Downloads the image and video files of an ad list into a folder on a pool of three threads,
 * resuming partial files. Each start command reads the ADListBean and parentPath from its intent
 * and queues one runnable. The runnable sends each item's pics and videoUrl to downLoad. downLoad
 * writes to a name.temp file and resumes from its length with a Range header. It renames the file
 * when the stream ends. parentPath is a field that every start command overwrites, and every
 * queued download reads it when it runs.
 */
package com.fennovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fennovel.app.entitys.ADListBean;
import com.fennovel.app.entitys.ADbean;
import com.fennovel.app.protocol.OkHttp3Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AdDownloadService extends Service {
    private ExecutorService mThreadPool;
    private String parentPath;
    private OkHttpClient mHttpClient;

    public AdDownloadService(){
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mHttpClient = OkHttp3Utils.getOkHttpClient();
        // No more than three lists download at once; further start commands wait in the pool's
        // queue.
        mThreadPool = Executors.newFixedThreadPool(3);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ADListBean mAdList = (ADListBean) intent.getSerializableExtra("ADListBean");
        parentPath = intent.getStringExtra("parentPath");
        File fileParent = new File(parentPath);
        if (!fileParent.exists()){
            fileParent.mkdirs();
        }
        mThreadPool.execute(new DownLoadRunnable(mAdList));
        // If the process is killed, the system restarts the service and delivers the last intent
        // again. Files that already finished are then skipped by the name check in downLoad.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class DownLoadRunnable implements Runnable {
        ADListBean adListBean;
        public DownLoadRunnable(ADListBean adListBean) {
            this.adListBean = adListBean;
        }

        @Override
        public void run() {
            for (ADbean adItem : adListBean.getAdList()) {
                String pics = adItem.getPics();
                String videoUrl = adItem.getVideoUrl();
                // Only values beginning with "http" or "www" are fetched, so a relative value such
                // as "/img/a.png" or an empty string is skipped.
                if (pics!=null&&!pics.isEmpty()&&(pics.startsWith("http")||pics.startsWith("www"))){
                    downLoad(pics);
                }
                if (videoUrl!=null&&!videoUrl.isEmpty()&&(videoUrl.startsWith("http")||videoUrl.startsWith("www"))){
                    downLoad(videoUrl);
                }
            }
        }
    }

    /**
     * 文件下载逻辑处理，支持断点续传
     *
     * @param url 文件url路径
     */
    private void downLoad(String url) {
        String[] split = url.split("/");
        // The local name is the last path segment, so a url ending in "/ad/a.mp4" is saved as
        // a.mp4, and any query string stays part of the name.
        String fileName = split[split.length-1];
        File fileParent = new File(parentPath);
        if (fileParent.exists()&&fileParent.listFiles()!=null){
            File[] files = fileParent.listFiles();
            for (File file : files) {
                // A finished file with the same name, ignoring case, counts as already downloaded;
                // an unfinished a.mp4.temp does not match a.mp4, so it is resumed.
                if (file.getName().equalsIgnoreCase(fileName)){
                    return;
                }
            }
        }
        //临时文件
        File tempFile = new File(parentPath, fileName+".temp");
        // The temp file's current length is the resume offset: 0 for a new file, or for example
        // 4096 after an earlier run stopped at 4096 bytes.
        long downloadLength = 0;//记录已下载的文件长度
        if (tempFile.exists()){
            downloadLength = tempFile.length();
        }else{
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // With an offset of 4096, the header "bytes=4096-" asks only for the rest of the file;
        // with 0 it asks for the whole file.
        Request request = new Request.Builder()
                //确定下载的范围,添加此头,则服务器就可以跳过已经下载好的部分
                .addHeader("Range", "bytes=" + downloadLength + "-")
                .url(url)
                .build();
        InputStream inputStream = null;
        RandomAccessFile savedFile = null;
        try {
            savedFile = new RandomAccessFile(tempFile, "rw");
            // Writing starts right after the bytes already saved, so new data continues the
            // partial file.
            savedFile.seek(downloadLength);//跳过记录已下载的字节数
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            Response execute = mHttpClient.newCall(request).execute();
            if (execute != null) {
                if (!execute.isSuccessful()) {
                    execute.body().close();
                    return;
                }
                // Any success code other than 206 (for example 200 from a server that ignores
                // Range) means the whole file is being sent. The temp file is therefore emptied
                // and rewritten from the start instead of getting a second copy after the old
                // bytes.
                if (execute.code() != HttpURLConnection.HTTP_PARTIAL) {
                    savedFile.setLength(0);
                    savedFile.seek(0);
                }
                inputStream = execute.body().byteStream();
                byte[] b = new byte[1024];
                int len;
                while ((len = inputStream.read(b)) != -1) {
                    savedFile.write(b, 0, len);
                }
                File file = new File(parentPath,fileName);
                // The rename happens only after the stream reaches its end; an IOException before
                // that leaves the .temp file in place to be resumed later.
                tempFile.renameTo(file);//临时文件在下载完成后自动更改文件名
            }
            execute.body().close();//关闭响应
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the early return for an unsuccessful response.
            try {
                if (inputStream != null) inputStream.close();
                if (savedFile != null) savedFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
