/*
 * Decodes a successful reply whose data is a JSON array into a list of ArticleCategory objects
 * using Gson.
 */
package com.bravitor.gamesdk.R;

import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.bravitor.gamesdk.helper.GameLog;
import com.bravitor.gamesdk.request.ArticleCategory;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeResponse extends BaseResponse {

    public ArrayList<ArticleCategory> notices;

    public NoticeResponse(JSONObject json) {
        super(json);
    }

    @Override
    public void parseData(String dataString) {
        try {
            // The list is recreated on each call; if data was empty or "[]", parseData never runs
            // and notices stays null.
            notices = new ArrayList<>();
            if (isSuccess()) {
                JSONArray dataArray = new JSONArray(dataString);

                for (int i = 0; i < dataArray.length(); i++) {
                    // getString renders object elements back to JSON text; any parse failure is
                    // logged and keeps the entries added so far.
                    String noticeJsonStr = dataArray.getString(i);

                    if (!TextUtils.isEmpty(noticeJsonStr)) {
                        Type noticeType = new TypeToken<ArticleCategory>() {}.getType();
                        ArticleCategory noticeData = new Gson().fromJson(noticeJsonStr, noticeType);
                        notices.add(noticeData);
                    }
                }
            }
        } catch (Exception exp) {
           GameLog.showLogE(exp.toString());
        }

    }



}
