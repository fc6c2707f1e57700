/*
 * Shows circle feeds as swipeable tabs and offers an action-bar dropdown for starting a new post.
 * onCreate loads the tab titles, the action labels and the action icon ids from resources.
 * onCreateView sets up the shared activity action bar and then a FragmentPagerAdapter whose pages
 * at positions 0 to 3 are CircleFragment instances, created lazily, cached in fields and given
 * different CIRCLE_TYPE arguments. The tab indicator drives the pager, and once scrolling settles
 * the shown index is copied into currentTab. Tapping the action bar's new-circle button builds a
 * popup list from the actions and icons arrays, and picking a row opens WriteShareActivity with
 * the matching type.
 */
package com.zenvono.ui.circle;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.OnCircleClickListener;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CommTabPageIndicator;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.mine.MyViewPager;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.widgets.StandardVoipFragment;

public class CircleManagerFragment extends StandardVoipFragment implements
        OnCircleClickListener {
    /**
     * Serves as the log tag and as the page name passed to MobclickAgent in both onResume and
     * onPause.
     */
    private static final String THIS_FILE = "CircleManagerFragment";
    /**
     * Pager positions that getItem and instantiateItem switch on. Page titles come from
     * tabs[position], so the order of R.array.circle_table must line up with these positions.
     */
    private static final int FT_ALL = 0;
    private static final int FT_SHARE = 1;
    private static final int FT_HOME_WORK = 2;
    private static final int FT_GRADE = 3;
    /**
     * Index of the last page the pager settled on. onPageScrollStateChanged updates it and
     * getCurreFragment reads it.
     */
    int currentTab = 0;
    MyViewPager viewPager;
    private CommTabPageIndicator tabIndicator;
    ActionBar mActionBar;
    /**
     * Rebuilt on every new-circle click. The item listener dismisses it before it starts the next
     * activity.
     */
    IcsListPopupWindow tabsPop;
    /**
     * Row positions in the dropdown, which tabsItemClick maps to a post type. They follow the
     * order of R.array.circle_action.
     */
    private static final int SEND_SHARE = 0;
    private static final int SEND_HOME_WORK = 1;
    String[] tabs;
    private String[] actions;
    /**
     * Drawable ids read from R.array.circle_action_icon, stays null if the typed array is null.
     * TabsMenuAdapter indexes it with the same position as actions, so it needs at least as many
     * entries as actions has.
     */
    int[] icons;
    Fragment currentFrg;
    private EditText mEditText = null;
    /**
     * Cached pages. getItem creates each one once, and instantiateItem then swaps in whichever
     * instance the child fragment manager really holds.
     */
    CircleFragment cfAll, cfShare, cfHomeWord, cfGrade;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the analytics page session runs from resume to
        // pause.
        MobclickAgent.onPageStart(THIS_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each entry becomes one pager page and its title.
        tabs = getResources().getStringArray(R.array.circle_table);
        actions = getResources().getStringArray(R.array.circle_action);
        // A typed array is used because it can return the resource id of each element.
        // getResourceId falls back to 0 for an element that is not a resource, and recycle frees
        // the array, so it must not be read after that.
        TypedArray typedArray = getResources().obtainTypedArray(
                R.array.circle_action_icon);
        if (typedArray != null) {
            int resourceCount = typedArray.length();
            int[] ids = new int[resourceCount];
            for (int i = 0; i < resourceCount; ++i) {
                ids[i] = typedArray.getResourceId(i, 0);
            }
            icons = ids;
            typedArray.recycle();
        }

        // Registers this fragment for options-menu callbacks; the menu overrides below only
        // delegate to the superclass.
        setHasOptionsMenu(true);
    }

    /**
     * A single adapter shared by every dropdown; createDropdownMenu resets its data and icons
     * before each show.
     */
    TabsMenuAdapter menuAdapter = new TabsMenuAdapter();

    /**
     * Calls the adapter's getItem for currentTab, which returns the cached field, or creates and
     * caches a new fragment if the field is still null, rather than asking the fragment manager.
     * It needs viewPager, which only exists after onCreateView.
     */
    public Fragment getCurreFragment() {
        return ((FragmentPagerAdapter) viewPager.getAdapter())
                .getItem(currentTab);
    }

    /**
     * Only moves the pager to currentTab. Its sole caller sets currentTab from the pager's current
     * item just before, so that call keeps the same page.
     */
    final void replaceFragment() {
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.circle_layout, container, false);
        // Runs before the pager is built and looks up R.id.actionbar in the host activity's
        // layout, so that layout must already contain it.
        initActionBarTitleLayout();
        viewPager = (MyViewPager) v.findViewById(R.id.viewpager);
        tabIndicator = (CommTabPageIndicator) v.findViewById(R.id.tab_indicator);
        // The adapter keeps its pages in the child fragment manager, keyed by position. getItem is
        // only consulted when no fragment is stored for that position yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                // The count follows the resource array. getItem returns null for any position past
                // FT_GRADE.
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }

            @Override
            public Fragment getItem(int position) {
                CircleFragment frg = null;
                Bundle bundle = new Bundle();
                // Shared by every page: the page does not set the action-bar title, which this
                // fragment owns, and KEY_IS_WORK_OR_CIRCLE is 3, the same value tabsItemClick
                // sends to WriteShareActivity.
                bundle.putBoolean(CircleFragment.UPDATE_ACTIONBAR_TITLE, false);
                bundle.putInt(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3);
                // Example: the first call for position 2 creates cfHomeWord with CIRCLE_TYPE 2,
                // and later calls return that same instance untouched. The All tab uses -1; the
                // others use 1, 2 and 3, which equal CircleNews.SHARE, HOME_WORK and GRADE.
                switch (position) {
                case FT_ALL:
                    // Arguments are attached only to a freshly built fragment; an instance that
                    // already exists keeps the arguments it has.
                    if (cfAll == null) {
                        cfAll = new CircleFragment();
                        bundle.putInt(CircleFragment.CIRCLE_TYPE, -1);
                        cfAll.setArguments(bundle);
                    }
                    frg = cfAll;
                    break;
                case FT_SHARE:
                    if (cfShare == null) {
                        cfShare = new CircleFragment();
                        bundle.putInt(CircleFragment.CIRCLE_TYPE, 1);
                        cfShare.setArguments(bundle);
                    }
                    frg = cfShare;
                    break;
                case FT_HOME_WORK:
                    if (cfHomeWord == null) {
                        cfHomeWord = new CircleFragment();
                        bundle.putInt(CircleFragment.CIRCLE_TYPE, 2);
                        cfHomeWord.setArguments(bundle);
                    }
                    frg = cfHomeWord;
                    break;
                case FT_GRADE:
                    if (cfGrade == null) {
                        cfGrade = new CircleFragment();
                        bundle.putInt(CircleFragment.CIRCLE_TYPE, 3);
                        cfGrade.setArguments(bundle);
                    }
                    frg = cfGrade;
                    break;
                // Any position past FT_GRADE falls through here and leaves frg null.
                default:
                    break;
                }
                return frg;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Keeps the fields pointing at the fragment the pager actually shows, including
                // one restored by the fragment manager after the activity is recreated.
                Object item = super.instantiateItem(container, position);
                // The casts assume every stored page is a CircleFragment, which holds for every
                // fragment that getItem builds.
                switch (position) {
                case FT_ALL:
                    cfAll = (CircleFragment) item;
                    break;
                case FT_SHARE:
                    cfShare = (CircleFragment) item;
                    break;
                case FT_HOME_WORK:
                    cfHomeWord = (CircleFragment) item;
                    break;
                case FT_GRADE:
                    cfGrade = (CircleFragment) item;
                    break;
                default:
                    break;
                }
                return item;
            }
        });
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // State 0 is the idle state, so currentTab changes only after a swipe or tab tap
                // has settled, not while a drag is in progress.
                if (arg0 == 0) {
                    currentTab = viewPager.getCurrentItem();
                    replaceFragment();
                }
            }
        });
        return v;
    }

    @Override
    public void onCreateOptionsMenuPlus(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenuPlus(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelectedPlus(MenuItem item) {
        return super.onOptionsItemSelectedPlus(item);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.debug(THIS_FILE, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(THIS_FILE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * No loader is started here, so this returns null and the other loader callbacks do nothing.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    public void changeCursor(Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

    }

    @Override
    public void onAccountStateChanged(SipProfile account) {

    }

    @Override
    public void OnSipServiceConnected() {

    }

    @Override
    public void OnSipServiceDisconnected() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // prefsWrapper is inherited and is filled only when still null. After super.onAttach,
        // getActivity returns the attached activity.
        if (prefsWrapper == null) {
            prefsWrapper = PreferencesWrapper.getInstance(getActivity());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initActionBarTitleLayout() {
        // The action bar is looked up in the activity's view hierarchy and shared with that
        // layout. removeAllActions clears any actions already on it before this screen sets its
        // title and new-circle button.
        mActionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
        mActionBar.removeAllActions();
        mActionBar.setDisplayTitleEnabled(true);
        mActionBar.setDisplayCircle(true);
        mActionBar.setCircleTitleShowOrHidden(false);
        mActionBar.setTitle(R.string.title_circle_manager);
        // Clicks on the bar's circle controls come back to onCircleTitleClick and
        // onNewCircleClick.
        mActionBar.setOnCircleClickListener(this);
        mActionBar.setCircleNewImg(R.drawable.ic_dropdown_menu_sending);
        mActionBar
                .setProgressBarVisibility(android.view.View.VISIBLE);
    }

    /**
     * Switches swiping between pages on or off through MyViewPager.
     */
    public void viewPagerCanScroll(boolean scroll) {
        viewPager.setCanScroll(scroll);
    }

    @Override
    public void onCircleTitleClick() {
    }

    @Override
    public void onNewCircleClick() {
        createDropdownMenu();
    }

    /**
     * Row 0 sends CIRCLE_TYPE 1 and row 1 sends CIRCLE_TYPE 2. Any other row still starts
     * WriteShareActivity, but without a CIRCLE_TYPE extra.
     */
    AdapterView.OnItemClickListener tabsItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            if (tabsPop != null) {
                tabsPop.dismiss();
            }
            Intent intent = null;
            intent = new Intent(getActivity(), WriteShareActivity.class);
            intent.putExtra(CircleFragment.KEY_IS_WORK_OR_CIRCLE, 3);

            switch (position) {
            case SEND_SHARE:
                intent.putExtra(CircleFragment.CIRCLE_TYPE, 1);
                break;
            case SEND_HOME_WORK:
                intent.putExtra(CircleFragment.CIRCLE_TYPE, 2);
                break;
            default:
                break;
            }
            startActivity(intent);
        }
    };

    /**
     * 创建发布操作的下拉菜单。
     * */
    private void createDropdownMenu() {
        // Each call builds a new popup and overwrites the previous tabsPop reference.
        tabsPop = new IcsListPopupWindow(getActivity());
        int width = getActivity().getResources().getDimensionPixelSize(
                R.dimen.fixed_width_popup);
        tabsPop.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.popup_bg));
        // Integer math that multiplies first: a fixed_width_popup of 300 px gives 200 px, and 301
        // px also gives 200.
        tabsPop.setContentWidth(width * 2 / 3);
        menuAdapter.setData(actions);
        menuAdapter.setIcons(icons);
        tabsPop.setAnchorView(mActionBar.getCircleNewView());
        int widthPop = mActionBar.getCircleNewView().getWidth();
        // Aligns the popup's right edge with the anchor's right edge. For an anchor 48 px wide and
        // content 200 px wide, the offset is -152, so the popup starts 152 px left of the anchor.
        tabsPop.setHorizontalOffset(widthPop - tabsPop.getContentWidth());
        // Drops the popup by one tenth of the anchor's height, for example 4 px under a 48 px
        // button.
        tabsPop.setVerticalOffset(mActionBar.getCircleNewView().getHeight() / 10);
        tabsPop.setAdapter(menuAdapter);
        tabsPop.setOnItemClickListener(tabsItemClick);
        tabsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the selected state of the action-bar title once the popup closes, however
                // it was closed.
                mActionBar.setCircleTitleSelect(false);
            }
        });
        tabsPop.setModal(true);
        tabsPop.show();
        // The list view exists only after show(), so the divider is set afterwards.
        tabsPop.getListView().setDividerHeight(1);
    }

    /**
     * Supplies the dropdown rows, one per entry in data; each row's item and id are its position.
     */
    class TabsMenuAdapter extends BaseAdapter {
        private String[] data;
        private int[] icons;

        public void setData(String[] data) {
            this.data = data;
        }

        public void setIcons(int[] icons) {
            this.icons = icons;
        }

        @Override
        public int getCount() {
            // Gives zero rows until setData has been called with a non-null array.
            return data != null ? data.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and inflates a new one otherwise.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.contacts_tab_menu_item, null);
            }
            TextView tv = (TextView) v
                    .findViewById(R.id.contacts_tab_menu_title);
            tv.setText(data[position]);
            tv.setGravity(Gravity.CENTER);
            ImageView iv = (ImageView) v
                    .findViewById(R.id.contacts_tab_menu_img);
            // Throws if icons is null or shorter than data, since it is read at the same position.
            iv.setImageResource(icons[position]);
            // Compares references, not contents. The tag is true only when data is the very tabs
            // array; createDropdownMenu passes actions, so here the tag is false.
            if (data == tabs) {
                tv.setTag(true);
            } else {
                tv.setTag(false);
            }
            return v;
        }
    }

}
