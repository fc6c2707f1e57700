package com.zenvono.utils.web;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.zenvono.api.NameCard;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.Log;

/**
 * Sends web links found in messages and posts to the app's own web page screen instead of an
 * outside browser.
 */
public class WebJumpUtils {

    private static final String TAG = "WebJumpUtils";

    /**
     * Makes the web addresses in the text view open in the app. Links the view already carries
     * (from its autoLink setting) are used; without any, web addresses are linked first. Other
     * links, such as phone numbers, keep their own action. A text without links is left alone,
     * so the view keeps passing its clicks on.
     */
    public static void applyWebJump(final Context context, TextView textView) {
        if (textView == null) {
            return;
        }
        CharSequence text = textView.getText();
        if (!(text instanceof Spannable)
                || ((Spannable) text).getSpans(0, text.length(), URLSpan.class).length == 0) {
            Linkify.addLinks(textView, Linkify.WEB_URLS);
            text = textView.getText();
        }
        if (!(text instanceof Spannable)) {
            return;
        }
        Spannable spannable = (Spannable) text;
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        if (spans.length == 0) {
            return;
        }
        for (URLSpan span : spans) {
            final String url = span.getURL();
            if (!isWebUrl(url)) {
                continue;
            }
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    startWebBrowser(widget.getContext(), url);
                }
            }, start, end, flags);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Runs the action of a card or link entry of a message. "url" opens param as a web page.
     */
    public static void processAction(Context context, String action, String param) {
        if ("url".equals(action)) {
            startWebBrowser(context, param);
        } else {
            Log.warn(TAG, "unsupported action " + action + " param:" + param);
        }
    }

    /**
     * A tapped name card opens the conversation with its number.
     */
    public static void processNameCard(Context context, NameCard card) {
        if (card == null || TextUtils.isEmpty(card.number)) {
            return;
        }
        HttpMessageUtils.gotoMessageActivity(context, card.number);
    }

    /**
     * Opens the url in the app's web page screen.
     */
    public static void startWebBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            EduWebActivity.startWithPost(context, url, null);
        } catch (Exception e) {
            Log.error(TAG, "startWebBrowser " + url + " " + e);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
