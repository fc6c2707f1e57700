/*
 * Runs after a subscribe request succeeds and chains a detail fetch for the same account with
 * acceptMsg set to true. PublicAccount$1 then stores the account locally, and the same notifier is
 * passed along.
 */
package com.zenvono.remote.publicAccount;

import android.content.Context;

import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.ProcessNotifyInterface;

final class PublicAccount$2 implements AsyncProcessInterface {
    final ProcessNotifyInterface notifyInterface;
    final String publicAccountId;
    final Context context;

    @Override
    public boolean onSuccess(String result) {
        PublicAccount.getDetail(this.context, true, this.publicAccountId, this.notifyInterface);
        // Returns true without reading the subscribe reply; whether the account gets stored
        // depends on the later detail request.
        return true;
    }

    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onComplete(int resultCode, String content) {

    }

    PublicAccount$2(final Context context, final String publicAccountId, final ProcessNotifyInterface notifyInterface) {
        this.context = context;
        this.publicAccountId = publicAccountId;
        this.notifyInterface = notifyInterface;
    }
}
