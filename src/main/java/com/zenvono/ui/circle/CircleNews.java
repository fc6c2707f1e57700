/*
 * Models one circle post on top of ICircleData, whose id, type, content and date the full
 * constructor assigns. It adds publisher details, comments, parallel lists of image URLs and
 * sizes, and one field per attachment kind. The full constructor reads the raw files JSON array,
 * maps its first element to a CircleAttachment through JsonHelper, then copies the images and each
 * attachment that is present; any failure is logged and leaves the rest unset. The constants
 * supply field key names, paging request defaults, post type numbers and the content URI of stored
 * posts.
 */
package com.zenvono.ui.circle;

import android.net.Uri;
import android.text.TextUtils;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;

public class CircleNews extends ICircleData {

    /**
     * Key names for the image URL list and the local file path.
     */
    public static final String REMOTE_IMAGE_URL = "remoteImageUrl";
    public static final String LOCAL_FILES_PATH = "localFilesPath";

    private static final String THIS_FILE = "CircleNews";
    public static final String AVATAR = "headUrl";
    public static final String PUBLISHER = "publisher";
    public static final String PUBLISHER_NAME = "publisherName";
    public static final String PUBLISHER_CNNAME = "publisherCnname";
    public static final String DATE = "publishTime";
    public static final String COMMENTS = "comments";
    public static final String FIFLES = "files";
    public static final String SCORE_URL = "scoreUrl";
    public static final String SCORE_DEC = "scoreDec";

    public static final String VERSION = "version";
    public static final String SOURCE = "source";
    public static final String TITLE = "title";

    /**
     * Paging request parameter names. The defaults ask for 10 items starting after lastId 0, with
     * arrows 1, which equals ARROWS_DOWN; all values are strings.
     */
    public static final String REQUEST_COUNT = "requestCount";
    public static final String LASTID = "lastId";
    public static final String ARROWS = "arrows";

    public static final String DEFAULT_COUNT = "10";
    public static final String DEFAULT_LASTID = "0";
    public static final String DEFAULT_ARROWS = "1";
    public static final String ARROWS_DOWN = "1";
    public static final String ARROWS_UP = "0";

    /** 点赞 */
    public static final String APPROVERS = "approvers";
    /** 关联人 */
    public static final String LINKMAN = "linkman";

    public static final String URL = "url";

    /**
     * Post type numbers; they match the CIRCLE_TYPE values 1, 2 and 3 that CircleManagerFragment
     * passes to its tabs and to WriteShareActivity.
     */
    public static final int SHARE = 1;

    public static final int HOME_WORK = 2;

    public static final int GRADE = 3;

    /**
     * Starts true and changes only through its setter.
     */
    private boolean seeEarlierComments = true;
    private String publisherName;
    private String publisherCnname;

    /**
     * The full constructor sets this to the plain content text; the setter can later replace it
     * with styled text.
     */
    private CharSequence formatContent;

    /**
     * 图片网络地址列表
     */
    private ArrayList<String> remoteImageUrl = new ArrayList<String>();
    /**
     * Parallel to remoteImageUrl: index j in all three lists describes the same image, and the
     * constructor appends to all three together. Each setter replaces only one list, so anyone
     * replacing lists must keep their lengths equal.
     */
    private ArrayList<String> remoteImageWidth = new ArrayList<String>();
    private ArrayList<String> remoteImageHeight = new ArrayList<String>();

    private String headUrl;
    private String files;
    private String scoreUrl;
    private String scoreDec;
    private String localFilesPath;
    /**
     * Stays null unless passed to the constructor or set.
     */
    private ArrayList<ICircleData> comments;
    /**
     * Content URI of the stored circle posts, under the com.zenvono.db authority.
     */
    public static final Uri CIRCLE_NES_URI = Uri
            .parse("content://com.zenvono.db/circle");

    private CircleVideoAttachment videoAttachment;
    private LocationMessage locAttachment;
    private AudioMessage audioAttachment;
    private DailyAttachment dailyAttachment;
    private NetDiskMessage netDiskMessage;
    /**
     * 发布到圈子里时所携带的额外信息，取自 {@link CircleAttachment} 中的 shareToCircle。
     */
    private ShareToCircle shareToCircle;

    public ShareToCircle getShareToCircle() {
        return shareToCircle;
    }

    public void setShareToCircle(ShareToCircle shareToCircle) {
        this.shareToCircle = shareToCircle;
    }

    /**
     * Leaves every attachment null and the image lists empty, for building by setters.
     */
    public CircleNews() {
    }

    /**
     * The image list getters return the list fields themselves, so whatever a caller adds goes
     * straight into this post.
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

    public String getScoreUrl() {
        return scoreUrl;
    }

    public void setScoreUrl(String scoreUrl) {
        this.scoreUrl = scoreUrl;
    }

    public String getScoreDec() {
        return scoreDec;
    }

    public void setScoreDec(String scoreDec) {
        this.scoreDec = scoreDec;
    }

    public ArrayList<ICircleData> getComments() {
        return comments;
    }

    public void setComments(ArrayList<ICircleData> comments) {
        this.comments = comments;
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

    public NetDiskMessage getNetDiskMessage() {
        return netDiskMessage;
    }

    public void setNetDiskMessage(NetDiskMessage netDiskMessage) {
        this.netDiskMessage = netDiskMessage;
    }

    public CircleNews(String id, int type, String pubisherName,
            String publisherCnname, String content, String date,
            ArrayList<ICircleData> comments, String files, String headUrl,
            String scoreUrl, String scoreDec) {
        super();
        this.id = id;
        this.type = type;
        this.publisherName = pubisherName;
        this.publisherCnname = publisherCnname;
        this.content = content;
        this.date = date;
        this.comments = comments;
        this.files = files;
        this.headUrl = headUrl;
        this.scoreUrl = scoreUrl;
        this.scoreDec = scoreDec;
        // Until a styled version is set, the formatted content is just the raw content.
        setFormatContent(content);
        // TextUtils.isEmpty covers both null and the empty string. The extra check also skips the
        // literal text null, so no parse is tried on it.
        if (!TextUtils.isEmpty(files) && !"null".equals(files.toString())) {
            Log.debug(THIS_FILE, "files " + files + " length "
                    + files.length());
            try {
                // Only the first element of the array is read; later elements are ignored. An
                // empty array makes getString(0) throw, which the catch below logs, leaving all
                // attachments unset.
                JSONArray jsonFiles = new JSONArray(files);
                String circleInfo = jsonFiles != null ? jsonFiles.getString(0)
                        : null;
                CircleAttachment circleAttachment = JsonHelper.parseObject(
                        circleInfo, CircleAttachment.class);
                Log.debug(THIS_FILE, "circleAttachment " + circleAttachment);
                // JsonHelper.parseObject may return null, in which case nothing from the
                // attachment is copied.
                if (circleAttachment != null) {
                    // Copied even when null, so shareToCircle always mirrors the parsed
                    // attachment.
                    setShareToCircle(circleAttachment.getShareToCircle());
                    if (circleAttachment.getImageAttachment() != null) {
                        // The loop bound comes from the path list alone. If the width or height
                        // list is shorter, get(j) throws; the images already appended stay, and
                        // the attachment kinds handled after this block stay unset.
                        int remoteImageListSize = circleAttachment
                                .getImageAttachment().getOriginalImagePath()
                                .size();
                        Log.debug(THIS_FILE, "remoteImageList length: "
                                + remoteImageListSize);
                        if (remoteImageListSize > 0) {
                            for (int j = 0; j < remoteImageListSize; ++j) {
                                // Appends to the lists rather than replacing them. On a fresh
                                // instance they start empty, so after the loop they hold exactly
                                // the parsed images.
                                remoteImageUrl.add(circleAttachment
                                        .getImageAttachment()
                                        .getOriginalImagePath().get(j));
                                remoteImageWidth.add(circleAttachment
                                        .getImageAttachment()
                                        .getOriginalImageWidth().get(j));
                                remoteImageHeight.add(circleAttachment
                                        .getImageAttachment()
                                        .getOriginalImageHeight().get(j));
                            }
                            for (int j = 0; j < remoteImageUrl.size(); ++j) {
                                Log.debug(THIS_FILE, "remoteImageList: "
                                        + remoteImageUrl.get(j));
                            }
                        }
                    }
                    // Each remaining attachment kind is copied only when the parsed object has it;
                    // the locals shadow the fields of the same name.
                    LocationMessage locAttachment = circleAttachment
                            .getLocAttachment();
                    if (locAttachment != null) {
                        setLocAttachment(locAttachment);
                    }
                    AudioMessage audioAttachment = circleAttachment
                            .getAudioAttachment();
                    if (audioAttachment != null) {
                        setAudioAttachment(audioAttachment);
                    }
                    DailyAttachment dailyAttachment = circleAttachment
                            .getDailyAttachment();
                    if (dailyAttachment != null) {
                        setDailyAttachment(dailyAttachment);
                    }
                    CircleVideoAttachment videoAttachment = circleAttachment
                            .getVideoAttachment();
                    if (videoAttachment != null) {
                        setVideoAttachment(videoAttachment);
                    }
                    NetDiskMessage netDiskMessage = circleAttachment
                            .getDiskAttachment();
                    if (netDiskMessage != null) {
                        setNetDiskMessage(netDiskMessage);
                    }
                }

            } catch (Exception e) {
                Log.error(THIS_FILE, "parse circle attachment file failed case "
                        + e.toString());
            }
        }

    }
}
