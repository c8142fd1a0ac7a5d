/*
 * Holds a game id and key pair for test and one for release. getGameId and getKey pick a pair from
 * GlobalConfig.testMode, so that flag must be set before either is read.
 */
package com.common.gameservice.config;

/**
 * @descript game基础信息类
 */
public class GameCredentials {

    /**
     * volatile, so a value written on one thread is seen by threads that read it afterwards.
     */
    public static volatile String testGameId;

    public static volatile String testKey;

    public static volatile String releaseGameId;

    public static volatile String releaseKey;

    public static String getGameId() {
        return GlobalConfig.testMode ? testGameId : releaseGameId;
    }

    public static String getKey() {
        return GlobalConfig.testMode ? testKey : releaseKey;
    }
}
