package com.zenvono.utils.contacts;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import com.zenvono.R;
import com.zenvono.api.SipManager.PresenceStatus;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.HttpMessageUtils;

import java.util.List;

public abstract   class ContactsWrapper {

    // Flags
    public static int flagName = 1;
    /**
     * Bit flags: flagName = 1, flagPhone = 2, flagPhoto = 4, so each can be OR-ed with the others
     * without overlap.
     */
    public static int flagPhone = flagName << 1;
    public static int flagPhoto = flagPhone << 1;
    /**
     * All three bits set: 1 | 2 | 4 = 7.
     */
    public static int allFlags = flagName | flagPhone | flagPhoto;

    // Cache the instance
    private static ContactsWrapper instance;


    /**
     * Get a cursor over all contact in phone book
     *
     * @param context the application context
     * @return the cursor
     */
    public abstract Cursor queryContacts(Context context);


    public abstract int getIdColumn(Cursor cursor);

    /**
     * Query phone numbers
     *
     * @param context the application context
     * @param filter  a filter for search
     * @param flags   a flag of things to retrieve
     * @return the cursor
     */

    public abstract Cursor queryPhones(Context context, CharSequence filter, String[] flags);

    /**
     * Look for contact by number / sip address.
     */

    public abstract Cursor queryByNumber(Context context, String filter);


    /**
     * Load contact photo in given size
     *
     * @param context    the application context
     * @param contactUri the contact uri to load
     * @param asThumb    do we want thumb or full one
     * @param outDim     prefered dimension, or null to keep full size
     * @return the bitmap read of the photo or null
     */

    public abstract Bitmap loadPhoto(Context context, Uri contactUri, boolean asThumb, Integer outDim);


    /**
     * Get the display name for a given contact
     */

    public abstract CharSequence getDisplayName(Context context, Cursor c);


    /**
     * Gives a localized label about contact wrapper name.
     */

    public abstract String getLabel();

    /**
     * Get phone numbers for given contact id and flag type list {@link ContactsWrapper$Phone} with type for each phone
     */

    public abstract List<ContactsWrapper$Phone> getPhones(Context context, long contactId, int flag);

    /**
     * Get only numbers for a given contact id
     */

    public abstract List<String> getNumbers(Context context, Long contactId);


    public abstract void updatePresence(Context context, String number, PresenceStatus status, String statusText);

    public abstract int getContactType(int phoneType);

    public abstract void bindView(View view, Context context, Cursor c);

    /**
     * Add contact to database
     */
    public abstract   boolean saveContact(Context context, long number, String name);

    /**
     * Checks to see whether a contact exists for a query cursor.
     */

    public abstract   boolean hasContact(Context context, Cursor c);

    /**
     * Read contact info from a cursor. Will load String or photo as requested
     */

    public abstract   ContactsWrapper$ContactInfo readContactInfo(Context context, Cursor c);


    /**
     * Create an intent shortcut to display contact with given number
     *
     * @param intentName name of the intent
     * @param number     number to display
     * @return the intent
     */
    public abstract   Intent createIntent(String intentName, String number);

    /**
     * Gets a specific contact page.
     *
     * @param contactId contactId that will be opened by intent.
     */
    public abstract   Intent getContactIntent(Long contactId);

    /**
     * Search phone rows matching a filter, all of them for an empty filter.
     *
     * @param projection columns to read, or null for the default ones
     */
    public abstract Cursor searchContact2(Context context, CharSequence filter, String[] projection);

    /**
     * Index of the column the rows of searchContact2 are sorted and sectioned by.
     */
    public abstract int getContactIndexableColumnIndex2(Cursor cursor);

    /**
     * Name of the column contacts are sorted and sectioned by.
     */
    public abstract String getIndexableColumnName();

    /**
     * Decode a photo and add a mask on it
     */

    public Bitmap decodePhoto(Context context, String data) {
        Bitmap photoBmp;
        // The size argument is 130 * 130 = 16900. A null result is passed on and makes
        // makeRoundPhoto return null.
        photoBmp = HttpMessageUtils.loadScaledBitmapWithSize(data, true, 130 * 130);
        return makeRoundPhoto(context, photoBmp);
    }

    /**
     * Crops the photo to a square and masks it into a circle. The given photo is recycled.
     */
    public static Bitmap makeRoundPhoto(Context context, Bitmap photoBmp) {
        if(photoBmp == null) {
            return null;
        }

        // A null photo returns null before anything is allocated or recycled.
        int width = photoBmp.getWidth();
        int height = photoBmp.getHeight();
        // The square side is the shorter edge, e.g. a 200x120 photo gives a 120x120 result.
        int targetWidth = width > height ? height : width;
        Bitmap targetBitmap = null;
        Bitmap photoHead = null;
        try {
            targetBitmap =
                    Bitmap.createBitmap(targetWidth, targetWidth,
                            Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(targetBitmap);
            Paint paint = new Paint();
            Rect dstRect = new Rect(0, 0, targetWidth, targetWidth);
            RectF dstRectR = new RectF(dstRect);

            paint.setAntiAlias(true);

            // The canvas starts fully transparent, so SRC_IN later keeps photo pixels only where
            // the circle was drawn.
            canvas.drawARGB(0, 0, 0, 0);

            // The colour is fully opaque, so the round rect sets alpha to full inside the circle.
            int color = 0xff424242;

            paint.setColor(color);
            photoHead = BitmapFactory.decodeResource(context.getResources(), R.drawable.hollowcircle);
            photoHead = Bitmap.createScaledBitmap(photoHead, targetWidth, targetWidth, true);
            canvas.drawBitmap(photoHead , dstRect, dstRect, paint);

            // A corner radius of half the side turns the square into a circle.
            canvas.drawRoundRect(dstRectR, dstRectR.width() / 2,
                    dstRectR.height() / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination are the same rect, so the top-left square of the photo is
            // used, not its centre.
            canvas.drawBitmap(photoBmp, dstRect, dstRect, paint);

        } catch (OutOfMemoryError e) {
            // On failure, targetBitmap may be null or partly drawn, and it is still returned.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's photo is always recycled here, so callers must not use it after this
            // call.
            HttpMessageUtils.recycleBitmap(photoBmp);
            HttpMessageUtils.recycleBitmap(photoHead);
        }

        return targetBitmap;
    }


    public static ContactsWrapper getInstance() {
        if (instance == null) {
            // Levels are checked from highest down, so the first match wins and the choice is
            // cached for later calls.
            if (Compatibility.isCompatible(18)) {
                instance = new ContactsUtils18();
            } else if (Compatibility.isCompatible(14)) {
                instance = new ContactsUtils14();
            } else {
                instance = new ContactsUtils5();
            }
        }
        return instance;
    }


    protected ContactsWrapper() {
    }


    /**
     * Check if the string looks like a phone number
     *
     * @param str the string to check
     * @return true if string looks like a phone number
     */

    protected boolean isPhoneNumber(CharSequence str) {
        // A null string throws; an empty string returns true because the loop never runs.
        int len = str.length();

        for (int idx = 0; idx < len; ++idx) {
            char c = str.charAt(idx);
            // Accepts digits, space, - ( ) . + # * and ASCII letters; any other character rejects
            // the whole string.
            if (!(c >= '0' && c <= '9') && c != ' ' && c != '-' && c != '(' && c != ')' && c != '.' && c != '+' && c != '#' && c != '*' && !(c >= 'A' && c <= 'Z') && !(c >= 'a' && c <= 'z')) {
                return false;
            }
        }
        return true;
    }

}
