/*
 * The five request kinds; three of them are variants of POST.
 */
package com.lanreto.frame.http.Enum;

/**
 * 网络请求方式
 */
public enum HttpMode {
    GET, POST, POSTJSON, POSTFILE, DOWNLOAD
}
