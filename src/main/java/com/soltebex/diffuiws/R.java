package com.soltebex.diffuiws;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int app_def = 2131230829;
        public static final int bg_img_default = 2131230863;
        public static final int bg_school_card_hor = 2131230882;
        public static final int bg_school_card_ver = 2131230884;
        public static final int cb_sort_sel = 2131230947;
        public static final int cb_sort_selected = 2131230948;
        public static final int cb_sort_unselected = 2131230949;
        public static final int custom_head_bg_default = 2131230963;
        public static final int custom_head_bg_org = 2131230965;
        public static final int icon = 2131231055;
        public static final int icon_about_whistle_logo = 2131231056;
        public static final int icon_app_or_file_empty = 2131231058;
        public static final int icon_chatlist_empty = 2131231074;
        public static final int icon_connect_book_or_search_result_empty = 2131231083;
        public static final int icon_custom_org_empty = 2131231094;
        public static final int icon_first_page_logo = 2131231106;
        public static final int icon_login_dlut = 2131231137;
        public static final int icon_my_collected_notice_empty = 2131231154;
        public static final int icon_my_received_notice_empty = 2131231156;
        public static final int icon_my_sended_notice_empty = 2131231157;
        public static final int icon_network_un_connected = 2131231159;
        public static final int icon_notice_delay_read_state_empty = 2131231164;
        public static final int icon_notice_readed_empty = 2131231184;
        public static final int icon_notice_receipt = 2131231185;
        public static final int icon_notice_tool_set_mark_nor = 2131231196;
        public static final int icon_notice_tool_set_mark_selected = 2131231197;
        public static final int icon_notice_unreaded_empty = 2131231202;
        public static final int icon_service_un_connected = 2131231248;
        public static final int icon_ss_top_logo = 2131231269;
        public static final int icon_whistle_app_store_link_qr_code = 2131231300;
        public static final int loading = 2131231318;
        public static final int loading001 = 2131231319;
        public static final int loading002 = 2131231320;
        public static final int loading003 = 2131231321;
        public static final int loading004 = 2131231322;
        public static final int loading005 = 2131231323;
        public static final int loading006 = 2131231324;
        public static final int loading007 = 2131231325;
        public static final int loading008 = 2131231326;
        public static final int loading009 = 2131231327;
        public static final int loading010 = 2131231328;
        public static final int loading011 = 2131231329;
        public static final int loading012 = 2131231330;
        public static final int notification_notice_head = 2131231435;
        public static final int notification_notice_head_h = 2131231436;
        public static final int push = 2131231483;
        public static final int share_default_icon = 2131231657;
        public static final int talk_default_pic = 2131231779;
        public static final int welcome_bg_pic = 2131231804;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_app_launcher = 2131558400;
        public static final int ic_app_launcher_round = 2131558401;
        public static final int ic_launcher_background = 2131558403;
        public static final int ic_launcher_foreground = 2131558404;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int dlut_app_name = 2131689705;
        public static final int notice_publish_tool_guide_mark_receipt_text = 2131689994;
        public static final int qrcode_scan_tips = 2131690104;

        private string() {
        }
    }

    public static final class style {
        public static final int UIFullTheme = 2131755306;

        private style() {
        }
    }
}
