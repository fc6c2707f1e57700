/*
 * Declares int constants in a final class with no methods. Each field is a static final int set
 * from a literal, so it is a constant variable that reading classes copy in at compile time. A
 * changed value therefore reaches them only after they are recompiled. No two fields share a
 * value, and declaration order does not follow value order. Several names differ from one another
 * only by prefix or by the number of underscores, so each must be matched exactly.
 */
package com.markupartist.android.widget.actionbar;

public final class R$style {
    /**
     * The first six entries cover 2131558473 to 2131558478. ActionBar holds the lowest of these
     * but is declared fifth.
     */
    public static final int ActionBarHomeItem = 2131558474;
    public static final int ActionBarHomeLogo = 2131558475;
    public static final int ActionBarItem = 2131558476;
    public static final int ActionBarProgressBar = 2131558477;
    public static final int ActionBar = 2131558473;
    public static final int ActionBar_custom = 2131558478;
    /**
     * Declared among the action bar styles, but its value 2131558428 belongs to the 2131558427 to
     * 2131558432 run of theme entries declared further down.
     */
    public static final int Theme_Sherlock_Light = 2131558428;
    /**
     * Sherlock___Theme and Sherlock___Theme_Light, written with three underscores, are distinct
     * from Theme_Sherlock (2131558561) and Theme_Sherlock_Light.
     */
    public static final int Sherlock___Theme = 2131558407;
    public static final int Sherlock___Theme_Light = 2131558408;
    /**
     * Differs from Widget_Sherlock_ActivityChooserView (2131558569) only in prefix and holds a
     * different value.
     */
    public static final int Sherlock___Widget_ActivityChooserView = 2131558537;
    /**
     * The 23 entries from here through Widget_Sherlock_Light_ActionMode_Inverse take 2131558433
     * through 2131558455 in declaration order.
     */
    public static final int Widget_Sherlock_ActionBar = 2131558433;
    public static final int Widget_Sherlock_ActionBar_Solid = 2131558434;
    public static final int Widget_Sherlock_ActionBar_TabBar = 2131558435;
    public static final int Widget_Sherlock_ActionBar_TabText = 2131558436;
    public static final int Widget_Sherlock_ActionBar_TabView = 2131558437;
    public static final int Widget_Sherlock_ActionButton = 2131558438;
    public static final int Widget_Sherlock_ActionButton_CloseMode = 2131558439;
    public static final int Widget_Sherlock_ActionButton_Overflow = 2131558440;
    public static final int Widget_Sherlock_ActionMode = 2131558441;
    public static final int Widget_Sherlock_Light_ActionBar = 2131558442;
    public static final int Widget_Sherlock_Light_ActionBar_Solid = 2131558443;
    public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 2131558444;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar = 2131558445;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 2131558446;
    public static final int Widget_Sherlock_Light_ActionBar_TabText = 2131558447;
    public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 2131558448;
    public static final int Widget_Sherlock_Light_ActionBar_TabView = 2131558449;
    public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 2131558450;
    public static final int Widget_Sherlock_Light_ActionButton = 2131558451;
    public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 2131558452;
    public static final int Widget_Sherlock_Light_ActionButton_Overflow = 2131558453;
    public static final int Widget_Sherlock_Light_ActionMode = 2131558454;
    public static final int Widget_Sherlock_Light_ActionMode_Inverse = 2131558455;
    /**
     * At 2131558576, this is one above Widget_Sherlock_Light_ListPopupWindow, which is declared
     * much later at 2131558575.
     */
    public static final int Widget_Sherlock_ListPopupWindow = 2131558576;
    public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 2131558462;

    /**
     * The MyE_ entries are scattered. MyE_GridView is at 2131558528, while MyE_ListViewStyle and
     * MyE_Checkbox take 2131558411 and 2131558410 near the low end.
     */
    public static final int MyE_GridView = 2131558528;
    public static final int MyE_ListViewStyle = 2131558411;

    /**
     * From here to the end, adjacent lines can be far apart in value, such as 2131558545 followed
     * by 2131558413.
     */
    public static final int DialogWindowTitle_Sherlock = 2131558494;
    public static final int DialogWindowTitle_Sherlock_Light = 2131558495;
    public static final int MyE_Checkbox = 2131558410;
    public static final int Sherlock___TextAppearance_Small = 2131558533;
    public static final int Sherlock___Theme_DarkActionBar = 2131558412;
    public static final int Sherlock___Theme_Dialog = 2131558534;
    public static final int Sherlock___Widget_ActionBar = 2131558535;
    public static final int Sherlock___Widget_ActionMode = 2131558536;
    public static final int Sherlock___Widget_Holo_DropDownItem = 2131558538;
    public static final int Sherlock___Widget_Holo_ListView = 2131558539;
    public static final int Sherlock___Widget_Holo_Spinner = 2131558540;
    public static final int Sherlock___Widget_SearchAutoCompleteTextView = 2131558541;
    public static final int TextAppearance_Sherlock_DialogWindowTitle = 2131558543;
    public static final int TextAppearance_Sherlock_Light_DialogWindowTitle = 2131558544;
    public static final int TextAppearance_Sherlock_Light_Small = 2131558545;
    /**
     * The two Light PopupMenu text styles take 2131558413 and 2131558414. The ActionBar and
     * ActionMode text styles that follow continue with 2131558415 to 2131558423.
     */
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 2131558413;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 2131558414;
    public static final int TextAppearance_Sherlock_Small = 2131558546;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 2131558415;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 2131558416;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 2131558417;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 2131558418;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 2131558419;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 2131558420;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 2131558421;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 2131558422;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 2131558423;
    public static final int TextAppearance_Sherlock_Widget_DropDownHint = 2131558547;
    public static final int TextAppearance_Sherlock_Widget_DropDownItem = 2131558548;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu = 2131558424;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 2131558425;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 2131558426;
    public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 2131558549;
    public static final int Theme_Sherlock = 2131558561;
    public static final int Theme_Sherlock_Dialog = 2131558427;
    public static final int Theme_Sherlock_Light_DarkActionBar = 2131558562;
    public static final int Theme_Sherlock_Light_Dialog = 2131558429;
    public static final int Theme_Sherlock_Light_NoActionBar = 2131558430;
    public static final int Theme_Sherlock_Light_NoActionBar_FullScreen = 2131558431;
    public static final int Theme_Sherlock_NoActionBar = 2131558432;
    public static final int Widget = 2131558567;
    /**
     * The entries from here through Widget_Sherlock_Light_ListPopupWindow take 2131558569 to
     * 2131558575. The run goes on with Widget_Sherlock_ListPopupWindow, declared earlier, and ends
     * at 2131558577 on the last line.
     */
    public static final int Widget_Sherlock_ActivityChooserView = 2131558569;
    public static final int Widget_Sherlock_Button_Small = 2131558570;
    public static final int Widget_Sherlock_DropDownItem_Spinner = 2131558571;
    public static final int Widget_Sherlock_Light_ActivityChooserView = 2131558572;
    public static final int Widget_Sherlock_Light_Button_Small = 2131558573;
    public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 2131558574;
    public static final int Widget_Sherlock_Light_ListPopupWindow = 2131558575;
    /**
     * These six Light entries take 2131558456 to 2131558461. 2131558462 belongs to
     * Widget_Sherlock_Light_Spinner_DropDown_ActionBar above, and the non-Light entries below
     * resume at 2131558463.
     */
    public static final int Widget_Sherlock_Light_ListView_DropDown = 2131558456;
    public static final int Widget_Sherlock_Light_PopupMenu = 2131558457;
    public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 2131558458;
    public static final int Widget_Sherlock_Light_ProgressBar = 2131558459;
    public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 2131558460;
    public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 2131558461;
    public static final int Widget_Sherlock_ListView_DropDown = 2131558463;
    public static final int Widget_Sherlock_PopupMenu = 2131558464;
    public static final int Widget_Sherlock_PopupWindow_ActionMode = 2131558465;
    public static final int Widget_Sherlock_ProgressBar = 2131558466;
    public static final int Widget_Sherlock_ProgressBar_Horizontal = 2131558467;
    public static final int Widget_Sherlock_SearchAutoCompleteTextView = 2131558468;
    public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 2131558469;
    public static final int Widget_Sherlock_TextView_SpinnerItem = 2131558577;
}
