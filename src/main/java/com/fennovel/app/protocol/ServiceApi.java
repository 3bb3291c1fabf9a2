/*
 * Builds the signed parameter map for each server call the app makes, and records the type each
 * reply is parsed into. Every API name appears twice: a Type field built from model, list or
 * PLAIN, and a Bulider method that maps the caller's positional strings onto the server's
 * parameter names. Bulider fills its map in a fixed order and signs it last. It reads the stored
 * access token and the current time each time one is built. The sections group the calls by area:
 * user, device list, home vehicle, location and trips, fences, commands, recordings and media,
 * alarms, and vehicles.
 */
package com.fennovel.app.protocol;

import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.DateToStringUtils;
import com.fennovel.app.common.Functions;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.entitys.AlarmReceiveEntity;
import com.fennovel.app.entitys.AlarmTypeEntity;
import com.fennovel.app.entitys.CarConditionNewestInfo;
import com.fennovel.app.entitys.DevListData;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.entitys.DeviceDetail;
import com.fennovel.app.entitys.DeviceInfoDetail;
import com.fennovel.app.entitys.DeviceLocation;
import com.fennovel.app.entitys.FailureListData;
import com.fennovel.app.entitys.FilterVehicleInfo;
import com.fennovel.app.entitys.GEOBean;
import com.fennovel.app.entitys.ImageCode;
import com.fennovel.app.entitys.InstructResponse;
import com.fennovel.app.entitys.MessageEntity;
import com.fennovel.app.entitys.Mileage;
import com.fennovel.app.entitys.Organize;
import com.fennovel.app.entitys.OrganizeDetail;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.entitys.PhotoVieoData;
import com.fennovel.app.entitys.QueryFastInstructionModel;
import com.fennovel.app.entitys.QueryInstructionLogResult;
import com.fennovel.app.entitys.RecordCommandEntity;
import com.fennovel.app.entitys.SegmentPageList;
import com.fennovel.app.entitys.Segments;
import com.fennovel.app.entitys.ServiceProvider;
import com.fennovel.app.entitys.ShareVehDetailBean;
import com.fennovel.app.entitys.Track;
import com.fennovel.app.entitys.UserInfo;
import com.fennovel.app.entitys.V50Chexi;
import com.fennovel.app.entitys.V50Entity;
import com.fennovel.app.entitys.V50Types;
import com.fennovel.app.entitys.VehicleBatteryAndKilome;
import com.fennovel.app.entitys.VehicleBean;
import com.fennovel.app.entitys.VehicleBrand;
import com.fennovel.app.entitys.VehicleType;
import com.fennovel.app.entitys.WeatherInfo;
import com.fennovel.app.tailing.cloud.bean.PhysicalExaminationResult;
import com.fennovel.app.utils.Constant;
import com.fennovel.app.yunche.entity.BatterySetting;
import com.fennovel.app.yunche.entity.FeedBackType;
import com.fennovel.app.yunche.entity.MineInfo;
import com.fennovel.app.yunche.entity.QiNiuToken;
import com.fennovel.app.yunche.entity.ReportResponse;
import com.fennovel.app.yunche.entity.UpdateVehicleStartupWay;
import com.fennovel.app.yunche.entity.VehicleName;
import com.fennovel.app.yunche.entity.VibrateSetting;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口定义: ServiceProcessProxy.Method("Api", args...) calls the method of the same name, which
 * names the arguments in the order the callers pass them and builds the request parameters;
 * AssistProcessService reads the field of the same name for the type the reply is parsed into.
 */
public class ServiceApi {

    /**
     * Holds no state beyond the Type fields, which are filled in as each instance is created.
     */
    public ServiceApi() {
    }

    /**
     * The parameters of one request: ver, method, the API's own parameters, accessToken,
     * timestamp and the sign over all of them. A missing or null argument is sent as "".
     */
    public static class Bulider {
        /**
         * A LinkedHashMap keeps parameters in insertion order, ver first and sign last. Anything
         * that iterates getData sees them in that order.
         */
        private final Map<String, String> mParams = new LinkedHashMap<String, String>();

        /**
         * Positional: args[i] becomes names[i]. Extra args beyond names are dropped, and missing
         * or null ones become "", so callers may leave off trailing optional values. For example,
         * names (imei, validHours) with args ("8612") give imei=8612 and validHours="". A null
         * args array counts as empty.
         */
        Bulider(String method, String[] args, String... names) {
            mParams.put("ver", Constant.VER);
            mParams.put("method", method);
            for (int i = 0; i < names.length; i++) {
                String value = args != null && i < args.length ? args[i] : null;
                mParams.put(names[i], value == null ? "" : value);
            }
            // The token is read from SharedPre on every build, so a request made after login
            // carries the new token. When no token is stored it is sent as "".
            String token = SharedPre.getInstance(MainApplication.getInstance()).getToken();
            mParams.put("accessToken", token == null ? "" : token);
            // The timestamp is taken when the Bulider is built, not when the request is sent.
            mParams.put("timestamp", DateToStringUtils.timeStamp2Date(System.currentTimeMillis(), null));
            // The sign is computed over the map as it stands here, holding every other parameter,
            // and is put last so it never covers itself. Any change to mParams after this point is
            // not covered by the sign.
            mParams.put("sign", Functions.generateSign(MainApplication.getInstance(), mParams));
        }

        /**
         * Returns the map itself, not a copy.
         */
        public Map<String, String> getData() {
            return mParams;
        }
    }

    /**
     * Wraps a data type in PackageModel for Gson. For example, model(UserInfo.class) gives
     * PackageModel<UserInfo>.
     */
    private static Type model(Type data) {
        return TypeToken.getParameterized(PackageModel.class, data).getType();
    }

    /**
     * Used only inside model for list replies: model(list(Device.class)) gives
     * PackageModel<List<Device>>.
     */
    private static Type list(Type item) {
        return TypeToken.getParameterized(List.class, item).getType();
    }

    /**
     * The raw PackageModel with no type argument, for calls whose reply data is given no type of
     * its own.
     */
    private static final Type PLAIN = PackageModel.class;

    // ---------------- 用户 ----------------

    /** account and password are DES-encrypted, the password over its MD5; the server method is login */
    public Type reg_login = model(UserInfo.class);
    /**
     * validCode is third, so a call with only account and password sends validCode as "".
     */
    public Bulider reg_login(String... args) {
        return new Bulider("login", args, "account", "password", "validCode");
    }

    public Type reg_Logout = PLAIN;
    /**
     * The token is sent as a named parameter, in addition to the accessToken that Bulider adds to
     * every request.
     */
    public Bulider reg_Logout(String... args) {
        return new Bulider("reg_Logout", args, "token");
    }

    public Type GetloginValidCode = model(ImageCode.class);
    public Bulider GetloginValidCode(String... args) {
        return new Bulider("GetloginValidCode", args, "account");
    }

    public Type register_ToSendValidCode = PLAIN;
    public Bulider register_ToSendValidCode(String... args) {
        // Takes the same two names as forget_ToSendValidCode; only the method string differs.
        return new Bulider("register_ToSendValidCode", args, "phone", "appType");
    }

    public Type register_ToSetPw = PLAIN;
    public Bulider register_ToSetPw(String... args) {
        // Five positions: phone, password, confirmPassword, validCode, appType. A caller that
        // stops before appType sends it as "" rather than failing.
        return new Bulider("register_ToSetPw", args, "phone", "password", "confirmPassword", "validCode", "appType");
    }

    public Type forget_ToSendValidCode = PLAIN;
    public Bulider forget_ToSendValidCode(String... args) {
        return new Bulider("forget_ToSendValidCode", args, "phone", "appType");
    }

    public Type forget_ToUpdatePw = PLAIN;
    public Bulider forget_ToUpdatePw(String... args) {
        return new Bulider("forget_ToUpdatePw", args, "phone", "password", "confirmPassword", "validCode", "appType");
    }

    public Type EditPassword = PLAIN;
    public Bulider EditPassword(String... args) {
        // EditPassword identifies the user by userTel. UpdatePwByOldPw has no user field, so
        // accessToken is the only user identification in its request.
        return new Bulider("EditPassword", args, "userTel", "oldPassword", "newPassword");
    }

    public Type UpdatePwByOldPw = PLAIN;
    public Bulider UpdatePwByOldPw(String... args) {
        return new Bulider("UpdatePwByOldPw", args, "oldPassword", "newPassword", "confirmPassword");
    }

    public Type GetSystemUserInfo = model(MineInfo.class);
    public Bulider GetSystemUserInfo(String... args) {
        // No parameter names are given, so any args a caller passes are ignored. The request holds
        // only ver, method, accessToken, timestamp and sign.
        return new Bulider("GetSystemUserInfo", args);
    }

    public Type EditSystemUserInfo = PLAIN;
    public Bulider EditSystemUserInfo(String... args) {
        // All six fields are sent on every call. A field the caller leaves out goes as "" rather
        // than being skipped.
        return new Bulider("EditSystemUserInfo", args, "userName", "sex", "birthDay", "headImage", "userTel", "email");
    }

    public Type GetMyServiceProvider = model(ServiceProvider.class);
    public Bulider GetMyServiceProvider(String... args) {
        return new Bulider("GetMyServiceProvider", args, "userId");
    }

    /**
     * The data is parsed as a String, so the count reaches callers as text.
     */
    public Type GetAppOnlineUserNum = model(String.class);
    public Bulider GetAppOnlineUserNum(String... args) {
        return new Bulider("GetAppOnlineUserNum", args, "orgId");
    }

    public Type push_haiwei = PLAIN;
    public Bulider push_haiwei(String... args) {
        return new Bulider("push_haiwei", args, "userId", "pushToken");
    }

    public Type AddSuggestion = PLAIN;
    public Bulider AddSuggestion(String... args) {
        return new Bulider("AddSuggestion", args, "types", "content", "phone", "contacts");
    }

    /**
     * A list reply: the type nests List<FeedBackType> inside PackageModel. Like GetSystemUserInfo,
     * it sends no parameters of its own.
     */
    public Type GetUserFeedbackType = model(list(FeedBackType.class));
    public Bulider GetUserFeedbackType(String... args) {
        return new Bulider("GetUserFeedbackType", args);
    }

    public Type GetQinNiuToken = model(QiNiuToken.class);
    public Bulider GetQinNiuToken(String... args) {
        return new Bulider("GetQinNiuToken", args);
    }

    public Type AddUserFeedback = PLAIN;
    public Bulider AddUserFeedback(String... args) {
        // Every value is a single string, so several image URLs must already be joined into
        // imageUrls before this call.
        return new Bulider("AddUserFeedback", args, "typeId", "content", "phone", "imageUrls");
    }

    public Type GetAppSet = model(list(AlarmReceiveEntity.class));
    public Bulider GetAppSet(String... args) {
        return new Bulider("GetAppSet", args);
    }

    public Type SetAppSet = PLAIN;
    public Bulider SetAppSet(String... args) {
        // SetAppSet changes the config for one alarmType. SetAppSetAll sends only alarmConfig,
        // with no type.
        return new Bulider("SetAppSet", args, "alarmType", "alarmConfig");
    }

    public Type SetAppSetAll = PLAIN;
    public Bulider SetAppSetAll(String... args) {
        return new Bulider("SetAppSetAll", args, "alarmConfig");
    }

    /** the do-not-disturb settings: [2] "0" turns it on, [3] and [4] are "HH:00" */
    public Type SetConfigure = PLAIN;
    public Bulider SetConfigure(String... args) {
        return new Bulider("SetConfigure", args, "sound", "shock", "dayall", "startTime", "endTime");
    }

    // ---------------- 设备列表 ----------------

    public Type GetCarDetailList = model(list(Device.class));
    public Bulider GetCarDetailList(String... args) {
        return new Bulider("GetCarDetailList", args);
    }

    public Type GetSimpleCarList = model(list(VehicleBean.class));
    public Bulider GetSimpleCarList(String... args) {
        return new Bulider("GetSimpleCarList", args);
    }

    public Type UpdateUsageState = PLAIN;
    public Bulider UpdateUsageState(String... args) {
        return new Bulider("UpdateUsageState", args, "imei");
    }

    /** type: all, online, offline or unbound */
    public Type GetOrganizeForDevList = model(DevListData.class);
    public Bulider GetOrganizeForDevList(String... args) {
        // keyword is last, so a call without a search term sends keyword as "".
        return new Bulider("GetOrganizeForDevList", args, "type", "orgId", "keyword");
    }

    public Type GetDeviceByOrgIdForDevList = model(list(Device.class));
    public Bulider GetDeviceByOrgIdForDevList(String... args) {
        // Shares type and orgId with GetOrganizeForDevList and adds groupId.
        return new Bulider("GetDeviceByOrgIdForDevList", args, "type", "orgId", "groupId");
    }

    public Type GetDeviceByUserId = model(list(Device.class));
    public Bulider GetDeviceByUserId(String... args) {
        // Paged: pageNo and pageSize are passed as strings, like every argument, e.g. "1" and
        // "20".
        return new Bulider("GetDeviceByUserId", args, "orgId", "keyword", "pageNo", "pageSize");
    }

    public Type GetOrganize = model(list(Organize.class));
    public Bulider GetOrganize(String... args) {
        return new Bulider("GetOrganize", args, "orgId");
    }

    public Type GetDeviceByOrgId = model(list(OrganizeDetail.class));
    public Bulider GetDeviceByOrgId(String... args) {
        return new Bulider("GetDeviceByOrgId", args, "groupId");
    }

    public Type GetOrgAndDevice = model(list(Organize.class));
    public Bulider GetOrgAndDevice(String... args) {
        return new Bulider("GetOrgAndDevice", args, "userId", "keyword");
    }

    public Type CheckImei = model(String.class);
    public Bulider CheckImei(String... args) {
        return new Bulider("CheckImei", args, "imei");
    }

    public Type GetDeviceInfo = model(DeviceInfoDetail.class);
    public Bulider GetDeviceInfo(String... args) {
        return new Bulider("GetDeviceInfo", args, "imei");
    }

    public Type UpdateDeviceInfo = PLAIN;
    public Bulider UpdateDeviceInfo(String... args) {
        // Nine positional fields. A caller must keep exactly this order, because a skipped middle
        // value shifts every later one onto the wrong name.
        return new Bulider("UpdateDeviceInfo", args, "imei", "deviceName", "vehicleNumber", "driverName", "driverPhone",
                "icon", "sim", "vehicleColor", "totalKm");
    }

    public Type SendUnbindValidCode = PLAIN;
    public Bulider SendUnbindValidCode(String... args) {
        return new Bulider("SendUnbindValidCode", args, "phone");
    }

    public Type UnbindDevice = PLAIN;
    public Bulider UnbindDevice(String... args) {
        return new Bulider("UnbindDevice", args, "imei", "validCode");
    }

    public Type ShareVehicle = PLAIN;
    public Bulider ShareVehicle(String... args) {
        return new Bulider("ShareVehicle", args, "imei", "phone");
    }

    public Type GetShareCarList = model(list(ShareVehDetailBean.class));
    public Bulider GetShareCarList(String... args) {
        return new Bulider("GetShareCarList", args);
    }

    public Type CancelShareVehicle = PLAIN;
    public Bulider CancelShareVehicle(String... args) {
        // Repeats imei and phone from ShareVehicle and adds vehicleName.
        return new Bulider("CancelShareVehicle", args, "imei", "phone", "vehicleName");
    }

    /** validHours may be left out */
    public Type GetDeviceinfoDes = model(String.class);
    public Bulider GetDeviceinfoDes(String... args) {
        return new Bulider("GetDeviceinfoDes", args, "imei", "validHours");
    }

    public Type GetWeatherInfo = model(WeatherInfo.class);
    public Bulider GetWeatherInfo(String... args) {
        return new Bulider("GetWeatherInfo", args, "city");
    }

    // ---------------- 首页车辆 ----------------

    /** metres */
    public Type GetLastSegment = model(Integer.class);
    public Bulider GetLastSegment(String... args) {
        return new Bulider("GetLastSegment", args, "imei");
    }

    public Type GetMileage = model(Mileage.class);
    public Bulider GetMileage(String... args) {
        return new Bulider("GetMileage", args, "imei");
    }

    public Type Get_VehicleBattery_And_Kilometre = model(VehicleBatteryAndKilome.class);
    public Bulider Get_VehicleBattery_And_Kilometre(String... args) {
        return new Bulider("Get_VehicleBattery_And_Kilometre", args, "imei");
    }

    public Type update_VehicleStartupWay = model(UpdateVehicleStartupWay.class);
    public Bulider update_VehicleStartupWay(String... args) {
        return new Bulider("update_VehicleStartupWay", args, "imei", "startupType");
    }

    /** type "2" arms, "4" turns the ACC off; may be left out */
    public Type send_Custom_Instruct_New_Lock = model(InstructResponse.class);
    public Bulider send_Custom_Instruct_New_Lock(String... args) {
        // Only the lock call has a third, type parameter. The other send_Custom_Instruct_New_
        // calls send just imei and instruct.
        return new Bulider("send_Custom_Instruct_New_Lock", args, "imei", "instruct", "type");
    }

    public Type send_Custom_Instruct_New_UnLock = model(InstructResponse.class);
    public Bulider send_Custom_Instruct_New_UnLock(String... args) {
        return new Bulider("send_Custom_Instruct_New_UnLock", args, "imei", "instruct");
    }

    public Type send_Custom_Instruct_New_StarACC = model(InstructResponse.class);
    public Bulider send_Custom_Instruct_New_StarACC(String... args) {
        return new Bulider("send_Custom_Instruct_New_StarACC", args, "imei", "instruct");
    }

    public Type send_Custom_Instruct_New_FindCar = model(InstructResponse.class);
    public Bulider send_Custom_Instruct_New_FindCar(String... args) {
        return new Bulider("send_Custom_Instruct_New_FindCar", args, "imei", "instruct");
    }

    public Type send_Custom_Instruct_New_Mute = model(InstructResponse.class);
    public Bulider send_Custom_Instruct_New_Mute(String... args) {
        return new Bulider("send_Custom_Instruct_New_Mute", args, "imei", "instruct");
    }

    public Type Send_Custom_Instruct_New_Seat = model(InstructResponse.class);
    public Bulider Send_Custom_Instruct_New_Seat(String... args) {
        return new Bulider("Send_Custom_Instruct_New_Seat", args, "imei", "instruct");
    }

    /** a command sent over Bluetooth: result 成功 or 失败 */
    public Type SaveInsLog = model(InstructResponse.class);
    public Bulider SaveInsLog(String... args) {
        // type is last, so a call that leaves it out sends it as "".
        return new Bulider("SaveInsLog", args, "imei", "instruct", "result", "type");
    }

    public Type CheckVehicleHealth = model(PhysicalExaminationResult.class);
    public Bulider CheckVehicleHealth(String... args) {
        return new Bulider("CheckVehicleHealth", args, "imei");
    }

    // ---------------- 位置 轨迹 行程 ----------------

    /** with start and end times the reply also carries the track points since startTime */
    public Type GetLocation = model(DeviceLocation.class);
    public Bulider GetLocation(String... args) {
        // startTime and endTime come last. Leaving them off sends both as "", which asks for the
        // location without the track.
        return new Bulider("GetLocation", args, "userId", "imei", "startTime", "endTime");
    }

    public Type GetCarDetail = model(DeviceDetail.class);
    public Bulider GetCarDetail(String... args) {
        return new Bulider("GetCarDetail", args, "imei");
    }

    /** the number of days of history that may be asked for */
    public Type QueryLocusQueryRange = model(String.class);
    public Bulider QueryLocusQueryRange(String... args) {
        return new Bulider("QueryLocusQueryRange", args, "imei");
    }

    /** times are "yyyy-MM-dd HH:mm:ss" */
    public Type TrackByTime = model(list(Track.class));
    public Bulider TrackByTime(String... args) {
        // Both times are sent exactly as given. Nothing here checks them against the range from
        // QueryLocusQueryRange.
        return new Bulider("TrackByTime", args, "imei", "startTime", "endTime");
    }

    /** the stops between the times: durSecond, startTime, endTime, lat, lng */
    public Type GetStopFlag = model(list(Track.class));
    public Bulider GetStopFlag(String... args) {
        // mapType is last and goes as "" when left out.
        return new Bulider("GetStopFlag", args, "imei", "startTime", "endTime", "mapType");
    }

    /**
     * SegmentPage and GetTravelPageByTime page by number, while SegmentByDay and
     * GetTravelListByDate select by date. All four parse into the same Segments type.
     */
    public Type SegmentPage = model(Segments.class);
    public Bulider SegmentPage(String... args) {
        return new Bulider("SegmentPage", args, "imei", "pageNo", "pageSize");
    }

    /** date is "yyyy-MM-dd" */
    public Type SegmentByDay = model(Segments.class);
    public Bulider SegmentByDay(String... args) {
        return new Bulider("SegmentByDay", args, "imei", "date");
    }

    public Type GetTravelPageByTime = model(Segments.class);
    public Bulider GetTravelPageByTime(String... args) {
        return new Bulider("GetTravelPageByTime", args, "imei", "pageNo", "pageSize");
    }

    public Type GetTravelListByDate = model(Segments.class);
    public Bulider GetTravelListByDate(String... args) {
        return new Bulider("GetTravelListByDate", args, "imei", "date");
    }

    public Type GetSegmentPageList = model(list(SegmentPageList.class));
    public Bulider GetSegmentPageList(String... args) {
        // Pages like SegmentPage, but the reply is a list of SegmentPageList rather than one
        // Segments.
        return new Bulider("GetSegmentPageList", args, "imei", "pageNo", "pageSize");
    }

    // ---------------- 围栏 ----------------

    /** without an imei: every fence of the user */
    public Type QueryFenceList = model(list(GEOBean.class));
    public Bulider QueryFenceList(String... args) {
        // imei is the only parameter, so a call with no arguments sends imei as "". That is how
        // the request for every fence is made.
        return new Bulider("QueryFenceList", args, "imei");
    }

    public Type EditFence = PLAIN;
    public Bulider EditFence(String... args) {
        // Seven fields in fixed order. scale, geom and radius are plain strings here, so their
        // format is entirely the caller's.
        return new Bulider("EditFence", args, "geonId", "scale", "geoname", "imeis", "geom", "radius", "alertType");
    }

    public Type DeleteGeozone = PLAIN;
    public Bulider DeleteGeozone(String... args) {
        // Uses the name geonId, as EditFence does. SaveGeoAlarmSet names its fence parameter
        // fenceId instead.
        return new Bulider("DeleteGeozone", args, "geonId");
    }

    /** imeis "-1" keeps the devices and drops cancelImeis */
    public Type SaveGeoAlarmSet = PLAIN;
    public Bulider SaveGeoAlarmSet(String... args) {
        return new Bulider("SaveGeoAlarmSet", args, "imeis", "fenceId", "cancelImeis");
    }

    // ---------------- 指令 ----------------

    /** isOffLine "1" offline sends only; isExecute "0" fail, "1" success, "4" cancelled, "" all */
    public Type QueryInstructionLog = model(list(QueryInstructionLogResult.class));
    public Bulider QueryInstructionLog(String... args) {
        // To ask for all results, pass "" or null for isExecute rather than leaving it out, since
        // pageNo and pageSize come after it.
        return new Bulider("QueryInstructionLog", args, "imei", "isOffLine", "isExecute", "pageNo", "pageSize");
    }

    public Type CancelInstruction = PLAIN;
    public Bulider CancelInstruction(String... args) {
        return new Bulider("CancelInstruction", args, "id");
    }

    public Type QueryFastInstruction = model(QueryFastInstructionModel.class);
    public Bulider QueryFastInstruction(String... args) {
        return new Bulider("QueryFastInstruction", args, "imei");
    }

    /** 255: sent; data is the device's answer */
    public Type FastSendIns = model(String.class);
    public Bulider FastSendIns(String... args) {
        return new Bulider("FastSendIns", args, "imei", "instruct", "instructName");
    }

    public Type send_Custom_Instruct = model(String.class);
    public Bulider send_Custom_Instruct(String... args) {
        // Like send_Seach_Device_State, it sends imei and instruct and takes the reply data as a
        // raw String.
        return new Bulider("send_Custom_Instruct", args, "imei", "instruct");
    }

    public Type send_Seach_Device_State = model(String.class);
    public Bulider send_Seach_Device_State(String... args) {
        return new Bulider("send_Seach_Device_State", args, "imei", "instruct");
    }

    public Type get_V50_Status = model(V50Entity.class);
    public Bulider get_V50_Status(String... args) {
        return new Bulider("get_V50_Status", args, "imei");
    }

    public Type get_Dev_Instruction_Type = model(V50Types.class);
    public Bulider get_Dev_Instruction_Type(String... args) {
        return new Bulider("get_Dev_Instruction_Type", args, "imei");
    }

    public Type get_Instruction_And_Params = model(V50Chexi.class);
    public Bulider get_Instruction_And_Params(String... args) {
        // typeId and mcType follow the imei, and mcType becomes "" if a caller stops after typeId.
        return new Bulider("get_Instruction_And_Params", args, "imei", "typeId", "mcType");
    }

    public Type GetCarConditionNewestInfo = model(CarConditionNewestInfo.class);
    public Bulider GetCarConditionNewestInfo(String... args) {
        return new Bulider("GetCarConditionNewestInfo", args, "imei");
    }

    /** the server method is getFailureList, which DeviceMalfunctionActivity also calls directly */
    public Type GetFailureList = model(FailureListData.class);
    public Bulider GetFailureList(String... args) {
        return new Bulider("getFailureList", args, "imei", "pageNo", "pageSize");
    }

    // ---------------- 录音 媒体 ----------------

    public Type GetImeRecoredTimeConfig = model(RecordCommandEntity.class);
    public Bulider GetImeRecoredTimeConfig(String... args) {
        return new Bulider("GetImeRecoredTimeConfig", args, "imei");
    }

    public Type GetDownloadWaypoint = model(list(MessageEntity.class));
    public Bulider GetDownloadWaypoint(String... args) {
        // userId comes before imei here, unlike most calls, where imei is first.
        return new Bulider("GetDownloadWaypoint", args, "userId", "imei", "pageNo", "pageSize");
    }

    /** keys separated by "," */
    public Type DeleteRecord = PLAIN;
    public Bulider DeleteRecord(String... args) {
        return new Bulider("DeleteRecord", args, "keys");
    }

    public Type ClearRecord = PLAIN;
    public Bulider ClearRecord(String... args) {
        return new Bulider("ClearRecord", args, "imei");
    }

    /** fileType "VIDEO,PIC" */
    public Type query_User_File_ByType = model(list(PhotoVieoData.class));
    public Bulider query_User_File_ByType(String... args) {
        // startTime and endTime sit between fileType and the paging values. They must be passed,
        // as "" if unused, to keep pageNo and pageSize in place.
        return new Bulider("query_User_File_ByType", args, "imei", "fileType", "startTime", "endTime", "pageNo",
                "pageSize");
    }

    /** fileType PIC or VIDEO, duration in seconds, camera in or out */
    public Type device_Directive = PLAIN;
    public Bulider device_Directive(String... args) {
        return new Bulider("device_Directive", args, "imei", "fileType", "duration", "camera");
    }

    public Type delete_Device_FIle_By_FileId = PLAIN;
    public Bulider delete_Device_FIle_By_FileId(String... args) {
        // Sends keys after an imei, while DeleteRecord sends keys alone.
        return new Bulider("delete_Device_FIle_By_FileId", args, "imei", "keys");
    }

    // ---------------- 报警 ----------------

    public Type GetAlarmInfo = model(list(AlarmInfo.class));
    /**
     * Chooses the names by count: four or more args put orgId first, three or fewer do not. For
     * example, ("12","1","20","") sends orgId=12, pageNo=1, pageSize=20, keyword="", and
     * ("1","20","") sends pageNo=1, pageSize=20, keyword="". A three-value call is always read
     * without orgId, so ("12","1","20") sends pageNo=12.
     */
    public Bulider GetAlarmInfo(String... args) {
        // the alarm tab (AlarmFragment) sends the orgId first, AlarmActivity leaves it out
        return args.length > 3 ? new Bulider("GetAlarmInfo", args, "orgId", "pageNo", "pageSize", "keyword")
                : new Bulider("GetAlarmInfo", args, "pageNo", "pageSize", "keyword");
    }

    /** ids separated by ","; none clears every alarm */
    public Type DeleteAlarms = PLAIN;
    public Bulider DeleteAlarms(String... args) {
        // ids comes first. To clear every alarm, pass "" or null for it so that orgId stays in
        // second place.
        return new Bulider("DeleteAlarms", args, "ids", "orgId");
    }

    public Type GetAlarmType = model(list(AlarmTypeEntity.class));
    public Bulider GetAlarmType(String... args) {
        return new Bulider("GetAlarmType", args);
    }

    public Type SetAlarmType = PLAIN;
    public Bulider SetAlarmType(String... args) {
        return new Bulider("SetAlarmType", args, "alarmTypes", "alarmConfigs");
    }

    public Type GetVehicleType = model(list(FilterVehicleInfo.class));
    public Bulider GetVehicleType(String... args) {
        return new Bulider("GetVehicleType", args);
    }

    public Type SetVehicleType = PLAIN;
    public Bulider SetVehicleType(String... args) {
        return new Bulider("SetVehicleType", args, "ids", "setFlags");
    }

    // ---------------- 车辆 ----------------

    public Type QueryVehicleType = model(list(VehicleType.class));
    public Bulider QueryVehicleType(String... args) {
        return new Bulider("QueryVehicleType", args);
    }

    public Type GetVehicleBrandList = model(list(VehicleBrand.class));
    public Bulider GetVehicleBrandList(String... args) {
        return new Bulider("GetVehicleBrandList", args);
    }

    public Type GetDefaultBatteryTypeInfo = model(BatterySetting.class);
    public Bulider GetDefaultBatteryTypeInfo(String... args) {
        return new Bulider("GetDefaultBatteryTypeInfo", args);
    }

    public Type BindDeviceV2 = PLAIN;
    public Bulider BindDeviceV2(String... args) {
        // Eight fields, appType first and imei last. A call that stops early sends imei as ""
        // rather than moving it.
        return new Bulider("BindDeviceV2", args, "appType", "vehicleKindValue", "brandId", "batteryType", "typeName",
                "capacitance", "kilometre", "imei");
    }

    public Type query_Battery_Type_Info = model(BatterySetting.class);
    public Bulider query_Battery_Type_Info(String... args) {
        return new Bulider("query_Battery_Type_Info", args, "imei");
    }

    /**
     * Query_Battery_Type, Query_Voltage_By_Type and QueryCapacitanceByTypeAndVoltage each add one
     * parameter to the one before: imei, then batteryType, then typeName. All three parse as lists
     * of BatterySetting, while query_Battery_Type_Info returns a single one.
     */
    public Type Query_Battery_Type = model(list(BatterySetting.class));
    public Bulider Query_Battery_Type(String... args) {
        return new Bulider("Query_Battery_Type", args, "imei");
    }

    public Type Query_Voltage_By_Type = model(list(BatterySetting.class));
    public Bulider Query_Voltage_By_Type(String... args) {
        return new Bulider("Query_Voltage_By_Type", args, "imei", "batteryType");
    }

    public Type QueryCapacitanceByTypeAndVoltage = model(list(BatterySetting.class));
    public Bulider QueryCapacitanceByTypeAndVoltage(String... args) {
        return new Bulider("QueryCapacitanceByTypeAndVoltage", args, "imei", "batteryType", "typeName");
    }

    public Type Save_Battery_Type_For_Vehicle = PLAIN;
    public Bulider Save_Battery_Type_For_Vehicle(String... args) {
        // Sends batteryType, typeName and capacitance in the order the three queries above use,
        // then kilometre.
        return new Bulider("Save_Battery_Type_For_Vehicle", args, "imei", "batteryType", "typeName", "capacitance",
                "kilometre");
    }

    public Type GetVehicleInfoByImei = model(list(VehicleName.class));
    /**
     * The reply parses as a list even though only one imei is sent.
     */
    public Bulider GetVehicleInfoByImei(String... args) {
        return new Bulider("GetVehicleInfoByImei", args, "imei");
    }

    public Type UpdateVehicleInfo = PLAIN;
    public Bulider UpdateVehicleInfo(String... args) {
        return new Bulider("UpdateVehicleInfo", args, "imei", "vehicleName", "plateNum", "driverName", "driverPhone",
                "vehicleColor");
    }

    /** paramName is brandName, buyDate, insuranceDate or vehicleKindValue */
    public Type UpdateVehicleByParam = PLAIN;
    /**
     * Of the vehicle edits, only this one sends a single field, naming it in paramName.
     * UpdateVehicleInfo and UpdateVehicleInfoV2 send their whole field lists.
     */
    public Bulider UpdateVehicleByParam(String... args) {
        return new Bulider("UpdateVehicleByParam", args, "imei", "paramName", "paramValue");
    }

    public Type UpdateVehicleInfoV2 = PLAIN;
    public Bulider UpdateVehicleInfoV2(String... args) {
        // All eight fields are sent on every call. A value the caller leaves out goes as "", not
        // as its old value.
        return new Bulider("UpdateVehicleInfoV2", args, "imei", "driverName", "driverPhone", "driverIdCard", "buyDate",
                "plateNum", "insuranceNum", "insuranceDate");
    }

    public Type GetSensorInstructionInfo = model(list(VibrateSetting.class));
    public Bulider GetSensorInstructionInfo(String... args) {
        return new Bulider("GetSensorInstructionInfo", args, "imei");
    }

    public Type UpdateSensorFroVehicle = PLAIN;
    public Bulider UpdateSensorFroVehicle(String... args) {
        // GetSensorInstructionInfo returns the settings as a VibrateSetting list. This call sends
        // back one sensorValue string.
        return new Bulider("UpdateSensorFroVehicle", args, "imei", "sensorValue");
    }

    public Type QueryLossList = model(list(ReportResponse.class));
    public Bulider QueryLossList(String... args) {
        return new Bulider("QueryLossList", args);
    }

    public Type LossUndo = model(ReportResponse.class);
    public Bulider LossUndo(String... args) {
        // QueryLossList takes no parameters. LossUndo sends one id and parses a single
        // ReportResponse.
        return new Bulider("LossUndo", args, "id");
    }
}
