/*
 * Checks a server for a newer app version and downloads the APK on the AsyncTask background
 * thread. execute needs two params, the app name and the local version, and the app name also
 * names the saved .apk file. The data object of the check response becomes an UpdateInfo. If its
 * version is higher and the task is in show-info mode, the worker publishes that info and blocks
 * on a latch until startDownLoad or cancelDownload releases it. The file is then streamed into
 * Downloads through a .temp file that is renamed on completion. Progress reaches the callback
 * unless the task is silent, and onPostExecute delivers either the file or errorMessage.
 */
package com.fennovel.app;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.entitys.UpdateInfo;
import com.fennovel.app.utils.CloseUtils;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager extends AsyncTask<String, UpdateInfo, File> {
    public static final String FLAG_UPDATE_SILENCE = "TAG_UPDATE_SILENCE";
    public static final String FLAG_SHOW_UPDATE_INFO = "TAG_SHOW_UPDATE_INFO";
    public static final String FLAG_HIDE_UPDATE_INFO = "TAG_HIDE_UPDATE_INFO";
    private UpdateCallBack mUpdateCallBack;
    /**
     * doInBackground fills the two %s slots with params[0] and params[1]. The device id is read
     * when the instance is created, so GlobalData.DEVICE_ID must be set before construction.
     */
    private String checkUrl = Constant.UPDATE_PATH + "detectUpdate?&appName=%s&plat=android&versionNo=%s&identity=" + GlobalData.DEVICE_ID;
    /**
     * Count of one: the first countDown from startDownLoad or cancelDownload releases the waiting
     * worker, and later calls have no further effect.
     */
    private final CountDownLatch mDownLatch = new CountDownLatch(1);
    /**
     * Volatile because cancelDownload writes it on the caller's thread while prepareDownload reads
     * it on the worker thread.
     */
    private volatile boolean isDownload = true;
    /**
     * Written on the worker and read in onPostExecute to explain a null result. It stays null when
     * the check response is unsuccessful or has no body.
     */
    private String errorMessage;
    /**
     * Silent by default, meaning no progress is forwarded and no wait happens.
     * FLAG_HIDE_UPDATE_INFO also skips the wait but does forward progress.
     */
    private String updateFlag = FLAG_UPDATE_SILENCE;

    public UpdateManager() {
    }

    public UpdateManager(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    public void setUpdateCallBack(UpdateCallBack updateCallBack) {
        mUpdateCallBack = updateCallBack;
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Results are dropped when no callback is set, which includes any time after
        // cancelDownload cleared it.
        if (mUpdateCallBack == null) return;
        if (file != null) {
            mUpdateCallBack.onUpdateFileSuccess(file);
        } else {
            mUpdateCallBack.onUpdateError(errorMessage);
        }
    }

    @Override
    protected void onProgressUpdate(UpdateInfo... values) {
        super.onProgressUpdate(values);
        // Silent mode swallows every progress value, including the check result.
        if (isUpdateSilence()) return;
        // download reuses one UpdateInfo object for every publish. The values read here can
        // therefore already be newer than they were at the moment of publishing.
        UpdateInfo info = values[0];
        switch (info.getUpdateState()) {
            case 0:
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.onUpdateResponse(info);
                }
                break;
            case 1:
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.onUpdateStart(info.getUpdateMaxSize());
                }
                break;
            case 2:
                if (mUpdateCallBack != null) {
                    mUpdateCallBack.onUpdateProgress(info.getUpdateMaxSize(), info.getUpdateLength());
                }
                break;
        }
    }

    @Override
    protected File doInBackground(String... params) {
        // Fewer than two params return null without an error message.
        if (params.length < 2) return null;
        String formatUrl = String.format(checkUrl, params[0], params[1]);
        LogUtil.e(formatUrl + "");
        OkHttpClient okHttpClient = getDownloadClient();
        Request request = getRequest(formatUrl);
        try {
            Response initResponse = okHttpClient.newCall(request).execute();
            if (initResponse != null && initResponse.isSuccessful()) {
                ResponseBody responseBody = initResponse.body();
                if (responseBody == null) return null;
                String body = responseBody.string();
                JSONObject json = new JSONObject(body);
                // A missing data key throws JSONException, which is reported as a failed update
                // check.
                JSONObject jsonObject = (JSONObject) json.get("data");
                Gson gson = GsonUtil.getGson();
                UpdateInfo info = gson.fromJson(jsonObject.toString(), UpdateInfo.class);
                if (info == null) return null;
                String downVersion = info.getVersionCode();
                String localVersion = params[1];
                // Example: local 1.2 against remote 1.10 compares 2 with 10 numerically, so a
                // download is needed.
                if (needDownload(localVersion, downVersion)) {
                    if (needAwait()) {
                        publishProgress(info);
                        Log.e("updater", "等待中 ====================");
                        // Blocks the worker until the latch is counted down. An interrupt, such as
                        // the one from cancel(true), sets the interrupt error message instead.
                        mDownLatch.await();
                    }
                    if (prepareDownload()) {
                        Log.e("updater", "准备下载 ====================");
                        // Removes any file in Downloads that carries the server's file name.
                        // download itself names its file after params[0], so the two names can
                        // differ.
                        File deleteFile = new File(Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), info.getFileName());
                        if (deleteFile.exists()) {
                            deleteFile.delete();
                        }
                        return download(okHttpClient, info.getDownUrl(), params[0]);
                    }
                } else {
                    errorMessage = "暂无新版本可用!";
                }
            }
        } catch (IOException e) {
            errorMessage = "下载失败!";
        } catch (JSONException e) {
            errorMessage = "检测更新失败!";
        } catch (InterruptedException e) {
            errorMessage = "下载超时!";
        }
        return null;
    }

    private OkHttpClient getDownloadClient() {
        // Each call builds a new client with 60 second connect, read and write timeouts. The check
        // and the download share this one client.
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    private Request getRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    public void startDownLoad() {
        mDownLatch.countDown();
    }

    /**
     * Clears the callback first so nothing more is reported. Counting down then lets a waiting
     * worker reach prepareDownload, which now returns false. Finally the worker is interrupted.
     */
    public void cancelDownload() {
        isDownload = false;
        mUpdateCallBack = null;
        mDownLatch.countDown();
        cancel(true);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("updater", "取消下载 = ");
    }

    private boolean prepareDownload() {
        // Needs both that no cancel has happened and that external storage is mounted.
        return isDownload
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private File download(OkHttpClient okHttpClient, String downUrl, String fileName) {
        File downPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File downloadInfo = new File(downPath, fileName + ".apk");
        File downTemp = new File(downPath, fileName + ".temp");
        // An existing <name>.apk is returned at once, without contacting the server or checking
        // its contents.
        if (downloadInfo.exists()) {
            return downloadInfo;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Response downloadResponse = null;
        try {
            downloadResponse = okHttpClient.newCall(getRequest(downUrl)).execute();
            if (downloadResponse != null) {
                if (downloadResponse.isSuccessful()) {
                    ResponseBody responseBody = downloadResponse.body();
                    // without a body nothing is written, only the temp file is renamed
                    if (responseBody != null) {
                        inputStream = responseBody.byteStream();
                        fileOutputStream = new FileOutputStream(downTemp);
                        // contentLength is -1 when the server sends no length, and that value is
                        // passed on as the maximum.
                        long size = responseBody.contentLength();
                        // Reads in 1 KB chunks and publishes after each one. For example, a
                        // 2048-byte body gives one start update and then progress updates at 1024
                        // and 2048.
                        byte[] buf = new byte[1024];
                        int ch;
                        long readSize = 0;
                        UpdateInfo downInfoLen = new UpdateInfo();
                        downInfoLen.setUpdateState(1);
                        downInfoLen.setUpdateMaxSize(size);
                        downInfoLen.setUpdateLength(0);
                        publishProgress(downInfoLen);
                        while ((ch = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            readSize += ch;
                            downInfoLen.setUpdateState(2);
                            downInfoLen.setUpdateLength(readSize);
                            publishProgress(downInfoLen);
                        }
                        fileOutputStream.flush();
                    }
                    // Only a successful rename yields a file. A failed rename or an unsuccessful
                    // response returns null without setting errorMessage.
                    if (downTemp.renameTo(downloadInfo)) {
                        return downloadInfo;
                    }
                }
            }
        } catch (IOException e) {
            errorMessage = "下载失败!";
        } finally {
            // Closes the response and both streams whether or not an error occurred.
            CloseUtils.closeIO(downloadResponse, fileOutputStream, inputStream);
        }
        return null;
    }

    private boolean needDownload(String localVersion, String downVersion) {
        // An empty version on either side never triggers a download.
        return !TextUtils.isEmpty(localVersion)
                && !TextUtils.isEmpty(downVersion)
                && compareVersion(localVersion, downVersion) < 0;
    }

    /**
     * Compares dot-separated parts left to right and pads the shorter version with 0, so 1.2
     * equals 1.2.0. When a part does not parse as a number, string order is used instead; for
     * example, 1.2a against 1.10 compares "2a" with "10" and ranks 2a higher.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * @return 是否等待
     */
    public boolean isAwait() {
        // True until the first countDown, while the worker is waiting or would wait.
        return mDownLatch.getCount() > 0;
    }

    /**
     * @return 是否已经启动异步下载
     */
    public boolean isExecuted() {
        // Both a pending task and a finished task report false.
        return getStatus() == Status.RUNNING;
    }

    /**
     * @return 是否静默下载
     */
    public boolean isUpdateSilence() {
        return TextUtils.equals(FLAG_UPDATE_SILENCE, updateFlag);
    }

    private boolean needAwait() {
        // Only FLAG_SHOW_UPDATE_INFO makes the worker wait for startDownLoad.
        return TextUtils.equals(FLAG_SHOW_UPDATE_INFO, updateFlag);
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }

    /**
     * These methods are called on the main thread, from onProgressUpdate and onPostExecute.
     */
    public interface UpdateCallBack {
        void onUpdateStart(long size);

        void onUpdateProgress(long maxSize, long curSize);

        void onUpdateResponse(UpdateInfo info);

        void onUpdateError(String message);

        void onUpdateFileSuccess(File file);
    }
}
