/*
 * Callback for a public account detail reply. It copies the parsed name, spcode, icon URL,
 * accept-message flag and admin list into the EduContacts table. It updates the row keyed by the
 * account id, or inserts a new row when none exists. When the acceptMsg flag given at construction
 * is false, the reply is ignored and success is returned.
 */
package com.zenvono.remote.publicAccount;

import android.content.ContentValues;
import android.content.Context;

import com.zenvono.api.EduContacts;
import com.zenvono.db.TableBase;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.http.AsyncProcessInterface;

import java.util.Arrays;
import java.util.Collections;

final class PublicAccount$1 implements AsyncProcessInterface {
    final String publicAccountId;
    final Context context;
    final boolean acceptMsg;

    @Override
    public boolean onSuccess(String result) {
        boolean ret = true;
        if (this.acceptMsg) {
            PublicAccountGetDetail$Response response = PublicAccountGetDetail.parse(result);
            // A body that fails to parse returns false, so nothing is written.
            if (response == null) {
                return false;
            }
            ContentValues contentValues = EduContacts.getPublicAccountCV();
            contentValues.put("display_name", response.name);
            contentValues.put("data1", response.spcode);
            contentValues.put("data2", response.iconUrl);
            contentValues.put("is_sync", response.acceptMsg);
            // Admins are stored as JSON, and a missing admins array is serialized as an empty
            // list.
            contentValues.put("admin", JsonHelper.toJson(response.admins == null
                    ? Collections.emptyList() : Arrays.asList(response.admins)));
            // Update the stored public account, or insert it when it is not there yet
            TableBase tableBase = EduContacts.getProxy();
            if (tableBase.hasRecord(this.context, this.publicAccountId)) {
                // A zero-row update or a null insert result makes onSuccess return false.
                if (tableBase.update(this.context, contentValues, this.publicAccountId) <= 0) {
                    ret = false;
                }
            } else if (tableBase.insert(this.context, contentValues) == null) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onComplete(int resultCode, String content) {

    }

    PublicAccount$1(final boolean acceptMsg, final Context context, final String publicAccountId) {
        this.acceptMsg = acceptMsg;
        this.context = context;
        this.publicAccountId = publicAccountId;
    }
}
