/*
 * Holds Android resource identifiers as int constants, grouped into nested classes by resource
 * kind, plus styleable arrays of attribute ids whose index constants name positions in those
 * arrays. Each scalar field is a compile-time constant, so Java inlines its value into any class
 * that reads it, and a changed value reaches that class only after it is recompiled. The int[]
 * fields are not constants and are read at runtime.
 */
package app.res;

/**
 * Resource ids and styleable attribute indices.
 */
public final class ResourceIds {
    /**
     * With only a private constructor, no code outside can create the holder, and none of its
     * static fields needs an instance.
     */
    private ResourceIds() {
    }

    /**
     * Color resource ids.
     */
    public static final class color {
        private color() {
        }

        /**
         * Values rise in the same order as the names sort, with gaps: 2131100470 is followed by
         * 2131100492. An id therefore cannot be computed from its neighbour.
         */
        public static final int notification_action_color_filter = 2131100469;
        public static final int notification_icon_bg_color = 2131100470;
        public static final int ripple_material_light = 2131100492;
        public static final int secondary_text_default_material_light = 2131100496;
    }

    /**
     * Dimension resource ids.
     */
    public static final class dimen {
        private dimen() {
        }

        /**
         * There are two runs. The compat_ names occupy 2131165283 to 2131165289, and the
         * notification_ names start at 2131166162, so the whole class stays ascending in name
         * order.
         */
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
    }

    /**
     * Drawable resource ids.
     */
    public static final class drawable {
        private drawable() {
        }

        /**
         * Ids rise by one from 2131231188 to 2131231195, then jump to 2131231197 for
         * notification_template_icon_bg, so 2131231196 has no name in this class.
         */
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
    }

    /**
     * View ids.
     */
    public static final class id {
        private id() {
        }

        /**
         * Ids follow the string order of the names, not the numeric order of their suffixes:
         * accessibility_custom_action_19 is 2131296292, then accessibility_custom_action_2 is
         * 2131296293, ahead of _20 at 2131296294.
         */
        public static final int accessibility_action_clickable_span = 2131296280;
        public static final int accessibility_custom_action_0 = 2131296281;
        public static final int accessibility_custom_action_1 = 2131296282;
        public static final int accessibility_custom_action_10 = 2131296283;
        public static final int accessibility_custom_action_11 = 2131296284;
        public static final int accessibility_custom_action_12 = 2131296285;
        public static final int accessibility_custom_action_13 = 2131296286;
        public static final int accessibility_custom_action_14 = 2131296287;
        public static final int accessibility_custom_action_15 = 2131296288;
        public static final int accessibility_custom_action_16 = 2131296289;
        public static final int accessibility_custom_action_17 = 2131296290;
        public static final int accessibility_custom_action_18 = 2131296291;
        public static final int accessibility_custom_action_19 = 2131296292;
        /**
         * A custom action id must be taken from its named field. Adding 1 to the id for action 1
         * (2131296282) gives action 10 (2131296283), not action 2.
         */
        public static final int accessibility_custom_action_2 = 2131296293;
        public static final int accessibility_custom_action_20 = 2131296294;
        public static final int accessibility_custom_action_21 = 2131296295;
        public static final int accessibility_custom_action_22 = 2131296296;
        public static final int accessibility_custom_action_23 = 2131296297;
        public static final int accessibility_custom_action_24 = 2131296298;
        public static final int accessibility_custom_action_25 = 2131296299;
        public static final int accessibility_custom_action_26 = 2131296300;
        public static final int accessibility_custom_action_27 = 2131296301;
        public static final int accessibility_custom_action_28 = 2131296302;
        public static final int accessibility_custom_action_29 = 2131296303;
        public static final int accessibility_custom_action_3 = 2131296304;
        public static final int accessibility_custom_action_30 = 2131296305;
        public static final int accessibility_custom_action_31 = 2131296306;
        public static final int accessibility_custom_action_4 = 2131296307;
        public static final int accessibility_custom_action_5 = 2131296308;
        public static final int accessibility_custom_action_6 = 2131296309;
        public static final int accessibility_custom_action_7 = 2131296310;
        public static final int accessibility_custom_action_8 = 2131296311;
        public static final int accessibility_custom_action_9 = 2131296312;
        /**
         * After the accessibility run the ids become sparse: action_container is 2131296326 and
         * action_divider is 2131296328. Each view id must therefore be referenced by name.
         */
        public static final int action_container = 2131296326;
        public static final int action_divider = 2131296328;
        public static final int action_image = 2131296329;
        public static final int action_text = 2131296335;
        public static final int actions = 2131296336;
        public static final int async = 2131296356;
        public static final int blocking = 2131296373;
        public static final int chronometer = 2131296449;
        public static final int dialog_button = 2131296527;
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
        public static final int tag_accessibility_actions = 2131297237;
        public static final int tag_accessibility_clickable_spans = 2131297238;
        public static final int tag_accessibility_heading = 2131297239;
        public static final int tag_accessibility_pane_title = 2131297240;
        public static final int tag_screen_reader_focusable = 2131297244;
        public static final int tag_transition_group = 2131297246;
        public static final int tag_unhandled_key_event_manager = 2131297247;
        public static final int tag_unhandled_key_listeners = 2131297248;
        public static final int text = 2131297252;
        public static final int text2 = 2131297254;
        public static final int time = 2131297280;
        public static final int title = 2131297281;
    }

    /**
     * Integer resource ids.
     */
    public static final class integer {
        private integer() {
        }

        /**
         * This is the only integer id here. Like every scalar field, it holds a resource id, not
         * the integer itself, which is read from the app resources by this id.
         */
        public static final int status_bar_notification_info_maxnum = 2131361865;
    }

    /**
     * Layout resource ids.
     */
    public static final class layout {
        private layout() {
        }

        /**
         * custom_dialog at 2131492904 sits well below the notification_ layouts, which start at
         * 2131493029, in line with the alphabetical order of the names.
         */
        public static final int custom_dialog = 2131492904;
        public static final int notification_action = 2131493029;
        public static final int notification_action_tombstone = 2131493030;
        public static final int notification_template_custom_big = 2131493037;
        public static final int notification_template_icon_group = 2131493038;
        public static final int notification_template_part_chronometer = 2131493042;
        public static final int notification_template_part_time = 2131493043;
    }

    /**
     * String resource ids.
     */
    public static final class string {
        private string() {
        }

        /**
         * As with the integer above, this field is the id of the text, not the text, which is
         * looked up by this id at runtime.
         */
        public static final int status_bar_notification_info_overflow = 2131755457;
    }

    /**
     * Style resource ids.
     */
    public static final class style {
        private style() {
        }

        /**
         * Ids ascend with the names: the TextAppearance_ styles fall between 2131821050 and
         * 2131821058, and the two Widget_ styles follow at 2131821425 and 2131821426.
         */
        public static final int TextAppearance_Compat_Notification = 2131821050;
        public static final int TextAppearance_Compat_Notification_Info = 2131821051;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131821053;
        public static final int TextAppearance_Compat_Notification_Time = 2131821056;
        public static final int TextAppearance_Compat_Notification_Title = 2131821058;
        public static final int Widget_Compat_NotificationActionContainer = 2131821425;
        public static final int Widget_Compat_NotificationActionText = 2131821426;
    }

    /**
     * Styleable attribute arrays and the indices into them.
     */
    public static final class styleable {
        private styleable() {
        }

        /**
         * Each int[] lists attribute ids in ascending numeric order, and each index constant gives
         * a position in its array. For example, ColorStateListItem_alpha is 3, and
         * ColorStateListItem[3] is 2130968628, the same value as attr.alpha.
         */
        public static final int[] ColorStateListItem = new int[]{16843173, 16843551, 16844359, 2130968628, 2130969234};
        /**
         * For each array, the index constants are declared in name order, not array order, and
         * together cover 0 to length minus 1 exactly once; here that is 0 to 4 for five entries.
         */
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = new int[]{2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119};
        /**
         * FontFamilyFont has ten ids. Indices 0 to 4 cover the android_ names and 5 to 9 the plain
         * names with the same endings; for example, FontFamilyFont_fontWeight is 8, and
         * FontFamilyFont[8] is 2130969122, equal to attr.fontWeight.
         */
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969110, 2130969120, 2130969121, 2130969122, 2130969878};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        /**
         * Indices follow array position, not name order: android_fontWeight is 1 and
         * android_fontStyle is 2, because 16844083 sorts before 16844095.
         */
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * FontFamily has eight ids, and its index constants are split between here and further
         * down. FontFamily_fontProviderAuthority is 0, and FontFamily[0] is 2130969112, equal to
         * attr.fontProviderAuthority.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        /**
         * GradientColor has twelve entries, and its index constants 0 to 11 each appear once.
         * GradientColor_android_startColor is 0 because 16843165 is the smallest id in the array.
         */
        public static final int[] GradientColor = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        /**
         * GradientColorItem[0] is 16843173, the same id as ColorStateListItem[0], and both arrays
         * name index 0 android_color, so one attribute id can sit in several arrays.
         */
        public static final int[] GradientColorItem = new int[]{16843173, 16844052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        /**
         * Inserting an id into GradientColor would shift every later position, so every index
         * constant above the insertion point would have to move with it. As it stands, centerColor
         * at 7 reads 16843275.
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
        /**
         * These indices still refer to FontFamily, not GradientColor.
         * FontFamily_fontProviderFallbackQuery is 2, and FontFamily[2] is 2130969114, an id with
         * no constant in attr.
         */
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
    }

    /**
     * Attribute resource ids.
     */
    public static final class attr {
        private attr() {
        }

        /**
         * These values match entries of the styleable arrays: alpha is ColorStateListItem[3], font
         * is FontFamilyFont[5] and ttcIndex is FontFamilyFont[9]. Not every array entry has a
         * constant here; 2130969114, 2130969119 and 2130969234 have none.
         */
        public static final int alpha = 2130968628;
        public static final int font = 2130969110;
        public static final int fontProviderAuthority = 2130969112;
        public static final int fontProviderCerts = 2130969113;
        public static final int fontProviderFetchStrategy = 2130969115;
        public static final int fontProviderFetchTimeout = 2130969116;
        public static final int fontProviderPackage = 2130969117;
        public static final int fontProviderQuery = 2130969118;
        /**
         * fontStyle, fontVariationSettings and fontWeight are FontFamilyFont[6], [7] and [8],
         * matching the index constants 6, 7 and 8 for those names.
         */
        public static final int fontStyle = 2130969120;
        public static final int fontVariationSettings = 2130969121;
        public static final int fontWeight = 2130969122;
        public static final int ttcIndex = 2130969878;
    }
}
