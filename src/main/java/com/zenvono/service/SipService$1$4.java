/*
 * Queued task that registers a SIP account by passing the captured profile and expires value to
 * the service's registerAccount, with the third argument fixed to false.
 */
package com.zenvono.service;

import com.zenvono.api.SipProfile;

class SipService$1$4 extends SipService.SipRunnable
{
    final SipService$1 outer;
    final SipProfile profile;
    final int flag;

    SipService$1$4(final SipService$1 this$1, final SipProfile val$account, final int val$expires) {
        super();
        this.outer = this$1;
        this.profile  = val$account;
        // flag holds the expires value given to the constructor.
        this.flag = val$expires;
    }
    
    @Override
    public void doRun() throws SipService.SameThreadException {
        this.outer.service.registerAccount(this.profile, this.flag, false);
    }
}
