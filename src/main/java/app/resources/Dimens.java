/*
 * Holds named int constants in one flat, final class with no methods, so other code reads them
 * only as static fields. Most fields take their value in the declaration. A smaller set are blank
 * finals filled in by the static block at the end. That difference matters to readers: inline
 * values are compile-time constants copied into the reading class when it compiles. Block-assigned
 * ones are fetched from this class at run time, which first runs its initializer. Values strictly
 * increase in declaration order, from 2131165844 to 2131166404, with gaps between groups of names.
 */
package app.resources;

/**
 * Final with no declared constructor, so Java supplies a public no-argument one. An instance would
 * carry no state, since every field is static.
 */
public final class Dimens {
    /**
     * Because this initializer is a constant expression, javac copies the number into every class
     * that reads it. Changing the value here therefore has no effect on a reader until that reader
     * is recompiled too.
     */
    public static final int abc_action_bar_content_inset_material = 2131165844;
    public static final int abc_action_bar_content_inset_with_nav = 2131165845;
    public static final int abc_action_bar_default_height_material = 2131165846;
    public static final int abc_action_bar_default_padding_end_material = 2131165847;
    public static final int abc_action_bar_default_padding_start_material = 2131165848;
    public static final int abc_action_bar_elevation_material = 2131165849;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165850;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165851;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165852;
    /**
     * Blank final with no initializer, so it is not a compile-time constant. Readers load it from
     * this class at run time, which triggers the static block first. Its value, 2131165853, comes
     * from the block and fills the slot between the 2131165852 above and the 2131165855 below.
     */
    public static final int abc_action_bar_stacked_max_height;
    public static final int abc_action_bar_stacked_tab_max_width;
    /**
     * Continues the consecutive run only when the two block-assigned values 2131165853 and
     * 2131165854 are counted. The inline numbers alone skip from 852 to 855.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165855;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165856;
    public static final int abc_action_button_min_height_material = 2131165857;
    public static final int abc_action_button_min_width_material = 2131165858;
    public static final int abc_action_button_min_width_overflow_material = 2131165859;
    public static final int abc_alert_dialog_button_bar_height = 2131165860;
    public static final int abc_alert_dialog_button_dimen = 2131165861;
    public static final int abc_button_inset_horizontal_material = 2131165862;
    public static final int abc_button_inset_vertical_material = 2131165863;
    public static final int abc_button_padding_horizontal_material = 2131165864;
    public static final int abc_button_padding_vertical_material = 2131165865;
    /**
     * Second pair of blank finals. They take 2131165866 and 2131165867 from the block, between
     * 2131165865 above and 2131165868 below.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    public static final int abc_config_prefDialogWidth;
    public static final int abc_control_corner_material = 2131165868;
    public static final int abc_control_inset_material = 2131165869;
    public static final int abc_control_padding_material = 2131165870;
    public static final int abc_dialog_corner_radius_material = 2131165871;
    public static final int abc_dialog_fixed_height_major = 2131165872;
    public static final int abc_dialog_fixed_height_minor = 2131165873;
    public static final int abc_dialog_fixed_width_major = 2131165874;
    public static final int abc_dialog_fixed_width_minor = 2131165875;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165876;
    public static final int abc_dialog_list_padding_top_no_title = 2131165877;
    public static final int abc_dialog_min_width_major = 2131165878;
    public static final int abc_dialog_min_width_minor = 2131165879;
    public static final int abc_dialog_padding_material = 2131165880;
    public static final int abc_dialog_padding_top_material = 2131165881;
    public static final int abc_dialog_title_divider_material = 2131165882;
    public static final int abc_disabled_alpha_material_dark = 2131165883;
    public static final int abc_disabled_alpha_material_light = 2131165884;
    /**
     * Block-assigned pair 2131165885 and 2131165886; the line after resumes inline at 2131165887.
     */
    public static final int abc_dropdownitem_icon_width;
    public static final int abc_dropdownitem_text_padding_left;
    public static final int abc_dropdownitem_text_padding_right = 2131165887;
    public static final int abc_edit_text_inset_bottom_material = 2131165888;
    public static final int abc_edit_text_inset_horizontal_material = 2131165889;
    public static final int abc_edit_text_inset_top_material = 2131165890;
    public static final int abc_floating_window_z = 2131165891;
    public static final int abc_list_item_height_large_material = 2131165892;
    public static final int abc_list_item_height_material = 2131165893;
    public static final int abc_list_item_height_small_material = 2131165894;
    public static final int abc_list_item_padding_horizontal_material = 2131165895;
    public static final int abc_panel_menu_list_width = 2131165896;
    public static final int abc_progress_bar_height_material = 2131165897;
    /**
     * Block-assigned pair 2131165898 and 2131165899, between the inline 2131165897 and 2131165900.
     */
    public static final int abc_search_view_preferred_height;
    public static final int abc_search_view_preferred_width;
    public static final int abc_seekbar_track_background_height_material = 2131165900;
    public static final int abc_seekbar_track_progress_height_material = 2131165901;
    public static final int abc_select_dialog_padding_start_material = 2131165902;
    public static final int abc_switch_padding = 2131165903;
    public static final int abc_text_size_body_1_material = 2131165904;
    public static final int abc_text_size_body_2_material = 2131165905;
    public static final int abc_text_size_button_material = 2131165906;
    public static final int abc_text_size_caption_material = 2131165907;
    public static final int abc_text_size_display_1_material = 2131165908;
    public static final int abc_text_size_display_2_material = 2131165909;
    public static final int abc_text_size_display_3_material = 2131165910;
    public static final int abc_text_size_display_4_material = 2131165911;
    public static final int abc_text_size_headline_material = 2131165912;
    public static final int abc_text_size_large_material = 2131165913;
    public static final int abc_text_size_medium_material = 2131165914;
    public static final int abc_text_size_menu_header_material = 2131165915;
    public static final int abc_text_size_menu_material = 2131165916;
    public static final int abc_text_size_small_material = 2131165917;
    public static final int abc_text_size_subhead_material = 2131165918;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165919;
    public static final int abc_text_size_title_material = 2131165920;
    /**
     * Ends the first run: counting the eight block-assigned fields, lines from 2131165844 through
     * here take 78 consecutive values with none skipped.
     */
    public static final int abc_text_size_title_material_toolbar = 2131165921;
    /**
     * Values jump from 2131165921 to 2131165939, a gap of 17 numbers that no field in this class
     * uses. The next seven fields are consecutive up to 2131165945.
     */
    public static final int compat_button_inset_horizontal_material = 2131165939;
    public static final int compat_button_inset_vertical_material = 2131165940;
    public static final int compat_button_padding_horizontal_material = 2131165941;
    public static final int compat_button_padding_vertical_material = 2131165942;
    public static final int compat_control_corner_material = 2131165943;
    public static final int compat_notification_large_icon_max_height = 2131165944;
    public static final int compat_notification_large_icon_max_width = 2131165945;
    /**
     * Another jump, to 2131165994, followed by a short consecutive pair.
     */
    public static final int disabled_alpha_material_dark = 2131165994;
    public static final int disabled_alpha_material_light = 2131165995;
    /**
     * Seven consecutive values, 2131166007 through 2131166013.
     */
    public static final int highlight_alpha_material_colored = 2131166007;
    public static final int highlight_alpha_material_dark = 2131166008;
    public static final int highlight_alpha_material_light = 2131166009;
    public static final int hint_alpha_material_dark = 2131166010;
    public static final int hint_alpha_material_light = 2131166011;
    public static final int hint_pressed_alpha_material_dark = 2131166012;
    public static final int hint_pressed_alpha_material_light = 2131166013;
    /**
     * Fifteen consecutive values, 2131166353 through 2131166367, all assigned inline.
     */
    public static final int notification_action_icon_size = 2131166353;
    public static final int notification_action_text_size = 2131166354;
    public static final int notification_big_circle_margin = 2131166355;
    public static final int notification_content_margin_start = 2131166356;
    public static final int notification_large_icon_height = 2131166357;
    public static final int notification_large_icon_width = 2131166358;
    public static final int notification_main_column_padding_top = 2131166359;
    public static final int notification_media_narrow_margin = 2131166360;
    public static final int notification_right_icon_size = 2131166361;
    public static final int notification_right_side_padding_top = 2131166362;
    public static final int notification_small_icon_background_padding = 2131166363;
    public static final int notification_small_icon_size_as_large = 2131166364;
    public static final int notification_subtext_size = 2131166365;
    public static final int notification_top_pad = 2131166366;
    public static final int notification_top_pad_large_text = 2131166367;
    /**
     * Last run, 2131166397 through 2131166404. Four of its eight fields are blank finals set in
     * the static block, so this run mixes inlined and run-time-read fields.
     */
    public static final int tooltip_corner_radius = 2131166397;
    public static final int tooltip_horizontal_padding = 2131166398;
    public static final int tooltip_margin = 2131166399;
    /**
     * Blank final pair filled with 2131166400 and 2131166401, between the inline 2131166399 and
     * 2131166402.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    public static final int tooltip_precise_anchor_threshold;
    public static final int tooltip_vertical_padding = 2131166402;
    /**
     * Final two blank finals; the block gives them 2131166403 and 2131166404, the highest values
     * in this class.
     */
    public static final int tooltip_y_offset_non_touch;
    public static final int tooltip_y_offset_touch;

    static {
        // Runs once, when the class is first initialized. Java requires each blank final above to
        // be assigned exactly once here: dropping a line or adding a second assignment is a
        // compile error. Each statement stores a literal and reads no other field, so the order of
        // these twelve assignments does not change any result.
        abc_action_bar_stacked_max_height = 2131165853;
        abc_action_bar_stacked_tab_max_width = 2131165854;
        abc_cascading_menus_min_smallest_width = 2131165866;
        abc_config_prefDialogWidth = 2131165867;
        abc_dropdownitem_icon_width = 2131165885;
        abc_dropdownitem_text_padding_left = 2131165886;
        abc_search_view_preferred_height = 2131165898;
        abc_search_view_preferred_width = 2131165899;
        tooltip_precise_anchor_extra_offset = 2131166400;
        tooltip_precise_anchor_threshold = 2131166401;
        tooltip_y_offset_non_touch = 2131166403;
        tooltip_y_offset_touch = 2131166404;
    }
}
