/*
 * Lets the user pick where a shared message goes: the whole organisation, individual contacts, or
 * work groups, each on one page of a three-page pager under a tab strip. onCreate builds the
 * pager, then reads the preselected ids, group names and toOrg flag from the launching intent, and
 * the pager hands them to the fragments as arguments. When the done button is pressed, addListener
 * collects the selections from the fragments, resolves the organisation toggle against them, and
 * returns ids, names and the flag to the caller through setResult before finishing.
 */
package com.zenvono.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CommTabPageIndicator;
import com.zenvono.R;
import com.zenvono.ui.mine.MyViewPager;
import com.zenvono.utils.Log;

import java.util.ArrayList;

/**
 * 消息转发 选择biaoqian
 */
public class CircleChooseContactActivity extends SherlockFragmentActivity {
    /**
     * 消息分享中选择联系人后返回的ID key contactsIDs
     */
    public static final String KEY_CONTACTS_IDS = "key_contacts_ids";
    /**
     * 消息分享中选择联系人后返回的姓名，用逗号分隔 key displayNames
     */
    public static final String KEY_DISPLAY_NAMES = "key_display_names";

    /**
     * 消息分享中选择圈子后返回的ID,及进入选择界面前已选择好的圈子ID key groupIDs
     */
    public static final String KEY_GROUP_IDS = "key_group_ids";
    /**
     * Extras key for group names, read from the launching intent with getStringArrayListExtra and
     * written back into the result intent.
     */
    public static final String KEY_GROUP_NAMES = "key_group_names";
    /**
     * 是否发送到单位，若返回true，则进入前的联系人和圈子已清空，若传入true，进入选择界面后进行标识 key toOrg
     */
    public static final String KEY_TO_ORG = "key_to_org";

    /**
     * Log tag passed to Log.debug in onPageSelected.
     */
    private static final String THIS_FILE = "CircleChooseContactActivity";
    /**显示选择三个tab标签的ViewBage*/
    CommTabPageIndicator tabIndicator;
    /**三个Fragment，全体，联系人，工作圈*/
    CommonChooseFragment frgCommon;
    /**
     * The three fragment fields stay null until the adapter's getItem or instantiateItem first
     * produces that page.
     */
    GroupChooseFragment frgGroupChoose;
    ContactsChooseFragment frgContactsChoose;
    /**viewpager，接受tabindicator设置*/
    MyViewPager viewPager;
    /**当前tab标签*/
    int currentTab = 0;

    /**
     * Tab titles indexed by pager position: 0 all, 1 contacts, 2 groups, the same order getItem
     * uses.
     */
    String[] tabs = null;
    /**用于在消息分享中对工作圈进行勾选标识,若有需求，默认为所有选择状态*/
    ArrayList<String> groupIDS = null;
    /**用于在消息分享中对联系人进行勾选标识，若有需求，默认为所有选择状态*/
    ArrayList<String> contactsIDS = null;
    /**
     * Group names from the launching intent, passed to the group page together with groupIDS.
     */
    ArrayList<String> groupNameList = null;
    /**是否发送到单位，传入进CommonChooseFragment后，进行白底绿色勾显示*/
    boolean isToOrg = false;

    private ActionBar mActionBar;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPageEnd in onPause so the analytics library times this
        // screen.
        MobclickAgent.onPageStart("CircleChooseContactActivity");
    }
    @Override
    public void onActivityResult(int arg0, int arg1, Intent arg2) {
        super.onActivityResult(arg0, arg1, arg2);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_choose_contact);
        tabs = new String[] { getString(R.string.str_frg_common), getString(R.string.str_frg_contacts),
                getString(R.string.str_frg_group) };
        // initView must run first because initData calls viewPager.setCurrentItem, and viewPager
        // is only assigned in initView.
        initView();
        initData();
    }

    private void initData() {
        groupIDS = new ArrayList<String>();
        contactsIDS = new ArrayList<String>();
        groupNameList = new ArrayList<String>();
        // getItem copies these fields into a fragment's arguments only when it first builds that
        // page, so they must be set before the pager creates its pages.
        groupIDS = getIntent().getStringArrayListExtra(KEY_GROUP_IDS);
        contactsIDS = getIntent().getStringArrayListExtra(KEY_CONTACTS_IDS);
        isToOrg = getIntent().getBooleanExtra(KEY_TO_ORG, false);
        groupNameList = getIntent().getStringArrayListExtra(KEY_GROUP_NAMES);
        //初始化界面时，若有联系人则默认显示联系人Fragment
        if (contactsIDS.size() > 0) {
            viewPager.setCurrentItem(1);

        }
    }
    public Fragment getCurreFragment() {
        // Returns the cached fragment for the tab last settled on; getItem builds a new one only
        // if that field is still null.
        return ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(this.currentTab);

    }
    public void initView() {
        tabIndicator = (CommTabPageIndicator) findViewById(R.id.tabs);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setTitle(this.getString(R.string.list_choice_title));
        // Leaving by the home button calls finish without setResult, so the caller gets
        // RESULT_CANCELED and no extras.
        this.mActionBar.setHomeAction(new ActionBar.CustomAddButton(R.drawable.back_button_3_nor) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
        // The done button runs addListener, the only path that returns selections.
        mActionBar.addButtonAction(new ActionBar.CustomAddButton(addListener, R.drawable.custom_done_nor, R.string.str_ok));
        viewPager = (MyViewPager) findViewById(R.id.pager);
        // With three pages, a limit of two keeps every page alive from any position, so the
        // contacts and group fragments exist when onPageSelected and the done button read them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int arg0) {
                Bundle args = new Bundle();
                // Each fragment is created once and cached in its field; later calls return the
                // same instance.
                if (arg0 == 0) {
                    if (frgCommon == null) {
                        frgCommon = new CommonChooseFragment();
                        // Arguments are attached only when the fragment is created, so changing
                        // isToOrg, contactsIDS or groupIDS afterwards does not reach an existing
                        // page.
                        args.putBoolean(KEY_TO_ORG, isToOrg);
                        frgCommon.setArguments(args);
                    }
                    return frgCommon;
                } else if (arg0 == 1) {
                    if (frgContactsChoose == null) {
                        frgContactsChoose = new ContactsChooseFragment();
                        args.putStringArrayList(KEY_CONTACTS_IDS, contactsIDS);
                        frgContactsChoose.setArguments(args);
                    }
                    return frgContactsChoose;
                } else {
                    if (frgGroupChoose == null) {
                        frgGroupChoose = new GroupChooseFragment();
                        args.putStringArrayList(KEY_GROUP_IDS, groupIDS);
                        args.putStringArrayList(KEY_GROUP_NAMES, groupNameList);
                        frgGroupChoose.setArguments(args);
                    }
                    return frgGroupChoose;
                }

            }
            @Override
            public CharSequence getPageTitle(int position) {
                return tabs[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // When the FragmentManager already holds a fragment for this position, for
                // instance after the activity is recreated, FragmentPagerAdapter returns it
                // without calling getItem; reassigning the fields here keeps them pointing at the
                // fragments actually on screen.
                Fragment f = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    frgCommon = (CommonChooseFragment) f;
                } else if (position == 1) {
                    frgContactsChoose = (ContactsChooseFragment) f;
                } else {
                    frgGroupChoose = (GroupChooseFragment) f;
                }
                return f;
            }
        });
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {// 滑动viewPager
                Log.debug(THIS_FILE, "arg0: " + arg0);
                // 如果是Viewpager切换到全体，默认去掉勾选的联系人和工作圈
                if (arg0 == 0) {
                    if (frgContactsChoose.selectContacts().size() > 0 || frgGroupChoose.getSelectedGroup().size() > 0) {
                        frgCommon.setCheck(false);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // currentTab changes only once a swipe settles, so getCurreFragment never sees a
                // page that is still mid-scroll.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    currentTab = viewPager.getCurrentItem();
                }
            }
        });
    }

    /**
     * 处理工作圈，所有，联系人最后需要的参数
     */
    ActionBar.CustomAddButtonActionListener addListener = new ActionBar.CustomAddButtonActionListener() {

        // Builds the result: group ids and names, contact ids, a combined display-name string and
        // the toOrg flag, then finishes with RESULT_OK.
        @Override
        public void customAddButtonCallBack() {
            ArrayList<String> selectedGroups = new ArrayList<String>();
            ArrayList<String> selectedContacts = new ArrayList<String>();
            ArrayList<String> selectedGroupNames = new ArrayList<String>();
            StringBuffer selectedContactsName = new StringBuffer();
            StringBuffer groupNames = new StringBuffer();
            StringBuffer allSelectedDisplayNames = new StringBuffer();
            // getSelectedGroupIds
            if (frgGroupChoose != null) {
                // The group fragment appends into the three buffers passed in; if the page was
                // never created, they stay empty.
                frgGroupChoose.getSelectGroup(groupNames,selectedGroups,selectedGroupNames);
            }
            // 分享圈子，联系人被选中 返回参数，联系人ids   name
            if (frgContactsChoose != null) {
                // Contact ids go into selectedContacts, while allSelectedDisplayNames receives the
                // names used for the combined display string.
                frgContactsChoose.getSelectContacts(selectedContacts, selectedContactsName, allSelectedDisplayNames);
            }

            //获取全体状态是否有过手动选择，如果有，以手动选择优先
            if ((selectedContacts.size() > 0 || selectedGroups.size() > 0) && !frgCommon.isSelectByHand()) {
                frgCommon.setCheck(false);
            }
          // 判断全体是否被选中  返回参数设置。  是否发送到单位
            boolean toOrg = frgCommon.isCheck();
            // When sending to the whole organisation, the group and contact ids and names are
            // emptied, so the caller sees only the toOrg flag for those.
            if (toOrg) {
                /*
                 * 如果全体选中，这设置ids为空
                 */
                if (selectedContacts.size() > 0) {
                    selectedContacts.clear();
                }
                if (selectedGroups.size() > 0) {
                    selectedGroups.clear();
                }
                if (selectedGroupNames.size() > 0) {
                    selectedGroupNames.clear();
                }
                if (groupNames.length() > 0) {
                    groupNames.delete(0, groupNames.length());

                }
                // selectedContactsName is not cleared here, but only allSelectedDisplayNames feeds
                // the display string below.
                allSelectedDisplayNames.delete(0, allSelectedDisplayNames.length());
            }
            // Display names are group names first, then contact names. For example, groupNames
            // "G1" and contact names "C1" give "G1,C1"; no groups gives just "C1"; no contacts
            // gives just "G1".
            if (groupNames.length() > 0) {
                if (allSelectedDisplayNames.length() > 0) {
                    groupNames.append(",");// 如果选择了联系人，加个逗号
                    groupNames.append(allSelectedDisplayNames);
                }
            } else {
                /*
                 * 如果没有选择组名，直接拼接联系人选中的
                 */
                groupNames.append(allSelectedDisplayNames);

            }

            // Keys match those read in initData, so the caller can pass these values back in to
            // preselect the same choices next time.
            Intent resultIntent = new Intent();
            resultIntent.putStringArrayListExtra(KEY_GROUP_IDS, selectedGroups);
            resultIntent.putStringArrayListExtra(KEY_CONTACTS_IDS, selectedContacts);
            resultIntent.putExtra(KEY_DISPLAY_NAMES, groupNames.toString());
            resultIntent.putExtra(KEY_TO_ORG, toOrg);
            // putExtra with an ArrayList resolves to the Serializable overload, unlike the
            // putStringArrayListExtra calls above.
            resultIntent.putExtra(KEY_GROUP_NAMES, selectedGroupNames);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume.
        MobclickAgent.onPageEnd("CircleChooseContactActivity");
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
