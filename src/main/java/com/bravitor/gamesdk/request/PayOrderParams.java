/*
 * Builds the payment order request. It runs the user request setup, copies role fields from the
 * client order into user, and fills data with the product, item and order ids plus optional text
 * fields.
 */
package com.bravitor.gamesdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.bravitor.gamesdk.out.CpOrderInfo;

public class PayOrderParams extends DataParams {

    public PayOrderParams create(Context context, PayInfo payInfo, CpOrderInfo cpOrderInfo) {
        super.create(context);
        // A null client order returns the base request with an empty role and empty data, even
        // when payInfo is given.
        if (cpOrderInfo == null) return this;

        this.user.user_id = cpOrderInfo.getUid();
        this.user.role_id = cpOrderInfo.getRoleId();
        this.user.role_level = cpOrderInfo.getRoleLevel();
        this.user.role_name = cpOrderInfo.getRoleName();
        // A null or empty server id is sent as "0".
        if (TextUtils.isEmpty(cpOrderInfo.getServerId())) {
            this.user.server_id = "0";
        } else {
            this.user.server_id = cpOrderInfo.getServerId();
        }
        this.user.server_name = cpOrderInfo.getServerName();
        this.user.vip_level = cpOrderInfo.getVipLevel();

        // The client's item id goes under "product_id". "item_id" comes from payInfo instead and
        // is left out when payInfo is null.
        this.data.put("product_id", cpOrderInfo.getItemId());
        if (payInfo != null) {
            this.data.put("item_id", payInfo.item_id);
        }
        this.data.put("cp_order_id", cpOrderInfo.getCpOrderId());
        // Each optional field below is added only when it is non-empty, so a missing key means the
        // client gave no value. The remark is sent under "cp_ext".
        if (!TextUtils.isEmpty(cpOrderInfo.getItemName())) {
            this.data.put("item_name", cpOrderInfo.getItemName());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getNotifyUrl())) {
            this.data.put("notify_url", cpOrderInfo.getNotifyUrl());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getEnv())) {
            this.data.put("env", cpOrderInfo.getEnv());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getRemark())) {
            this.data.put("cp_ext", cpOrderInfo.getRemark());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getExt1())) {
            this.data.put("cp_ext1", cpOrderInfo.getExt1());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getExt2())) {
            this.data.put("cp_ext2", cpOrderInfo.getExt2());
        }
        if (!TextUtils.isEmpty(cpOrderInfo.getExt3())) {
            this.data.put("cp_ext3", cpOrderInfo.getExt3());
        }
        return this;
    }
}
