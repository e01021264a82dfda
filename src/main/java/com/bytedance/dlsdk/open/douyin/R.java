package com.bytedance.dlsdk.open.douyin;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int left_bottom_radius = 2130968871;
        public static final int left_top_radius = 2130968872;
        public static final int radius = 2130968934;
        public static final int right_bottom_radius = 2130968941;
        public static final int right_top_radius = 2130968942;
    }

    public static final class color {
        private color() {
        }

        public static final int aweme_loading_view_background = 2131099676;
        public static final int aweme_loading_view_text_color = 2131099677;
        public static final int aweme_network_error_button_color = 2131099678;
        public static final int aweme_network_error_content_color = 2131099679;
        public static final int aweme_network_error_dialog_bg = 2131099680;
        public static final int aweme_network_error_title_color = 2131099681;
        public static final int aweme_open_loading_color1 = 2131099682;
        public static final int aweme_open_loading_color2 = 2131099683;
        public static final int open_platform_common_System_Primary = 2131099839;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int default_loading_side = 2131165275;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int aweme_open_common_retry_bg = 2131230813;
        public static final int icon_web_authorize_titlebar_back = 2131230894;
        public static final int openplatform_auth_backpress_icon = 2131230913;
        public static final int openplatform_open_custom_dialog_bg = 2131230914;
        public static final int selector_web_authorize_titlebar_back = 2131230915;
    }

    public static final class id {
        private id() {
        }

        public static final int auth_title_tv = 2131296290;
        public static final int auth_top_divider = 2131296291;
        public static final int aweme_web_auth_content_webview = 2131296293;
        public static final int cancel = 2131296301;
        public static final int click_ll = 2131296311;
        public static final int confirm = 2131296316;
        public static final int content_fl = 2131296320;
        public static final int content_tv = 2131296321;
        public static final int custom_dialog_fl = 2131296327;
        public static final int double_loading_view = 2131296623;
        public static final int error_retry_click = 2131296644;
        public static final int error_tips = 2131296645;
        public static final int horizontal_divide = 2131296672;
        public static final int open_header_view = 2131296735;
        public static final int open_loading_group = 2131296736;
        public static final int open_rl_container = 2131296737;
        public static final int progressBarLayout = 2131296754;
        public static final int statusbar_image_view_offset = 2131296837;
        public static final int statusbar_status_bar_view = 2131296838;
        public static final int tv_confirm = 2131296887;
        public static final int tv_content = 2131296888;
        public static final int tv_title = 2131296896;
        public static final int vertical_divide = 2131297125;
    }

    public static final class layout {
        private layout() {
        }

        public static final int aweme_open_loading_layout = 2131492896;
        public static final int layout_aweme_open_common_error = 2131492983;
        public static final int layout_open_loading_view = 2131492984;
        public static final int layout_open_network_error_dialog = 2131492985;
        public static final int layout_open_web_authorize = 2131492986;
        public static final int openplatform_open_custom_dialog = 2131493009;
    }

    public static final class string {
        private string() {
        }

        public static final int aweme_loading = 2131755054;
        public static final int aweme_open_auth_title = 2131755055;
        public static final int aweme_open_dialog_cancel = 2131755056;
        public static final int aweme_open_dialog_confirm = 2131755057;
        public static final int aweme_open_error_tips_cancel = 2131755058;
        public static final int aweme_open_network_error_confirm = 2131755059;
        public static final int aweme_open_network_error_tips = 2131755060;
        public static final int aweme_open_network_error_title = 2131755061;
        public static final int aweme_open_request_click_to_retry = 2131755062;
        public static final int aweme_open_request_error = 2131755063;
        public static final int aweme_open_ssl_cancel = 2131755064;
        public static final int aweme_open_ssl_continue = 2131755065;
        public static final int aweme_open_ssl_error = 2131755066;
        public static final int aweme_open_ssl_expired = 2131755067;
        public static final int aweme_open_ssl_mismatched = 2131755068;
        public static final int aweme_open_ssl_notyetvalid = 2131755069;
        public static final int aweme_open_ssl_ok = 2131755070;
        public static final int aweme_open_ssl_untrusted = 2131755071;
        public static final int aweme_open_ssl_warning = 2131755072;
        public static final int aweme_open_web_auth_cancel = 2131755073;
    }

    public static final class style {
        private style() {
        }

        public static final int custom_dialog = 2131821071;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] RoundCornerImageView = { 2130968871, 2130968872, 2130968934, 2130968941, 2130968942 };
        public static final int RoundCornerImageView_left_bottom_radius = 0;
        public static final int RoundCornerImageView_left_top_radius = 1;
        public static final int RoundCornerImageView_radius = 2;
        public static final int RoundCornerImageView_right_bottom_radius = 3;
        public static final int RoundCornerImageView_right_top_radius = 4;
    }
}
