/*
 * Declares int constants as static final literals that readers inline at compile time. Each value
 * is distinct.
 */
package com.markupartist.android.widget.actionbar;

public final class R$string {
    public static final int app_name = 2131296992;
    public static final int actionbar_activity_not_found = 2131297574;
    /**
     * The 15 abs__ fields through abs__shareactionprovider_share_with_application fill 2131297558
     * to 2131297572 with no gaps, in declaration order.
     */
    public static final int abs__action_bar_home_description = 2131297558;
    public static final int abs__action_bar_up_description = 2131297559;
    public static final int abs__action_menu_overflow_description = 2131297560;
    public static final int abs__action_mode_done = 2131297561;
    public static final int abs__activity_chooser_view_dialog_title_default = 2131297562;
    public static final int abs__activity_chooser_view_see_all = 2131297563;
    public static final int abs__activitychooserview_choose_application = 2131297564;
    public static final int abs__searchview_description_clear = 2131297565;
    public static final int abs__searchview_description_query = 2131297566;
    public static final int abs__searchview_description_search = 2131297567;
    public static final int abs__searchview_description_submit = 2131297568;
    public static final int abs__searchview_description_voice = 2131297569;
    /**
     * abs__share_action_provider_share_with and abs__shareactionprovider_share_with differ only in
     * underscores. They are separate constants, 2131297570 and 2131297571.
     */
    public static final int abs__share_action_provider_share_with = 2131297570;
    public static final int abs__shareactionprovider_share_with = 2131297571;
    public static final int abs__shareactionprovider_share_with_application = 2131297572;

    /**
     * hello, at 2131297660, is the highest value here and sits far from app_name at 2131296992.
     */
    public static final int hello = 2131297660;
}
