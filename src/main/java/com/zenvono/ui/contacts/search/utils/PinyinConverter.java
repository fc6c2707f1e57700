package com.zenvono.ui.contacts.search.utils;

import android.content.Context;
import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spells names in pinyin for the search index and the contact sort keys. Each Chinese character
 * becomes its first reading (lowercase, no tone, "v" for ü), a run of letters or digits stays one
 * word, anything else only separates words. "张三" gives "zhang san", "Bob Li" gives "bob li".
 */
public class PinyinConverter {

    private static PinyinConverter sInst = null;

    private final Context context;
    private final HanyuPinyinOutputFormat format;

    public PinyinConverter(Context context) {
        this.context = context;
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Keeps only the application context, so the shared converter does not hold on to the caller's
     * activity.
     */
    public static synchronized PinyinConverter getInstance(Context context) {
        if (sInst == null) {
            sInst = new PinyinConverter(context.getApplicationContext());
        }
        return sInst;
    }

    /**
     * The words of the text, space separated, then for a text of two or more words the initials
     * ("zs") when withInitials is set and all words run together ("zhangsan") when withJoined is
     * set. "张三" with both gives "zhang san zs zhangsan". A null or empty text gives "".
     */
    public synchronized String toPinyin(String text, boolean withInitials, boolean withJoined) {
        List<String> words = toWords(text);
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word);
        }
        if (words.size() > 1) {
            if (withInitials) {
                sb.append(' ');
                for (String word : words) {
                    sb.append(word.charAt(0));
                }
            }
            if (withJoined) {
                sb.append(' ');
                for (String word : words) {
                    sb.append(word);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Sort key for the sort_key columns: the same text as toPinyin in upper case, so "张三" sorts
     * under Z and latin names sort without regard to case. The flags add the same extra words, which
     * only serve the sort_key LIKE filters.
     */
    public String getSortKey(String text, boolean withInitials, boolean withJoined) {
        return toPinyin(text, withInitials, withJoined).toUpperCase(Locale.US);
    }

    private List<String> toWords(String text) {
        List<String> words = new ArrayList<String>();
        if (TextUtils.isEmpty(text)) {
            return words;
        }
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            if (c >= 0x3400) {
                try {
                    readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    readings = null;
                }
            }
            if (readings != null && readings.length > 0 && !TextUtils.isEmpty(readings[0])) {
                flush(word, words);
                words.add(readings[0]);
            } else if (Character.isLetterOrDigit(c)) {
                word.append(Character.toLowerCase(c));
            } else {
                flush(word, words);
            }
        }
        flush(word, words);
        return words;
    }

    private static void flush(StringBuilder word, List<String> words) {
        if (word.length() > 0) {
            words.add(word.toString());
            word.setLength(0);
        }
    }
}
