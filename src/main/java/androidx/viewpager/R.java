package androidx.viewpager;

public final class R {

    private R() {
    }

    /**
     * Attribute declarations.
     */
    public static final class attr {

        public static int alpha = 2130968633;
        public static int font = 2130969595;
        public static int fontProviderAuthority = 2130969606;
        public static int fontProviderCerts = 2130969607;
        public static int fontProviderFetchStrategy = 2130969609;
        public static int fontProviderFetchTimeout = 2130969610;
        public static int fontProviderPackage = 2130969611;
        public static int fontProviderQuery = 2130969612;
        public static int fontStyle = 2130969614;
        public static int fontVariationSettings = 2130969615;
        public static int fontWeight = 2130969616;
        public static int ttcIndex = 2130970550;

        private attr() {
        }
    }

    /**
     * Color declarations.
     */
    public static final class color {

        public static int notification_action_color_filter = 2131100436;
        public static int notification_icon_bg_color = 2131100437;
        public static int ripple_material_light = 2131100473;
        public static int secondary_text_default_material_light = 2131100477;

        private color() {
        }
    }

    /**
     * Dimension declarations.
     */
    public static final class dimen {

        public static int compat_button_inset_horizontal_material = 2131165305;
        public static int compat_button_inset_vertical_material = 2131165306;
        public static int compat_button_padding_horizontal_material = 2131165307;
        public static int compat_button_padding_vertical_material = 2131165308;
        public static int compat_control_corner_material = 2131165309;
        public static int compat_notification_large_icon_max_height = 2131165310;
        public static int compat_notification_large_icon_max_width = 2131165311;
        public static int notification_action_icon_size = 2131165904;
        public static int notification_action_text_size = 2131165905;
        public static int notification_big_circle_margin = 2131165907;
        public static int notification_content_margin_start = 2131165908;
        public static int notification_large_icon_height = 2131165909;
        public static int notification_large_icon_width = 2131165910;
        public static int notification_main_column_padding_top = 2131165911;
        public static int notification_media_narrow_margin = 2131165912;
        public static int notification_right_icon_size = 2131165913;
        public static int notification_right_side_padding_top = 2131165914;
        public static int notification_small_icon_background_padding = 2131165915;
        public static int notification_small_icon_size_as_large = 2131165916;
        public static int notification_subtext_size = 2131165917;
        public static int notification_top_pad = 2131165918;
        public static int notification_top_pad_large_text = 2131165919;

        private dimen() {
        }
    }

    /**
     * Drawable declarations.
     */
    public static final class drawable {

        public static int notification_action_background = 2131231085;
        public static int notification_bg = 2131231086;
        public static int notification_bg_low = 2131231087;
        public static int notification_bg_low_normal = 2131231088;
        public static int notification_bg_low_pressed = 2131231089;
        public static int notification_bg_normal = 2131231090;
        public static int notification_bg_normal_pressed = 2131231091;
        public static int notification_icon_background = 2131231092;
        public static int notification_template_icon_bg = 2131231094;
        public static int notification_template_icon_low_bg = 2131231095;
        public static int notification_tile_bg = 2131231096;
        public static int notify_panel_notification_icon_bg = 2131231097;

        private drawable() {
        }
    }

    /**
     * ID declarations.
     */
    public static final class id {

        public static int action_container = 2131361972;
        public static int action_divider = 2131361974;
        public static int action_image = 2131361977;
        public static int action_text = 2131361986;
        public static int actions = 2131361988;
        public static int async = 2131362034;
        public static int blocking = 2131362073;
        public static int chronometer = 2131362240;
        public static int forever = 2131362515;
        public static int icon = 2131362573;
        public static int icon_group = 2131362582;
        public static int info = 2131362612;
        public static int italic = 2131362636;
        public static int line1 = 2131362715;
        public static int line3 = 2131362716;
        public static int normal = 2131362877;
        public static int notification_background = 2131362879;
        public static int notification_main_column = 2131362881;
        public static int notification_main_column_container = 2131362882;
        public static int right_icon = 2131363096;
        public static int right_side = 2131363104;
        public static int tag_transition_group = 2131363286;
        public static int tag_unhandled_key_event_manager = 2131363287;
        public static int tag_unhandled_key_listeners = 2131363288;
        public static int text = 2131363300;
        public static int text2 = 2131363301;
        public static int time = 2131363359;
        public static int title = 2131363368;

        private id() {
        }
    }

    /**
     * Integer declarations.
     */
    public static final class integer {

        public static int status_bar_notification_info_maxnum = 2131427386;

        private integer() {
        }
    }

    /**
     * Layout declarations.
     */
    public static final class layout {

        public static int notification_action = 2131558714;
        public static int notification_action_tombstone = 2131558715;
        public static int notification_template_custom_big = 2131558722;
        public static int notification_template_icon_group = 2131558723;
        public static int notification_template_part_chronometer = 2131558727;
        public static int notification_template_part_time = 2131558728;

        private layout() {
        }
    }

    /**
     * String declarations.
     */
    public static final class string {

        public static int status_bar_notification_info_overflow = 2131887664;

        private string() {
        }
    }

    /**
     * Style declarations.
     */
    public static final class style {

        public static int TextAppearance_Compat_Notification = 2131952154;
        public static int TextAppearance_Compat_Notification_Info = 2131952155;
        public static int TextAppearance_Compat_Notification_Line2 = 2131952157;
        public static int TextAppearance_Compat_Notification_Time = 2131952160;
        public static int TextAppearance_Compat_Notification_Title = 2131952162;
        public static int Widget_Compat_NotificationActionContainer = 2131952551;
        public static int Widget_Compat_NotificationActionText = 2131952552;

        private style() {
        }
    }

    /**
     * Attribute styleable declarations.
     */
    public static final class styleable {

        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968633, 2130969756};
        public static int[] FontFamily = {2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611,
                2130969612, 2130969613};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969595, 2130969614,
                2130969615, 2130969616, 2130970550};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265,
                16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }

}
