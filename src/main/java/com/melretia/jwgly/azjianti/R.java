package com.melretia.jwgly.azjianti;

public final class R {
    public static final class attr {
        public static final int drawerArrowStyleCHK=0x7f010000;
    }
    public static final class drawable {
        public static final int _corona_splash_screen_=0x7f020000;
        public static final int ck_bt_gotoplaystore_background=0x7f020001;
        public static final int ck_goto_playstore_background=0x7f020002;
        public static final int corona_statusbar_icon_default=0x7f020003;
        public static final int ic_maps_indicator_current_position=0x7f020004;
        public static final int ic_maps_indicator_current_position_anim1=0x7f020005;
        public static final int ic_maps_indicator_current_position_anim2=0x7f020006;
        public static final int ic_maps_indicator_current_position_anim3=0x7f020007;
        public static final int ic_menu_camera=0x7f020008;
        public static final int ic_menu_refresh=0x7f020009;
        public static final int selector_btn_bg=0x7f02000a;
        public static final int shape_layout_bg=0x7f02000b;
        public static final int shape_layout_bottom_bg=0x7f02000c;
        public static final int shape_layout_title_bg=0x7f02000d;
    }
    public static final class id {
        public static final int bt_gotoStore_ok=0x7f030000;
        public static final int bt_gotostore_cancel=0x7f030001;
        public static final int btnCkAgree=0x7f030002;
        public static final int btnCkCancel=0x7f030003;
        public static final int btnCkOk=0x7f030004;
        public static final int cbCKAgreeOne=0x7f030005;
        public static final int cbCKAgreeTwo=0x7f030006;
        public static final int ll_ck_caluse1=0x7f030007;
        public static final int ll_ck_caluse2=0x7f030008;
        public static final int lldes=0x7f030009;
        public static final int lltitle=0x7f03000a;
        public static final int tvCkAgreeOne=0x7f03000b;
        public static final int tvCkAgreeTwo=0x7f03000c;
        public static final int tv_permission_content=0x7f03000d;
        public static final int tv_permission_title=0x7f03000e;
    }
    public static final class layout {
        public static final int ck_agree_clause_dialog=0x7f040000;
        public static final int ck_goto_playstore=0x7f040001;
        public static final int ck_permission_dialog=0x7f040002;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f050000;
    }
    public static final class raw {
        public static final int corona_3rd_party_licenses=0x7f060000;
        public static final int corona_asset_widget_theme_android=0x7f060001;
        public static final int corona_asset_widget_theme_android_2x=0x7f060002;
        public static final int corona_asset_widget_theme_android_holo_dark=0x7f060003;
        public static final int corona_asset_widget_theme_android_holo_dark_2x=0x7f060004;
        public static final int corona_asset_widget_theme_android_holo_dark_4x=0x7f060005;
        public static final int corona_asset_widget_theme_android_holo_light=0x7f060006;
        public static final int corona_asset_widget_theme_android_holo_light_2x=0x7f060007;
        public static final int corona_asset_widget_theme_android_holo_light_4x=0x7f060008;
        public static final int corona_asset_widget_theme_ios=0x7f060009;
        public static final int corona_asset_widget_theme_ios7=0x7f06000a;
        public static final int corona_asset_widget_theme_ios7_2x=0x7f06000b;
        public static final int corona_asset_widget_theme_ios7_4x=0x7f06000c;
        public static final int corona_asset_widget_theme_ios_2x=0x7f06000d;
        public static final int corona_asset_widget_theme_onoff_mask=0x7f06000e;
        public static final int corona_asset_widget_theme_onoff_mask_android_holo=0x7f06000f;
        public static final int corona_asset_widget_theme_pickerwheel_mask=0x7f060010;
        public static final int corona_map_view=0x7f060011;
        public static final int terms1_content=0x7f060012;
        public static final int terms2_content=0x7f060013;
    }
    public static final class string {
        public static final int agree_allterms=0x7f070000;
        public static final int agreeterms=0x7f070001;
        public static final int app_name=0x7f070002;
        public static final int ck_agree=0x7f070003;
        public static final int ck_agree_clause=0x7f070004;
        public static final int ck_cancel=0x7f070005;
        public static final int ck_fail_tips=0x7f070006;
        public static final int ck_goto_playstore_agree=0x7f070007;
        public static final int ck_goto_playstore_cancel=0x7f070008;
        public static final int ck_goto_playstore_content=0x7f070009;
        public static final int ck_init_tips=0x7f07000a;
        public static final int ck_login_tips=0x7f07000b;
        public static final int ck_pay_tips=0x7f07000c;
        public static final int ck_request_tips=0x7f07000d;
        public static final int ck_success_tips=0x7f07000e;
        public static final int ckterms1_title=0x7f07000f;
        public static final int ckterms2_title=0x7f070010;
        public static final int premisson_title=0x7f070011;
        public static final int read_phone_state=0x7f070012;
        public static final int write_external_storage=0x7f070013;
    }
    public static final class style {
        public static final int Theme_Dialog_Custom=0x7f080000;
    }
}
