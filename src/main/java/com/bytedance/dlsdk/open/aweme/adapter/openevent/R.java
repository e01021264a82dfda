package com.bytedance.dlsdk.open.aweme.adapter.openevent;

public final class R {
  private R() {}

  public static final class attr {
    public static final int left_bottom_radius = 0x7f040127;

    public static final int left_top_radius = 0x7f040128;

    public static final int radius = 0x7f040166;

    public static final int right_bottom_radius = 0x7f04016d;

    public static final int right_top_radius = 0x7f04016e;

    private attr() {}
  }

  public static final class color {
    public static final int aweme_loading_view_background = 0x7f06001c;

    public static final int aweme_loading_view_text_color = 0x7f06001d;

    public static final int aweme_network_error_button_color = 0x7f06001e;

    public static final int aweme_network_error_content_color = 0x7f06001f;

    public static final int aweme_network_error_dialog_bg = 0x7f060020;

    public static final int aweme_network_error_title_color = 0x7f060021;

    public static final int aweme_open_loading_color1 = 0x7f060022;

    public static final int aweme_open_loading_color2 = 0x7f060023;

    public static final int open_platform_common_System_Primary = 0x7f0600bf;

    private color() {}
  }

  public static final class dimen {
    public static final int default_loading_side = 0x7f07005b;

    private dimen() {}
  }

  public static final class drawable {
    public static final int aweme_open_common_retry_bg = 0x7f08005d;

    public static final int icon_web_authorize_titlebar_back = 0x7f0800ae;

    public static final int openplatform_auth_backpress_icon = 0x7f0800c1;

    public static final int openplatform_open_custom_dialog_bg = 0x7f0800c2;

    public static final int selector_web_authorize_titlebar_back = 0x7f0800c3;

    private drawable() {}
  }

  public static final class id {
    public static final int auth_title_tv = 0x7f090022;

    public static final int auth_top_divider = 0x7f090023;

    public static final int aweme_web_auth_content_webview = 0x7f090025;

    public static final int cancel = 0x7f09002d;

    public static final int click_ll = 0x7f090037;

    public static final int confirm = 0x7f09003c;

    public static final int content_fl = 0x7f090040;

    public static final int content_tv = 0x7f090041;

    public static final int custom_dialog_fl = 0x7f090047;

    public static final int double_loading_view = 0x7f09016f;

    public static final int error_retry_click = 0x7f090184;

    public static final int error_tips = 0x7f090185;

    public static final int horizontal_divide = 0x7f0901a0;

    public static final int open_header_view = 0x7f0901df;

    public static final int open_loading_group = 0x7f0901e0;

    public static final int open_rl_container = 0x7f0901e1;

    public static final int progressBarLayout = 0x7f0901f2;

    public static final int statusbar_image_view_offset = 0x7f090245;

    public static final int statusbar_status_bar_view = 0x7f090246;

    public static final int tv_confirm = 0x7f090277;

    public static final int tv_content = 0x7f090278;

    public static final int tv_title = 0x7f090280;

    public static final int vertical_divide = 0x7f090365;

    private id() {}
  }

  public static final class layout {
    public static final int aweme_open_loading_layout = 0x7f0c0020;

    public static final int layout_aweme_open_common_error = 0x7f0c0077;

    public static final int layout_open_loading_view = 0x7f0c0078;

    public static final int layout_open_network_error_dialog = 0x7f0c0079;

    public static final int layout_open_web_authorize = 0x7f0c007a;

    public static final int openplatform_open_custom_dialog = 0x7f0c0091;

    private layout() {}
  }

  public static final class string {
    public static final int aweme_loading = 0x7f10002e;

    public static final int aweme_open_auth_title = 0x7f10002f;

    public static final int aweme_open_dialog_cancel = 0x7f100030;

    public static final int aweme_open_dialog_confirm = 0x7f100031;

    public static final int aweme_open_error_tips_cancel = 0x7f100032;

    public static final int aweme_open_network_error_confirm = 0x7f100033;

    public static final int aweme_open_network_error_tips = 0x7f100034;

    public static final int aweme_open_network_error_title = 0x7f100035;

    public static final int aweme_open_request_click_to_retry = 0x7f100036;

    public static final int aweme_open_request_error = 0x7f100037;

    public static final int aweme_open_ssl_cancel = 0x7f100038;

    public static final int aweme_open_ssl_continue = 0x7f100039;

    public static final int aweme_open_ssl_error = 0x7f10003a;

    public static final int aweme_open_ssl_expired = 0x7f10003b;

    public static final int aweme_open_ssl_mismatched = 0x7f10003c;

    public static final int aweme_open_ssl_notyetvalid = 0x7f10003d;

    public static final int aweme_open_ssl_ok = 0x7f10003e;

    public static final int aweme_open_ssl_untrusted = 0x7f10003f;

    public static final int aweme_open_ssl_warning = 0x7f100040;

    public static final int aweme_open_web_auth_cancel = 0x7f100041;

    private string() {}
  }

  public static final class style {
    public static final int custom_dialog = 0x7f11020f;

    private style() {}
  }

  public static final class styleable {
    public static final int[] RoundCornerImageView = {
      0x7f040127, 0x7f040128, 0x7f040166, 0x7f04016d, 0x7f04016e
    };

    public static final int RoundCornerImageView_left_bottom_radius = 0;

    public static final int RoundCornerImageView_left_top_radius = 1;

    public static final int RoundCornerImageView_radius = 2;

    public static final int RoundCornerImageView_right_bottom_radius = 3;

    public static final int RoundCornerImageView_right_top_radius = 4;

    private styleable() {}
  }
}
