package com.un.sdk;

public final class R {
    private R() {}
    public static final class attr {
        private attr() {}
        public static final int auth_play = 0x7f03002b;
        public static final int end_last_frame = 0x7f0300d7;
        public static final int gif_src = 0x7f0300ff;
        public static final int play_count = 0x7f03019a;
    }
    public static final class drawable {
        private drawable() {}
        public static final int account_aq_tv_bg_selector = 0x7f070094;
        public static final int aq_account_being_check = 0x7f0700a8;
        public static final int aq_account_check_bg_blue = 0x7f0700a9;
        public static final int aq_account_check_bg_gray = 0x7f0700aa;
        public static final int aq_account_doing_check = 0x7f0700ab;
        public static final int aq_account_done_check = 0x7f0700ac;
        public static final int aq_dailog_bg_shape = 0x7f0700bf;
        public static final int aq_network_progress_selector = 0x7f0700c7;
        public static final int aq_sdk_back_arrow = 0x7f0700ca;
        public static final int un_network_check_icon = 0x7f07016a;
    }
    public static final class id {
        private id() {}
        public static final int account_center_network_page = 0x7f080027;
        public static final int account_network_back = 0x7f080028;
        public static final int account_network_copy = 0x7f080029;
        public static final int account_network_head = 0x7f08002a;
        public static final int account_network_result_text = 0x7f08002b;
        public static final int account_network_start = 0x7f08002c;
        public static final int account_network_state = 0x7f08002d;
        public static final int account_network_text = 0x7f08002e;
        public static final int account_network_title = 0x7f08002f;
    }
    public static final class layout {
        private layout() {}
        public static final int aq_dialog_account_network_test = 0x7f0b0029;
    }
    public static final class string {
        private string() {}
        public static final int account_center_network_check = 0x7f0f004c;
        public static final int account_center_network_copy = 0x7f0f004d;
        public static final int account_center_network_done = 0x7f0f004e;
        public static final int account_center_network_start = 0x7f0f004f;
        public static final int account_center_network_toast_check = 0x7f0f0050;
        public static final int account_center_network_toast_copied = 0x7f0f0051;
        public static final int account_center_network_toast_noIP = 0x7f0f0052;
        public static final int account_center_network_wait = 0x7f0f0053;
    }
    public static final class style {
        private style() {}
        public static final int Theme_Dialog_Custom = 0x7f100196;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] GifImageView = { 0x7f03002b, 0x7f0300d7, 0x7f0300ff, 0x7f03019a };
        public static final int GifImageView_auth_play = 0;
        public static final int GifImageView_end_last_frame = 1;
        public static final int GifImageView_gif_src = 2;
        public static final int GifImageView_play_count = 3;
    }
}
