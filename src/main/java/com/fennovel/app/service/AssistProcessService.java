/*
 * Runs as a background service that answers two binder interfaces and watches the app's other
 * processes. onBind picks the binder from an int extra. One binder forwards named network calls by
 * reflection to ConnectServiceImpl, logs in again and retries when a response carries code 405,
 * and posts results or failures as EventBusModel messages on the default EventBus. The other
 * binder counts the files in a directory. Ten seconds after creation a loop starts that, every two
 * seconds, reads the app status flag from SharedPre, starts the auxiliary service while the main
 * process runs, and kills this process once the flag is false.
 */
package com.fennovel.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.GlobalData;
import com.fennovel.app.MainApplication;
import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.aidl.IAssistProcessAidl;
import com.fennovel.app.common.C;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Des;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.protocol.ConnectServiceImpl;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.utils.GsonUtil;
import com.fennovel.httpcrypt.utils.HttpCrypto;
import com.fennovel.md5.MD5Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;

/**
 * 辅助进程，不执行UI操作
 */

public class AssistProcessService extends Service {

    public static final String ACTION = "com.fennovel.app.service.assistprocess";
    public static final String TAG = "Terran_A";

    //目录中统计到的文件数
    private int fileCnt=0;
    @Override
    public void onCreate() {
        super.onCreate();
        // The first check waits on its own thread so onCreate returns at once. An interrupt during
        // the ten-second wait skips checkProcessIsRun entirely, so the watch loop never starts.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //延时10s
                try {
                    Thread.sleep(10 * 1000);
                    checkProcessIsRun();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        //后台线程执行，10s后检查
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
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "---------onBind-------");
        // Extra value 0 selects the network binder. The value 1, a missing extra (read as -1) or
        // any other value selects the file counter. Each bind creates a new binder object.
        if (intent.getIntExtra("assistprocess_bindcode", -1) == 0){
            return new AccessNetworkServiceImpl();
        }else if(intent.getIntExtra("assistprocess_bindcode", -1) == 1){
            return new MyRemoteServiceImpl();
        }else{
            return new MyRemoteServiceImpl();
        }
    }

    /**
     * 网络通信
     */
    private class AccessNetworkServiceImpl extends IAccessNetworksAidl.Stub{

        /** The values as the url carries them: a copy with %, #, &, + escaped (the sign is made over the plain values). */
        private Map escape(Map pMap) {
            // The percent sign is handled first so the escapes added for #, & and + are not
            // escaped again. Tracing "a+b%": the % step gives "a+b%25", then the + step gives
            // "a%2Bb%25". If % were done last, "%2B" would become "%252B".
            pMap = new HashMap<>(pMap);
            for (Object o : pMap.entrySet()) {
                Map.Entry curEntry = (Map.Entry) o;
                // Every value must be a String: any other type throws ClassCastException, and a
                // null value throws NullPointerException at contains. The values are edited
                // through the copy's entries, so the map passed in keeps its plain values.
                String curString = (String) curEntry.getValue();
                if (curString.contains("%")) {
                    curString = curString.replace("%", URLEncoder.encode("%"));
                    curEntry.setValue(curString);
                }
                if (curString.contains("#")) {
                    curString = curString.replace("#", URLEncoder.encode("#"));
                    curEntry.setValue(curString);
                }
                if (curString.contains("&")) {//处理特殊字符&，否则sign验证失败
                    curString = curString.replace("&", URLEncoder.encode("&"));
                    curEntry.setValue(curString);
                }
                if (curString.contains("+")) {//处理特殊字符+
                    curString = curString.replace("+", URLEncoder.encode("+"));
                    curEntry.setValue(curString);
                }
            }
            return pMap;
        }

        @Override
        public void ConnectMethod(String methodName, String caller, Map pMap) throws RemoteException {
            // Reflection failures are only printed here, and no failure message is posted for
            // them. Errors from the request itself arrive later through the observer's onError.
            try {
                CallMethod(methodName, caller, pMap);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        public void CallMethod(String methodName, String caller, Map pMap) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {

            // The last match wins because the checks run in the order reg, GET, fiel, DynamicUrl.
            // For example, "regGET" selects GET, and a name containing none of them keeps
            // "connect". The chosen name must be a public ConnectServiceImpl method taking (Map,
            // Observer).
            String method = "connect";
            if (methodName.contains("reg")) {
                method = "reg";
            }
            if (methodName.contains("GET")) {
                method = "GET";
            }
            if (methodName.contains("fiel")) {
                method = "fiel";
            }
            if (methodName.contains("DynamicUrl")) {
                method = "DynamicUrl";
            }

            // A fresh ConnectServiceImpl is built through its no-argument constructor for every
            // call. The request is sent with the escaped copy, while pMap itself stays plain for
            // the success message and any retry.
            Class<?> connectClazz = Class.forName(ConnectServiceImpl.class.getName());
            Method m = connectClazz.getMethod(method, Map.class, Observer.class);
            m.invoke(connectClazz.newInstance(), escape(pMap), new Observer<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The exception's message, which may be null, becomes the error text that the
                    // caller receives.
                    doFailure(methodName, caller, e.getMessage());
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    try {
                        String originalData = responseBody.string();
                        // optInt gives 0 when "code" is absent, so such responses take the success
                        // path. A body that is not JSON throws JSONException, which the final
                        // catch-all turns into a failure.
                        int code = new JSONObject(originalData).optInt("code");
                        if (code == 405){
                            // Code 405 starts a login with the account and password stored in
                            // SharedPre. The account and the MD5 of the password are
                            // DES-encrypted, and the encrypted account also fills userId. The sign
                            // is computed over these plain values before they are escaped for the
                            // URL.
                            Des des = new Des("DES_KEY_PLACEHOLDER");
                            final SharedPre mSP = SharedPre.getInstance(AssistProcessService.this);
                            Map pMap1 = new HashMap<String, String>();
                            pMap1.put("ver", "1");
                            pMap1.put("method", "login");
                            final String account = des.encrypt(mSP.getAccount());
                            pMap1.put("account", account);
                            String psw = des.encrypt(MD5Utils.encryption(mSP.getUserPswd()));
                            pMap1.put("password", psw);
                            pMap1.put("userId", account);
                            long return_time = System.currentTimeMillis();
                            String request_time = DateToStringUtils.timeStamp2Date(return_time, null);
                            pMap1.put("timestamp", request_time);
                            pMap1.put("accessToken", SharedPre.getInstance(MainApplication.getInstance()).getToken());
                            pMap1.put("sign", HttpCrypto.getInstance(MainApplication.mInstance).signTopRequest2(pMap1));
                            Map pMap2 = new HashMap<String, String>();
                            // The login request is sent through DynamicUrl, which takes the full
                            // address under the "url" key. getApi builds that path and query from
                            // the escaped copy of the login parameters.
                            pMap2.put("url", Constant.API_HOST + "/api" + ConnectServiceImpl.getApi(escape(pMap1)));
                            ConnectServiceImpl.DynamicUrl(pMap2, new Observer<ResponseBody>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                    doFailure(methodName, caller, "relogin_erro");
                                }

                                @Override
                                public void onNext(ResponseBody body) {
                                    try {
                                        String string = body.string();
                                        JSONObject jsonObject = new JSONObject(string);
                                        // getString and getJSONObject throw JSONException when
                                        // data, accessToken or userInfo is missing. That exception
                                        // is reported to the caller as relogin_erro.
                                        JSONObject data = (JSONObject) jsonObject.get("data");
                                        String accessToken = data.getString("accessToken");
                                        int code = jsonObject.getInt("code");
                                        JSONObject object = data.getJSONObject("userInfo");
                                        UserInfo infobean = GsonUtil.getGson().fromJson(object.toString(), UserInfo.class);
                                        LogUtil.e(">>>>>>>>>[二次登录]:", "code=" + code);
                                        // The login counts as successful only when code is 0 and
                                        // userInfo parses. The user is saved to GlobalData and
                                        // SharedPre before the original call is repeated.
                                        if (infobean != null && code == 0) {
                                            //存储用户信息
                                            GlobalData.setUser(infobean);
                                            mSP.saveToken(accessToken);
                                            mSP.saveAccount(infobean.loginUser);
                                            mSP.saveUserName(infobean.name);
                                            mSP.saveUserID(infobean.id);
                                            mSP.saveUserCompany(infobean.companyName);
                                            mSP.saveUserType(infobean.userType);
                                            mSP.saveUserParentFlag(infobean.parentFlag);
                                            //替换掉原来的accessToken,并重新组sign
                                            pMap.put("accessToken", accessToken);
                                            // The caller's plain pMap is changed in place: it gets
                                            // the new token, and the old sign is dropped before a
                                            // new one is generated over the map. The retry then
                                            // runs the whole path again, including escaping and
                                            // the 405 check.
                                            pMap.remove("sign");
                                            pMap.put("sign", Functions.generateSign(AssistProcessService.this, pMap));
                                            //重新调原来的网络接口
                                            CallMethod(methodName, caller, pMap);

                                        } else {
                                            doFailure(methodName, caller, "relogin_erro");
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        doFailure(methodName, caller, "relogin_erro");
                                    } catch (InstantiationException e) {
                                        e.printStackTrace();
                                        doFailure(methodName, caller, "relogin_erro");
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                        doFailure(methodName, caller, "relogin_erro");
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                        doFailure(methodName, caller, "relogin_erro");
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                        doFailure(methodName, caller, "relogin_erro");
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                        doFailure(methodName, caller, "relogin_erro");
                                    } catch (JSONException e) {
                                        doFailure(methodName, caller, "relogin_erro");
                                        LogUtil.w(methodName + " JSONException " +e );
                                    }
                                }
                            });
                        } else {
                            //网络第一层压缩
                            String rspZIP = ZipUtils.compress(originalData);
                            // ServiceApi must declare a field named exactly methodName whose value
                            // is a Type. An instance is created because field.get reads it from an
                            // object. A missing field raises NoSuchFieldException and ends in a
                            // failure message.
                            Class<?> apiClazz = Class.forName("com.fennovel.app.protocol.ServiceApi");
                            Field field = apiClazz.getDeclaredField(methodName);
                            Object object = apiClazz.newInstance();
                            //回传数据到指定页面
                            EventBusModel message = new EventBusModel<>(C.message.getSuccessFlag(methodName));
                            message.caller = caller;
                            message.request = pMap;
                            message.json = rspZIP;
                            message.cls = (Type) field.get(object);
                            EventBus.getDefault().post(message);
                        }
                    } catch (IOException e) {
                        LogUtil.w(methodName + "  IOException " +e );
                        doFailure(methodName, caller, "暂时无法获取数据");
                    } catch (IllegalAccessException e) {
                        LogUtil.w(methodName + "  IllegalAccessException " +e );
                        doFailure(methodName, caller, "暂时无法获取数据");
                    } catch (InstantiationException e) {
                        LogUtil.w(methodName + "  InstantiationException " +e );
                        doFailure(methodName, caller, "暂时无法获取数据");
                    } catch (NoSuchFieldException e) {
                        LogUtil.w(methodName + "  NoSuchFieldException " +e );
                        doFailure(methodName, caller, "暂时无法获取数据");
                    } catch (ClassNotFoundException e) {
                        LogUtil.w(methodName + "  ClassNotFoundException " +e );
                        doFailure(methodName, caller, "暂时无法获取数据");
                    }  catch (Exception e) {
                        LogUtil.w(methodName + "  Exception " +e );
                        doFailure(methodName, caller, "暂时无法获取数据");
                    }
                }
            });
        }
    }

    /**
     * 文件计数
     */
    private class MyRemoteServiceImpl extends IAssistProcessAidl.Stub{
        @Override
        public int getFileCnt(String path) throws RemoteException {
            Log.e(TAG, "path: "+path );
            // The shared counter is reset on each call. Only regular files directly inside the
            // directory are counted, not subdirectories or their contents; for example, 3 files
            // and 2 subfolders give 3. A missing path, a plain file, or a null from listFiles
            // gives 0.
            fileCnt = 0;
            File dir = new File(path);
            if(dir.exists()&&dir.isDirectory()){    //如果是文件夹
                File[] files = dir.listFiles();
                if (files==null)
                    return 0;
                for (int i=0; i<files.length; i++){
                    if (files[i].isFile()){
                        fileCnt++;
                    }
                }
            }
            return fileCnt;
        }

    }

    /**
     * 错误响应
     */
    private void doFailure(String action, String caller, String err) {
        // Failure messages carry the error text in json rather than JSON data, and PackageModel as
        // cls. request is left unset.
        EventBusModel message = new EventBusModel<>(C.message.getFailureFlag(action));
        message.caller = caller;
        message.json = err;
        message.cls = new TypeToken<PackageModel>() {
        }.getType();
        EventBus.getDefault().post(message);
    }

    //检查主进程是否运行，比如杀死主进程的操作
    private void checkProcessIsRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop has no exit condition; an interrupt is only printed and polling
                // continues. It ends only when the process is killed.
                while (true) {
                    try {
                        Thread.sleep(2000);
                        // There are three cases. If the status is true and the main process is
                        // running, the auxiliary service is started when it is absent. If the
                        // status is false, this process kills itself. If the status is true but
                        // the main process is not running, nothing happens until the next check
                        // two seconds later.
                        if (SharedPre.getInstance(AssistProcessService.this).getAppstatus() && checkMainprocessIsRun()) {
                            //主进程在运行而辅助服务未运行时，启动辅助服务
                            if (!isServiceWork(AssistProcessService.this, "com.fennovel.app.service.AuxiliaryProcessService")) {
                                Intent service = new Intent();
                                service.setAction("com.fennovel.app.service.auxiliaryprocess");
                                // Setting the package makes the action intent point only at this
                                // app. Android 5.0 and later reject implicit intents for starting
                                // services.
                                service.setPackage(getPackageName());
                                startService(service);
                            }
                        } else if (!SharedPre.getInstance(AssistProcessService.this).getAppstatus()) {
                            //应用已退出，结束本进程
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public boolean checkMainprocessIsRun() {
        // The main process is found by a name equal to the package name, and the first match
        // decides the result. Visible, service and foreground importance count as running; any
        // other importance, or no matching process, returns false.
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // 获得当前运行的application
        List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
        //遍历运行的applicaiton找到需要检查的
        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            if (process.processName.equals(this.getPackageName())) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ||
                        //该进程属于后台进程，比如正在运行服务。值是300
                        process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE ||
                        process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                ) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isServiceWork(Context context, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are examined. Matching uses the exact fully qualified class
        // name passed in. The early return for an empty list gives the same false that the loop
        // would.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(100);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}//END AssistProcessService
