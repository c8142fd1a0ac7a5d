/*
 * Decodes a successful reply whose data is a JSON array into ArticleCategory.Article objects, one
 * per non-empty element, using Gson.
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

public class TipResponse extends BaseResponse {
    public ArrayList <ArticleCategory.Article> articles;
    public TipResponse(JSONObject json) {
        super(json);
    }

    @Override
    public void parseData(String dataString) {
        try {
            // Recreated on each call; if data was empty or "[]", this method is skipped and
            // articles remains null.
            articles = new ArrayList<>();
            if (isSuccess()) {
                JSONArray dataArray = new JSONArray(dataString);

                for (int i = 0; i < dataArray.length(); i++) {
                    String tipJsonStr = dataArray.getString(i);

                    if (!TextUtils.isEmpty(tipJsonStr)) {
                        // A Guava TypeToken supplies the target Type; a malformed element aborts
                        // the loop, is logged, and keeps the articles added so far.
                        Type tipType = new TypeToken<ArticleCategory.Article>() {}.getType();
                        ArticleCategory.Article tipData = new Gson().fromJson(tipJsonStr, tipType);
                        articles.add(tipData);
                    }
                }
            }
        } catch (Exception exp) {
           GameLog.showLogE(exp.toString());
        }

    }
}
