/*
 * Finishes the init chain once the update check answers: it either asks the user to update or
 * passes the stored init response to the init callback. A successful result with "is_force" and a
 * URL opens an UpdateDialog; other successes, a parse error and cancelling the dialog all return
 * the init response as success. A transport failure or a failed result is reported as an error.
 */
package com.bravitor.gamesdk.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bravitor.gamesdk.config.LocaleMessages;
import com.bravitor.gamesdk.dialog.UpdateDialog;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.helper.JsonUtil;
import com.bravitor.gamesdk.out.SDKApiCallback;
import com.bravitor.gamesdk.request.ApiResult;
import com.bravitor.gamesdk.R.ResponseParser;
import com.bravitor.gamesdk.ui.activity.KR;
import com.bravitor.gamesdk.utils.ErrorUtil;
import com.bravitor.gamesdk.utils.SteadyUtil;
import com.tsy.sdk.myokhttp.response.JsonResponseHandler;

import org.json.JSONObject;

public class UpdateResponseHandler extends JsonResponseHandler {
    public final SDKApiCallback callback;
    public final Activity activity;
    public final JSONObject initResponse;

    public UpdateResponseHandler(SDKApiCallback callback, Activity activity, JSONObject initResponse) {
        super();
        this.callback = callback;
        this.activity = activity;
        this.initResponse = initResponse;
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        GameLog.showLogI("networkWithUpdate onFailure" + errorMsg);
        callback.onFailCallBack(ErrorUtil.getErrorJson(LocaleMessages.localeCode09, LocaleMessages.getLocalLangMsg(activity, KR.RES_PREFIX + "net_connect_error"), errorMsg));
    }

    @Override
    public void onSuccess(int statusCode, JSONObject response) {
        // The parent's onSuccess runs first, before the response is parsed.
        super.onSuccess(statusCode, response);
        GameLog.showLogI("networkWithUpdate", response.toString());
        try {
            ApiResult result = ResponseParser.handleResponse(response);
            if(result.isSuccess()) {
                // An update is offered only when the server sends "is_force"
                if(JsonUtil.hasAndNotNull(result.data, "is_force")) {
                    // Content and title default to "" when missing; "url" has no default, so a
                    // missing one throws and lands in the catch below.
                    String content = JsonUtil.hasAndNotNull(result.data, "content") ? result.data.getString("content") : "";
                    String title = JsonUtil.hasAndNotNull(result.data, "title") ? result.data.getString("title") : "";
                    String url = result.data.getString("url");
                    // Only is_force equal to 1 makes the dialog forced; any other number, such as
                    // 0, gives an optional update.
                    boolean force = result.data.getInt("is_force") == 1;
                    // An empty URL skips the dialog and counts as no update.
                    if(TextUtils.isEmpty(url)) {
                        callback.onSuccessCallBack(initResponse);
                        return;
                    }

                    new UpdateDialog(activity, content, title, force, new UpdateDialog.UpdateCallback() {
                        @Override
                        public void onCancle(View view) {
                            callback.onSuccessCallBack(initResponse);
                        }

                        @Override
                        public void onUpdate(View view) {
                            try {
                                SteadyUtil.downloadwebview(activity, url);
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                }
                else {
                    callback.onSuccessCallBack(initResponse);
                }
            }
            else {
                // A failed result passes the server's code and message on, with the message used
                // for both text fields.
                int code = result.result;
                String msg = result.msg;
                callback.onFailCallBack(ErrorUtil.getErrorJson(code, msg, msg));
            }
        }
        catch(Exception e) {
            // Any exception while parsing or building the dialog is treated as no update, so init
            // still succeeds with the stored response.
            callback.onSuccessCallBack(initResponse);
        }
    }
}
