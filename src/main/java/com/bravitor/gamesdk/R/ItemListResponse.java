/*
 * Holds the raw in-app item JSON object from a successful reply. Once buildMap is given a list of
 * keys, it collects each keyed entry's item_id into a list and into a map back to its key.
 */
package com.bravitor.gamesdk.R;

import android.text.TextUtils;

import com.bravitor.gamesdk.helper.GameLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 内购商品列表封装封装类
 */

public class ItemListResponse extends BaseResponse{

    public List<String> itemIds;
    
    public HashMap<String, String> itemIdToKey;

    public String itemJson;

    public ItemListResponse(JSONObject json) {
        // The collections are created only after super returns, so parseData, which runs during
        // super, must touch only itemJson.
        super(json);
        itemIds = new ArrayList<>();
        itemIdToKey = new HashMap<>();

    }

    /**
     * For keys [a, b] where only a has item_id "x", itemIds gains "x" and itemIdToKey maps x to a;
     * calling it twice appends "x" to the list again.
     */
    public void buildMap(List<String> itemKeyList) {
        try {
            if (itemKeyList != null && itemKeyList.size() > 0 && !TextUtils.isEmpty(itemJson)) {
                JSONObject object = new JSONObject(itemJson);
                for (int i = 0; i < itemKeyList.size(); i++) {
                    JSONObject itemObj = object.optJSONObject(itemKeyList.get(i));
                    if (itemObj != null) {
                        String itemId = itemObj.optString("item_id");

                        if (!TextUtils.isEmpty(itemId)) {
                            itemIds.add(itemId);
                            itemIdToKey.put(itemId, itemKeyList.get(i));
                        }
                    }
                }
            }
        } catch (Exception exp) {
           GameLog.showLogE(exp.toString());
        }
    }
    
    @Override
    public void parseData(String dataString) {
        try {
            if (isSuccess()) {
                itemJson = dataString;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
