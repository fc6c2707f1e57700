/*
 * Stores one unsent message text per SIP URI in a private preferences file, keyed by a fixed
 * prefix plus the URI. A lazily created singleton holds the application context. Reads and writes
 * synchronize on the same lock that guards creation. Saving empty text deletes the draft, and
 * getDraftSpannable prefixes a stored draft with a coloured label for list display.
 */
package com.zenvono.ui.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.zenvono.R;

public class MessageDraftsManager {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile MessageDraftsManager instance = null;

    private static final Object lock = new Object();

    private Context context;

    private MessageDraftsManager(Context appContext) {
        // Keeping the application context stops the singleton from holding on to an activity.
        context = appContext.getApplicationContext();
    }

    public static MessageDraftsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Only the first caller's context is used; later callers receive this same
                    // instance.
                    instance = new MessageDraftsManager(context);
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("_drafts", Context.MODE_PRIVATE);
    }

    public String getDraft(String sipUri) {
        String draft = null;
        if (!TextUtils.isEmpty(sipUri)) {
            SharedPreferences settings = getPreferences();
            synchronized (lock) {
                // Returns null when the URI is empty or no draft is stored for it.
                draft = settings.getString("message_drafts_" + sipUri, null);
            }
        }
        return draft;
    }

    public SpannableStringBuilder getDraftSpannable(String sipUri) {
        String draft = getDraft(sipUri);
        SpannableStringBuilder stringBuilder = null;
        // Returns null, not an empty builder, when there is no draft, so callers must check for
        // null.
        if (!TextUtils.isEmpty(draft)) {
            stringBuilder = new SpannableStringBuilder();
            stringBuilder
                    .append(Html.fromHtml("<font color='#58B036' >" + context.getResources().getString(R.string.messages_draft) + " </font>"));
            stringBuilder.append(draft);
        }
        return stringBuilder;
    }

    public void saveDraft(String sipUri, String text) {
        if (!TextUtils.isEmpty(sipUri)) {
            if (TextUtils.isEmpty(text)) {
                deleteDraft(sipUri);
            } else {
                SharedPreferences settings = getPreferences();
                synchronized (lock) {
                    // commit writes to disk synchronously, so the draft is saved before this
                    // method returns.
                    settings.edit().putString("message_drafts_" + sipUri, text).commit();
                }
            }
        }
    }

    public void deleteDraft(String sipUri) {
        if (!TextUtils.isEmpty(sipUri)) {
            SharedPreferences settings = getPreferences();
            synchronized (lock) {
                settings.edit().remove("message_drafts_" + sipUri).commit();
            }
        }
    }

    public void clearDrafts() {
        SharedPreferences settings = getPreferences();
        synchronized (lock) {
            // Removes the drafts for every URI at once.
            settings.edit().clear().commit();
        }
    }
}
