/*
 * Fragment that runs the chat input area: the text field and send button, voice recording,
 * emoticon and attachment panels, and an extras bar that slides in place of the input bar. Clicks
 * arrive in onClick, which either toggles panels directly or posts small runnables that rearrange
 * them. Boolean flags shared with those listener classes track which panel and mode are active.
 * Menu entries launch activities with their action type as the request code, and onActivityResult
 * turns each result into a media item for the host's callbacks. The views exist only after
 * onCreateView, and the menus are rebuilt on every resume.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.viewpagerindicator.CirclePageIndicator;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.api.NameCard;
import com.zenvono.api.SipUri;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskFileShareToPersons$Request;
import com.zenvono.remote.disk.DiskRecentSendCloudFile$Request;
import com.zenvono.ui.circle.ImageUtil;
import com.zenvono.ui.gallery.ImageChooserActivity;
import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.PickUpImageUtils;
import com.zenvono.utils.RecordButton;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.edittext.InputMethodUtils;
import com.zenvono.widgets.BasicDialog;

import java.util.ArrayList;
import java.util.List;

public class MessageInputFragment extends SherlockFragment implements View.OnClickListener {
    /**
     * Shared by all instances; the menu click handler sets it for the camera entry, and
     * onActivityResult reads it back under request code 2.
     */
    static Uri pendingPhotoUri;

    /**
     * Request codes 1, 2, 4, 7 and 8 match the action types of the album, camera, location, name
     * card and cloud file entries; each branch acts only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, String.format("onActivityResult: requestCode %d resultCode %d data %s",
                requestCode, resultCode, data != null ? data.toString() : ""));
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    final List<ImageUtil> selectedImagesList = ImageChooserActivity.parseImageUtils(data, "selected_image_list");
                    if (selectedImagesList != null && selectedImagesList.size() > 0) {
                        // Each picked image becomes its own media item; a missing local file shows
                        // a toast for that image, and the other images are still sent.
                        for (int i = 0; i < selectedImagesList.size(); i++) {
                            final ImageUtil imageUtil = selectedImagesList.get(i);
                            if (imageUtil.isLocalImageExist()) {
                                if (callbacks != null) {
                                    callbacks.onMediaSelected("", "image/jpeg", imageUtil.getLocalImagePath(), 0);
                                }
                            } else {
                                ToastHelper.show(getActivity(), R.string.image_file_missing, Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                if (resultCode == Activity.RESULT_OK && pendingPhotoUri != null) {
                    String filename = pendingPhotoUri.toString().split("\\//")[1];
                    // The photo is sent as a JPEG media item only when the helper reports success
                    // for that file.
                    if (PickUpImageUtils.pickUpImageFromCamera(getActivity(), filename, data, 800 * 1024)) {
                        if (callbacks != null) {
                            callbacks.onMediaSelected("", "image/jpeg", filename, 0);
                        }
                    }
                }
                break;
            }
            case 3: {
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    ArrayList<String> names = data.getExtras().getStringArrayList("GET_CONTACT");
                    String temp = "";
                    // Each entry keeps only the text before its first comma, one per line: entries
                    // "a,1" and "b,2" give "a\nb\n".
                    for (int j = 0; j < names.size(); j++) {
                        String name = names.get(j);
                        name = name.split(",")[0];
                        temp += name + "\n";
                    }
                    // The names are added after a leading newline at the end of the existing text.
                    messageEdit.append("\n" + temp);
                }
                break;
            }
            case 4: {
                // The picked location is sent as JSON with type text/loc and no path.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LocationMessage locMessage = (LocationMessage) data.getSerializableExtra("key_location_message");
                    if (callbacks != null) {
                        callbacks.onMediaSelected(JsonHelper.toJson(locMessage), "text/loc", "", 0);
                    }
                }
                // Location results continue into the name card check below
            }
            case 7: {
                if (resultCode == Activity.RESULT_OK) {
                    // Only the first selected id is used; it is looked up as a username to find
                    // the name card.
                    String[] ids = data.getStringArrayExtra("selected_contact_ids");
                    if (ids != null && ids.length > 0) {
                        String sipUri = ids[0];
                        NameCard nc = EduContacts.getNameCardByUsername(getActivity(), sipUri);
                        // Nothing is sent yet; the card goes out only when the dialog's OK button
                        // is pressed.
                        if (nc != null && callbacks != null) {
                            Activity activity = getActivity();
                            BasicDialog dialog = new BasicDialog();
                            dialog.build(activity, getFragmentManager());
                            dialog.setDialogTitle(R.string.send_name_card_title);
                            dialog.setDialogMessage(String.format(activity.getString(R.string.send_name_card_message), nc.name));
                            dialog.setNegativeButton(R.string.dialog_cancel, null);
                            dialog.setPositiveButton(R.string.dialog_ok, new MessageInputFragment$5(this, nc, dialog));
                            dialog.showDialog();
                        }
                    }
                }
                break;
            }
            case 8: {
                if (resultCode == Activity.RESULT_OK) {
                    Context context = getActivity();
                    ArrayList infoList = data.getParcelableArrayListExtra("FILES");
                    // FROM defaults to 2 when the extra is missing. A value of 2 sends the files
                    // directly, 1 shares them by id, and any other value sends nothing.
                    int source = data.getIntExtra("FROM", 2);
                    // A receiver is needed, so nothing happens until setMessageFragment has
                    // supplied the chat.
                    if (infoList != null && infoList.size() > 0 && messageFragment != null) {
                        // One listener object reports the outcome of either request below.
                        MessageInputFragment$6 sendNotify = new MessageInputFragment$6(this, context, infoList);
                        DiskRecentSendCloudFile$Request request = new DiskRecentSendCloudFile$Request();
                        request.needSave = true;
                        request.urls = new ArrayList<String>(infoList.size());
                        for (ICloudFileInformation info : (ArrayList<ICloudFileInformation>) infoList) {
                            request.urls.add(info.getUrl(context));
                        }
                        // The receiver is the user name part of the current contact's number.
                        request.receiver = SipUri.getUserName(messageFragment.getContactNumber());
                        if (source == 2) {
                            Disk.sendCloudFile(context, request, sendNotify);
                        } else if (source == 1) {
                            // Files shared with the user are shared on to the receiver by id.
                            DiskFileShareToPersons$Request shareRequest = new DiskFileShareToPersons$Request();
                            shareRequest.usernames = new ArrayList<String>();
                            shareRequest.usernames.add(request.receiver);
                            shareRequest.ids = new ArrayList<Long>(infoList.size());
                            for (ICloudFileInformation info : (ArrayList<ICloudFileInformation>) infoList) {
                                shareRequest.ids.add(info.getId());
                            }
                            Disk.addSharePersons(context, shareRequest, sendNotify);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // For the emoticon and attach buttons, closing a panel happens at once. Opening one hides
        // the keyboard and posts the change 100 ms later on the main looper.
        switch (view.getId()) {
            case R.id.message_voice: {
                // Hide the IME when opening panel
                InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
                resetPanels(); // Reset button status
                // The input bar plays its out animation first; the listener swaps in the extras
                // bar and plays the in animation only when that ends.
                Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.message_bar_in);
                Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.message_bar_out);
                inputBarLayout.clearAnimation();
                extrasLayout.clearAnimation();
                inputBarLayout.startAnimation(animationOut);
                animationOut.setAnimationListener(new MessageInputFragment$7(this, animationIn));
                break;
            }

            case R.id.message_emoticon:
                // Only the posted emoticon runnable sets galleryPanelActive to true, so a second
                // click while the main panel is open closes it.
                if (galleryPanelActive) {
                    emoticonButton.setBackgroundResource(R.drawable.message_emoticon_normal);
                    menuPanel.setVisibility(View.GONE);
                    attachButton.setBackgroundResource(R.drawable.message_attach_normal);
                    galleryPanelActive = false;
                    filePanelActive = false;
                    textModeActive = false;
                } else {
                    InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
                    mainHandler.postDelayed(new MessageInputFragment$8(this), 100);
                }
                break;

            case R.id.message_attach:
                // Only the posted attach runnable sets filePanelActive to true; closing this panel
                // gives focus back to the text field and shows the keyboard.
                if (filePanelActive) {
                    attachButton.setBackgroundResource(R.drawable.message_attach_normal);
                    menuPanel.setVisibility(View.GONE);
                    emoticonButton.setBackgroundResource(R.drawable.message_emoticon_normal);
                    filePanelActive = false;
                    galleryPanelActive = false;
                    textModeActive = false;
                    messageEdit.requestFocus();
                    InputMethodUtils.showSoftInput(getActivity(), messageEdit);
                } else {
                    InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
                    mainHandler.postDelayed(new MessageInputFragment$9(this), 100);
                }
                break;

            case R.id.message_button_send:
            {
                CharSequence text = messageEdit.getText();
                // Empty text is not sent, and the field is not cleared here.
                if (!TextUtils.isEmpty(text) && callbacks != null) {
                    callbacks.onTextSend(text.toString());
                }
                break;
            }
            case R.id.message_record_toggle: {
                // Toggling record mode swaps the toggle icon and shows or hides the record button;
                // entering the mode also hides the keyboard and closes every panel.
                if (recordModeActive) {
                    recordToggleButton.setImageResource(R.drawable.message_record_toggle_voice);
                    recordButton.setVisibility(View.GONE);
                    recordModeActive = false;
                } else {
                    recordToggleButton.setImageResource(R.drawable.message_record_toggle_keyboard);
                    recordButton.setVisibility(View.VISIBLE);
                    recordModeActive = true;
                    InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
                    menuPanel.setVisibility(View.GONE);
                    attachButton.setBackgroundResource(R.drawable.message_attach_normal);
                    emoticonButton.setBackgroundResource(R.drawable.message_emoticon_normal);
                    galleryPanelActive = false;
                    filePanelActive = false;
                    textModeActive = false;
                }
                break;
            }

            case R.id.message_keyboard: {
                InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
                resetPanels(); // Reset button status
                Animation animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.message_bar_in);
                Animation animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.message_bar_out);
                inputBarLayout.clearAnimation();
                extrasLayout.clearAnimation();
                // The reverse of the voice button: the extras bar animates out, and the listener
                // brings the input bar back without sending a callback.
                extrasLayout.startAnimation(animationOut);
                animationOut.setAnimationListener(new MessageInputFragment$10(this, animationIn));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Must be called before onResume for the menus to detect a public account, and before cloud
     * files can be sent.
     */
    public void setMessageFragment(MessageFragment fragment) {
        messageFragment = fragment;
    }

    /**
     * Callbacks may stay null; every use in this class checks for null first.
     */
    public final void setCallbacks(MessageInputFragment$MessageInputCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Needs the views from onCreateView. Showing the voice switch reports the panel layout; hiding
     * it brings the input bar back into view.
     */
    public final void setVoiceSwitchVisible(boolean visible) {
        voiceSwitchButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            if (callbacks != null) {
                callbacks.onPanelShown(panelLayout);
            }
        } else {
            showInputBar();
        }
    }

    /**
     * Works before or after the view exists: the flag makes findViews apply the same hiding later,
     * and a button that already exists is hidden now.
     */
    public final void hideEmoticonButton() {
        // Avoid NullPointException
        hideEmoticonOnCreate = true;
        if (emoticonButton != null) {
            emoticonButton.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = emoticonButton.getLayoutParams();
            // With width 1 and the button invisible, it stays in the layout but takes almost no
            // room.
            params.width = 1;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emoticonButton.setLayoutParams(params);
        }
    }

    /**
     * May be called before the views exist, because setupListeners applies the flag later. While
     * the flag is set, the text watcher stops swapping the buttons.
     */
    public final void enableSendMode() {
        sendModeActive = true;
        if (sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
        }
        if (recordToggleButton != null) {
            recordToggleButton.setVisibility(View.GONE);
        }
    }

    public final LinearLayout getPanelLayout() {
        return panelLayout;
    }

    public final EditText getMessageEdit() {
        return messageEdit;
    }

    /**
     * Closes the menu panel, restores both button icons, clears the panel flags and hides the
     * keyboard; record mode is left as it is. It uses the views, so it must run after
     * onCreateView.
     */
    public final void resetPanels() {
        menuPanel.setVisibility(View.GONE);
        attachButton.setBackgroundResource(R.drawable.message_attach_normal);
        emoticonButton.setBackgroundResource(R.drawable.message_emoticon_normal);
        galleryPanelActive = false;
        filePanelActive = false;
        textModeActive = false;
        InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
    }

    /**
     * Called from the switch panel menu entry; the panel change is posted 100 ms after the
     * keyboard is asked to hide.
     */
    final void showSwitchPanel() {
        // Close the IME
        InputMethodUtils.hideSoftInput(getActivity(), messageEdit);
        // Show panel
        mainHandler.postDelayed(new MessageInputFragment$1(this), 100);
    }

    /**
     * Returns true only when the menu panel was visible and has now been closed.
     */
    public boolean hidePanelIfVisible() {
        if (menuPanel.getVisibility() == View.VISIBLE) {
            // Reset buttons' drawable
            resetPanels();
            return true;
        }
        return false;
    }

    // Lifecycle Methods Start
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.message_input, container, false);
        // Init view references and setup click listeners
        findViews(root);
        setupListeners();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume()");
        // The menu adapter is rebuilt on every resume, so the account type is checked again each
        // time.
        setupMenus();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause()");
    }
    // Lifecycle Methods End

    private void findViews(View root) {
        inputBarLayout = (LinearLayout) root.findViewById(R.id.message_bar);
        voiceSwitchButton = (ImageView) root.findViewById(R.id.message_voice);
        emoticonButton = (ImageView) root.findViewById(R.id.message_emoticon);
        // Applies a hideEmoticonButton call made before the view was created.
        if (hideEmoticonOnCreate) {
            emoticonButton.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = emoticonButton.getLayoutParams();
            params.width = 1;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            emoticonButton.setLayoutParams(params);
        }
        messageEdit = (EditText) root.findViewById(R.id.message_text);
        attachButton = (ImageView) root.findViewById(R.id.message_attach);
        recordButton = (RecordButton) root.findViewById(R.id.message_record);
        sendButton = (Button) root.findViewById(R.id.message_button_send);
        recordToggleButton = (ImageButton) root.findViewById(R.id.message_record_toggle);
        extrasLayout = (LinearLayout) root.findViewById(R.id.message_menu_bar);
        keyboardButton = (ImageView) root.findViewById(R.id.message_keyboard);
        panelLayout = (LinearLayout) root.findViewById(R.id.message_panel);
        menuPanel = (FrameLayout) root.findViewById(R.id.menu_panel);
        extraPanel = (FrameLayout) root.findViewById(R.id.file_panel);
        mainPanel = (FrameLayout) root.findViewById(R.id.main_panel);
        recordPanel = (FrameLayout) root.findViewById(R.id.record_panel);
        // ViewPager references
        menuPager = (ViewPager) root.findViewById(R.id.menu);
        pageIndicator = (CirclePageIndicator) root.findViewById(R.id.indicator);
    }

    private void setupListeners() {
        voiceSwitchButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        // The text field gets a touch listener rather than a click listener, so any press on it
        // closes the menu panel.
        messageEdit.setOnTouchListener(new MessageInputFragment$2(this));
        attachButton.setOnClickListener(this);
        recordButton.setOnFinishedRecordListener(new MessageInputFragment$3(this));
        sendButton.setOnClickListener(this);
        // Applies an enableSendMode call made before the view was created.
        if (sendModeActive) {
            sendButton.setVisibility(View.VISIBLE);
            recordToggleButton.setVisibility(View.GONE);
        }
        recordToggleButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        messageEdit.addTextChangedListener(new MessageInputFragment$4(this));
    }

    /**
     * Switches bars at once without animation, unlike the voice button path, and reports the panel
     * layout.
     */
    public void showExtras() {
        inputBarLayout.setVisibility(View.GONE);
        extrasLayout.setVisibility(View.VISIBLE);
        if (callbacks != null) {
            callbacks.onPanelShown(panelLayout);
        }
    }

    /**
     * The instant reverse of showExtras; it sends no callback.
     */
    public void showInputBar() {
        inputBarLayout.setVisibility(View.VISIBLE);
        extrasLayout.setVisibility(View.GONE);
    }

    private void setupMenus() {
        // Determine account type by the address namespace
        MessageInputFragment$InputContent type = MessageInputFragment$InputContent.DEFAULT;
        // Without a message fragment, the full default menu is used.
        if (messageFragment != null) {
            String addr = SipUri.getUserName(messageFragment.getContactNumber());
            // Either a public account address or a member of one gets the short menu.
            if (EduContacts.isPublic(addr) || EduContacts.isPublicAccountMember(addr)) {
                type = MessageInputFragment$InputContent.PUBLIC_ACCOUNT;
            }
        }
        // Init the menu panel
        menuAdapter = new MessageInputFragment$MenusPagedAdapter(this, type);
        menuPager.setAdapter(menuAdapter);
        // The indicator is bound again to the same pager after each new adapter.
        pageIndicator.setViewPager(menuPager);
    }

    private static final String TAG = MessageInputFragment.class.getSimpleName();
    private boolean hideEmoticonOnCreate = false;
    /**
     * The mode flags are package-private because the listener classes in this package read and
     * write them directly.
     */
    boolean sendModeActive = false;
    boolean textModeActive = false;
    boolean galleryPanelActive = false;
    boolean filePanelActive = false;
    boolean recordModeActive = false;
    /**
     * Handler on the main looper, used for the panel changes that are delayed by 100 ms.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // Callbacks
    MessageInputFragment$MessageInputCallbacks callbacks;
    /**
     * Supplies the current contact number for the menu type and the cloud file receiver; it stays
     * null until setMessageFragment is called.
     */
    MessageFragment messageFragment;

    // Views
    LinearLayout inputBarLayout;
    private ImageView voiceSwitchButton;
    ImageView emoticonButton;
    EditText messageEdit;
    ImageView attachButton;
    RecordButton recordButton;
    Button sendButton;
    ImageButton recordToggleButton;
    LinearLayout extrasLayout;
    private ImageView keyboardButton;
    LinearLayout panelLayout;
    FrameLayout menuPanel;
    FrameLayout extraPanel;
    FrameLayout mainPanel;
    FrameLayout recordPanel;

    // Menu
    private MessageInputFragment$MenusPagedAdapter menuAdapter;
    private ViewPager menuPager;
    private CirclePageIndicator pageIndicator;
}
