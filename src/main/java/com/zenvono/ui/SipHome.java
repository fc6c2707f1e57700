package com.zenvono.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.R;
import com.zenvono.ui.messages.ConversationsListFragment;
import com.zenvono.ui.mine.MineFragment;
import com.zenvono.ui.near.SchoolNearFragment;
import com.zenvono.api.SipProfile;
import com.zenvono.ui.circle.CircleManagerFragment;
import com.zenvono.ui.contacts.ContactsFragment;
import com.zenvono.ui.messages.OfflineBroadcastManager;
import com.zenvono.ui.tab.MyEFragmentTabHost;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.wizards.LoginActivity;
import com.zenvono.api.SessionManager;

/**
 * The app's main screen: a tab per area (messages, contacts, circle, near, me). Back goes to the
 * current tab first when it is a {@link BackPressedListener}, and each tab that is a
 * {@link ViewPagerVisibilityListener} is told when it is shown or hidden.
 */
public class SipHome extends SherlockFragmentActivity {

	/** A tab that handles Back itself returns true from onBackPressed. */
	public interface BackPressedListener {
		boolean onBackPressed();
	}

	/** A tab that wants to know when it comes into view or leaves it. */
	public interface ViewPagerVisibilityListener {
		void onVisibilityChanged(boolean visible);
	}

	private MyEFragmentTabHost tabHost;
	private String currentTag;
	private View circleDot;
	private boolean badgeDragEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an active account the user logs in first.
		if (SipProfile.getActiveProfile(this, new String[] { "id" }) == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.sip_home);
		// The web pages opened from here carry the session id of the signed-in account.
		SessionManager.getInstance().refreshSessionId();
		tabHost = (MyEFragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				tellVisibility(currentTag, false);
				currentTag = tabId;
				tellVisibility(tabId, true);
			}
		});
		currentTag = tabHost.getCurrentTabTag();
		addTab("messages", R.string.home_tab_messages, R.drawable.home_tab_messages, ConversationsListFragment.class);
		addTab("contacts", R.string.menu_contacts, R.drawable.sip_home_tab_contacts, ContactsFragment.class);
		circleDot = addTab("circle", R.string.title_circle_manager, R.drawable.sip_home_tab_circle,
				CircleManagerFragment.class).findViewById(R.id.tab_dot);
		// New circle posts not yet seen; the circle feed clears the flag and the dot.
		if (PreferencesWrapper.getInstance(this).getBoolean("show_cirlce_unread")) {
			circleDot.setVisibility(View.VISIBLE);
		}
		addTab("near", R.string.school_near, R.drawable.sip_home_tab_near, SchoolNearFragment.class);
		// The near tab shows a web page instead of its lists when the backend says so (asked daily).
		if (SchoolNearFragment.isHtml5QueryExpired(this)) {
			SchoolNearFragment.queryHtml5Mode(this);
		}
		addTab("me", R.string.menu_me, R.drawable.sip_home_tab_me, MineFragment.class);
		// The call log action (missed-call notification) opens the contacts tab, whose
		// ContactsFragment then shows its call log pane.
		if (CALLLOG_ACTION.equals(getIntent().getAction())) {
			tabHost.setCurrentTabByTag("contacts");
		}
		// The day's ad, downloaded at launch, shows on top for a moment (AdActivity closes itself).
		if (savedInstanceState == null) {
			startActivity(new Intent(this, AdActivity.class));
		}
	}

	private static final String CALLLOG_ACTION = "com.zenvono.phone.action.CALLLOG";

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (CALLLOG_ACTION.equals(intent.getAction())) {
			setIntent(intent);
			tabHost.setCurrentTabByTag("contacts");
		}
	}

	/** Adds a tab whose indicator shows an icon over a label. */
	View addTab(String tag, int labelRes, int iconRes, Class<? extends Fragment> fragment) {
		View indicator = LayoutInflater.from(this).inflate(R.layout.sip_home_tab_indicator,
				tabHost.getTabWidget(), false);
		((TextView) indicator.findViewById(R.id.tab_label)).setText(labelRes);
		((ImageView) indicator.findViewById(R.id.tab_icon)).setImageResource(iconRes);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator), fragment, null);
		if (currentTag == null) {
			currentTag = tag;
		}
		return indicator;
	}

	private void tellVisibility(String tag, boolean visible) {
		Fragment f = tag == null ? null : getSupportFragmentManager().findFragmentByTag(tag);
		if (f instanceof ViewPagerVisibilityListener) {
			((ViewPagerVisibilityListener) f).onVisibilityChanged(visible);
		}
	}

	/** The fragment of the tab on screen, or null when there is none. */
	public Fragment getCurrentFragment() {
		return currentTag == null ? null : getSupportFragmentManager().findFragmentByTag(currentTag);
	}

	/** Shows or hides the row of tabs, e.g. while the soft keyboard is up. */
	public void setTabHostVisible(boolean visible) {
		tabHost.getTabWidget().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Hides the new-posts dot on the circle tab. */
	public void hideCircleDot() {
		if (circleDot != null) {
			circleDot.setVisibility(View.GONE);
		}
	}

	/** While enabled, the unread badge of the messages tab may be dragged away. */
	public void setBadgeDragEnabled(boolean enabled) {
		badgeDragEnabled = enabled;
	}

	/** While on screen, being logged in elsewhere shows the notice that leads back to login. */
	@Override
	protected void onResume() {
		super.onResume();
		// Not while leaving for the login screen.
		if (!isFinishing()) {
			OfflineBroadcastManager.register(this);
		}
	}

	@Override
	protected void onPause() {
		OfflineBroadcastManager.unregister(this);
		super.onPause();
	}

	/** The messages tab drives the unread badge through its host. */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof ConversationsListFragment) {
			((ConversationsListFragment) fragment).setHome(this);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment f = getCurrentFragment();
		if (f instanceof BackPressedListener && ((BackPressedListener) f).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
