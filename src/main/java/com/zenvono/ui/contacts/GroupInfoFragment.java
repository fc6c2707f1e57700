/*
 * Shows and edits one group's details: name, introduction, avatar, member grid, notification
 * switch and a leave or delete action. The group id and type come from the launching intent, and a
 * CursorLoader over the local contacts table fills the screen from the matching row. Whether the
 * current account equals that row's admin decides which controls are enabled. Group changes are
 * posted through GroupHttpDataHelper with an action code and the account's credentials, and
 * results return in OnGroupDataLoadComplete, which closes wait dialogs, finishes after a
 * successful leave or delete, and toasts errors. Avatar changes chain activity results: camera (1)
 * then crop (5), or gallery (4), then an upload.
 */
package com.zenvono.ui.contacts;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.GroupMember;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.ui.circle.NoScrollGridView;
import com.zenvono.ui.gallery.CropImageActivity;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.messages.MessageNotifyFilter;
import com.zenvono.ui.messages.UserPersonalInfoActivity;
import com.zenvono.utils.BaseBackPressedListener;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.PickUpImageUtils;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.utils.group.GroupHttpDataHelper;
import com.zenvono.widgets.StandardVoipFragment;
import com.zenvono.widgets.WaitDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance is handed to the loader and to every group request as the listener, so both
 * local data and server results arrive back on this fragment.
 */
public class GroupInfoFragment extends StandardVoipFragment implements
		OnClickListener,
		GroupHttpDataHelper.OnGroupDataLoadCompleteListener {

	private LinearLayout nameLayout;
	private LinearLayout introLayout;
	private LinearLayout leaveLayout;
	private LinearLayout shareLayout;
	private LinearLayout avatarLayout;
	private LinearLayout memberLayout;
	private LinearLayout editLayout;

	/**
	 * Replaced wholesale by each load from the members column; it starts empty so the adapter
	 * built in onViewCreated has a list before the first load.
	 */
	ArrayList<GroupMember> members = new ArrayList<>();

	/**
	 * Read from the intent extra "contactPhoto"; used as the JSON "id", as the loader's data1
	 * argument and as the notification-filter key.
	 */
	String groupId;
	private int contactType;
	private String displayName;
	/**
	 * Value of the row's data2 column, passed on to the avatar loader.
	 */
	private String extraData;

	private ImageView addMemberButton;
	private ImageView removeMemberButton;
	private ImageView avatarImage;
	private ImageView arrowImage;
	private TextView memberCountText;
	private TextView typeText;
	private View dividerView;
	private View dividerView2;
	TextView nameText;
	TextView introText;
	private String description;
	private TextView quitText;
	/**
	 * Username from the row's admin column; compared with the account to set isAdmin, and with a
	 * tapped member to block removing the admin.
	 */
	String adminUsername;

	boolean isGroupType = true;
	boolean isAdmin = false;
	/**
	 * Starts true so the leave row stays hidden until a loaded row says otherwise.
	 */
	private boolean readOnly = true;

	/**
	 * Target file of the current camera capture, kept so onActivityResult can find where the
	 * camera wrote the image.
	 */
	private Uri photoUri;
	private WaitDialog progressDialog;
	/**
	 * Separate from progressDialog so an upload has its own dialog; dismissWaitDialogs closes
	 * both.
	 */
	private WaitDialog uploadDialog;
	private long nameLastUpdateTime;
	private NoScrollGridView memberGrid;
	CheckBox notifySwitch;
	/**
	 * Raw JSON from the members column; an invitation is only sent when it is non-empty.
	 */
	private String membersJson;
	GroupMembersAdapter membersAdapter;
	private ActionBar actionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.group_info, container, false);
		actionBar = (ActionBar) root.findViewById(R.id.group_info_bar);
		memberGrid = (NoScrollGridView) root.findViewById(R.id.member_grid);
		nameLayout = (LinearLayout) root.findViewById(R.id.name_layout);
		introLayout = (LinearLayout) root.findViewById(R.id.intro_layout);
		leaveLayout = (LinearLayout) root.findViewById(R.id.leave_layout);
		shareLayout = (LinearLayout) root.findViewById(R.id.share_layout);
		avatarLayout = (LinearLayout) root.findViewById(R.id.AvatarLayout);
		memberLayout = (LinearLayout) root.findViewById(R.id.MembersLayout);
		nameText = (TextView) root.findViewById(R.id.group_name);
		introText = (TextView) root.findViewById(R.id.group_intro);
		quitText = (TextView) root.findViewById(R.id.quit_group);
		memberCountText = (TextView) root.findViewById(R.id.MembersCount);
		typeText = (TextView) root.findViewById(R.id.group_type);
		editLayout = (LinearLayout) root.findViewById(R.id.edit_members);
		addMemberButton = (ImageView) root.findViewById(R.id.add_member_button);
		removeMemberButton = (ImageView) root
				.findViewById(R.id.delete_member_button);
		avatarImage = (ImageView) root.findViewById(R.id.AvatarImage);
		arrowImage = (ImageView) root.findViewById(R.id.ToChooseAvatar);
		notifySwitch = (CheckBox) root.findViewById(R.id.NotifySwitch);
		dividerView = root.findViewById(R.id.dividerview);
		dividerView2 = root.findViewById(R.id.dividerview2);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The group id travels in the "contactPhoto" extra; the type defaults to 2 when the extra
		// is missing.
		groupId = getActivity().getIntent().getStringExtra("contactPhoto");
		contactType = getActivity().getIntent().getIntExtra("type", 2);
		isGroupType = EduContacts.isGroupType(contactType);

		actionBar.setHomeAction(new BackToMainTabAction());
		actionBar.setTitle(isGroupType ? R.string.group_info_text
				: R.string.Edu);

		// Non-group types hide the avatar, intro and member sections with their dividers; the
		// name, notification and leave rows stay.
		if (!isGroupType) {
			avatarLayout.setVisibility(View.GONE);
			introLayout.setVisibility(View.GONE);
			memberLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			dividerView2.setVisibility(View.GONE);
		}
		// Checked means notifications are on, so the box shows the inverse of the filter's
		// not-notify flag for this group.
		notifySwitch.setChecked(!MessageNotifyFilter.isNotNotify(getActivity(),
				groupId));
		notifySwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When the filter update fails, the box is put back to its previous state
						// with the listener detached, so the revert does not call back in and try
						// again; the listener is reattached afterwards.
						if (isChecked) {

							if (!MessageNotifyFilter.removeNotNotify(
									getActivity(), groupId)) {
								notifySwitch
										.setOnCheckedChangeListener(null);
								notifySwitch.setChecked(false);
								notifySwitch
										.setOnCheckedChangeListener(this);

							}

						} else {

							if (!MessageNotifyFilter.setNotNotify(getActivity(),

									groupId)) {
								notifySwitch
										.setOnCheckedChangeListener(null);
								notifySwitch.setChecked(true);
								notifySwitch
										.setOnCheckedChangeListener(this);

							}

						}
					}
				});
		// Created once per fragment instance; a recreated view reattaches the existing adapter and
		// its selection mode.
		if (membersAdapter == null) {
			membersAdapter = new GroupMembersAdapter(getActivity(), members);
		}
		memberGrid.setAdapter(membersAdapter);
		membersAdapter.setProfile(account);
		memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The member's username is stored on the cell view under the group_member_text tag
				// key; cells without one are ignored.
				String username = (String) view
						.getTag(com.zenvono.R.id.group_member_text);
				if (!TextUtils.isEmpty(username)) {
					if (membersAdapter.isSelectionMode()) {
						// The admin cannot be removed: tapping the admin in selection mode shows
						// the tip dialog instead. Any other member is sent as a one-element list,
						// e.g. {"id":groupId,"members":["u1"]}, with action 7.
						if (!username.equals(adminUsername)) {
							showWaitDialog(R.string.dialog_msg_wait_remove_group_member);
							JSONObject json = new JSONObject();
							try {
								json.put("id", groupId);
								JSONArray jsonArray = new JSONArray();
								jsonArray.put(0, username);
								json.put("members", jsonArray);
							} catch (Exception e) {
								Log.warn("GroupInfoFragment", "JSON error",
										e.fillInStackTrace());
							}
							String tmpRequestJson = json.toString();
							GroupHttpDataHelper.postRequest(7,
									GroupInfoFragment.this, account.username,
									account.data, tmpRequestJson, getActivity(),
									isGroupType ? 2 : 4);
						} else {
							showTipDialog();
						}
					} else {
						// Outside selection mode a tap opens that member's profile, again keyed by
						// the "contactPhoto" extra.
						Intent intent = new Intent(getActivity(),
								UserPersonalInfoActivity.class);
						intent.putExtra("contactPhoto", username);
						getActivity().startActivity(intent);
					}
				}
			}
		});

		nameLayout.setOnClickListener(this);
		introLayout.setOnClickListener(this);
		leaveLayout.setOnClickListener(this);
		addMemberButton.setOnClickListener(this);
		removeMemberButton.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		avatarLayout.setOnClickListener(this);
		((GroupInfoActivity) getActivity())
				.setOnBackPressedListener(new BaseBackPressedListener(
						getActivity()) {
					@Override
					public void onBackPressed() {
						// Back first leaves member selection mode and only closes the activity on
						// the next press.
						if (membersAdapter.isSelectionMode()) {
							setEditMode(false);
						} else {
							getActivity().finish();
						}
					}
				});
		// Local data comes from loader 0 while action 11 is posted for the group id; the loader
		// answers in onLoadFinished and the request in OnGroupDataLoadComplete.
		getLoaderManager().initLoader(0, null, this);
		GroupHttpDataHelper.postRequest(11, this, account.username,
				account.data, groupId, getActivity(), isGroupType ? 2 : 4);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The edit_members row leaves selection mode, while the delete button enters it.
		case R.id.edit_members:
			setEditMode(false);
			break;
		case R.id.add_member_button:
			// Current usernames go to the contact picker as "selected_group_member_list", only
			// when there is at least one; the picker's result returns on request code 2.
			ArrayList<String> localContactsList = new ArrayList<String>();
			if (members != null) {
				for (int i = 0; i < members.size(); i++) {
					localContactsList.add(members.get(i).getUserName());
				}
			}
			Intent intent = new Intent(getActivity(),
					RemoteContactExpandableActivity.class);
			if (localContactsList != null && localContactsList.size() > 0) {
				intent.putStringArrayListExtra("selected_group_member_list",
						localContactsList);
			}
			startActivityForResult(intent, 2);
			break;
		case R.id.delete_member_button:
			setEditMode(true);
			break;
		case R.id.name_layout:
			showNameEditDialog();
			break;
		case R.id.intro_layout:
			showIntroEditDialog();
			break;
		case R.id.AvatarLayout:
			showAvatarChooser();
			break;
		case R.id.leave_layout:
			showQuitDialog();
			break;
		case R.id.share_layout:
			// Opens a message screen addressed to the group's SIP URI, combined with the display
			// name as caller id when one is known.
			String sipUri = SipUri.getSipUriByUserName(account, groupId);
			String sipContact = sipUri;
			if (!TextUtils.isEmpty(displayName)) {
				sipContact = SipUri.getSipContactWithCallerId(displayName,
						sipUri);
			}
			HttpMessageUtils.openMessageActivityDefault(groupId, sipContact,
					getActivity());
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 2: the picker returned. Invited usernames from "GET_CONTACT" are added and
		// action 8 is sent only when membersJson is non-empty; otherwise the wait dialog just
		// closes.
		case 2:
			if (data != null) {
				showWaitDialog(R.string.modify_group_member_invite_wait_dialog);
				JSONObject json = new JSONObject();
				try {
					json.put("id", groupId);
					if (membersJson != null && membersJson.length() > 0) {
						ArrayList<String> tmpInviteList = data
								.getStringArrayListExtra("GET_CONTACT");
						JSONArray jsonArray = new JSONArray();
						for (String member : tmpInviteList)
							jsonArray.put(member);
						json.put("members", jsonArray);
					}
				} catch (Exception e) {
					Log.warn("GroupInfoFragment", "JSON error", e.fillInStackTrace());
				}
				String tmpRequestJson = json.toString();
				if (membersJson != null && !TextUtils.isEmpty(membersJson)) {
					sendGroupRequest(tmpRequestJson, 8);
				} else {
					dismissWaitDialogs();
				}
			}
			break;
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (photoUri != null) {
					// path part of the file:// uri
					String photoPath = photoUri.toString().split("\\//")[1];
					// When the helper accepts the captured image, its path goes to
					// CropImageActivity with request code 5, whose result is handled together with
					// the gallery's code 4.
					if (PickUpImageUtils.pickUpImageFromCamera(getActivity(),
							photoPath, data, 153600)) {
						Intent intent1 = new Intent(getActivity(),
								CropImageActivity.class);
						intent1.putExtra("image_initial_path", photoPath);
						startActivityForResult(intent1, 5);
					}
				}
				break;
			default:
				break;
			}
			break;
		// Crop (5) and gallery (4) both return "image_cropped_path"; an empty path toasts a
		// failure and closes the upload dialog, otherwise action 4 is sent with {"id":groupId} and
		// the path as an extra.
		case 5:
		case 4:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					showUploadDialog();
					FileUtils.createDirIfNotExist(CustomDistribution.avatarDir);
					String path = data.getStringExtra("image_cropped_path");
					if (TextUtils.isEmpty(path)) {
						ToastHelper
								.show(getActivity()
										.getApplicationContext(),
										R.string.update_group_avatar_invite_fails_dialog,
										Toast.LENGTH_LONG);
						uploadDialog.dismiss();
						break;
					}
					JSONObject json = new JSONObject();
					try {
						json.put("id", groupId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String tmpRequestJson = json.toString();
					sendGroupRequest(tmpRequestJson, 4, path);
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// The superclass is called for every request code after the local handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shown when the admin is tapped for removal in selection mode; its single OK button closes
	 * it.
	 */
	private void showTipDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_contactDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_message_dialog, null,
				false);
		Button okButton = (Button) layout
				.findViewById(R.id.dialog_ok_button);
		dialog.setContentView(layout, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.CENTER;
		// Width is 86% of the screen, e.g. 1080 px gives 928 px after the int cast; the window
		// attributes are changed in place before show().
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void showNameEditDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_contactDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_edittext_dialog, null,
				false);
		TextView titleTextView = (TextView) layout
				.findViewById(R.id.dialog_title);
		final EditText editText = (EditText) layout
				.findViewById(R.id.dialog_text);
		// The name is limited to 30 characters and two lines.
		editText.setMaxLines(2);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				30) });
		Button okButton = (Button) layout
				.findViewById(R.id.dialog_ok_button);
		Button cancelButton = (Button) layout
				.findViewById(R.id.dialog_cancel_button);
		titleTextView.setText(R.string.group_name_update_edit_box_title_text);
		editText.setText(nameText.getText());
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Consumes only real Enter key events, so Enter does not reach the field's default
				// handling; IME actions that arrive with a null event pass through.
				return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			}
		});
		dialog.setContentView(layout, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The window's soft-input state is set to hidden, then the keyboard is requested
				// explicitly for the field, with the cursor placed after the existing text.
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				editText.setSelection(editText.getText().toString().length());
				editText.requestFocus();
				InputMethodUtils.showSoftInput(getActivity(),
						editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The name is trimmed, and a blank result toasts a check failure instead of
				// sending. The current intro is included only when non-empty, then action 3 is
				// sent.
				final String newName = editText.getText().toString().trim();
				dialog.dismiss();
				if (!TextUtils.isEmpty(newName)) {
					showWaitDialog(R.string.modify_group_name_wait_dialog);
					JSONObject json = new JSONObject();
					try {
						json.put("id", groupId);
						json.put("name", newName);
						if (!TextUtils.isEmpty(introText.getText().toString())) {
							json.put("introduction",
									introText.getText().toString());
						}
					} catch (Exception e) {
						Log.warn("GroupInfoFragment", "JSON error", e.fillInStackTrace());
					}
					String tmpRequestJson = json.toString();
					sendGroupRequest(tmpRequestJson, 3);
				} else {
					ToastHelper
							.show(getActivity(),
									R.string.group_name_update_name_check_failed_dialog_title,
									Toast.LENGTH_LONG);
				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private void showIntroEditDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_contactDialog);

		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.custom_edittext_dialog, null,
				false);

		TextView titleTextView = (TextView) layout
				.findViewById(R.id.dialog_title);
		final EditText editText = (EditText) layout
				.findViewById(R.id.dialog_text);
		Button okButton = (Button) layout
				.findViewById(R.id.dialog_ok_button);
		Button cancelButton = (Button) layout
				.findViewById(R.id.dialog_cancel_button);
		titleTextView.setText(R.string.group_intro_update_edit_box_title_text);
		editText.setText(introText.getText());
		// The introduction is capped at 70 characters.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				70) });

		dialog.setContentView(layout, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				editText.setSelection(editText.getText().toString().length());
				editText.requestFocus();
				InputMethodUtils.showSoftInput(getActivity(),
						editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the current name alongside the new intro with the same action 3 as the
				// name edit; a blank intro is rejected, so this dialog cannot clear the
				// introduction.
				final String newIntro = editText.getText().toString().trim();
				dialog.dismiss();
				if (!TextUtils.isEmpty(newIntro)) {

					showWaitDialog(R.string.modify_group_info_wait_dialog);
					JSONObject json = new JSONObject();
					try {
						json.put("id", groupId);
						json.put("name", nameText
								.getText().toString());
						if (!TextUtils.isEmpty(newIntro)) {
							json.put("introduction",
									newIntro);
						}
					} catch (Exception e) {
						Log.warn("GroupInfoFragment", "JSON error", e.fillInStackTrace());
					}
					String tmpRequestJson = json.toString();
					sendGroupRequest(tmpRequestJson, 3);
				} else {
					ToastHelper
							.show(getActivity(),
									R.string.group_intro_update_name_check_failed_dialog_title,
									Toast.LENGTH_LONG);
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Each call creates a fresh WaitDialog and stores it in progressDialog, so only the latest one
	 * is reachable from dismissWaitDialogs.
	 */
	private void showWaitDialog(int id) {
		progressDialog = new WaitDialog(getActivity());
		progressDialog.setMessage(id);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * Called on every request completion, whatever the action or outcome.
	 */
	private void dismissWaitDialogs() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
	}

	@Override
	public void onAccountStateChanged(SipProfile account) {
		if (membersAdapter != null) {
			membersAdapter.setProfile(account);
		}
	}

	/**
	 * SIP service connection changes and visibility changes are ignored here.
	 */
	@Override
	public void OnSipServiceDisconnected() {

	}

	@Override
	public void OnSipServiceConnected() {

	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Queries the local contacts table for rows whose data1 equals the group id, with all
		// columns and no sort order.
		return new CursorLoader(getActivity(), EduContacts.EDU_CONTACTS_URI,
				null, "data1 == ?", new String[] { groupId },
				null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is read; an empty cursor leaves the screen as it was. CursorLoader
		// can deliver again when the queried content changes, so this method may run several
		// times.
		if (data != null && data.moveToFirst()) {
			membersJson = data.getString(data
					.getColumnIndex("members"));
			displayName = data.getString(data
					.getColumnIndex("display_name"));
			description = data.getString(data
					.getColumnIndex("decs"));
			adminUsername = data.getString(data
					.getColumnIndex("admin"));
			// A null or 1 read_only value makes the group read-only.
			readOnly = data.isNull(data
					.getColumnIndex("read_only"))
					|| data.getShort(data
							.getColumnIndex("read_only")) == 1;
			nameLastUpdateTime = data
					.getLong(data
							.getColumnIndex("name_last_update_time"));
			// A parse failure is logged and members keeps its previous list.
			try {
				members = (ArrayList<GroupMember>) JsonHelper.parseType(membersJson, new TypeToken

				<ArrayList<GroupMember>>() {
				}

				.getType());
			} catch (Exception e) {
				Log.error("GroupInfoFragment", "GroupInfoFragment get groupMemberList failed cause "
						+ e.toString());
			}
			extraData = data.getString(data
					.getColumnIndex("data2"));
			if (displayName != null)
				nameText.setText(displayName);
			if (description != null)
				introText.setText(description);
			if (members != null)
				memberCountText.setText(String.format(
						getActivity().getResources().getString(
								R.string.group_members_count_text),
						members.size()));
			typeText.setText(isGroupType ? R.string.group_type_text
					: R.string.edu_group_type_text);
			// nameLastUpdateTime goes to the avatar loader along with the group id and data2
			// value.
			ContactsAsyncHelper.setAvatarImage(getActivity(), avatarImage,
					groupId, null, extraData, account, true, false,
					nameLastUpdateTime);
			// The leave row is shown only for groups that are not read-only.
			leaveLayout.setVisibility(data.getCount() > 0 && !readOnly ? View.VISIBLE : View.GONE);
			// Admin status gates editing of name, intro and avatar, the arrow, the edit row and
			// the add and remove buttons, and it picks the quit label.
			isAdmin = account.username != null
					&& account.username.equals(adminUsername);
			// The adapter receives the admin's username through setCurrentUserName.
			membersAdapter.setCurrentUserName(adminUsername);
			nameLayout.setEnabled(isAdmin);
			introLayout.setEnabled(isAdmin);
			avatarLayout.setEnabled(isAdmin);
			arrowImage.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
			quitText.setText(isAdmin ? (isGroupType ? R.string.quit_group_text
					: R.string.quit_edu_group_text)
					: R.string.remove_contact_text);
			membersAdapter.setMembers(members);
			// Add and remove stay hidden while the adapter is in selection mode, so a reload
			// during removal does not bring them back.
			addMemberButton.setVisibility(isAdmin && !membersAdapter.isSelectionMode()? View.VISIBLE : View.GONE);
			removeMemberButton.setVisibility(isAdmin && !membersAdapter.isSelectionMode()? View.VISIBLE : View.GONE);
			if (isAdmin) {
				editLayout.setVisibility(View.VISIBLE);
			} else {
				editLayout.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	@Override
	public void OnGroupDataLoadComplete(int activityType, Object[] object) {
		// A null result counts as failure with code 0 but shows no toast, since the error branch
		// needs a non-null result. Otherwise object[1] holds the status code and only 200 means
		// success.
		boolean success = false;
		int errorCode = 0;
		if (object != null) {
			errorCode = (Integer) object[1];
			success = errorCode == 200;
		}
		dismissWaitDialogs();
		Activity context = getActivity();
		switch (activityType) {
		// Leave (5) and delete (9) finish the activity with RESULT_OK on success; other actions
		// only close dialogs here.
		case 5:
			if (success && context != null) {
				context.setResult(Activity.RESULT_OK, new Intent());
				context.finish();
			}
			break;
		case 9:
			if (success && context != null) {
				context.setResult(Activity.RESULT_OK, new Intent());
				context.finish();
			}
			break;
		default:
			break;
		}
		if (object != null && !success) {
			int message;
			// 401 means bad credentials; 404 marks the group deleted locally and closes the
			// screen; 400 shows group not found; 0 a network error; any other code server
			// unavailable.
			if (errorCode == 401) {
				message = R.string.invalid_username_password_text;
			} else if (errorCode == 404) {
				message = R.string.group_not_found_text;
				new EduContacts(getActivity()).updateGroupDeleted(groupId,
						contactType);
				if (context != null) {
					context.finish();
				}
			} else if (errorCode == 400) {
				message = R.string.group_not_found_text;
			} else if (errorCode == 0) {
				message = R.string.Network_error;
			} else {
				message = R.string.server_unavailable;
			}
			// Any exception from showing the toast is swallowed so it cannot escape the callback.
			try {
				ToastHelper.show(getActivity(), message,
						Toast.LENGTH_LONG);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Every group request carries the account username and data, the type flag (2 for group types,
	 * 4 otherwise) and any extras, such as the avatar path.
	 */
	private void sendGroupRequest(String json, int actionType, Object... extras) {
		GroupHttpDataHelper.postRequest(actionType, this, account.username,
				account.data, json, getActivity(), isGroupType ? 2 : 4, extras);
	}

	/**
	 * Only admins can change selection mode; enabling it hides the add and remove buttons,
	 * disabling shows them again.
	 */
	public void setEditMode(boolean enable) {
		if (isAdmin) {
			membersAdapter.setSelectionMode(enable);
			addMemberButton.setVisibility(enable ? View.GONE : View.VISIBLE);
			removeMemberButton.setVisibility(enable ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Anchored at the bottom at 96% width, e.g. 1080 px gives 1036 px; each option closes the
	 * dialog before starting its activity.
	 */
	private void showAvatarChooser() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_ContactsAvatarDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.custom_contacts_avatar_dialog, null, false);
		Button option1 = (Button) layout.findViewById(R.id.choose_camera);
		Button option2 = (Button) layout.findViewById(R.id.choose_gallery);
		Button cancelButtton = (Button) layout
				.findViewById(R.id.cancel_icon_dialog);
		dialog.setContentView(layout, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.96);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		option1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				takePhoto();
			}
		});
		option2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				pickFromGallery();
			}
		});
		cancelButtton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();

			}
		});
	}

	/**
	 * The capture target is a new file in the image directory named by System.nanoTime() with a
	 * .jdat extension; its Uri is stored in photoUri for request code 1. If the capture activity
	 * cannot start, a picker-not-found toast is shown.
	 */
	final void takePhoto() {
		FileUtils.createDirIfNotExist(CustomDistribution.getImageDir());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String tmpPhotoFileName = CustomDistribution.getImageDir()
				+ File.separator + System.nanoTime() + ".jdat";
		photoUri = Uri.fromFile(new File(tmpPhotoFileName));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		try {
			startActivityForResult(intent, 1);
		} catch (Exception exception) {
			ToastHelper.show(getActivity(),
					R.string.photoPickerNotFoundText, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Opens the app's single-image chooser; its result arrives as request code 4.
	 */
	final void pickFromGallery() {
		Intent intent = new Intent(getActivity(), ImageChooserActivity.class)
				.putExtra("multiple_choose", false);
		startActivityForResult(intent, 4);
	}

	/**
	 * Shown before the cropped path is checked; dismissed either on an empty path or by
	 * dismissWaitDialogs when the upload completes.
	 */
	private void showUploadDialog() {
		uploadDialog = new WaitDialog(getActivity());
		uploadDialog.setMessage(R.string.uploading_group_avatar_text);
		uploadDialog.show();
	}

	/**
	 * Admins get the delete message and send action 9, others the leave message and action 5; both
	 * pass the bare group id as the request body, not JSON.
	 */
	private void showQuitDialog() {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.Theme_contactDialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_confirm_dialog, null,
				false);
		TextView titleTextView = (TextView) layout
				.findViewById(R.id.dialog_title);
		TextView textView = (TextView) layout
				.findViewById(R.id.dialog_text);
		Button okButton = (Button) layout.findViewById(R.id.dialog_ok_button);
		Button cancelButton = (Button) layout
				.findViewById(R.id.dialog_cancel_button);
		titleTextView.setText(R.string.dialog_title_quit_group);
		textView.setGravity(Gravity.LEFT);
		textView.setText(isAdmin ? (isGroupType ? R.string.dialog_msg_quit_group_as_admin
				: R.string.dialog_msg_quit_edu_group_as_admin)
				: R.string.dialog_msg_quit_group);
		dialog.setContentView(layout, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));
		final WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.86);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);

		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				showWaitDialog(isAdmin ? R.string.dialog_msg_wait_for_delete_group
						: R.string.dialog_msg_wait_leave_group);
				sendGroupRequest(groupId, isAdmin ? 9 : 5);
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Home action in the action bar; it finishes the activity directly, without first leaving
	 * selection mode as the back key does.
	 */
	class BackToMainTabAction extends ActionBar.AbstractAction {
		public BackToMainTabAction() {
			super(R.drawable.back_btn_icon);
		}

		@Override
		public void performAction(View view) {
			getActivity().finish();
		}
	}
}
