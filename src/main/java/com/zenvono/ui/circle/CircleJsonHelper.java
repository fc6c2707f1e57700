/*
 * Builds CircleAttachment objects from the parts of a circle post: location, audio, video, images,
 * share, daily and disk attachments. toCircleAttachment starts from one empty attachment and hands
 * it to a private helper per part, each adding its part only when present. The other public
 * builders wrap one source and return null when given nothing.
 */
package com.zenvono.ui.circle;

import android.text.TextUtils;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.messages.sightvideo.VideoMessage;

import java.util.ArrayList;

public class CircleJsonHelper {

    /**
     * Any argument may be null and the result is still a new, non-null attachment; null location,
     * audio, video, image list and share are skipped.
     */
    public static CircleAttachment toCircleAttachment(LocationMessage locMessage,
            AudioMessage audioMessage,
            VideoMessage videoMessage,
            ArrayList<ImageUtil> imageUtilList,
            ShareToCircle shareToCircle,
            DailyAttachment dailyAttachment,
            NetDiskMessage netDiskMessage){
        CircleAttachment circleAttachment = new CircleAttachment();
        locToAttachment(locMessage, circleAttachment);
        audioToAttachment(audioMessage, circleAttachment);
        videoToAttachment(videoMessage, circleAttachment);
        ImageUtilsToAttachment(imageUtilList, circleAttachment);
        if (shareToCircle != null) {
            circleAttachment.setShareToCircle(shareToCircle);
        }
        // These two are passed through without a null check.
        circleAttachment.setDailyAttachment(dailyAttachment);
        circleAttachment.setDiskAttachment(netDiskMessage);
        return circleAttachment;
    }
    /**
     * Adds one original path and one thumbnail path per ImageUtil so their indexes line up. A null
     * or empty list sets no image attachment.
     */
    private static void ImageUtilsToAttachment(ArrayList<ImageUtil> imageUtilList,
            CircleAttachment circleAttachment) {
        if (imageUtilList != null) {
            int number = imageUtilList.size();
            if (number > 0) {
                CircleImageAttachment circleImageAttachment = new CircleImageAttachment();
                for (int i = 0; i < number; ++i) {
                    CircleUtil circleUtil = imageUtilList.get(i);
                    // Null elements fail instanceof and are skipped, so the path lists can be
                    // shorter than the input list.
                    if (circleUtil instanceof ImageUtil) {
                        circleImageAttachment.getOriginalImagePath().add(((ImageUtil) circleUtil).getLocalImagePath());
                        circleImageAttachment.getThumbnailsImagePath().add(((ImageUtil) circleUtil).getThumbnailsPath());
                    }
                }
                circleAttachment.setImageAttachment(circleImageAttachment);
            }
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it keeps only ImageUtil entries, so a list
     * of [non-image item, ImageUtil] gives one path in each list, and a list with no images gives
     * an attachment whose image lists are empty.
     */
    public static CircleAttachment circleListToAttachment(ArrayList<CircleUtil> list) {
        CircleAttachment circleAttachment = null;
        if (list != null) {
            int number = list.size();
            if (number > 0) {
                CircleImageAttachment circleImageAttachment = new CircleImageAttachment();
                circleAttachment = new CircleAttachment();
                for (int i = 0; i < number; ++i) {
                    CircleUtil circleUtil = list.get(i);
                    if (circleUtil instanceof ImageUtil) {
                        circleImageAttachment.getOriginalImagePath().add(((ImageUtil) circleUtil).getLocalImagePath());
                        circleImageAttachment.getThumbnailsImagePath().add(((ImageUtil) circleUtil).getThumbnailsPath());
                    }
                }
                circleAttachment.setImageAttachment(circleImageAttachment);
            }
        }
        return circleAttachment;
    }

    private static void videoToAttachment(VideoMessage videoMessage, CircleAttachment circleAttachment) {
        // Skipped when there is no video path, so an empty path adds nothing.
        if (videoMessage != null && !TextUtils.isEmpty(videoMessage.getVideo())) {
            CircleVideoAttachment circleVideoAttachment = new CircleVideoAttachment();
            circleVideoAttachment.setOriginalVideoPath(videoMessage.getVideo());
            circleVideoAttachment.setOriginalVideoSeconds(videoMessage.getSeconds() + "");
            // Width and height are always recorded as 240 and 320, whatever the actual video size.
            circleVideoAttachment.setOriginalVideoWidth(240 + "");
            circleVideoAttachment.setOriginalVideoHeight(320 + "");
            // Thumbnail path swaps the extension, so /a/clip.mp4 becomes /a/clip.mtdat. The path
            // must contain a dot; otherwise lastIndexOf gives -1 and substring throws
            // StringIndexOutOfBoundsException.
            circleVideoAttachment.setOriginalVideoThumbnailPath(videoMessage.getVideo().substring(0, videoMessage.getVideo().lastIndexOf(".")) + ".mtdat");
            circleAttachment.setVideoAttachment(circleVideoAttachment);
        }
    }

    /**
     * Wraps one image as a one-entry image attachment; returns null for a null argument.
     */
    public static CircleAttachment ImageUtilToAttachment(ImageUtil imageUtil) {
        CircleAttachment circleAttachment = null;
        if (imageUtil != null) {
            CircleImageAttachment circleImageAttachment = new CircleImageAttachment();
            circleAttachment = new CircleAttachment();
            circleImageAttachment.getOriginalImagePath().add(imageUtil.getLocalImagePath());
            circleImageAttachment.getThumbnailsImagePath().add(imageUtil.getThumbnailsPath());
            circleAttachment.setImageAttachment(circleImageAttachment);
        }
        return circleAttachment;
    }

    /**
     * Returns null for a null share, otherwise an attachment holding only the share.
     */
    public static CircleAttachment shareToCircleToAttachment(ShareToCircle shareToCircle) {
        CircleAttachment circleAttachment = null;
        if (shareToCircle != null) {
            circleAttachment = new CircleAttachment();
            circleAttachment.setShareToCircle(shareToCircle);
        }
        return circleAttachment;
    }

    private static void locToAttachment(LocationMessage locMessage, CircleAttachment circleAttachment) {
        if (locMessage != null) {
            circleAttachment.setLocAttachment(locMessage);
        }
    }

    private static void audioToAttachment(AudioMessage audioMessage, CircleAttachment circleAttachment) {
        if (audioMessage != null) {
            circleAttachment.setAudioAttachment(audioMessage);
        }
    }

}
