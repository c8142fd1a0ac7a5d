/*
 * Builds a JSON error payload holding a result code, a message and an optional error detail.
 * getErrorJson wraps that text in a java.lang.Error, getErrorJsonString returns it as is, and
 * eventError passes errors to LogController.
 */
package com.bravitor.gamesdk.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.bravitor.gamesdk.controller.LogController;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorUtil {

    public static void eventError(Activity activity, String url, String error) {
        LogController.networkWithEventError(activity, url, error);
    }

    public static Error getErrorJson(int result, String message,String error){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", message);


            // The "error" key is left out when the detail is null or empty.
            if(!TextUtils.isEmpty(error)){
                jsonObject.put("error", error);
            }

        } catch (JSONException e) {
            // On a JSON failure, the output keeps only the keys put before it.
            e.printStackTrace();
        }

        return new Error(jsonObject.toString());
    }



    public static String getErrorJsonString(int result, String message,String error){

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("msg", message);


            // Same rule as getErrorJson: an empty detail adds no key.
            if(!TextUtils.isEmpty(error)){
                jsonObject.put("error", error);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
