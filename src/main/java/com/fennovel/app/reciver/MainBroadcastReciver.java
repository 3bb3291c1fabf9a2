/*
 * Relays API results from broadcasts onto the default EventBus. On success, the api_data extra is
 * decompressed and posted together with a success flag and a Type read from a ServiceApi field
 * named by api_flag. Any failure, received or met while handling, posts a failure flag with the
 * error text and the PackageModel type. The receiver registers itself on EventBus when it is
 * built.
 */
package com.fennovel.app.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.common.C;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

@Deprecated
public class MainBroadcastReciver extends BroadcastReceiver {
    /**
     * Registration happens once per instance, and the empty onEventMainThread below gives EventBus
     * a handler method to find on this class.
     */
    public MainBroadcastReciver(){
       EventBus.getDefault().register(this);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "com.fennovel.app.service.AssistProcessService.API_SUCCESS":
                LogUtil.e("lun", "-----API_SUCCESS----");
                String flag = intent.getStringExtra("api_flag");
                String json = intent.getStringExtra("api_data");
                String caller = intent.getStringExtra("api_caller");
                try {
                    // The payload arrives compressed; if uncompressing fails, the IOException
                    // sends this broadcast down the failure path below.
                    json = ZipUtils.uncompress(json);
                    LogUtil.e("Terran", String.format("response长度：%d  %s", json.length(), json));
                    Class<?> apiClazz = Class.forName("com.fennovel.app.protocol.ServiceApi");
                    // The flag must exactly match a field declared on ServiceApi; that field's
                    // value is the Type that subscribers use to parse json. An unknown flag throws
                    // NoSuchFieldException and is reported as a failure.
                    Field field = apiClazz.getDeclaredField(flag);
                    // An instance is made only so the field can be read with field.get, which
                    // needs ServiceApi to have an accessible no-argument constructor.
                    Object object = apiClazz.newInstance();
                    //回传数据到指定页面
                    EventBusModel message = new EventBusModel<>(C.message.getSuccessFlag(flag));
                    message.caller = caller;
                    message.json = json;
                    message.cls = (Type) field.get(object);
                    EventBus.getDefault().post(message);
                } catch (ClassNotFoundException | NoSuchFieldException | InstantiationException | IllegalAccessException | IOException e) {
                    e.printStackTrace();
                    doFailure(flag, caller, "暂时无法获取数据");
                }
                break;
            case "com.fennovel.app.service.AssistProcessService.API_FAILURE":
                LogUtil.e("lun", "-----API_FAILURE----");
                flag = intent.getStringExtra("api_flag");
                String response_erro = intent.getStringExtra("api_failure_rsp");
                caller = intent.getStringExtra("api_caller");
                LogUtil.e("response_erro:",  response_erro);
                doFailure(flag, caller, response_erro);
                break;
            default:
                break;
        }
    }
    /**
     * Failure events always carry the PackageModel type, so subscribers parse err as a
     * PackageModel whatever flag failed.
     */
    private void doFailure(String flag, String caller, String err) {
        EventBusModel message = new EventBusModel<>(C.message.getFailureFlag(flag));
        message.caller = caller;
        message.json = err;
        message.cls = new TypeToken<PackageModel>() {}.getType();
        EventBus.getDefault().post(message);
    }

    /**
     * Kept empty; its only role is to make the register call in the constructor find a handler
     * method.
     */
    public void onEventMainThread(EventBusModel model) {

    }
}
