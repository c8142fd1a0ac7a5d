/*
 * Shared mutable static state: the current user, the application context set by init, and image
 * size limits. initConfig replaces both limits that default to 5.
 */
package com.common.gameservice.config;

import android.content.Context;

import com.common.gameservice.bean.UserInfo;

/**
 * @descript 自定义全局变量
 */
public class GlobalConfig {

    public static UserInfo userInfo;

    public static Context appContext;

    /**
     * initConfig does not change maxImageSize.
     */
    public static int maxImageSize = 5000;
    public static boolean testMode;

    public static int headerSizeLimit = 5;
    public static int chatSize = 5;
}
