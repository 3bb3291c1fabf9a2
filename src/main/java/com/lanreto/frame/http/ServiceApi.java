/*
 * Base class for API classes whose methods fill the shared mBulider and end with its build().
 * Construction registers each non-void, non-static method of the concrete subclass in
 * TBuildConfig.mTypes under its name, so a response type can later be looked up by method name.
 * build() runs the optional interceptor, merges common and per-call parameters and headers, picks
 * the tag and method string, clears per-call state and passes the request to RequestDispatcher.
 * Common parameters, common headers and the interceptor outlive each build until reset() is
 * called.
 */
package com.lanreto.frame.http;

import com.lanreto.frame.common.TBuildConfig;
import com.lanreto.frame.http.Enum.HttpMode;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Api接口的父类（注意api接口类中的方法必须都有返回值）
 *  1，实现xxxxapi类的时候，必须使用该类的子类实现Api类，
 *  2，xxxxxApi内方法实现如下：
 *  method(){
 *      mBuilder.
 *          addParameter()
 *          addParameterMap()
 *          addHeader()
 *          addHeaders()
 *          setIgnoreCommonParameter()
 *          setIgnoreCommonHeard()
 *          setTag()
 *          setDynamicUrlSpace()
 *      setRequestMode(HttpMode.GET)
 *      .build();
 *  }
 * ps:method=mBuilder.build();
 */
public class ServiceApi {
    protected Bulider mBulider;

    /**
     * Callback that build() runs before it reads any builder state, so its code can still add
     * parameters or headers for that request.
     */
    public interface AfterBuildInterceptor {
        void operating();
    }

    /**
     * 构造时创建 Bulider，并注册子类中各方法的返回值类型
     */
    protected ServiceApi() {
        if (mBulider == null) {
            mBulider = new Bulider();

        }
        // getClass() gives the runtime subclass, so its methods are registered even though this
        // runs in the base constructor before subclass fields are set.
        this.registerReturnTypes(this);
    }

    /**
     * 在其子类中所有的非静态方法，都做例行注册（记录返回值类型，没有返回值的方法会报错）
     *
     * @param o
     */
    protected void registerReturnTypes(Object o) {
        try {
            //通过子类来获取所有自定义的方法
            Method[] methods = o.getClass().getDeclaredMethods();
            // getDeclaredMethods lists only methods declared on the concrete class itself, private
            // ones included, and not those inherited from a class in between.
            if (methods != null && methods.length > 0) {
                Type type = null;
                for (Method method : methods) {
                    if (method == null) continue;
                    // 此方法的修饰符，并且判断此方法不是静态方法
                    boolean isStatic = Modifier.isStatic(method.getModifiers()); //是否是静态方法
                    if (!isStatic) {

                        // The generic return type keeps type arguments, so a method returning
                        // List<User> records that full type, not plain List.
                        type = method.getGenericReturnType();
                        // A void method is reported and skipped, so the remaining methods are
                        // still registered.
                        if (type.toString().equals("void")) {
                            new Exception("the method[" + method.getName() + "] The return value must be set").printStackTrace();
                            continue;
                        }
                        // Keys are bare method names in one global map, so the first registration
                        // wins: an overload, or a same-named method in another API class, is not
                        // stored.
                        if (!TBuildConfig.mTypes.containsKey(method.getName()))
                            TBuildConfig.mTypes.put(method.getName(), type);
                    }
                }
            }
        } catch (Exception e) {

            // Any reflection failure is only printed, so construction still completes with
            // whatever was registered so far.
            e.printStackTrace();
        }
    }

    protected class Bulider {
        /**
         * parameters and headers hold per-call values and are cleared by each build();
         * commonParameters and commonHeaders persist across builds until reset().
         */
        private Map<String, String> parameters = new HashMap<>();
        private Map<String, String> commonParameters = new HashMap<>();
        private Map<String, String> commonHeaders = new HashMap<>();
        private Map<String, String> headers = new HashMap<>();

        public Bulider addCommonParameter(String key, Object value) {
            // A non-String value is stored as its text; null is stored as is.
            this.commonParameters.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Bulider addCommonHeard(String key, String value) {
            this.commonHeaders.put(key, value);
            return this;
        }

        /**
         * These per-call settings go back to these defaults after every build().
         */
        private boolean ignoreCommonParameter = false;
        private boolean ignoreCommonHeaders = false;
        private String dynamicUrlSpace = "";
        private String tag = "";
        private HttpMode requestMode = HttpMode.POST;
        //拦截器

        private AfterBuildInterceptor interceptor;

        /**
         * 新增拦截器
         * 在build之后，httpRequest执行之前，提供一个回调,来改变 httpRequest的 参数
         *
         * @param interceptor 切面拦截器
         * @return
         */
        public Bulider addInterceptor(AfterBuildInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        /**
         * 添加网络请求方式，默认为POST请求
         *
         * @param mode
         * @return
         */
        public Bulider setRequestMode(HttpMode mode) {
            this.requestMode = mode;
            return this;
        }

        /**
         * 添加请求参数
         *
         * @param key
         * @param value
         * @return
         */
        public Bulider addParameter(String key, Object value) {

            // Values are stored as text, so 5 becomes "5"; null stays null.
            parameters.put(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public Bulider addParameterMap(Map Parameter) {
            // Entries are copied as given, without the String conversion that addParameter
            // applies.
            parameters.putAll(Parameter);
            return this;
        }

        /**
         * 添加请求头
         *
         * @param key   键
         * @param value 值
         * @return
         */
        public Bulider addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public Bulider addHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }


        /**
         * 指定是否不使用 项目默认的 请求参数，默认使用默认参数
         *
         * @param ifcommonparam
         * @return
         */
        public Bulider setIgnoreCommonParameter(boolean ifcommonparam) {
            // The flag lasts for one request, because build() sets it back to false.
            ignoreCommonParameter = ifcommonparam;
            return this;
        }

        /**
         * 指定是否不使用 项目默认的 请求头，默认使用默认头
         *
         * @param ifcommonheard
         * @return
         */
        public Bulider setIgnoreCommonHeard(boolean ifcommonheard) {
            this.ignoreCommonHeaders = ifcommonheard;
            return this;
        }

        /**
         * 请求 ApiExcutor.Response 响应的Tag签名
         *
         * @param tag
         * @return
         */
        @Deprecated
        public Bulider setTag(String tag) {
            // A null or empty tag makes build() send TBuildConfig.Config.REQUEST_TAG instead.
            this.tag = tag;
            return this;
        }
        /**
         * 动态空间，资源定位
         *
         * @return
         */
        public Bulider setDynamicUrlSpace(String space) {
            // Normalises to one leading slash and drops one trailing slash: "user/" becomes
            // "/user", "a//" becomes "/a/", "" becomes "/", and null becomes an empty string.
            if (space == null) {
                space = new String("");
            } else {
                if (space.endsWith("/")) {
                    space = space.substring(0, space.length() - 1);
                }
                if (!space.startsWith("/")) {
                    space = "/" + space;
                }
            }
            this.dynamicUrlSpace = space;
            return this;
        }

        /**
         * 获取当前配置好的参数
         *
         * @return
         */
        public Map<String, Object> getParameters() {
            // Same merge as build(), but nothing is cleared; per-call values override common ones,
            // so a common page=1 with a per-call page=2 yields page=2.
            Map<String, Object> params = new HashMap<>();
            if (!ignoreCommonParameter) {
                params.putAll(commonParameters);
            }
            params.putAll(parameters);

            return params;
        }



        public Object build() {
            // The interceptor runs first, so changes it makes to this builder become part of this
            // request; it is not cleared afterwards, so it runs on every later build until
            // reset().
            if (interceptor != null) {
                interceptor.operating();
            }
            if (dynamicUrlSpace == null)
                dynamicUrlSpace = new String("");
            String urlspace = dynamicUrlSpace;
            Map<String, String> params = new HashMap<>();
            if (!ignoreCommonParameter) {
                params.putAll(commonParameters);
            }
            // Per-call values are put last, so on a shared key they replace the common value;
            // headers follow the same order.
            params.putAll(parameters);
            Map<String, String> heards = new HashMap<>();
            if (!ignoreCommonHeaders) {
                heards.putAll(commonHeaders);
            }
            heards.putAll(headers);
            String mtag = tag;
            if (mtag == null || mtag.equals("")) {
                mtag = TBuildConfig.Config.REQUEST_TAG;
            }

            String method = "post";
            // Maps the mode to the method string that RequestDispatcher receives; any mode without
            // a case keeps "post".
            switch (requestMode) {
                case GET:
                    method = "get";
                    break;
                case POST:
                    method = "post";
                    break;
                case POSTJSON:
                    method = "postjson";
                    break;
                case POSTFILE:
                    method = "postfile";
                    break;
                case DOWNLOAD:
                    method = "downloadFile";
                    break;
            }
            // 清空使用过的参数
            requestMode = HttpMode.POST;
            tag = "";
            headers.clear();
            parameters.clear();
            dynamicUrlSpace = "";
            ignoreCommonHeaders = false;
            ignoreCommonParameter = false;
            RequestDispatcher.getInstance().request(urlspace, mtag, method, heards, params);
            // Always null, so an API method written as return mBulider.build() returns null.
            return null;
        }

        /**
         * 重置配置
         *
         * @return
         */
        public Bulider reset() {
            // Unlike build(), this also drops the interceptor and the common parameters and
            // headers; requestMode and the per-call headers map are left as they are.
            this.interceptor = null;
            this.ignoreCommonHeaders = false;
            this.ignoreCommonParameter = false;
            this.dynamicUrlSpace = "";
            this.tag = "";
            if (this.commonParameters == null) {
                this.commonParameters = new HashMap<>();
            } else {
                this.commonParameters.clear();
            }
            if (this.commonHeaders == null) {
                this.commonHeaders = new HashMap<>();
            } else {
                this.commonHeaders.clear();
            }

            if (parameters == null) {
                parameters = new HashMap<>();
            } else {
                parameters.clear();
            }

            return this;
        }


    }
}
