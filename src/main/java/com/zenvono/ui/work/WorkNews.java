/*
 * Data object for one work feed entry, carrying publisher, approval and comment data plus
 * attachments decoded from a JSON string. The full constructor stores its arguments in this class
 * and in the inherited IWorkData fields. When files is neither empty nor the text null, it then
 * parses the first element of that JSON array as a CircleAttachment. From that it copies the share
 * target, the image URL, width and height lists, and any video, location, audio, daily and
 * net-disk attachment. Parsing failures are logged, and the remaining attachment fields are left
 * untouched.
 */
package com.zenvono.ui.work;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.circle.CircleActions;
import com.zenvono.ui.circle.CircleAttachment;
import com.zenvono.ui.circle.CircleVideoAttachment;
import com.zenvono.ui.circle.DailyAttachment;
import com.zenvono.ui.circle.ShareToCircle;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.utils.IGsonEntity;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;

@SuppressWarnings("serial")
public class WorkNews extends IWorkData implements IGsonEntity {

    // ################################ Constants ##########################

    private static final String THIS_FILE = "WorkNews";
    /**
     * String keys shared with other code; none of them is read inside this class, so changing a
     * value here only affects code elsewhere that uses the constant.
     */
    public static final String LABEL = "label";
    public static final String AVATAR = "headUrl";
    public static final String PUBLISHER = "publisher";
    public static final String COMMENTS = "comments";
    public static final String ACTIONS = "actions";
    public static final String FIFLES = "files";
    public static final String ARROWS = "arrows";
    public static final String LASTID = "lastId";
    public static final String REQUEST_COUNT = "requestCount";
    public static final String IS_APPROVED = "isApproved";
    public static final String STATUS = "status";
    public static final String APPROVER_NAMES = "approverNames";
    public static final String APPROVERS = "approvers";
    public static final String DATE = "publishTime";
    /**
     * Default values are kept as strings: a count of 10, an arrows value equal to ARROWS_DOWN, and
     * a lastId of 0.
     */
    public static final String DEFAULT_COUNT = "10";
    public static final String DEFAULT_ARROWS = "1";
    public static final String DEFAULT_LASTID = "0";
    /**
     * Direction values for ARROWS: 0 for up and 1 for down.
     */
    public static final String ARROWS_UP = "0";
    public static final String ARROWS_DOWN = "1";
    public static final String PUBLISHER_NAME = "publisher";
    public static final String PUBLISHER_CNNAME = "publisherName";
    /**
     * Two key spellings for the approval flag, one in snake case and one in camel case.
     */
    public static final String CAN_APPROVE = "can_approve";
    public static final String CAN_APPROVE_PLUS = "canApprove";
    public static final String SOURCE = "source";
    public static final String URL = "url";
    public static final String LINKMAN = "linkman";
    public static final String TITLE = "title";
    public static final String VERSION = "version";

    public static final String REMOTE_IMAGE_URL = "remoteImageUrl";
    public static final String LOCAL_FILES_PATH = "localFilesPath";

    /**
     * Left null by the no-argument constructor; the full constructor stores the caller's list
     * reference without copying it.
     */
    private ArrayList<IWorkData> comments;
    private ArrayList<CircleActions> actions;
    private String localFilesPath;
    /**
     * Starts as the raw content string in the full constructor and can later be replaced by a
     * formatted CharSequence.
     */
    private CharSequence formatContent;
    /**
     * Defaults to true under both constructors.
     */
    private boolean seeEarlierComments = true;
    /**
     * The three image lists are index-aligned: entry i of each holds the URL, width and height of
     * the same image, all as strings. They start empty, so the no-argument constructor leaves them
     * empty rather than null.
     */
    private ArrayList<String> remoteImageUrl = new ArrayList<String>();
    private ArrayList<String> remoteImageWidth = new ArrayList<String>();
    private ArrayList<String> remoteImageHeight = new ArrayList<String>();
    private ShareToCircle shareToCircle;
    private int avatarResourceId;

    private String publisherName;
    private String publisherCnname;
    /**
     * Stored as an int; getCanApprove treats only the value 1 as true.
     */
    private int canApprove;
    private String approverNames;
    private String approvers;
    private String headUrl;
    private String files;
    private boolean isApproved;
    /**
     * Set from the constructor argument; STATUS_APPROVING and STATUS_OVER below are the named
     * values 1 and 2.
     */
    private int status;

    public static final int DAILY = 1;
    public static final int INSTRUCTIONS = 2;
    public static final int APPROVE = 3;
    public static final int ALL_WORK = 4;

    public static final int STATUS_APPROVING = 1;
    public static final int STATUS_OVER = 2;

    // ################################ Attachments ########################

    private DailyAttachment dailyAttachment;
    private AudioMessage audioAttachment;
    private LocationMessage locAttachment;
    private CircleVideoAttachment videoAttachment;
    private NetDiskMessage netDiskMessage;

    public static final Uri WORK_NES_URI = Uri.parse("content://com.zenvono.db/work");

    public ShareToCircle getShareToCircle() {
        return shareToCircle;
    }

    public void setShareToCircle(ShareToCircle shareToCircle) {
        this.shareToCircle = shareToCircle;
    }

    /**
     * The image getters return the live lists, so changes made by a caller show up in this object;
     * the setters replace the list reference.
     */
    public ArrayList<String> getRemoteImageHeight() {
        return remoteImageHeight;
    }

    public void setRemoteImageHeight(ArrayList<String> remoteImageHeight) {
        this.remoteImageHeight = remoteImageHeight;
    }

    public ArrayList<String> getRemoteImageWidth() {
        return remoteImageWidth;
    }

    public void setRemoteImageWidth(ArrayList<String> remoteImageWidth) {
        this.remoteImageWidth = remoteImageWidth;
    }

    public ArrayList<String> getRemoteImageUrl() {
        return remoteImageUrl;
    }

    public void setRemoteImageUrl(ArrayList<String> remoteImageUrl) {
        this.remoteImageUrl = remoteImageUrl;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getAvatarResourceId() {
        return avatarResourceId;
    }

    public void setAvatarResourceId(int avatarResourceId) {
        this.avatarResourceId = avatarResourceId;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getPublisherCnname() {
        return publisherCnname;
    }

    public void setPublisherCnname(String publisherCnname) {
        this.publisherCnname = publisherCnname;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public String getApproverNames() {
        return approverNames;
    }

    public void setApproverNames(String approverNames) {
        this.approverNames = approverNames;
    }

    public String getApprovers() {
        return approvers;
    }

    public void setApprovers(String approvers) {
        this.approvers = approvers;
    }

    public ArrayList<IWorkData> getComments() {
        return comments;
    }

    public void setComments(ArrayList<IWorkData> comments) {
        this.comments = comments;
    }

    public ArrayList<CircleActions> getActions() {
        return actions;
    }

    public void setActions(ArrayList<CircleActions> actions) {
        this.actions = actions;
    }

    public String getLocalFilesPath() {
        return localFilesPath;
    }

    public void setLocalFilesPath(String localFilesPath) {
        this.localFilesPath = localFilesPath;
    }

    public boolean isSeeEarlierComments() {
        return seeEarlierComments;
    }

    public void setSeeEarlierComments(boolean seeEarlierComments) {
        this.seeEarlierComments = seeEarlierComments;
    }

    public CharSequence getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(CharSequence formatContent) {
        this.formatContent = formatContent;
    }

    public CircleVideoAttachment getVideoAttachment() {
        return videoAttachment;
    }

    public void setVideoAttachment(CircleVideoAttachment videoAttachment) {
        this.videoAttachment = videoAttachment;
    }

    public LocationMessage getLocAttachment() {
        return locAttachment;
    }

    public void setLocAttachment(LocationMessage locAttachment) {
        this.locAttachment = locAttachment;
    }

    public AudioMessage getAudioAttachment() {
        return audioAttachment;
    }

    public void setAudioAttachment(AudioMessage audioAttachment) {
        this.audioAttachment = audioAttachment;
    }

    public DailyAttachment getDailyAttachment() {
        return dailyAttachment;
    }

    public void setDailyAttachment(DailyAttachment dailyAttachment) {
        this.dailyAttachment = dailyAttachment;
    }

    /**
     * Maps the stored int to a boolean: 1 gives true, while 0, 2 or any other value gives false.
     */
    public boolean getCanApprove() {
        return canApprove == 1;
    }

    public void setCanApprove(int canApprove) {
        this.canApprove = canApprove;
    }

    public boolean isApproved() {
        return isApproved;
    }

    public void setApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public NetDiskMessage getNetDiskMessage() {
        return netDiskMessage;
    }

    public void setNetDiskMessage(NetDiskMessage netDiskMessage) {
        this.netDiskMessage = netDiskMessage;
    }

    /**
     * Full constructor. Arguments are stored without validation or copying. The attachment parse
     * below fills fields only when files holds a JSON array whose first element decodes to a
     * CircleAttachment.
     */
    public WorkNews(String id, int type, int logType, int canApprove, String publisherName, String publisherCnname, String content,
            String date, ArrayList<IWorkData> comments, ArrayList<CircleActions> actions, String files, String approverNames,
            String approvers, String headUrl, boolean isApproved, int status) {
        super();
        // id, type, logType, content and date are not declared in this class, so they are
        // inherited from IWorkData.
        this.id = id;
        this.type = type;
        this.logType = logType;
        this.canApprove = canApprove;
        this.publisherName = publisherName;
        this.publisherCnname = publisherCnname;
        this.content = content;
        this.date = date;
        this.comments = comments;
        this.actions = actions;
        this.files = files;
        this.approverNames = approverNames;
        this.approvers = approvers;
        this.headUrl = headUrl;
        this.setFormatContent(content);
        this.isApproved = isApproved;
        this.status = status;
        // now parse circle attachment if any
        if (!TextUtils.isEmpty(files) && !"null".equals(files.toString())) {
            // Reached only when files is neither null nor empty, and is not the four-letter text
            // null, which is rejected before parsing.
            Log.debug(THIS_FILE, "files " + files + " length " + files.length());
            try {
                JSONArray jsonArray = new JSONArray(files);
                // Only element 0 is read, so any later elements of the array are ignored. An empty
                // array makes getString(0) throw, and the catch below turns that into a log line
                // with no attachments set.
                String attachmentString = jsonArray != null ? jsonArray.getString(0) : null;
                // The element is decoded from its string form; when the result is null, the block
                // below is skipped and no attachment field is set.
                CircleAttachment circleAttachment = JsonHelper.parseObject(attachmentString, CircleAttachment.class);
                Log.debug(THIS_FILE, "circleAttachment " + circleAttachment);
                if (circleAttachment != null) {
                    // Assigned unconditionally, unlike the attachments below, so a null share
                    // target is stored as null.
                    this.setShareToCircle(circleAttachment.getShareToCircle());
                    int remoteImageListLength = 0;
                    if (circleAttachment.getImageAttachment() != null) {
                        // The count comes from the original path list, and the width and height
                        // lists are read at the same indices. Example: two paths give i = 0 and 1,
                        // and each of the three lists gains two entries in that order.
                        remoteImageListLength = circleAttachment.getImageAttachment()
                                .getOriginalImagePath().size();
                        Log.debug(THIS_FILE, "remoteImageList length: " + remoteImageListLength);

                        // Keep the remote image info of the attachment
                        if (remoteImageListLength > 0) {
                            for (int i = 0; i < remoteImageListLength; i++) {
                                remoteImageUrl.add(
                                        circleAttachment.getImageAttachment().getOriginalImagePath()
                                        .get(i));
                                remoteImageWidth.add(circleAttachment.getImageAttachment()
                                        .getOriginalImageWidth().get(i));
                                remoteImageHeight.add(circleAttachment.getImageAttachment()
                                        .getOriginalImageHeight().get(i));
                            }
                            for (int i = 0; i < remoteImageUrl.size(); i++) {
                                Log.debug(THIS_FILE, "remoteImageList: " + remoteImageUrl.get(i));
                            }
                        }
                    }

                    CircleVideoAttachment videoAttachment;
                    // Each attachment type below is copied only when present, so absent types
                    // leave the field null. One entry can carry several types at once.
                    if ((videoAttachment = circleAttachment.getVideoAttachment()) != null) {
                        this.setVideoAttachment(videoAttachment);
                    }

                    LocationMessage locAttachment;
                    if ((locAttachment = circleAttachment.getLocAttachment()) != null) {
                        this.setLocAttachment(locAttachment);
                    }

                    AudioMessage audioAttachment;
                    if ((audioAttachment = circleAttachment.getAudioAttachment()) != null) {
                        this.setAudioAttachment(audioAttachment);
                    }

                    DailyAttachment dailyAttachment;
                    if ((dailyAttachment = circleAttachment.getDailyAttachment()) != null) {
                        this.setDailyAttachment(dailyAttachment);
                    }

                    NetDiskMessage netDiskMessage;
                    if ((netDiskMessage = circleAttachment.getDiskAttachment()) != null) {
                        this.setNetDiskMessage(netDiskMessage);
                    }

                }
            } catch (Exception e) {
                // Any exception, including a JSON or index error, ends parsing here. Values copied
                // before the failure stay set, and later ones are skipped.
                Log.error(THIS_FILE, "parse circle attachment file failed case " + e.toString());
            }
        }
    }

    /**
     * No-argument constructor: references other than the image lists stay null, canApprove is 0 so
     * getCanApprove returns false, and seeEarlierComments is true.
     */
    public WorkNews() {
        super();
    }
}
