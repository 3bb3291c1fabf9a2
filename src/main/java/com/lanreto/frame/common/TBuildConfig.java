/*
 * Holds process-wide static configuration: flag strings built from a prefix, the shared maps that
 * ServiceApi and other classes fill in, one global analysis interceptor, and mutable URL and key
 * settings in Config. Every field here is static, so each value is shared by all callers in the
 * process, and a later assignment replaces an earlier one.
 */
package com.lanreto.frame.common;

import com.lanreto.frame.entytis.TRegisEntity;
import com.lanreto.frame.http.ABHttpAnalysisInterceptor;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 框架配置工具类，负责框架内的环境配置
 *
 */

public final class TBuildConfig {
    public static final class message{
        public static final String API_SUCCESS = "com.lanreto.frame.service.AssistProcessService.API_SUCCESS";
        public static final String API_FAILURE = "com.lanreto.frame.service.AssistProcessService.API_FAILURE";;
       /**
        * The flag is the prefix, an underscore, then the constant: prefix "login" gives
        * "login_com.lanreto.frame.service.AssistProcessService.API_SUCCESS".
        */
       public static String getSuccessFlag(String prefix){ return prefix + ("_" + API_SUCCESS); }
       /**
        * Same shape as the success flag but built with API_FAILURE, so the two flags for one
        * prefix differ only after the underscore.
        */
       public static String getFailureFlag(String prefix){ return prefix + ("_" + API_FAILURE); }
    }
    // 记录ServiceApi接口返回值类型
    public static Map<String, Type> mTypes = new HashMap<>();
    // 记录request方和 response 方注解方法 及其信息
    public static Map<String, TRegisEntity> mMethods = new HashMap<>();
    // http数据解析拦截器
    public static ABHttpAnalysisInterceptor analysisInterceptor = null;

    public static final class Config {
        /**
         * ServiceApi.Bulider.build sends this value as the tag whenever no tag, or an empty one,
         * was set.
         */
        public static final String REQUEST_TAG = "RESPONSE_TAG";
        public static Type DEDULT_JSONTYPE;
        @Deprecated
        public static String SERVICERAPI_CLASS_PATH;
        /**
         * These Config strings are non-final and start as null; no code in this class assigns
         * them.
         */
        public static String BASE_URL;
        public static String BASE_URL_SPACE;

        public static String SECOND_BASE_URL;
        public static String SECOND_BASE_URL_SPACE;

        // 每次请求都携带的APP_KEY
        public static String TERRANSYSTEM_APP_KEY;

        // 经过RequestBuilder包装之后动态空间以及动态BaseUrl
        public static String BASE_URL_DYNAMIC_SPACE;
        public static String SECOND_BASE_URL_DYNAMIC_SPACE;


        // 临时切换 baseurl 的空间
        public static String TEMP_BASE_URL;
        public static String TEMP_BASE_URL_SPACE;
        public static String TEMP_BASE_URL_DYNAMIC_SPACE;
        // 默认的填空请求标签
        public static String REQUEST_DEFULT_TAG = "REQUEST-RESPONSE-TAG";
    }
}
