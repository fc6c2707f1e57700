/*
 * Declares named int constants in a final class with no methods and no state beyond the values
 * themselves. Each field is a static final int set from a literal, so Java treats it as a constant
 * variable. Any class that reads one copies the number into its own compiled code, so a changed
 * value only takes effect there after that class is recompiled. No two fields in this class share
 * a value.
 */
package com.markupartist.android.widget.actionbar;

public final class R$id {
    /**
     * The first block runs from 2131689591 to 2131689623, each value one above the last. The
     * exception is actionbar_home, which fills the gap at 2131689592 but is declared at the end of
     * the group.
     */
    public static final int screen = 2131689591;
    public static final int actionbar_home_logo = 2131689593;
    public static final int actionbar_left_textview = 2131689594;
    public static final int actionbar_home_bg = 2131689595;
    public static final int actionbar_home_btn = 2131689596;
    public static final int actionbar_home_is_back_custom_textview = 2131689597;
    public static final int actionbar_home_is_back = 2131689598;
    public static final int actionbar_custom_title_three_btn = 2131689599;
    public static final int local_contact_btn = 2131689600;
    public static final int remote_contact_btn = 2131689601;
    public static final int call_log_btn = 2131689602;
    public static final int actionbar_custom_title_two_btn = 2131689603;
    public static final int left_btn = 2131689604;
    public static final int right_btn = 2131689605;
    public static final int actionbar_custom_title_one_btn = 2131689606;
    public static final int btn_one = 2131689607;
    public static final int btn_one_img = 2131689608;
    public static final int actionbar_custom_circle = 2131689609;
    public static final int circle_new = 2131689610;
    public static final int circle_title_layout = 2131689611;
    public static final int circle_title = 2131689612;
    /**
     * The field is spelled cicrle_img, and any code reading it must use that exact spelling.
     */
    public static final int cicrle_img = 2131689613;
    public static final int actionbar_progress = 2131689614;
    public static final int actionbar_actions = 2131689615;
    public static final int actionbar_more = 2131689616;
    public static final int actionbar_more_action = 2131689617;
    public static final int setting_llyt = 2131689618;
    public static final int setting_action = 2131689619;
    public static final int padding_view = 2131689620;
    public static final int actionbar_title = 2131689621;
    public static final int actionbar_item = 2131689622;
    public static final int actionbar_item_button = 2131689623;
    /**
     * pop_group, at 2131690420, is 797 above actionbar_item_button and lies well outside the run
     * of its neighbours.
     */
    public static final int pop_group = 2131690420;
    /**
     * Declared last but numerically between screen (2131689591) and actionbar_home_logo
     * (2131689593). It is a different value from abs__home at 2131689475.
     */
    public static final int actionbar_home = 2131689592;

    // 以下是所有abs前缀的资源id
    public static final int abs__action_menu_presenter = 2131689474;
    /**
     * At 2131689473 this is the lowest value in the class, one below abs__action_menu_presenter
     * declared just above it.
     */
    public static final int abs__action_menu_divider = 2131689473;
    public static final int abs__action_bar_container = 2131689561;
    public static final int abs__action_mode_bar = 2131689566;
    public static final int abs__action_mode_bar_stub = 2131689565;
    public static final int abs__action_bar = 2131689562;
    public static final int abs__action_context_bar = 2131689563;
    public static final int abs__split_action_bar = 2131689564;
    /**
     * The 17 fields from here through abs__radio hold the gap-free values 2131689544 to
     * 2131689560. abs__list_item and abs__icon are declared in the reverse order of their values.
     */
    public static final int abs__action_bar_title = 2131689544;
    public static final int abs__action_bar_subtitle = 2131689545;
    public static final int abs__imageButton = 2131689546;
    public static final int abs__textButton = 2131689547;
    public static final int abs__action_mode_close_button = 2131689548;
    public static final int abs__activity_chooser_view_content = 2131689549;
    public static final int abs__expand_activities_button = 2131689550;
    public static final int abs__image = 2131689551;
    public static final int abs__default_activity_button = 2131689552;
    public static final int abs__icon = 2131689554;
    public static final int abs__list_item = 2131689553;
    public static final int abs__title = 2131689555;
    public static final int abs__titleDivider = 2131689556;
    public static final int abs__content = 2131689557;
    public static final int abs__checkbox = 2131689558;
    public static final int abs__shortcut = 2131689559;
    public static final int abs__radio = 2131689560;
    /**
     * The eleven fields from here to abs__search_voice_btn take 2131689568 through 2131689578 in
     * declaration order, just above edit_query at 2131689567.
     */
    public static final int abs__search_bar = 2131689568;
    public static final int abs__search_badge = 2131689569;
    public static final int abs__search_button = 2131689570;
    public static final int abs__search_edit_frame = 2131689571;
    public static final int abs__search_mag_icon = 2131689572;
    public static final int abs__search_plate = 2131689573;
    public static final int abs__search_src_text = 2131689574;
    public static final int abs__search_close_btn = 2131689575;
    public static final int abs__submit_area = 2131689576;
    public static final int abs__search_go_btn = 2131689577;
    public static final int abs__search_voice_btn = 2131689578;
    public static final int abs__home = 2131689475;
    public static final int abs__progress_circular = 2131689476;
    public static final int abs__progress_horizontal = 2131689477;

    /**
     * abs__up closes the run 2131689473 to 2131689478 shared with the abs__ menu, home and
     * progress ids. The names after it take 2131689531 to 2131689540 in mixed order.
     */
    public static final int abs__up = 2131689478;
    public static final int disableHome = 2131689534;
    public static final int homeAsUp = 2131689535;
    public static final int showCustom = 2131689536;
    public static final int showHome = 2131689537;
    public static final int showTitle = 2131689538;
    public static final int useLogo = 2131689539;
    public static final int wrap_content = 2131689540;
    public static final int tabMode = 2131689533;
    public static final int normal = 2131689532;

    /**
     * listMode (2131689531) is the lowest of the 2131689531 to 2131689540 group even though it is
     * declared after the others.
     */
    public static final int listMode = 2131689531;
    public static final int edit_query = 2131689567;
}
