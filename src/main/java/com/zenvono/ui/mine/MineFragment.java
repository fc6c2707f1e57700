/*
 * Builds the "me" tab: a profile header with name and avatar above a grid of eight built-in
 * entries followed by web apps listed by the server. onAttach creates the eight preset entries.
 * onCreateView then fills the grid with them, appends the app list cached in preferences, restores
 * the cached free-space and badge values, and asks the server for a fresh app list. Each onResume
 * requests disk space, the unread work count and traffic size, caching the first two in
 * preferences and pushing all three into the adapter. Tapping the header starts an avatar change
 * (camera or gallery, then crop, then upload through OapHttpDataHelper), whose result comes back
 * to OnOapDataLoadComplete.
 */
package com.zenvono.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.UserProfile;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskMy;
import com.zenvono.remote.disk.DiskMy$Response;
import com.zenvono.remote.flow.Flow;
import com.zenvono.remote.flow.UntreatedCount;
import com.zenvono.remote.sys.InternalApps;
import com.zenvono.remote.traffic.Traffic;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.circle.CircleFragment;
import com.zenvono.ui.contacts.remote.RemoteMassActivity;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.ui.gallery.CropImageActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.near.MyIndentsActivity;
import com.zenvono.ui.prefs.user.UserSettingActivity;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.PickUpImageUtils;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.oap.OapHttpDataHelper;
import com.zenvono.widgets.SimpleMenusListDialog;
import com.zenvono.widgets.WaitDialog;
import com.zenvono.widgets.WaitingDialogHandler;

import org.droidparts.bus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives two kinds of OapHttpDataHelper results: task 3 loads the profile and task 2 uploads the
 * avatar. onVisibilityChanged does nothing here.
 */
public class MineFragment extends SherlockFragment implements SipHome.ViewPagerVisibilityListener, OapHttpDataHelper.OnOapDataLoadCompleteListener {

	private ActionBar actionBar;

	SimpleMenusListDialog menuDialog;
	/**
	 * Request codes for onActivityResult: camera capture, image chooser and crop. The crop code
	 * shares its handling with the chooser.
	 */
	private static final int IDX_TAKE = 1;

	private static final int IDX_REQUEST_GALLERY_PHOTO = 4;
	private static final int IDX_REQUEST_CROP = 5;

	View rootView;

	private ImageView avatarView;
	private TextView usernameView, cnNameView;
	private PreferencesWrapper preferences;
	private UserProfile userProfile = null;
	SipProfile sipProfile;
	/**
	 * The file the camera is told to write to. takePhoto sets it and onActivityResult reads it
	 * back, so it must still be set when the camera returns.
	 */
	private Uri imageUri;
	private WaitDialog waitDialog;

	WaitingDialogHandler waitingHandler;
	// 捆绑头像可以点击的区域
	private RelativeLayout profileLayout;
	private GridView gridView = null;

	/**
	 * Backing list for the grid: the presets at indexes 0 to 7, then the remote apps. The adapter
	 * is built on this same list.
	 */
	List<InternalApps.Response> gridItems;
	MyFragmentGVAdapter adapter;

	private int[] pendingIds = null;
	private String[] pendingNames = null;
	UntreatedCount.Response untreatedCount = null;
	/**
	 * The number of preset entries, 8 after fillGridItems. The click handler treats positions
	 * below it as presets and positions at or above it as remote apps.
	 */
	int itemCount = 0;

	/**
	 * Built in onAttach, which runs before onCreateView, so they exist when fillGridItems adds
	 * them. iconUrl holds a drawable resource id as text, and url stays empty.
	 */
	InternalApps.Response presetApp1 = null;
	InternalApps.Response presetApp2 = null;
	InternalApps.Response presetApp3 = null;
	InternalApps.Response presetApp4 = null;
	InternalApps.Response presetApp5 = null;
	InternalApps.Response presetApp6 = null;
	InternalApps.Response presetApp7 = null;
	InternalApps.Response presetApp8 = null;

	/**
	 * Apps listed by the server: first read from the preferences cache, then replaced by the
	 * fetched list.
	 */
	List<InternalApps.Response> remoteApps;
	/**
	 * Reset in onCreateView so that only the first completed app fetch for each view rebuilds the
	 * grid.
	 */
	boolean listLoaded = false;

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	public MineFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
		rootView = inflater.inflate(R.layout.v2_my_fragment, container, false);
		// The action bar belongs to the host activity, so each time the view is created it is
		// cleared and given this tab's title and a single settings action.
		actionBar = (ActionBar) getActivity().findViewById(R.id.actionbar);
		actionBar.removeAllActions();
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setDisplayCustomTitleThreeBtnEnabled(false);
		actionBar.setDisplayCustomTitleTwoBtnEnabled(false);
		actionBar.setTitle(R.string.menu_me);
		actionBar.addAction(new SettingAction(this));

		usernameView = (TextView) rootView.findViewById(R.id.textCNName);
		cnNameView = (TextView) rootView.findViewById(R.id.top_my_name);
		preferences = PreferencesWrapper.getInstance(getActivity());
		profileLayout = (RelativeLayout) rootView.findViewById(R.id.top_my_info_root);
		avatarView = (ImageView) rootView.findViewById(R.id.top_contact_pic);
		// 个人中心的grid
		gridView = (GridView) rootView.findViewById(R.id.information);

		// Order matters here. The lists must exist before the grid is filled, and the adapter must
		// exist before the restore calls and loadInternalApps write into it. loadProfile sets
		// sipProfile, which restoreUntreatedCount needs for its key.
		initLists();
		bindListeners(rootView);
		fillGridItems();
		setupAdapter();

		listLoaded = false;

		loadProfile();
		loadInternalApps();
		restoreFreeSpace();
		restoreUntreatedCount();
		fetchInternalApps();
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The outer InternalApps instance is created only so that an instance of its inner
		// Response class can be made.
		presetApp1 = new InternalApps().new Response();
		presetApp1.name = getString(R.string.mine_circle);
		presetApp1.iconUrl = String.valueOf(R.drawable.my_fragment_circle);
		presetApp1.url = "";

		presetApp2 = new InternalApps().new Response();
		presetApp2.name = getString(R.string.my_work);
		presetApp2.iconUrl = String.valueOf(R.drawable.my_fragment_my_work);
		presetApp2.url = "";

		presetApp3 = new InternalApps().new Response();
		presetApp3.name = getString(R.string.my_application);
		presetApp3.iconUrl = String.valueOf(R.drawable.my_fragment_app);
		presetApp3.url = "";

		presetApp4 = new InternalApps().new Response();
		presetApp4.name = getString(R.string.mine_cloud_disk);
		presetApp4.iconUrl = String.valueOf(R.drawable.my_fragment_cloud_disk);
		presetApp4.url = "";

		presetApp5 = new InternalApps().new Response();
		presetApp5.name = getString(R.string.my_traffic);
		presetApp5.iconUrl = String.valueOf(R.drawable.my_fragment_flow);
		presetApp5.url = "";

		presetApp6 = new InternalApps().new Response();
		presetApp6.name = getString(R.string.my_indents);
		presetApp6.iconUrl = String.valueOf(R.drawable.my_fragment_indent);
		presetApp6.url = "";

		presetApp7 = new InternalApps().new Response();
		presetApp7.name = getString(R.string.my_class);
		presetApp7.iconUrl = String.valueOf(R.drawable.my_fragment_class);
		presetApp7.url = "";

		presetApp8 = new InternalApps().new Response();
		presetApp8.name = getString(R.string.mine_push);
		presetApp8.iconUrl = String.valueOf(R.drawable.my_fragment_remote_push);
		presetApp8.url = "";
	}

	private void initLists() {
		waitingHandler = new WaitingDialogHandler(getActivity());
		gridItems = new ArrayList<InternalApps.Response>();
		remoteApps = new ArrayList<InternalApps.Response>();
	}

	final void fillGridItems() {
		// Clears first, so a second call from the fetch completion does not duplicate the presets.
		if (gridItems != null && gridItems.size() > 0) {
			gridItems.clear();
		}
		gridItems.add(presetApp1);
		gridItems.add(presetApp2);
		gridItems.add(presetApp3);
		gridItems.add(presetApp4);
		gridItems.add(presetApp5);
		gridItems.add(presetApp6);
		gridItems.add(presetApp7);
		gridItems.add(presetApp8);
		itemCount = gridItems.size();
	}

	/**
	 * Free space is stored under one key shared by all accounts.
	 */
	private void saveFreeSpace(long response) {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
		prefs.setLong("mine_free_space_data", response);
		prefs.endEditing();
	}

	private void restoreFreeSpace() {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
		long free = prefs.getLong("mine_free_space_data");

		// A zero or missing value leaves the adapter as it is; only positive sizes are shown.
		if (free > 0) {
			adapter.setStorageBytes(free);
		}
	}

	final void saveUntreatedCount(long count) {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
		// The key includes the SIP username, so each account keeps its own count; for example,
		// user 1001 uses mine_untreated_count_1001.
		prefs.setLong("mine_untreated_count_" + sipProfile.username, count);
	}

	private void restoreUntreatedCount() {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
		long countRestored = prefs.getLong("mine_untreated_count_" + sipProfile.username);
		// A cached count of zero shows no badge here.
		if (countRestored > 0) {
			adapter.setBadgeCount(countRestored);
		}
	}

	final void saveInternalApps() {
		PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
		prefs.putList("internal_apps_list", remoteApps);
	}

	private void loadInternalApps() {
		if (remoteApps != null && remoteApps.size() > 0) {
			remoteApps.clear();
		}

		// The cached list replaces remoteApps outright. It is appended to gridItems, which at this
		// point holds only the presets, so the grid shows cached apps before the network answers.
		remoteApps = PreferencesWrapper.getInstance(getActivity()).getInternalApps();

		if (remoteApps != null) {
			gridItems.addAll(remoteApps);
		}

		adapter.setApps(gridItems);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.info("MineFragment", "onResume");
		fetchDiskSpace();
		fetchFlow();
		fetchTraffic();
		waitingHandler.cancel();
		

	}

	private void fetchInternalApps() {
		// The loading indicator shown here is cancelled by onResume and by fetchTraffic's
		// completion, not by this request.
		waitingHandler.show(R.string.msg_loading);

		InternalApps.fetchApps(getActivity(), new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String response) {
				// With an empty body, remoteApps stays as it was after clearing (empty, or null if
				// the cache held none), and that value is still saved.
				if (remoteApps != null) {
					remoteApps.clear();
				}

				Log.info("MineFragment", "internalApps: " + response);

				if (!TextUtils.isEmpty(response)) {
					remoteApps = InternalApps.parseAppList(response);
				}

				saveInternalApps();
			}

			@Override
			public void onFailure(int errorCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {
				// Runs after both success and failure. The grid is rebuilt from the presets plus
				// whatever remoteApps holds, so after a failure the cached apps remain. Once
				// listLoaded is set, a later completion for the same view does not rebuild again.
				if (!listLoaded) {
					fillGridItems();

					if (remoteApps != null) {
						gridItems.addAll(remoteApps);
					}

					adapter.setApps(gridItems);
				}

				listLoaded = true;
			}
		});
	}

	private void fetchDiskSpace() {
		Disk.requestMyDisk(getActivity(), new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String response) {
				if (!TextUtils.isEmpty(response)) {
					DiskMy$Response res = DiskMy.parseMyInfo(response);

					// A zero or negative free space is neither cached nor shown, so the previous
					// value stays.
					if (res != null && res.freeSpace > 0) {
						saveFreeSpace(res.freeSpace);
						adapter.setStorageBytes((long) res.freeSpace);
					}
				}
			}

			@Override
			public void onFailure(int errorCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {
				Log.info("MineFragment", "智学云盘--statusCode");
			}
		});
	}

	private void fetchTraffic() {
		Traffic.fetchTrafficOverview(getActivity(), new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String content) {
				Log.info("MineFragment", "content: " + content);

				// A body of "[]" is treated as no data. Otherwise only the integer size field is
				// used and goes to setCacheSizeMb; malformed JSON is printed and ignored.
				if (!TextUtils.isEmpty(content) && !"[]".equals(content)) {
					try {
						JSONObject json = new JSONObject(content);

						if (json.has("size")) {
							int size = json.getInt("size");
							adapter.setCacheSizeMb(size);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int errorCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {
				Log.info("MineFragment", "statusCode: " + statusCode + "content: " + content);
				waitingHandler.cancel();
			}
		});
	}

	private void fetchFlow() {
		Flow.requestDefault(getActivity(), new ProcessNotifyInterface() {

			@Override
			public void onSuccess(String response) {
				Log.info("MineFragment", "getUntreatedCountFromRemote");

				if (!TextUtils.isEmpty(response)) {
					untreatedCount = UntreatedCount.parseResponse(response);

					// A count of zero is accepted, so it overwrites the cached count and is passed
					// to the badge, even though restoreUntreatedCount applies only positive
					// values. The same count is also posted on the event bus under
					// show_mine_work_unread.
					if (untreatedCount != null && untreatedCount.all >= 0) {
						saveUntreatedCount(untreatedCount.all);
						adapter.setBadgeCount(untreatedCount.all);
						EventBus.postEvent("show_mine_work_unread", untreatedCount.all);
					}
				}
			}

			@Override
			public void onFailure(int errorCode) {
			}

			@Override
			public void onComplete(int statusCode, String content) {
				Log.info("MineFragment", "statusCode:" + statusCode);
			}
		});
	}

	private void setupAdapter() {

		// Built only once per fragment instance. A recreated view reuses it together with the
		// shared gridItems list.
		if (adapter == null) {
			adapter = new MyFragmentGVAdapter(getActivity(), gridItems, itemCount);
		}

		gridView.setAdapter(adapter);
	}

	private void loadProfile() {

		// Uses the first stored account, or a new empty SipProfile when there is none. The
		// username is shown only for a saved account, one with a positive id.
		ArrayList<SipProfile> accountList = SipProfile.getAllProfiles(getActivity(), false);

		if (accountList != null && accountList.size() > 0) {
			sipProfile = accountList.get(0);
		} else {
			sipProfile = new SipProfile();
		}

		if (sipProfile.id > 0) {
			usernameView.setText(sipProfile.username);
		}

		// Shows the locally stored Chinese name at once. The server copy requested below as task 3
		// refreshes it in OnOapDataLoadComplete.
		showProfile((UserProfile) null);

		ContactsAsyncHelper.setContactImage(getActivity(), avatarView, sipProfile.username, R.drawable.selector_bg_setting_aty_two_btn_btn);
		OapHttpDataHelper.loadData(3, this, sipProfile.username, sipProfile.data, null, getActivity());
	}

	private void bindListeners(View viewRoot) {

		profileLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAvatarMenu();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions below itemCount are the presets in fillGridItems order; for example,
				// position 3 is the cloud disk entry.
				if (position >= 0 && position < itemCount) {
					switch (position) {

					case 0:// 我的空间
						Intent intent = new Intent(getActivity(), MySpaceActivity.class);
						intent.putExtra(CircleFragment.KEY_IS_MY_OR_OTHER_SPACE, 6);

						startActivity(intent);
						break;

					case 1:// 我的工作
						MyWorkThreeTypeActivity.start(getActivity(), sipProfile.username);
						break;
					case 2:// 我的应用
						startActivity(new Intent(getActivity(), MyApplicationActivity.class));
						break;
					case 3:// 我的云盘
						MyCloudDiskHomePageActivity.start(getActivity());
						break;
					case 4:// 我的流量
						startActivity(new Intent(getActivity(), MyTrafficActivity.class));
						break;
					case 5:// 我的订单
						startActivity(new Intent(getActivity(), MyIndentsActivity.class));
						break;
					case 6:// 我的班级
						MyClassActivity.start(getActivity());
						break;
					case 7:// 推送
						startActivity(new Intent(getActivity(), RemoteMassActivity.class));

						break;

					case 8:
						EduWebActivity.startWithPost(getActivity(), DomainPreference.getHomePageUrl(), null);
						break;

					default:
						break;
					}
				} else if (position >= itemCount) {

					// Positions past the presets are remote apps. Each one is opened as a web
					// page, with its name passed along, only when it has a URL.
					InternalApps.Response current = (InternalApps.Response) parent.getItemAtPosition(position);
					if (current != null && !TextUtils.isEmpty(current.url)) {
						EduWebActivity.startWithPost(getActivity(), current.url, current.name);
					}
				}
			}
		});
	}

	/* 绑定数据 */
	private void showProfile(UserProfile profile) {
		if (profile == null) {

			profile = UserProfile.getUserProfileById(getActivity(), sipProfile.username);
		}

		if (profile != null) {
			cnNameView.setText(profile.getCnname());
		}
	}

	/*
	 * 头像点击后，弹出的菜单
	 */
	final void showAvatarMenu() {
		menuDialog = new SimpleMenusListDialog(getActivity());
		menuDialog.setTitle(R.string.txl_choose_avatar);
		menuDialog.addMenu(R.string.capture_photo, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				takePhoto();
			}
		}).addMenu(R.string.choose_from_gallery, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickFromGallery();
			}
		}).show();
	}

	final void pickFromGallery() {
		startActivityForResult(new Intent(getActivity(), ImageChooserActivity.class).putExtra("multiple_choose", false), IDX_REQUEST_GALLERY_PHOTO);
	}

	final void takePhoto() {
		FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// System.nanoTime gives each capture a fresh file name. The URI is kept in a field for the
		// result handler.
		imageUri = Uri.fromFile(new File(CustomDistribution.getImageDir() + File.separator + System.nanoTime() + ".jdat"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		try {
			startActivityForResult(intent, IDX_TAKE);
		} catch (Exception e) {
			ToastHelper.show(getActivity(), R.string.filepad_cannt_open_camera, Toast.LENGTH_LONG);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IDX_TAKE: {

			switch (resultCode) {
			case Activity.RESULT_OK: {
				if (imageUri != null) {
					String filePath = imageUri.toString().split("\\//")[1];

					// The crop screen opens only when the helper accepts the captured image. Its
					// result returns as IDX_REQUEST_CROP.
					if (PickUpImageUtils.pickUpImageFromCamera(getActivity(), filePath, data, 153600)) {
						Intent cropIntent = new Intent(getActivity(), CropImageActivity.class);
						cropIntent.putExtra("image_initial_path", filePath);
						startActivityForResult(cropIntent, IDX_REQUEST_CROP);
					}
				}

				break;
			}

			default: {
				break;
			}
			}

			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

		case IDX_REQUEST_GALLERY_PHOTO:
		// Gallery and crop results are handled alike: both must carry image_cropped_path. A
		// chooser result therefore goes straight to upload without a crop step here.
		case IDX_REQUEST_CROP: {
			switch (resultCode) {
			case Activity.RESULT_OK:

				if (data != null) {
					// This dialog is dismissed either below, on an empty path, or when task 2
					// completes in OnOapDataLoadComplete.
					showWaitDialog();
					FileUtils.createDirIfNotExist(CustomDistribution.avatarDir);
					String croppedPath = data.getStringExtra("image_cropped_path");

					if (TextUtils.isEmpty(croppedPath)) {
						ToastHelper.show(getActivity().getApplicationContext(), R.string.unable_to_use_cropped_avatar, Toast.LENGTH_LONG);
						waitDialog.dismiss();
						break;
					}

					// Task 2 uploads the cropped file as the avatar of the current account.
					OapHttpDataHelper.loadData(2, this, sipProfile.username, sipProfile.data, null, getActivity(), croppedPath);
				}

				break;

			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/*
	 * 修改头像时的等待对话框。
	 */
	private void showWaitDialog() {
		waitDialog = new WaitDialog(getActivity());
		waitDialog.setMessage(R.string.avatar_uploading);
		waitDialog.show();
	}

	@Override
	public void OnOapDataLoadComplete(int taskType, Object[] args) {
		switch (taskType) {
		case 3: {
			String cnName = null;
			String avatarUrl = null;

			// For both task types, args[1] is an Integer status. args[0] is the profile for task 3
			// and the photo data for task 2.
			int status = (Integer) args[1];

			if (status == 200) {
				// On status 200 the fetched profile fills the header and is stored locally through
				// updateUserProfile.
				this.userProfile = (UserProfile) args[0];
				if (userProfile != null) {
					cnName = userProfile.getCnname();
					avatarUrl = userProfile.getAvatar();

					showProfile(userProfile);

					userProfile.updateUserProfile(getActivity());
				}
			}

			// Also runs on failure, with a null name and a null URL.
			ContactsAsyncHelper.setAvatarImage(getActivity(), avatarView, sipProfile.username, cnName, avatarUrl, sipProfile, true, false);
			break;
		}
		case 2:

			String photo64 = (String) args[0];
			// The avatar is set from args[0] whatever the status; a status other than 200 only
			// adds a toast.
			ContactsAsyncHelper.setAvatarImage(getActivity(), avatarView, sipProfile.username, null, photo64, sipProfile, true, false);

			int status = (Integer) args[1];

			if (status != 200) {
				ToastHelper.show(getActivity(), R.string.failed_to_save_avatar, Toast.LENGTH_SHORT);
			}

			// Closes the dialog opened by showWaitDialog in onActivityResult.
			waitDialog.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Action-bar button that opens the user settings screen. It keeps the fragment so the activity
	 * can be started from it.
	 */
	static class SettingAction extends ActionBar.AbstractAction {
		final MineFragment fragment;

		public SettingAction(MineFragment fragment) {
			super(R.drawable.ic_notification_basic_sound);
			this.fragment = fragment;
		}

		@Override
		public void performAction(View view) {
			fragment.startActivity(new Intent(fragment.getActivity(), UserSettingActivity.class));
		}
	}
}
