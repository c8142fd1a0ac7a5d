/*
 * Fills the base user request with a game client's order details. Role fields go into user, and
 * the item id plus an optional env go into data.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.bravitor.gamesdk.out.CpOrderInfo;

public class OrderParams extends DataParams {
    @Override
    public OrderParams create(Context context) {
        super.create(context);
        return this;
    }

    public OrderParams create(Context context, CpOrderInfo bean) {
        super.create(context);
        // For a null order only the base setup runs, so user is an empty RoleInfo and data stays
        // empty.
        if (bean == null) return this;

        user.user_id = bean.getUid();
        user.role_id = bean.getRoleId();
        user.role_level = bean.getRoleLevel();
        user.role_name = bean.getRoleName();
        // A null or empty server id is replaced with "0", so server_id is never empty here.
        if (TextUtils.isEmpty(bean.getServerId())) {
            user.server_id = "0";
        } else {
            user.server_id = bean.getServerId();
        }
        user.server_name = bean.getServerName();
        user.vip_level = bean.getVipLevel();
        data.put("item_id", bean.getItemId());
        if (!TextUtils.isEmpty(bean.getEnv())) {
            data.put("env", bean.getEnv());
        }
        return this;
    }

}
