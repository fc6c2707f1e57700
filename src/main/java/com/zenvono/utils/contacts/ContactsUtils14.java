/*
 * Reads a contact's photo, full size or thumbnail as asked, from the contacts provider, decodes it
 * and passes it through adjustPhoto, returning null when there is no photo or reading fails.
 */
package com.zenvono.utils.contacts;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.zenvono.utils.Log;

import java.io.InputStream;

@TargetApi(14)
public class ContactsUtils14 extends ContactsUtils5 {
	
	@Override
	public Bitmap getContactPhoto(Context context, Uri uri, boolean thumb, Integer radius){
		Bitmap photo = null;
		InputStream is = null;
		try {
			is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(),uri,thumb);
			photo = BitmapFactory.decodeStream(is);
			// If adjustPhoto throws, photo still holds the decoded bitmap, which is then returned
			// unadjusted.
			photo = adjustPhoto(context, photo);
		} catch (Exception e) {
			Log.error("ContactsUtils14", "getContactPhoto error" );
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignored) {
				}
			}
		}
		return photo;
	}
}
