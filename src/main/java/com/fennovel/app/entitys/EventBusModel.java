/*
 * Carries either a simple event (an int type, a flag, or a tag with an event object) or a server
 * response in json that is parsed lazily. getCode, getMsg and getData each first run decode, which
 * on the relogin marker sends the user to LoginActivity and exits, and otherwise uncompresses json
 * once through ZipUtils. getCode and getMsg read one field with JSONObject, while getData
 * deserializes json into a PackageModel with Gson using cls, inspects the data value's type and
 * size, and flags empty records.
 */
package com.fennovel.app.entitys;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.R;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.utils.GsonUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBusModel<T> {

    public final static int TYPE_NOTIFICATION = 1;
    public final static int TYPE_INFO_CENTER = 2;
    public final static int TYPE_WARRING = 3;
    public final static int TYPE_WARRING_CLOSE = 4;
    public final static int TYPE_SOUND = 5;
    public final static int TYPE_SORT = 6;
    public final static int TYPE_REFRESH_DATE = 7;

    public int type;

    /**
     * 回调时定位
     */
    public String caller;

    public String msg;
    public String flag;
    public String json;//response
    /** The parameters of the request that a response answers. */
    public Map request;

    /**
     * Set only after a successful uncompress, so json is never uncompressed twice and a failure is
     * retried on the next accessor call.
     */
    private boolean isDecode = false;

    public T data;
    /**
     * Gson target type used by getData, which may replace it with PackageModel of String, Long,
     * Integer, Double or the raw type.
     */
    public Type cls;

    public String tag;
    public Object event;

    public EventBusModel(){

    }

    public EventBusModel(int type){
        this.type =  type;
    }

    public EventBusModel(String flag){
        this.flag = flag;
    }

    public EventBusModel(String tag, Object event) {
        super();
        this.flag = "";
        this.tag = tag;
        this.event = event;
    }

    private void decode() {
        // Checked before uncompressing; the method then returns without touching json or isDecode,
        // so each accessor call on such a model repeats this logout path.
        if ("relogin_erro".equals(json)) {
            ToastUtil.showToast(MainApplication.getInstance(), MainApplication.getS(R.string.protocol_session_overdue), 1);
            SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);
            Intent intent = new Intent(MainApplication.getInstance(), LoginActivity.class);
            // NEW_TASK is required when starting an activity from the application context;
            // CLEAR_TASK drops the existing back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            MainApplication.getInstance().startActivity(intent);
            MainApplication.getInstance().exit();
            return;
        }


        try {
            if (!isDecode){
                json = ZipUtils.uncompress(json);
                isDecode = true;
                LogUtil.e("Api",  String.format("响应内容 response长度：%d  %s", json.length(),json));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCode(){
        decode();
        int code = -1;
        try {
            // A json that is not a JSON object gives -1 after a data-error toast; a missing code
            // field gives 0.
            code = new JSONObject(json).optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(MainApplication.getInstance(), MainApplication.getS(R.string.protocol_data_error), 1);
        }
        return code;
    }

    public String getMsg(){
        decode();
        String msg = "";
        try {
            msg = new JSONObject(json).optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public PackageModel getData(){
        decode();
        Gson gson = GsonUtil.getGson();
        PackageModel packageModel = null;
        JSONObject result = null;
        int code = -1;
        boolean isString = false;
        boolean isLong = false;
        boolean isInt = false;
        boolean isDouble = false;
        int dataLength = 0;
        try {
            // A failure here leaves packageModel null for the second parse below.
            packageModel = gson.fromJson(json, cls);
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            result = new JSONObject(json);
            code = result.optInt("code");
            // getString throws when msg is missing, skipping the data inspection so dataLength
            // ends at 0.
            if (packageModel != null) packageModel.msg = result.getString("msg");
            Object object = result.get("data");
            // dataLength counts keys, array elements, string characters or digits of a number,
            // e.g. data 12345 gives 5 and {} gives 0.
            if(object instanceof JSONObject){
                dataLength = ((JSONObject)object).length();
            }else if(object instanceof JSONArray){
                dataLength = ((JSONArray)object).length();
            }else if (object instanceof String){
                isString = true;
                dataLength = ((String)object).length();
            }else if (object instanceof Long) {
                isLong = true;
                dataLength = String.valueOf(object).length();
            }else if (object instanceof Integer){
                isInt = true;
                dataLength = String.valueOf(object).length();
            }else if(object instanceof Double){
                isDouble = true;
                dataLength = String.valueOf(object).length();
            }else {
                // Reached for a JSON null or boolean data value; the String cast throws and the
                // catch sets dataLength to 0.
                dataLength = ((String)object).length();
            }
        }catch (Exception e){
            try {
                packageModel.msg = result.getString("msg");
            }catch (Exception e1){
                e1.printStackTrace();
            }
            e.printStackTrace();
            dataLength = 0;
        }
        // Null when json is not a JSON object or the server code itself is -1.
        if(code == -1) return null;
        // These branches only reassign cls. The packageModel already built is returned without
        // being parsed again; it is parsed with the new cls only when the first parse failed.
        if(isString)
            cls = new TypeToken<PackageModel<String>>() {}.getType();
        else if(isLong)
            cls = new TypeToken<PackageModel<Long>>() {}.getType();
        else if(isInt)
            cls = new TypeToken<PackageModel<Integer>>() {}.getType();
        else if(isDouble)
            cls = new TypeToken<PackageModel<Double>>() {}.getType();
        else if(code != 0 || dataLength == 0)//接口调用失败或 data 没有内容
            cls = new TypeToken<PackageModel>() {}.getType();
        if (packageModel == null) {
            // A second parse failure, or Gson returning null, makes the method return null.
            try {
                packageModel = gson.fromJson(json, cls);
                packageModel.msg = result.optString("msg");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // isNullRecord ends true exactly when dataLength is 0: empty data, a missing data or msg
        // key, or any exception during inspection.
        packageModel.isNullRecord = false;
        if(dataLength == 0)
            packageModel.isNullRecord = true;

        return packageModel;
    }

    public static String getMsg(PackageModel packageModel){
        // Falls back to the Server_busy string for a null model or empty msg.
        if(packageModel == null || TextUtils.isEmpty(packageModel.msg)){
            return MainApplication.getS(R.string.Server_busy);
        }else
            return packageModel.msg;
    }
}
