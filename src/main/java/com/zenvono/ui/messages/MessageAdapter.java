/*
 * Turns each row of a chat-message cursor into a chat bubble and plays voice messages. newView
 * creates a holder of child views once for each recycled row view and stores it as the view's tag.
 * bindView reads a SipMessage from the cursor and sets the date header and status icon. It then
 * hides every optional sub-layout and turns back on only the one that fits the MIME type, either
 * inline or through bindContent, and finally starts any missing attachment download. Download,
 * progress and playback events are all sent to the single downloadCompleteListener, and (0, null,
 * true) is used as a plain "redraw the list" signal. Playback shares one MediaPlayer across all
 * rows, and setScreenOn casts the context to MessageActivity, so the adapter must be created with
 * that activity.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.zenvono.R;
import com.zenvono.api.LongTextMessage;
import com.zenvono.api.NameCard;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.NetDiskUtils;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SuffixMineTypeMap;
import com.zenvono.db.droidparts.tables.ExpressionEM;
import com.zenvono.models.CallerInfo;
import com.zenvono.remote.join.JoinMessage;
import com.zenvono.remote.traffic.TrafficGive;
import com.zenvono.ui.circle.ApproveMessage;
import com.zenvono.ui.circle.CircleMessages;
import com.zenvono.ui.gif.GifsFragment;
import com.zenvono.ui.messages.sightvideo.SightVideoDisplayView;
import com.zenvono.ui.messages.sightvideo.VideoMessage;
import com.zenvono.ui.mine.CloudUtils;
import com.zenvono.ui.share.ShareWithContactsActivity.ShareMessageData;
import com.zenvono.utils.ConnectivityManagerWrap;
import com.zenvono.utils.ContactsAsyncHelper;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DateUtils;
import com.zenvono.utils.DensityUtil;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.GifUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.web.FileDownloadHelper;
import com.zenvono.utils.web.FileDownloadHelper.OnFileDownLoadCompleteListener;
import com.zenvono.utils.web.FileDownloadHelper.OnFileDownloadCompleteListenerPlus;
import com.zenvono.utils.web.WebJumpUtils;
import com.zenvono.widgets.contactbadge.QuickContactBadge;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import pl.droidsonroids.gif.GifImageView;

/**
 * Besides adapting rows, the class is the MediaPlayer's completion and error listener and the
 * proximity manager's director, so a single instance owns the playback state for every row.
 */
public class MessageAdapter extends ResourceCursorAdapter implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, RecordProximityManager.ProximityDirector {

    /**
     * Kept from the constructor; most code uses the superclass field mContext, which CursorAdapter
     * sets to the same context.
     */
    Context context;
    private AudioManager audioManager;
    /**
     * Shared by all rows. stopPlayback releases it and sets it to null when it stops a playing
     * clip, and startPlayback returns at once while it is null, until initMediaPlayer creates a
     * new one as onProximityChanged does.
     */
    MediaPlayer mediaPlayer;
    /**
     * Created in the constructor with this adapter as director, so proximity changes come back
     * through onProximityChanged.
     */
    RecordProximityManager proximityManager;
    /**
     * Used only for messages from the current day, giving a 24-hour hour and minute such as 14:05;
     * older messages get a date range string instead.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Path of the last file passed to startPlayback, set even when that file does not exist;
     * onProximityChanged replays this path on the other audio stream.
     */
    private String playingPath = "";
    /**
     * Filled by the avatar click and long-click handlers with the contact tag or the sender's
     * display name, and read through getPendingPath; it starts as an empty string.
     */
    private String pendingPath = "";
    boolean keepAlive = false;
    /**
     * Compared with each row's _id in bindContent to pick which audio row shows the running
     * animation; onCompletion and resetPlayback set it to -1 so no row matches.
     */
    long playingRowId;
    /**
     * Splits "<user@host>:body" into the part before the @ as group 1 and everything after the
     * colon as group 2, including line breaks because of [\s\S]. For example
     * "<1001@host>:hi\nthere" gives "1001" and "hi\nthere"; a string without the angle-bracket
     * prefix does not match.
     */
    public final static Pattern messagePattern = Pattern
            .compile("^<([^<>@]+)@[^>]+>:([\\s\\S]*)$");

    /**
     * Set whenever a context menu is built on a message element, so getCurrentMessage returns the
     * message whose menu is open.
     */
    private SipMessage currentMessage;
    private String playingMessageId;

    /**
     * Stays null until setCustomMessageAction is called; every call site checks for null, so taps
     * on content and join buttons do nothing until a listener is set.
     */
    OnCustomMessageAction customActionListener = null;
    /**
     * Forwards completion to downloadCompleteListener, and each progress update as a successful
     * one so the rows rebind with the new percentage. The instance is kept in a field so
     * FileDownloadHelper can match it when asked for progress.
     */
    OnFileDownloadCompleteListenerPlus downloadProgressListener = new OnFileDownloadCompleteListenerPlus() {
        @Override
        public void onFileDownLoadComplete(int code, Object path, boolean isComplete) {
            downloadCompleteListener.onFileDownLoadComplete(code, path, isComplete);
        }

        @Override
        public void onFileDownloadProgressUpdate(int percent) {
            // The percent itself is not passed on; the forced rebind makes bindContent read the
            // current value again through FileDownloadHelper.getDownloadProgress.
            downloadCompleteListener.onFileDownLoadComplete(0, null, true);
        }
    };
    /**
     * Supplied by the host. Besides real download results it also receives (0, null, true) from
     * playback events to force a redraw; some callers check it for null and some do not.
     */
    OnFileDownLoadCompleteListener downloadCompleteListener;
    /**
     * Set in newView when creating the GIF view throws, and reset to false at the start of every
     * newView, so it reflects the row view created most recently; bindContent shows a text
     * fallback for GIF messages while it is true.
     */
    private boolean gifSupportFailed = false;

    /**
     * One animation object is shared by every incoming audio row, so only one row can show it;
     * bindContent calls stop then start to restart it on the row that is playing.
     */
    AnimationDrawable incomingPlayAnimation;
    AnimationDrawable outgoingPlayAnimation;
    private Drawable incomingAudioIcon;
    private Drawable outgoingAudioIcon;
    private Drawable incomingAudioMissingIcon;
    private Drawable outgoingAudioMissingIcon;

    /**
     * Passed to the expression downloader for GIF messages. onComplete reports isComplete as true
     * only when a path came back, so a null path is reported as an incomplete result with the
     * reply code; success and failure callbacks do nothing.
     */
    ProcessNotifyInterface transferProgressListener = new ProcessNotifyInterface() {
        @Override
        public void onComplete(int replyCode, String zipFile) {
            downloadCompleteListener.onFileDownLoadComplete(replyCode, zipFile,
                    zipFile != null);
        }

        @Override
        public void onSuccess(String zipFile) {
        }

        @Override
        public void onFailure(int replyCode) {
        }
    };

    Thread playThread = null;

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        // Builds a drawable by decoding the source string as a file path with the
        // BitmapDrawable(Resources, String) constructor, and sets the bounds to the image's own
        // size.
        @Override
        public Drawable getDrawable(String source) {
            Drawable d = new BitmapDrawable(mContext.getResources(), source);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    /**
     * Replaces any earlier listener; passing null turns tap callbacks off again.
     */
    public void setCustomMessageAction(OnCustomMessageAction custom) {
        customActionListener = custom;
    }

    /**
     * The row layout tt_message_item goes to the superclass with flags 0, so the adapter neither
     * requeries automatically nor registers a content observer, and the host must swap or change
     * the cursor itself. Drawables are loaded once here so bindView can reuse them; the two play
     * animations are cast to AnimationDrawable, so those resources must be animation lists or
     * construction fails.
     */
    public MessageAdapter(Context context, Cursor c, OnFileDownLoadCompleteListener downloadCompleteListener) {
        super(context, R.layout.tt_message_item, c, 0);
        this.context = context;
        this.downloadCompleteListener = downloadCompleteListener;
        audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        proximityManager = new RecordProximityManager(context);
        proximityManager.setDirector(this);

        initMediaPlayer(context);

        incomingPlayAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.chatto_audio_btn);
        outgoingPlayAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.chatfrom_audio_btn);
        incomingAudioIcon = mContext.getResources().getDrawable(R.drawable.icon_audio_incoming);
        outgoingAudioIcon = mContext.getResources().getDrawable(R.drawable.icon_audio_outgoing);
        incomingAudioMissingIcon = mContext.getResources().getDrawable(R.drawable.icon_audio_incoming_missing);
        outgoingAudioMissingIcon = mContext.getResources().getDrawable(R.drawable.icon_audio_outgoing_missing);
    }

    /**
     * Creates a fresh player wired to this adapter's completion and error callbacks. The partial
     * wake lock keeps the CPU running while audio plays with the screen off, which needs the
     * WAKE_LOCK permission.
     */
    private void initMediaPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setWakeMode(context,
                PowerManager.PARTIAL_WAKE_LOCK);
    }

    /**
     * Reads a header-style stamp such as "Tue, 05 Mar ... 08:30:00 GMT" in US locale and writes it
     * back as "yyyy-MM-dd HH:mm:ss" in the device zone, so in a UTC+8 zone the time part becomes
     * 16:30:00. On ParseException it returns null, which parseTimeMillis treats like an empty
     * string.
     */
    private String convertSendDate(String dateSend) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        String result = null;
        try {
            sdf.setTimeZone(TimeZone.getDefault());
            result = dateFormat.format(sdf.parse(dateSend));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Turns the text from convertSendDate into epoch milliseconds through DateUtils.toTimestamp.
     * It returns -1 when the input or the converted text is empty, and callers treat any value of
     * 0 or less as "no send time".
     */
    private long parseTimeMillis(String sendTime) {
        if (!TextUtils.isEmpty(sendTime)) {
            String sendTimeMillis = DateUtils.toTimestamp(sendTime);
            if (!TextUtils.isEmpty(sendTimeMillis)) {
                return Long.parseLong(sendTimeMillis);
            }
        }

        return -1;
    }

    /**
     * Rows are bound in a fixed order: date header, status icon, error text, a reset of every
     * optional layout, the MIME-specific branch, an attachment download check, and finally the
     * avatar handlers, which need the displayName chosen by the branch.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The holder was stored as the tag in newView, so every view reaching here must have come
        // from this adapter's newView.
        MessageListItemViews views = (MessageListItemViews) view.getTag();

        // Saved because the date-header logic below moves the cursor to the previous row and has
        // to come back to this one.
        int position = cursor.getPosition();
        long id = cursor.getLong(cursor.getColumnIndex("_id"));

        // Built before the cursor moves, so every later read of this row's data uses this object
        // and not the cursor.
        SipMessage message = new SipMessage(cursor);
        QuickContactBadge.ArrowPosition side;
        if (message.isOutgoing()) {
            side = QuickContactBadge.ArrowPosition.LEFT;
        } else {
            side = QuickContactBadge.ArrowPosition.RIGHT;
        }

        String contact = message.getRemoteNumber();
        long mdate = message.getDate();
        String dateSend = message.getSendDate();// 获取发送日期
        String sendRealTime = "";
        if (!TextUtils.isEmpty(dateSend)) {
            sendRealTime = convertSendDate(dateSend);
        }
        long sendRealTimeMillis = parseTimeMillis(sendRealTime);
        String mimeType = message.getMimeType();
        String content = message.getBodyContent();
        String subject = message.getErrorContent();
        int type = message.getType();
        String fileurl = message.getFilePath();
        String groupName = message.getGroupFrom();
        String messageDate = "";
        int fileUpLoadProportion = message.getFileUpLoadProportion();
        String displayName;

        // The sender's timestamp wins when it could be parsed; otherwise mdate keeps the locally
        // stored date column.
        if (sendRealTimeMillis > 0) {
            mdate = sendRealTimeMillis;
        }

        // The label has three forms: a date-range string when the year differs from now, a
        // different date-range string when only the day differs, and hour:minute for today.
        // yearDay is compared only after the years match, so the same day number in another year
        // takes the first branch.
        Time messageTime = new Time();
        messageTime.set(mdate);
        Time nowTime = new Time();
        nowTime.setToNow();
        if (messageTime.year != nowTime.year) {
            messageDate = android.text.format.DateUtils.formatDateRange(
                    context, mdate, mdate, 149);
        } else if (messageTime.yearDay != nowTime.yearDay) {
            messageDate = android.text.format.DateUtils.formatDateRange(
                    context, mdate, mdate, 65681);
        } else {
            messageDate = timeFormat.format(new Date(mdate));
        }

        // The first row always shows the header. Later rows show it when the gap to the previous
        // row exceeds 60 000 ms, comparing send times when both rows have one, local dates when
        // neither has one, and always showing it when only one of the two has a send time. For
        // example, send times 45 s apart hide the header, while 61 s apart show it; the label text
        // is set in both cases.
        if (cursor.isFirst()) {
            views.dateContainer.setVisibility(View.VISIBLE);
            views.dateText.setText(messageDate);
        } else {
            // Reads the previous row, then steps forward again so the cursor is left on this row
            // for the caller.
            cursor.moveToPosition(position - 1);
            SipMessage lastMessage = new SipMessage(cursor);
            cursor.moveToNext();
            String lastDateSend = lastMessage.getSendDate();// 获取发送日期
            String lastSendRealTime = "";
            if (!TextUtils.isEmpty(lastDateSend)) {
                lastSendRealTime = convertSendDate(lastDateSend);
            }
            long lastSendRealTimeMillis = parseTimeMillis(lastSendRealTime);
            if (sendRealTimeMillis > 0) {
                if (lastSendRealTimeMillis > 0) {
                    if ((sendRealTimeMillis - lastSendRealTimeMillis) > 60 * 1000) {
                        views.dateContainer.setVisibility(View.VISIBLE);
                    } else {
                        views.dateContainer.setVisibility(View.GONE);
                    }
                } else {
                    views.dateContainer.setVisibility(View.VISIBLE);
                }
            } else {
                if (lastSendRealTimeMillis > 0) {
                    views.dateContainer.setVisibility(View.VISIBLE);
                } else {
                    if ((mdate - lastMessage.getDate()) > 60 * 1000) {
                        views.dateContainer.setVisibility(View.VISIBLE);
                    } else {
                        views.dateContainer.setVisibility(View.GONE);
                    }
                }
            }
            views.dateText.setText(messageDate);
        }
        // Undoes the 10 dp size and the images that the unread-audio branch may have put on this
        // recycled icon before the status cases run.
        ViewGroup.LayoutParams p = views.statusIcon.getLayoutParams();
        p.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        views.statusIcon.setImageResource(0);
        views.statusIcon.setBackgroundResource(0);

        // Type 6 rows carry the "sending" content description. Plain text shows a fixed icon;
        // other types pick a progress frame from the upload proportion: 0 gives the first frame, 1
        // to 19 the second, then one frame for each further block of ten, so 45 gives anim5. A
        // value of 100 or more, or a negative one, shows the uploaded icon.
        if (type == 6) {
            views.statusIcon.setVisibility(View.VISIBLE);
            if ("text/plain".equals(mimeType)) {
                views.statusIcon.setImageResource(R.drawable.ic_suggest);
            } else {
                if (fileUpLoadProportion == 0) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim1);
                } else if (fileUpLoadProportion > 0
                        && fileUpLoadProportion < 20) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim2);
                } else if (fileUpLoadProportion >= 20
                        && fileUpLoadProportion < 30) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim3);
                } else if (fileUpLoadProportion >= 30
                        && fileUpLoadProportion < 40) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim4);
                } else if (fileUpLoadProportion >= 40
                        && fileUpLoadProportion < 50) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim5);
                } else if (fileUpLoadProportion >= 50
                        && fileUpLoadProportion < 60) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim6);
                } else if (fileUpLoadProportion >= 60
                        && fileUpLoadProportion < 70) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim7);
                } else if (fileUpLoadProportion >= 70
                        && fileUpLoadProportion < 80) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim8);
                } else if (fileUpLoadProportion >= 80
                        && fileUpLoadProportion < 90) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim9);
                } else if (fileUpLoadProportion >= 90
                        && fileUpLoadProportion < 100) {
                    views.statusIcon.setImageResource(R.drawable.tt__cliploader_anim10);
                } else {
                    views.statusIcon.setImageResource(R.drawable.msg_status_uploaded);
                }
            }
            views.statusIcon.setContentDescription(mContext
                    .getString(R.string.chatrow_sending));
        } else if (type == 5) {
            // Type 5 rows show the failed icon with the matching content description.
            views.statusIcon.setVisibility(View.VISIBLE);
            views.statusIcon.setImageResource(R.drawable.msg_status_failed);
            views.statusIcon.setContentDescription(mContext
                    .getString(R.string.tt_status_failed));
        } else if (!message.isOutgoing()
                && ("audio/basic".equals(mimeType))
                && message.isAudioRead() == false) {
            // An incoming voice message not yet played gets a small 10 dp square dot as background
            // instead of an image.
            views.statusIcon.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = views.statusIcon.getLayoutParams();
            params.width = DensityUtil.dip2px(mContext, 10.0F);
            params.height = params.width;
            views.statusIcon.setBackgroundResource(R.drawable.bubble_new);
        } else {
            views.statusIcon.setVisibility(View.GONE);
            views.statusIcon.setContentDescription("");
        }
        // The error column is shown as a separate line only when it has text.
        if (TextUtils.isEmpty(subject)) {
            views.errorText.setVisibility(View.GONE);
        } else {
            views.errorText.setVisibility(View.VISIBLE);
            views.errorText.setText(subject);
        }
        // Every optional layout is hidden first so a recycled row shows only what this message's
        // branch turns back on.
        views.senderText.setVisibility(View.GONE);
        views.avatar.setVisibility(View.GONE);
        views.content.setVisibility(View.GONE);
        views.videoView.setVisibility(View.GONE);
        views.cardContainer.setVisibility(View.GONE);
        views.notifyText.setVisibility(View.GONE);
        views.locationLayout.setVisibility(View.GONE);
        views.shareLayout.setVisibility(View.GONE);
        views.nameCardLayout.setVisibility(View.GONE);
        views.trafficLayout.setVisibility(View.GONE);
        views.netDiskLayout.setVisibility(View.GONE);
        views.joinLayout.setVisibility(View.GONE);
        views.approveLayout.setVisibility(View.GONE);
        views.shareLayout.setVisibility(View.GONE);

        // Clears the play icon or animation an audio message may have left on this recycled
        // TextView.
        views.content.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The listener captures this bind's contact, message and _id, so a tap reports the row
        // currently shown even after recycling.
        views.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customActionListener != null) {
                    customActionListener.onMessageClick(
                            MessageAdapter.this, contact, message, id);
                }
            }
        });
        // Records this row's message when its context menu is built, so getCurrentMessage matches
        // the menu being shown.
        views.content.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo info) {
                setCurrentMessage(message);
            }
        });
        if ("text/notify".equals(mimeType)
                || "text/info".equals(mimeType)) {
            Log.debug("MessageAdapter", "MESSAGE_TYPE_NOTIFY bind here");
            // Notices are shown as a single line of text with no avatar; the empty displayName
            // makes the avatar long-click do nothing.
            views.notifyText.setVisibility(View.VISIBLE);
            views.notifyText.setText(content);
            displayName = "";
        } else if ("text/links".equals(mimeType)
                || "text/actions".equals(mimeType)) {
            // A "text/actions" message with upload proportion 1 is drawn as an ordinary bubble
            // through bindContent and its content is fetched through downloadFileForMessage. Every
            // other links or actions message is parsed as JSON and drawn as a card.
            Log.debug("MessageAdapter", "MESSAGE_TYPE_RSS_LINKS bind here");
            views.dateText.setText(messageDate);
            if ("text/actions".equals(mimeType)
                    && fileUpLoadProportion == 1) {
                displayName = bindContent(views, message, id);
                downloadFileForMessage(message);
            } else {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RssLinksMessages linksMessage = JsonHelper.parseObject(content,
                        RssLinksMessages.class);
                if (linksMessage != null) {
                    // A card is built only when the action, param, caption and icon lists all have
                    // the same non-zero size; otherwise nothing is added and the row stays empty.
                    int actionSize = linksMessage.getAction().size();
                    if (actionSize > 0
                            && actionSize == linksMessage.getParam().size()
                            && actionSize == linksMessage.getCaption().size()
                            && actionSize == linksMessage.getIconUrl().size()) {
                        views.cardContainer.setVisibility(View.VISIBLE);
                        views.cardContent.removeAllViews();
                        for (int i = 0; i < actionSize; i++) {
                            String action = linksMessage.getAction().get(i);
                            String param = linksMessage.getParam().get(i);
                            String caption = linksMessage.getCaption().get(i);
                            String iconUrl = linksMessage.getIconUrl().get(i);
                            LinearLayout item = null;
                            ImageView iv = null;
                            TextView tv = null;
                            // The first entry uses one layout with a bold caption, the last
                            // another, and those between a third. With one entry only the first
                            // layout is used; with three, the middle entry gets the medium layout.
                            if (i == 0) {
                                item = (LinearLayout) inflater.inflate(
                                        R.layout.tencent_rss_multi_bottom_layout,
                                        views.cardContent, false);
                                iv = (ImageView) item.findViewById(R.id.icon);
                                tv = (TextView) item.findViewById(R.id.caption);
                                tv.getPaint().setFakeBoldText(true);
                            } else if (i == actionSize - 1) {
                                item = (LinearLayout) inflater
                                        .inflate(
                                                R.layout.tencent_rss_multi_top_layout,
                                                views.cardContent, false);
                                iv = (ImageView) item
                                        .findViewById(R.id.top_icon);
                                tv = (TextView) item.findViewById(R.id.top_caption);
                            } else {
                                item = (LinearLayout) inflater
                                        .inflate(
                                                R.layout.tencent_rss_multi_medium_layout,
                                                views.cardContent, false);
                                iv = (ImageView) item
                                        .findViewById(R.id.medium_icon);
                                tv = (TextView) item.findViewById(R.id.medium_caption);
                            }

                            if (tv != null) {
                                tv.setText(caption);
                            }
                            views.cardContent.addView(item);
                            if (iv != null) {
                                // Icons are cached in the shared icons directory through
                                // RssImageHelper.
                                RssImageHelper.loadImage(mContext, iv, iconUrl, -1,
                                        CustomDistribution.iconsDir, false);
                            }
                            if (item != null) {
                                item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each entry runs its own action and parameter through
                                        // WebJumpUtils when tapped.
                                        WebJumpUtils.processAction(mContext, action, param);
                                    }
                                });

                                item.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                                    @Override
                                    public void onCreateContextMenu(
                                            ContextMenu menu, View view,
                                            ContextMenu.ContextMenuInfo info) {
                                        setCurrentMessage(message);
                                    }
                                });
                            }
                        }
                    }
                }
                displayName = "";
            }
        } else if ("text/card".equals(mimeType)) {
            // Upload proportion 1 marks a card whose content is still to be fetched, so it is
            // shown as a plain bubble and downloaded; otherwise the JSON is drawn as a single
            // card.
            if (fileUpLoadProportion == 1) {
                displayName = bindContent(views, message, id);
                downloadFileForMessage(message);
            } else {
                CardMessage card = JsonHelper.parseObject(content,
                        CardMessage.class);
                if (card != null) {
                    views.cardContainer.setVisibility(View.VISIBLE);
                    views.cardContent.removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout item = (LinearLayout) inflater.inflate(
                            R.layout.tt_card_single_layout, views.cardContent, false);
                    TextView caption = (TextView) item
                            .findViewById(R.id.card_caption);
                    TextView date = (TextView) item.findViewById(R.id.card_date);
                    TextView detail = (TextView) item
                            .findViewById(R.id.card_detail);
                    ImageView iv = (ImageView) item.findViewById(R.id.iconPic);
                    String captionValue = card.getCaption();
                    caption.setText(captionValue);
                    // The card date is a long millisecond value formatted as month and day by
                    // formatDate.
                    date.setText(formatDate(card.getDate()));
                    // The detail field is treated as HTML; a null detail gives an empty text.
                    detail.setText(card.getDetail() != null ? Html
                            .fromHtml(card.getDetail()) : "");

                    if (!TextUtils.isEmpty(card.getIconUrl())) {
                        iv.setVisibility(View.VISIBLE);
                        RssImageHelper.loadImage(mContext, iv, card.getIconUrl(), -1,
                                CustomDistribution.iconsDir, false);
                    } else {
                        iv.setVisibility(View.GONE);
                    }

                    // Only the "url" action gets a tap handler; other actions leave the card
                    // without one.
                    if ("url".equals(card.getAction())) {
                        final String action = card.getAction();
                        final String param = card.getParam();
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebJumpUtils.processAction(mContext, action, param);
                            }
                        });
                    }
                    item.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                        @Override
                        public void onCreateContextMenu(ContextMenu menu,
                                                        View view, ContextMenu.ContextMenuInfo info) {
                            setCurrentMessage(message);
                        }
                    });

                    views.cardContent.addView(item);
                }
                displayName = "";
            }
        } else if ("text/circle".equals(mimeType)) {
            // Circle notifications show the sender's avatar from the contact lookup, the body as
            // plain text and the description as the title.
            CircleMessages card = JsonHelper.parseObject(content,
                    CircleMessages.class);
            if (card != null) {
                views.cardContainer.setVisibility(View.VISIBLE);
                views.cardContent.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout item = (LinearLayout) inflater.inflate(
                        R.layout.tt_circle_noti_layout, views.cardContent, false);
                TextView caption = (TextView) item
                        .findViewById(R.id.tv_title);
                ImageView iv = (ImageView) item.findViewById(R.id.contact_photo);
                TextView desc = (TextView) item.findViewById(R.id.content);

                CallerInfo info = CallerInfo.getCallerInfoFromSipUri(context, card.getUser(), 0L, true, true);
                ContactsAsyncHelper.setCallerImage(mContext, iv, info, false);
                desc.setText(buildMessageText(null, card.getBody(), "text/plain"));

                item.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu,
                                                    View view, ContextMenu.ContextMenuInfo info) {
                        setCurrentMessage(message);
                    }
                });
                caption.setText(card.getDesc());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only inbox messages open the circle detail screen; taps on other types
                        // do nothing.
                        if (type == SipMessage.MESSAGE_INBOX) {
                            Intent ii = new Intent(mContext,
                                    MessageInfoCircle.class);
                            ii.putExtra(MessageInfoCircle.CIRCLE_USER, card.getUser());
                            ii.putExtra(MessageInfoCircle.CIRCLE_TYPE, type);
                            mContext.startActivity(ii);
                        }
                    }
                });

                views.cardContent.addView(item);
            }
            displayName = "";
        } else if ("audio/basic".equals(mimeType)
                || ("text/loc".equals(mimeType) && JsonHelper
                .parseObject(content, LocationMessage.class) != null)
                || ("text/approve".equals(mimeType) && JsonHelper
                .parseObject(content, ApproveMessage.class) != null)
                || ("video/mpeg".equals(mimeType) && JsonHelper
                .parseObject(content, VideoMessage.class) != null)
                || "image/jpeg".equals(mimeType)
                || "text/plain".equals(mimeType)
                || "text/long_plain".equals(mimeType)
                || "text/html".equals(mimeType)
                || "text/version".equals(mimeType)
                || "text/offline".equals(mimeType)
                || "text/alarm".equals(mimeType)
                || "text/share".equals(mimeType)
                || "text/namecard".equals(mimeType)
                || "text/traffic".equals(mimeType)
                || "image/gif".equals(mimeType)
                || "text/netdisk".equals(mimeType)
                || "text/joinclass".equals(mimeType)
                || TextUtils.isEmpty(mimeType)) {
            // These types are drawn by bindContent. Location, approval and video messages reach it
            // only when their JSON parses, which lets bindContent use the parsed objects without
            // checking for null; an empty MIME type is drawn like plain text.
            displayName = bindContent(views, message, id);
        } else {
            // Unknown types show a generic "not supported" line, while location, approval and
            // video messages whose JSON did not parse show a second, separate message.
            Log.debug("MessageAdapter", "MESSAGE_TYPE not support");
            views.notifyText.setVisibility(View.VISIBLE);
            views.notifyText.setText(mContext.getResources().getText(R.string.message_type_not_supported));
            if ("text/loc".equals(mimeType)
                    || "text/approve".equals(mimeType)
                    || "video/mpeg".equals(mimeType))
                views.notifyText.setText(mContext.getResources().getText(
                        R.string.message_type_not_supported2));
            displayName = "";
        }

        // Runs for every row whatever branch was taken; it acts only on audio, image, location and
        // video messages.
        downloadAttachmentIfNeeded(message);

        // The avatar is shown only on rows drawn by bindContent, which also sets its tag to the
        // contact or sender, so the stored value belongs to this row.
        views.avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object number = views.avatar.getTag();
                if (number != null) {
                    setPendingPath(number.toString());
                }
            }
        });
        // A non-null group sender marks a group message; only those rows handle a long-click on
        // the avatar.
        boolean isGroupMessage = groupName != null;
        // For group messages with a known sender name the name is stored and the event consumed;
        // otherwise false lets the normal long-press handling go on.
        views.avatar.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (isGroupMessage && !TextUtils.isEmpty(displayName)) {
                    setPendingPath(displayName);
                    return true;
                }
                return false;
            }
        });

        // Returns false so touches still reach the click and long-click handlers; setting it on
        // each bind replaces any earlier touch listener on the recycled view.
        views.avatar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Finds the remote URL of an audio, image, location or video message and starts a download
     * when the local file is missing. Audio and image files stored directly in their base folder
     * are first moved into a folder named after the remote number. Any run over 5 ms is logged.
     */
    private void downloadAttachmentIfNeeded(SipMessage message) {
        long startTime = SystemClock.uptimeMillis();
        String mimeType = message.getMimeType();
        OnFileDownLoadCompleteListener listener = downloadCompleteListener;
        Context context = mContext;

        if ("audio/basic".equals(mimeType)
                || "image/jpeg".equals(mimeType)
                || "text/loc".equals(mimeType)
                || "video/mpeg".equals(mimeType)) {
            String body;
            if ("video/mpeg".equals(mimeType)) {
                // "wifi_or_34g" allows video downloads on any connection and "only_wifi" only on
                // Wi-Fi; any other value, including no value, skips the download.
                String autoDownload = PreferencesWrapper.getInstance(context).getString("auto_download_video_type");
                boolean canDownload = false;
                if ("wifi_or_34g".equals(autoDownload) && ConnectivityManagerWrap.isConnected(mContext)) {
                    canDownload = true;
                } else if ("only_wifi".equals(autoDownload) && ConnectivityManagerWrap.isWifiConnected(mContext)) {
                    canDownload = true;
                }

                if (!canDownload) {
                    return;
                }
                VideoMessage videoMessage = JsonHelper.parseObject(
                        message.getBodyContent(), VideoMessage.class);
                if (videoMessage != null) {
                    body = videoMessage.getVideo();
                } else {
                    return;
                }
            } else if ("text/loc".equals(mimeType)) {
                LocationMessage locationMessage = JsonHelper.parseObject(
                        message.getBodyContent(), LocationMessage.class);
                if (locationMessage != null) {
                    body = locationMessage.getUrl();
                } else {
                    return;
                }
            } else {
                // Audio and image messages keep their URL inside the body text, so it is pulled
                // out with HttpMessageUtils.extractBody.
                body = HttpMessageUtils.extractBody(message.getBodyContent());
            }

            String fileurl = message.getFilePath();

            // A bad URL skips everything; otherwise the download starts only when no local file
            // exists at the stored path.
            if (!FileDownloadHelper.isInvalidUrl(body)) {
                File file = new File(fileurl);
                if (!file.exists()) {
                    if ("audio/basic".equals(mimeType)) {
                        File musicDir = new File(CustomDistribution.getRecorderDir());
                        // Relocation happens only when the file's parent is the base folder
                        // itself, for example recorder/a.amr becomes recorder/<number>/a.amr. The
                        // download below still aims at the original stored path.
                        if (musicDir.equals(file.getParentFile())) {
                            FileDownloadHelper.relocateFile(context, listener, fileurl,
                                    CustomDistribution.getRecorderDir()
                                            + File.separator + message.getRemoteNumber() + File.separator + file.getName(),
                                    message.getId());
                        }
                    } else if ("image/jpeg".equals(mimeType)) {
                        File imDir = new File(CustomDistribution.getImageDir());
                        if (imDir.equals(file.getParentFile())) {
                            FileDownloadHelper.relocateFile(context, listener, fileurl,
                                    CustomDistribution.getImageDir()
                                            + File.separator + message.getRemoteNumber() + File.separator + file.getName(),
                                    message.getId());
                        }
                    } else if ("video/mpeg".equals(mimeType)) {
                        // Videos use downloadProgressListener because bindContent passes that same
                        // instance to FileDownloadHelper.registerDownloadListener when showing progress.
                        listener = downloadProgressListener;
                    }
                    Log.debug("MessageAdapter",
                            "Attachment do not downloaded or local copy has been deleted? Try to re-download it.");
                    // This runs on every bind while the file is missing, so the same URL can be
                    // requested again on later rebinds.
                    FileDownloadHelper.downloadFile(context, listener,
                            body, fileurl);
                }
            }
        }

        // Uptime milliseconds are used for the timing so wall-clock changes do not distort it.
        long cost = SystemClock.uptimeMillis() - startTime;
        if (cost > 5) {
            Log.debug("MessageAdapter", "downloadAttachmentIfNeeded cost: " + cost + " ms.");
        }
    }

    /**
     * Fills the main bubble and returns the sender name used for avatar long-clicks: the contact
     * name or raw group sender for incoming group messages, and an empty string otherwise. A
     * preview text is set first, then side-specific and MIME-specific branches replace it, so
     * later branches override earlier ones.
     */
    private String bindContent(MessageListItemViews views, SipMessage message,
                               long id) {
        String mimeType = message.getMimeType();
        String contact = message.getRemoteNumber();
        String content = message.getBodyContent();
        String fileurl = message.getFilePath();
        String groupName = message.getGroupFrom();
        int type = message.getType();
        String senderName = "";

        // gifView stays null when creating it failed in newView, so it is checked before being
        // hidden.
        if (views.gifView != null) {
            views.gifView.setVisibility(View.GONE);
        }
        // HTML text already has link spans from Html.fromHtml; auto-link detection would re-run
        // Linkify, which removes existing URL spans, so it is turned off for HTML and used for web
        // and phone links elsewhere.
        if ("text/html".equals(mimeType)) {
            views.content.setAutoLinkMask(0);
        } else {
            views.content.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        }
        // The preview comes from HttpMessageUtils.getMessagePreview using the upload proportion,
        // and WebJumpUtils then takes over link taps in the text.
        views.content.setText(buildMessageText(
                contact,
                HttpMessageUtils.getMessagePreview(mimeType, content,
                        mContext.getResources(),
                        message.getFileUpLoadProportion()), mimeType));
        // 设置链接点击事件
        WebJumpUtils.applyWebJump(mContext, views.content);
        views.avatar.setVisibility(View.VISIBLE);

        views.content.setVisibility(View.VISIBLE);

        if (message.isOutgoing()) {
            // The LEFT arrow value is the outgoing side: the bubble is aligned to the right edge,
            // and the avatar shows the user's own contact, whose number is also stored as the
            // avatar tag.
            layoutBubble(views, QuickContactBadge.ArrowPosition.LEFT);
            CallerInfo info = CallerInfo.getCallerInfo(mContext, message.getContact());
            ContactsAsyncHelper.setCallerImage(mContext, views.avatar, info, true);

            views.avatar.setTag(message.getContact());

            views.content.setBackgroundResource(R.drawable.chatfrom_bg_focused);
            if ("audio/basic".equals(mimeType)) {
                // Longer clips get wider bubbles by adding tabs before the duration in seconds:
                // one tab up to 1 s, two up to 2, three up to 5, four up to 15, five up to 30,
                // five plus a space up to 60, and six beyond. For example 7 s gives four tabs then
                // 7''. A duration of 0 or less shows one tab and the marks with no number.
                int audioTime = HttpMessageUtils.extractData(content);
                SpannableStringBuilder sb;
                if (audioTime > 0 && audioTime <= 1) {
                    sb = new SpannableStringBuilder("\t" + audioTime + "''");
                } else if (audioTime > 1 && audioTime <= 2) {
                    sb = new SpannableStringBuilder("\t\t" + audioTime + "''");
                } else if (audioTime > 2 && audioTime <= 5) {
                    sb = new SpannableStringBuilder("\t\t\t" + audioTime + "''");
                } else if (audioTime > 5 && audioTime <= 15) {
                    sb = new SpannableStringBuilder("\t\t\t\t" + audioTime + "''");
                } else if (audioTime > 15 && audioTime <= 30) {
                    sb = new SpannableStringBuilder("\t\t\t\t\t" + audioTime + "''");
                } else if (audioTime > 30 && audioTime <= 60) {
                    sb = new SpannableStringBuilder("\t\t\t\t\t " + audioTime + "''");
                } else if (audioTime > 60) {
                    sb = new SpannableStringBuilder("\t\t\t\t\t\t" + audioTime + "''");
                } else {
                    sb = new SpannableStringBuilder("\t''");
                }
                sb.append(" ");
                views.content.setText(sb);

                boolean isExist = false;
                if (!TextUtils.isEmpty(fileurl)) {
                    File file = new File(fileurl);
                    isExist = file.exists();
                }
                // Only the row whose _id matches playingRowId shows the animation while the player
                // is playing; others show the normal icon, or the missing icon when no local file
                // exists.
                if (mediaPlayer != null && mediaPlayer.isPlaying()
                        && playingRowId == id) {
                    views.content.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            outgoingPlayAnimation, null);
                    outgoingPlayAnimation.stop();
                    outgoingPlayAnimation.start();
                } else {
                    if (!isExist) {
                        views.content.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                outgoingAudioMissingIcon, null);
                    } else {
                        views.content.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                outgoingAudioIcon, null);
                    }
                }
            } else if ("image/jpeg".equals(mimeType)) {
                // Images replace the text with a single-character span drawn by buildImageText.
                views.content.setText(buildImageText(fileurl));
            } else if ("video/mpeg".equals(mimeType)) {
                // The thumbnail path is the video path with its extension replaced by ".mtdat",
                // for example /v/clip.mp4 becomes /v/clip.mtdat; a path with no dot after the
                // first character has no thumbnail. When the thumbnail is missing and the message
                // lists a valid thumbnail URL, it is downloaded, and a later rebind finds the
                // file. Outgoing rows pass 2 to setFlag.
                views.content.setVisibility(View.GONE);
                String thumbUrl = null;
                if (!TextUtils.isEmpty(fileurl) && fileurl.lastIndexOf(".") > 0) {
                    thumbUrl = fileurl.substring(0,
                            fileurl.lastIndexOf(".")) + ".mtdat";
                }

                views.videoView.setVisibility(View.VISIBLE);
                views.videoView.setFlag(2);
                views.videoView.setThumbnailPath(null);
                if (!TextUtils.isEmpty(thumbUrl)) {
                    File thumbFile = new File(thumbUrl);
                    if (thumbFile.exists()) {
                        views.videoView.setThumbnailPath(thumbUrl);
                    } else {
                        VideoMessage videoMessage = JsonHelper.parseObject(
                                content, VideoMessage.class);
                        if (videoMessage != null) {
                            if (!FileDownloadHelper.isInvalidUrl(videoMessage.getThumb())) {
                                FileDownloadHelper.downloadFile(mContext,
                                        downloadCompleteListener,
                                        videoMessage.getThumb(), thumbUrl);
                            }
                        }
                    }
                }

                views.videoView.setDataSource(fileurl);
            }
            senderName = "";
        } else {
            // The RIGHT arrow value is the incoming side: the bubble is aligned left, and the
            // contact lookup uses the group sender for group messages or the full From value
            // otherwise.
            layoutBubble(views, QuickContactBadge.ArrowPosition.RIGHT);
            CallerInfo info = CallerInfo.getCallerInfo(mContext, groupName != null ? groupName : message.getFullFrom());
            // Only group messages show a sender line; it uses the contact name when the lookup
            // finds one, otherwise the raw group sender.
            if (groupName != null) {
                if (info.name != null) {
                    senderName = info.name;
                } else {
                    senderName = groupName;
                }
                views.senderText.setVisibility(View.VISIBLE);
                views.senderText.setText(senderName);
            }
            views.avatar.setTag(groupName == null ? message.getFullFrom() : groupName);
            ContactsAsyncHelper.setCallerImage(mContext, views.avatar, info, true);
            views.content.setBackgroundResource(R.drawable.chatto_bg_focused);
            // Incoming clips put the duration first and the tabs after it, mirroring the outgoing
            // layout because the icon sits on the left; the same thresholds apply, so 20 s gives "
            // 20''" followed by five tabs.
            if ("audio/basic".equals(mimeType)) {
                int audioTime = HttpMessageUtils.extractData(content);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                if (audioTime > 0 && audioTime <= 1) {
                    sb.append(" ").append(audioTime + "''").append("\t");
                } else if (audioTime > 1 && audioTime <= 2) {
                    sb.append(" ").append(audioTime + "''").append("\t\t");
                } else if (audioTime > 2 && audioTime <= 5) {
                    sb.append(" ").append(audioTime + "''").append("\t\t\t");
                } else if (audioTime > 5 && audioTime <= 15) {
                    sb.append(" ").append(audioTime + "''").append("\t\t\t\t");
                } else if (audioTime > 15 && audioTime <= 30) {
                    sb.append(" ").append(audioTime + "''").append("\t\t\t\t\t");
                } else if (audioTime > 30 && audioTime <= 60) {
                    sb.append(" ").append(audioTime + "''").append("\t\t\t\t\t ");
                } else if (audioTime > 60) {
                    sb.append(" ").append(audioTime + "''").append("\t\t\t\t\t\t");
                } else {
                    sb.append(" ").append("''").append("\t");
                }
                views.content.setText(sb);
                boolean isExist = false;
                if (!TextUtils.isEmpty(fileurl)) {
                    File file = new File(fileurl);
                    isExist = file.exists();
                }
                if (mediaPlayer != null && mediaPlayer.isPlaying()
                        && playingRowId == id) {
                    views.content.setCompoundDrawablesWithIntrinsicBounds(
                            incomingPlayAnimation, null, null, null);
                    incomingPlayAnimation.stop();
                    incomingPlayAnimation.start();
                } else {
                    if (!isExist) {
                        views.content.setCompoundDrawablesWithIntrinsicBounds(incomingAudioMissingIcon, null, null, null);
                    } else {
                        views.content.setCompoundDrawablesWithIntrinsicBounds(incomingAudioIcon, null, null, null);
                    }
                }
            } else if ("image/jpeg".equals(mimeType)) {
                views.content.setText(buildImageText(fileurl));
            } else if ("video/mpeg".equals(mimeType)) {
                // Same thumbnail handling as for outgoing video; incoming rows pass 1 to setFlag.
                views.content.setVisibility(View.GONE);
                String thumbUrl = null;
                if (!TextUtils.isEmpty(fileurl) && fileurl.lastIndexOf(".") > 0) {
                    thumbUrl = fileurl.substring(0, fileurl.lastIndexOf("."))
                            + ".mtdat";
                }
                views.videoView.setVisibility(View.VISIBLE);
                views.videoView.setFlag(1);
                views.videoView.setThumbnailPath(null);
                if (!TextUtils.isEmpty(thumbUrl)) {
                    File thumbFile = new File(thumbUrl);
                    if (thumbFile.exists()) {
                        views.videoView.setThumbnailPath(thumbUrl);
                    } else {
                        VideoMessage videoMessage = JsonHelper.parseObject(
                                content, VideoMessage.class);
                        if (videoMessage != null) {
                            if (!FileDownloadHelper.isInvalidUrl(videoMessage.getThumb())) {
                                FileDownloadHelper.downloadFile(mContext,
                                        downloadCompleteListener,
                                        videoMessage.getThumb(), thumbUrl);
                            }
                        }
                    }
                }

                views.videoView.setDataSource(fileurl);

            }
        }

        // The address and map snapshot replace the text bubble. The JSON is parsed without a null
        // check because bindView sends location messages here only when parsing succeeded, and the
        // snapshot is loaded only when the local file exists.
        if ("text/loc".equals(mimeType)) {
            views.content.setVisibility(View.GONE);
            views.locationLayout.setVisibility(View.VISIBLE);
            if (message.isOutgoing()) {
                views.locationLayout
                        .setBackgroundResource(R.drawable.chatfrom_bg_focused);
            } else {
                views.locationLayout.setBackgroundResource(R.drawable.chatto_bg_focused);
            }
            LocationMessage locationMessage = JsonHelper.parseObject(content,
                    LocationMessage.class);
            views.locationName.setText("" + locationMessage.getAddress());
            views.locationLayout.setTag(locationMessage);
            if (new File(fileurl).exists()) {
                // The local file is loaded through the image loader with memory and disk caching
                // and exact stretched scaling, and the bitmap is set only when loading returns
                // one.
                ImageLoader.getInstance().loadImage("file://" + fileurl,
                        new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true)
                                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                .build(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap bitmap) {
                                if (bitmap != null) {
                                    views.locationImage.setImageBitmap(bitmap);
                                }
                            }
                        });
            }

            views.locationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens the location screen with the parsed message as the "location"
                    // extra.
                    Intent intent = new Intent(mContext,
                            ViewLocationActivity.class);
                    intent.putExtra("location", locationMessage);
                    mContext.startActivity(intent);
                }
            });
        }

        // Approval messages show a type label and icon plus a log line. Type 1 uses log type 0, 1
        // or 2 to pick sent, viewed or signed wording, with key type 0 or 2 giving the positive
        // string and 1 the negated one. Types 2 and 3 show the raw content; other values set no
        // text here. A tap opens the message's link in the browser.
        if ("text/approve".equals(mimeType)) {
            views.content.setVisibility(View.GONE);
            views.approveLayout.setVisibility(View.VISIBLE);
            if (message.isOutgoing()) {
                views.approveLayout.setBackgroundResource(R.drawable.chatfrom_bg);
            } else {
                views.approveLayout.setBackgroundResource(R.drawable.chatto_bg_focused);
            }
            final ApproveMessage approveMessage = JsonHelper.parseObject(
                    content, ApproveMessage.class);
            switch (approveMessage.type) {
                case 1:
                    views.approveLog.setEllipsize(TextUtils.TruncateAt.END);
                    views.approveType.setText(mContext.getString(R.string.term_approve));
                    views.approveTypeIcon.setImageResource(R.drawable.msg_history_term_icon);
                    switch (approveMessage.logType) {
                        case 0:
                            if (approveMessage.keyType == 2
                                    || approveMessage.keyType == 0) {
                                views.approveLog.setText(mContext
                                        .getString(R.string.log_sent)
                                        + " "
                                        + approveMessage.content);
                            } else if (approveMessage.keyType == 1) {
                                views.approveLog.setText(mContext
                                        .getString(R.string.not_log_sent)
                                        + " "
                                        + approveMessage.content);
                            }
                            break;
                        case 1:
                            if (approveMessage.keyType == 2
                                    || approveMessage.keyType == 0) {
                                views.approveLog.setText(mContext
                                        .getString(R.string.log_view)
                                        + " "
                                        + approveMessage.content);
                            } else if (approveMessage.keyType == 1) {
                                views.approveLog.setText(mContext
                                        .getString(R.string.not_log_view)
                                        + " "
                                        + approveMessage.content);
                            }
                            break;
                        case 2:
                            if (approveMessage.keyType == 2
                                    || approveMessage.keyType == 0) {
                                views.approveLog.setText(mContext
                                        .getString(R.string.log_signed)
                                        + " "
                                        + approveMessage.content);
                            } else if (approveMessage.keyType == 1) {
                                views.approveLog.setText(mContext
                                        .getString(R.string.not_log_signed)
                                        + " "
                                        + approveMessage.content);
                            }
                            break;
                    }
                    break;
                case 2:
                    views.approveType.setText(mContext.getString(R.string.sign_approve));
                    views.approveTypeIcon.setImageResource(R.drawable.msg_history_sign_icon);
                    views.approveLog.setText("" + approveMessage.content);
                    break;
                case 3:
                    views.approveType.setText(mContext.getString(R.string.reply_approve));
                    views.approveTypeIcon.setImageResource(R.drawable.msg_history_reply_icon);
                    views.approveLog.setText("" + approveMessage.content);
                    break;
            }

            views.approveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebJumpUtils.startWebBrowser(mContext,
                            approveMessage.linkUrl);
                }
            });
        } else if ("text/share".equals(mimeType)) {
            // Share cards zero the margin on the side facing the avatar (right for outgoing, left
            // for incoming) and set the background that matches the side.
            views.content.setVisibility(View.GONE);
            views.shareLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.shareLayout
                    .getLayoutParams();
            if (message.isOutgoing()) {
                views.shareLayout.setBackgroundResource(R.drawable.chatfrom_bg);
                params.rightMargin = 0;
            } else {
                views.shareLayout.setBackgroundResource(R.drawable.chatto_bg);
                params.leftMargin = 0;
            }

            ShareMessageData shareMessageData = ShareMessageData
                    .parseJsonString(content);
            final ShareMessageData finShare = shareMessageData;
            if (shareMessageData != null) {
                views.shareTitle.setText(shareMessageData.subject);
                boolean isUrl;
                // Patterns.WEB_URL exists only from API level 8, so older systems always treat the
                // content as non-URL text.
                if (Build.VERSION.SDK_INT >= 8) {
                    isUrl = Pattern.matches(Patterns.WEB_URL.pattern(),
                            shareMessageData.content);
                } else {
                    isUrl = false;
                }
                // When the whole content is a URL it is replaced by a fixed prefix followed by the
                // subject, so the card shows readable text instead of the address.
                if (isUrl) {
                    shareMessageData.content = "点击进入"
                            + shareMessageData.subject;
                }
                views.shareContent.setText(shareMessageData.content);
                if (!TextUtils.isEmpty(shareMessageData.imageUri)) {
                    RssImageHelper.loadImage(mContext, views.shareThumb,
                            shareMessageData.imageUri, -1,
                            CustomDistribution.getShareImageDir(), false);
                }
                // The comment block appears only for a non-empty comment.
                if (!TextUtils.isEmpty(shareMessageData.comment)) {
                    views.shareComment.setText(shareMessageData.comment);
                    views.shareCommentLayout.setVisibility(View.VISIBLE);
                } else {
                    views.shareCommentLayout.setVisibility(View.GONE);
                }
                // Only shares with a link get a tap handler that opens it in the browser.
                if (!TextUtils.isEmpty(shareMessageData.link)) {
                    views.shareLayout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WebJumpUtils.startWebBrowser(mContext,
                                            finShare.link);
                                }
                            });

                }

            }
            views.shareLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view,
                                                ContextMenu.ContextMenuInfo info) {
                    setCurrentMessage(message);
                }
            });
        } else if ("text/joinclass".equals(mimeType)) {
            JoinMessage jm = JoinMessage.parseJsonString(content);
            if (jm != null) {
                // isOwner is true when the current account is the request's sender.
                boolean isOwner = SipProfile.getCurrentAccountUsername(context).equals(jm.sender);
                // An owner whose request has been decided sees only a notice line, filled in
                // further below; everyone else sees the greeting bubble.
                if (jm.status != 0 && isOwner) {
                    views.content.setVisibility(View.GONE);
                    views.joinLayout.setVisibility(View.GONE);
                    views.avatar.setVisibility(View.GONE);
                    views.notifyText.setVisibility(View.VISIBLE);
                } else {
                    views.content.setVisibility(View.GONE);
                    views.joinLayout.setVisibility(View.VISIBLE);
                    views.joinGreeting.setText(jm.greeting);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.joinLayout
                            .getLayoutParams();
                    views.joinLayout.setBackgroundResource(R.drawable.chatto_bg);
                    params.leftMargin = 0;
                }
                // Status 0 is pending and shows both buttons. A tap hides them at once and reports
                // the click with row id -1 (accept) or -2 (reject). Status 1 is shown as accepted;
                // any other non-zero status as rejected.
                if (jm.status == 0) {
                    views.joinAcceptButton.setVisibility(View.VISIBLE); // accept
                    views.joinRejectButton.setVisibility(View.VISIBLE); // reject
                    views.joinStatus.setVisibility(View.GONE);
                    views.joinAcceptButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    views.joinAcceptButton.setVisibility(View.GONE);
                                    views.joinRejectButton.setVisibility(View.GONE);
                                    if (customActionListener != null) {
                                        customActionListener.onMessageClick(
                                                MessageAdapter.this, jm.sender, message, -1L);
                                    }
                                }
                            });
                    views.joinRejectButton
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    views.joinAcceptButton.setVisibility(View.GONE);
                                    views.joinRejectButton.setVisibility(View.GONE);
                                    if (customActionListener != null) {
                                        customActionListener.onMessageClick(
                                                MessageAdapter.this, jm.sender, message, -2L);
                                    }
                                }
                            });
                } else {
                    views.joinAcceptButton.setVisibility(View.GONE);
                    views.joinRejectButton.setVisibility(View.GONE);
                    if (!isOwner) {
                        views.joinStatus.setVisibility(View.VISIBLE);
                        if (jm.status == 1) {
                            views.joinStatus.setText(R.string.accepted);
                        } else {
                            views.joinStatus.setText(R.string.rejected);
                        }
                    } else {
                        // The owner's notice fills the class name into the accepted or rejected
                        // format string.
                        if (jm.status == 1) {
                            views.notifyText.setText(String.format(
                                    context.getString(R.string.owner_accepted),
                                    jm.className));
                        } else {
                            views.notifyText.setText(String.format(
                                    context.getString(R.string.owner_rejected),
                                    jm.className));
                        }
                    }
                }
            }
        } else if ("text/long_plain".equals(mimeType)) {
            // A long-text message with inline text shows it directly. With no text but a URL, it
            // is downloaded; while that URL is transferring, each bind shows a "downloading" toast
            // instead. With neither, a placeholder string is shown.
            LongTextMessage longText = LongTextMessage
                    .parseJsonString(content);
            if (longText != null) {
                // if text is null and url is not null, we download the file from the server
                if (TextUtils.isEmpty(longText.text)) {
                    if (longText.url != null) {
                        FileTransfer fileTransfer = FileTransfer.getInstance();
                        if (fileTransfer.isTransferring(longText.url)) {
                            ToastHelper.show(mContext, R.string.chatrow_is_downloading, 0);
                        } else {
                            // The file name is the MD5 of the URL plus ".longtext.in", so the same
                            // URL always maps to the same file in the download folder. On
                            // completion the listener receives this bare name, not the full path.
                            String hashcode = MD5.stringMd5(longText.url);
                            String fn = hashcode + ".longtext.in";
                            fileTransfer.downloadWithListener(longText.url, longText.url, FileUtils.getDownloadDir(), fn, new ProcessNotifyInterface() {

                                @Override
                                public void onComplete(int statusCode, String path) {
                                    if (path != null && downloadCompleteListener != null) {
                                        downloadCompleteListener.onFileDownLoadComplete(statusCode, fn, true);
                                    }
                                }

                                @Override
                                public void onSuccess(String path) {
                                }

                                @Override
                                public void onFailure(int statusCode) {
                                }
                            }, null);
                        }
                    } else {
                        views.content.setText(R.string.long_text);
                    }
                } else {
                    String tempContent = longText.text;
                    views.content.setText(tempContent);
                }
            }
        } else if ("text/netdisk".equals(mimeType)) {
            // Netdisk cards zero the margin on the avatar side like share cards. When the file
            // exists locally the size is read from disk and labelled as from the netdisk;
            // otherwise the size comes from the message.
            views.content.setVisibility(View.GONE);
            views.netDiskLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.netDiskLayout.getLayoutParams();
            if (message.isOutgoing()) {
                views.netDiskLayout.setBackgroundResource(R.drawable.chatfrom_bg);
                params.rightMargin = 0;
            } else {
                views.netDiskLayout.setBackgroundResource(R.drawable.chatto_bg);
                params.leftMargin = 0;
            }

            final NetDiskMessage netDiskMessage = NetDiskMessage
                    .parseJsonString(content);

            if (netDiskMessage != null) {
                boolean isExist = NetDiskUtils.isFileExist(netDiskMessage.getUrl(context), netDiskMessage.fileName);
                boolean isPicture = SuffixMineTypeMap.isPicture(NetDiskUtils
                        .getSuffix(netDiskMessage.fileName));
                views.netDiskTitle.setText(netDiskMessage.fileName);
                if (isExist) {
                    views.netDiskSize.setText(FileUtils.formatFileSize(FileUtils.getFileSize(NetDiskUtils.getLocalPath(netDiskMessage
                            .getUrl(context), netDiskMessage.fileName))));
                    views.netDiskFrom.setText(R.string.from_netdisk);
                } else {
                    views.netDiskSize.setText(FileUtils.formatFileSize(netDiskMessage.fileSize));
                    views.netDiskFrom.setText(R.string.from_contact);
                }

                // A from value of 1 shows the extra "copied from contact" lines; any other value
                // hides them.
                if (netDiskMessage.from == 1) {
                    views.netDiskDesc.setVisibility(View.VISIBLE);
                    views.netDiskDescTop.setVisibility(View.VISIBLE);
                    views.netDiskDesc.setText(R.string.copy_from_contact);
                } else {
                    views.netDiskDesc.setVisibility(View.GONE);
                    views.netDiskDescTop.setVisibility(View.GONE);
                }

                // Local picture files get a scaled thumbnail; size * size is passed as the size
                // value, for example 3600 for a 60-pixel dimension. Other files get an icon chosen
                // by extension.
                if (isPicture
                        && NetDiskUtils.isFileExist(netDiskMessage.getUrl(context),
                        netDiskMessage.fileName)) {
                    int size = (int) context
                            .getResources().getDimension(R.dimen.netdisk_picture_size);
                    Bitmap bitmap = HttpMessageUtils.loadScaledBitmapWithSize(
                            NetDiskUtils.getLocalPath(netDiskMessage.getUrl(context),
                                    netDiskMessage.fileName), true, size * size);
                    views.netDiskIcon.setImageBitmap(bitmap);
                } else {
                    views.netDiskIcon.setImageResource(CloudUtils.getFileIconRes(FileUtils.getExtension(netDiskMessage.fileName)));
                }

                views.netDiskLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CloudUtils.clickNetDiskMessage(mContext, netDiskMessage, message);
                    }
                });

                views.netDiskLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View view,
                                                    ContextMenu.ContextMenuInfo info) {
                        setCurrentMessage(message);
                    }
                });
            }
        } else if ("text/namecard".equals(mimeType)) {
            // Name cards show a public-account or personal title, the name and number, and an
            // avatar looked up by number; a tap goes to WebJumpUtils.processNameCard. The
            // context-menu hook is set even when the JSON does not parse.
            views.content.setVisibility(View.GONE);
            views.nameCardLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) views.nameCardLayout.getLayoutParams();
            if (message.isOutgoing()) {
                views.nameCardLayout.setBackgroundResource(R.drawable.chatfrom_bg);
                params.rightMargin = 0;
            } else {
                views.nameCardLayout.setBackgroundResource(R.drawable.chatto_bg);
                params.leftMargin = 0;
            }

            NameCard card = NameCard.parseJsonString(content);
            if (card != null) {
                views.nameCardTitle.setText(card.isPublicAccount ? R.string.nc_public_name
                        : R.string.nc_title);
                views.nameCardName.setText(card.name);
                views.nameCardNumber.setText(card.number);
                ContactsAsyncHelper.setContactImageByName(
                        mContext, card.number, views.nameCardAvatar, card.avatar);
                views.nameCardLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebJumpUtils.processNameCard(mContext, card);
                    }
                });
            }
            views.nameCardLayout
                    .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu,
                                                        View view, ContextMenu.ContextMenuInfo info) {
                            setCurrentMessage(message);
                        }
                    });
        } else if ("text/traffic".equals(mimeType)) {
            // Traffic gifts show the size with an "M" suffix, for example 50 becomes "50M", and
            // the remark or a default line when the remark is empty.
            views.content.setVisibility(View.GONE);
            views.trafficLayout.setVisibility(View.VISIBLE);
            if (message.isOutgoing()) {
                views.trafficLayout.setBackgroundResource(R.drawable.chatfrom_bg);
            } else {
                views.trafficLayout.setBackgroundResource(R.drawable.chatto_bg);
            }
            TrafficGive.Message gaveTrafficMessage = JsonHelper.parseObject(
                    content, TrafficGive.Message.class);
            if (gaveTrafficMessage != null) {
                views.trafficSize.setText(gaveTrafficMessage.size + "M");
                if (!TextUtils.isEmpty(gaveTrafficMessage.remark)) {
                    views.trafficDesc.setText(gaveTrafficMessage.remark);
                } else {
                    views.trafficDesc.setText(mContext.getResources().getString(
                            R.string.give_traffic_message));
                }
                views.trafficLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            views.trafficLayout
                    .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu,
                                                        View view, ContextMenu.ContextMenuInfo info) {
                            setCurrentMessage(message);
                        }
                    });
        } else if ("image/gif".equals(mimeType)) {
            // When the GIF view exists, a locally present expression is drawn from its file;
            // otherwise it is downloaded through transferProgressListener, whose onComplete makes
            // the list redraw. A tap sends the same expression again through EmojiSender.
            if (!gifSupportFailed) {
                ExpressionMessage msg = ExpressionMessage.parseJsonString(content);

                views.content.setVisibility(View.GONE);
                views.gifView.setVisibility(View.VISIBLE);
                if (msg.exists()) {
                    GifUtils.bindImageOrGif(views.gifView, msg);
                } else {
                    String url = msg.url;
                    FileTransfer mFileTransfer = FileTransfer.getInstance();
                    if (mFileTransfer.isTransferring(
                            url)) {
                        ToastHelper.show(mContext, R.string.chatrow_is_downloading, 0);
                    } else {
                        ExpressionEM.getInstance().downloadItem(msg.tag, url, msg.name, transferProgressListener);
                    }
                }

                views.gifView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EmojiSender.sendExpression(mContext, msg);
                    }
                });
                views.gifView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View view,
                                                    ContextMenu.ContextMenuInfo info) {
                        setCurrentMessage(message);
                    }
                });
            } else {
                // When the GIF view could not be created the row falls back to a text notice.
                views.content.setVisibility(View.VISIBLE);
                views.content.setText(mContext.getResources().getString(R.string.gif_not_supported));
            }
        }
        // Video rows show download progress: when registerDownloadListener returns true the
        // current percentage is shown, otherwise 100. The same check in the tap handler keeps taps
        // from opening the file while that call returns true.
        if ("video/mpeg".equals(mimeType)) {
            VideoMessage videomsg = JsonHelper.parseObject(content,
                    VideoMessage.class);
            String downloadId = message.getId();
            String videoH264Url = videomsg.getVideo();

            if (FileDownloadHelper.registerDownloadListener(videoH264Url, downloadId,
                    downloadProgressListener)) {
                int downloadProgress = FileDownloadHelper
                        .getDownloadProgress(videoH264Url, downloadId);
                views.videoView.setDownloadProgress(downloadProgress);
            } else {
                views.videoView.setDownloadProgress(100);
            }
            views.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoMessage videoMessage = JsonHelper.parseObject(content,
                            VideoMessage.class);
                    if (videoMessage == null) {
                        return;
                    }
                    if (!FileDownloadHelper.registerDownloadListener(videoMessage.getVideo(), downloadId,
                            downloadProgressListener)) {
                        File file = new File(fileurl);
                        if (file.exists()) {
                            // The file opens relative to the contact's folder, or the general
                            // download folder when the contact is empty or the literal text
                            // "null".
                            FileUtils.openFile(
                                    mContext, TextUtils.isEmpty(contact)
                                            || "null".equals(contact) ? FileUtils.getDownloadDir()
                                            : FileUtils.getUserDir(contact), file);
                        }
                    }
                }
            });
            views.videoView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View view,
                                                ContextMenu.ContextMenuInfo info) {
                    setCurrentMessage(message);
                }
            });
        }

        return senderName;
    }

    /**
     * Hands the raw body and message id to FileDownloadHelper, which reports back through
     * downloadCompleteListener.
     */
    private void downloadFileForMessage(SipMessage message) {
        String content = message.getBodyContent();
        String msgId = message.getId();
        FileDownloadHelper.downloadMessageContent(mContext, downloadCompleteListener,
                content, msgId);
    }

    private void setCurrentMessage(SipMessage message) {
        currentMessage = message;
    }

    public SipMessage getCurrentMessage() {
        return currentMessage;
    }

    final void setPlayingMessageId(String playingMessageId) {
        this.playingMessageId = playingMessageId;
    }

    public String getPlayingMessageId() {
        return playingMessageId;
    }

    /**
     * Mirrors the row for the LEFT (outgoing) or RIGHT (incoming) side. Each addRule(rule, 0) call
     * clears the opposite anchor left over from a recycled row on the other side; without it both
     * alignments would apply at once. The 5-pixel padding sits on the avatar side.
     */
    private void layoutBubble(MessageListItemViews views,
                              QuickContactBadge.ArrowPosition side) {
        RelativeLayout.LayoutParams contactParams = (RelativeLayout.LayoutParams) views.avatar
                .getLayoutParams();

        if (side == QuickContactBadge.ArrowPosition.LEFT) {
            views.bubbleLayout.setGravity(Gravity.RIGHT);
            views.bubbleLayout.setPadding(0, 0, 5, 0);
        } else {
            views.bubbleLayout.setGravity(Gravity.LEFT);
            views.bubbleLayout.setPadding(5, 0, 0, 0);
        }

        contactParams.addRule(side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT);
        contactParams.addRule(side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        RelativeLayout.LayoutParams bubbleParams = (RelativeLayout.LayoutParams) views.bubbleLayout
                .getLayoutParams();
        bubbleParams.addRule(side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.LEFT_OF
                : RelativeLayout.RIGHT_OF, R.id.contact_photo);
        bubbleParams.addRule(side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.RIGHT_OF
                : RelativeLayout.LEFT_OF, 0);

        RelativeLayout.LayoutParams informationStatusParams = (RelativeLayout.LayoutParams) views.infoTop
                .getLayoutParams();
        informationStatusParams
                .addRule(side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.ALIGN_PARENT_RIGHT
                        : RelativeLayout.ALIGN_PARENT_LEFT);
        informationStatusParams
                .addRule(side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.ALIGN_PARENT_LEFT
                        : RelativeLayout.ALIGN_PARENT_RIGHT, 0);

        RelativeLayout.LayoutParams informationParams = (RelativeLayout.LayoutParams) views.infoGap
                .getLayoutParams();
        informationParams.addRule(
                side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.LEFT_OF
                        : RelativeLayout.RIGHT_OF,
                R.id.info_top);
        informationParams.addRule(
                side == QuickContactBadge.ArrowPosition.LEFT ? RelativeLayout.RIGHT_OF
                        : RelativeLayout.LEFT_OF, 0);
    }

    /**
     * Inflates the row through the superclass, collects its child views into a holder kept as the
     * view tag, sizes the text and video areas from the screen, and adds a GIF view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = super.newView(context, cursor, parent);
        MessageListItemViews views = new MessageListItemViews();
        views.bubbleLayout = (RelativeLayout) view
                .findViewById(R.id.message_view_stub);
        views.content = (TextView) view.findViewById(R.id.content);
        views.videoView = (SightVideoDisplayView) view.findViewById(R.id.mediaView);

        views.errorText = (TextView) view.findViewById(R.id.errmsg);

        views.avatar = (ImageView) view.findViewById(R.id.contact_photo);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Adding 0.5 before the cast rounds the padding to the nearest pixel.
        int lrPadding = (int) (mContext.getResources().getDimension(R.dimen.tt_padding_small) + 0.5);
        // padding + padding + maginleft + magin right
        views.content.setMaxWidth(screenWidth - 2 * lrPadding - DensityUtil.dip2px(mContext, 8.0f) * 2);
        // The video frame is half the screen wide with height 1.33333 times that, so 540 pixels
        // wide gives 719 high after truncation.
        int videoWidth = dm.widthPixels / 2;
        int videoHeight = (int) (videoWidth * 1.33333f);
        views.videoView.setVideoSize(videoWidth, videoHeight);
        ViewGroup.LayoutParams lp = views.videoView.getLayoutParams();
        lp.width = videoWidth;
        lp.height = videoHeight;
        views.videoView.setLayoutParams(lp);
        views.senderText = (TextView) view.findViewById(R.id.adhoc_contact);
        views.statusIcon = (ImageView) view.findViewById(R.id.send_fail);
        views.messageLayout = (RelativeLayout) view
                .findViewById(R.id.message_layout);
        views.cardContainer = (LinearLayout) view.findViewById(R.id.card_container);
        views.cardContent = (LinearLayout) view.findViewById(R.id.card_content);
        views.dateContainer = (LinearLayout) view.findViewById(R.id.date_container);
        views.dateText = (TextView) view.findViewById(R.id.date);
        views.notifyText = (TextView) view.findViewById(R.id.txt_notify);
        views.infoTop = (View) view.findViewById(R.id.info_top);
        views.infoGap = (View) view.findViewById(R.id.info_gap);
        views.locationLayout = view.findViewById(R.id.location_view_stub);
        views.locationName = (TextView) view.findViewById(R.id.location_name);
        views.locationImage = (ImageView) view.findViewById(R.id.location_loaded);
        views.approveLayout = view.findViewById(R.id.approve_view_stub);

        views.approveLog = (TextView) view.findViewById(R.id.approve_log);
        views.approveType = (TextView) view.findViewById(R.id.appprove_type);
        views.approveTypeIcon = (ImageView) view
                .findViewById(R.id.appprove_type_bg_iv);

        views.shareLayout = view.findViewById(R.id.share_layout);
        views.shareTitle = (TextView) view.findViewById(R.id.share_title_tv);
        views.shareContent = (TextView) view.findViewById(R.id.share_content_tv);
        views.shareThumb = (ImageView) view.findViewById(R.id.share_thumb_iv);
        views.shareComment = (EmojiconTextView) view
                .findViewById(R.id.share_comment_tv);
        views.shareCommentLayout = view.findViewById(R.id.share_comment_layout);

        views.nameCardLayout = view.findViewById(R.id.name_card_stub);
        views.trafficLayout = (LinearLayout) view.findViewById(R.id.give_traffic_senduser);

        views.nameCardTitle = (TextView) view.findViewById(R.id.nc_title);
        views.nameCardAvatar = (ImageView) view.findViewById(R.id.nc_img);
        views.nameCardName = (TextView) view.findViewById(R.id.nc_name);
        views.nameCardNumber = (TextView) view.findViewById(R.id.nc_phone);
        views.trafficSize = (TextView) view.findViewById(R.id.traffic_size_tv);
        views.trafficDesc = (TextView) view.findViewById(R.id.traffic_desc_tv);

        views.netDiskLayout = view.findViewById(R.id.netdisk_layout);
        views.netDiskTitle = (TextView) view.findViewById(R.id.netdisk_title_tv);
        views.netDiskSize = (TextView) view.findViewById(R.id.netdisk_size_tv);
        views.netDiskFrom = (TextView) view.findViewById(R.id.netdisk_text_from_tv);
        views.netDiskIcon = (ImageView) view.findViewById(R.id.netdisk_icon_iv);

        views.netDiskDescTop = view.findViewById(R.id.netdisk_desc_top);
        views.netDiskDesc = (TextView) view.findViewById(R.id.netdisk_desc_tv);

        views.joinLayout = view.findViewById(R.id.join_layout);
        views.joinButtonLayout = view.findViewById(R.id.join_btn_layout);
        views.joinGreeting = (TextView) view.findViewById(R.id.join_greeting_tv);
        views.joinStatus = (TextView) view.findViewById(R.id.join_status_tv);
        views.joinAcceptButton = (Button) view.findViewById(R.id.join_accept_btn);
        views.joinRejectButton = (Button) view.findViewById(R.id.join_reject_btn);

        // Reset for each new row view so one failure does not stick to rows created later.
        gifSupportFailed = false;
        views.mainBubble = (LinearLayout) view.findViewById(R.id.message_main_bubble);
        try {

            views.gifView = new GifImageView(mContext);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            views.gifView.setLayoutParams(lps);
            views.gifView.setMinimumWidth(GifsFragment.thumbWidth);
            views.gifView.setMinimumHeight(GifsFragment.thumbHeight);
            views.gifView.setImageResource(R.drawable.tt_default_img_failed);
            views.gifView.setVisibility(View.GONE);
            // Added at index 0 so the GIF view comes before the other children of the main bubble.
            views.mainBubble.addView(views.gifView, 0);
        } catch (Exception e) {
            gifSupportFailed = true;
        }

        view.setTag(views);

        return view;
    }

    /**
     * Returns an empty builder for a null or empty body, HTML spans for "text/html", and the plain
     * body for any other type.
     */
    private CharSequence buildMessageText(String contact, String body,
                                          String type) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (!TextUtils.isEmpty(body)) {
            if (type != null && "text/html".equals(type)) {
                builder.append(Html.fromHtml(body));
            } else {
                builder.append(body);
            }
        }

        return builder;
    }

    /**
     * Holder of child view references, filled once in newView and stored as the view tag so
     * bindView can skip findViewById on every bind.
     */
    private class MessageListItemViews {
        RelativeLayout bubbleLayout;
        TextView content;
        SightVideoDisplayView videoView;
        TextView errorText;
        ImageView statusIcon;
        ImageView avatar;
        TextView senderText;

        LinearLayout cardContainer;
        LinearLayout dateContainer;
        TextView dateText;
        RelativeLayout messageLayout;
        LinearLayout mainBubble;
        View infoTop;
        View infoGap;

        View locationLayout;
        ImageView locationImage;
        TextView locationName;

        View approveLayout;
        ImageView approveTypeIcon;
        TextView approveType;
        TextView approveLog;

        View shareLayout;
        TextView shareTitle;
        TextView shareContent;
        ImageView shareThumb;
        View shareCommentLayout;
        EmojiconTextView shareComment;

        LinearLayout cardContent;
        TextView notifyText;

        View nameCardLayout;
        LinearLayout trafficLayout;

        ImageView nameCardAvatar;
        TextView nameCardTitle;
        TextView nameCardName;
        TextView nameCardNumber;

        TextView trafficSize;
        TextView trafficDesc;

        ImageView netDiskIcon;
        TextView netDiskTitle;
        TextView netDiskSize;
        TextView netDiskFrom;

        View netDiskLayout;

        View netDiskDescTop;
        TextView netDiskDesc;

        View joinLayout;
        View joinButtonLayout;
        TextView joinGreeting;
        TextView joinStatus;
        Button joinAcceptButton;
        Button joinRejectButton;

        GifImageView gifView;
    }

    /**
     * Passing play as false just stops. A negative stream picks the voice-call stream when the
     * earpiece preference is on and the music stream otherwise. The volume is raised to half the
     * maximum when lower: with a maximum of 15 the target is 7, so a level of 4 becomes 7 and a
     * level of 9 is left alone.
     */
    final void playAudio(final boolean play, final String filename,
                         final int offset, int stateStream) {
        if (play) {
            if (stateStream < 0) {
                if (PreferencesWrapper.getInstance(mContext)
                        .getBoolean("play_audio_using_earpiece")) {
                    stateStream = AudioManager.STREAM_VOICE_CALL;
                } else {
                    stateStream = AudioManager.STREAM_MUSIC;
                }
            }
            final int streamType = stateStream;

            int mCurrentMusicVoice = audioManager.getStreamVolume(streamType);// 获取当前的媒体音量
            int maxVolume = audioManager.getStreamMaxVolume(streamType) / 2;
            Log.debug("MessageAdapter", "mCurrentMusicVoice= "
                    + mCurrentMusicVoice + "  mSetVoice= " + maxVolume);

            if (mCurrentMusicVoice < maxVolume) {
                audioManager.setStreamVolume(streamType, maxVolume,
                        AudioManager.FLAG_PLAY_SOUND); // 调到一半
            }

            startPlayback(filename, offset, streamType);
        } else {
            stopPlayback();
        }
    }

    /**
     * Proximity tracking and keep-screen-on start once playback has begun. setAudioStreamType
     * must come after reset() and before prepare(), or the stream type is not applied.
     */
    private void startPlayback(String filename, int offset, int streamType) {
        // A missing file plays nothing but still updates playingPath. An IOException after opening
        // returns early, and the finally block still closes the input stream; offset is the seek
        // position in milliseconds.
        if (mediaPlayer == null) {
            return;
        }

        try {
            playingPath = filename;
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(streamType);

            // Open and start the file
            File file = new File(filename);
            if (file.exists()) {
                FileInputStream fs = new FileInputStream(file);

                try {
                    mediaPlayer.setDataSource(fs.getFD());
                    mediaPlayer.prepare();
                    if (offset > 0) {
                        mediaPlayer.seekTo(offset);
                    }
                    mediaPlayer.start();
                    proximityManager.startTracking();
                    setScreenOn(true);

                } catch (IOException e) {
                    return;
                } finally {
                    if (fs != null)
                        fs.close();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Proximity tracking and keep-screen-on are always cleared; the player is stopped, released
     * and set to null only when it was playing.
     */
    protected void stopPlayback() {
        proximityManager.stopTracking();
        setScreenOn(false);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // 添加对指定路径内图片的引用
    public SpannableString buildImageText(String path) {
        // The image is drawn at most 40% of the screen width: with a 1080-pixel screen that is
        // 432, and n is 216. Images smaller than n on both sides are stretched to an n by n
        // square, so 100x80 becomes 216x216. Larger ones are scaled so the longer side is 432, so
        // 1600x1200 becomes 432x324. When the bitmap cannot be loaded, a placeholder at its own
        // size is used.
        BitmapFactory.Options op = HttpMessageUtils.getScaledImageOptions(
                path, 800 * 1024);
        String str = "m";

        SpannableString ss = new SpannableString(str);

        Drawable d = null;
        Bitmap bmp = null;
        int width = op.outWidth;
        int height = op.outHeight;
        int windowWidth = (int) (MessageFragment.screenWidth * 0.4);
        int n = windowWidth / 2;

        if ((width < n) && (height < n)) {
            bmp = HttpMessageUtils.loadScaledBitmapWithSize(
                    path, false, n * n);
            if (bmp != null) {
                d = new BitmapDrawable(mContext.getResources(), bmp);
                d.setBounds(0, 0, n, n);
            }
        } else {
            if (width > height) {
                if (width > windowWidth) {
                    height = height * windowWidth / width;
                    width = windowWidth;
                }
            } else {
                if (height > windowWidth) {
                    width = width * windowWidth / height;
                    height = windowWidth;
                }
            }
            bmp = HttpMessageUtils.loadScaledBitmapWithSize(
                    path, false, width * height);
            if (bmp != null) {
                d = new BitmapDrawable(mContext.getResources(), bmp);
                d.setBounds(0, 0, width, height);
            }
        }

        if (bmp == null) {
            d = mContext.getResources().getDrawable(R.drawable.tt_default_img_failed);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            ImageSpan span = new ImageSpan(mContext,
                    R.drawable.tt_default_img_failed);
        }
        ImageSpan span = new ImageSpan(d);
        // The span covers the single placeholder character, so the bubble shows only the picture.
        ss.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Playback ended: proximity tracking and keep-screen-on are released, no row counts as
     * playing, and the redraw signal swaps the animation back to the static icon.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        proximityManager.stopTracking();
        setScreenOn(false);
        playingRowId = -1;

        if (downloadCompleteListener != null) {
            downloadCompleteListener.onFileDownLoadComplete(0, null, true);
        }
    }

    /**
     * Resets the player instead of releasing it, so it can be reused, clears the playing row and
     * asks the list to redraw.
     */
    protected void resetPlayback() {
        proximityManager.stopTracking();
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        playingRowId = -1;

        if (downloadCompleteListener != null) {
            downloadCompleteListener.onFileDownLoadComplete(0, null, true);
        }
    }

    /**
     * Returning false means MediaPlayer also calls onCompletion after an error, so the completion
     * cleanup still runs.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        proximityManager.stopTracking();
        return false;
    }

    /**
     * Acts only when the earpiece preference is off and a clip is playing. The current position is
     * saved and the player rebuilt; near the face the clip restarts from 0 on stream 0, which is
     * STREAM_VOICE_CALL, and away from it the clip resumes at the saved position on the music
     * stream.
     */
    @Override
    public void onProximityChanged(boolean isNear) {
        if (!PreferencesWrapper.getInstance(mContext)
                .getBoolean("play_audio_using_earpiece")) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int curPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.reset();
                mediaPlayer.release();
                initMediaPlayer(mContext);
                if (isNear) {
                    playAudio(true, playingPath, 0, 0);
                } else {
                    playAudio(true, playingPath, curPosition,
                            AudioManager.STREAM_MUSIC);
                }

                if (downloadCompleteListener != null) {
                    downloadCompleteListener.onFileDownLoadComplete(0, null, true);
                }
            }
        }
    }

    /**
     * The cast requires the adapter's context to be a MessageActivity; any other context throws
     * ClassCastException on the first playback.
     */
    private void setScreenOn(boolean keepOn) {
        MessageActivity activity = (MessageActivity) mContext;
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Formats the card's millisecond date as month and day in the device's default locale and time
     * zone.
     */
    private String formatDate(long date) {
        return new SimpleDateFormat("MM\u6708dd\u65e5").format(new Date(date));
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /**
     * Called for content taps with the row id, and for the join buttons with -1 (accept) and -2
     * (reject). The returned value is not used here.
     */
    public interface OnCustomMessageAction {
        public boolean onMessageClick(MessageAdapter adapter, String contact, SipMessage message, long rowId);
    }

    /**
     * @return the pendingPath
     */
    public String getPendingPath() {
        return pendingPath;
    }

    /**
     * @param pendingPath the pendingPath to set
     */
    final void setPendingPath(String pendingPath) {
        this.pendingPath = pendingPath;
    }

}
