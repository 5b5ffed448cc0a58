/*
 * Maps resource names to fixed int identifiers, grouped by kind into nested holder classes that
 * are never instantiated because every constructor is private. In every holder except Styleable,
 * fields appear in name order and their values rise with that order. Each holder's values sit in a
 * band that no other holder overlaps, so no value repeats between holders. Styleable pairs int
 * arrays of attribute identifiers with index constants that give a position in those arrays. For
 * example, ColorStateListItem_alpha is 3, and element 3 of ColorStateListItem is 2130968628, the
 * same value as Attr.alpha.
 */
package app.resources;

/**
 * Each int field is a compile-time constant that Java copies into every class reading it, so a
 * changed value reaches those classes only after they are recompiled; the Styleable arrays are not
 * constants and are read at run time.
 */
public final class R2 {
    private R2(){}
    /**
     * Some of these values reappear as literals inside Styleable arrays, which do not follow
     * changes made here. For example, font (2130969110) is also element 5 of FontFamilyFont.
     */
    public static final class Attr {
        public static final int alpha = 2130968628;

        public static final int font = 2130969110;

        public static final int fontProviderAuthority = 2130969112;

        public static final int fontProviderCerts = 2130969113;

        public static final int fontProviderFetchStrategy = 2130969115;

        public static final int fontProviderFetchTimeout = 2130969116;

        public static final int fontProviderPackage = 2130969117;

        public static final int fontProviderQuery = 2130969118;

        public static final int fontStyle = 2130969120;

        public static final int fontVariationSettings = 2130969121;

        public static final int fontWeight = 2130969122;

        public static final int ttcIndex = 2130969878;

        private Attr() {}
    }

    /**
     * Static nested class, so its fields are read as R2.Color2.ripple_material_light without any
     * R2 object.
     */
    public static final class Color2  {
        public static final int notification_action_color_filter = 2131100469;

        public static final int notification_icon_bg_color = 2131100470;

        public static final int ripple_material_light = 2131100492;

        public static final int secondary_text_default_material_light = 2131100496;

        private Color2() {}
    }

    /**
     * The compat_ entries take the consecutive values 2131165283 through 2131165289, while the
     * notification_ entries start higher, at 2131166162.
     */
    public static final class Dimen  {
        public static final int compat_button_inset_horizontal_material = 2131165283;

        public static final int compat_button_inset_vertical_material = 2131165284;

        public static final int compat_button_padding_horizontal_material = 2131165285;

        public static final int compat_button_padding_vertical_material = 2131165286;

        public static final int compat_control_corner_material = 2131165287;

        public static final int compat_notification_large_icon_max_height = 2131165288;

        public static final int compat_notification_large_icon_max_width = 2131165289;

        public static final int notification_action_icon_size = 2131166162;

        public static final int notification_action_text_size = 2131166163;

        public static final int notification_big_circle_margin = 2131166164;

        public static final int notification_content_margin_start = 2131166165;

        public static final int notification_large_icon_height = 2131166166;

        public static final int notification_large_icon_width = 2131166167;

        public static final int notification_main_column_padding_top = 2131166168;

        public static final int notification_media_narrow_margin = 2131166169;

        public static final int notification_right_icon_size = 2131166170;

        public static final int notification_right_side_padding_top = 2131166171;

        public static final int notification_small_icon_background_padding = 2131166172;

        public static final int notification_small_icon_size_as_large = 2131166173;

        public static final int notification_subtext_size = 2131166174;

        public static final int notification_top_pad = 2131166177;

        public static final int notification_top_pad_large_text = 2131166178;

        private Dimen() {}
    }

    public static final class Drawable2 {
        public static final int notification_action_background = 2131231188;

        public static final int notification_bg = 2131231189;

        public static final int notification_bg_low = 2131231190;

        public static final int notification_bg_low_normal = 2131231191;

        public static final int notification_bg_low_pressed = 2131231192;

        public static final int notification_bg_normal = 2131231193;

        public static final int notification_bg_normal_pressed = 2131231194;

        public static final int notification_icon_background = 2131231195;

        public static final int notification_template_icon_bg = 2131231197;

        public static final int notification_template_icon_low_bg = 2131231198;

        public static final int notification_tile_bg = 2131231199;

        public static final int notify_panel_notification_icon_bg = 2131231200;

        private Drawable2() {}
    }

    /**
     * text and text2, like line1 and line3, are distinct fields with distinct values.
     */
    public static final class Id  {
        public static final int action_container = 2131296326;

        public static final int action_divider = 2131296328;

        public static final int action_image = 2131296329;

        public static final int action_text = 2131296335;

        public static final int actions = 2131296336;

        public static final int async = 2131296356;

        public static final int blocking = 2131296373;

        public static final int chronometer = 2131296449;

        public static final int forever = 2131296616;

        public static final int icon = 2131296668;

        public static final int icon_group = 2131296670;

        public static final int info = 2131296695;

        public static final int italic = 2131296698;

        public static final int line1 = 2131296857;

        public static final int line3 = 2131296858;

        public static final int normal = 2131296992;

        public static final int notification_background = 2131296994;

        public static final int notification_main_column = 2131296999;

        public static final int notification_main_column_container = 2131297000;

        public static final int right_icon = 2131297079;

        public static final int right_side = 2131297080;

        public static final int tag_transition_group = 2131297246;

        public static final int tag_unhandled_key_event_manager = 2131297247;

        public static final int tag_unhandled_key_listeners = 2131297248;

        public static final int text = 2131297252;

        public static final int text2 = 2131297254;

        public static final int time = 2131297280;

        public static final int title = 2131297281;

        private Id() {}
    }

    /**
     * Inside R2, the simple name Integer now means this class, so any code there that needs
     * java.lang.Integer must spell out the full name.
     */
    public static final class Integer {
        public static final int status_bar_notification_info_maxnum = 2131361865;

        private Integer() {}
    }

    public static final class Layout2 {
        public static final int notification_action = 2131493029;

        public static final int notification_action_tombstone = 2131493030;

        public static final int notification_template_custom_big = 2131493037;

        public static final int notification_template_icon_group = 2131493038;

        public static final int notification_template_part_chronometer = 2131493042;

        public static final int notification_template_part_time = 2131493043;

        private Layout2() {}
    }

    /**
     * Its name differs from String, so unlike Integer it hides no java.lang type inside R2.
     */
    public static final class Strings {
        public static final int status_bar_notification_info_overflow = 2131755457;

        private Strings() {}
    }

    public static final class Style {
        public static final int TextAppearance_Compat_Notification = 2131821050;

        public static final int TextAppearance_Compat_Notification_Info = 2131821051;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131821053;

        public static final int TextAppearance_Compat_Notification_Time = 2131821056;

        public static final int TextAppearance_Compat_Notification_Title = 2131821058;

        public static final int Widget_Compat_NotificationActionContainer = 2131821425;

        public static final int Widget_Compat_NotificationActionText = 2131821426;

        private Style() {}
    }

    /**
     * Each int[] lists attribute identifiers in ascending order, and a constant named Array_attr
     * gives a slot in the array named Array. Values below Attr's band, such as 16843173, have no
     * field in R2 and can appear in more than one array: 16843173 is element 0 of both
     * ColorStateListItem and GradientColorItem.
     */
    public static final class Styleable {
        /**
         * Five slots, 0 to 4. The index constants below are listed by name rather than by slot, so
         * alpha (3) comes before android_color (0).
         */
        public static final int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968628, 2130969234 };

        public static final int ColorStateListItem_alpha = 3;

        public static final int ColorStateListItem_android_alpha = 1;

        public static final int ColorStateListItem_android_color = 0;

        public static final int ColorStateListItem_android_lStar = 2;

        /**
         * Slot 4 holds 2130969234, a value that no Attr field carries.
         */
        public static final int ColorStateListItem_lStar = 4;

        /**
         * Eight slots. Its index constants appear further down, starting at
         * FontFamily_fontProviderAuthority, because FontFamilyFont sorts ahead of FontFamily_ by
         * character code.
         */
        public static final int[] FontFamily = { 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119 };

        /**
         * Ten slots. Slots 0 to 4 hold the smaller values addressed by the android_ constants, and
         * slots 5 to 9 match Attr font, fontStyle, fontVariationSettings, fontWeight and ttcIndex
         * in that order.
         */
        public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969110, 2130969120, 2130969121, 2130969122, 2130969878 };

        public static final int FontFamilyFont_android_font = 0;

        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontVariationSettings = 4;

        /**
         * The android_ slots follow a different order from the plain ones: android_fontWeight is 1
         * but fontWeight is 8, so no fixed offset maps one set onto the other.
         */
        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_android_ttcIndex = 3;

        public static final int FontFamilyFont_font = 5;

        public static final int FontFamilyFont_fontStyle = 6;

        public static final int FontFamilyFont_fontVariationSettings = 7;

        public static final int FontFamilyFont_fontWeight = 8;

        public static final int FontFamilyFont_ttcIndex = 9;

        /**
         * Slots 0 to 7 follow name order. Slot 0 holds 2130969112, the value of
         * Attr.fontProviderAuthority, and slots 2 and 7 hold values that no Attr field carries.
         */
        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFallbackQuery = 2;

        public static final int FontFamily_fontProviderFetchStrategy = 3;

        public static final int FontFamily_fontProviderFetchTimeout = 4;

        public static final int FontFamily_fontProviderPackage = 5;

        public static final int FontFamily_fontProviderQuery = 6;

        public static final int FontFamily_fontProviderSystemFontFamily = 7;

        /**
         * Twelve slots, all below Attr's band. The index constants below assign them, for example
         * startColor 0, endColor 1 and type 2.
         */
        public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

        /**
         * Two slots: color at 0 holds 16843173, the same value as ColorStateListItem element 0,
         * and offset is at 1.
         */
        public static final int[] GradientColorItem = { 16843173, 16844052 };

        public static final int GradientColorItem_android_color = 0;

        public static final int GradientColorItem_android_offset = 1;

        /**
         * centerColor is 7 while centerX is 3, so slot numbers do not follow the name order in
         * which these constants are declared.
         */
        public static final int GradientColor_android_centerColor = 7;

        public static final int GradientColor_android_centerX = 3;

        public static final int GradientColor_android_centerY = 4;

        public static final int GradientColor_android_endColor = 1;

        public static final int GradientColor_android_endX = 10;

        public static final int GradientColor_android_endY = 11;

        public static final int GradientColor_android_gradientRadius = 5;

        public static final int GradientColor_android_startColor = 0;

        public static final int GradientColor_android_startX = 8;

        public static final int GradientColor_android_startY = 9;

        public static final int GradientColor_android_tileMode = 6;

        public static final int GradientColor_android_type = 2;

        private Styleable() {}
    }
}
