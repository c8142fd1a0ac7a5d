/*
 * Constant holder for analytics. EventParamKey lists the string keys for role, server, user and
 * environment attributes. EventNames maps the role events (login, role creation, level-up and
 * server entry) to names defined in AnalyticsEventNames.
 */
package com.bravitor.gamesdk.out;

import com.bravitor.gamesdk.data.AnalyticsEventNames;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 事件相关常量
 */
public class SteadyEvent {
    /**
     * SOURCE retention means the annotation is dropped at compile time. It serves only as a place
     * for the key constants, which are implicitly public static final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventParamKey {
        /**
         * 国家
         */
        String POSITION = "position";
        /**
         * 语言
         */
        String LANGUAGE = "language";
        /**
         * 用户余额
         */
        String BALANCE = "balance";
        /**
         * VIP等级
         */
        String VIP_LEVEL = "vip_level";

        /**
         * Each key is a plain string constant, so callers can use these instead of typing the
         * parameter names by hand.
         */
        String ROLE_ID = "role_id";
        String ROLE_NAME = "role_name";
        /**
         * 服务器ID
         */
        String SERVER_ID = "server_id";
        String SERVER_NAME = "server_name";
        String ROLE_LEVEL = "role_level";
        /**
         * 第一次支付的时间
         */
        String ROLE_FIRST_PAY_TIME = "role_first_pay_time";
        /**
         * 角色创建时间
         */
        String ROLE_ADD_TIME = "role_add_time";
        /**
         * 角色总付款
         */
        String ROLE_PAY_MONEY = "role_pay_money";
        /**
         * 用户id
         */
        String USER_ID = "user_id";
        /**
         * 首创角色名称
         */
        String FIRST_ROLE = "first_role";
        /**
         * 首次选服
         */
        String FIRST_SERVER = "first_server";
        /**
         * 环境标识
         */
        String ENV = "env";

    }

    /**
     * 角色类的事件名字.
     */
    public interface EventNames {
         /**
         * 登入
         */
        String ROLE_LOGIN = AnalyticsEventNames.afLogin;
        /**
        * 创角
        */
        String ROLE_CREATE = AnalyticsEventNames.customCreateRole;
        /**
         * 角色升级
         */
        String ROLE_UPLEVEL = AnalyticsEventNames.afLevelAchieved;
        /**
         * 进服
         */
        String ENTER_SERVER = AnalyticsEventNames.enterServer;

    }
}
