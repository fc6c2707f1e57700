/*
 * Shares an outside message (text, an image or a generic file) with contacts as SIP messages,
 * across up to three screens of this one activity. onCreate reads its state from "share.*" extras
 * or builds the message from the incoming intent, then picks a layout by mode. If no recipients
 * were passed it starts a contact picker. Mode 1 previews the message with a comment box; sending
 * there restarts the activity in mode 2, which sends the message to each recipient. For text
 * shares not started by the user, mode 2 then restarts in mode 3, which offers to open SipHome.
 */
package com.zenvono.ui.share;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zenvono.R;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.models.CallerInfo;
import com.zenvono.ui.SipHome;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.NotificationHelper;
import com.zenvono.utils.PickUpImageUtils;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.FileUploader;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.http.TransferListener;

import java.io.File;

/**
 * Each restart copies the fields below into extras of a new instance and finishes the current one,
 * so no instance outlives its own screen.
 */
public class ShareWithContactsActivity extends SherlockFragmentActivity {

    /**
     * This activity itself, kept for the anonymous listeners and helper calls that need a Context.
     */
    Context context;

    /**
     * Active account; its id goes with every sendMessageBroadcast call and it is used to turn user
     * names into SIP URIs.
     */
    SipProfile sipProfile;
	
    // Content type: 1 shows the message with a comment box, 2 shows the send confirmation, 3 offers to go home
    int shareContentType = 1;

    /**
     * Recipient user names, null until given by an extra or by the picker result; only the first
     * is shown in the caller header.
     */
    String[] shareWithUsers;
    ExternalShareMessage shareMessage;
    /**
     * When true, a sent text share closes without restarting in mode 3.
     */
    boolean shareFromMyself;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        context = (Context)this;

        sipProfile = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_PROJECTION);

        Intent intent = getIntent();
        // Defaults to mode 1 when the extra is absent.
        shareContentType = intent.getIntExtra("share.shareContentType", 1);
        shareWithUsers = intent.getStringArrayExtra("share.shareWithUsers");
        shareFromMyself = intent.getBooleanExtra("share.share_from_myself", false);
        
        // A serialized message carried by a restart takes priority; only without it is the message
        // rebuilt from the raw share intent.
        shareMessage = (ExternalShareMessage) intent.getSerializableExtra("share.shareMessage");
        if (shareMessage == null) {
            shareMessage = ExternalShareManager.getInstance().buildMessage(intent);
        }
        // Non-text content has no comment screen, so it is forced to mode 2 whatever mode the
        // extra asked for.
        if (shareMessage != null && !shareMessage.contentType.isText()) {
            shareContentType = 2;
        }

        // A mode other than 1, 2 or 3 sets no content view at all.
        if (shareContentType == 2) {
            setupSendLayout();
        } else if (shareContentType == 3) {
            setupHomeLayout();
        } else if (shareContentType == 1) {
            setupDefaultLayout();
        }

        // Request code 1 is the one onActivityResult checks to read the picked contacts.
        if (shareWithUsers == null) {
            PickContactsOrGroups.startPickContactOrGroup(this, 1);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, closes the share.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // An empty or null selection also closes the share; otherwise the first recipient
                // fills the caller header.
                shareWithUsers = PickContactsOrGroups.getSelectedContactIds(data);
                if (shareWithUsers != null && shareWithUsers.length > 0) {
                    showCallerInfo(shareWithUsers[0]);
                } else {
                    finish();
                }
            }
        } else {
            finish();
        }
    }

    private void setupDefaultLayout() {
        setContentView(R.layout.share_with_contacts);
        
        bindViews();
        showMessageContent();
        bindButtonListeners();
    }

    private void showCallerInfo(String userName) {
    	// The mode check limits this to the send confirmation screen; in other modes, or for a
    	// null name or unknown caller, nothing is shown.
    	if (userName != null && shareContentType == 2) {
    		CallerInfo callerInfo = CallerInfo.getCallerInfo(this, userName);
            if (callerInfo != null) {
                // Caller avatar
                ImageView avatarView = (ImageView) findViewById(R.id.avatar);
                // Caller name
                TextView nameView = (TextView) findViewById(R.id.name);
                // Falls back to the phone number when the contact has no name.
                nameView.setText(callerInfo.name != null ? callerInfo.name : callerInfo.phoneNumber);
                ContactsAsyncHelper.setCallerImage(context, avatarView, callerInfo);
            }
    	}
    }

    private void setupSendLayout() {
        setContentView(R.layout.share_with_contacts_send);
        
        // With recipients not yet picked this passes null and shows nothing; onActivityResult
        // fills the header later.
        showCallerInfo(shareWithUsers == null ? null : shareWithUsers[0]);
        
        sendButton = (Button) findViewById(R.id.btn_send);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends to every recipient in order; with no recipients nothing is sent, but the
                // screen still closes below.
                if (shareWithUsers != null) {
                    for (String user : shareWithUsers) {
                        shareMessageTo(shareMessage, user);
                    }
                }
                // Only text shares go on to mode 3, and only when not shared from the user
                // themselves; finish runs in every case.
                if (shareMessage.contentType.isText()) {
                    if (!shareFromMyself) {
                        restartWithContentType(3); // offer to go home
                    }
                }
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Copies all four state fields into extras so the new instance rebuilds the same share; the
     * message travels as a Serializable extra. Callers finish this instance afterwards.
     */
    private void restartWithContentType(int contentType) {
        Intent intent = new Intent(this, ShareWithContactsActivity.class);
        intent.putExtra("share.shareContentType", contentType);
        intent.putExtra("share.shareWithUsers", shareWithUsers);
        intent.putExtra("share.shareMessage", shareMessage);
        intent.putExtra("share.share_from_myself", shareFromMyself);
        startActivity(intent);
    }

    /**
     * The home screen reuses the send and cancel ids: send opens SipHome and closes, cancel only
     * closes.
     */
    private void setupHomeLayout() {
        setContentView(R.layout.share_with_contacts_home);
        sendButton = (Button) findViewById(R.id.btn_send);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        
        sendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent accountIntent = new Intent(context, SipHome.class);
                startActivity(accountIntent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }

    /**
     * Filled by bindViews for mode 1; the send and cancel buttons are also set by the mode 2 and
     * mode 3 setups.
     */
    private TextView subjectView;
    private TextView contentView;
    private ImageView imageView;
    EditText commentInput;
    private Button sendButton;
    private Button cancelButton;
    
    private void bindViews() {
        subjectView = (TextView) findViewById(R.id.tv_subject);
        // Draws the subject bold without a bold typeface.
        subjectView.getPaint().setFakeBoldText(true);
        contentView = (TextView) findViewById(R.id.tv_content);
        imageView = (ImageView) findViewById(R.id.iv_image);
        commentInput = (EditText) findViewById(R.id.et_comment);
        sendButton = (Button) findViewById(R.id.btn_send);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sendButton.setText(R.string.contact_send_comment);
        cancelButton.setText(R.string.contact_cancel_share);
    }

    /**
     * Only text messages fill the views. The preview image comes from the first entry of files, or
     * else from filePath when that file exists. Other content is only logged, and onCreate never
     * shows it in mode 1 anyway.
     */
    private void showMessageContent() {
        if (shareMessage != null) {
            if (shareMessage.contentType.isText()) {
                subjectView.setText(shareMessage.subject);
                contentView.setText(shareMessage.text);
            }
            Log.debug("ShareWithContactsActivity", "message: " + shareMessage.toString());
            if (shareMessage.contentType.isText()) {
                String[] files = shareMessage.files;
                if (files != null && files.length > 0) {
                    imageView.setImageURI(Uri.parse(files[0]));
                } else {
                    if (shareMessage.filePath != null) {
                        File file = new File(shareMessage.filePath);
                        if (file.exists()) {
                            imageView.setImageURI(Uri.fromFile(file));
                        }
                    }
                }
            }
        }
    }

    private void bindButtonListeners() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (shareMessage != null) {
                    // The comment is stored on the message before the restart, so it travels in
                    // the serialized extra and later ends up in ShareMessageData.
                    shareMessage.comment = commentInput.getText().toString();
                    restartWithContentType(2); // show send confirmation
                }
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
    }

    /**
     * Returns quietly when the recipient has no SIP URI. Text shares go out as JSON of type
     * "text/share", with the image uploaded first when one exists. Other content is sent once per
     * file: images are attached directly with the comment as the body, and generic files go
     * through uploadFile.
     */
    void shareMessageTo(ExternalShareMessage message, String toUser) {
        if (message == null || toUser == null) {
            return;
        }
        String toUri = SipUri.getSipUriByUserName(sipProfile, toUser);
        if (toUri == null) {
            return;
        }
        if (message.contentType.isText()) {
            // text share
            ShareMessageData data = new ShareMessageData(message);
            String shareUri = null;
            // A gallery URI in files takes priority over filePath; the picked image is reduced to
            // a local copy whose path is uploaded.
            if (message.files != null && message.files.length > 0) {
            	shareUri = PickUpImageUtils.pickUpImageFromGalleryUri(context, Uri.parse(message.files[0]), 160000).getLocalImagePath();
            } else if (!TextUtils.isEmpty(message.filePath)) {
                shareUri = message.filePath;
            }
            // With no image, or when the path does not exist, the text is sent at once with
            // imageUri left null.
            if (shareUri == null || !new File(shareUri).exists()) {
                String json = JsonHelper.toJson(data);
                HttpMessageUtils.sendMessageBroadcast(context, json , toUri, sipProfile.id, "text/share", null, 0);
            } else {
                final ShareMessageData shareData = data;
                final String sipUri = toUri;
                final String localFile = shareUri;

		        FileUploader fileUploader = new FileUploader(context);
                fileUploader.startUpload(shareUri, new ProcessNotifyInterface() {
                    // Left empty; both outcomes are handled in onSuccess and onFailure.
                    @Override
                    public void onComplete(int statusCode, String result) {
                    }

                    @Override
                    public void onSuccess(String url) {
                        // The uploaded URL is put on the payload before it is serialized, so the
                        // recipient gets a link rather than a local path.
                        shareData.imageUri = url;
                        String json = JsonHelper.toJson(shareData);
                        HttpMessageUtils.sendMessageBroadcast(context, json, sipUri, sipProfile.id, "text/share", null, 0);
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        Log.error("ShareWithContactsActivity", "onFailure statusCode:" + statusCode + " file:" + localFile);
                        Toast.makeText(context, R.string.tips_file_upload_failure, Toast.LENGTH_SHORT).show();
                        // A failed upload still delivers the text, only without imageUri, after
                        // the toast.
                        String json = JsonHelper.toJson(shareData);
                        HttpMessageUtils.sendMessageBroadcast(context, json, sipUri, sipProfile.id, "text/share", null, 0);
                    }
                });
            }
        } else {
            String[] shareFiles = message.files;
            if (shareFiles != null && shareFiles.length > 0) {
                // Stays null when shareWithUsers is null; uploadFile receives this plain user
                // name, not toUri.
                String toUsername = null;
                if (shareWithUsers != null) {
                    toUsername = toUser;
                }
                int count = shareFiles.length;
                for (int i = 0; i < count; i++) {
                    Uri fileUri = Uri.parse(shareFiles[i]);
                    // Entries that cannot be resolved to an existing local file are skipped
                    // without notice.
                    String shareContentFile = FileUtils.queryAbsolutePathByUri(this, fileUri);
                    if (shareContentFile != null && FileUtils.isFileExists(shareContentFile)) {
                        if (message.contentType.isImage()) { // Picture
                            String contentType = "image/jpeg";
                            HttpMessageUtils.sendMessageBroadcast(context, message.comment, toUri, sipProfile.id, contentType, shareContentFile, 0);
                        } else if (message.contentType.isGeneric()) {
                            // Generic
                            uploadFile(context, shareContentFile, toUsername);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false for an empty path without a toast. The limit 104857600 is 100 × 1024 × 1024
     * bytes; a file of exactly that size passes, because the test is strictly greater than.
     */
    private static final boolean checkFileValid(Context context, String filePath) {
        boolean valid = false;
        if (!TextUtils.isEmpty(filePath)) {
            if (!FileUtils.isFileExists(filePath)) {
                Toast.makeText(context, R.string.tips_file_not_available, Toast.LENGTH_SHORT).show();
            } else if (FileUtils.getFileSize(new File(filePath)) > 104857600L) {
                Toast.makeText(context, String.format(context.getString(R.string.tips_file_too_large), FileUtils.formatFileSize(104857600L)), Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Uploads one generic file with a progress notification and, on success, sends a
     * "text/netdisk" JSON message with the download URL. It refuses a path that FileTransfer is
     * already uploading, and also files that fail checkFileValid.
     */
    void uploadFile(final Context context, final String filePath, String username) {
        FileTransfer fileTransfer = FileTransfer.getInstance();
        if (fileTransfer.isTransferring(filePath)) {
            Toast.makeText(context, R.string.tips_file_upload_busy, Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkFileValid(context, filePath)) {
            String fileName = NetDiskUtils.getFilename(filePath);
            // Pair of notification id and builder; the id is reused as the pending intent's
            // request code and passed in the extras, so the cancel screen can find this
            // notification.
            final Pair<Integer, NotificationCompat.Builder> notificationPair = NotificationHelper.createProgressNotification(context, R.drawable.notification, fileName, getString(R.string.notifiaction_in_upload));

            Bundle notificationExtras = new Bundle();
            notificationExtras.putString("TAG", filePath);
            notificationExtras.putString("FILENAME", fileName);
            notificationExtras.putInt("NOTIFICATION_ID", notificationPair.first);
            // Tapping the notification while uploading opens CancelUploadConfirmActivity with the
            // path as TAG.
            PendingIntent notificationIntent = NotificationHelper.getActivityPendingIntent(context, CancelUploadConfirmActivity.class, notificationExtras, notificationPair.first);
            notificationPair.second.setContentIntent(notificationIntent);

            final TransferListener listener = new TransferListener() {

                @Override
                public void onProgress(String tag, int progress, long size) {
                    // Called with progress during the upload to move the notification's bar.
                    NotificationHelper.updateProgressNotification(context, notificationPair, progress);
                }
            };

            final Context _context = context;
            final String sipUri = username;
            final String transferTag = filePath;
            final String _filePath = filePath;
            final FileTransfer _fileTransfer = fileTransfer;
            ProcessNotifyInterface processNotifyListener = new ProcessNotifyInterface() {

				@Override
                public void onComplete(int statusCode, String result) {
                    // Detaches the progress listener under the same path tag used by uploadToPath.
                    _fileTransfer.removeListener(transferTag, listener);
                }

				@Override
                public void onSuccess(String url) {
                    File file = new File(_filePath);
                    NetDiskMessage message = new NetDiskMessage();
                    message.fileName = file.getName();
                    message.fileSize = FileUtils.getFileSize(file);
                    message.url = url;
                    message.from = 0;
                    String json = JsonHelper.toJson(message);
                    // The size cast to int fits, because checkFileValid capped it at 104857600
                    // bytes before the upload.
                    HttpMessageUtils.sendMessageBroadcast(_context, json, sipUri, sipProfile.id, "text/netdisk", _filePath, (int) message.fileSize);
                    Toast.makeText(ShareWithContactsActivity.this, R.string.tips_file_upload_success, Toast.LENGTH_SHORT).show();
                    // The notification switches to a finished state with no progress bar,
                    // chronometer or tap action, so it no longer offers cancellation.
                    notificationPair.second.setContentText(_context.getString(R.string.notifiaction_upload_success));
                    notificationPair.second.setProgress(0, 0, false);
                    notificationPair.second.setUsesChronometer(false);
                    notificationPair.second.setContentIntent(null);
                    NotificationHelper.notifyBuilder(_context, notificationPair);
                }

				@Override
                public void onFailure(int statusCode) {
                    Toast.makeText(ShareWithContactsActivity.this, R.string.tips_file_upload_failure, Toast.LENGTH_SHORT).show();
                    // On failure the progress notification is removed entirely rather than left
                    // showing.
                    NotificationHelper.cancelNotification(_context, notificationPair.first);
                    Log.error("ShareWithContactsActivity", "onFailure statusCode:" + statusCode + " file:" + filePath);
                }
            };

            // The path is both the file to send and the transfer tag, matching isTransferring and
            // removeListener above.
            fileTransfer.uploadToPath(filePath, username, processNotifyListener, listener);

        }
    }

    /**
     * JSON payload of a "text/share" message; imageUri holds the uploaded image URL and stays null
     * when no image was sent.
     */
    public static class ShareMessageData implements IGsonEntity {

        public String subject;
        public String comment;
        public String content;
        public String link;
        public String imageUri;
        
        public ShareMessageData() {
        }
        
        /**
         * Arguments come in the order subject, content, comment, which differs from the field
         * order; swapping them would mix up body and comment.
         */
        public ShareMessageData(String subject, String content, String comment, String link, String imageUri) {
            this.subject = subject;
            this.comment = comment;
            this.content = content;
            this.link = link;
            this.imageUri = imageUri;
        }
        /**
         * Maps the share's text to content; imageUri starts null and is set only after a
         * successful upload.
         */
        public ShareMessageData(ExternalShareMessage message) {
            this.subject = message.subject;
            this.comment = message.comment;
            this.content = message.text;
            this.link = message.link;
            this.imageUri = null;
        }
        
        /**
         * Reads back the JSON written by JsonHelper.toJson in shareMessageTo.
         */
        public static ShareMessageData parseJsonString(String json) {
            return JsonHelper.parseObject(json, ShareMessageData.class);
        }
    }
}
