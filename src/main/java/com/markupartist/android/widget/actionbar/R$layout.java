/*
 * Declares int constants as static final literals, which classes that read them copy in at compile
 * time. No two fields here share a value.
 */
package com.markupartist.android.widget.actionbar;

public final class R$layout {
    /**
     * actionbar_item and actionbar_item_button reuse names from R$id, where they hold 2131689622
     * and 2131689623. The two classes' constants are not interchangeable.
     */
    public static final int actionbar_item = 2130968608;
    public static final int actionbar_item_button = 2130968609;
    public static final int actionbar = 2130968607;
    public static final int more_pop_group_item = 2130968814;
    public static final int more_pop_window = 2130968815;
    /**
     * The 23 abs__ fields from here through abs__screen_simple_overlay_action_mode cover every
     * value from 2130968576 to 2130968598 exactly once, though they are not declared in value
     * order.
     */
    public static final int abs__action_menu_item_layout = 2130968580;
    public static final int abs__action_menu_layout = 2130968581;
    public static final int abs__action_mode_close_item = 2130968583;
    public static final int abs__activity_chooser_view = 2130968584;
    public static final int abs__activity_chooser_view_list_item = 2130968585;
    public static final int abs__popup_menu_item_layout = 2130968591;
    public static final int abs__screen_action_bar_overlay = 2130968593;
    public static final int abs__search_dropdown_item_icons_2line = 2130968596;
    public static final int abs__search_view = 2130968597;
    public static final int abs__simple_dropdown_hint = 2130968598;
    public static final int abs__action_bar_home = 2130968576;
    public static final int abs__action_bar_tab = 2130968577;
    public static final int abs__action_bar_tab_bar_view = 2130968578;
    public static final int abs__action_bar_title_item = 2130968579;
    /**
     * Has the same name as R$id.abs__action_mode_bar (2131689566) but holds a different value,
     * 2130968582.
     */
    public static final int abs__action_mode_bar = 2130968582;
    public static final int abs__dialog_title_holo = 2130968586;
    public static final int abs__list_menu_item_checkbox = 2130968587;
    public static final int abs__list_menu_item_icon = 2130968588;
    public static final int abs__list_menu_item_layout = 2130968589;
    public static final int abs__list_menu_item_radio = 2130968590;
    public static final int abs__screen_action_bar = 2130968592;
    public static final int abs__screen_simple = 2130968594;
    public static final int abs__screen_simple_overlay_action_mode = 2130968595;
    public static final int sherlock_spinner_dropdown_item = 2130968888;
    public static final int sherlock_spinner_item = 2130968889;
}
