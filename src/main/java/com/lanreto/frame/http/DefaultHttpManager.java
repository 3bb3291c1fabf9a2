/*
 * Keeps one process-wide HTTP manager that is registered with T.Ext, configured through its nested
 * builder, and switched between a primary and a secondary server by rewriting the static URL
 * fields of TBuildConfig.Config. install() creates and registers the instance, and
 * constructBuilder() hands out a builder that collects URL parts, a default JSON type and a
 * client. build() copies those parts into Config and passes the OkHttpClient to the instance,
 * which wraps it in OkHttpUtils. getApiHost() and switchSecondHost() then read and swap those same
 * Config fields. So install() must run before build(), and requestBuilder() returns null until
 * build() has supplied a client.
 */
package com.lanreto.frame.http;

import com.google.gson.reflect.TypeToken;
import com.melsanor.tdownload.D;
import com.melsanor.tdownload.TDownloadManager;
import com.lanreto.frame.T;
import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.common.TBuildConfig.Config;
import com.lanreto.frame.common.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * http实现类
 */
public class DefaultHttpManager implements HttpManager {
    /**
     * Volatile so that the double-checked creation in install() publishes a fully constructed
     * object to threads that skip the lock.
     */
    private static volatile DefaultHttpManager instance = null;
    /**
     * Monitor used only to guard creation of the single instance.
     */
    private static final Object lock = new Object();//方法锁对象

    /**
     * Set only through setHttpClient(), which only build() calls.
     */
    private OkHttpClient okHttpClient;
    /**
     * Created lazily and then reused, so every constructBuilder() call returns the same builder
     * and the values it has collected so far.
     */
    private ConstructBuilder builder;
    private OkHttpUtils okHttpUtils;

    /**
     * True while the BASE_URL fields of Config hold the secondary server's values and the primary
     * ones are parked in the TEMP fields.
     */
    private boolean secondHostStatus = false; //默认情况下为false，即使用正式接口


    /**
     * Replaces both the client and its OkHttpUtils wrapper, so a second build() swaps the client
     * seen by every later requestBuilder() caller.
     */
    private void setHttpClient(OkHttpClient client) {
        okHttpClient = client;
        // Keeps the OkHttpUtils object returned for this client; requestBuilder() exposes exactly
        // this reference.
        okHttpUtils = OkHttpUtils.initClient(okHttpClient);
    }

    // 安装http实现类
    public static void install() {
        if (DefaultHttpManager.instance == null) {
            synchronized (lock) {
                if (DefaultHttpManager.instance == null) {
                    DefaultHttpManager.instance = new DefaultHttpManager();
                }
            }
        }
        // Registration runs on every install() call, so repeated calls register the same existing
        // instance again.
        T.Ext.setHttpManager(DefaultHttpManager.instance);
    }

    @Override
    public String getApiHost() {
        StringBuilder url = new StringBuilder();
        // An empty host returns "" at once, without the path parts.
        if (TBuildConfig.Config.BASE_URL.equals("")) {
            return "";
        } else {
            url.append(TBuildConfig.Config.BASE_URL);
            if (!TBuildConfig.Config.BASE_URL_SPACE.equals("")) {
                url.append(TBuildConfig.Config.BASE_URL_SPACE);
            }

            if (!TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE.equals("")) {
                url.append(TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE);
            }
            return url.toString();
        }
    }


    // ---------------------------------------多服务器时的相关方法-----------------------------------------------------------------
    @Override
    public boolean getSecondHostStatus() {
        return secondHostStatus;
    }

    /**
     * 开关主备服务器
     *
     * @param isSecond 是否切换成备用服务器
     * @return 是否切换成功
     */
    @Override
    public boolean switchSecondHost(boolean isSecond) {

        // Asking for the current state is a no-op that reports success; without it, a second
        // switch to the secondary server would overwrite the saved primary values in TEMP with the
        // secondary ones.
        if (isSecond == secondHostStatus) {
            return true;
        }

        if (isSecond) {
            // Switching to the secondary server needs a non-empty SECOND_BASE_URL; an empty one
            // throws instead of returning false.
            if (!TBuildConfig.Config.SECOND_BASE_URL.equals("")) {
                /*
                开关时，将正式服务器地址放在临时变量中，
                将备用服务器地址放置到正式服务器地址变量中。
                 */
                TBuildConfig.Config.TEMP_BASE_URL = TBuildConfig.Config.BASE_URL;
                // The primary values must be saved before the BASE fields are overwritten on the
                // next lines, or switching back could not restore them.
                TBuildConfig.Config.TEMP_BASE_URL_SPACE = TBuildConfig.Config.BASE_URL_SPACE;
                TBuildConfig.Config.TEMP_BASE_URL_DYNAMIC_SPACE = TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE;

                TBuildConfig.Config.BASE_URL = TBuildConfig.Config.SECOND_BASE_URL;
                TBuildConfig.Config.BASE_URL_SPACE = TBuildConfig.Config.SECOND_BASE_URL_SPACE;
                TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE = TBuildConfig.Config.SECOND_BASE_URL_DYNAMIC_SPACE;
                secondHostStatus = true;
            } else {
                throw new NullPointerException("The second BaseUrl can not be empty !");
            }
        } else {
            // Switching back first copies the active secondary values into the SECOND fields so a
            // later switch can reuse them, then restores the primary values from TEMP and clears
            // TEMP; this order matters because the BASE fields are overwritten in between.
            TBuildConfig.Config.SECOND_BASE_URL = TBuildConfig.Config.BASE_URL;
            TBuildConfig.Config.SECOND_BASE_URL_SPACE = TBuildConfig.Config.BASE_URL_SPACE;
            TBuildConfig.Config.SECOND_BASE_URL_DYNAMIC_SPACE = TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE;

            TBuildConfig.Config.BASE_URL = TBuildConfig.Config.TEMP_BASE_URL;
            TBuildConfig.Config.BASE_URL_SPACE = TBuildConfig.Config.TEMP_BASE_URL_SPACE;
            TBuildConfig.Config.BASE_URL_DYNAMIC_SPACE = TBuildConfig.Config.TEMP_BASE_URL_DYNAMIC_SPACE;

            TBuildConfig.Config.TEMP_BASE_URL = "";
            TBuildConfig.Config.TEMP_BASE_URL_SPACE = "";
            TBuildConfig.Config.TEMP_BASE_URL_DYNAMIC_SPACE = "";
            secondHostStatus = false;
        }

        // Every path that does not throw reports success.
        return true;
    }

    // ---------------------------------------下载相关方法-----------------------------------------------------------------

    @Override
    public TDownloadManager downloadManager() {
        return D.downloadManager();
    }

    // ---------------------------------------Http相关方法-----------------------------------------------------------------

    public static final class ConstructBuilderImpl implements ConstructBuilder {
        /**
         * Unwrapped from the IOkhttpClient passed to setClient(); build() refuses to finish while
         * this is null.
         */
        private OkHttpClient client;
        /**
         * The URL fields hold already-normalized values, or null when their setter was never
         * called; build() treats null and "" alike for the path parts.
         */
        private String baseUrl; // baseurl--String用于检测是否为null
        private String baseUrlSpace; // baseUrlSpace--String用于检测是否为null
        private String dynamicBaseUrlSpace;

        private String secondBaseUrl; // baseurl--String用于检测是否为null
        private String secondBaseUrlSpace; // baseUrlSpace--String用于检测是否为null
        private String secondDynamicBaseUrlSpace;
        private Type defaultJsonType; // 默认解析数据类型

        /**
         * The interface methods delegate to the public setters, so both entry points apply the
         * same validation and normalization.
         */
        @Override
        public ConstructBuilder addBaseUrl(String baseUrl) {
            return setBaseUrl(baseUrl);
        }

        @Override
        public ConstructBuilder addBaseUrlSpace(String baseUrlSpace) {
            return setBaseUrlSpace(baseUrlSpace);
        }

        @Override
        public ConstructBuilder addDynamicBaseUrlSpace(String baseUrlSpace) {
            return setDynamicBaseUrlSpace(baseUrlSpace);
        }

        @Override
        public ConstructBuilder client(IOkhttpClient client) {
            return setClient(client);
        }

        @Override
        public ConstructBuilder setDefultJsonType(Type defultJsonType) {
            return setDefaultJsonType(defultJsonType);
        }

        /**
         * Private, so the only way to get one is constructBuilder(), which keeps a single builder
         * per manager.
         */
        private ConstructBuilderImpl() {
        }


        /**
         * 设置okhttp参数
         *
         * @param client 传入的okhttpclient对象
         * @return 建造者
         */
        public ConstructBuilderImpl setClient(IOkhttpClient client) {
            // The wrapper is unwrapped at once, so passing null throws a NullPointerException
            // here.
            this.client = client.getOkHttpClient();
            return this;
        }


        /**
         * 设置baseUrl的域名
         *
         * @param baseUrl 请求的url
         *                例如http://www.baidu.com
         * @return 建造者
         */
        public ConstructBuilderImpl setBaseUrl(String baseUrl) {
            if (!(baseUrl == null || baseUrl.equals(""))) {
                // OkHttp's HttpUrl.parse returns null for a string it cannot read as an http or
                // https URL, and such input is rejected before it is stored.
                if (HttpUrl.parse(baseUrl) == null) {
                    throw new IllegalArgumentException("Illegal URL: " + baseUrl);
                }

                if (baseUrl.endsWith("/")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }

                if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
                    baseUrl = "http://" + baseUrl;
                }
                this.baseUrl = baseUrl;
            } else {
                // Null or "" is rejected here rather than deferred to build().
                throw new NullPointerException("The BaseUrl cannot be empty.");
            }
            return this;
        }

        @Override
        public ConstructBuilder addSecondBaseUrl(String baseUrl) {
            // Applies the same checks and trimming as setBaseUrl() but stores the result as the
            // secondary host.
            if (!(baseUrl == null || baseUrl.equals(""))) {
                if (HttpUrl.parse(baseUrl) == null) {
                    throw new IllegalArgumentException("Illegal URL: " + baseUrl);
                }

                if (baseUrl.endsWith("/")) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }

                if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
                    baseUrl = "http://" + baseUrl;
                }
                this.secondBaseUrl = baseUrl;
            } else {
                throw new NullPointerException("The BaseUrl cannot be empty.");
            }
            return this;
        }


        /**
         * 设置baseUrl请求的静态 地址
         *
         * @param baseUrlSpace 请求url的地址
         *                     例如 /man/xxx/xxx/xxx/
         * @return 建造者
         */
        public ConstructBuilderImpl setBaseUrlSpace(String baseUrlSpace) {
            // Normalizes a path part to a leading slash and no trailing slash: "api/v1/" becomes
            // "/api/v1", and null, "" or "/" become "". Only one trailing slash is stripped, so
            // "api//" gives "/api/".
            if (baseUrlSpace == null || baseUrlSpace.equals("") || baseUrlSpace.equals("/")) {
                baseUrlSpace = "";
            } else {
                if (baseUrlSpace.endsWith("/")) {
                    baseUrlSpace = baseUrlSpace.substring(0, baseUrlSpace.length() - 1);
                }

                if (!baseUrlSpace.startsWith("/")) {
                    baseUrlSpace = "/" + baseUrlSpace;
                }
            }
            this.baseUrlSpace = baseUrlSpace;
            return this;
        }

        @Override
        public ConstructBuilder addSecondBaseUrlSpace(String baseUrlSpace) {
            // Same normalization as setBaseUrlSpace(), stored for the secondary server.
            if (baseUrlSpace == null || baseUrlSpace.equals("") || baseUrlSpace.equals("/")) {
                baseUrlSpace = "";
            } else {
                if (baseUrlSpace.endsWith("/")) {
                    baseUrlSpace = baseUrlSpace.substring(0, baseUrlSpace.length() - 1);
                }

                if (!baseUrlSpace.startsWith("/")) {
                    baseUrlSpace = "/" + baseUrlSpace;
                }
            }
            this.secondBaseUrlSpace = baseUrlSpace;
            return this;
        }

        /**
         * 设置baseUrl请求的动态地址
         *
         * @param dynamicBaseUrlSpace 请求url的地址
         *                            例如 /man/xxx/xxx/xxx/
         * @return 建造者
         */
        public ConstructBuilderImpl setDynamicBaseUrlSpace(String dynamicBaseUrlSpace) {
            // Same normalization as the static part: "v2/" becomes "/v2".
            if (dynamicBaseUrlSpace == null || dynamicBaseUrlSpace.isEmpty() || dynamicBaseUrlSpace.equals("/")) {
                dynamicBaseUrlSpace = "";
            } else {
                if (dynamicBaseUrlSpace.endsWith("/")) {
                    dynamicBaseUrlSpace = dynamicBaseUrlSpace.substring(0, dynamicBaseUrlSpace.length() - 1);
                }

                if (!dynamicBaseUrlSpace.startsWith("/")) {
                    dynamicBaseUrlSpace = "/" + dynamicBaseUrlSpace;
                }
            }
            this.dynamicBaseUrlSpace = dynamicBaseUrlSpace;
            return this;
        }

        @Override
        public ConstructBuilder addSecondDynamicBaseUrlSpace(String dynamicBaseUrlSpace) {
            // Same normalization, stored as the secondary server's dynamic part.
            if (dynamicBaseUrlSpace == null || dynamicBaseUrlSpace.isEmpty() || dynamicBaseUrlSpace.equals("/")) {
                dynamicBaseUrlSpace = "";
            } else {
                if (dynamicBaseUrlSpace.endsWith("/")) {
                    dynamicBaseUrlSpace = dynamicBaseUrlSpace.substring(0, dynamicBaseUrlSpace.length() - 1);
                }

                if (!dynamicBaseUrlSpace.startsWith("/")) {
                    dynamicBaseUrlSpace = "/" + dynamicBaseUrlSpace;
                }
            }
            this.secondDynamicBaseUrlSpace = dynamicBaseUrlSpace;
            return this;
        }

        /**
         * 设置该模块默认的json解析类
         *
         * @param clazz 默认解析类型
         * @return 建造者
         */
        public ConstructBuilderImpl setDefaultJsonType(Type clazz) {
            // Unlike build(), which falls back to String, this setter rejects null outright.
            if (!(clazz == null)) {
                defaultJsonType = clazz;
            } else {
                throw new NullPointerException("The DefultJsonType cannot be empty.");
            }
            return this;
        }

        /**
         * 设置返回数据的解析拦截器，为null时不替换
         */
        @Override
        public ConstructBuilder addHttpAnalysisInterceptor(ABHttpAnalysisInterceptor interceptor) {
            // Takes effect immediately in TBuildConfig, not at build(), and a null argument keeps
            // whatever interceptor is already set.
            if (interceptor != null) {
                TBuildConfig.analysisInterceptor = interceptor;
            }
            return this;
        }

        @Override
        public void build() {
            // A String type is the fallback only when neither Config nor this builder holds a
            // type.
            if (Config.DEDULT_JSONTYPE == null && defaultJsonType == null) {
                defaultJsonType = new TypeToken<String>() {
                }.getType();
            }
            Config.DEDULT_JSONTYPE = defaultJsonType;

            // The missing-host check throws only when Config has no host either; the message
            // matches the one thrown by setBaseUrl().
            if (Config.BASE_URL == null && (baseUrl == null || baseUrl.equals(""))) {
                throw new NullPointerException("The BaseUrl cannot be empty.");
            }
            Config.BASE_URL = baseUrl;

            // Checked again because a setter that was never called leaves its field null, and
            // Config must get "" rather than null so that string joining and the equals calls in
            // getApiHost() work.
            if (baseUrlSpace == null || baseUrlSpace.equals("") || baseUrlSpace.equals("/")) {
                Config.BASE_URL_SPACE = "";
            } else {
                Config.BASE_URL_SPACE = baseUrlSpace;
            }

            if (dynamicBaseUrlSpace == null || dynamicBaseUrlSpace.equals("") || dynamicBaseUrlSpace.equals("/")) {
                Config.BASE_URL_DYNAMIC_SPACE = "";
            } else {
                Config.BASE_URL_DYNAMIC_SPACE = dynamicBaseUrlSpace;
            }


            // An absent secondary host is stored as "", which is what switchSecondHost() tests
            // before switching.
            if (Config.SECOND_BASE_URL == null && (secondBaseUrl == null || secondBaseUrl.equals(""))) {
                Config.SECOND_BASE_URL = "";
            } else {
                Config.SECOND_BASE_URL = secondBaseUrl;
            }
            if (secondBaseUrlSpace == null || secondBaseUrlSpace.equals("") || secondBaseUrlSpace.equals("/")) {
                Config.SECOND_BASE_URL_SPACE = "";
            } else {
                Config.SECOND_BASE_URL_SPACE = secondBaseUrlSpace;
            }

            if (secondDynamicBaseUrlSpace == null || secondDynamicBaseUrlSpace.equals("") || secondDynamicBaseUrlSpace.equals("/")) {
                Config.SECOND_BASE_URL_DYNAMIC_SPACE = "";
            } else {
                Config.SECOND_BASE_URL_DYNAMIC_SPACE = secondDynamicBaseUrlSpace;
            }


            // These joined strings are used only for the log lines below.
            String url = Config.BASE_URL + Config.BASE_URL_SPACE + Config.BASE_URL_DYNAMIC_SPACE;
            String secondUrl = Config.SECOND_BASE_URL + Config.SECOND_BASE_URL_SPACE + Config.SECOND_BASE_URL_DYNAMIC_SPACE;
            // The client check comes after Config has already been updated, so a missing client
            // throws with the new URLs and JSON type already in place.
            if (client == null) {
                throw new NullPointerException("OkHttpClient not null !");
            } else {
                // Uses the outer static instance, so install() must have run before build() or
                // this throws.
                instance.setHttpClient(client);
                LogUtil.e("Terran", "[url]: " + url);
                LogUtil.e("Terran", "[second_url]: " + secondUrl);
            }
        }
    }

    @Override
    public ConstructBuilder constructBuilder() {
        // Created on first use, without synchronization.
        if (builder == null) {
            builder = new ConstructBuilderImpl();
        }
        return builder;
    }

    @Override
    public OkHttpUtils requestBuilder() {
        // Null until build() has passed a client through setHttpClient().
        return okHttpUtils;
    }

    // ---------------------------------------线程池相关方法-----------------------------------------------------------------

    @Override
    public Executor getExecutor() {
        // Returns null; this manager supplies no executor of its own.
        return null;
    }

}
