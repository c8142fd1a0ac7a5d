/*
 * String constants for analytics events, grouped as interfaces: EventName is empty, EventType
 * holds event type values and EventKey holds field key names.
 */
package com.vallarex.analyzesdk.out;

public class AnalyzesEvent {

    public interface EventName {

    }

    public interface EventType {
        // 游戏错误
        String GAME_ERROR = "game_error";
        // 登录前埋点
        String LOGIN_BEFORE = "login_before";
        String LOGIN_AFTER = "login_after";
    }

    /**
     * Key values are short names that sometimes differ from the constant names, for example
     * USER_ID is "account" and SERVER_ID is "sid".
     */
    public interface EventKey {
        // 用户id
        String USER_ID = "account";
        // 事件类型
        String EVENT_NAME = "event_name";
        // 事件参数
        String EVENT_DATA = "event_data";
        //区服id
        String SERVER_ID = "sid";
        //角色id
        String ROLE_ID = "role_id";
        //角色名
        String ROLE_NAME = "role_name";
        //事件唯一id
        String EVENT_ID = "event_id";
        //扩展字段1
        String EXT1 = "ext1";
        //扩展字段2
        String EXT2 = "ext2";
        //扩展字段3
        String EXT3 = "ext3";

    }
}
