/*
 * Declares the app's custom permission name as a string constant.
 */
package com.alroza.dangjian;

/**
 * 自动生成权限类
 */

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.alroza.dangjian.permission.JPUSH_MESSAGE";
    }
}
