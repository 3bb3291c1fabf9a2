/*
 * Pairs a receiving object with a reflected Method; both are fixed in the constructor, are not
 * checked for null, and are exposed only through getters.
 */
package com.lanreto.frame.entytis;

import java.lang.reflect.Method;

/**
 * 注册的响应方法：接收结果的对象及其被调用的方法
 */
public class TRegisEntity {
    private Object mHandler;
    private Method method;

    public TRegisEntity(Object mHandler, Method method) {
        this.mHandler = mHandler;
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    public Object getmHandler() {
        return mHandler;
    }
}
