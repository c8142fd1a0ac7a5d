/*
 * String error codes, one per failing service call: notice, service list, role info, translation
 * and the three upload steps. There is also a whiteInfo code and a general game_error code.
 */
package com.common.gameservice.config;

public class ErrorCodes {

    public static String noticeError = "gs_notice_err";
    public static String whiteInfo = "gs_white_info";
    public static String serviceListError = "gs_service_list_err";
    public static String roleInfoError = "gs_role_info_err";
    public static String translateError = "gs_translate_err";
    public static String preUploadError = "gs_pre_upload_err";
    public static String uploadFileError = "gs_upload_file_err";
    public static String uploadCompleteError = "gs_upload_complete_err";
    public static String gameError = "game_error";

}
