/*
 * Holds resource-name strings that the dialogs pass to ResourceUtils to find layouts, views and
 * styles by name at run time; RES_PREFIX goes in front of view and style names, while layout names
 * are used as they stand.
 */
package com.common.gameservice.common;

public final class KR {

    public static String RES_PREFIX = "_gs_";

    public static final class LayoutNames {
        public static String activityHeaderClip = "gs_activity_header_clip";
        public static String activityChatEdit = "gs_activity_chat_edit";
        public static String dialogChatClip = "gs_dialog_chat_clip";
        public static String dialogPreview = "gs_dialog_preview";
        public static String activityClip = "gs_activity_clip";
        public static String dialogLoading = "gs_dialog_loading";
        public static String activityDraw = "gs_activity_draw";
    }
}
