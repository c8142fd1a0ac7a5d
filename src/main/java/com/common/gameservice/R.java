package com.common.gameservice;

public final class R {
    private R() {
    }

    public static final class color {

        public static int transparent = 2131099816;
        public static int edit_navigation_bg = 2131099765;
        public static int c_40969696 = 2131099724;
        public static int green_corners = 2131099770;
        public static int notice_bg = 2131099786;
        public static int notice_content_bg = 2131099787;
        public static int orange = 2131099791;

        private color() {
        }
    }


    public static final class drawable {

        public static int gs_loading = 2131230996;

        public static int gs_ok = 2131230998;

        public static int gs_loading_dialog = 2131230997;

        public static int gs_cancel = 2131230994;
        public static int gs_green_corners = 2131230995;
        public static int gs_white_back = 2131230999;

        private drawable() {
        }
    }

    public static final class id {
        public static int _gs_edit_title = 2131361812;
        public static int _gs_btnClear = 2131361800;
        public static int _gs_clipViewLayout = 2131361807;
        public static int _gs_clipImageView = 2131361806;
        public static int view = 2131362301;
        public static int _gs_imageView = 2131361813;
        public static int _gs_iv_back = 2131361814;
        public static int _gs_iv_close = 2131361815;
        public static int _gs_iv_complied = 2131361816;
        public static int _gs_loading = 2131361817;
        public static int _gs_loading_text = 2131361818;
        public static int _gs_rlEdit = 2131361819;
        public static int _gs_send = 2131361823;
        public static int _gs_title = 2131361824;
        public static int _gs_rltitle = 2131361821;
        public static int _gs_rlbottom = 2131361820;
        public static int _gs_cropImageView = 2131361810;
        public static int _gs_confirm = 2131361809;
        public static int _gs_center_title = 2131361805;
        public static int _gs_btnBrush = 2131361798;
        public static int _gs_btnCircle = 2131361799;
        public static int _gs_btnEraser = 2131361801;
        public static int _gs_btnRect = 2131361802;
        public static int _gs_btnSave = 2131361803;
        public static int _gs_btnUndo = 2131361804;
        public static int _gs_colorPalette = 2131361808;
        public static int _gs_drawingView = 2131361811;
        public static int _gs_seekBarBrushSize = 2131361822;
        public static int _gs_tvBrushSize = 2131361825;

        private id() {
        }
    }

    public static final class layout {

        public static int gs_activity_draw = 2131558455;
        public static int gs_activity_header_clip = 2131558456;
        public static int gs_dialog_loading = 2131558458;
        public static int gs_dialog_chat_clip = 2131558457;

        public static int gs_activity_clip = 2131558454;
        public static int gs_activity_chat_edit = 2131558453;

        public static int gs_dialog_preview = 2131558459;
        private layout() {
        }
    }

    public static final class string{
        public static int _gs_loading_text = 2131886090;

        public static int _gs_picture_crop = 2131886091;
        public static int _gs_large_image_hint = 2131886089;
        public static int _gs_edit = 2131886088;
        public static int _gs_btn_send = 2131886086;
        public static int _gs_btn_sure_text = 2131886087;

        private string() {
        }
    }
    public static final class style {
        public static int _gs_LoadingDialogStyle = 2131952019;
        public static int _gs_Transparent = 2131952020;
        public static int _gs_act_translucent_noTitle = 2131952022;
        public static int _gs_act_noTitle = 2131952021;

        private style() {

        }


    }

}
