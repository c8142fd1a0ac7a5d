/*
 * Contract implemented by ReportManager: two-stage initialisation, event reporting and user-id
 * propagation.
 */
package com.bravitor.gamesdk.report;

import android.content.Context;

import java.util.Map;

/**
 * @description: 上报接口
 */
public interface ReportChannel {

    void applicationInit(Context context);

    void init(Context context);

    void report(Context context, String eventName, Map map);

    void setUserId(String userId);
}
