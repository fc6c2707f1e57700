/*
 * Runs after an unsubscribe request succeeds and deletes the account's row from the EduContacts
 * table, ignoring the reply body.
 */
package com.zenvono.remote.publicAccount;

import android.content.Context;

import com.zenvono.api.EduContacts;
import com.zenvono.utils.http.AsyncProcessInterface;

final class PublicAccount$3 implements AsyncProcessInterface {
    final String publicAccountId;
    final Context context;

    @Override
    public boolean onSuccess(String content) {
        // Reports failure when no row was deleted, for example when the account was never stored
        // locally.
        return EduContacts.getProxy().delete(this.context, this.publicAccountId) > 0;
    }

    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onComplete(int resultCode, String content) {

    }

    PublicAccount$3(final Context context, final String publicAccountId) {
        this.context = context;
        this.publicAccountId = publicAccountId;
    }
}
