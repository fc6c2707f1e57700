/*
 * Shows a school's nearby-shop home page, either as an HTML5 page in a WebView or as a native
 * pull-to-refresh list; the mode is read from preferences when the view is created. In native mode
 * a homepage response is parsed into a list of News rows: a school carousel, a category grid, and
 * shop groups under headings. Parsing the carousel rebuilds the school spinner, picks the current
 * school and starts shop paging, which then continues as the list scrolls through the shared
 * static shopFindRequest. The school list, news list, category JSON, paging request and
 * preferences are static, so they outlive the view and are shared across instances. The last
 * response is cached in preferences and refetched when it is over a day old or a reload is forced,
 * and an advertisement check runs at most daily on each view creation.
 */
package com.zenvono.ui.near;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.zenvono.R;
import com.zenvono.api.SessionManager;
import com.zenvono.db.droidparts.tables.SchoolEM;
import com.zenvono.models.IAdapterModel;
import com.zenvono.models.SpinnerAdapter;
import com.zenvono.remote.shop.Display;
import com.zenvono.remote.shop.Shop;
import com.zenvono.remote.shop.ShopFind;
import com.zenvono.remote.shop.ShopHomepage;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.guide.UserGuideSwitchSchool;
import com.zenvono.ui.near.newsmodel.IJsonParser;
import com.zenvono.ui.near.newsmodel.News;
import com.zenvono.ui.near.newsmodel.NewsAdapter;
import com.zenvono.ui.near.newsmodel.NewsType;
import com.zenvono.ui.near.newsmodel.NewsView;
import com.zenvono.ui.near.newsview.Carousel;
import com.zenvono.ui.near.newsview.Carousel$IData;
import com.zenvono.ui.near.newsview.HeadLine;
import com.zenvono.ui.near.newsview.HeadLine$IData;
import com.zenvono.ui.near.newsview.MenuGrid;
import com.zenvono.ui.near.newsview.MenuGrid$IData;
import com.zenvono.ui.near.newsview.ShopItemView;
import com.zenvono.ui.near.newsview.ShopItemView$IData;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.Utils;
import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.widgets.WaitingDialogHandler;
import com.zenvono.widgets.WebView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.bus.EventBus;
import org.droidparts.bus.EventReceiver;

public class SchoolNearFragment extends SherlockFragment implements SipHome.ViewPagerVisibilityListener {
    /**
     * Binds School rows in the spinner and wires each row's clear button to the removal
     * confirmation dialog.
     */
    class MySpinnerAdapter extends SpinnerAdapter {
	final SchoolNearFragment fragment;

	public MySpinnerAdapter(SchoolNearFragment fragment, Context context, List objectList) {
	    super(context, objectList);
	    this.fragment = fragment;
	}

	/**
	 * One listener serves every row; it finds the school through the view tag set in
	 * bindSchoolView.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		Schools data = (Schools) v.getTag();
		fragment.showSwitchSchoolDialog(data);
	    }
	};

	@Override
	protected void bindModelView(View itemView, IAdapterModel data) {
	    bindSchoolView(itemView, (Schools) data);
	}

	@Override
	protected void bindView(View itemView, Object data) {
	    bindSchoolView(itemView, (Schools) data);
	}

	/**
	 * The base class binds the common fields first, then the clear button is set up for this
	 * school.
	 */
	protected void bindSchoolView(View view, Schools data) {
	    super.bindModelView(view, data);
	    if (data != null) {
		// only locally added schools can be removed
		View clear = view.findViewById(R.id.btnClear);
		// Resetting to GONE before the local check keeps a row view that is reused for a server
		// school from still showing the button.
		clear.setVisibility(View.GONE);

		if (data.isLocal()) {
		    clear.setVisibility(View.VISIBLE);
		}

		// The tag carries the school, so the shared click listener knows which entry to remove.
		clear.setTag(data);
		clear.setOnClickListener(clickListener);
		Log.debug(TAG, data.toString());
	    }
	}
    }

    /**
     * Action bar button that opens the shop search screen.
     */
    static class SearchAction extends ActionBar.AbstractAction {
	final SchoolNearFragment fragment;

	public SearchAction(SchoolNearFragment frg) {
	    super(R.drawable.ic_title_search);
	    this.fragment = frg;
	}

	@Override
	public void performAction(View view) {
	    fragment.startActivity(new Intent(fragment.getActivity(), ShopSearchActivity.class));
	}

    }

    /**
     * Action bar button that opens MyIndentsActivity.
     */
    static class SettingAction extends ActionBar.AbstractAction {
	final SchoolNearFragment fragment;

	public SettingAction(SchoolNearFragment frg) {
	    super(R.drawable.ic_menu_manage);
	    this.fragment = frg;
	}

	@Override
	public void performAction(View view) {
	    fragment.startActivity(new Intent(fragment.getActivity(), MyIndentsActivity.class));
	}

    }

    /**
     * Shop row data filled by Gson from a homepage shop group, exposed to ShopItemView through its
     * IData accessors; the logo serves as the image and shortName as the description.
     */
    static class ShopItem implements ShopItemView$IData, IGsonEntity {
	public String name;
	public String url;
	public String remark;
	public String logo;
	public String kind;
	public String subKind;
	public String code;
	public String address;
	public String shortName;
	public int distance;

	@Override
	public String getImageUrl() {
	    return logo;
	}

	@Override
	public String getTitle(Context ctx) {
	    return name;
	}

	@Override
	public String getDescription(Context ctx) {
	    return shortName;
	}

	@Override
	public String getUrl() {
	    return url;
	}

	@Override
	public String getAddress(Context ctx) {
	    // A null or empty address gives null instead of a formatted template with nothing in it.
	    return TextUtils.isEmpty(address) ? null : String.format(ctx.getString(R.string.shop_address), address);
	}

	@Override
	public String getRightTopNote(Context ctx) {
	    // distance is passed as is to Utils.formatDistance for the top-right note.
	    return Utils.formatDistance(distance);
	}

	@Override
	public String getCommodityType(Context ctx) {
	    return null;
	}
    }

    /**
     * A group of shops shown under the heading in tag; result is filled by Gson even without the
     * public modifier.
     */
    public static class Shops implements IGsonEntity {
	public String tag;
	List<ShopItem> result;

	public static List<Shops> parseJsonString(String json) {
	    return JsonHelper.parseType(json, new TypeToken<ArrayList<Shops>>() {
	    }.getType());
	}
    }

    public static class SubKind implements IGsonEntity, Serializable {
	public String name;
	public String code;
	public String imgurl;

	@Override
	public String toString() {
	    return name + " code:" + code;
	}
    }

    /**
     * A shop category shown in the menu grid; code is handed to the category screen as a number,
     * and getUrl returns it.
     */
    public static class Kinds implements IGsonEntity, MenuGrid$IData, Serializable {
	public String name;
	public String code;
	public String imgurl;
	public List<SubKind> subKinds;

	/**
	 * The parsed elements are Kinds, which implement MenuGrid$IData, so the list is returned
	 * directly as grid data.
	 */
	public static List<MenuGrid$IData> parseJsonString(String json) {
	    return JsonHelper.parseType(json, new TypeToken<ArrayList<Kinds>>() {
	    }.getType());
	}

	@Override
	public String getName() {
	    return name;
	}

	@Override
	public String getImageUrl() {
	    return imgurl;
	}

	public String getUrl() {
	    return code;
	}
    }

    private static final String TAG = "SchoolNearFragment";
    /**
     * Rows of the native list; replaced on each homepage load and appended to by shop paging.
     */
    static List<News> newsList;
    /**
     * Null until the first carousel parse, then server schools, local schools and a trailing
     * default entry, in that order.
     */
    public static List<Schools> schoolList;
    private static PreferencesWrapper prefs;
    /**
     * Raw category JSON from the last homepage, passed whole to the category screen; empty until a
     * homepage is parsed.
     */
    static String kindsJson = "";
    private static String defaultSchoolName;
    private boolean html5Mode = false;
    Activity activity;
    ActionBar actionBar;
    PullToRefreshListView listView;
    WebView webView;
    View emptyView;
    View retryView;
    /**
     * Retry forces a reload for the current school even if the cached data is still fresh.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	    loadHomepage(currentSchoolCode, true);
	};
    };
    Spinner schoolSpinner;
    SpinnerAdapter<Schools> schoolAdapter;
    NewsAdapter newsAdapter;
    String currentSchoolCode;
    Schools currentSchool;
    /**
     * Set when a page returns fewer than 20 items, which stops further load-more calls.
     */
    boolean noMoreData = false;
    private AbsListView.OnScrollListener scrollListener = new LoadMoreListener() {
	@Override
	public void onLoadMore() {
	    if (!noMoreData) {
		loadMoreShops();
	    }
	}
    };
    /**
     * Set after a school arrives from search; the next carousel parse then selects index size-2,
     * the entry just before the default item. Example: 3 server schools plus 1 local plus the
     * default gives 5 entries, so index 3, the local school, is selected.
     */
    boolean needSelectLast = false;
    /**
     * Receives schools picked on the search screen under the "shop_search_school" action;
     * registered in onAttach and removed in onDetach.
     */
    private EventReceiver<Schools> schoolEventReceiver = new EventReceiver<Schools>() {
	@Override
	public void onEvent(String action, Schools data) {
	    selectSchool(data);
	    needSelectLast = true;
	}
    };
    /**
     * Spinner position restored when the default entry is picked, so the spinner does not stay on
     * it.
     */
    int lastSelectedPosition;

    /**
     * Requests the next page of nearby shops with the shared request, which carries the current
     * school's coordinates and page number.
     */
    final void loadMoreShops() {
	if (shopFindRequest.valid()) {
	    Shop.findShops(activity, shopFindRequest, new ProcessNotifyInterface() {

		@Override
		public void onSuccess(String content) {
		    ShopFind.Response response = ShopFind.parse(content);
		    // A null response or a pageCount of zero leaves the list, the page and noMoreData
		    // unchanged.
		    if (response != null && response.pageCount > 0) {
			List<News> nl = response.getNews();

			noMoreData = nl == null || nl.size() < 20;

			if (nl != null && newsAdapter != null) {
			    // The first page gets a "shop find" heading in front of its items.
			    if (shopFindRequest.page == 0) {
				nl.add(0, new News<HeadLine$IData>(NewsType.HEADLINE, new HeadLine$IData() {
				    @Override
				    public String getHeadline(Context context) {
					return context.getString(R.string.shop_find);
				    }
				}));
			    }
			    newsList.addAll(nl);
			    newsAdapter.notifyDataSetChanged();

			    // The next request asks for the page after the one returned. Example: a response
			    // with page 0 sets page to 1.
			    shopFindRequest.page = (int) response.page + 1;
			}

		    }
		}

		@Override
		public void onFailure(int statusCode) {
		    Log.error(TAG, "loadMore onFailure statusCode:" + statusCode);
		}

		@Override
		public void onComplete(int statusCode, String content) {
		    Log.debug(TAG, "loadMore onComplete statusCode:" + statusCode);
		}
	    });
	}
    }

    /**
     * Lazily fills the static default school name and preferences before any view is created,
     * since isHtml5Mode in onCreateView reads prefs.
     */
    @Override
    public void onAttach(Activity actvty) {
	super.onAttach(actvty);
	activity = actvty;
	if (TextUtils.isEmpty(defaultSchoolName)) {
	    defaultSchoolName = getResources().getString(R.string.default_city_school);
	}
	if (prefs == null) {
	    prefs = com.zenvono.utils.PreferencesWrapper.getInstance(activity);
	}
	EventBus.registerReceiver(schoolEventReceiver, "shop_search_school");
    }

    @Override
    public void onDetach() {
	super.onDetach();
	EventBus.unregisterReceiver(schoolEventReceiver);
    }

    /**
     * Confirms and removes a locally stored school, both from the database and from the spinner.
     */
    private void showSwitchSchoolDialog(final Schools data) {
	final BasicDialog dialog = new BasicDialog();
	dialog.build(getActivity(), getFragmentManager());
	dialog.setDialogTitle(R.string.alert);
	dialog.setDialogMessage(getResources().getString(R.string.sure_delete_school) + data.name);
	dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		dialog.dismiss();
	    }
	});
	dialog.setPositiveButton(R.string.sure_delete, new View.OnClickListener() {
	    @Override
	    public void onClick(View arg0) {
		dialog.dismiss();

		SchoolEM.getInstance().deleteByCode(data.code);
		if (schoolList != null && schoolList.size() > 0) {
		    // Scans from the end and stops at the first match, so only one entry with that code is
		    // removed.
		    for (int i = schoolList.size() - 1; i >= 0; i--) {
			if (data.code.equals(schoolList.get(i).code)) {
			    schoolAdapter.removeItem(i);
			    break;
			}
		    }
		    if (schoolList != null && schoolList.size() > 0) {
			schoolAdapter.notifyDataSetChanged();
			// If the removed school was current, the first entry becomes current; its different
			// code makes selectSchool force a homepage load.
			if (data.code.equals(currentSchoolCode)) {
			    schoolSpinner.setSelection(0);
			    selectSchool(schoolList.get(0));
			}
			// Puts the spinner back on the entry matching the current school code after the list
			// has changed.
			for (int i = schoolList.size() - 1; i >= 0; i--) {
			    if (currentSchoolCode.equals(schoolList.get(i).code)) {
				schoolSpinner.setSelection(i);
				break;
			    }
			}
		    }
		}
	    }
	});
	dialog.showDialog();
    }

    /**
     * Rebuilds the action bar, which belongs to the host activity, and sets up either the WebView
     * or the native list with its adapters and listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.info_fragment, container, false);
	html5Mode = isHtml5Mode();
	actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
	actionBar.removeAllActions();
	actionBar.setDisplayTitleEnabled(true);
	actionBar.setDisplayCustomTitleThreeBtnEnabled(false);
	actionBar.setDisplayCustomTitleTwoBtnEnabled(false);
	actionBar.setTitle(R.string.school_near);
	actionBar.addAction(new SettingAction(this));
	actionBar.addAction(new SearchAction(this));

	schoolSpinner = (Spinner) view.findViewById(R.id.choox_school_spinner);
	listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
	webView = (WebView) view.findViewById(R.id.info_wv);
	emptyView = view.findViewById(android.R.id.empty);
	retryView = view.findViewById(R.id.btnRetry);

	setWebViewMode(html5Mode);
	if (html5Mode) {
	    // The stored HTML5 homepage URL is loaded with the session id added by SessionManager.
	    webView.loadUrl(SessionManager.getInstance().getUrlWithSessionId(getHtml5HomepageUrl()));
	} else {
	    newsAdapter = new NewsAdapter(activity, newsList);
	    newsAdapter.setOnNewsViewClickListener(newsClickListener);
	    listView.getRefreshableView().setAdapter(newsAdapter);

	    listView.setOnRefreshListener(refreshListener);
	    listView.setOnScrollListener(scrollListener);
	    schoolAdapter = new MySpinnerAdapter(this, activity, schoolList);
	    schoolSpinner.setAdapter(schoolAdapter);
	    schoolSpinner.setOnItemSelectedListener(spinnerSelectListener);
	    setEmptyViewVisible(false);
	}
	checkNearAd();

	// On the first native view in the process the cached JSON is shown at once; isCache true keeps
	// it from being written back or refreshing the update time. The html5Mode check matters
	// because newsAdapter only exists in native mode.
	if (!html5Mode && schoolList == null) {
	    onHomepageLoaded(getCachedJson(), true);
	}
	return view;
    }

    /**
     * The spinner becomes INVISIBLE rather than GONE, so it keeps its layout space while the empty
     * view shows.
     */
    void setEmptyViewVisible(boolean visible) {
	if (visible) {
	    emptyView.setVisibility(View.VISIBLE);
	    schoolSpinner.setVisibility(View.INVISIBLE);
	    retryView.setOnClickListener(retryClickListener);
	} else {
	    schoolSpinner.setVisibility(View.VISIBLE);
	    emptyView.setVisibility(View.GONE);
	}

    }

    /**
     * Makes a school current and points shop paging at its coordinates; the homepage is
     * force-reloaded only when the code differs from the current one, so the check must run before
     * currentSchoolCode is replaced.
     */
    private void selectSchool(Schools o) {
	if (o != null) {
	    if (o.code != null && !o.code.equals(currentSchoolCode)) {
		loadHomepage(o.code, true);
	    }
	    currentSchool = o;
	    currentSchoolCode = o.code;

	    shopFindRequest.lat = o.lat;
	    shopFindRequest.lng = o.lng;
	}
    }

    void setWebViewMode(boolean html5Mode) {
	if (html5Mode) {
	    listView.setVisibility(View.GONE);
	    schoolSpinner.setVisibility(View.GONE);
	    webView.setVisibility(View.VISIBLE);
	} else {
	    listView.setVisibility(View.VISIBLE);
	    schoolSpinner.setVisibility(View.VISIBLE);
	    webView.setVisibility(View.GONE);
	}
    }

    /**
     * Only menu grid taps act: with categories loaded and a school chosen, the category screen
     * opens with the category code as an integer id.
     */
    NewsView.OnNewsViewClickListener newsClickListener = new NewsView.OnNewsViewClickListener() {

	@Override
	public void onNewsViewClick(View view, NewsType type, Object data) {
	    Log.debug(TAG, "onClick type:" + type + " data:" + data);
	    Log.debug(TAG, "strKinds:" + kindsJson);
	    if (type == NewsType.MENU_GRID) {
		if (!TextUtils.isEmpty(kindsJson) && currentSchool != null) {
		    if (!TextUtils.isEmpty(((Kinds) data).code)) {
			int kindId = Integer.valueOf(((Kinds) data).code);
			SchoolNearCategoryActivity.start(activity, kindsJson, currentSchool, kindId);
		    }
		}
	    }

	}
    };

    AdapterView.OnItemSelectedListener spinnerSelectListener = new AdapterView.OnItemSelectedListener() {

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    Log.debug(TAG, "onItemClick " + parent.getItemAtPosition(position));
	    Schools data = (Schools) parent.getItemAtPosition(position);
	    // A list with a single entry holds only the default item, so selection is ignored then.
	    if (data != null && parent.getCount() != 1) {
		// The default entry opens the remote school search and snaps the spinner back to the last
		// real selection.
		if ("defualt_no_school_data_code".equals(data.code)) {
		    Intent intent = new Intent();
		    intent.setClass(getActivity(), SearchRemoteSchoolActivity.class);
		    getActivity().startActivity(intent);
		    parent.setSelection(lastSelectedPosition);
		} else {
		    Schools o = (Schools) parent.getItemAtPosition(position);
		    selectSchool(o);
		    if (currentSchool != null) {
			// The chosen school's coordinates are saved as the user's location.
			com.zenvono.utils.PreferencesWrapper.getInstance(getActivity()).saveLocation(currentSchool.lng, currentSchool.lat);
		    }
		    lastSelectedPosition = parent.getSelectedItemPosition();

		}

	    }
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
    };

    /**
     * Pull-down forces a homepage reload; pull-up only logs.
     */
    PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	    Log.info(TAG, "onPullDownToRefresh ...");
	    loadHomepage(currentSchoolCode, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	    Log.info(TAG, "onPullUpToRefresh ...");
	}
    };

    /**
     * Static paging state shared by every instance; page is reset to 0 on each homepage load and
     * coordinates are set by selectSchool.
     */
    static ShopFind.Request shopFindRequest = new ShopFind.Request();

    /**
     * Checks the nearby advertisement when the last recorded check is more than a day (86,400,000
     * ms) old, otherwise just tries to show what is stored.
     */
    private void checkNearAd() {
	final PreferencesWrapper wrapper = com.zenvono.utils.PreferencesWrapper.getInstance(activity);
	long dayMillis = 24 * 3600 * 1000;
	if ((System.currentTimeMillis() - dayMillis) > wrapper.getLong("last_near_check_time")) {
	    Shop.getAdvertisement(getActivity(), new AsyncProcessInterface() {

		@Override
		public boolean onSuccess(String content) {
		    // A response needs both a click URL and an image URL; the MD5 of the image URL
		    // identifies the advertisement.
		    final ShopHomepage.AdResponse response = JsonHelper.parseObject(content, ShopHomepage.AdResponse.class);
		    if (response != null && !TextUtils.isEmpty(response.url) && !TextUtils.isEmpty(response.imgurl)) {
			String key = MD5.stringMd5(response.imgurl);
			if (!key.equals(wrapper.getString("last_near_key"))) {
			    // Only after a new image downloads are its key, check time and click URL stored
			    // and the ad marked unseen; when the key matches, nothing is written, so the next
			    // view creation checks again.
			    if (FileTransfer.getInstance().downloadSyncByPath(response.imgurl, CustomDistribution.nearAdImage)) {
				wrapper.setString("last_near_key", MD5.stringMd5(response.imgurl));
				wrapper.setLong("last_near_check_time", System.currentTimeMillis());
				wrapper.putBoolean("has_view_near_ad", false);
				wrapper.setString("near_ad_on_click_url", response.url);
			    }
			}
		    }
		    // Success and failure alike end by trying to show the stored advertisement.
		    showNearAd();
		    return false;
		}

		@Override
		public void onFailure(int statusCode) {
		    showNearAd();
		}

		@Override
		public void onComplete(int statusCode, String content) {
		}
	    });
	} else {
	    showNearAd();
	}
    }

    /**
     * Opens the advertisement screen only when it has not been seen and the image file exists; any
     * exception from starting the activity is logged.
     */
    final void showNearAd() {
	PreferencesWrapper wrapper = com.zenvono.utils.PreferencesWrapper.getInstance(activity);
	if (wrapper != null) {
	    if (!wrapper.getBoolean("has_view_near_ad")) {
		File file = new File(CustomDistribution.nearAdImage);
		if (file.exists()) {
		    try {
			startActivity(new Intent(getActivity(), AdShowActivity.class));
		    } catch (Exception e) {
			Log.warn(TAG, "jump to AdShowActivity cause", e.fillInStackTrace());
		    }
		}
	    }
	}
    }

    @Override
    public void onResume() {
	super.onResume();
	MobclickAgent.onPageStart(TAG);
	// A non-forced load, so the network is used only when the saved data is over a day old.
	loadHomepage(currentSchoolCode, false);
	// Ends any refresh state and re-enables pulling, which onPause disabled.
	completeRefresh();

	// The school-switch guide targets the spinner and is shown only if not shown before.
	userGuide = new UserGuideSwitchSchool(getActivity());
	if (!userGuide.wasShown()) {
	    userGuide.addTargetView(schoolSpinner);
	    userGuide.addTargetView(schoolSpinner);
	    userGuide.show();
	}
	restoreSelectedSchool();
	// One entry means only the default item exists, so the empty view with retry is shown.
	if (schoolList != null && schoolList.size() == 1) {
	    setEmptyViewVisible(true);
	}

    }

    private UserGuideSwitchSchool userGuide;

    /**
     * Reselects the school matching the current code, falling back to the first entry when no
     * school is current, then saves its coordinates as the location.
     */
    private void restoreSelectedSchool() {
	if (schoolList != null && schoolList.size() > 0) {
	    for (Schools s : schoolList) {
		if (s == null) {
		    continue;
		}
		if (currentSchoolCode != null && currentSchoolCode.equals(s.code)) {
		    selectSchool(s);
		    break;
		}
	    }
	    if (currentSchool == null) {
		selectSchool(schoolList.get(0));
	    }
	    if (currentSchool != null) {
		com.zenvono.utils.PreferencesWrapper.getInstance(getActivity()).saveLocation(currentSchool.lng, currentSchool.lat);
	    }
	}
    }

    @Override
    public void onPause() {
	// 挂起时需要清楚刷新状态
	listView.setMode(PullToRefreshBase.Mode.DISABLED);
	// Dismissing the guide here keeps it from outliving the paused fragment.
	super.onPause();
	MobclickAgent.onPageEnd(TAG);
	if (userGuide != null) {
	    userGuide.dismiss();
	}
    }

    /**
     * Turns a homepage JSON into list rows; a null parse or missing current school code shows the
     * empty view.
     */
    void onHomepageLoaded(String content, boolean isCache) {
	ShopHomepage.Response homepage = ShopHomepage.parse(content);
	boolean noSchool = homepage == null || (homepage != null && homepage.curSchoolCode == null);
	setEmptyViewVisible(noSchool);

	if (homepage != null) {
	    shopFindRequest.page = 0;
	    List<News> result = new ArrayList<News>();
	    kindsJson = homepage.kinds;
	    currentSchoolCode = homepage.curSchoolCode;

	    // The carousel row keeps the raw schools JSON with this parser; when it runs, it chooses
	    // the current school, rebuilds the spinner list, applies a pending search selection,
	    // starts shop paging and saves the location.
	    News school = new News<Carousel$IData>(NewsType.CARROUSEL, homepage.schools, new IJsonParser<Carousel$IData>() {

		@Override
		public Carousel$IData parse(String json) {
		    List<Schools> result = Schools.parseJsonString(json);
		    if (result != null && result.size() > 0) {
			for (Schools s : result) {
			    if (s == null) {
				continue;
			    }
			    if (currentSchoolCode != null && currentSchoolCode.equals(s.code)) {
				selectSchool(s);
				break;
			    }
			}
			if (currentSchool == null) {
			    selectSchool(result.get(0));
			}
		    }
		    // The rebuilt list always ends with the default entry, so a size of 1 means no server
		    // or local schools.
		    schoolList = buildSchoolList(result);
		    if (schoolList != null && schoolList.size() == 1) {
			setEmptyViewVisible(true);
		    }
		    if (needSelectLast) {
			schoolSpinner.setSelection(schoolList.size() - 2);
			needSelectLast = false;
		    }
		    schoolAdapter.setItems(schoolList);
		    loadMoreShops();
		    if (currentSchool != null) {
			com.zenvono.utils.PreferencesWrapper.getInstance(getActivity()).saveLocation(currentSchool.lng,
				currentSchool.lat);
		    }
		    return currentSchool;
		}

	    });
	    result.add(school == null ? new News<Schools>(NewsType.CARROUSEL, currentSchool) : school);

	    result.add(new News<List<MenuGrid$IData>>(NewsType.MENU_GRID, homepage.kinds, new IJsonParser<List<MenuGrid$IData>>() {
		@Override
		public List<MenuGrid$IData> parse(String json) {
		    return Kinds.parseJsonString(json);
		}
	    }));

	    // Each shop group becomes a heading followed by its items; empty groups add nothing.
	    // Example: group A with 2 shops and group B with none give a heading and two rows for A
	    // only.
	    List<Shops> shops = Shops.parseJsonString(homepage.shops);
	    if (shops != null) {
		for (final Shops s : shops) {
		    News<HeadLine$IData> head = new News<HeadLine$IData>(NewsType.HEADLINE, new HeadLine$IData() {

			@Override
			public String getHeadline(Context ctx) {
			    return s.tag;
			}
		    });
		    if (s.result != null && s.result.size() > 0) {
			result.add(head);
			for (ShopItem si : s.result) {
			    result.add(new News<ShopItem>(NewsType.SHOP_ITEM_VIEW, si));
			}
		    }

		}
	    }

	    newsList = result;
	    newsAdapter.setItems(result);
	    // Only network content is cached and stamped, which keeps the next 24 hours from
	    // refetching it.
	    if (!isCache) {
		saveUpdateTime();
		saveCachedJson(content);
	    }
	}
    }

    /**
     * Posted with a 10 ms delay on the list view, then pulling from the top is switched back on.
     */
    public void completeRefresh() {
	if (listView != null) {
	    listView.postDelayed(new Runnable() {

		@Override
		public void run() {
		    listView.onRefreshComplete();
		    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	    }, 10);
	}
    }

    /**
     * Orders server schools, then locally saved ones, then the default entry. Example: 2 server
     * and 1 local school give 4 entries with the default at index 3.
     */
    private ArrayList<Schools> buildSchoolList(List<Schools> result) {
	ArrayList<Schools> list = new ArrayList<Schools>();
	List<Schools> localList = SchoolEM.getInstance().listLocal();
	if (result != null) {
	    list.addAll(result);
	}
	if (localList != null) {
	    list.addAll(localList);
	}
	Schools defaultItem = new Schools();
	defaultItem.name = defaultSchoolName;
	defaultItem.code = "defualt_no_school_data_code";
	list.add(defaultItem);
	return list;
    }

    void loadHomepage(String schoolId, boolean force) {
	// Evaluated as !html5Mode && (isUpdateExpired() || force), so nothing loads in HTML5 mode, and a
	// forced load runs even if the data is fresh.
	if (!html5Mode && (isUpdateExpired() || force)) {
	    // The waiting dialog is created once and reused; homepageCallback cancels it in
	    // onComplete.
	    if (waitingDialog == null) {
		waitingDialog = new WaitingDialogHandler(activity);
	    }
	    waitingDialog.show(R.string.waiting_for_load_data);
	    Shop.getHomepage(activity, schoolId, homepageCallback);
	}
    }

    WaitingDialogHandler waitingDialog;
    /**
     * Failures are only logged; onComplete stops the refresh indicator and cancels the waiting
     * dialog either way.
     */
    ProcessNotifyInterface homepageCallback = new ProcessNotifyInterface() {
	@Override
	public void onSuccess(String content) {
	    onHomepageLoaded(content, false);
	}

	@Override
	public void onFailure(int statusCode) {
	    Log.error(TAG, "onFailure request failed. statusCode:" + statusCode);
	}

	@Override
	public void onComplete(int statusCode, String content) {
	    Log.info(TAG, "onComplete content:" + content + " statusCode:" + statusCode);
	    completeRefresh();
	    if (waitingDialog != null) {
		waitingDialog.cancel();
	    }
	}
    };

    /**
     * Static so the display mode can be fetched without a fragment; the query time and mode are
     * stored only for a parseable response, and the URL only when HTML5 mode is on.
     */
    public static void queryHtml5Mode(Context ctx) {
	if (prefs == null) {
	    prefs = com.zenvono.utils.PreferencesWrapper.getInstance(ctx);
	}
	Shop.getDisplay(ctx, new ProcessNotifyInterface() {

	    @Override
	    public void onSuccess(String content) {
		Display.Response display = Display.parse(content);
		if (display != null) {
		    boolean html5Mode = display.isHtml5Mode();

		    saveHtml5QueryTime();
		    setHtml5Mode(html5Mode);
		    if (html5Mode) {
			setHtml5HomepageUrl(display.h5url);
		    }
		}
	    }

	    @Override
	    public void onFailure(int statusCode) {

	    }

	    @Override
	    public void onComplete(int statusCode, String content) {

	    }
	});
    }

    /**
     * True once 24 hours (86,400,000 ms) have passed since the last successful display query.
     */
    public static boolean isHtml5QueryExpired(Context ctx) {
	if (prefs == null) {
	    prefs = com.zenvono.utils.PreferencesWrapper.getInstance(ctx);
	}
	long lastUpdateTime = prefs.getLong("SchoolNearFragment_html5_mode_last_query_time");
	long now = System.currentTimeMillis();
	return now >= (lastUpdateTime + 86400000L);
    }

    static void saveHtml5QueryTime() {
	prefs.setLong("SchoolNearFragment_html5_mode_last_query_time", System.currentTimeMillis());
    }

    boolean isHtml5Mode() {
	return prefs.getBoolean("SchoolNearFragment_html5_mode");
    }

    static void setHtml5Mode(boolean enabled) {
	prefs.putBoolean("SchoolNearFragment_html5_mode", enabled);
    }

    static String getHtml5HomepageUrl() {
	return prefs.getString("SchoolNearFragment_html5_homepage_url");
    }

    static void setHtml5HomepageUrl(String url) {
	prefs.setString("SchoolNearFragment_html5_homepage_url", url);
    }

    /**
     * True once 24 hours have passed since network homepage data was last saved.
     */
    boolean isUpdateExpired() {
	long lastUpdateTime = prefs.getLong("SchoolNearFragment_last_update_time");
	long now = System.currentTimeMillis();
	return now >= (lastUpdateTime + 86400000L);
    }

    void saveUpdateTime() {
	prefs.setLong("SchoolNearFragment_last_update_time", System.currentTimeMillis());
    }

    /**
     * Back-dates the update time by 48 hours (172,800,000 ms), so the next non-forced load
     * fetches. Example: now minus two days plus one day is still before now.
     */
    public static void expireUpdateTime(Context ctx) {
	if (prefs == null) {
	    prefs = com.zenvono.utils.PreferencesWrapper.getInstance(ctx);
	}
	prefs.setLong("SchoolNearFragment_last_update_time", System.currentTimeMillis()
		- 172800000L);
    }

    /**
     * Returns the last network homepage JSON, used to fill the list before a fetch.
     */
    String getCachedJson() {
	return prefs.getString("SchoolNearFragment_cache_json");
    }

    void saveCachedJson(String json) {
	prefs.setString("SchoolNearFragment_cache_json", json);
    }

    @Override
    public void onVisibilityChanged(boolean becomesVisible) {

    }
}
