/*
 * Lists shops near a school for a chosen kind, with filters for location range and sub-kind. The
 * launching intent carries a JSON kind list, a Schools object and an initial kind key, which
 * initData turns into kinds, kindNames and kindsByCode. The action-bar title opens a popup of
 * kinds, and two tabs open one shared filter list whose contents depend on filterMode. Every
 * selection, pull or resume resets or advances pageIndex and calls loadShops, whose callbacks fill
 * newsAdapter, toggle the empty view and end the refresh.
 */
package com.zenvono.ui.near;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBar.OnCircleClickListener;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.remote.shop.Shop;
import com.zenvono.remote.shop.ShopFind;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsAdapter;
import com.zenvono.ui.near.newsmodel.NewsType;
import com.zenvono.ui.near.newsview.MenuGrid$IData;
import com.zenvono.utils.LocationService;
import com.zenvono.utils.LocationService.LocationListener;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.WaitingDialogHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类型列表
 */
public class SchoolNearCategoryActivity extends SherlockFragmentActivity implements
        OnCircleClickListener {
    /**
     * Not read anywhere here; start and initData use the literal keys "KIND", "SCHOOL" and
     * "position" instead.
     */
    public static String keyType = "key_type";

    /**
     * Rows shown by the shared filter list. Each tab click rebuilds it: from filterOptions for the
     * location tab, or from "all" plus the sub-kind names for the sub-kind tab.
     */
    List<String> filterLabels;

    /**
     * Parallel to filterLabels only in sub-kind mode. Index 0 holds null, so picking "all" clears
     * the sub-kind filter.
     */
    List<String> filterCodes;

    SchoolNearCategoryActivity$SchoolCategoryAdapter categoryAdapter;

    List<MenuGrid$IData> kinds;

    NewsAdapter newsAdapter;

    LinearLayout emptyLayout;

    WaitingDialogHandler waitingDialog;

    ShopFind.Response shopResponse;

    ActionBar actionBar;

    IcsListPopupWindow kindPopup;

    ListView kindListView;

    PullToRefreshListView refreshListView;

    private ListView contentListView;

    LinearLayout filterPanel;

    private LinearLayout kindTab;

    private LinearLayout subKindTab;

    TextView kindText;

    TextView subKindText;

    ImageView kindArrow;

    ImageView subKindArrow;

    String[] kindNames;
    
    String[] filterOptions;

    SchoolNearFragment.Kinds selectedKind;

    Schools school;
    
    /**
     * Index of the kind last picked in the popup.
     */
    int selectedIndex = 0;

    private String kindParam = "";

    String kindTitle = "";

    /**
     * Zero-based page sent with each request. Pull-up increments it, and a failed pull-up
     * decrements it back.
     */
    int pageIndex = 0;

    /**
     * kindCode and subKindCode go straight into the request. A null subKindCode means no sub-kind
     * filter.
     */
    String kindCode = null, subKindCode = null;

    /**
     * Coordinates sent with each request. They start at the school's position and change when the
     * location filter is used.
     */
    float longitude = 0.0f, latitude = 0.0f;

    /**
     * Selects what the filter list is showing: -1 closed, 4 location-range options, 5 sub-kinds.
     * Both the item click handler and the adapter switch on it.
     */
    int filterMode = -1;

    /**
     * Maps a kind's integer code to the kind, so a code read from a popup row's tag or from the
     * "position" extra can be turned back into a kind.
     */
    HashMap<Integer, MenuGrid$IData> kindsByCode = null;

    private Integer initialPosition = -1;

    int[] filterIcons = null;

    /**
     * True while the current request is fetching a further page rather than page 0. It decides
     * whether an empty result shows the empty view and whether failure rolls pageIndex back.
     */
    boolean loadingMore = false;

    @Override
    public void onNewCircleClick() {
        Intent intent = new Intent(this, ShopSearchActivity.class);
        intent.putExtra(ShopSearchActivity.KEY_KIND_CODE, kindCode);
        intent.putExtra(ShopSearchActivity.KEY_KIND_NAME, kindTitle);
        startActivity(intent);
    }

    @Override
    public void onCircleTitleClick() {
        // A visible filter list means a tab is open, so this click closes it and clears both tabs'
        // highlights instead of opening the popup.
        if (kindListView.getVisibility() == View.VISIBLE) {
            kindListView.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            clearSubKindSelection();
            clearKindSelection();
        } else {
            // Highlighted here and unhighlighted by the popup's dismiss listener.
            actionBar.setCircleTitleSelect(true);
            showKindPopup();
        }
    }

    SchoolNearCategoryActivity$TabsMenuAdapter tabsAdapter = new SchoolNearCategoryActivity$TabsMenuAdapter(this);
    
    public void showKindPopup() {
        // A new popup is built on each open, so width, anchor and offset are recomputed from the
        // title's current width.
        kindPopup = new IcsListPopupWindow(this);
        int width = getResources().getDimensionPixelSize(R.dimen.near_popup_window_width);
        kindPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.near_menu_bg));
        kindPopup.setContentWidth(width);
        
        tabsAdapter.setItems(kindNames);
        kindPopup.setAnchorView(actionBar.getCircleTitleView());
        int tabW = actionBar.getCircleTitleView().getWidth();
        // Centres the popup under the title. For example, a 200 px title and a 300 px popup give
        // an offset of (200 - 300) / 2 = -50.
        kindPopup.setHorizontalOffset((tabW - kindPopup.getContentWidth()) / 2);
        kindPopup.setAdapter(tabsAdapter);
        kindPopup.setOnItemClickListener(kindItemClickListener);
        kindPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                actionBar.setCircleTitleSelect(false);
            }
        });
        kindPopup.setModal(true);
        kindPopup.show();
        // Set after show, when the popup's list view is available.
        kindPopup.getListView().setDividerHeight(1);
    }

    AdapterView.OnItemClickListener kindItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Picking a new kind resets both tab captions to their "all" texts, because any
        	// earlier location or sub-kind choice is discarded below.
        	subKindText.setText(getString(R.string.near_kind_all_text));
            kindText.setText(getString(R.string.near_all_round));
            TextView textView = (TextView)view.findViewById(R.id.tabs_item_title);
            if(kindPopup != null)
                kindPopup.dismiss();
            
            actionBar.setCircleTitle(kindNames[position]);
            kindTitle = kindNames[position];
            selectedIndex = position;

            subKindCode = null;

            selectedKind = null;
            // The tag is the kind code string set by TabsMenuAdapter. It is parsed to an Integer
            // to match kindsByCode's keys.
            Integer kindCode = Integer.valueOf((String)textView.getTag());
            selectedKind = (SchoolNearFragment.Kinds) kindsByCode.get(kindCode);
            
            SchoolNearCategoryActivity.this.kindCode = selectedKind.code;
            // Location goes back to the school, so a kind change always searches around the school
            // from page 0.
            latitude = school.lat;
            longitude = school.lng;
            pageIndex = 0;
            loadingMore = false;
            loadShops();
        }
    };

    boolean locating = false;

    private boolean locationStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.near_school_category);

        // Views must be found before initData, which sets the action-bar title and attaches
        // adapters to them.
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        actionBar = (ActionBar)findViewById(R.id.top_bar);
        actionBar.removeAllActions();
        actionBar.setHomeAction(new SchoolNearCategoryActivity$BackToMainTabAction(this));
        actionBar.setDisplayTitleEnabled(false);
        actionBar.setDisplayCircle(true);
        actionBar.setCircleNewImg(R.drawable.near_search_new);
        actionBar.setCirclieTitleIcon(R.drawable.actionbar_down_arrow);
        actionBar.setOnCircleClickListener(SchoolNearCategoryActivity.this);

        refreshListView = (PullToRefreshListView)findViewById(R.id.shop_list_lv);
        refreshListView.getLoadingLayoutProxy().setPullLabel(
                getResources().getString(R.string.PULL_FROM_END));
        refreshListView.getLoadingLayoutProxy().setRefreshingLabel(
                getResources().getString(R.string.PULL_REFRESHING));
        refreshListView.getLoadingLayoutProxy().setReleaseLabel(
                getResources().getString(R.string.PULL_RELEASE));
        contentListView = refreshListView.getRefreshableView();
        filterPanel = (LinearLayout)findViewById(R.id.near_school_filter_container);
        kindListView = (ListView)findViewById(R.id.near_school_kind_lv);

        kindTab = (LinearLayout)findViewById(R.id.near_school_kind_container);
        subKindTab = (LinearLayout)findViewById(R.id.near_school_sub_kind_container);
        kindText = (TextView)findViewById(R.id.near_school_kind_tv);
        subKindText = (TextView)findViewById(R.id.near_school_sub_kind_tv);
        kindArrow = (ImageView)findViewById(R.id.near_school_kind_arrow);
        subKindArrow = (ImageView)findViewById(R.id.near_school_sub_kind_arrow);
        emptyLayout = (LinearLayout)findViewById(R.id.shop_list_empty_view);
        emptyLayout.setVisibility(View.GONE);
    }

    private void initData() {
        waitingDialog = new WaitingDialogHandler(this);
        filterOptions = getResources().getStringArray(R.array.near_option_array);
        filterIcons = new int[] {
                R.drawable.near_option_item_location_00, R.drawable.near_option_item_location_01,
        };
        
        filterLabels = new ArrayList<String>();
        filterCodes = new ArrayList<String>();
        kindsByCode = new HashMap<Integer, MenuGrid$IData>();

        if (getIntent() != null) {
            // The school's coordinates become the starting search point and are also saved as the
            // last known location.
            kindParam = getIntent().getStringExtra("KIND");
            school = (Schools)getIntent().getExtras().get("SCHOOL");
            initialPosition = getIntent().getIntExtra("position", -1);
            latitude = school.lat;
            longitude = school.lng;
            PreferencesWrapper.getInstance(this).saveLocation(longitude, latitude); // 保存坐标
        }

        if (!TextUtils.isEmpty(kindParam)) {
            kinds = SchoolNearFragment.Kinds.parseJsonString(kindParam);
            kindNames = new String[kinds.size()];
        }
        // Builds kindsByCode and kindNames in one pass over kinds, keeping kindNames index-aligned
        // with kinds for the popup.
        for (int i = 0; i < kinds.size(); i++) {
            kindsByCode.put(Integer.valueOf(((SchoolNearFragment.Kinds) kinds.get(i)).code), kinds.get(i));
            kindNames[i] = ((SchoolNearFragment.Kinds) kinds.get(i)).name;
        }
        if (kindsByCode != null && kindsByCode.size() > 0 && initialPosition > -1) {
            // The "position" extra is used as a key into kindsByCode, so it selects the kind whose
            // code equals that number. A value of -1 leaves selectedKind null.
            selectedKind = (SchoolNearFragment.Kinds) kindsByCode.get(initialPosition);
        }
        if (selectedKind != null) {
            kindCode = selectedKind.code;
            actionBar.setCircleTitle(selectedKind.getName());
            kindTitle = selectedKind.getName();
        }

        categoryAdapter = new SchoolNearCategoryActivity$SchoolCategoryAdapter(this);
        kindListView.setAdapter(categoryAdapter);
        newsAdapter = new NewsAdapter(this, null);
        refreshListView.setAdapter(newsAdapter);
    }

    /**
     * Resets the location tab's highlight on its arrow, container and caption together.
     */
    final void clearKindSelection() {
        kindArrow.setSelected(false);
        kindTab.setSelected(false);
        kindText.setSelected(false);
    }

    final void clearSubKindSelection() {
        subKindArrow.setSelected(false);
        subKindTab.setSelected(false);
        subKindText.setSelected(false);
    }

    private void bindListeners() {
        kindTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSubKindSelection();

                // Read before any change, so a second click on an open tab closes it.
                boolean isSelected = v.isSelected();
                filterLabels.clear();
                for (int i = 0; i < filterOptions.length; i++) {
                	filterLabels.add(filterOptions[i]);
                }
                
                if (!isSelected) {
                    filterMode = 4;
                    kindListView.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.VISIBLE);
                    v.setSelected(true);
                } else {
                    filterMode = -1;
                    kindListView.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.GONE);
                    v.setSelected(false);
                }

                // The arrow is highlighted exactly while the list is open for this tab.
                kindArrow.setSelected(!isSelected ? true : false);
                categoryAdapter.notifyDataSetChanged();
            }
        });

        subKindTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKindSelection();

                boolean isSelected = v.isSelected();
                // Set before the branch, but the branch below sets the final state from the value
                // captured above.
                v.setSelected(true);

                filterLabels.clear();
                filterCodes.clear();
                // With no kind selected, only the "all" row is offered.
                List<SchoolNearFragment.SubKind> subKinds = selectedKind != null ? selectedKind.subKinds : null;
                filterLabels.add(0, getString(R.string.near_kind_all_text));
                filterCodes.add(0, null);
                
                if (subKinds != null) {
                    for (int i = 0; i < subKinds.size(); i++) {
                        filterLabels.add(subKinds.get(i).name);
                        filterCodes.add(subKinds.get(i).code);
                    }
                }

                if (!isSelected) {
                    filterMode = 5;
                    kindListView.setVisibility(View.VISIBLE);
                    filterPanel.setVisibility(View.VISIBLE);
                    v.setSelected(true);
                } else {
                    filterMode = -1;
                    kindListView.setVisibility(View.GONE);
                    filterPanel.setVisibility(View.GONE);
                    v.setSelected(false);
                }
                subKindArrow.setSelected(!isSelected ? true : false);
                categoryAdapter.notifyDataSetChanged();
            }
        });

        kindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any pick closes the list and restarts from page 0.
                kindListView.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                clearSubKindSelection();
                clearKindSelection();
                pageIndex = 0;
                loadingMore = false;

                switch (filterMode) {
                    case 4: { // 切换地理位置范围
                        // Coordinates are zeroed first and then replaced by the branch for the
                        // picked row.
                        longitude = 0.0f;
                        latitude = 0.0f;

                        if (position == 0) { // 根据学校切换
                            latitude = school.lat;
                            longitude = school.lng;
                            PreferencesWrapper.getInstance(SchoolNearCategoryActivity.this).saveLocation(longitude,
                                    latitude); // 保存坐标

                            loadShops();
                        } else if (position == 1) {// 根据当前位置切换
                            // Recorded so onDestroy stops the location service. The listener saves
                            // each fix and reloads page 0 around it, and marks locating so the
                            // next successful load stops the service.
                            locationStarted = true;
                            LocationService.getInstance().startLocation(
                                    new LocationListener() {
                                        @Override
                                        public void onLocation(float longitude0, float latitude0) {
                                            longitude = longitude0;
                                            latitude = latitude0;
                                            locating = true;
                                            PreferencesWrapper.getInstance(SchoolNearCategoryActivity.this)
                                                    .saveLocation(longitude, latitude); // 保存坐标
                                            loadShops();
                                        }
                                    });

                        }

                        // Caption shows the chosen option whether or not a load has started.
                        kindText.setText(filterLabels.get(position));
                        break;
                    }
                    case 5: {
                        // Index 0 yields null, removing the sub-kind filter. For example, with
                        // sub-kinds A and B the list is all, A, B, and position 2 sets subKindCode
                        // to B's code.
                        subKindCode = filterCodes.get(position);
                        subKindText.setText(filterLabels.get(position));
                        loadShops();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
        // Tapping the dimmed panel around the list closes it without changing any filter.
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kindListView.setVisibility(View.GONE);
                filterPanel.setVisibility(View.GONE);
                clearSubKindSelection();
                clearKindSelection();
            }
        });

        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads page 0 and replaces the list.
                loadingMore = false;
                pageIndex = 0;
                loadShops();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Changes the pull label to the "more" text once paging has started.
                refreshListView.getLoadingLayoutProxy().setPullLabel(
                        getResources().getString(R.string.PULL_FROM_MORE));
                loadingMore = true;
                pageIndex++;
                loadShops();
            }
        });
        refreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			public void onLastItemVisible() {}
		});
        contentListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                boolean scrollEnd = false;
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Idle with the last row visible means the user reached the bottom. Switching
                    // to PULL_FROM_END and calling setRefreshing drives the pull-up handler above,
                    // which loads the next page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        scrollEnd = true;
                        Log.info("SchoolNearCategoryActivity",
                                "view.getLastVisiblePosition(): " + view.getLastVisiblePosition());
                        Log.info("SchoolNearCategoryActivity",
                                "view.getCount(): " + view.getCount());
                    }
                }
                if (scrollEnd) {
                    refreshListView.setMode(Mode.PULL_FROM_END);
                    refreshListView.setRefreshing();
                }

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
    }

    /**
     * Runs 10 ms later on the list's queue. It ends the refresh animation and returns the mode to
     * PULL_FROM_START, so only the scroll listener can start the next page load.
     */
    public void finishRefresh() {
        if (refreshListView != null) {
            refreshListView.postDelayed(new Runnable() {
                public void run() {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(Mode.PULL_FROM_START);
                }
            }, 10);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SchoolNearCategoryActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SchoolNearCategoryActivity");
        MobclickAgent.onResume(this);
        // Reloads from the first page with the current kind and coordinates every time the screen
        // comes back to the foreground.
        pageIndex = 0;
        loadingMore = false;
        loadShops();
    }

    @Override
    protected void onDestroy() {
        // Only stops the service if the location filter started it during this activity's life.
        if (locationStarted) {
            LocationService.getInstance().stopLocation();
            locationStarted = false;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Launcher whose extra keys match those read in initData. Position is looked up as a kind
     * code, not as an index.
     */
    public static void start(Context context, String data, Schools school, int position) {
        Intent it = new Intent(context, SchoolNearCategoryActivity.class);
        it.putExtra("KIND", data);
        it.putExtra("SCHOOL", school);
        it.putExtra("position", position);
        context.startActivity(it);
    }

    /**
     * Snapshot of the current page, kind, sub-kind and coordinates. Callers must set these fields
     * before calling loadShops.
     */
    private ShopFind.Request buildRequest() {
        ShopFind.Request request = new ShopFind.Request();
        request.page = pageIndex;
        request.kind = kindCode;
        request.subkind = subKindCode;
        request.lng = longitude;
        request.lat = latitude;
        return request;
    }

    final void loadShops() {
        // The dialog is cancelled in onComplete, so each request shows it once.
        waitingDialog.show(R.string.handle_data_wait);
        ShopFind.Request request = buildRequest();
        Log.info("SchoolNearCategoryActivity", "request----" + request.toString());
        Shop.findShops(this, request, new ProcessNotifyInterface() {
            @Override
            public void onSuccess(String content) {
                // Only a load triggered by a location fix stops the location service.
                if (locating) {
                    LocationService.getInstance().stopLocation();
                }
                Log.info("SchoolNearCategoryActivity", "content: " + content);
                List<News> items = new ArrayList<News>();
                // Empty content leaves the list and the empty view unchanged.
                if (!TextUtils.isEmpty(content)) {
                    shopResponse = ShopFind.parse(content);
                    List<ShopFind.Result> result = shopResponse.result;
                    if (result != null && result != null && result.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        for (ShopFind.Result item : result) {
                            items.add(new News(NewsType.SHOP_ITEM_VIEW, item));
                        }
                    } else {
                        // An empty further page keeps the rows already shown. Only an empty first
                        // page shows the empty view.
                        if (!loadingMore) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // loadingMore tells the adapter whether this page follows the current rows or
                    // starts a new list.
                    newsAdapter.updateItems(items, loadingMore);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                emptyLayout.setVisibility(View.VISIBLE);
                if (loadingMore) {
                    // Rolls back the increment from the pull-up, so the next pull-up asks for the
                    // same page again. For example, a failure at page 3 sets pageIndex to 2, and
                    // the next pull-up requests 3.
                    pageIndex--;
                }
            }

            @Override
            public void onComplete(int status, String status_desc) {
                // Clears the location-triggered flag whatever the outcome, so a later load is not
                // treated as coming from a location fix.
                locating = false;
                finishRefresh();
                waitingDialog.cancel();
            }
        });
    }
}
