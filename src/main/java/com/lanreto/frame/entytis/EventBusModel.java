/*
 * Event payload that carries status fields, raw json and its target Type in cls, from which
 * getModel deserializes the data with Gson.
 */
package com.lanreto.frame.entytis;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class EventBusModel<T> {
    public int type;
    public int status;
    public String msg;
    public T data;
    public String json;
    public Type cls;
    public Object event;
    public String tag;
    public String caller;

    public String flag;

    public EventBusModel() {  }

    public EventBusModel(int type) {
        this.type = type;
    }

    public EventBusModel(String flag) {
        this.flag = flag;
    }


    /**
     * java语言获取不到 泛形的真实Class类，
     * 所以泛形的真实类型被存储在 cls 里面，据此把 json 解析成对象
     */
    public T getModel() {
        // cls must be set before this call; a String target returns the json text unparsed.
        if (cls.equals(String.class)) {
            return (T) json;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(json, cls);
        }

    }

    /**
     * Works only on a subclass that declares a type argument, such as new EventBusModel<User>(){};
     * on a plain instance the superclass is Object and the cast fails.
     */
    public Type getType(){
        Type type = ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
        return type;
    }
}
