/*
 * Library version logged by init, the upload exception code, the names of the test environments,
 * and keys for image type, image info and the game server tag.
 */
package com.common.gameservice.config;

public class GameConstants {

    public static String version = "1.0.5";

    public static int uploadExceptionCode = -3001;
    public static String testEnv = "test";
    public static String obTestEnv = "ob_test";
    public static String imageTypeKey = "imageType";
    public static String imageInfoKey = "imageInfo";
    public static String gameServerTag = "game_server";

}
