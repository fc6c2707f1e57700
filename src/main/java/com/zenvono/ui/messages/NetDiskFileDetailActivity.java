/*
 * Shows one cloud-drive file, passed in through the intent extras "file_information" and
 * "entrance", and lets the user download, open, share or forward it. onCreate reads the file data
 * and checks for a local copy, initViews finds the widgets and sets buttons and preview by
 * entrance, and bindListeners wires the buttons. The primary button has three states driven by the
 * shared flags transferring and fileExists: cancel while a download runs, open once the local file
 * exists, and download otherwise. onResume rebuilds that state from the stored TransferProgress
 * under transferKey and reattaches the progress listener, which onPause detaches. Contact pickers
 * answer through onActivityResult with request code 1 for share and 2 for forward.
 */
package com.zenvono.ui.messages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SuffixMineTypeMap;
import com.zenvono.db.DBProvider;
import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskFileShareToPersons$Request;
import com.zenvono.ui.contacts.PickContactsOrGroups;
import com.zenvono.ui.mine.CloudFileManager;
import com.zenvono.ui.mine.CloudFileManager.Entrance;
import com.zenvono.ui.mine.CloudSharedFileInfoActivity;
import com.zenvono.ui.mine.ICloudFileInformation;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.http.TransferListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.droidparts.bus.EventBus;

/** 显示网盘文件，提供下载、预览、分享、转发的功能 */
public class NetDiskFileDetailActivity extends SherlockFragmentActivity {

    Activity activity;

    // 网盘文件相关信息
    ICloudFileInformation fileInfo;
    SipProfile profile;
    String username;
    String fileName;
    String fileUrl;
    long fileSize;
    long fileId;
    /**
     * Tag built from fileId by TransferProgress.tagOf; the same key names the download in
     * FileTransfer, its listeners and the stored progress row, so all three stay linked to this
     * file.
     */
    String transferKey;

    /**
     * Together with transferring, decides what the primary button does; recomputed in onCreate,
     * refreshState and onComplete.
     */
    boolean fileExists = false;
    boolean isPicture = false;
    // 从哪个地方进入页面，根据不同入口决定是否显示某按钮、分享接口、转发接口等
    CloudFileManager.Entrance entrance = CloudFileManager.Entrance.CLOUD;
    boolean transferring = false;

    TransferProgressEM transferProgressManager = TransferProgressEM.getInstance();
    TransferProgress transferProgress;

    // UI
    ActionBar actionBar;
    ViewGroup previewContainer;
    ImageView iconView;
    ImageView previewImage;
    View previewPlaceholder;
    TextView nameView;
    TextView sizeView;
    ProgressBar progressBar;
    Button primaryButton;
    Button shareButton;
    Button forwardButton;

    // listeners
    TransferListener transferListener = new TransferListener() {

        @Override
        public void onProgress(String tag, int percent, long totalSent) {

            // A percent of 100 is treated as finished and flips to the open state at once;
            // onComplete later rechecks the disk.
            progressBar.setProgress(percent);
            // 进度达100时视为下载完成，切换到 打开 状态
            if (percent == 100) {
                progressBar.setVisibility(View.INVISIBLE);
                fileExists = true;
                primaryButton.setText(R.string.net_disk_open);
            }
        }
    };
    ProcessNotifyInterface notifyListener = new ProcessNotifyInterface() {

        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailure(int errorCode) {
        }

        @Override
        public void onComplete(int code, String reason) {

            // Trusts the disk rather than code or reason, so an incomplete download falls back to
            // the download state; when the file now exists, initViews runs again so a picture
            // preview replaces the icon.
            transferring = false;
            progressBar.setVisibility(View.INVISIBLE);

            fileExists = NetDiskUtils.isFileExist(fileUrl, fileName);
            if (fileExists) {
                primaryButton.setText(R.string.net_disk_open);
                initViews();
            }
            else {
                primaryButton.setText(R.string.net_disk_download);
            }
        }

    };

    /**
     * Home action on the action bar; it just finishes this activity.
     */
    BackToMainTabAction backAction = new BackToMainTabAction(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.net_disk_file_detail);

        profile = SipProfile.getActiveProfile(this, DBProvider.ACCOUNT_PROJECTION);
        username = SipProfile.getCurrentAccountUsername(activity);

        Intent intent = getIntent();

        // Requires the file extra; launch refuses a null file, so every field below can be derived
        // from it.
        fileInfo = intent.getParcelableExtra("file_information");
        entrance = (CloudFileManager.Entrance) intent.getSerializableExtra("entrance");
        fileName = fileInfo.getDisplayName(activity);
        fileUrl = fileInfo.getUrl(activity);
        fileSize = fileInfo.getSize();
        fileId = fileInfo.getId();
        transferKey = TransferProgress.tagOf(fileId);

        fileExists = NetDiskUtils.isFileExist(fileUrl, fileName);
        String suffix = NetDiskUtils.getSuffix(fileName);
        // isPicture decides in initViews whether a downloaded file shows an image preview or an
        // icon.
        isPicture = SuffixMineTypeMap.isPicture(suffix);

        // initViews must come first, because bindListeners attaches click handlers to the buttons
        // it looks up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {

        super.onResume();
        refreshState();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stops progress callbacks while the screen is hidden; refreshState in onResume adds the
        // listener again if the download is still running.
        setTransferListening(false);
    }

    /**
     * Derives the button state from the disk and the stored progress: a row under transferKey
     * whose percent is not 100 means a download is running, e.g. a row at 40 shows cancel with the
     * bar at 40, while a row at 100 or no row falls through to open or download depending on
     * whether the file is on disk.
     */
    void refreshState() {

        fileExists = NetDiskUtils.isFileExist(fileUrl, fileName);
        transferProgress = transferProgressManager.findByTag(transferKey);
        transferring = (transferProgress != null && transferProgress.getPercent() != 100);

        progressBar.setVisibility(transferring ? View.VISIBLE : View.INVISIBLE);
        if (transferring) {
            primaryButton.setText(R.string.net_disk_cancel2);
            progressBar.setProgress(transferProgress.getPercent());
            setTransferListening(true);
        }
        else if (fileExists) {
            primaryButton.setText(R.string.net_disk_open);
            sizeView.setText(FileUtils.formatFileSize(fileSize));
        }
        else {
            primaryButton.setText(R.string.net_disk_download);
            sizeView.setText(FileUtils.formatFileSize(fileSize));
        }
    }

    /**
     * Looks up the widgets and adjusts buttons by entrance: SHARE relabels the share button as
     * share management; RECENT, EXTERNAL_APP and SHARE_TO_ME reveal the forward button, which then
     * saves to the cloud; CLOUD relabels and reveals it for forwarding. Any other entrance keeps
     * the layout defaults.
     */
    void initViews() {

        actionBar = (ActionBar) findViewById(R.id.ab_normal);
        actionBar.setHomeAction(backAction);
        actionBar.setTitle(fileName);

        previewContainer = (ViewGroup) findViewById(R.id.preview_area);
        previewImage = (ImageView) findViewById(R.id.preview);
        previewPlaceholder = findViewById(R.id.placeholder);
        iconView = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        sizeView = (TextView) findViewById(R.id.size);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        primaryButton = (Button) findViewById(R.id.primary_button);
        shareButton = (Button) findViewById(R.id.share_button);
        forwardButton = (Button) findViewById(R.id.forward_button);

        if (entrance == CloudFileManager.Entrance.SHARE) {
            shareButton.setText(R.string.cloud_manage_sharemanage_title);
        }
        else if (entrance == CloudFileManager.Entrance.RECENT || entrance == CloudFileManager.Entrance.EXTERNAL_APP || entrance == CloudFileManager.Entrance.SHARE_TO_ME) {
            forwardButton.setVisibility(View.VISIBLE);
        }
        else if (entrance == CloudFileManager.Entrance.CLOUD) {
            forwardButton.setText(R.string.voip_forward_button2);
            forwardButton.setVisibility(View.VISIBLE);
        }

        nameView.setText(fileName);

        // 如果文件以下载，直接显示预览图
        if (isPicture && NetDiskUtils.isFileExist(fileUrl, fileName)) {
            previewContainer.setVisibility(View.GONE);
            previewPlaceholder.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);

            float pictureSize = activity.getResources().getDimension(R.dimen.net_disk_preview_width);
            int targetSize = (int) pictureSize;

            String localPath = NetDiskUtils.getLocalPath(fileUrl, fileName);
            // The third argument is the square of the preview width in pixels, e.g. a 200 px
            // dimension passes 40000.
            Bitmap picture = HttpMessageUtils.loadScaledBitmapWithSize(localPath, true, targetSize * targetSize);
            previewImage.setImageBitmap(picture);
        }
        else {
            int disk = NetDiskUtils.getPreviewIcon(fileName);
            iconView.setImageResource(disk);
        }
    }

    void bindListeners() {

        primaryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancels by key and resets to the download state at once, without waiting for a
                // callback.
                if (transferring) {
                    // 取消下载
                    FileTransfer.getInstance().cancel(transferKey);
                    transferring = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    primaryButton.setText(R.string.net_disk_download);
                }
                else if (fileExists) {
                    // 尝试打开文件
                    openFile(fileUrl, fileName);
                }
                else {
                    // 待下载状态
                    transferring = true;
                    // Switches to the cancel state before starting, so a second tap cancels
                    // instead of starting another download.
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    primaryButton.setText(R.string.net_disk_cancel2);

                    // downloadToNetDisk gets notifyListener for the finish and transferListener
                    // for progress, both tied to transferKey.
                    String localFilePath = NetDiskUtils.mapUrlToFilename(fileUrl, fileName);
                    FileTransfer.getInstance().downloadToNetDisk(transferKey, fileUrl, localFilePath, notifyListener, transferListener);
                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // SHARE opens the share details for fileId; every other entrance opens the contact
                // picker with request code 1, which onActivityResult handles.
                if (entrance == CloudFileManager.Entrance.SHARE) {
                    // 启动分享详情页面
                    CloudSharedFileInfoActivity.start(activity, fileId, fileName);
                }
                else {
                    // 分享该文件，选择用户
                    PickContactsOrGroups.startPickContactOrGroup(NetDiskFileDetailActivity.this, 1);
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sends a one-URL list with the file size; the result is only reported by a toast.
                if (entrance == CloudFileManager.Entrance.RECENT || entrance == CloudFileManager.Entrance.EXTERNAL_APP || entrance == CloudFileManager.Entrance.SHARE_TO_ME) {
                    // 请求保存到云盘即可
                    List<String> fileURLs = new ArrayList<String>(1);
                    fileURLs.add(fileUrl);
                    Disk.saveToCloudDrive(activity, fileURLs, fileSize, new ProcessNotifyInterface() {

                        @Override
                        public void onSuccess(String result) {
                            Toast.makeText(activity, R.string.added_to_cloud_success, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(int code, String reason) {
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else if (entrance == CloudFileManager.Entrance.CLOUD) {
                    // 转发给联系人
                    PickContactsOrGroups.startPickContactsOrGroups(activity, 2);
                }
            }
        });

    }

    /**
     * Opens the local copy in an external viewer picked by the MIME type of the file name. A null
     * type is only logged, while application/octet-stream and UNKNOWN_MIME_TYPE show a toast; a
     * null local path does nothing at all.
     */
    private void openFile(String msgUrl, String fileName) {
        String mimeType = NetDiskUtils.getMimeType(fileName);
        if (mimeType != null) {
            if (mimeType.equals("application/octet-stream") || mimeType.equals("UNKNOWN_MIME_TYPE")) {
                Toast.makeText(this, getResources().getString(R.string.cannot_open_file_type), Toast.LENGTH_LONG).show();
                return;
            }
            else {
                String localFilePath = NetDiskUtils.getLocalPath(msgUrl, fileName);
                if (localFilePath != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    FileUtils.createDirIfNotExist(CustomDistribution.getCacheTmpDir());
                    // The copy in the cache temp directory keeps the file name, so the viewer gets
                    // a file under that name; if the copy fails, the original path is opened
                    // instead.
                    String cacheTmpPath = CustomDistribution.getCacheTmpDir() + "/" + fileName;
                    String targetPath = localFilePath;
                    // 复制到缓存临时目录下打开，复制失败时打开原文件
                    if (FileUtils.copyFile(localFilePath, cacheTmpPath)) {
                        targetPath = cacheTmpPath;
                    }
                    intent.setDataAndType(Uri.fromFile(new File(targetPath)), mimeType);
                    try {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e) {
                        Toast.makeText(NetDiskFileDetailActivity.this,
                                getResources().getString(R.string.cannot_open_file_type),
                                Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        }
        else {
            Log.error("NetDiskFileDetailActivity", "mine type not support for name:" + fileName);
            return;
        }
    }

    /**
     * Adds or removes transferListener on FileTransfer under transferKey; onResume (through
     * refreshState) and onPause call it in pairs.
     */
    void setTransferListening(boolean isListen) {

        if (isListen) {
            FileTransfer.getInstance().addListener(transferKey, transferListener);
        }
        else {
            FileTransfer.getInstance().removeListener(transferKey, transferListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Non-OK results go to the superclass; OK results with codes other than 1 or 2 are
        // ignored, and data is read without a null check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // 分享到，给联系人发送消息
                String[] selectedContactIds = data.getStringArrayExtra("selected_contact_ids");
                // Sends the file to the picked contacts through CloudFileManager with the current
                // entrance; for RECENT an event is then posted on the bus so the recent list is
                // marked stale.
                CloudFileManager.sendFile(activity, entrance, selectedContactIds, fileInfo, null);

                if (entrance == Entrance.RECENT) {
                    EventBus.postEvent("recent_data_invalid");
                }
            }
            else if (requestCode == 2) {
                // 转发，给联系人或群增加分享接口，并发送消息
                String[] selectedContactIds = data.getStringArrayExtra("selected_contact_ids");
                shareToUsers(selectedContactIds);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing for an empty selection or a non-positive fileId; the request carries every
     * picked username and the single file id, and chat messages are sent only after the server
     * reports success.
     */
    private void shareToUsers(final String[] usernames) {

        if (usernames == null || usernames.length <= 0)
            return;

        if (fileId <= 0) return;

        DiskFileShareToPersons$Request addPersonsRequest = new DiskFileShareToPersons$Request();
        addPersonsRequest.usernames = Arrays.asList(usernames);
        addPersonsRequest.ids = new ArrayList<Long>(1);
        addPersonsRequest.ids.add(fileId);

        Disk.addSharePersons(activity, addPersonsRequest, new ProcessNotifyInterface() {

            @Override
            public void onSuccess(String result) {
                sendToChats(usernames, 1);
                Toast.makeText(NetDiskFileDetailActivity.this, R.string.forward_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(int code, String reason) {
            }

            @Override
            public void onFailure(int errorCode) {
                Toast.makeText(NetDiskFileDetailActivity.this, R.string.forward_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends one text/netdisk message per username, holding name, size, URL and the from value as
     * JSON, and walks the array from last to first; null or empty input sends nothing.
     */
    protected void sendToChats(String[] usernames, int from) {

        if (usernames != null && usernames.length > 0) {
            for (int i = usernames.length - 1; i >= 0; --i) {
                NetDiskMessage messageObject = new NetDiskMessage();
                messageObject.fileName = fileName;
                messageObject.fileSize = fileSize;
                messageObject.url = fileUrl;
                messageObject.from = from;
                String content = JsonHelper.toJson(messageObject);
                HttpMessageUtils.sendTextMessage(activity, usernames[i], "text/netdisk", content);
            }
        }
    }

    /**
     * A null context or file makes this a no-op; the entrance travels as a Serializable extra and
     * is read back in onCreate.
     */
    static void launch(Context context, ICloudFileInformation fileInformation, CloudFileManager.Entrance entrance) {

        if (context == null || fileInformation == null)
            return;

        Intent intent = new Intent(context, NetDiskFileDetailActivity.class);
        intent.putExtra("file_information", fileInformation);
        intent.putExtra("entrance", entrance);
        context.startActivity(intent);
    }

    /**
     * Each public launcher only fixes the entrance that initViews and the click handlers branch
     * on.
     */
    public static void launchCloud(Context context, ICloudFileInformation fileInformation) {
        launch(context, fileInformation, Entrance.CLOUD);
    }

    public static void launchRecent(Context context, ICloudFileInformation fileInformation) {
        launch(context, fileInformation, Entrance.RECENT);
    }

    public static void launchShare(Context context, ICloudFileInformation fileInformation) {
        launch(context, fileInformation, Entrance.SHARE);
    }

    public static void launchShareToMe(Context context, ICloudFileInformation fileInformation) {
        launch(context, fileInformation, Entrance.SHARE_TO_ME);
    }

    public static void launchExternalApp(Context context, ICloudFileInformation fileInformation) {
        launch(context, fileInformation, Entrance.EXTERNAL_APP);
    }

    /**
     * Holds the owning activity; performAction only finishes it.
     */
    static class BackToMainTabAction extends ActionBar.AbstractAction {

        final NetDiskFileDetailActivity owner;

        public BackToMainTabAction(NetDiskFileDetailActivity activity) {

            super(R.drawable.ic_top_bar_back);
            owner = activity;
        }

        @Override
        public void performAction(View view) {

            owner.finish();
        }

    }
}
