/*
 * Holds fixed integer ids grouped into nested classes by kind: strings, attributes, styleable
 * arrays, styles, drawables, colors, dimensions, views, integers and layouts. Every field is a
 * static final int or int array, and the outer class and every nested class have private
 * constructors, so code only reads these constants by name. The styleable int arrays pair with
 * index constants that give each entry's position, and several array entries repeat values from
 * AttrIds. Because the int fields are compile-time constants, Java copies their values into every
 * class that reads them, so changing a value means recompiling every user.
 */
package app.resources2;

/**
 * Outer holder with no fields of its own; it only groups the nested id classes.
 */
public final class ResourceIds
{
    /**
     * Private so the holder cannot be instantiated; each nested class repeats the same pattern.
     */
    private ResourceIds ()
    {
    }

    public static final class StringIds
    {
        private StringIds ()
        {
        }

        public static final int status_bar_notification_info_overflow = 2_131_755_457;
    }

    /**
     * Attribute ids; alpha reappears as an entry of StyleableIds.ColorStateListItem, the six
     * fontProvider ids reappear in FontFamily, and font, fontStyle, fontVariationSettings,
     * fontWeight and ttcIndex reappear in FontFamilyFont.
     */
    public static final class AttrIds
    {
        private AttrIds ()
        {
        }

        public static final int alpha = 2_130_968_628;
        public static final int font = 2_130_969_110;
        public static final int fontProviderAuthority = 2_130_969_112;
        public static final int fontProviderCerts = 2_130_969_113;
        public static final int fontProviderFetchStrategy = 2_130_969_115;
        public static final int fontProviderFetchTimeout = 2_130_969_116;
        public static final int fontProviderPackage = 2_130_969_117;
        public static final int fontProviderQuery = 2_130_969_118;
        public static final int fontStyle = 2_130_969_120;
        public static final int fontVariationSettings = 2_130_969_121;
        public static final int fontWeight = 2_130_969_122;
        public static final int ttcIndex = 2_130_969_878;
    }

    /**
     * Each array lists ids in ascending numeric order, and each int constant after it is a
     * zero-based position in that array, named array_attribute; an array and its indexes must be
     * edited together, since inserting one entry shifts every later index.
     */
    public static final class StyleableIds
    {
        private StyleableIds ()
        {
        }

        /**
         * Entry 3 equals AttrIds.alpha, so ColorStateListItem_alpha = 3 reads 2_130_968_628; entry
         * 4, read through ColorStateListItem_lStar, has no field in AttrIds.
         */
        public static final int[] ColorStateListItem =
                {16_843_173, 16_843_551, 16_844_359, 2_130_968_628,
                        2_130_969_234};
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_lStar = 4;

        /**
         * Six of the eight entries equal the fontProvider ids in AttrIds; entries 2 and 7
         * (2_130_969_114 and 2_130_969_119) have no field there but still get indexes below.
         */
        public static final int[] FontFamily = {2_130_969_112, 2_130_969_113,
                2_130_969_114, 2_130_969_115,
                2_130_969_116, 2_130_969_117,
                2_130_969_118, 2_130_969_119};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;

        /**
         * The first five entries are the low values and the last five equal the AttrIds font ids,
         * so FontFamilyFont_font = 5 picks 2_130_969_110, the value of AttrIds.font, and
         * FontFamilyFont_ttcIndex = 9 picks 2_130_969_878.
         */
        public static final int[] FontFamilyFont =
                {16_844_082, 16_844_083, 16_844_095,
                        16_844_143, 16_844_144,
                        2_130_969_110, 2_130_969_120,
                        2_130_969_121, 2_130_969_122,
                        2_130_969_878};
        /**
         * A plain name and its android_ twin point at different slots, for example
         * android_fontWeight at 1 and fontWeight at 8, so they read different ids.
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_android_fontVariationSettings =
                4;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        /**
         * All twelve entries are low values with no AttrIds counterpart; indexes run 0 to 11 in
         * array order, so GradientColor_android_endY = 11 reads the last value, 16_844_051.
         */
        public static final int[] GradientColor =
                {16_843_165, 16_843_166, 16_843_169, 16_843_170,
                        16_843_171, 16_843_172, 16_843_265,
                        16_843_275, 16_844_048, 16_844_049, 16_844_050,
                        16_844_051};
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_type = 2;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;

        /**
         * Its first value 16_843_173 is the same as ColorStateListItem's entry 0, so both
         * android_color indexes are 0 and read the same id.
         */
        public static final int[] GradientColorItem =
                {16_843_173, 16_844_052};
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
    }

    /**
     * Style ids are not contiguous (2_131_821_052 is skipped between Info and Line2), so code must
     * refer to each by name rather than compute it from a neighbour.
     */
    public static final class StyleIds
    {
        private StyleIds ()
        {
        }

        public static final int TextAppearance_Compat_Notification = 2_131_821_050;
        public static final int TextAppearance_Compat_Notification_Info = 2_131_821_051;
        public static final int TextAppearance_Compat_Notification_Line2 = 2_131_821_053;
        public static final int TextAppearance_Compat_Notification_Time = 2_131_821_056;
        public static final int TextAppearance_Compat_Notification_Title = 2_131_821_058;
        public static final int Widget_Compat_NotificationActionContainer = 2_131_821_425;
        public static final int Widget_Compat_NotificationActionText = 2_131_821_426;
    }

    public static final class DrawableIds
    {
        private DrawableIds ()
        {
        }

        public static final int notification_action_background = 2_131_231_188;
        public static final int notification_bg = 2_131_231_189;
        public static final int notification_bg_low = 2_131_231_190;
        public static final int notification_bg_low_normal = 2_131_231_191;
        public static final int notification_bg_low_pressed = 2_131_231_192;
        public static final int notification_bg_normal = 2_131_231_193;
        public static final int notification_bg_normal_pressed = 2_131_231_194;
        public static final int notification_icon_background = 2_131_231_195;
        public static final int notification_template_icon_bg = 2_131_231_197;
        public static final int notification_template_icon_low_bg = 2_131_231_198;
        public static final int notification_tile_bg = 2_131_231_199;
        public static final int notify_panel_notification_icon_bg = 2_131_231_200;
    }

    public static final class ColorIds
    {
        private ColorIds ()
        {
        }

        public static final int notification_action_color_filter = 2_131_100_469;
        public static final int notification_icon_bg_color = 2_131_100_470;
        public static final int ripple_material_light = 2_131_100_492;
        public static final int secondary_text_default_material_light = 2_131_100_496;
    }

    /**
     * Dimension ids come in two runs, 2_131_165_283 to 2_131_165_289 and 2_131_166_162 onward,
     * with 2_131_166_175 and 2_131_166_176 absent from the second.
     */
    public static final class DimenIds
    {
        private DimenIds ()
        {
        }

        public static final int compat_button_inset_horizontal_material = 2_131_165_283;
        public static final int compat_button_inset_vertical_material = 2_131_165_284;
        public static final int compat_button_padding_horizontal_material = 2_131_165_285;
        public static final int compat_button_padding_vertical_material = 2_131_165_286;
        public static final int compat_control_corner_material = 2_131_165_287;
        public static final int compat_notification_large_icon_max_height = 2_131_165_288;
        public static final int compat_notification_large_icon_max_width = 2_131_165_289;
        public static final int notification_action_icon_size = 2_131_166_162;
        public static final int notification_action_text_size = 2_131_166_163;
        public static final int notification_big_circle_margin = 2_131_166_164;
        public static final int notification_content_margin_start = 2_131_166_165;
        public static final int notification_large_icon_height = 2_131_166_166;
        public static final int notification_large_icon_width = 2_131_166_167;
        public static final int notification_main_column_padding_top = 2_131_166_168;
        public static final int notification_media_narrow_margin = 2_131_166_169;
        public static final int notification_right_icon_size = 2_131_166_170;
        public static final int notification_right_side_padding_top = 2_131_166_171;
        public static final int notification_small_icon_background_padding = 2_131_166_172;
        public static final int notification_small_icon_size_as_large = 2_131_166_173;
        public static final int notification_subtext_size = 2_131_166_174;
        public static final int notification_top_pad = 2_131_166_177;
        public static final int notification_top_pad_large_text = 2_131_166_178;
    }

    /**
     * All 28 view ids are distinct, and the three tag_ entries share this one class with the
     * ordinary view ids.
     */
    public static final class ViewIds
    {
        private ViewIds ()
        {
        }

        public static final int action_container = 2_131_296_326;
        public static final int action_divider = 2_131_296_328;
        public static final int action_image = 2_131_296_329;
        public static final int action_text = 2_131_296_335;
        public static final int actions = 2_131_296_336;
        public static final int async = 2_131_296_356;
        public static final int blocking = 2_131_296_373;
        public static final int chronometer = 2_131_296_449;
        public static final int forever = 2_131_296_616;
        public static final int icon = 2_131_296_668;
        public static final int icon_group = 2_131_296_670;
        public static final int info = 2_131_296_695;
        public static final int italic = 2_131_296_698;
        public static final int line1 = 2_131_296_857;
        public static final int line3 = 2_131_296_858;
        public static final int normal = 2_131_296_992;
        public static final int notification_background = 2_131_296_994;
        public static final int notification_main_column = 2_131_296_999;
        public static final int notification_main_column_container = 2_131_297_000;
        public static final int right_icon = 2_131_297_079;
        public static final int right_side = 2_131_297_080;
        public static final int tag_transition_group = 2_131_297_246;
        public static final int tag_unhandled_key_event_manager = 2_131_297_247;
        public static final int tag_unhandled_key_listeners = 2_131_297_248;
        public static final int text = 2_131_297_252;
        public static final int text2 = 2_131_297_254;
        public static final int time = 2_131_297_280;
        public static final int title = 2_131_297_281;
    }

    public static final class IntegerIds
    {
        private IntegerIds ()
        {
        }

        public static final int status_bar_notification_info_maxnum = 2_131_361_865;
    }

    /**
     * Layout ids also have gaps, for example from 2_131_493_030 to 2_131_493_037.
     */
    public static final class LayoutIds
    {
        private LayoutIds ()
        {
        }

        public static final int notification_action = 2_131_493_029;
        public static final int notification_action_tombstone = 2_131_493_030;
        public static final int notification_template_custom_big = 2_131_493_037;
        public static final int notification_template_icon_group = 2_131_493_038;
        public static final int notification_template_part_chronometer = 2_131_493_042;
        public static final int notification_template_part_time = 2_131_493_043;
    }
}
