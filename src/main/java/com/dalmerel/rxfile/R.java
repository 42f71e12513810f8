package com.dalmerel.rxfile;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 0x7f0401b2;
    public static final int fontProviderAuthority = 0x7f0401b5;
    public static final int fontProviderCerts = 0x7f0401b6;
    public static final int fontProviderFetchStrategy = 0x7f0401b7;
    public static final int fontProviderFetchTimeout = 0x7f0401b8;
    public static final int fontProviderPackage = 0x7f0401b9;
    public static final int fontProviderQuery = 0x7f0401ba;
    public static final int fontStyle = 0x7f0401bc;
    public static final int fontWeight = 0x7f0401be;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f0603e2;
    public static final int notification_icon_bg_color = 0x7f0603e3;
    public static final int ripple_material_light = 0x7f060432;
    public static final int secondary_text_default_material_light = 0x7f060443;
  }

  public static final class dimen {
    private dimen() {}

    public static final int compat_button_inset_horizontal_material = 0x7f07031c;
    public static final int compat_button_inset_vertical_material = 0x7f07031d;
    public static final int compat_button_padding_horizontal_material = 0x7f07031e;
    public static final int compat_button_padding_vertical_material = 0x7f07031f;
    public static final int compat_control_corner_material = 0x7f070320;
    public static final int notification_action_icon_size = 0x7f07074e;
    public static final int notification_action_text_size = 0x7f07074f;
    public static final int notification_big_circle_margin = 0x7f070750;
    public static final int notification_content_margin_start = 0x7f070751;
    public static final int notification_large_icon_height = 0x7f070752;
    public static final int notification_large_icon_width = 0x7f070753;
    public static final int notification_main_column_padding_top = 0x7f070754;
    public static final int notification_media_narrow_margin = 0x7f070755;
    public static final int notification_right_icon_size = 0x7f070756;
    public static final int notification_right_side_padding_top = 0x7f070757;
    public static final int notification_small_icon_background_padding = 0x7f070758;
    public static final int notification_small_icon_size_as_large = 0x7f070759;
    public static final int notification_subtext_size = 0x7f07075a;
    public static final int notification_top_pad = 0x7f07075b;
    public static final int notification_top_pad_large_text = 0x7f07075c;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 0x7f0806a3;
    public static final int notification_bg = 0x7f0806a4;
    public static final int notification_bg_low = 0x7f0806a5;
    public static final int notification_bg_low_normal = 0x7f0806a6;
    public static final int notification_bg_low_pressed = 0x7f0806a7;
    public static final int notification_bg_normal = 0x7f0806a8;
    public static final int notification_bg_normal_pressed = 0x7f0806a9;
    public static final int notification_icon_background = 0x7f0806aa;
    public static final int notification_template_icon_bg = 0x7f0806ab;
    public static final int notification_template_icon_low_bg = 0x7f0806ac;
    public static final int notification_tile_bg = 0x7f0806ad;
    public static final int notify_panel_notification_icon_bg = 0x7f0806af;
  }

  public static final class id {
    private id() {}

    public static final int action_container = 0x7f0a0067;
    public static final int action_divider = 0x7f0a006d;
    public static final int action_image = 0x7f0a0072;
    public static final int action_text = 0x7f0a0084;
    public static final int actions = 0x7f0a008d;
    public static final int async = 0x7f0a0145;
    public static final int blocking = 0x7f0a01ab;
    public static final int chronometer = 0x7f0a02c6;
    public static final int forever = 0x7f0a0619;
    public static final int icon = 0x7f0a0750;
    public static final int icon_group = 0x7f0a0754;
    public static final int info = 0x7f0a0774;
    public static final int italic = 0x7f0a08d3;
    public static final int line1 = 0x7f0a0965;
    public static final int line3 = 0x7f0a0966;
    public static final int normal = 0x7f0a0b0d;
    public static final int notification_background = 0x7f0a0b37;
    public static final int notification_main_column = 0x7f0a0b3b;
    public static final int notification_main_column_container = 0x7f0a0b3c;
    public static final int right_icon = 0x7f0a0d60;
    public static final int right_side = 0x7f0a0d65;
    public static final int tag_transition_group = 0x7f0a0f8b;
    public static final int text = 0x7f0a0f9b;
    public static final int text2 = 0x7f0a0f9c;
    public static final int time = 0x7f0a0fcd;
    public static final int title = 0x7f0a0fe7;
  }

  public static final class integer {
    private integer() {}

    public static final int status_bar_notification_info_maxnum = 0x7f0b003b;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 0x7f0d0467;
    public static final int notification_action_tombstone = 0x7f0d0468;
    public static final int notification_template_custom_big = 0x7f0d046f;
    public static final int notification_template_icon_group = 0x7f0d0470;
    public static final int notification_template_part_chronometer = 0x7f0d0474;
    public static final int notification_template_part_time = 0x7f0d0475;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 0x7f120118;
    public static final int status_bar_notification_info_overflow = 0x7f120adf;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification = 0x7f13024e;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f13024f;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f130251;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f130254;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f130256;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f13035d;
    public static final int Widget_Compat_NotificationActionText = 0x7f13035e;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily = { 0x7f0401b5, 0x7f0401b6, 0x7f0401b7, 0x7f0401b8, 0x7f0401b9, 0x7f0401ba, 0x7f0401bb };
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
    public static final int FontFamily_fontProviderSystemFontFamily = 6;
    public static final int[] FontFamilyFont = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0401b2, 0x7f0401bc, 0x7f0401bd, 0x7f0401be, 0x7f040519 };
    public static final int FontFamilyFont_android_font = 0;
    public static final int FontFamilyFont_android_fontStyle = 2;
    public static final int FontFamilyFont_android_fontVariationSettings = 4;
    public static final int FontFamilyFont_android_fontWeight = 1;
    public static final int FontFamilyFont_android_ttcIndex = 3;
    public static final int FontFamilyFont_font = 5;
    public static final int FontFamilyFont_fontStyle = 6;
    public static final int FontFamilyFont_fontVariationSettings = 7;
    public static final int FontFamilyFont_fontWeight = 8;
    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
