/*
 * Holds two values of any types as public, mutable fields, such as a key and its value.
 */
package com.fennovel.app.common;

/**
 * 一对值, 如请求参数的键和值
 */
public class TwoValues<A, B> {

    public A mFirst;
    public B mSecond;

    public TwoValues(A first, B second) {
        mFirst = first;
        mSecond = second;
    }
}
