package com.taltevo.android.project_resource_holder;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int logon_back_icon_color = 0x7f060150;
        public static final int logon_btn_disable_bg_color = 0x7f060151;
        public static final int logon_btn_normal_bg_color = 0x7f060152;
        public static final int logon_btn_pressed_bg_color = 0x7f060153;
        public static final int logon_hangout_text_color = 0x7f060154;
        public static final int logon_password_notice_text_color = 0x7f060155;
        public static final int logon_protocol_checkbox_multi = 0x7f060156;
        public static final int logon_protocol_text_color = 0x7f060158;
        public static final int logon_text_color = 0x7f060159;
        public static final int logon_title_color = 0x7f06015a;
        public static final int logon_wx_text_color = 0x7f06015b;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_account_launcher = 0x7f0801de;
        public static final int bg_launcher = 0x7f080202;
        public static final int bg_launcher_background = 0x7f080203;
        public static final int bg_launcher_logo = 0x7f080204;
        public static final int button_login = 0x7f080262;
        public static final int ic_about = 0x7f08043a;
        public static final int ic_account_launcher = 0x7f08043c;
        public static final int ic_notification = 0x7f0804ad;
        public static final int logon_by_wx_bg = 0x7f080554;
        public static final int logon_edittext_bg = 0x7f080559;
        public static final int selector_combo_access_control = 0x7f080759;
        public static final int selector_combo_account = 0x7f08075a;
        public static final int selector_combo_activities = 0x7f08075b;
        public static final int selector_combo_asset_management = 0x7f08075c;
        public static final int selector_combo_association = 0x7f08075d;
        public static final int selector_combo_club = 0x7f08075e;
        public static final int selector_combo_contacts = 0x7f080760;
        public static final int selector_combo_enterprise_settled = 0x7f080762;
        public static final int selector_combo_icon_classify = 0x7f080763;
        public static final int selector_combo_infoflow = 0x7f080764;
        public static final int selector_combo_launchpad = 0x7f080765;
        public static final int selector_combo_newsflash = 0x7f080767;
        public static final int selector_combo_official_activities = 0x7f080768;
        public static final int selector_combo_service_alliance = 0x7f080769;
        public static final int selector_combo_station = 0x7f08076a;
        public static final int shape_btn_login_disable = 0x7f080805;
        public static final int shape_btn_login_normal = 0x7f080806;
        public static final int shape_btn_login_pressed = 0x7f080807;

        private drawable() {
        }
    }

    public static final class integer {
        public static final int logon_style_flag = 0x7f0a0018;

        private integer() {
        }
    }

    public static final class mipmap {
        public static final int ic_guide_launcher = 0x7f0e0000;
        public static final int ic_launcher = 0x7f0e0001;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int combo_access_control = 0x7f1106ad;
        public static final int combo_account = 0x7f1106ae;
        public static final int combo_activities = 0x7f1106af;
        public static final int combo_asset_management = 0x7f1106b0;
        public static final int combo_association = 0x7f1106b1;
        public static final int combo_club = 0x7f1106b2;
        public static final int combo_contacts = 0x7f1106b3;
        public static final int combo_enterprise_settled = 0x7f1106b4;
        public static final int combo_icon_classify = 0x7f1106b5;
        public static final int combo_infomation_flow = 0x7f1106b6;
        public static final int combo_launchpad = 0x7f1106b7;
        public static final int combo_newsflash = 0x7f1106b8;
        public static final int combo_official_activities = 0x7f1106b9;
        public static final int combo_service_alliance = 0x7f1106ba;
        public static final int combo_station = 0x7f1106bb;
        public static final int combo_todo = 0x7f1106bc;
        public static final int flavor_app_name = 0x7f110816;
        public static final int flavor_app_slogan = 0x7f110817;
        public static final int flavor_vi = 0x7f110818;
        public static final int mipush_appid = 0x7f110c0b;
        public static final int mipush_appkey = 0x7f110c0c;

        private string() {
        }
    }
}
