package android.arch.persistence.room.testing;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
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
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130837689, R.attr.fontWeight, 2130837928};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558648;
        public static final int TextAppearance_Compat_Notification_Info = 2131558649;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558650;
        public static final int TextAppearance_Compat_Notification_Time = 2131558651;
        public static final int TextAppearance_Compat_Notification_Title = 2131558652;
        public static final int Widget_Compat_NotificationActionContainer = 2131558756;
        public static final int Widget_Compat_NotificationActionText = 2131558757;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131493554;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296447;
        public static final int notification_action_tombstone = 2131296448;
        public static final int notification_template_custom_big = 2131296449;
        public static final int notification_template_icon_group = 2131296450;
        public static final int notification_template_part_chronometer = 2131296451;
        public static final int notification_template_part_time = 2131296452;

        private layout() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131230725;

        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 2131165224;
        public static final int action_divider = 2131165226;
        public static final int action_image = 2131165227;
        public static final int action_text = 2131165233;
        public static final int actions = 2131165234;
        public static final int async = 2131165250;
        public static final int blocking = 2131165257;
        public static final int chronometer = 2131165282;
        public static final int forever = 2131165360;
        public static final int icon = 2131165407;
        public static final int icon_group = 2131165408;
        public static final int info = 2131165446;
        public static final int italic = 2131165448;
        public static final int line1 = 2131165491;
        public static final int line3 = 2131165493;
        public static final int normal = 2131165613;
        public static final int notification_background = 2131165614;
        public static final int notification_main_column = 2131165615;
        public static final int notification_main_column_container = 2131165616;
        public static final int right_icon = 2131165797;
        public static final int right_side = 2131165798;
        public static final int text = 2131165875;
        public static final int text2 = 2131165876;
        public static final int time = 2131165879;
        public static final int title = 2131165881;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099746;
        public static final int notification_bg = 2131099747;
        public static final int notification_bg_low = 2131099748;
        public static final int notification_bg_low_normal = 2131099749;
        public static final int notification_bg_low_pressed = 2131099750;
        public static final int notification_bg_normal = 2131099751;
        public static final int notification_bg_normal_pressed = 2131099752;
        public static final int notification_icon_background = 2131099753;
        public static final int notification_template_icon_bg = 2131099754;
        public static final int notification_template_icon_low_bg = 2131099755;
        public static final int notification_tile_bg = 2131099756;
        public static final int notify_panel_notification_icon_bg = 2131099757;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034189;
        public static final int compat_button_inset_vertical_material = 2131034190;
        public static final int compat_button_padding_horizontal_material = 2131034191;
        public static final int compat_button_padding_vertical_material = 2131034192;
        public static final int compat_control_corner_material = 2131034193;
        public static final int notification_action_icon_size = 2131034395;
        public static final int notification_action_text_size = 2131034396;
        public static final int notification_big_circle_margin = 2131034397;
        public static final int notification_content_margin_start = 2131034398;
        public static final int notification_large_icon_height = 2131034399;
        public static final int notification_large_icon_width = 2131034400;
        public static final int notification_main_column_padding_top = 2131034401;
        public static final int notification_media_narrow_margin = 2131034402;
        public static final int notification_right_icon_size = 2131034403;
        public static final int notification_right_side_padding_top = 2131034404;
        public static final int notification_small_icon_background_padding = 2131034405;
        public static final int notification_small_icon_size_as_large = 2131034406;
        public static final int notification_subtext_size = 2131034407;
        public static final int notification_top_pad = 2131034408;
        public static final int notification_top_pad_large_text = 2131034409;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968657;
        public static final int notification_icon_bg_color = 2130968658;
        public static final int ripple_material_light = 2130968678;
        public static final int secondary_text_default_material_light = 2130968681;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class attr {
        public static final int font = 2130837680;
        public static final int fontProviderAuthority = 2130837682;
        public static final int fontProviderCerts = 2130837683;
        public static final int fontProviderFetchStrategy = 2130837684;
        public static final int fontProviderFetchTimeout = 2130837685;
        public static final int fontProviderPackage = 2130837686;
        public static final int fontProviderQuery = 2130837687;
        public static final int fontStyle = 2130837688;
        public static final int fontWeight = 2130837690;

        private attr() {
        }
    }
}
