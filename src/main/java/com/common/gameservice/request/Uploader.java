/*
 * Uploads a file in three chained requests. preUpload posts the file's name, size and role details
 * and receives a material id and presigned URL. uploadFile then PUTs the file from its absolute
 * path to that URL, and a successful PUT triggers uploadComplete, which reports the material id,
 * sizes and notify type. The callback hears only the final outcome: onSuccess from uploadComplete,
 * or onFailure from the step that failed. A missing file or null userInfo ends a step without
 * calling the callback.
 */
package com.common.gameservice.request;

import android.content.Context;

import com.common.gameservice.bean.UserInfo;
import com.common.gameservice.config.ErrorCodes;
import com.common.gameservice.config.GameConstants;
import com.common.gameservice.config.GameCredentials;
import com.common.gameservice.http.ApiUrls;
import com.common.gameservice.http.HttpClient;
import com.common.gameservice.out.APICallback;
import com.common.gameservice.util.LogUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class Uploader {
    /**
     * 准备上传
     */

    public static void preUpload(Context context, File file, UserInfo userInfo, String sizes, String source, int notifyType, APICallback callback) {
     // Exceptions while building or sending land in the catch below, including those from a null
     // file or context.
     try {
         LogUtil.showLogI("statusCode",  "preUpload file:" );
         // The handlers and the later upload and completion steps get this application context,
         // not the one passed in.
         final Context appContext = context.getApplicationContext();
     // Returns without notifying the callback, so a caller waiting on it gets no result.
     if (!file.exists() || userInfo==null){
         return;
     }
       JSONObject params = new JSONObject();

        params.put("sid", userInfo.getServerId());
        params.put("role_id", userInfo.getRoleId());
        params.put("role_name", userInfo.getRoleName());
        params.put("source", source);
        params.put("file_name", file.getName());
        // file_size is the byte count from File.length(), and ext is sent as an empty string.
        params.put("file_size", file.length());
        params.put("ext", "");

        HashMap<String, String> sendHeader = new HashMap<>();

         JSONObject userAuth = new JSONObject();
         userAuth.put("game_id", GameCredentials.getGameId());
         userAuth.put("uid", userInfo.getUserId());
         userAuth.put("timestamp", userInfo.getTimestamp());
         userAuth.put("gametoken", userInfo.getGameToken());

         // Same UserAuth header layout as the GameApi calls.
         sendHeader.put("UserAuth", userAuth.toString());


        HttpClient.post(ApiUrls.PRE_UPLOAD_URL(), params.toString(), sendHeader, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.showLogI(GameConstants.gameServerTag ,  "preUpload:" + msg);
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("msg", msg);
                    Analytics.submitEvent(appContext,ErrorCodes.gameError, ErrorCodes.preUploadError, ErrorCodes.preUploadError, object,null);
                }catch (Exception e){

                }
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtil.showLogI(GameConstants.gameServerTag ,  "preUpload ->:" + response);
                // Only code 1 with a "data" object continues the chain.
                // {"code":1,"data":{"material_id":"m","presigned_url":"u"}} calls uploadFile,
                // while {"code":1} with no data falls through and is reported as a failure.
                int code = response.optInt("code");
                if (code == 1) {
                    JSONObject object = response.optJSONObject("data");
                    if (object != null) {
                        // optString yields "" for a missing key, so an absent id or URL is passed
                        // on as an empty string.
                        String materialId = object.optString("material_id");
                        String uploadUrl = object.optString("presigned_url");
                        uploadFile(appContext, file, materialId,sizes, userInfo,uploadUrl,notifyType, callback);
                        // The return skips the failure reporting below; from here the callback is
                        // handled by uploadFile.
                        return;
                    }
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("msg", response.toString());
                    Analytics.submitEvent(appContext,ErrorCodes.gameError, ErrorCodes.preUploadError, ErrorCodes.preUploadError, object,null);
                }catch (Exception e){

                }
                if (callback != null) {
                    LogUtil.showLogI(GameConstants.gameServerTag ,  "preUpload ->:"+ ApiUrls.PRE_UPLOAD_URL()+"     ->"+response.optString("msg"));
                    // The failure code is the HTTP status, not the body code, and the message is
                    // the body's msg field, or "" if it is missing.
                    callback.onFailure(statusCode, response.optString("msg"));
                }
            }
        },"preUpload");
    } catch (Exception e) {
        if (callback != null) {
            // Building-time failures report GameConstants.uploadExceptionCode as the code.
            callback.onFailure(GameConstants.uploadExceptionCode, "Prepare Upload Parse Exception" );
        }
    }
}
/**
 * 上传完成通知
 *
 * @param callback
 */
public static void uploadComplete(Context context,String materialId,UserInfo userInfo,
String
sizes,int notifyType,APICallback callback){
    // A null userInfo returns before any request and without calling the callback.
    if(userInfo==null) return;
    try {
        JSONObject params = new JSONObject();
        params.put("material_id", materialId);
        params.put("sizes", sizes);
        // sizes and notifyType arrive unchanged from preUpload through uploadFile.
        params.put("notify_type", notifyType);

        HashMap<String, String> sendHeader = new HashMap<>();

        JSONObject userAuth = new JSONObject();
        userAuth.put("game_id", GameCredentials.getGameId());
        userAuth.put("uid", userInfo.getUserId());
        userAuth.put("timestamp", userInfo.getTimestamp());
        userAuth.put("gametoken", userInfo.getGameToken());

        sendHeader.put("UserAuth", userAuth.toString());

        HttpClient.post(ApiUrls.UPLOAD_COMPLETE_URL(), params.toString(), sendHeader, new JsonResponseHandler() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.showLogI(GameConstants.gameServerTag ,  "uploadComplete:" + msg);
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("msg", msg);
                    Analytics.submitEvent(context,ErrorCodes.gameError, ErrorCodes.uploadCompleteError, ErrorCodes.uploadCompleteError, object,null);
                }catch (Exception e){

                }
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtil.showLogI(GameConstants.gameServerTag,  "uploadComplete ->:" + response);
                int code = response.optInt("code");
                // Only code 1 reaches onSuccess, the chain's one success signal to the caller.
                if (code == 1) {
                    if (callback != null) {
                        callback.onSuccess(statusCode, response);
                    }
                } else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", code);
                        object.put("msg", response.toString());
                        Analytics.submitEvent(context,ErrorCodes.gameError, ErrorCodes.uploadCompleteError, ErrorCodes.uploadCompleteError, object,null);
                    }catch (Exception e){

                    }
                    if (callback != null) {
                        LogUtil.showLogI(GameConstants.gameServerTag, "uploadComplete ->:" + response.optString("msg"));
                        // Like preUpload, this reports the HTTP status together with the body's
                        // msg field.
                        callback.onFailure(statusCode, response.optString("msg"));
                    }
                  }
              }
          },"uploadComplete");
      } catch (Exception e ) {
          if (callback != null) {
              callback.onFailure(GameConstants.uploadExceptionCode, "Upload Complete Parse Exception");
          }
      }
}
public static void uploadFile(Context context, File file,String materialId,
String
sizes,UserInfo userInfo,String
uploadUrl,int notifyType,APICallback callback){
    // Same silent early return as in preUpload, checked again at this step.
    if(!file.exists()||userInfo==null){
        return;
    }
    // HttpClient.put receives the file's path, not its contents.
    String multiPartFilePath = file.getAbsolutePath();

    // No UserAuth header is sent with the PUT; the URL from preUpload is its only target.
    HttpClient.put(uploadUrl, multiPartFilePath, new JsonResponseHandler() {
        @Override
        public void onFailure(int code, String msg) {
            LogUtil.showLogI(GameConstants.gameServerTag ,  "uploadFile:" +msg );
            try {
              JSONObject object = new JSONObject();
              object.put("code", code);
              object.put("msg", msg );
              Analytics.submitEvent(context,ErrorCodes.gameError, ErrorCodes.uploadFileError, ErrorCodes.uploadFileError, object,null);
          }catch (Exception e){

          }
          if (callback != null) {
              callback.onFailure(code,msg );
          }
      }

      @Override
      public void onSuccess(int statusCode, JSONObject response) {
          // The PUT response body is ignored. Any success moves on to uploadComplete with the same
          // context and callback.
          uploadComplete(context,materialId, userInfo,sizes, notifyType, callback);
    }
    });
    }
    }
