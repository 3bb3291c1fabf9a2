/*
 * Describes one navigation choice by its shown name, an int drawable and its app id.
 */
package com.fennovel.app.entitys;

import java.io.Serializable;

/**
 * A map app offered for navigation: id 1 Baidu, 2 Gaode, 3 Google, 4 Tencent.
 */
public class MapAppBean implements Serializable {
    public String name;
    public int drawable;
    public int id;
}
